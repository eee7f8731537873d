/*
 * Lists the picture-pen sets once per process: one built-in DrawBitmap for each subfolder of the
 * assets' draw folder, sorted by name. getInstance creates the single instance on first use; a
 * failed or empty listing leaves the list empty.
 */
package com.prisario.photoeditor.view.draw;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picture pen's sets: each folder under the assets' ASSET_DIR, in name order.
 */
public class DrawBitmapManager {
    public static final String ASSET_DIR = "draw";
    private static DrawBitmapManager instance;
    private final List<DrawBitmap> bitmaps = new ArrayList<>();

    private DrawBitmapManager(Context context) {
        try {
            String[] names = context.getAssets().list(ASSET_DIR);
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    bitmaps.add(new DrawBitmap(ASSET_DIR + "/" + name));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized DrawBitmapManager getInstance(Context context) {
        if (instance == null) {
            instance = new DrawBitmapManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The shared list itself is returned, so any change a caller makes is seen by every other
     * caller.
     */
    public List<DrawBitmap> getBitmaps() {
        return bitmaps;
    }
}
