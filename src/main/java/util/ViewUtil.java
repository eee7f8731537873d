package util;

import android.graphics.Bitmap;
import android.view.View;

/**
 * View snapshots.
 */
public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * The view drawn into a new ARGB bitmap of its current size; null before it is laid out.
     */
    public static Bitmap getViewBitmap(View view) {
        return com.lb.library.ViewUtil.getViewBitmap(view);
    }
}
