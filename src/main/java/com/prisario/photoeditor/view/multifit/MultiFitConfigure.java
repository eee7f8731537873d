package com.prisario.photoeditor.view.multifit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.color.ColorEntity;

/**
 * The multi-fit layout's settings as its menus and its save read and change them: background
 * (colour, gradient, image, matte or the blurred photo), border, shadow and scale. The multi-fit
 * view implements it.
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

    void setBgBitmap(Bitmap bitmap);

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
}
