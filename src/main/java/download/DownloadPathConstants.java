package download;

import com.prisario.photoeditor.model.download.DownloadConfig;

/**
 * Server base url and local folders of the downloadable resources. BASE_URL follows
 * DownloadConfig.SERVER_URL (DownloadConfig.setServerUrl updates it).
 */
public class DownloadPathConstants {

    public static String BASE_URL = DownloadConfig.SERVER_URL;
    /** Same as BASE_URL, under the name the background adapter uses. */
    public static String serverUrl = BASE_URL;

    /** Root of all downloads, without a trailing "/". */
    public static final String DOWNLOAD_PATH = DownloadConfig.DOWNLOAD_DIR.substring(0, DownloadConfig.DOWNLOAD_DIR.length() - 1);

    /** Downloaded sticker groups, one folder per group name (DOWNLOAD_PATH + "/Sticker/"). */
    public static final String STICKER_PATH = DownloadConfig.secondaryDownloadDir;

    /** Cached group icons, named by the hash code of the icon's relative url. */
    public static final String GROUP_ICON_PATH = DownloadConfig.DOWNLOAD_DIR + "GroupIcon/";
    public static final String iconCacheDir = GROUP_ICON_PATH;

    /** Downloaded background groups, one folder per group name. */
    public static final String bgDir = DownloadConfig.primaryDownloadDir;

    /** Downloaded fonts. */
    public static final String FONT_PATH = DownloadConfig.DOWNLOAD_DIR + "Font/";
}
