/*
 * Draws a fixed-size round download badge whose look follows an int state: a dark disc with a down
 * arrow, a quarter arc spinning once per second, a ring filled by progress, or nothing once
 * downloaded. setState and setProgress store their values and invalidate, and onDraw reads them on
 * the next frame. The view owns a ValueAnimator that should run only while the state is waiting,
 * the view is attached and its own visibility is VISIBLE. updateSpin rechecks those conditions on
 * state, attach, detach and visibility changes, creating or cancelling the animator to match.
 */
package com.prisario.photoeditor.model.download;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Small download badge. States as the download code uses them:
 * 0 not downloaded (a download arrow in a dark circle), 1 waiting (a spinning arc),
 * 2 downloading (a ring filled to the progress 0..1), 3 downloaded (nothing drawn).
 */
public class DownloadProgressView extends View {
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;

    /**
     * One paint is shared by every shape, so onDraw sets its style, colour and width before each
     * use and the order of those calls matters.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Path arrow = new Path();
    private int state;
    private float progress;
    /**
     * Degrees from 0 to 360 written by the spin animator and used as the waiting arc's offset.
     */
    private float spinAngle;
    private ValueAnimator spinAnimator;
    /**
     * The default disc is half-transparent black and the default foreground is opaque white.
     */
    private int backgroundCircleColor = 0x80000000;
    private int foregroundColor = 0xFFFFFFFF;
    /** Whether the not-downloaded state shows its download arrow. */
    private boolean showDefaultState = true;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Converts density-independent pixels to pixels for the current screen, so 24 dp at density
     * 2.0 gives 48 px.
     */
    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // A call with the same state returns before the animator is touched, so a running spin is
        // not restarted.
        if (this.state == state) {
            return;
        }
        this.state = state;
        // Leaving the downloading state drops the progress, so returning to it shows an empty ring
        // until setProgress is called again.
        if (state != STATE_DOWNLOADING) {
            progress = 0;
        }
        updateSpin();
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * @param progress fraction done, clamped to 0..1
     */
    public void setProgress(float progress) {
        // Math.min and Math.max return NaN for a NaN argument, so NaN is mapped to 0 first;
        // otherwise 1.3 becomes 1 and -0.2 becomes 0.
        if (Float.isNaN(progress)) {
            progress = 0;
        }
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setShowDefaultState(boolean showDefaultState) {
        this.showDefaultState = showDefaultState;
        invalidate();
    }

    public void setColors(int backgroundCircleColor, int foregroundColor) {
        this.backgroundCircleColor = backgroundCircleColor;
        this.foregroundColor = foregroundColor;
        invalidate();
    }

    /** The ring and arrow colour (the ID photo's clothes list). */
    public void setProgressColor(int color) {
        setColors(backgroundCircleColor, color);
    }

    private void updateSpin() {
        // All three conditions must hold, or any running animator is cancelled and dropped, and
        // the next spin builds a fresh one.
        boolean spin = state == STATE_WAITING && isAttachedToWindow() && getVisibility() == VISIBLE;
        if (spin && spinAnimator == null) {
            spinAnimator = ValueAnimator.ofFloat(0f, 360f);
            spinAnimator.setDuration(1000);
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.addUpdateListener(animation -> {
                // Each frame stores the angle and redraws; the linear interpolator keeps the speed
                // even at one turn per 1000 ms, repeating until cancelled.
                spinAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
            spinAnimator.start();
        } else if (!spin && spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSpin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateSpin();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateSpin();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 24 dp square; resolveSize takes an exact spec size as given and caps the
        // request at an at-most limit.
        int size = (int) dp(24);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the download is done, or the state is not-downloaded with the arrow turned off, the
        // view stays blank.
        if (state == STATE_DOWNLOADED || (state == STATE_NONE && !showDefaultState)) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The badge is a circle that fits the smaller padded side; a zero or negative content area
        // draws nothing.
        float radius = Math.min(w, h) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundCircleColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // The stroke is a sixth of the radius but at least 1 px, and the ring sits 1.5 strokes
        // inside the disc; a 48 px view with no padding has radius 24, stroke 4 and ring radius
        // 18.
        float stroke = Math.max(1f, radius / 6f);
        float ring = radius - stroke * 1.5f;
        arcRect.set(cx - ring, cy - ring, cx + ring, cy + ring);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(foregroundColor);
        if (state == STATE_WAITING) {
            // Canvas angles start at 3 o'clock and run clockwise, so minus 90 starts at 12
            // o'clock; at spinAngle 0 the 90 degree arc runs from 12 to 3 o'clock.
            canvas.drawArc(arcRect, spinAngle - 90, 90, false, paint);
        } else if (state == STATE_DOWNLOADING) {
            // faint full ring under the filled part
            paint.setAlpha(0x55);
            canvas.drawCircle(cx, cy, ring, paint);
            // setColor resets the alpha set above to the colour's own, so the filled arc is drawn
            // at full foreground opacity; a progress of 0.25 sweeps 90 degrees from the top.
            paint.setColor(foregroundColor);
            canvas.drawArc(arcRect, -90, 360 * progress, false, paint);
        } else {
            // arrow pointing down onto a base line
            float a = radius * 0.45f;
            // The path field is reused across draws, so the previous frame's segments must be
            // cleared first.
            arrow.reset();
            arrow.moveTo(cx, cy - a);
            arrow.lineTo(cx, cy + a * 0.5f);
            arrow.moveTo(cx - a * 0.55f, cy);
            arrow.lineTo(cx, cy + a * 0.5f);
            arrow.lineTo(cx + a * 0.55f, cy);
            arrow.moveTo(cx - a * 0.7f, cy + a);
            arrow.lineTo(cx + a * 0.7f, cy + a);
            canvas.drawPath(arrow, paint);
        }
    }
}
