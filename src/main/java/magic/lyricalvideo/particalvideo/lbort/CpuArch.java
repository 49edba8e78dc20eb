/*
 * Labels the coarse CPU family a device reports: x86, ARM, or NONE.
 */
package magic.lyricalvideo.particalvideo.lbort;

public enum CpuArch {
    ARMv7,x86,NONE
}
