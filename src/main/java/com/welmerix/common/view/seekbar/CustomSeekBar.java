/*
 * Draws the seek bar's track, fill and thumb from inherited state (backgroundRect, thumbRect,
 * isDoubleOri, isDrag) with one shared paint whose colour is reset before each shape. The colours
 * start from the theme colour at construction, and setters replace them, each followed by a
 * redraw.
 */
package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.prisario.idphoto.utils.IDPhotoTypeNames;
import com.prisario.idphoto.view.seekbar.SeekBar;

import photo.editor.background.eraser.R;

/**
 * Flat seek bar: a rounded track, an accent fill up to the thumb (or from the centre when
 * double-oriented) and a round thumb with a translucent ring while dragged. Range 0..100 unless
 * the layout sets app:maxProgress. A disabled bar is drawn faded and ignores touches.
 */
public class CustomSeekBar extends SeekBar {
    /**
     * Attributes are read by name in this namespace, not through a styleable array.
     */
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRectF = new RectF();
    private final RectF fillRectF = new RectF();
    private int trackColor;
    private int progressColor;
    private int thumbColor;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The base class reads these in onMeasure and onSizeChanged, so they are set here.
        this.maxProgress = 100;
        this.progress = 0;
        if (attrs != null) {
            // A missing attribute gives 100, and a maximum below 1 is raised to 1.
            this.maxProgress = Math.max(1, attrs.getAttributeIntValue(APP_NS, "maxProgress", 100));
            this.progress = attrs.getAttributeIntValue(APP_NS, "progress", 0);
        }
        this.progressHeight = dp(context, 3);
        // Half the height gives the track and the fill fully round ends.
        this.progressRadius = this.progressHeight / 2;
        this.thumbRadius = dp(context, 8);
        // The drag ring is 3dp wider than the 8dp thumb.
        this.thumbShadowRadius = this.thumbRadius + dp(context, 3);
        this.trackColor = 0x33888888;
        this.progressColor = ContextCompat.getColor(context, R.color.theme_color);
        this.thumbColor = this.progressColor;
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    private int faded(int color) {
        if (isEnabled()) {
            return color;
        }
        // Keeps the RGB and cuts the alpha to two fifths in integer arithmetic: 255 becomes 102.
        return (color & 0x00FFFFFF) | ((Color.alpha(color) * 2 / 5) << 24);
    }

    @Override
    public void drawBackground(Canvas canvas) {
        // Copied into a RectF because drawRoundRect takes float bounds.
        trackRectF.set(backgroundRect);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(faded(trackColor));
        canvas.drawRoundRect(trackRectF, progressRadius, progressRadius, paint);
    }

    @Override
    public void drawProgress(Canvas canvas) {
        float thumbX = thumbRect.exactCenterX();
        float from;
        if (isDoubleOri) {
            // Double-oriented bars fill from the centre, so the fill can lie on either side of it.
            from = backgroundRect.exactCenterX();
        } else {
            // Otherwise the fill starts at the left edge, or at the right edge when isRtl()
            // reports true.
            from = IDPhotoTypeNames.isRtl() ? backgroundRect.right : backgroundRect.left;
        }
        // min and max keep left no greater than right, whichever side of the start point the thumb
        // is on.
        fillRectF.set(Math.min(from, thumbX), backgroundRect.top, Math.max(from, thumbX), backgroundRect.bottom);
        // Nothing is drawn when the thumb sits exactly on the start point.
        if (fillRectF.width() <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(faded(progressColor));
        canvas.drawRoundRect(fillRectF, progressRadius, progressRadius, paint);
    }

    @Override
    public void drawThumb(Canvas canvas) {
        float cx = thumbRect.exactCenterX();
        float cy = thumbRect.exactCenterY();
        paint.setStyle(Paint.Style.FILL);
        // The ring shows while dragging, at half the thumb colour's opacity.
        if (isDrag) {
            // When the bar is disabled, the ring's half-opacity alpha of 128 is faded again, to
            // 51.
            paint.setColor(faded((thumbColor & 0x00FFFFFF) | 0x80000000));
            canvas.drawCircle(cx, cy, thumbShadowRadius, paint);
        }
        paint.setColor(faded(thumbColor));
        canvas.drawCircle(cx, cy, thumbRadius, paint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the faded or full colours match the new state.
        invalidate();
    }

    /**
     * Sets the track colour; the view background is left as it is.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.trackColor = color;
        invalidate();
    }

    /** Shows (start) or hides the thumb's drag ring. */
    public void animStart(boolean start) {
        isDrag = start;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        this.thumbColor = color;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        // The thumb position is recomputed because the same progress now lies elsewhere on the
        // track.
        setThumbRect();
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }
}
