package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.editor.frame.FrameHelper;

/**
 * The frame over the whole collage: a colour frame is a band of that colour along the edges (6%
 * of the shorter side), a picture frame is its picture stretched over the collage. No frame:
 * nothing is drawn.
 */
public class CollageFrameView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FrameBean.Frame frame;
    private Drawable frameDrawable;

    public CollageFrameView(Context context) {
        this(context, null);
    }

    public CollageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        frameDrawable = frame == null || frame.getColor() != Color.TRANSPARENT ? null : FrameHelper.getFrameDrawable(getContext(), frame);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        if (frame.getColor() != Color.TRANSPARENT) {
            float width = Math.min(getWidth(), getHeight()) * 0.06f;
            paint.setColor(frame.getColor());
            paint.setStrokeWidth(width);
            canvas.drawRect(width / 2, width / 2, getWidth() - width / 2, getHeight() - width / 2, paint);
        } else if (frameDrawable != null) {
            frameDrawable.setBounds(0, 0, getWidth(), getHeight());
            frameDrawable.draw(canvas);
        }
    }
}
