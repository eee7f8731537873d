package pen;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.prisario.photoeditor.view.draw.DrawConfigure;

/**
 * Clears the drawing where the finger passes, as wide as the pen's stroke.
 */
public class EraserPen extends DrawPen {

    public EraserPen(Context context) {
        super(context, TYPE_PEN);
    }

    @Override
    public boolean isDrawnLive() {
        return true;
    }

    @Override
    protected void setupPaint(DrawConfigure configure, float scale) {
        paint.setStrokeWidth(configure.getPenStrokeWidth() * scale);
        paint.setAlpha(255);
        paint.setMaskFilter(null);
        paint.setPathEffect(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
