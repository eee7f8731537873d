/*
 * Renders the fit tool's picture: a background filling the view, then the photo scaled to fit and
 * moved by touch, with an optional blurred shadow under it and a colour stroke around it. Each
 * background setter goes through setBg, which stores the object and clears the colour-picker flag,
 * the gradient and the matte id, so a setter restores its own value after that call. onDraw and
 * createBitmap share draw, which always lays out by the view's current width and height.
 * createBitmap renders at other sizes by scaling the canvas. The image paths and the border-colour
 * flags are stored for callers and do not change the drawing.
 */
package com.prisario.photoeditor.view.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.color.ColorEntity;

/**
 * The fit tool's canvas: the photo fitted inside the view (whose size has the chosen ratio) over
 * a background, with an optional shadow and colour border. The background is one of a colour
 * (Integer), a gradient (ColorEntity), a matte (Shader), or a picture or blurred picture
 * (Bitmap), see {@link #getBgObject()}. One finger moves the photo and two fingers zoom it.
 */
public class FitView extends View {

    public interface OnZoomListener {
        void onZoom(float scale);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fed every touch in onTouchEvent; each scale step multiplies scale by the step's factor and
     * reports the result to the zoom listener.
     */
    private final ScaleGestureDetector scaleDetector;
    private OnZoomListener onZoomListener;

    private Bitmap originalBitmap;
    /** Photo size relative to fitting inside the view, and its move from the centre. */
    private float scale = 1f;
    /**
     * Offsets are in view pixels, added after the fit in draw; createBitmap's canvas scale
     * enlarges them along with everything else.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Position of the finger that moves the photo, taken at the last down, pointer-up or move.
     */
    private float lastX;
    private float lastY;

    /**
     * The runtime type picks the branch in drawBackground; any other value, null included, draws
     * no background.
     */
    private Object bgObject = Color.WHITE;
    private boolean pickerColor;
    private ColorEntity gradientColorEntity;
    private int shaderDrawableId;
    private String imagePath;
    private Bitmap blurSource;
    private String blurImagePath;
    private int blurProgress;

    /**
     * 1 draws the colour stroke in draw; any other value draws none here.
     */
    private int borderType = 1;
    private int borderColor;
    private boolean pickerBorderColor;
    private boolean paletteBorderColor;
    /**
     * Percent of the widest stroke, which is a tenth of the shorter side.
     */
    private int borderWidthProgress = 10;

    private int shadowSize;
    private int shadowOpacity = 50;
    private int shadowColor = Color.BLACK;

    public FitView(Context context) {
        this(context, null);
    }

