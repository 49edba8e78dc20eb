package magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc.exceptions;

/**
 * Thrown when no ffmpeg binary is bundled for the device's CPU.
 */
public class abcNotSupportedException extends Exception {

    public abcNotSupportedException(String message) {
        super(message);
    }
}
