/*
 * Draws a window onto another view, used as a loupe while the user drags on RemoveView.
 * setClipRect shifts the source so the region around the finger lands at one edge of this view and
 * clips to that region. setTouching(false) hides the window again. onSizeChanged derives
 * allowTouchRect, the area where touches are accepted, from the view's size less a 16 dp padding
 * on each side.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;

public class PartialView extends View {
    private static final String TAG = "PartialView";

    private Rect viewRect = new Rect();
    private Rect allowTouchRect = new Rect();

    private RectF clipRectF = new RectF();  //裁剪区范围
    private boolean touching = false;       //是否有触屏事件

    private Matrix matrix = new Matrix();
    private int padding;                    //计算裁剪区的padding

    private View sourceView;

    private int lineWidthOffset;

    public PartialView(Context context) {
        this(context, null);
    }

    public PartialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = DisplayUtils.dp(context, 16);
        lineWidthOffset = DisplayUtils.dp(context, 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until setClipRect or setTouching(true) runs and a source view has been
        // set.
        if (touching && sourceView != null) {
            canvas.save();
            canvas.concat(matrix);
            canvas.clipRect(clipRectF);
            // The source draws itself through this canvas, so the shifted, clipped copy appears
            // without any bitmap being made.
            sourceView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getLocalVisibleRect(viewRect);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The screen offset added here is dropped again by offsetTo(0, 0), so allowTouchRect keeps
        // only the inset size, anchored at the origin. Example: a 1080x600 view with 48 px padding
        // gives (0, 0, 984, 504).
        viewRect.offset(location[0], location[1]);
        viewRect.inset(padding, padding);

        allowTouchRect.set(viewRect);
        allowTouchRect.offsetTo(0, 0);
    }

    public boolean outOfBounds(float x, float y) {
        // Coordinates are truncated to int first, and Rect.contains leaves out the right and
        // bottom edges.
        return !allowTouchRect.contains((int) x, (int) y);
    }


    public void setClipRect(boolean fromRight, float left, float top, float right, float bottom) {
        touching = true;
        matrix.reset();
        // When fromRight is true the region's left edge moves to x = 0, so the copy shows on the
        // left. Otherwise its right edge moves to the view's right edge. Its top always moves to y
        // = 0.
        matrix.postTranslate(fromRight ? -left : getWidth() - right, -top);
        //调整clipRect范围
        left = left <= padding ? lineWidthOffset + padding : left;    //控制x最小值
        top = top <= padding ? lineWidthOffset + padding : top;     //控制y最小值
        right = right >= getWidth() - padding ? getWidth() - padding - lineWidthOffset : right;
        // getBottom() - getTop() is the view's height, so bottom is limited the same way right is.
        bottom = bottom >= getBottom() - getTop() - padding ? getBottom() - getTop() - padding - lineWidthOffset : bottom;
        clipRectF.set(left, top, right, bottom);
        invalidate();
    }

    //重新计算可触屏区域
    public void setPaddingOffset(int padding) {
        // The inset, offsetTo and negative inset leave viewRect's size moved to start at
        // (-padding, -padding). Example: width 984 and padding 10 give left -10 and right 974.
        allowTouchRect.set(viewRect);
        allowTouchRect.inset(padding, padding);
        allowTouchRect.offsetTo(0, 0);
        allowTouchRect.inset(-padding, -padding);
    }

    public void setSourceView(View view) {
        this.sourceView = view;
    }

    /**
     * 控制是否显示触屏拉取截图
     */
    public void setTouching(boolean touching) {
        this.touching = touching;
        invalidate();
    }
}
