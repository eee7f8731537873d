/*
 * A concrete slider with two drawing modes chosen by type. DEFAULT draws a flat theme-coloured
 * track, a fill for the current progress and a shadow ring while dragging. Any other type draws
 * the track and the thumb ring with a horizontal gradient and draws no fill. The constructor sets
 * the geometry and colour fields inherited from SeekBar, whose size, touch and thumb logic then
 * call back into the three draw methods. In right-to-left layouts the gradient drawing is mirrored
 * and the fill is measured from the right edge.
 */
package com.prisario.idphoto.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.prisario.idphoto.utils.IDPhotoTypeNames;

import com.lb.library.DisplayUtils;

import theme.ThemeColors;

import graphics.ColorHelper;

public class FilterSeekBar extends SeekBar {

    /**
     * 默认 0
     */
    public static final int DEFAULT = 0;
    /**
     * 渐变 1
     */
    public static final int GRADIENT = 1;
    /**
     * A float copy of the inherited backgroundRect, refreshed on each size change for the
     * rounded-rect calls.
     */
    private final RectF backgroundRectF = new RectF();
    private final RectF progressRectF = new RectF();
    private int backgroundColor;
    private final Paint defaultPaint;
    private final Paint gradientPaint;
    private int progressColor;
    private int thumbShadowColor;
    private int thumbColor;
    /**
     * The gradient stops are kept so the shader can be rebuilt at the new width when the size
     * changes.
     */
    private int[] colors;
    /**
     * 0 is DEFAULT; every other value takes the gradient branches.
     */
    private int type;

    public FilterSeekBar(Context context) {
        this(context, null);
    }

