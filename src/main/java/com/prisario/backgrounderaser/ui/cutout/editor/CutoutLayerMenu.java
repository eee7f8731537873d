/*
 * Controls the layer button of the cutout editor. show makes it visible only when the edit view
 * has no current params and more than one params entry, for example two layers with none selected.
 * The first tap opens the guide screen and clears the guide flag; later taps show a layer popup
 * that is created once and reused.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.view.View;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.activity.CutoutEditorGuideActivity;
import com.prisario.backgrounderaser.popup.CutoutLayerPopup;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;

import cutout.MaskGuideConfig;
import res.ViewIds;

public class CutoutLayerMenu implements View.OnClickListener {
    private CutoutLayerPopup cutoutLayerPopup;
    private final CutoutEditorActivity mActivity;
    private final CutoutEditView cutoutEditView;
    private final View view;

    public CutoutLayerMenu(CutoutEditorActivity cutoutEditorActivity, CutoutEditView cutoutEditView) {
        this.mActivity = cutoutEditorActivity;
        this.cutoutEditView = cutoutEditView;
        view = cutoutEditorActivity.findViewById(ViewIds.layerMenuButton);
        view.setOnClickListener(this);
    }


    public void show() {
        view.setVisibility(cutoutEditView.getCurrentParams() == null && cutoutEditView.getParamsCount() > 1
                ? View.VISIBLE
                : View.GONE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The guide flag is cleared right after the guide opens, so the guide appears at most once
        // until the flag is set again.
        if (MaskGuideConfig.getInstance().isGuideNeeded()) {
            CutoutEditorGuideActivity.openActivity(mActivity);
            MaskGuideConfig.getInstance().setGuideNeeded(false);
        } else {
            if (cutoutLayerPopup == null) {
                cutoutLayerPopup = new CutoutLayerPopup(mActivity, cutoutEditView);
            }
            cutoutLayerPopup.show(view);
        }
    }
}
