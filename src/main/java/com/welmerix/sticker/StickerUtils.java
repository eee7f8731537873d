package com.welmerix.sticker;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppHolder;
import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.entity.ResourceBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import download.DownloadPathConstants;

/**
 * Sticker lists: the recently used stickers (kept in preferences), the built-in stickers shipped
 * under assets/stickers/&lt;group&gt;/, and whether a server sticker group is downloaded.
 */
public class StickerUtils {

    private static final String PREFS = "sticker_prefs";
    private static final String KEY_RECENT = "recent_stickers";
    private static final String SEPARATOR = "\n";
    private static final int MAX_RECENT = 21;
    private static final String ASSET_DIR = "stickers";
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private static final List<String> sRecent = new ArrayList<>();
    private static boolean sRecentLoaded;

    private StickerUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = AppHolder.getInstance().getApplication();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized void loadRecent() {
        if (sRecentLoaded) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            String saved = prefs.getString(KEY_RECENT, "");
            for (String path : saved.split(SEPARATOR)) {
                if (!path.isEmpty()) sRecent.add(path);
            }
            sRecentLoaded = true;
        }
    }

    /**
     * Puts the sticker first in the recent list (moving it if it is there already).
     */
    public static synchronized void addRecentSticker(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        loadRecent();
        sRecent.remove(path);
        sRecent.add(0, path);
        while (sRecent.size() > MAX_RECENT) {
            sRecent.remove(sRecent.size() - 1);
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_RECENT, String.join(SEPARATOR, sRecent)).apply();
        }
    }

    public static synchronized List<String> getRecentStickers() {
        loadRecent();
        List<String> result = new ArrayList<>();
        for (String path : sRecent) {
            // Stickers whose file has gone are left out.
            if (path.startsWith(ASSET_PREFIX) || new File(path).exists()) {
                result.add(path);
            }
        }
        return result;
    }

    /**
     * Rows of the built-in sticker page: "recent" and its stickers, then each asset group's title
     * and stickers.
     */
    public static List<LocalSticker> getStickers(Context context) {
        List<LocalSticker> list = new ArrayList<>();
        List<String> recent = getRecentStickers();
        if (!recent.isEmpty()) {
            list.add(LocalSticker.title("recent"));
            for (String path : recent) {
                list.add(LocalSticker.sticker(path));
            }
        }
        try {
            String[] entries = context.getAssets().list(ASSET_DIR);
            if (entries != null) {
                // Some asset managers list the files below a folder ("group/file"): the group is
                // the first part of each entry.
                java.util.TreeSet<String> groups = new java.util.TreeSet<>();
                for (String entry : entries) {
                    groups.add(entry.split("/")[0]);
                }
                for (String group : groups) {
                    String[] files = context.getAssets().list(ASSET_DIR + "/" + group);
                    if (files == null || files.length == 0) continue;
                    Arrays.sort(files);
                    list.add(LocalSticker.title(group));
                    for (String file : files) {
                        list.add(LocalSticker.sticker(ASSET_PREFIX + ASSET_DIR + "/" + group + "/" + file));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * True when the group's folder exists in the sticker download folder and holds files.
     */
    public static boolean isDownloaded(ResourceBean.GroupBean group) {
        if (group == null || group.getGroup_name() == null) {
            return false;
        }
        File dir = new File(DownloadPathConstants.STICKER_PATH + group.getGroup_name());
        String[] files = dir.list();
        return dir.isDirectory() && files != null && files.length > 0;
    }

    /**
     * The eraser's stroke: clears what it passes over. StickerView sets its width.
     */
    public static android.graphics.Paint createEraserPaint(Context context) {
        android.graphics.Paint paint = createStrokePaint();
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        return paint;
    }

    /**
     * The brush-back stroke: makes what it passes over opaque again.
     */
    public static android.graphics.Paint createRestorePaint(Context context) {
        return createStrokePaint();
    }

    private static android.graphics.Paint createStrokePaint() {
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(android.graphics.Color.BLACK);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        paint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        return paint;
    }

    /**
     * Places a handle on the selection border (corners top-left, top-right, bottom-right,
     * bottom-left): positions 0-3 at the middle of the left, top, right and bottom edges, 4
     * top-left, 5 top-right, 6 bottom-left, 7 bottom-right.
     */
    public static void layoutIcon(stickerbase.StickerIcon icon, float[] corners) {
        switch (icon.getPosition()) {
            case 0:
                icon.setPosition((corners[0] + corners[6]) / 2f, (corners[1] + corners[7]) / 2f);
                break;
            case 1:
                icon.setPosition((corners[0] + corners[2]) / 2f, (corners[1] + corners[3]) / 2f);
                break;
            case 2:
                icon.setPosition((corners[2] + corners[4]) / 2f, (corners[3] + corners[5]) / 2f);
                break;
            case 3:
                icon.setPosition((corners[4] + corners[6]) / 2f, (corners[5] + corners[7]) / 2f);
                break;
            case 4:
                icon.setPosition(corners[0], corners[1]);
                break;
            case 5:
                icon.setPosition(corners[2], corners[3]);
                break;
            case 6:
                icon.setPosition(corners[6], corners[7]);
                break;
            default:
                icon.setPosition(corners[4], corners[5]);
                break;
        }
    }

    /**
     * The built-in sticker page's rows (see getStickers).
     */
    public static List<LocalSticker> getDefaultStickers(Context context) {
        return getStickers(context);
    }

    /**
     * A downloaded group (see isDownloaded).
     */
    public static boolean isPreset(ResourceBean.GroupBean group) {
        return isDownloaded(group);
    }
}
