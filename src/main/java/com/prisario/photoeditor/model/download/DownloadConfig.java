package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.library.AppHolder;

import java.io.File;

import download.DownloadManager;
import download.DownloadPathConstants;

/**
 * Where content (backgrounds, templates, stickers, fonts, frames) comes from and where it goes.
 * <p>
 * SERVER_URL is a setting, never a fixed host: it is read from the system property
 * {@value #PROPERTY_SERVER_URL}, then from the shared preference {@value #KEY_SERVER_URL} in
 * {@value #PREFS_NAME}, and otherwise defaults to a file server on loopback. Tests and the start
 * code point it elsewhere with {@link #setServerUrl(String)}. URLs are built when the data is
 * read, so set it before FrameBeanManager/TemplateManager load.
 */
public class DownloadConfig {

    public static final String PROPERTY_SERVER_URL = "content.server.url";
    public static final String PREFS_NAME = "content_server";
    public static final String KEY_SERVER_URL = "server_url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    /** Base url of the content server, always ending with "/". */
    public static String SERVER_URL = readServerUrl();
    /** Folder downloads are saved and unpacked under, always ending with "/". */
    public static String DOWNLOAD_DIR = readDownloadDir();

    /** Same as SERVER_URL, under the name the resource path helpers use. */
    public static String serverUrl = SERVER_URL;
    /** Same as SERVER_URL, under the names the shop screens use. */
    public static String BASE_URL = SERVER_URL;
    public static String baseUrl = SERVER_URL;
    /**
     * Folder of background groups (type 0), one sub folder per group: where the shop's details
     * page saves them (DownloadManager.ROOT_PATH + "/Background/").
     */
    public static String primaryDownloadDir = DOWNLOAD_DIR + "Background/";
    /** Folder of sticker groups, one sub folder per group (type 1). */
    public static String secondaryDownloadDir = DOWNLOAD_DIR + "Sticker/";
    /** Same as SERVER_URL, under the sticker panel's name. */
    public static String resourceBaseUrl = SERVER_URL;
    /** Same as secondaryDownloadDir, under the sticker panel's name. */
    public static String stickerDir = secondaryDownloadDir;
    /** Cached group icons (DOWNLOAD_DIR + "GroupIcon/"), under the sticker and decorate panels' names. */
    public static String groupIconDir = DOWNLOAD_DIR + "GroupIcon/";
    public static String imageSavePath = groupIconDir;
    /** Downloaded frames, one zip and its unpacked folder each. */
    public static String frameDir = DOWNLOAD_DIR + "Frame/";
    /** Resource groups (backgrounds) by group name: the type 0 folder. */
    public static String groupDir = primaryDownloadDir;
    /** Cached group icons, named by the hash code of the icon's relative url. */
    public static String cacheDir = DOWNLOAD_DIR + "GroupIcon/";
    /** The sticker group folders under the sticker menu's name (DownloadPathConstants.STICKER_PATH). */
    public static String groupCacheDir = secondaryDownloadDir;
    /** Cached group icons (DownloadPathConstants.GROUP_ICON_PATH). */
    public static String imageCacheDir = DOWNLOAD_DIR + "GroupIcon/";

    /** Names of the downloadable filters, as the server and the download folder name them. */
    public static final String[] FILTER_NAMES = {"Adore", "Fairytale", "Vintage", "Washout", "WashoutColor",
            "Bleach", "BlueCrush", "Instant", "Process", "Punch"};

    private static String normalize(String url) {
        return url.endsWith("/") ? url : url.concat("/");
    }

    private static String readServerUrl() {
        String url = System.getProperty(PROPERTY_SERVER_URL);
        if (TextUtils.isEmpty(url)) {
            Context context = AppHolder.getInstance().getContext();
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                url = prefs.getString(KEY_SERVER_URL, null);
            }
        }
        return normalize(TextUtils.isEmpty(url) ? DEFAULT_SERVER_URL : url);
    }

    private static String readDownloadDir() {
        Context context = AppHolder.getInstance().getContext();
        File root = null;
        if (context != null) {
            root = context.getExternalFilesDir(null);
            if (root == null) {
                root = context.getFilesDir();
            }
        }
        if (root == null) {
            root = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(root, "download");
        dir.mkdirs();
        return dir.getAbsolutePath().concat("/");
    }

    /**
     * Points every later download at another server and remembers it in the preferences. Only
     * entries read after this call use the new url.
     */
    public static void setServerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SERVER_URL = normalize(url);
        serverUrl = SERVER_URL;
        BASE_URL = SERVER_URL;
        baseUrl = SERVER_URL;
        DownloadPathConstants.BASE_URL = SERVER_URL;
        DownloadPathConstants.ROOT_PATH = SERVER_URL;
        DownloadPathConstants.PREVIEW_PREFIX = SERVER_URL;
        resourceBaseUrl = SERVER_URL;
        DownloadPathConstants.serverUrl = SERVER_URL;
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_SERVER_URL, SERVER_URL).apply();
        }
    }

    public static String getServerUrl() {
        return SERVER_URL;
    }

    /** Moves downloads to another folder (e.g. a test's temp dir); call it before any download path is read. */
    public static void setDownloadDir(String dir) {
        DOWNLOAD_DIR = normalize(dir);
        new File(DOWNLOAD_DIR).mkdirs();
        primaryDownloadDir = DOWNLOAD_DIR + "Background/";
        secondaryDownloadDir = DOWNLOAD_DIR + "Sticker/";
        // the folders named after it move along
        DownloadPathConstants.DOWNLOAD_PATH = DOWNLOAD_DIR.substring(0, DOWNLOAD_DIR.length() - 1);
        DownloadPathConstants.STICKER_PATH = secondaryDownloadDir;
        DownloadPathConstants.GROUP_ICON_PATH = DOWNLOAD_DIR + "GroupIcon/";
        DownloadPathConstants.FONT_PATH = DOWNLOAD_DIR + "Font/";
        DownloadManager.ROOT_PATH = DownloadManager.downloadRoot = DownloadManager.downloadRootPath
                = DownloadManager.rootPath = DownloadPathConstants.DOWNLOAD_PATH;
        stickerDir = secondaryDownloadDir;
        groupIconDir = imageSavePath = DOWNLOAD_DIR + "GroupIcon/";
        frameDir = DOWNLOAD_DIR + "Frame/";
        groupDir = primaryDownloadDir;
        cacheDir = DOWNLOAD_DIR + "GroupIcon/";
        groupCacheDir = secondaryDownloadDir;
        imageCacheDir = DOWNLOAD_DIR + "GroupIcon/";
    }
}
