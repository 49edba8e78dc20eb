package magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc.exceptions;

/**
 * Thrown when no ffmpeg binary is bundled for the device's CPU.
 */
public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
