/*
 * Shadow page whose bar reads and writes the shadow degree of the current bitmap layer. The base
 * class owns the bar listener, the label and the history bracketing; this class only supplies the
 * layout and view ids and the getter and setter pair.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;

import params.BitmapParams;
import photo.editor.background.eraser.R;

/**
 * Shadow opacity page. Each drag of the bar is one history step.
 */
public class DegreePagerItem extends ShadowSeekPagerItem {

    public DegreePagerItem(CutoutEditorActivity activity, CutoutEditView editView, CutoutShadowMenu menu) {
        super(activity, editView, menu, R.layout.layout_cutout_shadow_degree_pager,
                R.id.seekBar_shadow_degree, R.id.tv_shadow_degree_size);
    }

    @Override
    protected int getValue(BitmapParams params) {
        return params.getShadowDegree();
    }

    @Override
    protected void setValue(BitmapParams params, int value) {
        params.setShadowDegree(value);
    }
}
