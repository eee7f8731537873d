package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The free area between the bars in which the collage sits (centred by its layout gravity). A
 * collage larger than the area is scaled down to fit it whenever the area is laid out.
 */
public class CollageSpaceView extends FrameLayout {
    private View collageParentView;

    public CollageSpaceView(Context context) {
        this(context, null);
    }

    public CollageSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindView(View collageParentView) {
        this.collageParentView = collageParentView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (collageParentView != null && collageParentView.getWidth() > 0 && collageParentView.getHeight() > 0) {
            float scale = Math.min(1f, Math.min(getWidth() / (float) collageParentView.getWidth(),
                    getHeight() / (float) collageParentView.getHeight()));
            collageParentView.setScaleX(scale);
            collageParentView.setScaleY(scale);
        }
    }
}
