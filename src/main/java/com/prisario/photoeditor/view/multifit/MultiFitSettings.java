package com.prisario.photoeditor.view.multifit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.BitmapPixelator;
import com.prisario.photoeditor.utils.color.ColorEntity;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

/**
 * The multi-fit screen's one set of choices, which every picture (MultiFitView) draws by. The
 * background is the photo itself blurred (no background chosen), a colour (Integer), a gradient
 * (ColorEntity), a picture (Bitmap; a picture picked for the blur tab is drawn blurred) or a
 * matte (Shader).
 */
public class MultiFitSettings implements MultiFitConfigure {

    private final Context context;
    private Object background;
    private String imagePath;
    private String imageBgPath;
    private Bitmap blurredImage;
    private int matteRes;
    private int blurProgress = 50;
    private int borderColor = Color.WHITE;
    private int borderSize;
    private int shadowColor = Color.BLACK;
    private int shadowOpacity = 50;
    private int shadowBlur;
    private float scale = 1f;
    private FrameBean.Frame frame;
    private GpuFilter filter;
    private int filterSetPosition;
    private GpuFilter glitchFilter;
    private AdjustFilter adjustFilter;

    public MultiFitSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    // Background

    @Override
    public Object getBackground() {
        return background;
    }

    /** What is drawn: as getBackground, but a picture picked for the blur tab comes blurred. */
    @Override
    public Object getBackgroundObject() {
        return background instanceof Bitmap && imagePath != null && blurredImage != null ? blurredImage : background;
    }

    private void setBg(Object bg) {
        background = bg;
        imagePath = null;
        imageBgPath = null;
        blurredImage = null;
        matteRes = 0;
    }

    /** True when the photos themselves do not make the background (a colour, gradient, picture or matte does). */
    @Override
    public boolean isBackgroundEmpty() {
        return background != null;
    }

    /** A picture from the gallery, blurred by the blur setting. */
    @Override
    public boolean isCustomBackground() {
        return background instanceof Bitmap && imagePath != null;
    }

    @Override
    public boolean isGradientBackground() {
        return background instanceof ColorEntity;
    }

    @Override
    public boolean isImageBackground() {
        return background instanceof Bitmap;
    }

    @Override
    public BgParams getBgParams() {
        BgParams params = new BgParams(background, imagePath, blurProgress, matteRes);
        params.imageBgPath = imageBgPath;
        return params;
    }

    @Override
    public void setBgParams(BgParams params) {
        background = params.background;
        imagePath = params.imagePath;
        imageBgPath = params.imageBgPath;
        matteRes = params.matteRes;
        blurProgress = params.blurLevel;
        blurredImage = isCustomBackground() ? BitmapPixelator.pixelate((Bitmap) background, getBlurLevel() * 25) : null;
    }

    @Override
    public void restoreBgParams(BgParams params) {
        setBgParams(params);
    }

    /** A plain colour; gradient tells a colour standing for a gradient (the callers pass false). */
    @Override
    public void setColor(int color, boolean gradient) {
        setBg(color);
    }

    @Override
    public ColorEntity getGradient() {
        return background instanceof ColorEntity ? (ColorEntity) background : null;
    }

    @Override
    public void setGradient(ColorEntity gradient) {
        setBg(gradient);
    }

    /** The picture picked for the blur tab (its path set first with setImagePath). */
    @Override
    public void setBitmap(Bitmap bitmap) {
        String path = imagePath;
        setBg(bitmap);
        imagePath = path;
        blurredImage = BitmapPixelator.pixelate(bitmap, getBlurLevel() * 25);
    }

    /** A picture of the image groups, drawn as it is. */
    @Override
    public void setImageBg(Bitmap bitmap) {
        setBg(bitmap);
    }

    @Override
    public String getImageBgPath() {
        return imageBgPath;
    }

    @Override
    public void setImageBgPath(String path) {
        this.imageBgPath = path;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setImagePath(String path) {
        this.imagePath = path;
    }

    /** Back to the photos themselves, blurred. */
    @Override
    public void clearImage() {
        setBg(null);
    }

    @Override
    public int getMatteBg() {
        return matteRes;
    }

    /** A drawable repeated over the background. */
    @Override
    public void setMatteBg(int resId) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), resId);
        setBg(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        matteRes = resId;
    }

    /** The blur setting in steps of 25 (0..4): the blur radius is 25 times it. */
    @Override
    public int getBlurLevel() {
        return Math.round(blurProgress / 25f);
    }

    @Override
    public int getBlurProgress() {
        return blurProgress;
    }

    @Override
    public void setBlurProgress(int progress) {
        int level = getBlurLevel();
        blurProgress = progress;
        if (isCustomBackground() && level != getBlurLevel()) {
            blurredImage = BitmapPixelator.pixelate((Bitmap) background, getBlurLevel() * 25);
        }
    }

    /** The background the size of width x height, covered. */
    @Override
    public Matrix getBackgroundMatrix(Bitmap background, int width, int height) {
        float cover = Math.max(width / (float) background.getWidth(), height / (float) background.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(cover, cover);
        matrix.postTranslate((width - background.getWidth() * cover) / 2, (height - background.getHeight() * cover) / 2);
        return matrix;
    }

    /** The photo fitted in width x height times the size setting, inside its border, centred. */
    @Override
    public Matrix getPhotoMatrix(Bitmap photo, int width, int height) {
        float border = getBorderPixels(width, height);
        float fit = Math.min((width * scale - 2 * border) / photo.getWidth(), (height * scale - 2 * border) / photo.getHeight());
        fit = Math.max(fit, 0);
        Matrix matrix = new Matrix();
        matrix.postScale(fit, fit);
        matrix.postTranslate((width - photo.getWidth() * fit) / 2, (height - photo.getHeight() * fit) / 2);
        return matrix;
    }

    // Border: width 0..100, at 100 a tenth of the picture's side.

    @Override
    public int getBorderColor() {
        return borderColor;
    }

    @Override
    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    @Override
    public int getBorderWidth() {
        return borderSize;
    }

    @Override
    public void setBorderSize(int size) {
        this.borderSize = size;
    }

    private float getBorderPixels(int width, int height) {
        return Math.min(width, height) / 10f * borderSize / 100f;
    }

    // Shadow: blur 0..100 (at 100 a tenth of the side), opacity 0..100, colour.

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    @Override
    public int getShadowAlpha() {
        return shadowOpacity * 255 / 100;
    }

    @Override
    public void setShadowOpacity(int opacity) {
        this.shadowOpacity = opacity;
    }

    @Override
    public int getShadowRadius() {
        return shadowBlur;
    }

    @Override
    public void setShadowBlur(int blur) {
        this.shadowBlur = blur;
    }

    /** The photo's size in the picture, 0.2..1 of fitting it whole. */
    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public FrameBean.Frame getFrame() {
        return frame;
    }

    /** A colour frame (its colour) or a picture frame (colour 0) around the picture; null: none. */
    @Override
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    @Override
    public GpuFilter getFilter() {
        return filter;
    }

    @Override
    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    @Override
    public void applyFilter(GpuFilter filter, int filterSetPosition) {
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
    }

    @Override
    public GpuFilter getGlitchFilter() {
        return glitchFilter;
    }

    @Override
    public void applyGlitchFilter(GpuFilter glitchFilter) {
        this.glitchFilter = glitchFilter;
    }

    @Override
    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    @Override
    public void applyAdjustFilter(AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
    }
}
