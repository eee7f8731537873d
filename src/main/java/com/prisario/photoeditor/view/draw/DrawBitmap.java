package com.prisario.photoeditor.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One set of pictures for the picture pen: a folder holding "icon" (the thumbnail) and the
 * pictures stamped in turn. A built-in set is a folder of the app's assets (path relative to
 * them); a downloadable one is a zip fetched from downloadUrl to savePath and unpacked into path.
 */
public class DrawBitmap {
    private static final String ICON = "icon";
    private final String path;
    private final boolean downloadable;
    private final String downloadUrl;
    private final String savePath;
    private final String thumbPath;
    private List<Bitmap> bitmaps;

    public DrawBitmap(String assetPath) {
        this(assetPath, false, null, null, null);
    }

    public DrawBitmap(String path, boolean downloadable, String downloadUrl, String savePath, String thumbPath) {
        this.path = path;
        this.downloadable = downloadable;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.thumbPath = thumbPath;
    }

    public String getPath() {
        return path;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * The pictures to stamp, read once; empty until a downloadable set is unpacked.
     */
    public synchronized List<Bitmap> getBitmaps(Context context) {
        if (bitmaps != null && !bitmaps.isEmpty()) {
            return bitmaps;
        }
        bitmaps = new ArrayList<>();
        try {
            if (downloadable) {
                String[] names = new File(path).list();
                if (names != null) {
                    Arrays.sort(names);
                    for (String name : names) {
                        if (!ICON.equals(name)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(new File(path, name).getAbsolutePath());
                            if (bitmap != null) bitmaps.add(bitmap);
                        }
                    }
                }
            } else {
                String[] names = context.getAssets().list(path);
                if (names != null) {
                    Arrays.sort(names);
                    for (String name : names) {
                        if (ICON.equals(name)) continue;
                        try (InputStream in = context.getAssets().open(path + "/" + name)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            if (bitmap != null) bitmaps.add(bitmap);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmaps;
    }
}
