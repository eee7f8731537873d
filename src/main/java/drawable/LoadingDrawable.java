/*
 * A ValueAnimator loops a fraction from 0 to 1 every 1.6 seconds and invalidates the drawable.
 * draw turns that fraction into a vertical offset for a gradient band and a thin line, both
 * clipped to the bounds. The band's shader is built for the current height in onBoundsChange and
 * shifted by a local matrix on each frame, so bounds must be set before anything draws. Alpha and
 * the colour filter apply to both paints.
 */
package drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * "Scanning" overlay shown while an image is processed: a soft light band with a bright line at
 * its front sweeps from top to bottom over the bounds, again and again, while running. Stopped,
 * it draws nothing.
 */
public class LoadingDrawable extends Drawable implements Animatable {
    private static final long DURATION = 1600;
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final ValueAnimator animator;
    /**
     * Latest animator value, in 0..1; stop resets it to 0.
     */
    private float fraction;
    private int alpha = 255;
    private LinearGradient bandShader;

    public LoadingDrawable() {
        linePaint.setColor(0xCCFFFFFF);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The band is a quarter of the height, at least 1px so the gradient has nonzero length.
        // draw recomputes it with the same formula, and the two must stay equal or the gradient
        // will not line up with the band rectangle.
        float bandHeight = Math.max(1f, bounds.height() / 4f);
        // Transparent at the tail, brighter towards the front line.
        bandShader = new LinearGradient(0, 0, 0, bandHeight, 0x00FFFFFF, 0x66FFFFFF, Shader.TileMode.CLAMP);
        bandPaint.setShader(bandShader);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Nothing is drawn while stopped, so the invalidate in stop clears the overlay.
        if (!isRunning()) {
            return;
        }
        Rect b = getBounds();
        if (b.isEmpty() || bandShader == null) {
            return;
        }
        float bandHeight = Math.max(1f, b.height() / 4f);
        // The front line travels from the top edge to bottom edge plus nothing more, with the
        // band trailing behind it.
        float front = b.top + fraction * (b.height() + bandHeight);
        float bandTop = front - bandHeight;
        // Moving the shader to bandTop makes the gradient run from transparent at bandTop to its
        // brightest at front.
        matrix.setTranslate(0, bandTop);
        bandShader.setLocalMatrix(matrix);
        // The clip cuts off the parts of the band and line outside the bounds at the start and end
        // of the sweep; restoreToCount removes it again.
        int save = canvas.save();
        canvas.clipRect(b);
        bandPaint.setAlpha(alpha);
        canvas.drawRect(b.left, bandTop, b.right, front, bandPaint);
        // Scales the line's base alpha of 0xCC by the drawable alpha: at alpha 128, 128*204/255
        // gives 102.
        linePaint.setAlpha(alpha * 0xCC / 255);
        // The line is height/150 thick but never under 2px; e.g. 600px bounds give 4px.
        float lineHeight = Math.max(2f, b.height() / 150f);
        canvas.drawRect(b.left, front - lineHeight, b.right, front, linePaint);
        canvas.restoreToCount(save);
    }

    @Override
    public void start() {
        // The isStarted check keeps a second start call from restarting the sweep at the top.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // After cancel, the fraction is reset so that a later start begins from the top edge.
        animator.cancel();
        fraction = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        bandPaint.setColorFilter(colorFilter);
        linePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
