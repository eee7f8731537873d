/*
 * Holds the root folder for saved work as mutable static state and builds paths under it and under
 * the app's editor cache folder. updateRootPath picks the root from the layout direction, the
 * saved legacy-storage flag and the platform's storage mode. resolveRootPath then appends to
 * whichever root was chosen last.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lb.library.AppHolder;
import com.lb.library.ExternalPathUtil;

import java.io.File;

public class StoragePaths {
    public static String ASSET_PATH = "file:///android_asset/";
    /**
     * Starts as the external storage root until updateRootPath replaces it.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static File getEditorCacheDir() {
        // Android returns null from getExternalFilesDir when shared storage is unavailable, so
        // this result can be null.
        return AppHolder.getInstance().getApplication().getExternalFilesDir("EditorCache");
    }

    public static String resolveRootPath(String relativePath) {
        // Plain concatenation: with the legacy root, which ends in "/", "a.png" becomes the
        // PhotoEditor folder plus "a.png", while the other roots get no separator added.
        return rootPath.concat(relativePath);
    }

    /**
     * Right-to-left layouts always take the ExternalPathUtil path and clear the flag. Otherwise a
     * cleared flag takes that path without writing anything. A set flag keeps the PhotoEditor
     * folder below API 30 or under legacy storage; any other case falls through to the switch and
     * clears the flag, so later calls take the first branch.
     */
    public static void updateRootPath(Context context) {
        if (!LayoutDirection.isRtl(context)) {
            if (!AppSettings.getInstance().isExternalStorageLegacy()) {
                rootPath = ExternalPathUtil.getStoragePath();
                return;
            }
            if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageLegacy()) {
                rootPath = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/PhotoEditor/");
                return;
            }
        }
        rootPath = ExternalPathUtil.getStoragePath();
        AppSettings.getInstance().setExternalStorageLegacy(false);
    }

    /** Path of the work folder name under the editor's cache folder (not created). */
    public static String getDirPath(String name) {
        return new File(getEditorCacheDir(), name).getPath();
    }
}
