/*
 * Paints a plain or gradient background across the whole view. setColorBg stores a colour Integer,
 * and setGradientBg stores a gradient built by GradientUtils together with its ColorEntity. onDraw
 * then picks how to paint by the runtime type of that stored object. onSizeChanged rebuilds
 * size-dependent gradients, so they follow the view's current dimensions.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.utils.GradientUtils;
import com.prisario.photoeditor.utils.color.ColorEntity;

public class ShowBgView extends View {
    /**
     * Holds either an Integer colour or the object returned by GradientUtils; onDraw paints
     * nothing when it is null or of any other type.
     */
    private Object bgObject;
    private ColorEntity gradientColorEntity;

    public ShowBgView(Context context) {
        this(context, null);
    }

    public ShowBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Object getBgObject() {
        return bgObject;
    }

    public ColorEntity getGradientColorEntity() {
        return gradientColorEntity;
    }

    /**
     * True after either setter has run, because both set bgObject.
     */
    public boolean hasBgObject() {
        return this.bgObject != null || this.gradientColorEntity != null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Object obj = this.bgObject;
        // The type check decides the path: an Integer fills the canvas with that colour, and a
        // Drawable is stretched to the full view bounds before drawing.
        if (obj instanceof Integer) {
            canvas.drawColor(((Integer) obj).intValue());
        } else if (obj instanceof Drawable) {
            ((Drawable) obj).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable) this.bgObject).draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ColorEntity colorEntity = this.gradientColorEntity;
        // Size-dependent gradients have to be rebuilt for the new view size
        if (colorEntity != null && colorEntity.getGradientType() == 1) {
            this.bgObject = GradientUtils.createSizeGradient(this.gradientColorEntity.getColors(), Math.max(getWidth(), getHeight()));
        }
    }

    public void setColorBg(int color) {
        this.bgObject = Integer.valueOf(color);
        // Clearing the entity stops a later onSizeChanged from replacing this colour with the old
        // gradient.
        this.gradientColorEntity = null;
        invalidate();
    }

    public void setGradientBg(ColorEntity colorEntity) {
        // Type 0 depends only on colours and orientation, while any other type is sized from the
        // larger view side and is rebuilt on resize.
        if (colorEntity.getGradientType() == 0) {
            this.bgObject = GradientUtils.createOrientationGradient(colorEntity.getColors(), colorEntity.getOrientation());
        } else {
            this.bgObject = GradientUtils.createSizeGradient(colorEntity.getColors(), Math.max(getWidth(), getHeight()));
        }
        this.gradientColorEntity = colorEntity;
        invalidate();
    }
}
