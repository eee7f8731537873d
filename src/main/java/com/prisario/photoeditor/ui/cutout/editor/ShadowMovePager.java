/*
 * Inflates the shadow-move layout as this pager's content and leaves attach and detach to
 * BasePager. It keeps the activity and edit view but adds no listeners and no data refresh of its
 * own.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.view.ViewGroup;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;

import photo.editor.background.eraser.R;

public class ShadowMovePager extends BasePager {

    private CutoutEditorActivity activity;
    private CutoutEditView editView;

    public ShadowMovePager(CutoutEditorActivity activity, CutoutEditView editView) {
        super(activity);
        this.activity = activity;
        this.editView = editView;
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(
                R.layout.layout_cutout_shadow_move_pager, null);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

}
