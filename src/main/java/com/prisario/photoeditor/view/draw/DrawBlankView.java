package com.prisario.photoeditor.view.draw;

import util.BitmapUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import pen.DrawPen;

/**
 * A clear layer the finger draws on with the current pen. After each stroke the layer is saved
 * to a cache file and pushed on DrawStackManager; setCacheFilePath shows a saved layer again
 * (null: the layer as it was last kept with saveCacheBitmap, at first empty).
 */
public class DrawBlankView extends View {
    protected Bitmap layer;
    private Bitmap keptLayer;
    private Canvas layerCanvas;
    /** Layer pixels to view pixels. */
    protected final Matrix layerMatrix = new Matrix();
    private final Matrix viewToLayer = new Matrix();
    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private DrawPen pen;
    private DrawConfigure drawConfigure = new DrawConfigure();
    private boolean drawEnable = true;
    private int cacheIndex;
    private boolean viewSized;

    public DrawBlankView(Context context) {
        this(context, null);
    }

    public DrawBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawPen getPen() {
        return pen;
    }

    public void setPen(DrawPen pen) {
        this.pen = pen;
    }

    public DrawConfigure getDrawConfigure() {
        return drawConfigure;
    }

    public void setDrawConfigure(DrawConfigure drawConfigure) {
        this.drawConfigure = drawConfigure;
    }

    public void setDrawEnable(boolean drawEnable) {
        this.drawEnable = drawEnable;
    }

    /**
     * Layer size and placement; the blank view draws at its own size.
     */
    protected void createLayer(int width, int height) {
        layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        layerMatrix.reset();
        keptLayer = null;
        viewSized = false;
    }

    protected void setLayerMatrix(Matrix matrix) {
        layerMatrix.set(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A layer of the view's own size follows the view (a collage or freestyle picture is
        // sized after it is laid out): what is drawn is stretched onto the new layer.
        if (w > 0 && h > 0 && (layer == null || viewSized && (layer.getWidth() != w || layer.getHeight() != h))) {
            Bitmap old = layer;
            createLayer(w, h);
            if (old != null) {
                layerCanvas.drawBitmap(old, null, new android.graphics.Rect(0, 0, w, h), layerPaint);
            }
            viewSized = true;
        }
    }

    private float scale() {
        float[] v = {1, 0};
        viewToLayer.mapVectors(v);
        return (float) Math.hypot(v[0], v[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnable || pen == null || layer == null) {
            return false;
        }
        layerMatrix.invert(viewToLayer);
        float[] p = {event.getX(), event.getY()};
        viewToLayer.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pen.touchDown(p[0], p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                pen.touchMove(p[0], p[1]);
                break;
            case MotionEvent.ACTION_UP:
                pen.touchUp(p[0], p[1]);
                pen.draw(layerCanvas, drawConfigure, scale());
                pen.reset();
                pushLayer();
                break;
            case MotionEvent.ACTION_CANCEL:
                pen.reset();
                break;
            default:
                break;
        }
        if (pen.isDrawnLive() && pen.isDrawing()) {
            pen.draw(layerCanvas, drawConfigure, scale());
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer == null) {
            return;
        }
        canvas.save();
        canvas.concat(layerMatrix);
        canvas.drawBitmap(layer, 0, 0, layerPaint);
        if (pen != null && pen.isDrawing() && !pen.isDrawnLive()) {
            pen.draw(canvas, drawConfigure, scale());
        }
        canvas.restore();
    }

    private void pushLayer() {
        File file = new File(getContext().getCacheDir(), "draw/" + System.identityHashCode(this) + "_" + (cacheIndex++) + ".png");
        if (BitmapUtil.save(layer, file.getAbsolutePath())) {
            DrawStackManager.getInstance().push(file.getAbsolutePath());
        }
    }

    /**
     * Shows the layer saved at path; null shows the kept layer.
     */
    public void setCacheFilePath(String path) {
        if (layer == null) {
            return;
        }
        layer.eraseColor(0);
        Bitmap saved = path != null ? BitmapFactory.decodeFile(path) : keptLayer;
        if (saved != null) {
            layerCanvas.drawBitmap(saved, 0, 0, null);
        }
        invalidate();
    }

    /**
     * Keeps the layer as it is now: undoing past the first later stroke, or cancelling, comes
     * back to it.
     */
    public void saveCacheBitmap() {
        if (layer != null) {
            keptLayer = layer.copy(Bitmap.Config.ARGB_8888, false);
        }
    }
}
