/*
 * A round touch button on the selected layer. The edit view places it with setLocation and then
 * draws it and hit-tests touches against it. It forwards touch down, move and up to its
 * IconAction. The button is a white circle with a soft shadow and its icon drawn in the middle.
 */
package model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.lb.library.DisplayUtils;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;

import actions.IconAction;

/**
 * A round button on a corner or edge of the selected layer. position (0..7) says where the edit
 * view puts it; the action does the work when it is touched.
 */
public class CutoutIcon {
    private final Drawable drawable;
    private final int position;
    private final IconAction action;
    private final int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both stay 0 until setLocation is called, so the icon draws at the top-left corner until
     * then.
     */
    private float x, y;

    public CutoutIcon(Context context, int drawableRes, int position, IconAction action) {
        this.drawable = ContextCompat.getDrawable(context, drawableRes);
        this.position = position;
        this.action = action;
        // The radius is 12 dp in pixels, for example 36 at three pixels per dp.
        this.radius = DisplayUtils.dpToPx(context, 12);
        paint.setColor(0xFFFFFFFF);
        paint.setShadowLayer(radius / 4f, 0, 0, 0x40000000);
    }

    public IconAction getAction() {
        return action;
    }

    public int getPosition() {
        return position;
    }

    public void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, radius, paint);
        // Integer math: a radius of 36 gives 24, so the icon fills a 48-pixel square inside the
        // 72-pixel circle.
        int inner = radius * 2 / 3;
        drawable.setBounds((int) x - inner, (int) y - inner, (int) x + inner, (int) y + inner);
        drawable.draw(canvas);
    }

    public boolean hitTest(int touchX, int touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        // 2.25 is 1.5 squared, so touches up to 1.5 radii away count; a radius of 36 accepts up to
        // 54 pixels.
        return dx * dx + dy * dy <= radius * radius * 2.25f;
    }

    public void onTouchDown(CutoutEditView view, MotionEvent event) {
        action.onTouchDown(view, event);
    }

    public void onTouchMove(CutoutEditView view, MotionEvent event) {
        action.onTouchMove(view, event);
    }

    public void onTouchUp(CutoutEditView view, MotionEvent event) {
        action.onTouchUp(view, event);
    }
}
