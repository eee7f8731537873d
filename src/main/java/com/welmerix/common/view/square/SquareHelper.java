package com.welmerix.common.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.welmerix.common.StyleableAttrs;

/**
 * Makes a view square when its layout asks for it (attribute square="true"): the measured width
 * sets both sides.
 */
public final class SquareHelper {

    private SquareHelper() {
    }

    /** A measurer when the attributes ask for a square view, else null. */
    public static Measurer obtain(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.SquareView);
        boolean square = array.getBoolean(StyleableAttrs.SquareView_square, false);
        array.recycle();
        return square ? new Measurer() : null;
    }

    public static final class Measurer {
        /** Exact measure specs {width, height} for a view measured at width x height. */
        public int[] measure(int width, int height) {
            int spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            return new int[]{spec, spec};
        }
    }
}
