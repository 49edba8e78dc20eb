package magic.lyricalvideo.particalvideo.lbort;

/**
 * Process helpers for the ffmpeg run in LBRT_MainActivity; a null process counts as completed.
 */
class LBRT_KwikDech_Util {

    static boolean isProcessCompleted(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
