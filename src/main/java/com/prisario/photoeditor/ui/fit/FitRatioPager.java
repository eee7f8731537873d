/*
 * Shows the aspect ratios as a horizontal list and applies the tapped one to the fragment. An
 * entry is checked when it equals fragment.getCurrentRatio(), so the checks follow the fragment's
 * state and are redrawn after each change. Position 0 is a custom ratio whose width and height
 * come from a dialog and are written into that same entity before it is set.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.utils.ResourceUtils;

import photo.editor.background.eraser.R;

public class FitRatioPager {
    private PhotoEditorActivity activity;
    private FitFragment fragment;

    private View view;
    private RatioAdapter ratioAdapter;

    public FitRatioPager(PhotoEditorActivity activity, FitFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        view = activity.getLayoutInflater().inflate(R.layout.layout_fit_ratio, null);
        RecyclerView rv_ratio_menu = view.findViewById(R.id.rv_ratio);
        rv_ratio_menu.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(this.activity, ResourceUtils.getRatiosWithWidth(this.activity), new RatioAdapter.OnRatioSelectListener() {
            @Override
            public boolean isSelected(RatioEntity ratio) {
                // Equality with the fragment's current ratio decides the check mark.
                return fragment.getCurrentRatio().equals(ratio);
            }

            @Override
            public void onRatioClick(RatioEntity ratio) {
                // The first entry is the custom ratio
                if (ratio.getPosition() == 0) {
                    // A custom ratio that is not in use is reset to 1:1 before the dialog opens.
                    // If it is already current, the dialog opens with its last values.
                    if (!fragment.getCurrentRatio().equals(ratio)) {
                        ratio.setWidth(1.0f);
                        ratio.setHeight(1.0f);
                    }
                    // The dialog opens even when the custom ratio is current, so it can be edited
                    // again.
                    showCustomRatioDialog(ratio);
                } else {
                    // Tapping the preset that is already in use does nothing.
                    if (!fragment.getCurrentRatio().equals(ratio)) {
                        fragment.setRatio(ratio);
                        ratioAdapter.refreshChecks();
                    }
                }
            }
        });
        rv_ratio_menu.setAdapter(ratioAdapter);
    }

    private void showCustomRatioDialog(RatioEntity ratio) {
        DialogCustomRatio dialog = DialogCustomRatio.create(ratio);
        dialog.setListener(new DialogCustomRatio.CustomRatioListener() {
            @Override
            public void onRatioChosen(float width, float height) {
                // The entity is changed in place and then set on the fragment. For example,
                // choosing 4 by 3 gives a width of 4.0 and a height of 3.0.
                ratio.setWidth(width);
                ratio.setHeight(height);
                fragment.setRatio(ratio);
                ratioAdapter.refreshChecks();
            }
        });
        // The dialog is tagged with its class name in the fragment manager.
        dialog.show(activity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
    }

    public void attachTo(FrameLayout parent) {
        parent.addView(view);
    }

    public void bringToFront(FrameLayout parent) {
        parent.bringChildToFront(view);
    }
}
