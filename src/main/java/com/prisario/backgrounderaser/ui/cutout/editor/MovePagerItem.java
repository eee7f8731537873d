package com.prisario.backgrounderaser.ui.cutout.editor;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.base.PagerItem;

import photo.editor.background.eraser.R;

/**
 * Shadow move page. It only shows a hint: while it is selected the shadow menu sets
 * {@link CutoutEditView#moveShadow} and dragging on the canvas moves the shadow.
 */
public class MovePagerItem extends PagerItem {

    private final CutoutEditView editView;

    public MovePagerItem(CutoutEditorActivity activity, CutoutEditView editView) {
        super(activity);
        this.editView = editView;
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_cutout_shadow_move_pager, null);
    }

    @Override
    public void refreshData() {
        editView.invalidate();
    }
}
