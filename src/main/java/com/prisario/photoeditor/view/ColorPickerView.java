package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * Eyedropper over a snapshot bitmap: a ring with a crosshair that the finger drags (by relative
 * moves), filled with the colour under its centre. The bitmap is expected to have the view's
 * size. The listener hears every sampled colour and the end of each drag; onColorPickerStart is
 * for whoever opens the picker.
 */
public class ColorPickerView extends View {

    public interface OnColorPickerChangeListener {
        void onColorPickerStart();

        void onColorPicker(int color);

        void onColorPickerEnd();
    }

    /** The listener under the name the fit screen and the draw tool implement. */
    public interface ColorPickerListener extends OnColorPickerChangeListener {
    }

    private final int radius;
    private final int line;
    private final Paint paint;
    private final Point currentPoint = new Point();
    private final Point lastPoint = new Point();
    private Bitmap currentBitmap;
    private int viewWidth;
    private int viewHeight;
    private boolean lightColor;
    private int pickerColor;
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = dp(40);
        line = dp(6);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    /**
     * Centres the picker again and samples there.
     */
    public void reset() {
        pickerColor = Color.TRANSPARENT;
        currentPoint.set(viewWidth / 2, viewHeight / 2);
        sampleColor();
        invalidate();
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
        invalidate();
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    public int getPickerColor() {
        return pickerColor;
    }

    private void clampPoint() {
        currentPoint.x = Math.max(0, Math.min(currentPoint.x, viewWidth - 1));
        currentPoint.y = Math.max(0, Math.min(currentPoint.y, viewHeight - 1));
    }

    private void sampleColor() {
        int color = Color.TRANSPARENT;
        if (currentBitmap != null && !currentBitmap.isRecycled()
                && currentPoint.x >= 0 && currentPoint.y >= 0
                && currentPoint.x < currentBitmap.getWidth() && currentPoint.y < currentBitmap.getHeight()) {
            color = currentBitmap.getPixel(currentPoint.x, currentPoint.y);
        }
        // A fully transparent pixel keeps the last colour.
        if (color != Color.TRANSPARENT) {
            pickerColor = color;
        }
        lightColor = ColorUtils.calculateLuminance(pickerColor) >= 0.5;
        if (listener != null) {
            listener.onColorPicker(pickerColor);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        currentPoint.set(w / 2, h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentBitmap == null) {
            return;
        }
        float x = currentPoint.x;
        float y = currentPoint.y;
        paint.setColor(pickerColor);
        paint.setStrokeWidth(dp(10));
        canvas.drawCircle(x, y, radius - dp(5), paint);
        // A wide outline in one contrast colour, then a thin one in the other, so the ring shows
        // on any background.
        drawOutline(canvas, x, y, lightColor ? Color.WHITE : Color.BLACK, dp(3));
        drawOutline(canvas, x, y, lightColor ? Color.BLACK : Color.WHITE, dp(2));
    }

    private void drawOutline(Canvas canvas, float x, float y, int color, float width) {
        int gap = dp(2);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawCircle(x, y, radius, paint);
        canvas.drawCircle(x, y, radius - dp(10), paint);
        canvas.drawLine(x, y - gap, x, y - line, paint);
        canvas.drawLine(x, y + gap, x, y + line, paint);
        canvas.drawLine(x - gap, y, x - line, y, paint);
        canvas.drawLine(x + gap, y, x + line, y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint.set((int) event.getX(), (int) event.getY());
                sampleColor();
                break;
            case MotionEvent.ACTION_MOVE:
                // The ring moves by the finger's delta, so it never hides under the finger.
                currentPoint.offset((int) event.getX() - lastPoint.x, (int) event.getY() - lastPoint.y);
                lastPoint.set((int) event.getX(), (int) event.getY());
                clampPoint();
                sampleColor();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onColorPickerEnd();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
