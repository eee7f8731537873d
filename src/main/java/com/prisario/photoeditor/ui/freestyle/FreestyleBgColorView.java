/*
 * Presents a palette of preset colours as a temporary panel inside the freestyle menu container.
 * Each tap applies the colour to FreestyleParentView at once as a live preview. On attach, the
 * background parameters are snapshotted, and a later back press restores them unless OK cleared
 * needReset. The adapter reads its checked item from the parent view, so selection state lives
 * there and not in this panel.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import g4.BackPressListener;
import decoration.SpaceItemDecoration;

public class FreestyleBgColorView implements View.OnClickListener, BackPressListener {
    private FreestyleActivity mActivity;
    private FreestyleParentView freestyleParentView;
    private FreestyleBgMenu freestyleBgMenu;
    private View mBgColorLayout;
    private RecyclerView rvColor;
    private int[] colors;
    private ColorAdapter colorAdapter;
    private CenterLayoutManager centerLayoutManager;
    private int selectPosition = -1;
    private BgParams resetBgParams;
    private boolean needReset;

    public FreestyleBgColorView(FreestyleActivity activity, FreestyleParentView freestyleParentView, FreestyleBgMenu freestyleBgMenu) {
        mActivity = activity;
        this.freestyleParentView = freestyleParentView;
        this.freestyleBgMenu = freestyleBgMenu;
        mBgColorLayout = activity.getLayoutInflater().inflate(R.layout.layout_bg_color_list, null);
        // The touch listener consumes every touch so that taps on the panel do not reach the views
        // underneath it.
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
        int space = DisplayUtils.dpToPx(activity, 16);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        centerLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);
        colorAdapter = new ColorAdapter(activity, colors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // A palette tap sets a non-picker colour and records its position, which OK later
                // uses to highlight the palette button.
                freestyleParentView.setColorBg(color, false);
                selectPosition = position;
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                // Any background that is not a plain palette colour reports white as the selected
                // colour.
                if (freestyleParentView.getBgObject() instanceof Integer && !freestyleParentView.isPickerColor()) {
                    return (int) freestyleParentView.getBgObject();
                }
                return Color.WHITE;
            }
        });
        rvColor.setAdapter(colorAdapter);
    }

    public void attach(FreestyleMenuContainer freestyleMenuContainer) {
        freestyleMenuContainer.show(this, mBgColorLayout);
        // The snapshot is taken on each attach, so cancelling returns to the background as it was
        // when this panel opened.
        resetBgParams = freestyleParentView.getBgParams();
        needReset = true;
        selectPosition = -1;
        if (freestyleParentView.getBgObject() instanceof Integer && !freestyleParentView.isPickerColor()) {
            // Without a break, the last matching index is kept when the palette holds the same
            // colour twice.
            for (int i = 0; i < colors.length; i++) {
                if (((int) freestyleParentView.getBgObject()) == colors[i]) {
                    selectPosition = i;
                }
            }
        }
        colorAdapter.refreshChecked();
        // Scrolling is posted so it runs after the list has been laid out.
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
            freestyleParentView.setBgParams(resetBgParams);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                break;
            case R.id.ok_btn:
                needReset = false;
                // The palette button is highlighted only when a colour was tapped or matched;
                // selectPosition stays -1 otherwise.
                if (selectPosition >= 0) {
                    freestyleBgMenu.setSelectColor();
                }
                break;
            default:
                return;
        }
        // Both buttons close through the activity's back handling. Cancel leaves needReset set, so
        // a back press that reaches onBackPressed here restores the snapshot.
        mActivity.onBackPressed();
    }
}
