/*
 * Shows a horizontal list of aspect ratios for the collage screen and applies the one tapped to
 * the activity. The adapter asks the listener whether each entry equals the activity's current
 * ratio to decide its check mark. A preset entry is applied directly. The entry at position 0
 * instead opens a dialog for a custom width and height, then applies it. After any change,
 * refreshChecks asks the adapter to re-check every entry against the new ratio.
 */
package com.prisario.photoeditor.ui.collage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.utils.ResourceUtils;

import photo.editor.background.eraser.R;

public class CollageRatioPager extends BasePager {
    private CollageActivity activity;
    private RatioAdapter ratioAdapter;

    public CollageRatioPager(CollageActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_collage_ratio_pager, null);
        RecyclerView recyclerView = mContentView.findViewById(R.id.rv_ratio);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(ratioAdapter = new RatioAdapter(activity, ResourceUtils.getRatiosWithWidth(activity), new RatioAdapter.OnRatioSelectListener() {
            @Override
            public boolean isSelected(RatioEntity entity) {
                return activity.getCurrentRatio().equals(entity);
            }

            @Override
            public void onRatioClick(RatioEntity entity) {
                // Position 0 is handled as the custom ratio: it goes through the dialog instead of
                // being applied straight away.
                if (entity.getPosition() == 0) {
                    // Only when the custom entry is not already current is it reset to 1:1 before
                    // the dialog opens. When it is current, its stored width and height are kept
                    // for the dialog to start from.
                    if (!activity.getCurrentRatio().equals(entity)) {
                        entity.setWidth(1);
                        entity.setHeight(1);
                    }
                    showCustomRatioDialog(entity);
                } else {
                    // Tapping the preset that is already current does nothing, so setRatio and a
                    // re-check are skipped.
                    if (!activity.getCurrentRatio().equals(entity)) {
                        activity.setRatio(entity);
                        ratioAdapter.refreshChecks();
                    }
                }
            }
        }));
    }

    private void showCustomRatioDialog(final RatioEntity entity) {
        DialogCustomRatio dialogCustomRatio = DialogCustomRatio.create(entity);
        dialogCustomRatio.setListener(new DialogCustomRatio.CustomRatioListener() {
            @Override
            public void onRatioChosen(float width, float height) {
                // The chosen values are written into the same entity object held by the adapter's
                // list before it becomes the activity's ratio.
                entity.setWidth(width);
                entity.setHeight(height);
                activity.setRatio(entity);
                ratioAdapter.refreshChecks();
            }
        });
        dialogCustomRatio.show(activity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
    }
}
