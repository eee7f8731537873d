/*
 * An abstract horizontal slider that owns layout, touch handling and the mapping from position to
 * progress, leaving the three drawing steps to subclasses. onSizeChanged lays out a vertically
 * centred track, inset by the shadow radius, plus a wider touch area. A touch on the thumb or in
 * that area starts a drag, and each x position is clamped to the track and mapped to 0 to
 * maxProgress, reversed in right-to-left layouts. setThumbRect places the thumb from the progress,
 * and onDraw paints the background, then the progress, then the thumb, so the thumb is on top. The
 * geometry fields start at zero here and are filled in by subclasses.
 */
package com.prisario.idphoto.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.idphoto.utils.IDPhotoTypeNames;

import com.lb.library.DeviceUtils;

public abstract class SeekBar extends View {
    protected int viewWidth;
    protected int viewHeight;
    protected final Rect backgroundRect = new Rect();
    protected final Rect thumbRect = new Rect();
    protected final Rect thumbShadowRect = new Rect();
    protected final RectF backgroundTouchRectF = new RectF();
    /**
     * When set, subclasses draw the fill from the track centre. The touch mapping is the same
     * either way.
     */
    protected boolean isDoubleOri;
    protected int maxProgress;
    protected int progress;
    protected int progressHeight;
    protected int progressRadius;
    protected int thumbRadius;
    protected int thumbShadowRadius;
    /**
     * True from a DOWN on the thumb or the touch area until UP, CANCEL or a second pointer;
     * subclasses read it to draw drag feedback.
     */
    protected boolean isDrag;
    private OnSeekBarChangeListener listener;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The track is inset by thumbShadowRadius on both sides so the ring stays inside the view
        // at 0 and at maxProgress. Example: width 300, no padding, shadow radius 30, height 100
        // and track height 12 give left 30, right 270, top 44 and bottom 56.
        this.backgroundRect.set(getPaddingLeft() + this.thumbShadowRadius, (this.viewHeight - this.progressHeight) / 2,
                this.viewWidth - getPaddingRight() - this.thumbShadowRadius,
                (this.viewHeight - this.progressHeight) / 2 + this.progressHeight);
        // touch area extends 20px beyond the track on every side
        this.backgroundTouchRectF.set(this.backgroundRect.left - 20, this.backgroundRect.top - 20,
                this.backgroundRect.right + 20, this.backgroundRect.bottom + 20);
        // The thumb is recomputed because its position depends on the new track bounds.
        setThumbRect();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This is asked on every event so that a scrolling parent does not take over a horizontal
        // drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN on the thumb starts a drag without moving the thumb. A DOWN elsewhere in
                // the touch area jumps the progress to that point.
                if (this.thumbRect.contains((int) event.getX(), (int) event.getY())) {
                    if (this.listener != null) {
                        this.listener.onStartTrackingTouch(this);
                    }
                    this.isDrag = true;
                    invalidate();
                } else if (this.backgroundTouchRectF.contains((int) event.getX(), (int) event.getY())) {
                    if (this.listener != null) {
                        this.listener.onStartTrackingTouch(this);
                    }
                    this.isDrag = true;
                    setProgress(event.getX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.isDrag) {
                    setProgress(event.getX());
                }
                break;
            // A second finger ends the drag in the same way as lifting.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (this.isDrag) {
                    this.isDrag = false;
                    invalidate();
                    if (this.listener != null) {
                        this.listener.onStopTrackingTouch(this);
                    }
                }
                break;
        }
        // Returning false for a DOWN outside both areas means the rest of that gesture is not
        // delivered to this view.
        return this.isDrag;
    }

    /**
     * x is clamped to the track ends before mapping, so touches in the margin give 0 or
     * maxProgress. Example with track 20 to 220 and max 100: x 170 gives 75 in LTR and 25 in RTL.
     * Listeners are told the change came from the user.
     */
    private void setProgress(float x) {
        float touchX = x;
        if (touchX < this.backgroundRect.left) {
            touchX = this.backgroundRect.left;
        } else if (touchX > this.backgroundRect.right) {
            touchX = this.backgroundRect.right;
        }
        if (IDPhotoTypeNames.isRtl()) {
            this.progress = Math.round(
                    (this.backgroundRect.right - touchX) / this.backgroundRect.width() * this.maxProgress);
        } else {
            this.progress = Math.round(
                    (touchX - this.backgroundRect.left) / this.backgroundRect.width() * this.maxProgress);
        }
        setThumbRect();
        invalidate();
        if (this.listener != null) {
            this.listener.onProgressChanged(this, this.progress, true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    public abstract void drawBackground(Canvas canvas);

    public abstract void drawProgress(Canvas canvas);

    public abstract void drawThumb(Canvas canvas);

    /**
     * In RTL, progress 0 sits at the right end. Example with track 20 to 220 and max 100: progress
     * 75 gives centre 170 in LTR and 70 in RTL, and the int cast truncates. The shadow square
     * shares the same centre.
     */
    public void setThumbRect() {
        int centerX;
        if (IDPhotoTypeNames.isRtl()) {
            centerX = (int) (this.backgroundRect.left + (1 - this.progress * 1.0f / this.maxProgress)
                    * this.backgroundRect.width());
        } else {
            centerX = (int) (this.backgroundRect.left
                    + this.progress * 1.0f / this.maxProgress * this.backgroundRect.width());
        }
        int centerY = this.backgroundRect.centerY();
        this.thumbRect.set(centerX - this.thumbRadius, centerY - this.thumbRadius, centerX + this.thumbRadius,
                centerY + this.thumbRadius);
        this.thumbShadowRect.set(centerX - this.thumbShadowRadius, centerY - this.thumbShadowRadius,
                centerX + this.thumbShadowRadius, centerY + this.thumbShadowRadius);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = DeviceUtils.getScreenWidth(getContext());
        // The default height is the shadow-ring diameter plus 20px.
        int defaultHeight = 2 * this.thumbShadowRadius + 20;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY falls back to the screen width and the default height.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : defaultWidth;
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : defaultHeight;
        setMeasuredDimension(width, height);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The value is stored as given, without clamping. Listeners are notified with false as the
     * from-user flag.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setThumbRect();
        invalidate();
        if (this.listener != null) {
            this.listener.onProgressChanged(this, this.progress, false);
        }
    }

    /**
     * This only affects how subclasses draw the fill, so a redraw is enough.
     */
    public void setDoubleOri(boolean doubleOri) {
        isDoubleOri = doubleOri;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }
}
