package format;

/**
 * Export file extensions. The first two are JPEG (opaque), the third PNG (keeps transparency).
 */
public class ImageFormats {

    public static final String[] FORMATS = {"jpg", "jpeg", "png"};

    public static boolean isJpeg(String format) {
        return FORMATS[0].equalsIgnoreCase(format) || FORMATS[1].equalsIgnoreCase(format);
    }

    public static String getMimeType(String format) {
        return isJpeg(format) ? "image/jpeg" : "image/png";
    }
}
