/*
 * Collects MIME type strings for HLS playlists and MP4 video as public, non-final static fields
 * that callers read directly.
 */
package video;

public class MimeTypes {
    public static String hlsLegacyMime = "application/x-mpegurl";
    public static String hlsMime = "application/vnd.apple.mpegurl";
    public static String hlsVendorMime = "vnd.apple.mpegurl";
    public static String malformedHlsMime = "applicationnd.apple.mpegurl";
    public static String mp4Mime = "video/mp4";
}
