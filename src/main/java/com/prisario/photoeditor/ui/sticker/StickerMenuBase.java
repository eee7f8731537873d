/*
 * Slides the sticker function panel in and out by animating the bottom margin of its layout
 * params, between minus the panel height (hidden) and zero (fully shown). show() captures the
 * panel's layout params, and hide() and the state checks depend on them, so hide() does nothing
 * until show() has run once. Both animators share onAnimationUpdate, which writes each animated
 * margin back and reapplies the params. Showing the panel hides the host activity's operation bar,
 * and hiding it brings the bar back.
 */
package com.prisario.photoeditor.ui.sticker;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BaseMenuView;
import com.lb.library.SimpleAnimatorListener;

import photo.editor.background.eraser.R;

public abstract class StickerMenuBase extends BaseMenuView implements ValueAnimator.AnimatorUpdateListener {
    protected ViewGroup mFunctionViewGroup;
    /**
     * Null until the first show(). Every margin read and write goes through it: a params type
     * other than the three handled ones reads as 0 and ignores writes.
     */
    protected ViewGroup.LayoutParams layoutParams;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;

    public StickerMenuBase(AppCompatActivity activity) {
        super(activity);
        this.mFunctionViewGroup = activity.findViewById(R.id.sticker_function_view_group);
        // Created with no values, because the start and end margins are set with setIntValues just
        // before each start.
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(this);
        // The panel becomes visible as soon as a show starts, so it is on screen while its margin
        // grows.
        showAnimator.addListener(new SimpleAnimatorListener() {
            public void onAnimationStart(Animator animation) {
                mFunctionViewGroup.setVisibility(View.VISIBLE);
            }
        });

        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(200);
        hideAnimator.addUpdateListener(this);
        // The panel is made GONE only after the slide-out ends, so the whole motion stays visible.
        hideAnimator.addListener(new SimpleAnimatorListener() {

            public void onAnimationEnd(Animator animation) {
                mFunctionViewGroup.setVisibility(View.GONE);
            }
        });
    }

    private int getBottomMargin() {
        if (layoutParams instanceof FrameLayout.LayoutParams)
            return ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
        else if (layoutParams instanceof LinearLayout.LayoutParams)
            return ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
        else if (layoutParams instanceof ConstraintLayout.LayoutParams)
            return ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin;
        return 0;
    }

    private void setBottomMargin(int margin) {
        if (layoutParams instanceof FrameLayout.LayoutParams)
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = margin;
        else if (layoutParams instanceof LinearLayout.LayoutParams)
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = margin;
        else if (layoutParams instanceof ConstraintLayout.LayoutParams)
            ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = margin;
    }

    public void hide(boolean animation) {
        if (isWholeHide())
            return;
        // Stops a running show so the two animators never write the margin at the same time.
        showAnimator.cancel();
        if (animation) {
            // Slides from the current margin. For a panel 300 px tall that is 0 to -300, and a
            // panel caught mid-way starts from where it is.
            hideAnimator.setIntValues(getBottomMargin(), - mFunctionViewGroup.getHeight());
            hideAnimator.start();
        } else {
            // Snaps to the hidden margin; the params must be reapplied for the layout to pick up
            // the change.
            setBottomMargin(-mFunctionViewGroup.getHeight());
            mFunctionViewGroup.setLayoutParams(layoutParams);
        }

        if (mActivity instanceof PhotoEditorActivity)
            ((PhotoEditorActivity) mActivity).showOperationBar();
        else if (mActivity instanceof CollageActivity)
            ((CollageActivity) mActivity).showOperationBar();
        else if (mActivity instanceof FreestyleActivity)
            ((FreestyleActivity) mActivity).showOperationBar();
        else if (mActivity instanceof TemplateActivity)
            ((TemplateActivity) mActivity).showOperationBar();
    }

    public boolean isShow() {
        // True while any part of the panel is above its hidden position, including mid-animation.
        // A panel not yet laid out (height 0) counts as not shown.
        return layoutParams != null && mFunctionViewGroup.getHeight() > 0 && getBottomMargin() != -mFunctionViewGroup.getHeight();
    }

    public boolean isWholeHide() {
        return layoutParams == null || getBottomMargin() == -mFunctionViewGroup.getHeight();
    }

    public boolean isWholeShow() {
        return layoutParams != null && getBottomMargin() == 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        setBottomMargin((Integer) animation.getAnimatedValue());
        mFunctionViewGroup.setLayoutParams(layoutParams);
    }

    /**
     * Consumes back presses while the panel is visible, and a second press during the slide-out
     * does not restart it.
     */
    public boolean onBackPressed() {
        if (isShow()) {
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                hide(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Detaches this menu and the visibility listeners from both animators, after which they no
     * longer move the panel.
     */
    public void onDestroy() {
        showAnimator.removeAllListeners();
        showAnimator.removeUpdateListener(this);
        hideAnimator.removeAllListeners();
        hideAnimator.removeUpdateListener(this);
    }

    public void show(boolean animation) {
        this.layoutParams = mFunctionViewGroup.getLayoutParams();
        if (animation) {
            // A panel that is already partly or fully up is left as it is.
            if (isShow())
                return;
            // Rises by one title bar height from the current margin rather than to zero. For
            // example, -300 with a 48 px bar ends at -252.
            showAnimator.setIntValues(getBottomMargin(), (int) (getBottomMargin() + mActivity.getResources().getDimension(R.dimen.sticker_title_bar_height)));
        } else {
            if (isWholeShow())
                return;
            // This branch still runs the 200 ms animator, but its target is 0, so the panel ends
            // fully shown.
            showAnimator.setIntValues(getBottomMargin(), 0);
        }
        // Cancelling the hide first lets its end listener set GONE before the show's start
        // listener sets VISIBLE. In the reverse order the panel would end up gone.
        hideAnimator.cancel();
        showAnimator.start();

        if (mActivity instanceof PhotoEditorActivity)
            ((PhotoEditorActivity) mActivity).hideOperationBar();
        else if (mActivity instanceof CollageActivity)
            ((CollageActivity) mActivity).hideOperationBar();
        else if (mActivity instanceof FreestyleActivity)
            ((FreestyleActivity) mActivity).hideOperationBar();
        else if (mActivity instanceof TemplateActivity)
            ((TemplateActivity) mActivity).hideOperationBar();
    }
}
