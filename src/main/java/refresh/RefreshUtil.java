package refresh;

import android.app.Activity;
import android.view.View;

/**
 * Redraws a screen after a setting that changes how it looks was switched.
 */
public class RefreshUtil {

    public static void refresh(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.requestLayout();
        decor.invalidate();
    }
}
