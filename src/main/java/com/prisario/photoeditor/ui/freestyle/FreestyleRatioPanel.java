/*
 * Shows the fixed aspect ratios in a horizontal list and applies the chosen one to the
 * FreestyleActivity, whose current ratio also decides which item is checked. The entry at position
 * 0 takes custom values through a dialog, which writes them into that same entity before applying
 * it.
 */
package com.prisario.photoeditor.ui.freestyle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.utils.ResourceUtils;

import photo.editor.background.eraser.R;

public class FreestyleRatioPanel extends BasePager {
    private FreestyleActivity activity;

    private RatioAdapter ratioAdapter;

    public FreestyleRatioPanel(FreestyleActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        mContentView = this.activity.getLayoutInflater().inflate(R.layout.layout_collage_ratio_pager, null);
        RecyclerView findViewById = mContentView.findViewById(R.id.rv_ratio);
        findViewById.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.ratioAdapter = new RatioAdapter(this.activity, ResourceUtils.getFixedRatios(this.activity), new RatioAdapter.OnRatioSelectListener() {
            public boolean isSelected(RatioEntity ratioEntity) {
                // Selection comes from equals against the activity's ratio, so calling
                // refreshChecks after setRatio moves the check to the new item.
                return activity.getCurrentRatio().equals(ratioEntity);
            }

            public void onRatioClick(RatioEntity ratioEntity) {
                // Position 0 is the custom ratio entry
                if (ratioEntity.getPosition() == 0) {
                    // A custom entry that is not current is reset to 1:1 so the dialog starts from
                    // a square. Tapping the custom ratio that is already current keeps its last
                    // width and height for editing.
                    if (!activity.getCurrentRatio().equals(ratioEntity)) {
                        ratioEntity.setWidth(1.0f);
                        ratioEntity.setHeight(1.0f);
                    }
                    showCustomRatioDialog(ratioEntity);
                } else if (!activity.getCurrentRatio().equals(ratioEntity)) {
                    activity.setRatio(ratioEntity);
                    ratioAdapter.refreshChecks();
                }
            }
        });
        findViewById.setAdapter(this.ratioAdapter);
    }

    private void showCustomRatioDialog(RatioEntity ratioEntity) {
        DialogCustomRatio create = DialogCustomRatio.create(ratioEntity);
        create.setListener(new DialogCustomRatio.CustomRatioListener() {
            public void onRatioChosen(float f, float f2) {
                // The values are written into the tapped entity before it is passed to setRatio.
                // For example, choosing 4 and 3 turns the custom entry into 4:3.
                ratioEntity.setWidth(f);
                ratioEntity.setHeight(f2);
                activity.setRatio(ratioEntity);
                ratioAdapter.refreshChecks();
            }
        });
        create.show(this.activity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
    }
}
