package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the freestyle view (same bounds) and, while an item is moved or zoomed, draws the
 * view's centre lines, the one the item's centre is on (within 1% of the view) in full colour, so
 * the item can be centred. It never takes touches.
 */
public class FreestyleGuideLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FreeStyleView freeStyleView;

    public FreestyleGuideLineView(Context context) {
        this(context, null);
    }

    public FreestyleGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));
    }

    public void bindFreestyleView(FreeStyleView freeStyleView) {
        this.freeStyleView = freeStyleView;
        freeStyleView.setGuideLineView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (freeStyleView == null || freeStyleView.getCurrentLayout() == null
                || (freeStyleView.getAction() != FreestyleAction.MOVE && freeStyleView.getAction() != FreestyleAction.ZOOM)) {
            return;
        }
        FreestyleTouchTarget target = freeStyleView.getCurrentLayout();
        float w = freeStyleView.getWidth(), h = freeStyleView.getHeight();
        canvas.save();
        canvas.translate(freeStyleView.getLeft() - getLeft(), freeStyleView.getTop() - getTop());
        paint.setColor(Math.abs(target.getCenterX() - w / 2) < w / 100 ? Color.YELLOW : 0x88FFFFFF);
        canvas.drawLine(w / 2, 0, w / 2, h, paint);
        paint.setColor(Math.abs(target.getCenterY() - h / 2) < h / 100 ? Color.YELLOW : 0x88FFFFFF);
        canvas.drawLine(0, h / 2, w, h / 2, paint);
        canvas.restore();
    }
}
