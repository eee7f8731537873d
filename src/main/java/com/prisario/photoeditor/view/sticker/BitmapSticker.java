package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bumptech.glide.request.RequestOptions;
import com.welmerix.crop.CropConfig;

import java.util.ArrayDeque;
import java.util.Deque;

import app.filter.FilterManager;
import filter.AdjustFilter;
import gpufilter.FilterTransformation;
import gpufilter.GpuFilter;
import sticker.StickerItem;
import util.MatrixUtil;

/**
 * A photo or decoration placed on the sticker view. Type 0 is an overlay photo, type 1 a
 * decoration. Erasing and brushing back paint a mask (opaque = shown) in the bitmap's own pixels;
 * each stroke can be undone, and a cutout session ends with applyCutout or cancelCutout.
 */
public class BitmapSticker extends StickerItem {
    private final Context context;
    private final int type;
    private Bitmap bitmap;
    private Bitmap mask;
    private Bitmap committedMask;
    private final Deque<Bitmap> undoMasks = new ArrayDeque<>();
    private final Deque<Bitmap> redoMasks = new ArrayDeque<>();
    private final Path erasePath = new Path();
    private Paint erasePaint;
    private float lastEraseX, lastEraseY;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private String path;
    private String cropPath;
    private CropConfig cropConfig;
    private GpuFilter filter;
    private int filterSetPosition;
    private GpuFilter glitchFilter;
    private AdjustFilter adjustFilter;
    private boolean stretchEnabled;
    private float rotateDegree;

    public BitmapSticker(Context context, Bitmap bitmap, String path, int type) {
        this.context = context;
        this.path = path;
        this.type = type;
        // an overlay photo stretches only after its switch is turned on
        stretchEnabled = type != 0;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        setBitmap(bitmap);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getType() {
        return type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A bitmap of another size (after a crop) keeps the erased parts, scaled to the new size.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (mask == null) {
            mask = newMask(bitmap.getWidth(), bitmap.getHeight());
        } else if (mask.getWidth() != bitmap.getWidth() || mask.getHeight() != bitmap.getHeight()) {
            mask = Bitmap.createScaledBitmap(mask, bitmap.getWidth(), bitmap.getHeight(), true);
            committedMask = committedMask != null ? Bitmap.createScaledBitmap(committedMask, bitmap.getWidth(), bitmap.getHeight(), true) : null;
            undoMasks.clear();
            redoMasks.clear();
        }
    }

    private static Bitmap newMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        return mask;
    }

