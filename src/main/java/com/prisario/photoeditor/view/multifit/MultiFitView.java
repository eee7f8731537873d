/*
 * Paints one multi-fit picture in layers: the background, then the photo's shadow, then its
 * border, then the photo, then the frame. Every size and colour comes from the MultiFitConfigure,
 * read again on each draw. Until setMultiFitConfigure is called, that is a MultiFitSettings built
 * from the context. The setters only store values, so refreshView must follow them before the
 * change shows. The frame drawable is cached and reloaded only when the configure returns a
 * different frame object.
 */
package com.prisario.photoeditor.view.multifit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.color.ColorEntity;

import com.prisario.photoeditor.view.editor.frame.FrameHelper;

/**
 * One multi-fit picture: a photo fitted in the view (scaled by the size setting) with its border
 * and shadow, over the background, under the frame, all as the MultiFitConfigure it is given
 * says (the screen's one set of choices, shared by all pictures).
 */
public class MultiFitView extends View {

    /**
     * Paints are reused across draws instead of being built in onDraw; each draw sets the colour,
     * alpha, shader or mask filter it needs before use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by the photo border and the colour frame; both set its colour and stroke width just
     * before drawing, so neither sees the other's values.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private MultiFitConfigure configure;
    private Bitmap imageBitmap;
    private Bitmap bgBitmap;
    /**
     * Frame seen on the last draw, compared by reference in drawFrame to decide whether
     * frameDrawable must be reloaded.
     */
    private FrameBean.Frame frame;
    private Drawable frameDrawable;

    public MultiFitView(Context context) {
        this(context, null);
    }

    public MultiFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The blur mask of the shadow is drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        borderPaint.setStyle(Paint.Style.STROKE);
        configure = new MultiFitSettings(context);
    }

    /** The settings this picture follows. */
    public void setMultiFitConfigure(MultiFitConfigure configure) {
        this.configure = configure;
    }

    /** The photo of this picture. */
    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /** The photo blurred: the background while no other is chosen. */
    public void setBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
    }

    /**
     * The setters above do not invalidate, so call this after them to get a redraw.
     */
    public void refreshView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, and the border, shadow and frame sizes, all derived from
        // the shorter side, would be 0 as well.
        if (width <= 0 || height <= 0) {
            return;
        }
        drawBackground(canvas, width, height);
        if (imageBitmap != null) {
            Matrix matrix = configure.getPhotoMatrix(imageBitmap, width, height);
            RectF photo = new RectF(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            // The photo rectangle is now in view pixels, after the configure's fit and scale.
            matrix.mapRect(photo);
            // border and shadow: 0..100, at 100 a tenth of the picture's side
            float border = Math.min(width, height) / 10f * configure.getBorderWidth() / 100f;
            RectF outer = new RectF(photo);
            // The shadow rectangle grows by the border on each side, so the shadow falls behind
            // the border as well as the photo.
            outer.inset(-border, -border);
            // Same scale as the border: shadow setting 30 on an 800 px shorter side gives a blur
            // radius of 24 px, rounded to a whole pixel.
            int shadowRadius = Math.round(Math.min(width, height) / 10f * configure.getShadowRadius() / 100f);
            // A zero radius or alpha draws no shadow, which also avoids building a BlurMaskFilter
            // of radius 0.
            if (shadowRadius > 0 && configure.getShadowAlpha() > 0) {
                shadowPaint.setColor(configure.getShadowColor());
                shadowPaint.setAlpha(configure.getShadowAlpha());
                shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
                canvas.drawRect(outer, shadowPaint);
            }
            if (border > 0) {
                borderPaint.setColor(configure.getBorderColor());
                borderPaint.setStrokeWidth(border);
                RectF line = new RectF(photo);
                // A stroke is centred on its path, so moving the path out by half the width puts
                // the line's inner edge on the photo edge and its outer edge on the outer
                // rectangle.
                line.inset(-border / 2, -border / 2);
                canvas.drawRect(line, borderPaint);
            }
            // The photo goes on last among these, so it covers the middle of the filled shadow
            // rectangle; only the blur outside shows.
            canvas.drawBitmap(imageBitmap, matrix, paint);
        }
        // The frame goes over everything, photo included.
        drawFrame(canvas, width, height);
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        Object bg = configure.getBackgroundObject();
        // Cleared first so a gradient from an earlier draw cannot tint a background bitmap drawn
        // with the same paint.
        bgPaint.setShader(null);
        if (bg == null) {
            // Without a configured background, the blurred photo is used; if that is null too,
            // nothing is painted here.
            bg = bgBitmap;
        }
        // Background kinds: Integer is a solid colour, ColorEntity makes a shader sized to the
        // view, Shader is used as it is, Bitmap is placed by the configure's background matrix;
        // any other object draws nothing.
        if (bg instanceof Integer) {
            canvas.drawColor((Integer) bg);
        } else if (bg instanceof ColorEntity) {
            bgPaint.setShader(((ColorEntity) bg).createShader(width, height));
            canvas.drawRect(0, 0, width, height, bgPaint);
        } else if (bg instanceof Shader) {
            bgPaint.setShader((Shader) bg);
            canvas.drawRect(0, 0, width, height, bgPaint);
        } else if (bg instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) bg;
            canvas.save();
            // The background matrix may scale the bitmap past the view, so drawing is clipped to
            // the view rectangle and restored afterwards.
            canvas.clipRect(0, 0, width, height);
            canvas.drawBitmap(bitmap, configure.getBackgroundMatrix(bitmap, width, height), bgPaint);
            canvas.restore();
        }
    }

    /** A colour frame is a line a fifteenth of the side wide; a picture frame covers the view. */
    private void drawFrame(Canvas canvas, int width, int height) {
        FrameBean.Frame current = configure.getFrame();
        if (current != frame) {
            frame = current;
            // Only a transparent frame colour means a picture frame, so only then is a drawable
            // loaded; a colour frame keeps it null.
            frameDrawable = current != null && current.getColor() == Color.TRANSPARENT
                    ? FrameHelper.getFrameDrawable(getContext(), current) : null;
        }
        if (frame == null) {
            return;
        }
        if (frame.getColor() != Color.TRANSPARENT) {
            // Example: on an 800 px shorter side the colour frame line is 800 / 15 ≈ 53.3 px wide.
            float stroke = Math.min(width, height) / 15f;
            borderPaint.setColor(frame.getColor());
            borderPaint.setStrokeWidth(stroke);
            // Inset by half the stroke so the whole line width lies inside the view.
            canvas.drawRect(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2, borderPaint);
        } else if (frameDrawable != null) {
            frameDrawable.setBounds(0, 0, width, height);
            frameDrawable.draw(canvas);
        }
    }
}
