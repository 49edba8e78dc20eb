/*
 * Picks the ffmpeg asset for the detected CPU family, streams it into the app's private files
 * folder as "ffmpeg", marks it executable and reports the outcome to the handler. An unsupported
 * CPU ends the call with an exception before any file is written or any handler method runs.
 */
package magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import magic.lyricalvideo.particalvideo.lbort.CpuArch;
import magic.lyricalvideo.particalvideo.lbort.CpuDetector;
import magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc.exceptions.FFmpegNotSupportedException;

/**
 * Installs the ffmpeg binary bundled in the assets for this CPU (armeabi-v7a/ffmpeg or
 * x86/ffmpeg) as <files dir>/ffmpeg, where LBRT_MainActivity runs it.
 */
public class FFmpeg {

    private final Context context;

    private FFmpeg(Context context) {
        this.context = context;
    }

    /**
     * No instance is cached; each call wraps the given context afresh.
     */
    public static FFmpeg getInstance(Context context) {
        return new FFmpeg(context);
    }

    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        String assetFolder;
        CpuArch arch = CpuDetector.detectArch();
        switch (arch) {
            case ARMv7:
                assetFolder = "armeabi-v7a";
                break;
            case x86:
                assetFolder = "x86";
                break;
            default:
                // Only ARMv7 and x86 have bundled binaries; every other family lands here.
                throw new FFmpegNotSupportedException("No ffmpeg binary for this CPU");
        }

        File binary = new File(context.getFilesDir(), "ffmpeg");
        try (InputStream in = context.getAssets().open(assetFolder + "/ffmpeg");
             OutputStream out = new FileOutputStream(binary)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Removing a partly written copy makes the isFile check below fail, so a failed copy
            // is reported through onFailure.
            binary.delete();
        }

        if (binary.isFile() && binary.setExecutable(true)) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        // onFinish follows onSuccess or onFailure on both paths.
        handler.onFinish();
    }
}
