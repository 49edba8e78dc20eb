/*
 * Holds one public static video path string, which starts as null.
 */
package magic.lyricalvideo.particalvideo.lbort;

class LBRT_Utils {

    public static String video_path;

}
