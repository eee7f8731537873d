package doodle;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * How a stroke is painted: config sets up the stroke's paint before the stroke's colour does,
 * draw adds what the pen shows on its own.
 */
public interface Pen {
    void draw(Canvas canvas, Doodle doodle);

    void config(FileStorageUtils item, Paint paint);

    Pen copy();
}
