/*
 * Draws a bitmap scaled to fit and centred in the view, then, when a frame is set, draws a frame
 * drawable over exactly the bitmap's rect. setFrame picks the drawable once. A frame with a
 * non-transparent colour reuses the shared GradientDrawable with a 24 dp stroke of that colour,
 * and any other frame gets its picture from FrameHelper.getFrameDrawable. onDraw only sets bounds
 * and draws.
 */
package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;
import com.prisario.photoeditor.entity.FrameBean;

/**
 * The picture fitted in the view with a frame around it: a colour frame is a 24 dp border of its
 * colour, an image frame its picture laid over the whole photo (the picture has a clear middle).
 */
public class FrameView extends View {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();
    /**
     * Shared by every colour frame; only its stroke is changed, when setFrame gets a frame with a
     * colour.
     */
    private final GradientDrawable colorFrameDrawable = new GradientDrawable();
    private Bitmap bitmap;
    private FrameBean.Frame frame;
    private Drawable frameDrawable;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /** Null takes the frame away. */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        frameDrawable = null;
        if (frame != null) {
            if (frame.getColor() != Color.TRANSPARENT) {
                colorFrameDrawable.setStroke(DisplayUtils.dp2px(getContext(), 24.0f), frame.getColor());
            } else {
                // Reads the picture from storage on the calling thread; when none is found,
                // frameDrawable stays null and only the photo is drawn.
                frameDrawable = FrameHelper.getFrameDrawable(getContext(), frame);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit scale: e.g. a 2000x1000 bitmap in a 1000x1000 view gives 0.5 and a 1000x500 rect at
        // top 250.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        if (frame == null) {
            return;
        }
        // Chooses by the frame's colour the same way setFrame does, so it draws the drawable
        // setFrame prepared.
        Drawable drawable = frame.getColor() != Color.TRANSPARENT ? colorFrameDrawable : frameDrawable;
        if (drawable != null) {
            // The bounds are the photo's rect, not the view's, so the frame covers the photo and
            // leaves the empty sides alone.
            drawable.setBounds(Math.round(imageRect.left), Math.round(imageRect.top), Math.round(imageRect.right), Math.round(imageRect.bottom));
            drawable.draw(canvas);
        }
    }
}
