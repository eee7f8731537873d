package editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.lb.library.DisplayUtils;
import com.prisario.idphoto.view.cutout.editor.CutoutEditView;

/**
 * A handle drawn on the selected layer of the edit view (delete, copy, zoom, ...): a 24dp icon
 * centred on its position, which the view sets by the handle's type (0-3 edge midpoints, 4-7
 * corners). Touches on it go to its handler; the extra padding widens the touch area.
 */
public class ParamsIcon {

    /** What a handle does with the touches it gets. */
    public interface Handler {
        default void onTouchDown(CutoutEditView view, MotionEvent event) {
        }

        default void onTouchMove(CutoutEditView view, MotionEvent event) {
        }

        default void onTouchUp(CutoutEditView view, MotionEvent event) {
        }
    }

    private final Drawable drawable;
    private final int type;
    private final Handler handler;
    private final int radius;
    private final int touchPadding;
    private float x, y;

    public ParamsIcon(Context context, int drawableRes, int type, Handler handler) {
        this(context, drawableRes, type, handler, 0);
    }

    public ParamsIcon(Context context, int drawableRes, int type, Handler handler, int touchPadding) {
        this.drawable = ContextCompat.getDrawable(context, drawableRes);
        this.type = type;
        this.handler = handler;
        this.radius = DisplayUtils.dp2px(context, 12);
        this.touchPadding = touchPadding;
    }

    public int getType() {
        return type;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
            drawable.draw(canvas);
        }
    }

    public boolean containsPoint(int px, int py) {
        int r = radius + touchPadding;
        return px >= x - r && px <= x + r && py >= y - r && py <= y + r;
    }

    public void onTouchDown(CutoutEditView view, MotionEvent event) {
        handler.onTouchDown(view, event);
    }

    public void onTouchMove(CutoutEditView view, MotionEvent event) {
        handler.onTouchMove(view, event);
    }

    public void onTouchUp(CutoutEditView view, MotionEvent event) {
        handler.onTouchUp(view, event);
    }
}
