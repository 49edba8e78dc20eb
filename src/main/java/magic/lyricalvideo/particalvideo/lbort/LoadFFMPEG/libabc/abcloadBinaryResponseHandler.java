package magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc;

/**
 * Told by abc.loadBinary whether the ffmpeg binary was installed: onSuccess() or onFailure(), then
 * onFinish().
 */
public interface abcloadBinaryResponseHandler {

    void onSuccess(String message);

    void onFailure(String message);

    void onFailure();

    void onSuccess();

    void onFinish();
}
