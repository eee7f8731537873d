/*
 * Shows the aspect ratios, without the free entry, in a horizontal list whose check marks compare
 * each entry with the activity's current ratio. Clicking the custom entry at position 0 opens a
 * dialog, and its result is written into that entry before it is applied. Any other entry is
 * applied directly unless it is already current.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class CutoutRatioMenu extends BaseMenu implements View.OnClickListener {

    private CutoutEditorActivity mActivity;
    private RatioAdapter ratioAdapter;

    public CutoutRatioMenu(CutoutEditorActivity activity) {
        super(activity);
        this.mActivity = activity;
        initView();
    }
    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 168f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cutout_ratio_menu;
    }

    @Override
    public void initView() {
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_ratio);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Each selection check asks the activity for its current ratio, so the marks follow
        // whatever the activity holds.
        ratioAdapter = new RatioAdapter(mActivity, ResourceUtils.getRatiosWithoutFree(mActivity), new RatioAdapter.OnRatioSelectListener() {
            @Override
            public boolean isSelected(RatioEntity ratioEntity) {
                return mActivity.getCurrentRatio().equals(ratioEntity);
            }

            @Override
            public void onRatioClick(RatioEntity ratioEntity) {
                if (ratioEntity.getPosition() == 0) {
                    // A custom entry that is not current is reset to 1:1, so the dialog starts
                    // there. If it is current, the dialog opens with its present dimensions.
                    if (!mActivity.getCurrentRatio().equals(ratioEntity)) {
                        ratioEntity.setWidth(1);
                        ratioEntity.setHeight(1);
                    }
                    showCustomRatioDialog(ratioEntity);
                } else if (!mActivity.getCurrentRatio().equals(ratioEntity)) {
                    mActivity.setRatio(ratioEntity);
                    ratioAdapter.refreshChecks();
                }
            }
        });
        recyclerView.setAdapter(ratioAdapter);
    }

    public void onClick(View view) {
        mActivity.hideMenu();
    }

    /**
     * Refreshes the marks so they match the activity's current ratio each time the menu is shown.
     */
    public void show() {
        ratioAdapter.refreshChecks();
    }

    private void showCustomRatioDialog(final RatioEntity ratioEntity) {
        DialogCustomRatio dialog = DialogCustomRatio.create(ratioEntity);
        dialog.setListener(new DialogCustomRatio.CustomRatioListener() {
            public void onRatioChosen(float width, float height) {
                // The dialog's values overwrite the same entry object, which is then applied as
                // the activity's ratio.
                ratioEntity.setWidth(width);
                ratioEntity.setHeight(height);
                mActivity.setRatio(ratioEntity);
                ratioAdapter.refreshChecks();
            }
        });
        dialog.show(mActivity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
    }
}
