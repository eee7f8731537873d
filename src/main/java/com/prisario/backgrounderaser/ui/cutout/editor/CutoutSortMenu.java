/*
 * Shows move-up and move-down buttons that reorder the currently selected params within the
 * CutoutEditView's list, dimming and disabling each button at its end of the list. The panel is an
 * existing view in the activity layout, shown only when a selection exists and there is more than
 * one params to reorder.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.view.View;
import android.widget.LinearLayout;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import resources.ViewIds;

public class CutoutSortMenu implements View.OnClickListener {
    private final CutoutEditView cutoutEditView;

    private final View view;
    private final LinearLayout btnMoveUp;
    private final LinearLayout btnMoveDown;

    public CutoutSortMenu(CutoutEditorActivity activity, CutoutEditView cutoutEditView) {
        this.cutoutEditView = cutoutEditView;
        view = activity.findViewById(ViewIds.sortMenuLayout);
        btnMoveUp = view.findViewById(ViewIds.btnMoveUp);
        btnMoveDown = view.findViewById(ViewIds.btnMoveDown);
        btnMoveUp.setOnClickListener(this);
        btnMoveDown.setOnClickListener(this);
    }

    //初始化移动按钮的可用性
    private void setBtnStatus(){
        // The last index counts as the top. Up is disabled at index count - 1 and down at index 0.
        // For example, with 3 params and index 2, up is dimmed to 0.4 and disabled while down
        // stays enabled.
        if(cutoutEditView.getCurrentParamsIndex() == cutoutEditView.getParamsCount() - 1){
            btnMoveUp.setAlpha(0.4f);
            btnMoveUp.setEnabled(false);
        } else {
            btnMoveUp.setAlpha(1f);
            btnMoveUp.setEnabled(true);
        }
        if(cutoutEditView.getCurrentParamsIndex() == 0){
            btnMoveDown.setAlpha(0.4f);
            btnMoveDown.setEnabled(false);
        } else {
            btnMoveDown.setAlpha(1f);
            btnMoveDown.setEnabled(true);
        }
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == ViewIds.btnMoveUp){
            cutoutEditView.moveUpCurrentParams();
        } else if(viewId == ViewIds.btnMoveDown){
            cutoutEditView.moveDownCurrentParams();
        } else {
            return;
        }
        // Button states are recomputed because the move changed the selected index. Clicks from
        // any other view return early and skip this.
        setBtnStatus();
    }

    public void show() {
        // Hidden when nothing is selected or there are fewer than two params, since there is
        // nothing to reorder.
        if (cutoutEditView.getCurrentParams() != null && cutoutEditView.getParamsCount() > 1) {
            view.setVisibility(View.VISIBLE);
            setBtnStatus();
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
