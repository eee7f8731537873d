package com.prisario.photoeditor.utils;

import storage.CacheDirUtil;

/** Working folders of the ID-photo screens, in the app's cache. */
public final class PathHelper {
    private PathHelper() {
    }

    /** The folder of that name, created when missing. */
    public static String getFolderPath(String name) {
        return CacheDirUtil.getDir(name);
    }
}
