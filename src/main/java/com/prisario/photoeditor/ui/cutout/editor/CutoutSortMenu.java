/*
 * Runs an existing panel in the activity's layout that moves the current layer one step up or down
 * in the edit view's layer order. After each move the button states are recomputed from the
 * current index and the layer count. The panel is shown only when there is more than one layer.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;

import photo.editor.background.eraser.R;

public class CutoutSortMenu implements View.OnClickListener {


    private final View view;
    private final LinearLayout btnMoveUp;
    private final LinearLayout btnMoveDown;

    private final CutoutEditView cutoutEditView;

    public CutoutSortMenu(CutoutEditorActivity activity, CutoutEditView cutoutEditView) {
        this.cutoutEditView = cutoutEditView;
        view = activity.findViewById(R.id.layout_cutout_sort);
        btnMoveUp = view.findViewById(R.id.btn_move_up);
        btnMoveDown = view.findViewById(R.id.btn_move_down);

        btnMoveUp.setOnClickListener(this);
        btnMoveDown.setOnClickListener(this);
    }

    private void setBtnStatus() {
        // With 3 layers, index 2 disables "up" and index 0 disables "down"; disabled buttons are
        // dimmed to 40% alpha.
        if (cutoutEditView.getCurrentParamsIndex() == cutoutEditView.getParamsCount() - 1) {
            btnMoveUp.setAlpha(0.4f);
            btnMoveUp.setEnabled(false);
        } else {
            btnMoveUp.setAlpha(1f);
            btnMoveUp.setEnabled(true);
        }

        if (cutoutEditView.getCurrentParamsIndex() == 0) {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_move_up:
                cutoutEditView.moveUpCurrentParams();
                break;
            case R.id.btn_move_down:
                cutoutEditView.moveDownCurrentParams();
                break;
            // Clicks from unknown ids return early, so the button states are not recomputed.
            default:
                return;
        }
        // The button states are recomputed after every move so they follow the layer's new
        // position.
        setBtnStatus();
    }

    public void show() {
        // With zero or one layer, the panel's visibility is left unchanged.
        if (cutoutEditView.getParamsCount() > 1) {
            view.setVisibility(View.VISIBLE);
            setBtnStatus();
        }
    }
}
