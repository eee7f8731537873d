/*
 * Custom view that previews a single cutout shape. setShapeEntity builds the shape's 100-unit
 * outline once and keeps it. onDraw scales that stored path into the padded area, less an 8 dp
 * margin, keeping its aspect ratio and centring it. Setting a new shape or colour invalidates the
 * view so the next draw uses it.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one shape's outline filled with the shape colour, fitted inside the padded view.
 */
public class ShapeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * The outline is kept next to its entity so onDraw never rebuilds it; setShapeEntity keeps the
     * two in step, and null clears both.
     */
    private ShapeEntity shapeEntity;
    private Path shapePath;

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public ShapeEntity getShapeEntity() {
        return shapeEntity;
    }

    public void setShapeEntity(ShapeEntity shapeEntity) {
        this.shapeEntity = shapeEntity;
        this.shapePath = shapeEntity == null ? null : shapeEntity.createPath();
        invalidate();
    }

    public void setShapeColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shapePath == null) {
            return;
        }
        // 8 dp in pixels; at density 3 the margin is 24 px on each side.
        float inset = 8 * getResources().getDisplayMetrics().density;
        RectF dst = new RectF(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // When padding and margin leave an empty or inverted rectangle, nothing is drawn.
        if (dst.width() <= 0 || dst.height() <= 0) {
            return;
        }
        // CENTER scales evenly by the smaller ratio and centres the result. A 200 by 100 target
        // draws the box at 100 by 100, with 50 spare on each side.
        matrix.setRectToRect(new RectF(0, 0, 100, 100), dst, Matrix.ScaleToFit.CENTER);
        Path path = new Path();
        // The transform writes into a new path, so the stored outline keeps its 100-unit
        // coordinates for later draws.
        shapePath.transform(matrix, path);
        canvas.drawPath(path, paint);
    }
}
