/*
 * Draws one filled path: a rounded box over the bounds minus the arrow height, joined to a
 * triangle below it whose tip touches the bottom centre. The padding it reports keeps content
 * inside the box and clear of the arrow.
 */
package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lb.library.DisplayUtils;

import theme.ThemeColors;

/**
 * Background of a hint bubble: a rounded box in the accent colour with a small arrow at the
 * middle of its bottom edge, pointing at what the hint is about.
 */
public class HintBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float radius;
    private final float arrow;

    public HintBackgroundDrawable(Context context) {
        paint.setColor(ThemeColors.getAccentColor());
        radius = DisplayUtils.dp2px(context, 4f);
        arrow = DisplayUtils.dp2px(context, 6f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The box ends one arrow height above the bottom; e.g. bounds 0..100 tall with an 18px
        // arrow give a box from 0 to 82, with the tip at 100.
        float boxBottom = bounds.bottom - arrow;
        path.reset();
        path.addRoundRect(new RectF(bounds.left, bounds.top, bounds.right, boxBottom), radius, radius, Path.Direction.CW);
        // The triangle's base is twice the arrow size wide and centred, and its height equals the
        // arrow size.
        path.moveTo(bounds.centerX() - arrow, boxBottom);
        path.lineTo(bounds.centerX(), bounds.bottom);
        path.lineTo(bounds.centerX() + arrow, boxBottom);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        int p = (int) radius;
        // Horizontal padding is twice the corner radius and vertical padding is one radius, with
        // the arrow height added at the bottom; the casts drop fractional pixels.
        padding.set(p * 2, p, p * 2, p + (int) arrow);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
