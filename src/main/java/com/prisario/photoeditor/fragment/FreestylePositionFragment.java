/*
 * Puts FreestyleActivity into a temporary adjust mode where drag, pinch and rotate gestures on a
 * touch view move, scale and rotate the current layout of the freestyle view. On bind it hides the
 * frame, sticker, drawing and shuffle views and sets action ADJUST. onDestroyView shows them again
 * and sets action NONE. The OK button sets savePosition before calling the activity's back
 * handling. onBack reads that flag to confirm or revert the layout's position.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.freestyle.FreestyleAction;
import com.prisario.photoeditor.view.gesture.CustomGestureDetector;
import com.prisario.photoeditor.view.gesture.OnRotateListener;
import com.prisario.photoeditor.view.gesture.OnScaleListener;
import com.prisario.photoeditor.view.gesture.OnScrollListener;
import com.prisario.photoeditor.view.gesture.ScaleGestureDetector;

import photo.editor.background.eraser.R;

public class FreestylePositionFragment extends BaseFragment implements View.OnClickListener {
    private FreestyleActivity mActivity;
    /**
     * Set true only by the OK button.
     */
    private boolean savePosition;
    private CustomGestureDetector gestureDetector;

    @Override
    public boolean onBack() {
        // Every call that reaches here without OK having been pressed reverts the layout to its
        // earlier position. Nothing happens when no layout is selected.
        if (mActivity.mFreeStyleView.getCurrentLayout() != null) {
            if (savePosition) {
                mActivity.mFreeStyleView.getCurrentLayout().confirmPosition();
            } else {
                mActivity.mFreeStyleView.getCurrentLayout().revertPosition();
            }
        }
        return false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_freestyle_position;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (FreestyleActivity) context;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Hides the other overlays so that only the layout being adjusted is seen and touched.
        mActivity.freestyleFrameView.setVisibility(View.GONE);
        mActivity.findViewById(R.id.sticker_view).setVisibility(View.GONE);
        mActivity.findViewById(R.id.drawView).setVisibility(View.GONE);
        mActivity.findViewById(R.id.btn_shuffle).setVisibility(View.GONE);
        mActivity.mFreeStyleView.setAction(FreestyleAction.ADJUST);
        // Consumes every touch on the root so that it does not pass through to the views
        // underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
        gestureDetector = new CustomGestureDetector(mActivity);
        // Each gesture listener works on the current layout only when one exists. It then calls
        // invalidate so the freestyle view redraws after the change.
        gestureDetector.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mActivity.mFreeStyleView.getCurrentLayout() != null) {
                    // The scroll distances are negated before they are passed to translate.
                    mActivity.mFreeStyleView.getCurrentLayout().translate(-distanceX, -distanceY);
                    mActivity.mFreeStyleView.invalidate();
                }
            }
        });
        gestureDetector.setOnScaleListener(new OnScaleListener() {
            @Override
            public void onScale(ScaleGestureDetector detector) {
                if (mActivity.mFreeStyleView.getCurrentLayout() != null) {
                    // The factor for this event is applied on top of the earlier ones, so a pinch
                    // scales step by step.
                    float scaleFactor = detector.getScaleFactor();
                    mActivity.mFreeStyleView.getCurrentLayout().scale(scaleFactor);
                    mActivity.mFreeStyleView.invalidate();
                }
            }

            @Override
            public void onScaleBegin(ScaleGestureDetector detector) {}

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {}
        });
        gestureDetector.setOnRotateListener(new OnRotateListener() {
            @Override
            public void onRotate(float rotationDegrees) {
                if (mActivity.mFreeStyleView.getCurrentLayout() != null) {
                    mActivity.mFreeStyleView.getCurrentLayout().rotate(rotationDegrees);
                    mActivity.mFreeStyleView.invalidate();
                }
            }
        });
        // Every touch on touchView goes to the gesture detector, whose return value decides
        // whether the event is consumed.
        rootView.findViewById(R.id.touchView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            savePosition = true;
        }
        // Both buttons go through the activity's back handling; only OK has set savePosition
        // first.
        mActivity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Undoes each visibility and action change made in onBindView.
        mActivity.freestyleFrameView.setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.sticker_view).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.drawView).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.btn_shuffle).setVisibility(View.VISIBLE);
        mActivity.mFreeStyleView.setAction(FreestyleAction.NONE);
        super.onDestroyView();
    }
}
