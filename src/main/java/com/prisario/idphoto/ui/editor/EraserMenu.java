/*
 * Drives an eraser/repair panel that already exists in the editor activity's layout, for a
 * RemoveView. The show method animates the root ConstraintLayout between its original constraints
 * and a variant that hides IdRes.r0 and zeroes the panel's bottom margin. It also shows or hides
 * the RemoveView and records the state. Navigation items 0 and 1 switch repair mode off or on, and
 * any other item resets the brush size and clears the drawing. The slider sets the draw size and
 * flags cursor-size preview while it is dragged.
 */
package com.prisario.idphoto.ui.editor;

import android.transition.TransitionManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.prisario.idphoto.activity.EditorIDPhotoActivity;
import com.prisario.idphoto.view.RemoveView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import navigation.NavigationClickListener;
import res.IdRes;

public class EraserMenu implements View.OnClickListener, View.OnTouchListener, SeekBarChangeListener, NavigationClickListener {

    private EditorIDPhotoActivity activity;
    private View view;
    private RemoveView removeView;
    private CustomSeekBar seekBar;
    private NavigationLayout navigationLayout;
    private TextView tvSize;
    private ConstraintLayout rootView;
    private ConstraintSet hideConstraintSet = new ConstraintSet();
    private ConstraintSet showConstraintSet = new ConstraintSet();

    private boolean showing = false;

    public EraserMenu(EditorIDPhotoActivity activity, RemoveView removeView) {
        this.activity = activity;
        this.removeView = removeView;
        this.rootView = activity.findViewById(IdRes.g5);
        // The hidden baseline is copied from the layout as it stands at construction and is used
        // later to restore the layout.
        hideConstraintSet.clone(rootView);
        this.view = activity.findViewById(IdRes.f2);
        this.view.setOnTouchListener(this);
        this.view.findViewById(IdRes.z0).setOnClickListener(this);
        seekBar = view.findViewById(IdRes.K5);
        seekBar.setProgress(seekBar.getProgress());
        seekBar.setOnSeekBarChangeListener(this);
        tvSize = view.findViewById(IdRes.K7);

        navigationLayout = (NavigationLayout) view.findViewById(IdRes.e2);
        navigationLayout.setOnNavigationClickListener(this);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

    @Override
    public void onNavigationClick(int index) {
        // Tapping the selected item does nothing. Reset items are never selected, so they work on
        // every tap.
        if (navigationLayout.getSelectedIndex() == index) {
            return;
        }
        if (index == 0) {
            removeView.setRepair(false);
            navigationLayout.selectItem(index);
        } else if (index == 1) {
            removeView.setRepair(true);
            navigationLayout.selectItem(index);
        } else {
            // Any other item resets the brush size and the drawing
            seekBar.setProgress(49);
            removeView.resetDraw();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The size is progress plus one, so progress 0 still draws at size 1.
        tvSize.setText(String.valueOf((progress + 1)));
        removeView.setDrawSize(progress + 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        removeView.changingCursorSize(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        removeView.changingCursorSize(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touches so they do not reach the views behind the panel.
        return true;
    }

    public void show(boolean show) {
        if (show) {
            // The show set is rebuilt from the hidden baseline each time, so the edits never pile
            // up across calls.
            showConstraintSet.clone(hideConstraintSet);
            showConstraintSet.setVisibility(IdRes.r0, ConstraintSet.GONE);
            showConstraintSet.setMargin(IdRes.f2, ConstraintSet.BOTTOM, 0);
            // The transition is started before the constraints are applied so the layout change
            // animates.
            TransitionManager.beginDelayedTransition(rootView);
            showConstraintSet.applyTo(rootView);
            showing = true;
        } else {
            TransitionManager.beginDelayedTransition(rootView);
            hideConstraintSet.applyTo(rootView);
            showing = false;
        }
        removeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
