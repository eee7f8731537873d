package com.prisario.photoeditor.activity;

import java.io.File;

import storage.CacheDirUtil;

/**
 * Entry of the photo editor screen. Only the part other screens use is here: the file a tool
 * screen (e.g. the cutout screen opened from the editor) writes its result to.
 */
public class PhotoEditorActivity {

    private PhotoEditorActivity() {
    }

    /**
     * A new file in the editor's cache folder; each call names a new file.
     */
    public static File getOutputFile() {
        File dir = new File(CacheDirUtil.getDir("PhotoEditor"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "editor_" + System.currentTimeMillis() + ".png");
    }
}
