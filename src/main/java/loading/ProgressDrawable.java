/*
 * Draws a spinning arc only while its own running flag is set. start sets the flag, starts the
 * animator and redraws; stop clears the flag, cancels the animator and redraws. Each animator
 * update stores the angle from 0 to 360 and asks for a redraw. The animator keeps ValueAnimator's
 * default easing, so each turn speeds up and then slows down.
 */
package loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A turning arc shown while something loads: start() shows and turns it, stop() hides it.
 */
public class ProgressDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
    private float angle;
    private boolean running;

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF3D7BF7);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
    }

    public void start() {
        running = true;
        animator.start();
        // Redraws at once so the arc shows before the first update arrives.
        invalidateSelf();
    }

    public void stop() {
        running = false;
        animator.cancel();
        // The redraw lets draw return early, so the arc disappears right away.
        invalidateSelf();
    }

    public boolean isRunning() {
        // Reports the flag rather than the animator's state.
        return running;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        angle = (Float) animation.getAnimatedValue();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!running) {
            return;
        }
        // A tenth of the shorter side: 100 by 60 bounds give a stroke of 6.
        float stroke = Math.min(getBounds().width(), getBounds().height()) / 10f;
        paint.setStrokeWidth(stroke);
        RectF oval = new RectF(getBounds());
        oval.inset(stroke, stroke);
        canvas.drawArc(oval, angle, 270, false, paint);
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
