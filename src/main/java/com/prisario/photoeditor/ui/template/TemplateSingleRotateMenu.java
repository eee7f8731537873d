/*
 * Menu for rotating and zooming the selected photo of a template. A cursor seek bar sets a free
 * rotation angle, and buttons rotate, zoom in, zoom out, reset or confirm. show loads the current
 * view's put degrees into the bar and turns swapping off. hide turns swapping back on, saves the
 * single-photo operation and zeroes the bar. Confirm closes through the activity's hideMenu.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.idphoto.view.CursorSeekBar;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class TemplateSingleRotateMenu extends BaseMenu implements View.OnClickListener, CursorSeekBar.CursorSeekBarListener {

    private TemplateActivity mActivity;
    private TemplateViewGroup mTemplateViewGroup;
    private CursorSeekBar cursorSeekBar;

    public TemplateSingleRotateMenu(TemplateActivity mActivity, TemplateViewGroup viewGroup) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mTemplateViewGroup = viewGroup;
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_template_single_rotate;
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 180.0F);
    }

    @Override
    public void hide() {
        mTemplateViewGroup.setSwapEnabled(true);
        // Commits the rotation and zoom made in this menu before the bar is zeroed for the next
        // opening.
        mTemplateViewGroup.saveSingleOperation();
        cursorSeekBar.setProgress(0.0F, false);
    }

    @Override
    public void initView() {
        view.findViewById(R.id.tv_reset).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        cursorSeekBar = view.findViewById(R.id.transformSeekBar);
        cursorSeekBar.setListener(this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_rotate), R.drawable.vector_rotate,
                R.string.p_rotate_90, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_zoom_in), R.drawable.vector_zoom_in, R.string.p_zoom_in,
                this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_zoom_out), R.drawable.vector_zoom_out,
                R.string.p_zoom_out, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reset) {
            // The group is reset first, then the bar returns to 0 to match the cleared rotation.
            mTemplateViewGroup.resetSingleOperation();
            cursorSeekBar.setProgress(0.0F, true);
        } else if (id == R.id.btn_ok) {
            mActivity.hideMenu();
        } else if (id == R.id.btn_rotate) {
            // The rotate button calls the no-argument setSingleRotate, unlike the seek bar, which
            // passes an angle.
            mTemplateViewGroup.setSingleRotate();
        } else if (id == R.id.btn_zoom_in) {
            mTemplateViewGroup.setSingleZoomIn();
        } else if (id == R.id.btn_zoom_out) {
            mTemplateViewGroup.setSingleZoomOut();
        }
    }

    @Override
    public void show() {
        mTemplateViewGroup.setSwapEnabled(false);
        // The bar starts at the current view's put degrees, so a drag continues from the existing
        // angle. getCurrentTemplateView must return a view here.
        cursorSeekBar.setProgress(mTemplateViewGroup.getCurrentTemplateView().getPutDegrees(), false);
    }

    @Override
    public void onProgressChanged(CursorSeekBar cursorSeekBar, float progress, boolean fromUser) {
        // Only changes flagged fromUser rotate the photo. Updates from setProgress in show, hide
        // and reset that come through as not from the user never reach the group.
        if (fromUser) {
            mTemplateViewGroup.setSingleRotate(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar cursorSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar cursorSeekBar) {

    }
}
