/*
 * Maps the device's primary ABI string to a CpuArch in two steps: the first switch turns known ABI
 * names into a small code, and the second folds those codes into families. Each 64-bit ABI lands
 * in its 32-bit family, so arm64-v8a yields ARMv7, and any other ABI yields NONE.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.os.Build;

public class CpuDetector {
    public static CpuArch detectArch() {
        Logger.logDebug("Build.CPU_ABI : " + Build.CPU_ABI);
        char c;
        String cpu = Build.CPU_ABI;
        switch (cpu) {
            case "x86_64":
                c=1;
                break;
            case "x86":
                c=0;
                break;
            case "arm64-v8a":
                c=2;
                break;
            case "armeabi-v7a":
                c=3;
                break;
            default:
                c=(char)0xFF;
        }
        switch (c) {
            case 0:
            case 1:
                return CpuArch.x86;

            case 2:
            case 3:
                return CpuArch.ARMv7;

            default:
                return CpuArch.NONE;
        }
    }
}
