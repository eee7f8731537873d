package download;

import com.prisario.photoeditor.model.download.DownloadConfig;

/**
 * Server base url and local folders of the sticker resources. BASE_URL follows
 * DownloadConfig.SERVER_URL (DownloadConfig.setServerUrl updates it).
 */
public class DownloadPathConstants {

    public static String BASE_URL = DownloadConfig.SERVER_URL;

    /** Unpacked sticker groups, one folder per group name. */
    public static final String STICKER_PATH = DownloadConfig.primaryDownloadDir;

    /** Cached group icons, named by the hash code of the icon's relative url. */
    public static final String GROUP_ICON_PATH = DownloadConfig.DOWNLOAD_DIR + "group_icon/";

    /** Unpacked fonts. */
    public static final String FONT_PATH = DownloadConfig.DOWNLOAD_DIR + "font/";
}
