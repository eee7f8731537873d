package doodle;

import android.graphics.Bitmap;

/**
 * A doodle board over a picture: the picture, and the size of the next strokes in the picture's
 * pixels.
 */
public interface Doodle {
    Bitmap getBitmap();

    float getSize();

    void setSize(float size);
}
