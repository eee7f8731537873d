package com.prisario.photoeditor.view.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * A stroke colour taken from a picture: the stroke shows the picture, placed over the doodle's
 * picture by the matrix (and repeated with the tile modes).
 */
public class DoodleBitmapColor {
    private final Bitmap bitmap;
    private final Matrix matrix;
    private final Shader.TileMode tileX, tileY;
    private float scale = 1f;

    public DoodleBitmapColor(Bitmap bitmap) {
        this(bitmap, new Matrix());
    }

    public DoodleBitmapColor(Bitmap bitmap, Matrix matrix) {
        this(bitmap, matrix, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    public DoodleBitmapColor(Bitmap bitmap, Matrix matrix, Shader.TileMode tileX, Shader.TileMode tileY) {
        this.bitmap = bitmap;
        this.matrix = new Matrix(matrix);
        this.tileX = tileX;
        this.tileY = tileY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void config(Paint paint) {
        BitmapShader shader = new BitmapShader(bitmap, tileX, tileY);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }
}
