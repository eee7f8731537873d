/*
 * Shows a horizontal list of preset background colors as a sub-view of FitTwoLevelView and
 * previews each tapped color on the FitView right away. attach takes a snapshot of the FitView's
 * BgParams, sets needReset, works out which preset matches the current background and scrolls to
 * it. onBackPressed puts the snapshot back while needReset is still set. OK clears needReset so
 * the previewed color stays, and tells FitBgPager about it only when a preset is highlighted; both
 * buttons then finish through the activity's back handling. attach must run before any back press,
 * since the snapshot is only taken there.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

import g4.BackPressListener;

public class FitBgColorView implements BackPressListener, View.OnClickListener {
    private PhotoEditorActivity mActivity;
    private View mBgColorLayout;
    private FitView fitView;

    private CenterLayoutManager centerLayoutManager;
    private FitBgPager fitBgView;

    private BgParams resetBgParams;
    private boolean needReset;

    private int[] colors;
    private RecyclerView rvColor;

    private ColorAdapter colorAdapter;
    /**
     * Index into colors of the highlighted preset, or -1 when the background matches none of them.
     */
    private int selectPosition = -1;

    public FitBgColorView(PhotoEditorActivity photoEditorActivity, final FitView fitView,
                          FitBgPager fitBgView) {
        this.mActivity = photoEditorActivity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        mBgColorLayout = photoEditorActivity.getLayoutInflater().inflate(R.layout.layout_bg_color_list, null);
        // Returning true consumes every touch on the panel itself, so it does not fall through to
        // the views behind it.
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBgColorLayout.findViewById(R.id.bottom_bar).setBackgroundColor(0);
        mBgColorLayout.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mBgColorLayout.findViewById(R.id.ok_btn).setOnClickListener(this);

        rvColor = mBgColorLayout.findViewById(R.id.rv_color);

        colors = photoEditorActivity.getResources().getIntArray(R.array.photoeditor_color_picker_colors);
        int space = DisplayUtils.dp2px(photoEditorActivity, 16.0F);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);
        colorAdapter = new ColorAdapter(photoEditorActivity, colors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The preview goes straight to the FitView; it is undone only by onBackPressed
                // while needReset is set.
                fitView.setColorBg(color, false);
                selectPosition = position;
                // The adapter refreshes its checked marks after the new color is on the FitView,
                // which getSelectedColor reads.
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                // Reports a color only when the background is an Integer that did not come from
                // the picker; in every other case it returns -1.
                return fitView.getBgObject() instanceof Integer && !fitView.isPickerColor() ? (int) fitView.getBgObject() : -1;
            }
        });
        rvColor.setAdapter(colorAdapter);
    }

    public void attach(FitTwoLevelView fitTwoLevelView) {
        fitTwoLevelView.showSubView(this, mBgColorLayout);
        // Snapshot that onBackPressed restores to undo colors previewed while this panel is open.
        resetBgParams = fitView.getBgParams();
        needReset = true;


        // Picker colors are skipped even if they equal a preset. If the array repeats a color, the
        // last matching index wins. If nothing matches, selectPosition is -1.
        selectPosition = -1;
        if (fitView.getBgObject() instanceof Integer && !fitView.isPickerColor()) {
            for (int i = 0; i < colors.length; i++) {
                if (((int) fitView.getBgObject()) == colors[i]) {
                    selectPosition = i;
                }
            }
        }
        colorAdapter.refreshChecked();


        // The scroll is posted so it runs on a later pass of the main thread, after the list just
        // shown by showSubView has had a chance to lay out.
        rvColor.post(new Runnable() {
            @Override
            public void run() {
                if (selectPosition != -1) {
                    centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(), selectPosition);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (needReset) {
            fitView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel only breaks out and falls through to the back call with needReset still set; any
        // other id returns without closing the panel.
        switch (v.getId()) {
            case R.id.cancel_btn:
                break;
            case R.id.ok_btn:
                needReset = false;
                // With -1, e.g. when the background is a picker color or an image, the pager is
                // not told even though the panel closes.
                if (selectPosition >= 0) {
                    fitBgView.selectColor();
                }
                break;
            default:
                return;
        }
        mActivity.onBackPressed();
    }

}
