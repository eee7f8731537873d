package com.prisario.photoeditor.view.doodle;

import android.graphics.Bitmap;

import doodle.Doodle;

/**
 * Told when the doodle board is laid out and ready, and when save has painted the result.
 */
public interface DoodleViewListener {
    void onReady(Doodle doodle);

    void onSaved(Doodle doodle, Bitmap bitmap, Runnable callback);
}
