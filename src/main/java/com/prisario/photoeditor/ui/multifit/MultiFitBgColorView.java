/*
 * Second-level panel listing preset solid colours from a resource array, shown inside an
 * OverlayContainer. Tapping a colour writes it straight into MultiFitConfigure and redraws, giving
 * a live preview. attach first snapshots the background params so a back press without OK restores
 * them. OK clears the restore flag and, if a colour position is known, tells MultiFitBgView to
 * mark a colour background; both buttons then leave through the activity's back handling.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.lb.library.DisplayUtils;

import g4.BackPressListener;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class MultiFitBgColorView implements View.OnClickListener, BackPressListener {

    private View mBgColorLayout;
    private RecyclerView rvColor;
    private MultiFitActivity mActivity;
    /**
     * -1 means no preset is selected; set by attach from the current colour or by a tap.
     */
    private int selectPosition = -1;
    private MultiFitConfigure multiFitConfigure;
    private MultiFitBgView multiFitBgView;
    private BgParams resetBgParams;
    private boolean needReset;
    private int[] colors;
    private CenterLayoutManager centerLayoutManager;
    private ColorAdapter colorAdapter;

    public MultiFitBgColorView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView) {
        mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        mBgColorLayout = activity.getLayoutInflater().inflate(R.layout.layout_bg_color_list, null);
        // Consumes every touch so taps on the panel's empty area do not fall through to views
        // beneath it.
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBgColorLayout.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mBgColorLayout.findViewById(R.id.ok_btn).setOnClickListener(this);

        rvColor = mBgColorLayout.findViewById(R.id.rv_color);
        colors = activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors);

        int itemSpace = DisplayUtils.dp2px(activity, 16);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, itemSpace, itemSpace));
        centerLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);
        this.colorAdapter = new ColorAdapter(activity, colors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                multiFitConfigure.setColor(color, false);
                activity.refreshBackground();
                selectPosition = position;
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                // Reports the current solid colour for the checked state. Image or gradient
                // backgrounds report white, so a white preset then shows as checked.
                return multiFitConfigure.getBackground() instanceof Integer && !multiFitConfigure.isGradientBackground() ? (int) multiFitConfigure.getBackground() : Color.WHITE;
            }
        });
        rvColor.setAdapter(colorAdapter);
    }

    public void attach(OverlayContainer overlayContainer) {
        overlayContainer.show(this, mBgColorLayout);
        // Snapshot taken on each attach; onBackPressed restores exactly this unless OK cleared
        // needReset.
        this.resetBgParams = multiFitConfigure.getBgParams();
        this.needReset = true;
        if (multiFitConfigure.getBackground() instanceof Integer && !multiFitConfigure.isGradientBackground()) {
            // There is no break, so if the array holds a colour twice, the last index wins.
            for (int i = 0; i < colors.length; i++) {
                if ((int) multiFitConfigure.getBackground() == colors[i]) {
                    selectPosition = i;
                }
            }
        }
        colorAdapter.refreshChecked();
        // Posted so the scroll runs after the list has been laid out.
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
            multiFitConfigure.restoreBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {

        } else if (id == R.id.ok_btn) {
            needReset = false;
            // Confirming with no known position, e.g. a colour not in the presets and no tap,
            // keeps the current params but leaves MultiFitBgView untouched.
            if (selectPosition >= 0) {
                multiFitBgView.selectColorBackground();
            }
        } else {
            return;
        }
        // Both buttons end here. Cancel keeps needReset true, so if the back handling reaches
        // onBackPressed, the snapshot is restored.
        mActivity.onBackPressed();
    }

}
