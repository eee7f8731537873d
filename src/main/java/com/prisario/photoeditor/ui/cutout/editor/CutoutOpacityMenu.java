/*
 * Bottom menu opened by CutoutEditorActivity. show takes the edit view's current params, moves the
 * seek bar to their opacity2 and turns editImage on. User drags write opacity2 back and redraw the
 * view, and every progress change updates the number label. hide turns editImage off again, and
 * the back button asks the activity to hide the menu.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import layer.CutoutParams;

import photo.editor.background.eraser.R;

/**
 * Bottom menu that edits the opacity of the current cutout params with a seek bar. editImage stays
 * true while the menu is open.
 */
// A layer's own opacity is CutoutParams.opacity2 (setOpacity of an image layer is its
// shadow's).
public class CutoutOpacityMenu extends BaseMenu implements View.OnClickListener {
    private CutoutEditorActivity mActivity;
    private CutoutEditView cutoutEditView;
    /**
     * Captured in show. It is null when the view has no current params, and then drags only change
     * the label.
     */
    private CutoutParams currentParams;
    private TextView tvSize;
    private CustomSeekBar customSeekBar;

    public CutoutOpacityMenu(CutoutEditorActivity activity, CutoutEditView cutoutEditView) {
        super(activity);
        this.mActivity = activity;
        this.cutoutEditView = cutoutEditView;
        initView();
    }


    @Override
    public int getHeight() {
        // Fixed at 168dp and converted to pixels for the current display density.
        return DisplayUtils.dp2px(mActivity, 168);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cutout_opacity_menu;
    }

    @Override
    public void hide() {
        cutoutEditView.editImage = false;
        cutoutEditView.invalidate();
    }

    @Override
    public void initView() {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        customSeekBar = view.findViewById(R.id.seekBar_opacity);
        customSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean changeByUser) {
                // The params change only when changeByUser is true; otherwise only the label
                // changes.
                if (changeByUser) {
                    if (currentParams != null) {
                        currentParams.setOpacity2(progress);
                        cutoutEditView.invalidate();
                    }
                }
                tvSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener reads tvSize only when it fires, so this lookup works after registration as
        // long as no progress change arrives during initView.
        tvSize = view.findViewById(R.id.tv_opacity_size);
    }

    @Override
    public void onClick(View v) {
        // Back goes to the activity's hideMenu instead of calling hide here.
        mActivity.hideMenu();
    }

    @Override
    public void show() {
        currentParams = cutoutEditView.getCurrentParams();
        if (currentParams != null) {
            customSeekBar.setProgress(currentParams.getOpacity2());
        }
        // editImage plus invalidate redraws the view in its edit-image mode, and hide undoes both.
        cutoutEditView.editImage = true;
        cutoutEditView.invalidate();
    }
}
