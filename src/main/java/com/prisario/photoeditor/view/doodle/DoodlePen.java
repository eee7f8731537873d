/*
 * Two stateless constants implement the doodle library's Pen; draw does nothing, and only ERASER
 * changes the paint in config.
 */
package com.prisario.photoeditor.view.doodle;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import doodle.Doodle;
import doodle.FileStorageUtils;
import doodle.Pen;

/**
 * BRUSH paints with the stroke's colour; ERASER paints the untouched picture back.
 */
public enum DoodlePen implements Pen {
    BRUSH,
    ERASER;

    @Override
    public void draw(Canvas canvas, Doodle doodle) {
    }

    @Override
    public void config(FileStorageUtils item, Paint paint) {
        if (this == ERASER) {
            // CLAMP stretches the bitmap's edge pixels beyond its bounds. BRUSH leaves the paint
            // as it is set elsewhere.
            paint.setShader(new BitmapShader(item.getDoodle().getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    public Pen copy() {
        // The constants hold no state, so each one serves as its own copy.
        return this;
    }
}
