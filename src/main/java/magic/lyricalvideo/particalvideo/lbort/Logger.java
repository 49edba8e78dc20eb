/*
 * Debug logging gate: each of the three log methods writes under tag "k" only after
 * setEnabled(true) flips the shared static flag. Logging starts disabled, and a null message is
 * logged as an empty string.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.util.Log;

class Logger {
    private static String TAG = "k";

    private static boolean enabled = false;

    static void logDebug(Object message) {
        if (enabled) {
            Log.d(TAG, message != null ? message.toString() : "");
        }
    }

    static void logException(Object message, Throwable tr) {
        if (enabled) {
            Log.e(TAG, message != null ? message.toString() : "", tr);
        }
    }

    public static void setEnabled(boolean isEnabled) {
        Logger.enabled = isEnabled;
    }

    static void logError(Object message) {
        if (enabled) {
            Log.e(TAG, message != null ? message.toString() : "");
        }
    }
}
