package com.prisario.photoeditor.view.multifit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.color.ColorEntity;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

/**
 * The multi-fit layout's settings as its menus and its save read and change them: background
 * (colour, gradient, image, matte or the blurred photo), border, shadow and scale. MultiFitSettings
 * implements it; every multi-fit view draws by one shared instance.
 */
public interface MultiFitConfigure {
    Object getBackground();

    Object getBackgroundObject();

    Matrix getBackgroundMatrix(Bitmap background, int width, int height);

    Matrix getPhotoMatrix(Bitmap photo, int width, int height);

    boolean isBackgroundEmpty();

    boolean isCustomBackground();

    boolean isGradientBackground();

    boolean isImageBackground();

    BgParams getBgParams();

    void setBgParams(BgParams params);

    void restoreBgParams(BgParams params);

    void setColor(int color, boolean gradient);

    ColorEntity getGradient();

    void setGradient(ColorEntity gradient);

    void setBitmap(Bitmap bitmap);

    void setImageBg(Bitmap bitmap);

    String getImageBgPath();

    void setImageBgPath(String path);

    String getImagePath();

    void setImagePath(String path);

    void clearImage();

    int getMatteBg();

    void setMatteBg(int resId);

    int getBlurLevel();

    int getBlurProgress();

    void setBlurProgress(int progress);

    int getBorderColor();

    void setBorderColor(int color);

    int getBorderWidth();

    void setBorderSize(int size);

    int getShadowColor();

    void setShadowColor(int color);

    int getShadowAlpha();

    void setShadowOpacity(int opacity);

    int getShadowRadius();

    void setShadowBlur(int blur);

    void setScale(float scale);

    /** The frame around the layout; null for none. */
    FrameBean.Frame getFrame();

    void setFrame(FrameBean.Frame frame);

    /** The filter all photos are drawn through; null for none. */
    GpuFilter getFilter();

    /** The filter set the filter was picked in. */
    int getFilterSetPosition();

    void applyFilter(GpuFilter filter, int filterSetPosition);

    GpuFilter getGlitchFilter();

    void applyGlitchFilter(GpuFilter glitchFilter);

    AdjustFilter getAdjustFilter();

    void applyAdjustFilter(AdjustFilter adjustFilter);
}
