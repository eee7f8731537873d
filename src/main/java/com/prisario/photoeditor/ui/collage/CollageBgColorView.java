/*
 * Shows a horizontal strip of preset colors as a second-level panel and previews each tapped color
 * on the collage background right away. attach snapshots the current background params and finds
 * the preset that matches the current background, then scrolls to it. Both buttons end by calling
 * the activity's onBackPressed. The snapshot is restored in this class's onBackPressed unless OK
 * has cleared needReset first, so cancel undoes the preview and OK keeps it. selectPosition is
 * shared by the adapter callback, attach and the OK handler.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.lb.library.DisplayUtils;

import g4.BackPressListener;
import decoration.SpaceItemDecoration;
import photo.editor.background.eraser.R;

public class CollageBgColorView implements View.OnClickListener, BackPressListener {

    private CollageActivity mActivity;
    private CollageParentView collageParentView;
    private CollageBgMenu collageBgMenu;
    private RecyclerView rvColor;
    private int[] colors;
    private ColorAdapter colorAdapter;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Index into colors of the chosen preset; -1 means no preset is chosen or matches the current
     * background.
     */
    private int selectPosition = -1;
    /**
     * True from attach until OK is pressed; while true, onBackPressed puts resetBgParams back.
     */
    private boolean needReset;
    private BgParams resetBgParams;
    private View mBgColorLayout;

    public CollageBgColorView(CollageActivity activity, final CollageParentView collageParentView, CollageBgMenu collageBgMenu) {
        this.mActivity = activity;
        this.collageParentView = collageParentView;
        this.collageBgMenu = collageBgMenu;
        mBgColorLayout = activity.getLayoutInflater().inflate(R.layout.layout_bg_color_list, null);
        // Returning true consumes every touch on the panel, so touches do not reach the views
        // beneath it.
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mBgColorLayout.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mBgColorLayout.findViewById(R.id.ok_btn).setOnClickListener(this);
        rvColor = mBgColorLayout.findViewById(R.id.rv_color);
        colors = activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors);
        // 16dp is passed twice to the decoration, as the two extra padding arguments.
        int padding = DisplayUtils.dp2px(activity, 16.0f);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
        centerLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);
        colorAdapter = new ColorAdapter(activity, colors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int colorItem) {
                collageParentView.setColorBg(colorItem, false);
                // Recorded so that OK knows a preset was applied during this session.
                selectPosition = position;
                // The adapter redraws its checked state from getSelectedColor, which reads the
                // parent view rather than selectPosition.
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                // Yields the background color only when the background is an Integer that did not
                // come from the color picker; any other background gives -1.
                return collageParentView.getBgObject() instanceof Integer && !collageParentView.isPickerColor() ? (Integer) collageParentView.getBgObject() : -1;
            }
        });
        rvColor.setAdapter(colorAdapter);
    }


    public void attach(CollageMenuContainer menuContainer) {
        menuContainer.attachMenu(this, mBgColorLayout);
        // Snapshot taken on every attach, so cancel returns to the state at the moment the panel
        // opened.
        resetBgParams = collageParentView.getBgParams();
        needReset = true;
        selectPosition = -1;
        // The loop does not stop at the first match, so the last equal entry wins; with colors {A,
        // B, A} and background A, selectPosition ends at 2.
        if (collageParentView.getBgObject() instanceof Integer && !collageParentView.isPickerColor()) {
            for (int i = 0; i < colors.length; i++) {
                if ((Integer) collageParentView.getBgObject() == colors[i]) {
                    selectPosition = i;
                }
            }

        }
        colorAdapter.refreshChecked();
        // Posted so the scroll runs on a later turn of the view's message queue, after the panel
        // has been attached.
        rvColor.post(new Runnable() {
            @Override
            public void run() {
                if (selectPosition != -1) {
                    // A fresh RecyclerView.State is built just to satisfy the
                    // smoothScrollToPosition signature.
                    centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(), selectPosition);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (needReset) {
            collageParentView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.ok_btn:
                // Cancel and OK share this branch; only OK clears needReset, so only cancel leads
                // to the snapshot being restored.
                if (view.getId() == R.id.ok_btn) {
                    needReset = false;
                    // The menu marks the color tab only when a preset was tapped or matched at
                    // attach.
                    if (selectPosition >= 0) {
                        collageBgMenu.setSelectColor();
                    }
                }
                mActivity.onBackPressed();
                break;
        }
    }
}
