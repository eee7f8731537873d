/*
 * Draws a pill-shaped bar sitting on the bottom edge of its bounds and centred across them. The
 * bar is never wider than the bounds. Alpha, colour filter and tint all go to the one paint, so
 * each of them changes the bar's whole look.
 */
package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import theme.ThemeColors;

/**
 * Selected-tab indicator: a rounded bar of the given width and height in the accent colour,
 * centred under the tab whatever the bounds TabLayout gives it.
 */
public class TabIndicatorDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int width;
    private final int height;

    public TabIndicatorDrawable(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        paint.setColor(ThemeColors.getHighlightColor());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The bar width is clamped to the bounds, so a width of 40 in bounds 30 wide draws a
        // 30-wide bar rather than spilling sideways.
        float w = Math.min(width, bounds.width());
        float cx = bounds.exactCenterX();
        // With bounds 0..100 and width 40, cx is 50 and the bar spans 30..70, reaching from height
        // above the bottom edge down to it.
        rect.set(cx - w / 2f, bounds.bottom - height, cx + w / 2f, bounds.bottom);
        // A radius of half the height rounds the ends fully.
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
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
    public void setTint(int tintColor) {
        // The tint replaces the paint colour outright, with no tint mode, and invalidateSelf makes
        // the new colour show.
        paint.setColor(tintColor);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because the rounded ends and the bounds around the bar stay unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
