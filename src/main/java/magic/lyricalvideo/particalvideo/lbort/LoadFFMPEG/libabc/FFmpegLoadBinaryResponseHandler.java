package magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc;

/**
 * Told by FFmpeg.loadBinary whether the ffmpeg binary was installed: onSuccess() or onFailure(), then
 * onFinish().
 */
public interface FFmpegLoadBinaryResponseHandler {

    void onSuccess(String message);

    void onFailure(String message);

    void onFailure();

    void onSuccess();

    void onFinish();
}
