package format;

/**
 * Export file extensions. The first two are JPEG (opaque), the third PNG (keeps transparency).
 */
public class ImageFormats {

    public static final String[] FORMATS = {"jpg", "jpeg", "png"};

    public static boolean isJpeg(String format) {
        return FORMATS[0].equalsIgnoreCase(format) || FORMATS[1].equalsIgnoreCase(format);
    }

    public static boolean isWebp(String format) {
        return "webp".equalsIgnoreCase(format);
    }

    /** The extension for the export format setting, in the order of the "picFormats" array (PNG, JPG, WEBP). */
    public static String fromSetting(int index) {
        return index == 1 ? FORMATS[0] : index == 2 ? "webp" : FORMATS[2];
    }

    public static String getMimeType(String format) {
        return isJpeg(format) ? "image/jpeg" : isWebp(format) ? "image/webp" : "image/png";
    }
}
