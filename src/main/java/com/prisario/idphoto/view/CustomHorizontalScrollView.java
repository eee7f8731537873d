/*
 * A HorizontalScrollView that scrolls to the logical start or end of its single child, taking
 * right-to-left layouts into account. In right-to-left layouts the start is the right edge.
 * scrollToStart either animates the scroll with a decelerating ValueAnimator or hands it to
 * fullScroll, depending on the requested duration.
 */
package com.prisario.idphoto.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.prisario.idphoto.utils.IDPhotoTypeNames;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void scrollToEnd() {
        // Jumps without animation. The child's width is past the largest scroll offset, and
        // HorizontalScrollView's scrollTo clamps it to the end.
        scrollTo(IDPhotoTypeNames.isRtl() ? 0 : getChildAt(0).getWidth(), 0);
    }

    public void scrollToStart() {
        scrollToStart(150);
    }

    public void scrollToStart(long animationDuration) {
        // Durations of 300 ms and above run a custom animation of that length; shorter ones,
        // including the default 150, use the framework's own scroll instead.
        if (animationDuration >= 300) {
            boolean isRtl = IDPhotoTypeNames.isRtl();
            ValueAnimator valueAnimator = ValueAnimator
                    .ofInt(isRtl ? 0 : getChildAt(0).getWidth(), isRtl ? getChildAt(0).getWidth() : 0);
            valueAnimator.setDuration(animationDuration);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    CustomHorizontalScrollView.this.scrollTo((Integer) animation.getAnimatedValue(), 0);

                }
            });
            valueAnimator.start();
        } else {
            // FOCUS_RIGHT or FOCUS_LEFT picks the logical start edge for the layout direction.
            fullScroll(IDPhotoTypeNames.isRtl() ? View.FOCUS_RIGHT : View.FOCUS_LEFT);
        }
    }

}