    public FitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The blur mask of the shadow is drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        borderPaint.setStyle(Paint.Style.STROKE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // setScale floors the value at 0.05, and the listener gets the value after that
                // floor.
                setScale(scale * detector.getScaleFactor());
                if (onZoomListener != null) {
                    onZoomListener.onZoom(scale);
                }
                return true;
            }
        });
    }

    /** reset puts the photo back in the middle at its fitted size. */
    public void setOriginalBitmap(Bitmap bitmap, boolean reset) {
        this.originalBitmap = bitmap;
        // Without reset the photo keeps its zoom and offsets, so a new bitmap takes the old
        // placement.
        if (reset) {
            scale = 1f;
            offsetX = 0;
            offsetY = 0;
            if (onZoomListener != null) {
                onZoomListener.onZoom(scale);
            }
        }
        invalidate();
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    public float getCurrentScale() {
        return scale;
    }

    public void setScale(float scale) {
        // The 0.05 floor keeps the photo at a visible size; nothing caps it from above.
        this.scale = Math.max(0.05f, scale);
        invalidate();
    }

    // Background

    public Object getBgObject() {
        return bgObject;
    }

    private void setBg(Object bg) {
        // The image paths, blur level and blur source are not cleared here, so they survive a
        // background change.
        bgObject = bg;
        pickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        invalidate();
    }

    public void setColorBg(int color, boolean pickerColor) {
        setBg(color);
        this.pickerColor = pickerColor;
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    public void setGradientBg(ColorEntity colorEntity) {
        setBg(colorEntity);
        gradientColorEntity = colorEntity;
    }

    public ColorEntity getGradientColorEntity() {
        return gradientColorEntity;
    }

    /** A drawable resource repeated over the background. */
    public void setShaderBg(int drawableId) {
        // The resource is decoded on each call, and the repeat starts at the canvas origin because
        // the shader has no matrix of its own.
        Bitmap tile = BitmapFactory.decodeResource(getResources(), drawableId);
        setBg(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        shaderDrawableId = drawableId;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    /** A picture covering the background. */
    public void setBitmapBg(Bitmap bitmap) {
        setBg(bitmap);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    /** The picture to blur for the background, blurred by the current progress. */
    public void setBlurBg(Bitmap bitmap) {
        // The unblurred source is kept so setBlurProgress can blur it again at a new level; each
        // blur makes a new scaled bitmap.
        blurSource = bitmap;
        setBg(blur(bitmap, blurProgress));
    }

    public void setBlurProgress(int progress) {
        blurProgress = progress;
        // Once a blur picture exists, this switches the background back to it even if another
        // background is shown; before that only the level is stored, for the next setBlurBg.
        if (blurSource != null) {
            setBg(blur(blurSource, progress));
        }
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    public void setBlurImagePath(String blurImagePath) {
        this.blurImagePath = blurImagePath;
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    /** The picture shrunk by (2 * progress + 1) each way; drawn back at full size it is blurred. */
    private static Bitmap blur(Bitmap bitmap, int progress) {
        if (bitmap == null || progress <= 0) {
            return bitmap;
        }
        // Example: progress 3 gives factor 7, so a 1400x700 picture becomes 200x100, and filtering
        // stretches it back over the view. Each side stays at least 1 pixel.
        int factor = progress * 2 + 1;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor), Math.max(1, bitmap.getHeight() / factor), true);
    }

    public BgParams getBgParams() {
        return new BgParams(bgObject, imagePath, blurProgress, shaderDrawableId);
    }

    public void setBgParams(BgParams params) {
        // Does not touch blurSource, so a later setBlurProgress blurs whatever picture setBlurBg
        // last gave.
        setBg(params.background);
        gradientColorEntity = params.background instanceof ColorEntity ? (ColorEntity) params.background : null;
        shaderDrawableId = params.matteRes;
        imagePath = params.imagePath;
        blurProgress = params.blurLevel;
    }

    // Border: type 1 a colour line around the photo, type 2 an image border baked into the photo.

    public int getBorderType() {
        return borderType;
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public boolean isPickerBorderColor() {
        return pickerBorderColor;
    }

    public void setPickerBorderColor(boolean pickerBorderColor) {
        this.pickerBorderColor = pickerBorderColor;
    }

    public boolean isPaletteBorderColor() {
        return paletteBorderColor;
    }

    public void setPaletteBorderColor(boolean paletteBorderColor) {
        this.paletteBorderColor = paletteBorderColor;
    }

    public int getBorderWidthProgress() {
        return borderWidthProgress;
    }

    public void setBorderWidthProgress(int borderWidthProgress) {
        this.borderWidthProgress = borderWidthProgress;
        invalidate();
    }

    // Shadow behind the photo: blur size, opacity in percent and colour.

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
        invalidate();
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
        invalidate();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // When pointer 0 lifts, tracking moves to pointer 1, otherwise it stays on pointer 0,
            // so the finger still down goes on moving the photo without a jump.
            int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        draw(canvas, getWidth(), getHeight());
    }

    /** The picture as shown, scale times the view's size, at width x height. */
    public Bitmap createBitmap(float scale, int width, int height) {
        // For the drawing to fill the bitmap exactly, width and height must equal the view's size
        // times scale, e.g. a 540x540 view at scale 2 into 1080x1080.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale, scale);
        draw(canvas, getWidth(), getHeight());
        return result;
    }

    private void draw(Canvas canvas, float w, float h) {
        // Before layout the view has no size, so nothing is drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        drawBackground(canvas, w, h);
        if (originalBitmap == null) {
            return;
        }
        // Fit scale times the zoom. Example: a 4000x3000 photo in a 1000x1000 view at zoom 1 gives
        // fit 0.25 and a 1000x750 rect at left 0, top 125, before the offsets are added.
        float fit = Math.min(w / originalBitmap.getWidth(), h / originalBitmap.getHeight()) * scale;
        float pw = originalBitmap.getWidth() * fit;
        float ph = originalBitmap.getHeight() * fit;
        float left = (w - pw) / 2 + offsetX;
        float top = (h - ph) / 2 + offsetY;
        RectF photo = new RectF(left, top, left + pw, top + ph);
        // The shadow is the photo's rect drawn blurred under the photo, so only the blur beyond
        // the edges shows. Opacity is a percent: 50 gives alpha 127, and setAlpha replaces the
        // colour's own alpha.
        if (shadowSize > 0 && shadowOpacity > 0) {
            shadowPaint.setColor(shadowColor);
            shadowPaint.setAlpha(shadowOpacity * 255 / 100);
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.NORMAL));
            canvas.drawRect(photo, shadowPaint);
        }
        canvas.drawBitmap(originalBitmap, null, photo, paint);
        // A borderColor of 0 is fully transparent and counts as no border.
        if (borderType == 1 && borderColor != 0 && borderWidthProgress > 0) {
            // Progress 100 is a line a tenth of the shorter side wide, around the photo.
            float width = Math.min(w, h) / 10f * borderWidthProgress / 100f;
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(width);
            // Growing the rect by half the stroke puts the whole stroke outside the photo instead
            // of half over it.
            photo.inset(-width / 2, -width / 2);
            canvas.drawRect(photo, borderPaint);
        }
    }

    private void drawBackground(Canvas canvas, float w, float h) {
        // Clearing the shader first keeps a gradient or matte from an earlier draw out of the
        // Bitmap branch, which draws with the same paint.
        bgPaint.setShader(null);
        if (bgObject instanceof Integer) {
            canvas.drawColor((Integer) bgObject);
        } else if (bgObject instanceof ColorEntity) {
            // The gradient shader is built from the current width and height on each draw.
            bgPaint.setShader(((ColorEntity) bgObject).createShader(w, h));
            canvas.drawRect(0, 0, w, h, bgPaint);
        } else if (bgObject instanceof Shader) {
            bgPaint.setShader((Shader) bgObject);
            canvas.drawRect(0, 0, w, h, bgPaint);
        } else if (bgObject instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) bgObject;
            // Example: a 200x100 blurred picture in a 300x300 view gives cover 3 and a 100x100
            // source at left 50, top 0, stretched over the whole view.
            float cover = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
            int srcW = Math.round(w / cover);
            int srcH = Math.round(h / cover);
            int left = (bitmap.getWidth() - srcW) / 2;
            int top = (bitmap.getHeight() - srcH) / 2;
            canvas.drawBitmap(bitmap, new Rect(left, top, left + srcW, top + srcH), new RectF(0, 0, w, h), bgPaint);
        }
    }
}
