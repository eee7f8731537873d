/*
 * Wires the layer button in the cutout editor. While the guide setting is on, a tap opens a guide
 * fragment and turns the setting off. Later taps show a layer popup anchored to the button; the
 * popup is created on first use and then reused. show makes the button visible only when the edit
 * view holds more than one params.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.view.View;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.fragment.CutoutLayerGuideFragment;
import com.prisario.photoeditor.popup.CutoutLayerPopup;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;

import photo.editor.background.eraser.R;

public class CutoutLayerMenu implements View.OnClickListener {
    private final CutoutEditorActivity mActivity;
    private final CutoutEditView cutoutEditView;
    private final View view;
    private CutoutLayerPopup cutoutLayerPopup;

    public CutoutLayerMenu(CutoutEditorActivity mActivity, CutoutEditView cutoutEditView) {
        this.mActivity = mActivity;
        this.cutoutEditView = cutoutEditView;
        this.view = mActivity.findViewById(R.id.layout_cutout_layer);
        view.setOnClickListener(this);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (AppSettings.getInstance().isShowCutoutLayerGuide()) {
            mActivity.startFragment(new CutoutLayerGuideFragment());
            // The setting is turned off right after the fragment starts, so the guide appears on a
            // single tap until it is turned back on.
            AppSettings.getInstance().setShowCutoutLayerGuide(false);
        } else {
            if (cutoutLayerPopup == null) {
                cutoutLayerPopup = new CutoutLayerPopup(mActivity, cutoutEditView);
            }
            cutoutLayerPopup.show(view);
        }
    }

    public void show() {
        view.setVisibility(cutoutEditView.getParamsCount() > 1 ? View.VISIBLE : View.GONE);
    }
}
