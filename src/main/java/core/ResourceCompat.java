package core;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Colours and drawables from resources, themed by the context. The other names of this helper
 * (ContextCompat, ContextHelper, ContextUtil in this package) extend it.
 */
public class ResourceCompat {

    protected ResourceCompat() {
    }

    public static int getColor(Context context, int colorRes) {
        return androidx.core.content.ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return androidx.core.content.ContextCompat.getDrawable(context, drawableRes);
    }
}
