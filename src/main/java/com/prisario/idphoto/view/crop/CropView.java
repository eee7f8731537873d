package com.prisario.idphoto.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DisplayUtils;

/**
 * Crops a photo to an ID-photo size. A frame of the crop ratio sits in the middle of the view over
 * the photo, which is drawn on the background colour; one finger moves the photo, two fingers
 * zoom it, and the photo can be turned (a fine angle plus quarter turns) and mirrored. The size
 * texts (width and height in the size's unit, then in pixels) show above and below the frame.
 * {@link #getCropResult} gives what lies in the frame at the photo's own resolution.
 */
public class CropView extends View {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final Matrix drawMatrix = new Matrix();
    private final float margin;
    private Bitmap bitmap;
    private int bgColor = Color.WHITE;
    private float cropRatio = 1f;
    private String[] sizeTexts;
    /** Size of a photo pixel on the screen, and the photo centre's offset from the frame centre. */
    private float scale = 1f, offsetX, offsetY;
    private int quarterTurns;
    private float angle;
    private boolean mirror;
    private float lastX, lastY, lastSpan;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        margin = DisplayUtils.dp2px(context, 36f);
        paint.setStrokeWidth(DisplayUtils.dp2px(context, 1.5f));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.dp2px(context, 12f));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        quarterTurns = 0;
        angle = 0;
        mirror = false;
        fit();
    }

    public void setBitmapBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    /** Width / height of the frame. */
    public void setCropRatio(float ratio) {
        cropRatio = ratio > 0 ? ratio : 1f;
        fit();
    }

    public void setSizeTexts(String[] texts) {
        sizeTexts = texts;
        invalidate();
    }

    /** Turns the photo to this fine angle (degrees) on top of its quarter turns. */
    public void rotate(int degrees) {
        angle = degrees;
        invalidate();
    }

    /** A quarter turn clockwise; the fine angle goes back to 0. */
    public void rotateRight() {
        quarterTurns = (quarterTurns + 1) % 4;
        angle = 0;
        fitScale();
        invalidate();
    }

    public void mirror() {
        mirror = !mirror;
        invalidate();
    }

    public boolean isMirror() {
        return mirror;
    }

    /** What lies in the frame, on the background colour, at the photo's resolution. */
    public Bitmap getCropResult() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        int width = Math.max(1, Math.round(frame.width() / scale));
        int height = Math.max(1, Math.round(width / cropRatio));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // the size's colour only shows behind the frame here: the editor lays its own background
        // (the size's colour or the one chosen) under the cut-out, so the crop keeps it clear
        canvas.scale(width / frame.width(), height / frame.height());
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, updateMatrix(), bitmapPaint);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Places the frame and makes the photo cover it, centred. */
    private void fit() {
        float width = getWidth() - 2 * margin, height = getHeight() - 2 * margin;
        if (width > 0 && height > 0) {
            float frameWidth = Math.min(width, height * cropRatio);
            float frameHeight = frameWidth / cropRatio;
            float left = (getWidth() - frameWidth) / 2f, top = (getHeight() - frameHeight) / 2f;
            frame.set(left, top, left + frameWidth, top + frameHeight);
        }
        offsetX = 0;
        offsetY = 0;
        fitScale();
        invalidate();
    }

    private void fitScale() {
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        boolean sideways = quarterTurns % 2 == 1;
        float photoWidth = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float photoHeight = sideways ? bitmap.getWidth() : bitmap.getHeight();
        scale = Math.max(frame.width() / photoWidth, frame.height() / photoHeight);
    }

    private Matrix updateMatrix() {
        drawMatrix.reset();
        drawMatrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        drawMatrix.postScale(mirror ? -scale : scale, scale);
        drawMatrix.postRotate(quarterTurns * 90 + angle);
        drawMatrix.postTranslate(frame.centerX() + offsetX, frame.centerY() + offsetY);
        return drawMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawRect(frame, paint);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, updateMatrix(), bitmapPaint);
        }
        // dim all but the frame
        Path outside = new Path();
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CCW);
        paint.setColor(0x99000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
        if (sizeTexts != null && sizeTexts.length >= 4) {
            float gap = textPaint.getTextSize() / 2f;
            canvas.drawText(sizeTexts[0] + " x " + sizeTexts[1], frame.centerX(), frame.top - gap, textPaint);
            canvas.drawText(sizeTexts[2] + " x " + sizeTexts[3], frame.centerX(), frame.bottom + gap + textPaint.getTextSize(), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        int count = event.getPointerCount();
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int used = skip >= 0 ? count - 1 : count;
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            if (i == skip) {
                continue;
            }
            x += event.getX(i) / used;
            y += event.getY(i) / used;
        }
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                offsetX += x - lastX;
                offsetY += y - lastY;
                if (count > 1 && lastSpan > 0) {
                    scale *= span / lastSpan;
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
