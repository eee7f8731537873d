/*
 * Frames a child area with size labels drawn on all four sides, in the style of a dimension
 * drawing. A base padding insets an outline rectangle, and an optional border stroke is drawn just
 * inside it. dispatchDraw draws the children first, then the border, the four labels and their
 * split measuring lines on top. setBorder grows the layout's real padding by the border width, so
 * children sit inside the border, and it passes the same offset to an attached PartialView.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lb.library.DisplayUtils;

import graphics.ColorHelper;

import res.ColorRes;

public class ShowSizeLayout extends FrameLayout {
    /**
     * Border stroke width in pixels, from 0 up to 12dp when setBorder gets 100.
     */
    private float border;
    private int borderColor;
    private RectF borderRect;
    private Paint borderPaint;
    private PartialView partialView;
    /**
     * Base inset in pixels; the outline rectangle sits this far from every view edge.
     */
    private int padding;
    private Paint paint;
    /**
     * Labels in the order top, right, bottom, left. dispatchDraw only uses them when there are
     * exactly four.
     */
    private String[] sizeTexts;
    /**
     * Gap in pixels left between a label and the measuring line on each side of it.
     */
    private int space;
    private TextPaint textPaint;
    /**
     * Reused scratch rectangle that holds the bounds of whichever label is currently being
     * measured.
     */
    private Rect textRect;

    public ShowSizeLayout(Context context) {
        this(context, null);
    }

    public ShowSizeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textRect = new Rect();
        this.borderRect = new RectF();
        this.borderColor = ColorHelper.getColor(context, ColorRes.defaultBorder);
        Paint paint2 = new Paint(1);
        this.paint = paint2;
        paint2.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float) DisplayUtils.dpToPx(context, 1.0f));
        this.paint.setColor(-7829368);
        Paint paint3 = new Paint(1);
        this.borderPaint = paint3;
        paint3.setStyle(Paint.Style.STROKE);
        TextPaint textPaint2 = new TextPaint(1);
        this.textPaint = textPaint2;
        textPaint2.setColor(-7829368);
        this.textPaint.setTextSize((float) DisplayUtils.dpToPx(context, 12.0f));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.padding = DisplayUtils.dpToPx(context, 16.0f);
        this.space = DisplayUtils.dpToPx(context, 3.0f);
        // padding must be set above before this point, because setBorder reads it; partialView is
        // still null here, so only the padding is applied.
        setSizeTexts("2 inch", "2 inch", "600 px", "600 px");
        setBorder(0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float[] rectTopLeft = {(float) this.padding, (float) this.padding};
        float[] rectTopRight = {(float) (getWidth() - this.padding), (float) this.padding};
        float[] rectBottomRight = {(float) (getWidth() - this.padding), (float) (getHeight() - this.padding)};
        float[] rectBottomLeft = {(float) this.padding, (float) (getHeight() - this.padding)};
        float f = this.border;
        // A zero border skips the stroke entirely.
        if (f > 0.0f) {
            this.borderPaint.setStrokeWidth(f);
            this.borderPaint.setColor(this.borderColor);
            this.borderRect.set(rectTopLeft[0], rectTopLeft[1], rectBottomRight[0], rectBottomRight[1]);
            // The stroke is centred on the rectangle's edge, so insetting by half the width keeps
            // it inside; a border of 6 insets by 3, and the stroke covers the 6 pixels inside the
            // outline.
            this.borderRect.inset(this.border / 2.0f, this.border / 2.0f);
            canvas.drawRect(this.borderRect, this.borderPaint);
        }
        String[] strArr = this.sizeTexts;
        // Any other count, or null, skips all labels, measuring lines and the outline, leaving
        // only the border.
        if (strArr != null && strArr.length == 4) {
            Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
            // Height of one text line; each side reserves a strip this thick at the view edge for
            // its label, ticks and measuring line.
            float textLength = metrics.descent - metrics.ascent;
            // A baseline at |top| places the tallest glyphs flush with the view's top edge.
            canvas.drawText(this.sizeTexts[0], ((float) getWidth()) / 2.0f, 0.0f + Math.abs(metrics.top), this.textPaint);
            canvas.save();
            float x2 = ((float) getWidth()) - (textLength / 2.0f);
            float y2 = ((float) getHeight()) / 2.0f;
            // The side labels are rotated -90 degrees about the strip centre; adding (|ascent| -
            // |descent|)/2 to the baseline centres the text on that pivot.
            canvas.rotate(-90.0f, x2, y2);
            canvas.drawText(this.sizeTexts[1], x2, y2 + (Math.abs(metrics.ascent) - Math.abs(metrics.descent)) / 2.0f, this.textPaint);
            canvas.restore();
            // A baseline at height - |bottom| keeps descenders inside the view.
            canvas.drawText(this.sizeTexts[2], ((float) getWidth()) / 2.0f, ((float) getHeight()) - Math.abs(metrics.bottom), this.textPaint);
            canvas.save();
            float x3 = textLength / 2.0f;
            float y3 = ((float) getHeight()) / 2.0f;
            canvas.rotate(-90.0f, x3, y3);
            canvas.drawText(this.sizeTexts[3], x3, y3 + (Math.abs(metrics.ascent) - Math.abs(metrics.descent)) / 2.0f, this.textPaint);
            canvas.restore();
            Paint paint2 = this.textPaint;
            String[] strArr2 = this.sizeTexts;
            // Each label's bounds are measured just before its lines, so the gap in the measuring
            // line matches that label's width.
            paint2.getTextBounds(strArr2[0], 0, strArr2[0].length(), this.textRect);
            // Short ticks spanning the label strip mark where the outline's corners fall along
            // that edge.
            canvas.drawLine(rectTopLeft[0], 0.0f, rectTopLeft[0], textLength, this.paint);
            canvas.drawLine(rectTopRight[0], 0.0f, rectTopRight[0], textLength, this.paint);
            // The measuring line runs at mid-strip from the outline edge to the label's side minus
            // space, and resumes past the other side.
            canvas.drawLine(rectTopLeft[0], textLength / 2.0f, ((((float) getWidth()) / 2.0f) - (this.textRect.width() / 2.0f)) - ((float) this.space), textLength / 2.0f, this.paint);
            canvas.drawLine((((float) getWidth()) / 2.0f) + (this.textRect.width() / 2.0f) + ((float) this.space), textLength / 2.0f, rectTopRight[0], textLength / 2.0f, this.paint);
            Paint paint3 = this.textPaint;
            String[] strArr3 = this.sizeTexts;
            paint3.getTextBounds(strArr3[1], 0, strArr3[1].length(), this.textRect);
            canvas.drawLine(((float) getWidth()) - textLength, rectTopRight[1], (float) getWidth(), rectTopRight[1], this.paint);
            canvas.drawLine(((float) getWidth()) - textLength, rectBottomRight[1], (float) getWidth(), rectBottomRight[1], this.paint);
            // For the rotated labels the measured width runs along y, so it splits the vertical
            // line around height/2.
            canvas.drawLine(((float) getWidth()) - (textLength / 2.0f), rectTopRight[1], ((float) getWidth()) - (textLength / 2.0f), ((((float) getHeight()) / 2.0f) - (this.textRect.width() / 2.0f)) - ((float) this.space), this.paint);
            canvas.drawLine(((float) getWidth()) - (textLength / 2.0f), (((float) getHeight()) / 2.0f) + (this.textRect.width() / 2.0f) + ((float) this.space), ((float) getWidth()) - (textLength / 2.0f), rectBottomRight[1], this.paint);
            Paint paint4 = this.textPaint;
            String[] strArr4 = this.sizeTexts;
            paint4.getTextBounds(strArr4[2], 0, strArr4[2].length(), this.textRect);
            canvas.drawLine(rectBottomLeft[0], ((float) getHeight()) - textLength, rectBottomLeft[0], (float) getHeight(), this.paint);
            canvas.drawLine(rectBottomRight[0], ((float) getHeight()) - textLength, rectBottomRight[0], (float) getHeight(), this.paint);
            canvas.drawLine(rectBottomLeft[0], ((float) getHeight()) - (textLength / 2.0f), ((((float) getWidth()) / 2.0f) - (this.textRect.width() / 2.0f)) - ((float) this.space), ((float) getHeight()) - (textLength / 2.0f), this.paint);
            canvas.drawLine((((float) getWidth()) / 2.0f) + (this.textRect.width() / 2.0f) + ((float) this.space), ((float) getHeight()) - (textLength / 2.0f), rectBottomRight[0], ((float) getHeight()) - (textLength / 2.0f), this.paint);
            Paint paint5 = this.textPaint;
            String[] strArr5 = this.sizeTexts;
            paint5.getTextBounds(strArr5[3], 0, strArr5[3].length(), this.textRect);
            canvas.drawLine(0.0f, rectTopLeft[1], textLength, rectTopLeft[1], this.paint);
            canvas.drawLine(0.0f, rectBottomLeft[1], textLength, rectBottomLeft[1], this.paint);
            canvas.drawLine(textLength / 2.0f, rectTopLeft[1], textLength / 2.0f, ((((float) getHeight()) / 2.0f) - (this.textRect.width() / 2.0f)) - ((float) this.space), this.paint);
            canvas.drawLine(textLength / 2.0f, (((float) getHeight()) / 2.0f) + (this.textRect.width() / 2.0f) + ((float) this.space), textLength / 2.0f, rectBottomLeft[1], this.paint);
            // These four lines trace the outline rectangle at the base padding.
            canvas.drawLine(rectTopLeft[0], rectTopLeft[1], rectTopRight[0], rectTopRight[1], this.paint);
            canvas.drawLine(rectTopRight[0], rectTopRight[1], rectBottomRight[0], rectBottomRight[1], this.paint);
            canvas.drawLine(rectBottomRight[0], rectBottomRight[1], rectBottomLeft[0], rectBottomLeft[1], this.paint);
            canvas.drawLine(rectBottomLeft[0], rectBottomLeft[1], rectTopLeft[0], rectTopLeft[1], this.paint);
        }
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public float getBorderPercent() {
        // Returns a fraction, not a percent: a border of 12 with an inner area of 300x400 gives
        // 12/300 = 0.04.
        return this.border / ((float) Math.min(getWidth() - (this.padding * 2), getHeight() - (this.padding * 2)));
    }

    public float getImageShowRatio() {
        // Width over height of the area inside both padding and border; at 400x500 with padding 16
        // and no border this is 368/468.
        return ((((float) (getWidth() - (this.padding * 2))) - (this.border * 2.0f)) * 1.0f) / ((((float) (getHeight() - (this.padding * 2))) - (this.border * 2.0f)) * 1.0f);
    }

    public int getPadding() {
        return this.padding;
    }

    public void setBorder(int percent) {
        // Maps 0..100 linearly onto 0..12dp, so 50 gives half of 12dp in pixels.
        this.border = ((float) percent) * (((float) DisplayUtils.dpToPx(getContext(), 12.0f)) / 100.0f);
        // The real padding is the base padding plus the border, truncated to an int, so children
        // never overlap the stroke.
        int paddingSize = (int) (this.padding + this.border);
        setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        PartialView partialView2 = this.partialView;
        if (partialView2 != null) {
            partialView2.setPaddingOffset((int) this.border);
        }
        invalidate();
    }

    public void setBorderColor(int borderColor2) {
        this.borderColor = borderColor2;
        invalidate();
    }

    /**
     * The argument is returned unchanged; it only receives an offset on the next setBorder call.
     */
    public PartialView setPartialView(PartialView partial) {
        this.partialView = partial;
        return partial;
    }

    public void setSizeTexts(String... text) {
        this.sizeTexts = text;
        invalidate();
    }
}
