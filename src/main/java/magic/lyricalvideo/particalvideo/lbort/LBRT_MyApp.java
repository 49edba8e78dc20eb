/*
 * Application subclass that stores itself in a static field at startup and asks the FFmpeg helper
 * library to load its binary. An unsupported CPU is only logged, and the load handler logs only
 * its no-argument onSuccess callback.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.app.Application;
import android.util.Log;

import magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc.FFmpeg;
import magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc.FFmpegLoadBinaryResponseHandler;
import magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc.exceptions.FFmpegNotSupportedException;

public class LBRT_MyApp extends Application {
    private static LBRT_MyApp instance;

    @Override
    public void onCreate()
    {

        super.onCreate();
        instance = this;

        try
        {
            loadLib();
        }
        catch (FFmpegNotSupportedException e)
        {
            // Startup continues after this exception; nothing else records that the load failed.
            Log.e("TAG", "ffmpeg is not supported on this CPU", e);
        }
    }

    private void loadLib() throws FFmpegNotSupportedException {
        FFmpeg.getInstance(this).loadBinary(new FFmpegLoadHandler());
    }

    /**
     * Callbacks for the binary load; only onSuccess() acts, and only by logging.
     */
    class FFmpegLoadHandler implements FFmpegLoadBinaryResponseHandler
    {


        @Override
        public void onSuccess(String message) {

        }

        @Override
        public void onFailure(String message) {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onSuccess() {
            Log.e("TAG", "onSuccess: " );
        }

        @Override
        public void onFinish() {

        }
    }
}
