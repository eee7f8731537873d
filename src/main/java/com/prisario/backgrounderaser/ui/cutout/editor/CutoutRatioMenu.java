/*
 * Presents a horizontal list of aspect ratios for the cutout editor and applies the chosen one to
 * the activity, recording at most one history entry per show/hide cycle. show() marks the menu as
 * showing and snapshots the current ratio. Clicks in between change the activity's ratio directly,
 * or for the entry at position 0 through a width/height dialog. hide() compares the snapshot with
 * the final ratio and adds a RatioChange only if they differ, so show() must run before hide().
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.adapter.CutoutRatioAdapter;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.lb.library.DialogGuard;
import resources.LayoutIds;
import resources.ViewIds;
import history.HistoryManager;
import history.RatioChange;

public class CutoutRatioMenu extends BaseMenu implements View.OnClickListener {
    private CutoutEditorActivity mActivity;
    private CutoutRatioAdapter ratioAdapter;
    private RatioEntity lastRatio;

    public CutoutRatioMenu(CutoutEditorActivity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    /**
     * Opens only when DialogGuard allows it. On confirmation the entry passed in is mutated with
     * the new width and height before being set on the activity, so the adapter's list shows the
     * new values after refreshAll.
     */
    private void showCustomRatioDialog(final RatioEntity ratio) {
        if (DialogGuard.canShowDialog()) {
            DialogCustomRatio customRatio = DialogCustomRatio.create(ratio);
            customRatio.setListener(new DialogCustomRatio.CustomRatioListener() {
                @Override
                public void onRatioChosen(float width, float height) {
                    ratio.setWidth(width);
                    ratio.setHeight(height);
                    mActivity.setRatio(ratio);
                    ratioAdapter.refreshAll();
                }
            });
            customRatio.show(mActivity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
        }
    }

    public int getHeight() {
        return DisplayUtils.dpToPx(mActivity, 168);
    }

    public int getLayoutId() {
        return LayoutIds.layoutCutoutRatioMenu;
    }

    public void hide() {
        // Compared with equals against the snapshot copy, so opening and closing the menu without
        // a net change adds nothing to history.
        if (!lastRatio.equals(mActivity.getCurrentRatio())) {
            RatioChange operation = new RatioChange();
            operation.setLastRatio(lastRatio);
            operation.setCurrentRatio(mActivity.getCurrentRatio());
            HistoryManager.getInstance().addOperation(operation);
        }
        HistoryManager.getInstance().setMenuShowing(false);
    }

    public void initView() {
        view.findViewById(ViewIds.btnClose).setOnClickListener(this);
        RecyclerView ratios = (RecyclerView) view.findViewById(ViewIds.ratioRecyclerView);
        ratios.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        // The adapter marks an entry as selected by equals against the activity's current ratio,
        // so the highlight follows setRatio after each refreshAll.
        ratioAdapter = new CutoutRatioAdapter(mActivity, CutoutRatioAdapter.filterRatios(mActivity), new CutoutRatioAdapter.OnRatioSelectListener() {
            @Override
            public boolean isRatioSelected(RatioEntity ratio) {
                return mActivity.getCurrentRatio().equals(ratio);
            }

            @Override
            public void onRatioClicked(RatioEntity ratio) {
                // Position 0 opens the custom dialog. If it is not already the current ratio, its
                // size is first reset to 1 by 1, so the dialog starts from a square. If it is
                // current, the dialog starts from its existing values.
                if (ratio.getPosition() == 0) {
                    if (!mActivity.getCurrentRatio().equals(ratio)) {
                        ratio.setWidth(1);
                        ratio.setHeight(1);
                    }
                    showCustomRatioDialog(ratio);
                } else {
                    // Other entries apply immediately. Tapping the entry that is already selected
                    // does nothing.
                    if (!mActivity.getCurrentRatio().equals(ratio)) {
                        mActivity.setRatio(ratio);
                        ratioAdapter.refreshAll();
                    }
                }
            }
        });
        ratios.setAdapter(ratioAdapter);
    }

    public void onClick(View v) {
        mActivity.hideMenu();
    }

    public void show() {
        HistoryManager.getInstance().setMenuShowing(true);
        ratioAdapter.refreshAll();
        // Captured after the selection refresh. hide() compares against this to decide whether to
        // record history. A copy, because the custom entry is edited in place.
        lastRatio = mActivity.getCurrentRatio().copy();
    }
}
