/*
 * Draws the chosen background under the collage's child layers and keeps the settings that
 * describe it, so they can be read back one by one or carried together in a BgParams. Each
 * background setter goes through setBg, which clears every side field, and then puts back only its
 * own one. setBlurProgress blurs the kept source picture again without going through setBg. A flag
 * lets it swallow every touch before the child layers see it.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.color.ColorEntity;

/**
 * Holds the collage's layers (photos, frame, drawing, stickers) and draws the background under
 * them. The background (getBgObject) is an Integer colour (white at first; pickerColor when it
 * came from the colour picker), a gradient Drawable, a matte Shader tiled from a drawable, or a
 * Bitmap: a picture from a background group (imagePath) or a blurred photo (blurImagePath,
 * blurred by blurProgress 0..100). Bitmaps fill the view, cropped to its ratio.
 */
public class CollageParentView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * White is the background until a setter or setBgParams replaces it.
     */
    private Object bgObject = Color.WHITE;
    private boolean pickerColor;
    private ColorEntity gradientColorEntity;
    private int shaderDrawableId;
    private String imagePath;
    private Bitmap blurSource;
    private String blurImagePath;
    private int blurProgress;
    private boolean interceptEvent;

    public CollageParentView(Context context) {
        this(context, null);
    }

    public CollageParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getBgObject() {
        return bgObject;
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    /**
     * Clearing all side fields keeps details of an earlier kind of background, such as a
     * gradient's colours, a matte id or a path, from being read back with the new one. Callers
     * therefore set their own field after this call, never before.
     */
    private void setBg(Object bgObject) {
        this.bgObject = bgObject;
        pickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = null;
        blurSource = null;
        blurImagePath = null;
        invalidate();
    }

    public void setColorBg(int color, boolean pickerColor) {
        setBg(color);
        this.pickerColor = pickerColor;
    }

    public void setGradientBg(ColorEntity colorEntity) {
        setBg(new GradientDrawable(colorEntity.getOrientation(), colorEntity.getColors()));
        gradientColorEntity = colorEntity;
    }

    public ColorEntity getGradientColorEntity() {
        return gradientColorEntity;
    }

    public void setShaderBg(int drawableId) {
        Bitmap tile = BitmapFactory.decodeResource(getResources(), drawableId);
        setBg(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        shaderDrawableId = drawableId;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    /** The picture of a background group; its path is set apart with setImagePath. */
    public void setImageBg(Bitmap bitmap) {
        // The path is saved before setBg clears it and put back after, so a path set earlier with
        // setImagePath survives the new bitmap.
        String path = imagePath;
        setBg(bitmap);
        imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setBlurBg(Bitmap source) {
        // The current blurProgress is applied at once. The unblurred source is stored afterwards
        // so later level changes start from the sharp picture, not from one already blurred.
        setBg(blur(source, blurProgress));
        blurSource = source;
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    public void setBlurImagePath(String blurImagePath) {
        this.blurImagePath = blurImagePath;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    public void setBlurProgress(int blurProgress) {
        this.blurProgress = blurProgress;
        // Only a blur background keeps a source; for any other kind the level is just stored for
        // later.
        if (blurSource != null) {
            // Assigned directly rather than through setBg, so the source and the paths stay in
            // place.
            bgObject = blur(blurSource, blurProgress);
            invalidate();
        }
    }

    /**
     * Shrinks the picture by 1 + progress * 0.3 (31 times at 100) and stretches it back with
     * filtering, which smears its detail; 0 leaves it sharp.
     */
    private static Bitmap blur(Bitmap source, int progress) {
        if (progress <= 0) {
            return source;
        }
        float factor = 1 + progress * 0.3f;
        // Example: progress 50 gives factor 16, so a 1600 x 1200 picture becomes 100 x 75 and is
        // stretched back to 1600 x 1200. The floor of 1 keeps a tiny picture from reaching zero
        // pixels, which createScaledBitmap rejects.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() / factor)),
                Math.max(1, (int) (source.getHeight() / factor)), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    public BgParams getBgParams() {
        BgParams params = new BgParams(bgObject, imagePath, blurProgress, shaderDrawableId);
        params.pickerColor = pickerColor;
        params.colorEntity = gradientColorEntity;
        params.blurSource = blurSource;
        params.blurImagePath = blurImagePath;
        return params;
    }

    /**
     * Every field is taken as given, without setBg's clearing, so a saved state comes back whole.
     */
    public void setBgParams(BgParams params) {
        bgObject = params.background;
        imagePath = params.imagePath;
        blurProgress = params.blurLevel;
        shaderDrawableId = params.matteRes;
        pickerColor = params.pickerColor;
        gradientColorEntity = params.colorEntity;
        blurSource = params.blurSource;
        blurImagePath = params.blurImagePath;
        invalidate();
    }

    /** While on, touches stop here and reach none of the layers. */
    public void setInterceptEvent(boolean interceptEvent) {
        this.interceptEvent = interceptEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting sends the rest of the gesture to this view's onTouchEvent, which then
        // consumes it.
        return interceptEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptEvent || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The children are drawn last by super.dispatchDraw, so the background always lies under
        // every layer.
        if (bgObject instanceof Integer) {
            canvas.drawColor((Integer) bgObject);
        } else if (bgObject instanceof Drawable) {
            ((Drawable) bgObject).setBounds(0, 0, w, h);
            ((Drawable) bgObject).draw(canvas);
        } else if (bgObject instanceof Shader) {
            paint.setShader((Shader) bgObject);
            canvas.drawRect(0, 0, w, h, paint);
            // The shader is taken off again so the shared paint draws bitmaps without it.
            paint.setShader(null);
        } else if (bgObject instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) bgObject;
            // Example: a 1000 x 800 view and a 500 x 500 picture give scale max(2, 1.6) = 2. The
            // picture becomes 1000 x 1000 and is shifted up by 100, cropping the same amount from
            // top and bottom.
            float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        super.dispatchDraw(canvas);
    }
}
