/*
 * Shows a row of solid-color swatches that set the border color of activity.showSizeLayout, inside
 * a ColorTwoLevelView. attach saves the current border color, finds the swatch with the same color
 * and scrolls to it. Each accepted tap writes its color straight to the layout. Cancel and confirm
 * both call activity.onBackPressed. There, needReset, set by attach and cleared only by confirm,
 * either puts the saved border color back or marks pureColorEntryView as selected in the pager.
 */
package com.prisario.idphoto.editor.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import g4.BackPressListener;

import decoration.SpaceItemDecoration;

import com.prisario.idphoto.activity.EditorIDPhotoActivity;
import com.prisario.idphoto.adapter.ColorAdapter;
import com.prisario.idphoto.editor.pager.EditorFramePager;
import com.prisario.idphoto.view.ColorTwoLevelView;
import com.prisario.photoeditor.base.BasePager;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import com.prisario.photoeditor.utils.color.ColorEntity;

import skin.ThemeManager;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class EditorFrameColorView implements View.OnClickListener, BackPressListener {

    private List<ColorEntity> pureColorEntities;

    private EditorIDPhotoActivity activity;
    private View mBgColorLayout;

    private ColorTwoLevelView mColorTwoLevelView;


    private View pureColorEntryView;
    private BasePager colorPager;
    private RecyclerView rvColor;
    private ColorAdapter colorAdapter;
    private boolean needReset;
    /**
     * Border color at the last attach, read back by onBackPressed on cancel.
     */
    private int initColor;


    public EditorFrameColorView(EditorIDPhotoActivity activity, List<ColorEntity> pureColorEntities, BasePager colorPager, View pureColorEntryView) {
        this.activity = activity;
        this.colorPager = colorPager;
        this.pureColorEntryView = pureColorEntryView;
        mBgColorLayout = activity.getLayoutInflater().inflate(LayoutRes.activity_color_select, null);
        // consume touches so they do not reach the views underneath
        mBgColorLayout.setOnTouchListener((v, event) -> true);
        mBgColorLayout.findViewById(IdRes.layout).setBackgroundColor(0x00000000);
        mBgColorLayout.findViewById(IdRes.tv_cancel).setOnClickListener(this);
        mBgColorLayout.findViewById(IdRes.tv_confirm).setOnClickListener(this);
        rvColor = mBgColorLayout.findViewById(IdRes.rc_color);

        this.pureColorEntities = pureColorEntities;
        int space = DisplayUtils.dp2px(activity, 4f);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(space, true, false));
        // Stored in a field declared below without an initializer, so the value is not replaced
        // after the constructor.
        centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);

        colorAdapter = new ColorAdapter(activity, pureColorEntities, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorClick(int index, int color) {
                // A tap arriving while the panel hides is ignored, so the border and
                // selectPosition stay as they were.
                if (mColorTwoLevelView != null && mColorTwoLevelView.isHiding()) {
                    return;
                }
                selectPosition = index;
                activity.showSizeLayout.setBorderColor(color);
                colorAdapter.notifyChanged();
            }

            @Override
            public int getSelectedColor() {
                // The border color is read directly, with no fallback, so the adapter always
                // highlights the layout's real border.
                return activity.showSizeLayout.getBorderColor();
            }
        });
        rvColor.setAdapter(colorAdapter);
    }

    private int selectPosition = -1;

    private boolean isTwoLevelViewAdded() {
        return mColorTwoLevelView != null && mColorTwoLevelView.isShowing();
    }

    private CenterLayoutManager centerLayoutManager;

    public void attach(ColorTwoLevelView colorTwoLevelView) {
        this.needReset = true;
        mColorTwoLevelView = colorTwoLevelView;
        initColor = activity.showSizeLayout.getBorderColor();
        selectPosition = -1;
        mColorTwoLevelView.show(this, mBgColorLayout);
        ThemeManager.getInstance().applyTheme(mBgColorLayout);
        // Every entry is checked; when colors repeat, the last matching index is kept, and with no
        // match selectPosition stays -1.
        for (int i = 0; i < pureColorEntities.size(); i++) {
            if (activity.showSizeLayout.getBorderColor() == pureColorEntities.get(i).getColor()) {
                selectPosition = i;
            }
        }
        colorAdapter.notifyChanged();
        // Deferred through the view's queue so scrolling starts after show has added the layout.
        rvColor.post(new Runnable() {
            @Override
            public void run() {
                if (selectPosition != -1) {
                    centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(), selectPosition);
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        if (colorAdapter != null && isTwoLevelViewAdded()) {
            colorAdapter.notifyDataSetChanged();
        }
        ThemeManager.getInstance().applyTheme(mBgColorLayout);
    }

    // cancel restores the initial border color; confirm marks the pure color entry as selected
    @Override
    public void onBackPressed() {
        if (this.needReset) {
            // Example: the border starts at index 3's color and the user taps index 5, so cancel
            // sets the starting color again. If the start matched no swatch and nothing was
            // tapped, selectPosition is -1 and nothing is restored. If the start matched none but
            // a tap happened, the colors differ and the start is restored.
            if (selectPosition >= 0 && this.initColor != pureColorEntities.get(selectPosition).getColor()) {
                activity.showSizeLayout.setBorderColor(this.initColor);
            }
        } else {
            // On confirm, the entry view is marked only when some swatch is selected.
            if (selectPosition >= 0 && colorPager instanceof EditorFramePager && pureColorEntryView != null) {
                ((EditorFramePager) colorPager).setSelectView(pureColorEntryView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.tv_cancel) {
            activity.onBackPressed();
        } else if (id == IdRes.tv_confirm) {
            // Cleared first so the following onBackPressed keeps the new border instead of
            // restoring it.
            this.needReset = false;
            activity.onBackPressed();
        }
    }
}
