/*
 * Rotation and zoom submenu for the selected collage photo. show turns off adjust, swap and move
 * on collageView and loads the photo's rotate angle into the cursor seek bar. hide turns those
 * back on, calls saveSingleOperation and sets the bar back to 0. This pair of calls brackets one
 * editing session. User drags on the bar set the rotate angle directly. The buttons reset the
 * transform, rotate by 90, zoom in or out, or close the menu through hideMenu.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.idphoto.view.CursorSeekBar;
import com.prisario.photoeditor.view.collage.CollageLayout;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class CollageSingleRotateMenu extends BaseMenu implements
        View.OnClickListener, CursorSeekBar.CursorSeekBarListener {
    private CursorSeekBar cursorSeekBar;
    private CollageActivity mActivity;
    private CollageView collageView;

    public CollageSingleRotateMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.mActivity = activity;
        this.collageView = collageView;
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_template_single_rotate;
    }

    @Override
    public void initView() {
        view.findViewById(R.id.tv_reset).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        cursorSeekBar = view.findViewById(R.id.transformSeekBar);
        cursorSeekBar.setListener(this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_rotate), R.drawable.vector_rotate, R.string.p_rotate_90, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_zoom_in), R.drawable.vector_zoom_in, R.string.p_zoom_in, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_zoom_out), R.drawable.vector_zoom_out, R.string.p_zoom_out, this);
    }

    @Override
    public void onClick(View v) {
        CollageLayout collageLayout = collageView.getCurrentLayout();
        // With no selected layout every button only closes the menu, so no transform call runs
        // against null.
        if (collageLayout == null) {
            mActivity.hideMenu();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_reset:
                collageLayout.resetTransform();
                collageView.invalidate();
                // Reset clears the layout's transform and moves the bar back to 0, keeping the two
                // in step.
                cursorSeekBar.setProgress(0, true);
                break;
            case R.id.btn_ok:
                // Closing goes through the activity, which leads to hide, where the session is
                // saved and gestures are turned back on.
                mActivity.hideMenu();
                break;
            case R.id.btn_rotate:
                collageLayout.rotate90();
                collageView.invalidate();
                break;
            case R.id.btn_zoom_in:
                collageLayout.zoomIn();
                collageView.invalidate();
                break;
            case R.id.btn_zoom_out:
                collageLayout.zoomOut();
                collageView.invalidate();
                break;
        }
    }

    @Override
    public void show() {
        // Turning off adjust, swap and move keeps touch gestures from changing the photo while the
        // bar controls its angle.
        collageView.setAdjustEnabled(false);
        collageView.setSwapEnabled(false);
        collageView.setMoveEnabled(false);
        collageView.invalidate();
        if (collageView.getCurrentLayout() != null) {
            // The bar starts from the layout's current angle, so a drag continues from the
            // existing rotation instead of from 0.
            cursorSeekBar.setProgress(collageView.getCurrentLayout().getRotateAngle(), false);
        }
    }

    @Override
    public void hide() {
        collageView.setAdjustEnabled(true);
        collageView.setSwapEnabled(true);
        collageView.setMoveEnabled(true);
        collageView.invalidate();
        // saveSingleOperation runs after gestures are turned back on, once per session, whichever
        // button led to hideMenu.
        collageView.saveSingleOperation();
        cursorSeekBar.setProgress(0, false);
    }

    @Override
    public int getHeight() {
        // A fixed height of 180 dp.
        return DisplayUtils.dp2px(mActivity, 180);
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(CursorSeekBar seekBar, float progress, boolean isFromUser) {
        // Only user changes rotate the layout. Bar updates made by show, hide and reset do not
        // reach setRotateAngle through this method.
        if (isFromUser) {
            if (collageView.getCurrentLayout() != null) {
                collageView.getCurrentLayout().setRotateAngle(progress);
                collageView.invalidate();
            } else
                mActivity.hideMenu();
        }
    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar seekBar) {
    }
}
