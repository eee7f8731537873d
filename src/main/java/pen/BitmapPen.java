package pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.prisario.photoeditor.view.draw.DrawBitmap;
import com.prisario.photoeditor.view.draw.DrawConfigure;

import java.util.List;

/**
 * Stamps the pictures of a DrawBitmap along the stroke in turn, each as large as the stamp size,
 * one stamp size plus the spacing apart.
 */
public class BitmapPen extends DrawPen {
    private DrawBitmap drawBitmap;

    public BitmapPen(Context context) {
        super(context, TYPE_BITMAP);
    }

    public DrawBitmap getBitmap() {
        return drawBitmap;
    }

    public void setBitmap(DrawBitmap drawBitmap) {
        this.drawBitmap = drawBitmap;
    }

    public DrawBitmap getDrawBitmap() {
        return drawBitmap;
    }

    public void setDrawBitmap(DrawBitmap drawBitmap) {
        this.drawBitmap = drawBitmap;
    }

    @Override
    public void draw(Canvas canvas, DrawConfigure configure, float scale) {
        if (!drawing || drawBitmap == null) {
            return;
        }
        List<Bitmap> bitmaps = drawBitmap.getBitmaps(context);
        if (bitmaps.isEmpty()) {
            return;
        }
        float size = configure.getBitmapStrokeWidth() * scale;
        float step = size + configure.getSpacing() * scale;
        paint.setAlpha(configure.getPaintAlpha());
        PathMeasure measure = new PathMeasure(path, false);
        float[] pos = new float[2];
        int index = 0;
        float length = measure.getLength();
        for (float d = 0; d <= length; d += step) {
            measure.getPosTan(d, pos, null);
            if (length == 0) {
                pos[0] = startX;
                pos[1] = startY;
            }
            Bitmap bitmap = bitmaps.get(index++ % bitmaps.size());
            canvas.drawBitmap(bitmap, null, new RectF(pos[0] - size / 2, pos[1] - size / 2, pos[0] + size / 2, pos[1] + size / 2), paint);
        }
    }
}