    public FilterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These inherited fields are set here because SeekBar's own constructor leaves them at
        // zero, while its measuring, layout and progress mapping read them.
        this.isDoubleOri = false;
        this.maxProgress = 100;
        this.progress = 50;
        this.progressHeight = DisplayUtils.dpToPx(context, 4.0F);
        this.progressRadius = DisplayUtils.dpToPx(context, 2.0F);
        this.thumbRadius = DisplayUtils.dpToPx(context, 10.0F);
        // The shadow ring is 3dp wider than the thumb, and SeekBar insets the track by this radius
        // on each side.
        this.thumbShadowRadius = this.thumbRadius + DisplayUtils.dpToPx(context, 3.0F);
        this.backgroundColor = ThemeColors.getDividerColor();
        this.progressColor = ThemeColors.getAccentColor();
        this.thumbColor = ThemeColors.getAccentColor();
        this.thumbShadowColor = ColorHelper.withAlpha(this.thumbColor, 0x80);
        this.defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.colors = new int[]{0xFF0000FF, 0xFFFF0000};
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.backgroundRectF.set(this.backgroundRect.left, this.backgroundRect.top, this.backgroundRect.right,
                this.backgroundRect.bottom);
        // The shader spans x 0 to the view width, so it is rebuilt here once the new width is
        // known.
        setGradientColor(this.colors);
    }

    @Override
    public void drawBackground(Canvas canvas) {
        if (this.type == 0) {
            this.defaultPaint.setColor(this.backgroundColor);
            canvas.drawRoundRect(this.backgroundRectF, this.progressRadius, this.progressRadius, this.defaultPaint);
        } else {
            // Mirroring about the view centre flips the gradient, so its first colour sits at the
            // right-hand end, where progress 0 is in right-to-left layouts.
            if (IDPhotoTypeNames.isRtl()) {
                canvas.save();
                canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
                canvas.drawRoundRect(this.backgroundRectF, this.progressRadius, this.progressRadius,
                        this.gradientPaint);
                canvas.restore();
            } else {
                canvas.drawRoundRect(this.backgroundRectF, this.progressRadius, this.progressRadius, this.gradientPaint);
            }
        }
    }

    @Override
    public void drawProgress(Canvas canvas) {
        if (this.type == DEFAULT) {
            this.defaultPaint.setColor(this.progressColor);
            // Double-origin mode fills from the track centre to the thumb. LTR example with track
            // 20 to 220 and max 100: progress 80 fills 120 to 180, and progress 30 fills 80 to
            // 120.
            if (this.isDoubleOri) {
                if (this.progress > 50) {
                    if (IDPhotoTypeNames.isRtl()) {
                        // This is the RTL mirror of the same fill. With the same track, progress
                        // 80 fills right minus 160, which is 60, to the centre at 120.
                        this.progressRectF.set(this.backgroundRect.right - this.progress * 1.0f / this.maxProgress
                                        * this.backgroundRect.width(), this.backgroundRect.top,
                                this.backgroundRect.centerX(), this.backgroundRect.bottom);
                    } else {
                        this.progressRectF.set(this.backgroundRect.centerX(), this.backgroundRect.top,
                                this.backgroundRect.left + this.progress * 1.0f / this.maxProgress
                                        * this.backgroundRect.width(), this.backgroundRect.bottom);
                    }
                } else {
                    if (IDPhotoTypeNames.isRtl()) {
                        this.progressRectF.set(this.backgroundRect.centerX(), this.backgroundRect.top,
                                this.backgroundRect.right - this.progress * 1.0f / this.maxProgress
                                        * this.backgroundRect.width(), this.backgroundRect.bottom);
                    } else {
                        this.progressRectF.set(this.backgroundRect.left + this.progress * 1.0f / this.maxProgress
                                        * this.backgroundRect.width(), this.backgroundRect.top, this.backgroundRect.centerX(),
                                this.backgroundRect.bottom);
                    }
                }
                canvas.drawRect(this.progressRectF, this.defaultPaint);
            } else {
                // Single-origin fill starts at the start edge. Example with track 20 to 220 and
                // max 100: progress 25 fills 20 to 70 in LTR, or 170 to 220 in RTL.
                if (IDPhotoTypeNames.isRtl()) {
                    this.progressRectF.set(this.backgroundRect.right - this.progress * 1.0f / this.maxProgress
                            * this.backgroundRect.width(), this.backgroundRect.top, this.backgroundRect.right,
                            this.backgroundRect.bottom);
                } else {
                    this.progressRectF.set(this.backgroundRect.left, this.backgroundRect.top, this.backgroundRect.left
                            + this.progress * 1.0f / this.maxProgress * this.backgroundRect.width(),
                            this.backgroundRect.bottom);
                }
                canvas.drawRoundRect(this.progressRectF, this.progressRadius, this.progressRadius, this.defaultPaint);
            }
        }
    }

    @Override
    public void drawThumb(Canvas canvas) {
        if (this.type == DEFAULT) {
            // In DEFAULT mode the translucent ring is drawn only while a drag is in progress.
            if (this.isDrag) {
                this.defaultPaint.setColor(this.thumbShadowColor);
                canvas.drawCircle(this.thumbRect.centerX(), this.thumbRect.centerY(), this.thumbShadowRadius,
                        this.defaultPaint);
            }
        } else {
            if (IDPhotoTypeNames.isRtl()) {
                canvas.save();
                canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
                // The ring's x is shifted before the mirror so it lands back on the thumb, given
                // maxProgress 100. Example with view width 240, track 20 to 220 and progress 80:
                // the RTL thumb is at 60, the shift adds 120 to give 180, and mirroring about 120
                // brings it back to 60.
                canvas.drawCircle(this.thumbRect.centerX() + (this.progress - 50) * 2.0f / this.maxProgress
                                * this.backgroundRect.width(), this.thumbRect.centerY(), this.thumbShadowRadius,
                        this.gradientPaint);
                canvas.restore();
            } else {
                canvas.drawCircle(this.thumbRect.centerX(), this.thumbRect.centerY(), this.thumbShadowRadius,
                        this.gradientPaint);
            }
        }
        // The solid thumb is drawn last in every mode, on top of any ring.
        this.defaultPaint.setColor(this.thumbColor);
        canvas.drawCircle(this.thumbRect.centerX(), this.thumbRect.centerY(), this.thumbRadius, this.defaultPaint);
    }

    /**
     * Changing the type only triggers a redraw; the gradient shader is left as it is.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /**
     * Returns a new two-stop array on each call, ready to pass to setGradientColor.
     */
    public int[] getColorTemperatureColors() {
        return new int[]{0xFF4A4CC3, 0xFFFFB900};
    }

    /**
     * Seven stops whose first and last are equal, so the gradient ends on the colour it starts
     * with.
     */
    public int[] getHueColors() {
        return new int[]{
                0xFFFF0000,
                0xFFFFFE00,
                0xFF01FF00,
                0xFF00FDFF,
                0xFF0100FF,
                0xFFFE00FF,
                0xFFFF0000
        };
    }

    /**
     * Stores the stops and builds a shader spanning the current width. A null positions array
     * spaces the stops evenly, and MIRROR tiling repeats the gradient reversed beyond the width.
     * If this is called while the width is 0, onSizeChanged rebuilds the shader from the stored
     * stops.
     */
    public void setGradientColor(int... colors) {
        this.colors = colors;
        LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.MIRROR);
        this.gradientPaint.setShader(linearGradient);
    }

    /**
     * Only the DEFAULT-mode colours follow the theme; the gradient stops are left untouched.
     */
    public void onThemeChanged() {
        this.backgroundColor = ThemeColors.getDividerColor();
        this.progressColor = ThemeColors.getAccentColor();
        this.thumbColor = ThemeColors.getAccentColor();
        this.thumbShadowColor = ColorHelper.withAlpha(this.thumbColor, 0x80);
        invalidate();
    }
}
