/*
 * A custom View that draws a pill-shaped download button whose look follows an int state and a
 * 0..100 progress. setState and setProgress keep the two values consistent and then invalidate.
 * onMeasure asks for 96 x 32 dp unless the parent's spec decides. onDraw picks one of three
 * drawings by state inside the padded area, using drawCenteredText for both the percentage and the
 * done label.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import photo.editor.background.eraser.R;

/**
 * Download button of a resource group. States as the download code uses them:
 * 0 not downloaded (a download arrow on the accent colour), 1 downloading (the track filled to the
 * progress, with the percentage), 2 downloaded (a "downloaded" label; callers treat a tap as
 * "use"). Progress is 0..100; setting it means downloading, and reaching 100 means downloaded.
 */
public class ButtonProgressView extends View {
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path arrow = new Path();
    private final int accentColor;
    /**
     * Background colour of the downloading track and of the downloaded pill.
     */
    private final int trackColor = 0x33888888;
    private int state;
    private float progress;

    public ButtonProgressView(Context context) {
        this(context, null);
    }

    public ButtonProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The round caps and joins set here shape the strokes of the download arrow drawn in onDraw.
     */
    public ButtonProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        accentColor = ContextCompat.getColor(context, R.color.theme_color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(13));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public int getState() {
        return state;
    }

    /**
     * Leaving the downloading state pins progress: 100 for downloaded and 0 for any other state.
     * Setting downloading keeps the current progress.
     */
    public void setState(int state) {
        this.state = state;
        if (state != STATE_DOWNLOADING) {
            progress = state == STATE_DOWNLOADED ? 100 : 0;
        }
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * @param progress percent done, 0..100; setting it puts the button in the downloading state
     *                 (1), or the downloaded state (2) at 100
     */
    public void setProgress(float progress) {
        // NaN would pass through max and min unchanged, so it is mapped to 0 first. For example,
        // 120 clamps to 100 and switches to downloaded, while -5 clamps to 0 and stays
        // downloading.
        if (Float.isNaN(progress)) {
            progress = 0;
        }
        this.progress = Math.max(0f, Math.min(100f, progress));
        this.state = this.progress >= 100f ? STATE_DOWNLOADED : STATE_DOWNLOADING;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 96 dp (or 32 dp) when the spec is unspecified, caps it at an AT_MOST
        // size, and uses an EXACTLY size as given.
        int width = resolveSize(Math.round(dp(96)), widthMeasureSpec);
        int height = resolveSize(Math.round(dp(32)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Using half the height as the corner radius turns the rectangle into a pill with round
        // ends.
        float radius = h / 2f;
        float cx = left + w / 2f;
        float cy = top + h / 2f;
        rect.set(left, top, left + w, top + h);
        // The paint is reset to FILL on every draw, because the not-downloaded branch leaves it in
        // STROKE.
        paint.setStyle(Paint.Style.FILL);
        switch (state) {
            case STATE_NONE: {
                paint.setColor(accentColor);
                canvas.drawRoundRect(rect, radius, radius, paint);
                // The arrow scales with the height. For h = 32 px, a = 7.04, so the shaft runs
                // from cy - 7.04 to cy + 7.04 and the two wings start 4.93 px to each side at cy +
                // 2.11.
                float a = h * 0.22f;
                arrow.reset();
                arrow.moveTo(cx, cy - a);
                arrow.lineTo(cx, cy + a);
                arrow.moveTo(cx - a * 0.7f, cy + a * 0.3f);
                arrow.lineTo(cx, cy + a);
                arrow.lineTo(cx + a * 0.7f, cy + a * 0.3f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(2));
                paint.setColor(Color.WHITE);
                canvas.drawPath(arrow, paint);
                break;
            }
            case STATE_DOWNLOADING: {
                paint.setColor(trackColor);
                canvas.drawRoundRect(rect, radius, radius, paint);
                if (progress > 0) {
                    canvas.save();
                    // Clipping a full pill, rather than drawing a shorter one, keeps the left end
                    // round and the right edge straight. With w = 200 and progress 40, the fill is
                    // 80 px wide.
                    canvas.clipRect(left, top, left + w * progress / 100f, top + h);
                    paint.setColor(accentColor);
                    canvas.drawRoundRect(rect, radius, radius, paint);
                    canvas.restore();
                }
                textPaint.setColor(Color.WHITE);
                drawCenteredText(canvas, Math.round(progress) + "%", cx, cy);
                break;
            }
            // Covers the downloaded state and any other value passed to setState.
            default: {
                paint.setColor(trackColor);
                canvas.drawRoundRect(rect, radius, radius, paint);
                textPaint.setColor(Color.GRAY);
                drawCenteredText(canvas, getResources().getString(R.string.download_success), cx, cy);
                break;
            }
        }
    }

    private void drawCenteredText(Canvas canvas, String text, float cx, float cy) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down to centre the glyphs. With ascent -12 and descent 3, the baseline lands at cy +
        // 4.5.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
