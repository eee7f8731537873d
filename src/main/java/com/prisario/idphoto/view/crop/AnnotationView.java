/*
 * Lays out and draws a photo scaled to fit above a strip of annotation text, with an optional
 * solid or gradient background and a border stroke around the image. onMeasure does all the
 * geometry: it sizes the view to the fitted image plus the strip, then fills the rectangles,
 * matrix, border width and background drawable that onDraw reads. getBitmap renders the same
 * drawing into a new bitmap. updateBitmap runs on a background executor, loads saved text layers
 * from a JSON file and paints them onto a copy of the bitmap before redrawing.
 */
package com.prisario.idphoto.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.prisario.idphoto.entity.ReEditEntity;
import com.prisario.idphoto.entity.TextParamsEntity;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.photoeditor.utils.GradientUtils;
import util.FileHelper;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.DisplayUtils;
import com.lb.library.StreamUtil;

import params.TextParams;
import theme.ThemeColors;
import executor.BackgroundExecutor;
import resource.StringRes;
import util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class AnnotationView extends View {
    private static final String TAG = "AnnotationView";
    /**
     * Area in view pixels that the image fills; set in onMeasure, then shrunk by the full border
     * on each side.
     */
    private final RectF bitmapRectF = new RectF();
    private final Matrix bitmapMatrix = new Matrix();
    private final Paint bitmapPaint;
    private final Paint textPaint;
    private final Paint measurePaint;
    /**
     * Image area inset by half the border, so a stroke of width border stays inside the measured
     * size.
     */
    private final RectF borderRectF = new RectF();
    private Bitmap bitmap;
    private ReEditEntity reEditEntity = null;
    private ColorEntity colorEntity;
    private int bgColor;
    private int borderColor;
    private Drawable bgDrawable;
    private float border;
    private float borderPercent;
    private float halfBorder;
    /**
     * First measured width, kept as the text length limit even after later relayouts.
     */
    private float initViewWidth;
    /**
     * Width-to-height ratio of the last measured layout, used to rescale the strip when the height
     * changes.
     */
    private float initViewRatio;
    /**
     * Share of total view height taken by the text strip, recomputed on every measure.
     */
    private float annotationAreaHeightPercent;
    private float annotationAreaHeight;
    private float initAnnotationAreaHeight;
    private float initTextSize;
    private int textHintColor;
    private final String defaultText;
    private String text = "";
    private boolean hasMeasure;
    /**
     * Text size divided by the first measured width.
     */
    private float annotationSizePercent;
    /**
     * Zero until the first measure; a non-zero value turns on strip and text rescaling in later
     * measures.
     */
    private int lastViewHeight;

    public AnnotationView(Context context) {
        this(context, null);
    }

    public AnnotationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnotationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The strip starts at 24dp, e.g. 72 px at density 3, which gives an initial text size of
        // 43.2 px.
        annotationAreaHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        initAnnotationAreaHeight = annotationAreaHeight;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textHintColor = ThemeColors.getTextHintColor();
        defaultText = context.getResources().getString(StringRes.annotation_default_text);

        initTextSize = annotationAreaHeight * 0.6f;
        textPaint.setTextSize(initTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Copy made before any resize, so isReachMaxLength keeps measuring at the original text
        // size against initViewWidth.
        measurePaint = new Paint(textPaint);
    }

    /**
     * Returns null when there is no bitmap, the view is not laid out, or drawing throws. The
     * height grows by the strip's share of view height, e.g. strip 40 in a 400 px view on an 800
     * px tall bitmap gives 880.
     */
    public Bitmap getBitmap() {
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float scale = annotationAreaHeight / getHeight();
            Bitmap bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), (int) (this.bitmap.getHeight() + scale * this.bitmap.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            try {
                draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return bitmap;
        }
        return null;
    }

    public float getAnnotationSizePercent() {
        return annotationSizePercent;
    }

    public ReEditEntity getReEditEntity() {
        return reEditEntity;
    }

    /**
     * Clears colorEntity, so the next measure drops any gradient drawable and onDraw fills with
     * bgColor.
     */
    public void setBitmap(Bitmap bitmap, int bgColor, int borderColor, float borderRatio) {
        this.bitmap = bitmap;
        this.bgColor = bgColor;
        this.colorEntity = null;
        this.borderColor = borderColor;
        borderPercent = borderRatio;
        requestLayout();
    }

    /**
     * Leaves bgColor unchanged; onMeasure zeroes it once it builds the gradient drawable, so the
     * gradient is what gets drawn.
     */
    public void setBitmap(Bitmap bitmap, ColorEntity colorEntity, int borderColor, float borderRatio) {
        this.bitmap = bitmap;
        this.colorEntity = colorEntity;
        this.borderColor = borderColor;
        borderPercent = borderRatio;
        requestLayout();
    }

    public String getText() {
        return text;
    }

    /**
     * True when appending charSequence to the current text would be wider than the limit. Empty
     * input always returns false. Before the first measure initViewWidth is 0, so the current
     * paint and width are used instead.
     */
    public boolean isReachMaxLength(CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            if (initViewWidth > 0) {
                return measurePaint.measureText(text + charSequence) > initViewWidth;
            } else {
                return textPaint.measureText(text + charSequence) > getWidth();
            }
        }
        return false;
    }

    private void drawText(Canvas canvas, String text, int color) {
        // An empty text falls back to the default text in the theme hint color.
        if (!TextUtils.isEmpty(text)) {
            float textX = getWidth() / 2f;
            // Vertical middle of the strip at the bottom, turned into a baseline so the glyphs
            // centre on it.
            float textY = getHeight() - annotationAreaHeight / 2;
            textY = DisplayUtils.getTextBaselineY(textPaint, textY);
            textPaint.setColor(color);
            canvas.drawText(text, textX, textY, textPaint);
        } else {
            drawText(canvas, defaultText, textHintColor);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // A non-zero bgColor wins over any gradient drawable. The fill covers the inner edge of
        // the stroke (borderRectF inset by another half border), with right and bottom rounded up,
        // so no gap shows under the border.
        if (bgColor != 0) {
            bitmapPaint.setStyle(Paint.Style.FILL);
            bitmapPaint.setColor(bgColor);
            canvas.drawRect((int) (borderRectF.left + halfBorder), (int) (borderRectF.top + halfBorder), (int) Math.ceil(borderRectF.right - halfBorder), (int) Math.ceil(borderRectF.bottom - halfBorder), bitmapPaint);
        } else {
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            }
        }
        // The matrix from onMeasure scales and offsets the bitmap into the inset image area.
        canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
        if (border > 0) {
            bitmapPaint.setStyle(Paint.Style.STROKE);
            bitmapPaint.setStrokeWidth(border);
            bitmapPaint.setColor(borderColor);
            canvas.drawRect(borderRectF, bitmapPaint);
        }
        drawText(canvas, text, Color.BLACK);
    }

    /**
     * Fits the bitmap into the offered size minus the strip, then sets the view to the fitted
     * image plus the strip.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap != null) {
            hasMeasure = false;
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            float bitmapViewRatio = (float) w / h;
            int bitmapW = bitmap.getWidth();
            int bitmapH = bitmap.getHeight();
            float bitmapRatio = (float) bitmapW / bitmapH;
            // On a height change after the first layout, the strip keeps its former share of the
            // height. When the bitmap is wider than the box, width limits the size, so the height
            // is taken as w / initViewRatio.
            if (lastViewHeight != 0 && h != lastViewHeight) {
                if (annotationAreaHeightPercent != 0f && bitmapRatio != 0 && initViewRatio != 0) {
                    if (bitmapRatio > bitmapViewRatio) {
                        annotationAreaHeight = w / initViewRatio * annotationAreaHeightPercent;
                    } else {
                        annotationAreaHeight = h * annotationAreaHeightPercent;
                    }
                }
            }
            // Example: w=300, h=500, strip 72, so bitmapMaxH=428 and imageRatio≈0.70. A 600×800
            // bitmap (ratio 0.75) counts as wider, giving a 300×400 area and a measured size of
            // 300×472.
            float bitmapMaxH = h - annotationAreaHeight;
            float imageRatio = w / bitmapMaxH;
            if (bitmapRatio > imageRatio) {//图片比较宽
                bitmapRectF.set(0, 0, w, w / bitmapRatio);
            } else if (bitmapRatio < imageRatio) {//图片比较高
                bitmapRectF.set(0, 0, bitmapMaxH * bitmapRatio, bitmapMaxH);
            } else {
                bitmapRectF.set(0, 0, w, bitmapMaxH);
            }
            setMeasuredDimension((int) bitmapRectF.width(), (int) (bitmapRectF.height() + annotationAreaHeight));
            hasMeasure = true;
            float drawViewRatio = bitmapRectF.width() / (bitmapRectF.height() + annotationAreaHeight);
            initViewRatio = drawViewRatio;
            // The first measure only records the size percent. Later measures scale the text with
            // the strip, i.e. initTextSize × annotationAreaHeight / initAnnotationAreaHeight.
            if (lastViewHeight == 0) {
                annotationSizePercent = textPaint.getTextSize() / bitmapRectF.width();
            } else {
                textPaint.setTextSize(initTextSize / (initAnnotationAreaHeight / annotationAreaHeight));
            }
            if (initViewWidth == 0) {
                initViewWidth = getMeasuredWidth();
            }
            annotationAreaHeightPercent = annotationAreaHeight / (bitmapRectF.height() + annotationAreaHeight);
            borderRectF.set(bitmapRectF);
            // Example: a ratio of 0.01 on a 300×472 view gives a 3 px border and a 1.5 px half
            // border.
            border = borderPercent * Math.min(getMeasuredHeight(), getMeasuredWidth());
            halfBorder = border / 2f;
            borderRectF.inset(halfBorder, halfBorder);
            bitmapRectF.inset(border, border);
            this.bitmapMatrix.reset();
            // Scales the bitmap height to the inset area's height and centres it horizontally.
            // Continuing the example: area 294×394, scale 0.4925, dx=(294−295.5)/2=−0.75, then
            // shifted by the border.
            float scale = bitmapRectF.height() / bitmapH;
            float dx = (bitmapRectF.width() - bitmapRectF.height() * bitmapRatio) / 2;
            this.bitmapMatrix.postScale(scale, scale);
            this.bitmapMatrix.postTranslate(dx + border, border);
            // Gradient type 0 is linear; any other type is radial with radius equal to the longer
            // image side. The bounds match the solid-fill rectangle.
            if (colorEntity != null) {
                if (colorEntity.getGradientType() == 0) {
                    bgDrawable = GradientUtils.createLinearGradient(colorEntity.getColors(), colorEntity.getOrientation());
                } else {
                    bgDrawable = GradientUtils.createRadialGradient(colorEntity.getColors(), Math.max(bitmapRectF.width(), bitmapRectF.height()));
                }
                bgDrawable.setBounds((int) (borderRectF.left + halfBorder), (int) (borderRectF.top + halfBorder), (int) Math.ceil(borderRectF.right - halfBorder), (int) Math.ceil(borderRectF.bottom - halfBorder));
                bgColor = 0;
            } else {
                bgDrawable = null;
            }
            // Stored after setMeasuredDimension so the next measure can tell whether the height
            // changed.
            lastViewHeight = getMeasuredHeight();
        } else {
            // Without a bitmap the default View sizing applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void onThemeChanged() {
        textHintColor = ThemeColors.getTextHintColor();
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestLayout();
    }

    /**
     * Only redraws; keeping the text within the width is left to callers through isReachMaxLength.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Skipped unless the view has been measured, since the fallback sizes below need getWidth and
     * border. The re-edit file sits in the "ReEdit" directory under the same file name as the
     * photo.
     */
    public void updateBitmap(String idPhotoInfo) {
        BackgroundExecutor.getInstance().execute(() -> {
            if (!TextUtils.isEmpty(idPhotoInfo) && bitmap != null && hasMeasure) {
                String photoName = FileHelper.getFileName(idPhotoInfo, false);
                String reEditInfoPath = CurrentPhotoManager.getInstance().getDirectory("ReEdit").concat(File.separator).concat(photoName);
                if (FileHelper.isFileExists(reEditInfoPath)) {
                    try {
                        // A missing file only prints the stack trace, so any reEditEntity loaded
                        // by an earlier call stays in place.
                        reEditEntity = (ReEditEntity) JsonUtil.fromJson(StreamUtil.readString(new FileInputStream(reEditInfoPath)), ReEditEntity.class);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (reEditEntity != null) {
                        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newBitmap);
                        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
                        float bitmapRatio = (float) bitmapWidth / bitmapHeight;
                        //转换照底板
                        float originalDrawViewWidth;
                        // Falls back to the current image area (view width minus both borders),
                        // with height derived from the bitmap's aspect ratio.
                        if (reEditEntity.getOriginalDrawViewWidth() != 0) {
                            originalDrawViewWidth = reEditEntity.getOriginalDrawViewWidth();
                        } else {
                            originalDrawViewWidth = getWidth() - border * 2;
                        }
                        float originalDrawViewHeight;
                        if (reEditEntity.getOriginalDrawViewHeight() != 0) {
                            originalDrawViewHeight = reEditEntity.getOriginalDrawViewHeight();
                        } else {
                            originalDrawViewHeight = originalDrawViewWidth / bitmapRatio;
                        }
                        // Maps saved layer coordinates to bitmap pixels. Example: a 600×800 bitmap
                        // over a 294×392 saved area gives r1=r2≈2.04. The bitmap is wider than the
                        // area, so min is used, and dx and dy centre the result.
                        float r1 = bitmapWidth / originalDrawViewWidth;
                        float r2 = bitmapHeight / originalDrawViewHeight;
                        final float scale;
                        if (bitmapWidth < originalDrawViewWidth) {
                            scale = Math.max(r1, r2);
                        } else {
                            scale = Math.min(r1, r2);
                        }
                        float dx = (bitmapWidth - originalDrawViewWidth * scale) / 2;
                        float dy = (bitmapHeight - originalDrawViewHeight * scale) / 2;
                        for (TextParamsEntity textParamsEntity : reEditEntity.getTextParamsEntities()) {
                            TextParams textParams = new TextParams(getContext(), 0);
                            textParams.setTextParamsEntity(textParamsEntity);
                            // Copies the layer matrix so the scaling and translation do not change
                            // the layer's own matrix.
                            Matrix matrix = new Matrix(textParams.matrix);
                            matrix.postScale(scale, scale);
                            matrix.postTranslate(dx, dy);
                            textParams.draw(canvas, matrix);
                        }
                        // Same size as before, so only a redraw is needed. postInvalidate is used
                        // because this runs off the UI thread.
                        bitmap = newBitmap;
                        postInvalidate();
                    }
                }

            }

        });
    }
}
