/*
 * Sets a tint colour on the given drawable through DrawableCompat and does nothing when the
 * drawable is null.
 */
package drawable;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a drawable in place.
 */
public class DrawableTint {
    public static void setTint(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(drawable, color);
        }
    }
}
