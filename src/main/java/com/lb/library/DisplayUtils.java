/*
 * Converts dp and sp to whole pixels with the context's display metrics, rounding to nearest. It
 * also computes the baseline that centres text on a given y. The short alias names all forward to
 * dp2px, sp2px or getTextBaseline.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.TypedValue;

/** Unit conversions (dp/sp to px) and text baseline helpers. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28, where a plain cast would give 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // The sp unit is scaled by the font scaling as well as density, then rounded with the same
        // +0.5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int sp(Context context, float sp) {
        return sp2px(context, sp);
    }

    /** The y to pass to drawText so the text is vertically centred on {@code centerY}. */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative and descent positive, so their mean is the offset from the baseline
        // to the middle of the glyphs. With ascent -30 and descent 10, the baseline is centerY +
        // 10.
        return centerY - (fm.ascent + fm.descent) / 2f;
    }

    public static float getTextBaselineY(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
