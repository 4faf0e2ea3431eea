/*
 * Holds the m3u8 playlist extension in a mutable public static field.
 */
package video;

public class HlsExtension {
    public static String m3u8Extension = "m3u8";
}
