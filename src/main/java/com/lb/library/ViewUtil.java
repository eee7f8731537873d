/*
 * Null-tolerant helpers that act on Views: most setters skip a null view, and the many selection
 * and visibility aliases delegate to setSelected and setGone. doOnLayout defers an action until
 * the view has been laid out, using a one-shot global layout listener. getViewBitmap draws the
 * view into a new bitmap of its current size. Drawable and colour-list creation is handed to
 * DrawableUtil.
 */
package com.lb.library;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/** Small view helpers: visibility, selection, backgrounds, layout callbacks, snapshots. */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hiding here means GONE, so the view gives up its layout space; setInvisible keeps the space.
     */
    public static void setHidden(View view, boolean hidden) {
        setGone(view, hidden);
    }

    public static void setInvisible(View view, boolean invisible) {
        if (view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public static void setSelectedState(View view, boolean selected) {
        setSelected(view, selected);
    }

    public static void setSelectState(View view, boolean selected) {
        setSelected(view, selected);
    }

    public static void updateSelectState(View view, boolean selected) {
        setSelected(view, selected);
    }

    public static void setViewSelected(View view, boolean selected) {
        setSelected(view, selected);
    }

    /** Enables or disables the view and, for a group, all views inside it. */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses depth-first, so nested groups at any depth get the same enabled state as
            // the root.
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static Drawable createStateBackground(Drawable normal, Drawable selected, Drawable disabled) {
        return DrawableUtil.createSelector(normal, selected, disabled);
    }

    public static ColorStateList createTextColorState(int normalColor, int selectedColor) {
        return DrawableUtil.createColorStateList(normalColor, selectedColor);
    }

    /** Runs the action once the view has a size: now if it is laid out, else after its next layout. */
    public static void doOnLayout(final View view, final Runnable action) {
        // isLayoutRequested catches a view that was laid out once but has a layout pending, whose
        // size may still change.
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so the action runs once even though global layout
                // fires on every layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    public static void postOnLayout(View view, Runnable action) {
        doOnLayout(view, action);
    }

    /** A snapshot of what the view draws, at its current size; null if it has no size yet. */
    public static Bitmap getViewBitmap(View view) {
        // A view that has not been measured yet has width or height 0, and Bitmap.createBitmap
        // throws on a size of 0; returning null avoids that.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the scroll offset places the currently visible region of a scrolled view at
        // the bitmap's origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }
}