    @Override
    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        canvas.save();
        canvas.concat(getFinalMatrix());
        int layer = canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), null);
        bitmapPaint.setAlpha(getAlpha());
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
        canvas.restore();
    }

    @Override
    public StickerItem copy() {
        BitmapSticker copy = new BitmapSticker(context, bitmap, path, type);
        copy.mask = mask.copy(Bitmap.Config.ARGB_8888, true);
        copy.committedMask = committedMask != null ? committedMask.copy(Bitmap.Config.ARGB_8888, true) : null;
        if (filter != null) {
            copy.setFilter(context, filter, filterSetPosition);
        }
        copy.filterSetPosition = filterSetPosition;
        if (glitchFilter != null) {
            copy.setGlitchFilter(context, glitchFilter);
        }
        if (adjustFilter != null) {
            copy.setAdjustFilter(context, adjustFilter);
        }
        copy.cropPath = cropPath;
        copy.cropConfig = cropConfig;
        copy.stretchEnabled = stretchEnabled;
        return copyStateTo(copy);
    }

    // ---- erase and brush back, in content coordinates ----

    /**
     * The paint's width is in view pixels; it is divided by the sticker's scale so the stroke
     * looks as wide as the finger's circle.
     */
    public void startErase(float x, float y, Paint paint) {
        undoMasks.push(mask.copy(Bitmap.Config.ARGB_8888, true));
        redoMasks.clear();
        erasePaint = new Paint(paint);
        erasePaint.setStrokeWidth(paint.getStrokeWidth() / Math.max(0.01f, MatrixUtil.getScale(getFinalMatrix())));
        erasePath.reset();
        erasePath.moveTo(x, y);
        // a tap alone leaves a dot
        erasePath.lineTo(x + 0.1f, y);
        lastEraseX = x;
        lastEraseY = y;
        new Canvas(mask).drawPath(erasePath, erasePaint);
    }

    public void moveErase(float x, float y) {
        if (erasePaint == null) {
            return;
        }
        erasePath.reset();
        erasePath.moveTo(lastEraseX, lastEraseY);
        erasePath.lineTo(x, y);
        lastEraseX = x;
        lastEraseY = y;
        new Canvas(mask).drawPath(erasePath, erasePaint);
    }

    public void endErase() {
        erasePaint = null;
    }

    public boolean undo() {
        if (undoMasks.isEmpty()) {
            return false;
        }
        redoMasks.push(mask);
        mask = undoMasks.pop();
        return true;
    }

    public boolean redo() {
        if (redoMasks.isEmpty()) {
            return false;
        }
        undoMasks.push(mask);
        mask = redoMasks.pop();
        return true;
    }

    /**
     * Keeps the strokes of the cutout session.
     */
    public void applyCutout() {
        committedMask = mask.copy(Bitmap.Config.ARGB_8888, true);
        undoMasks.clear();
        redoMasks.clear();
    }

    /**
     * Drops the strokes made since the last applyCutout.
     */
    public void cancelCutout() {
        mask = committedMask != null ? committedMask.copy(Bitmap.Config.ARGB_8888, true) : newMask(bitmap.getWidth(), bitmap.getHeight());
        undoMasks.clear();
        redoMasks.clear();
    }

    // ---- rotation from the size panel's dial ----

    /**
     * The dial shows degrees turned since the sticker was selected; the step from the last value
     * is applied about the sticker's centre.
     */
    public void setRotateDegree(float degree) {
        android.graphics.PointF center = getMappedCenterPoint();
        getMatrix().postRotate(degree - rotateDegree, center.x, center.y);
        rotateDegree = degree;
    }

    /**
     * The dial restarts from 0 for the next selection.
     */
    public void commitRotation() {
        rotateDegree = 0;
    }

    // ---- source, crop and filters ----

    public String getSourcePath() {
        return path;
    }

    public String getImagePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The picture the sticker reloads from: the cropped copy when there is one.
     */
    public String getSource() {
        return cropPath != null ? cropPath : path;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    /**
     * Options for reloading the source: the picture is drawn through the sticker's filter, glitch
     * and adjustments, in that order (none set: as it is).
     */
    public RequestOptions getRequestOption() {
        if (filter == null && glitchFilter == null && adjustFilter == null) {
            return new RequestOptions();
        }
        return new RequestOptions().transform(new FilterTransformation(context, filter, glitchFilter, adjustFilter));
    }

    public GpuFilter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    /** The sticker keeps its own copy of a filter chosen from a list (the list's one stays as it is). */
    public void setFilter(Context context, GpuFilter filter, int position) {
        this.filter = FilterManager.updateOrCreateFilter(this.filter, filter, context);
        this.filterSetPosition = position;
    }

    public GpuFilter getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(Context context, GpuFilter filter) {
        this.glitchFilter = FilterManager.updateOrCreateGlitchFilter(this.glitchFilter, filter, context);
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(Context context, AdjustFilter filter) {
        this.adjustFilter = (AdjustFilter) FilterManager.mergeFilters(this.adjustFilter, filter, context);
    }

    /**
     * The adjust page keeps its filter here; null until one was set.
     */
    public Object getTag() {
        return adjustFilter;
    }

    public boolean isStretchEnabled() {
        return stretchEnabled;
    }

    public void setStretchEnabled(boolean stretchEnabled) {
        this.stretchEnabled = stretchEnabled;
    }
}
