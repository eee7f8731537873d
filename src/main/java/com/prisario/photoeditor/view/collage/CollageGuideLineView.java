package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the collage view (same bounds) and, while a photo is moved or zoomed in its cell,
 * draws the cell's centre lines so the photo can be lined up. It never takes touches.
 */
public class CollageGuideLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CollageView collageView;

    public CollageGuideLineView(Context context) {
        this(context, null);
    }

    public CollageGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));
    }

    public void bindCollageView(CollageView collageView) {
        this.collageView = collageView;
        collageView.setGuideLineView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (collageView == null || collageView.getCurrentLayout() == null
                || (collageView.getAction() != CollageAction.MOVE && collageView.getAction() != CollageAction.ZOOM)) {
            return;
        }
        RectF rect = collageView.getCurrentLayout().getRect();
        canvas.save();
        canvas.translate(collageView.getLeft() - getLeft(), collageView.getTop() - getTop());
        canvas.drawLine(rect.centerX(), rect.top, rect.centerX(), rect.bottom, paint);
        canvas.drawLine(rect.left, rect.centerY(), rect.right, rect.centerY(), paint);
        canvas.restore();
    }
}
