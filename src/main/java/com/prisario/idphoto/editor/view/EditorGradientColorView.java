/*
 * Shows a row of gradient presets that set the photo background, inside a ColorTwoLevelView.
 * attach saves both the current gradient entity and the raw background object, then refreshes the
 * adapter. Each accepted selection is kept in selectColorEntity and applied straight to
 * activity.showBgView. Cancel and confirm both call activity.onBackPressed. There, needRest, set
 * by attach and cleared only by confirm, chooses between restoring the saved background and
 * marking gradientColorEntryView as selected in the pager.
 */
package com.prisario.idphoto.editor.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import g4.BackPressListener;

import decoration.SpaceItemDecoration;

import com.prisario.idphoto.activity.EditorIDPhotoActivity;
import com.prisario.idphoto.adapter.GradientColorAdapter;
import com.prisario.idphoto.editor.pager.EditorBgPager;
import com.prisario.idphoto.view.ColorTwoLevelView;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.DisplayUtils;

import skin.ThemeManager;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class EditorGradientColorView implements View.OnClickListener, BackPressListener {

    private List<ColorEntity> colorEntities;

    private EditorIDPhotoActivity activity;
    private View mView;

    private ColorTwoLevelView mColorTwoLevelView;
    private View gradientColorEntryView;
    private BasePager colorPager;
    private GradientColorAdapter gradientColorAdapter;
    private boolean needRest;
    private ColorEntity selectColorEntity;
    private ColorEntity initColorEntity;
    private Object initColor;

    public EditorGradientColorView(EditorIDPhotoActivity activity, List<ColorEntity> colorEntities, BasePager colorPager, View gradientColorEntryView) {
        this.activity = activity;
        this.colorPager = colorPager;
        this.colorEntities = colorEntities;
        this.gradientColorEntryView = gradientColorEntryView;
        mView = activity.getLayoutInflater().inflate(LayoutRes.activity_gradient_color_select, null);
        // consume touches so they do not reach the views underneath
        mView.setOnTouchListener((v, event) -> true);
        mView.findViewById(IdRes.layout).setBackgroundColor(0x00000000);
        mView.findViewById(IdRes.tv_cancel).setOnClickListener(this);
        mView.findViewById(IdRes.tv_confirm).setOnClickListener(this);
        RecyclerView rvColor = mView.findViewById(IdRes.rc_view);
        int space = DisplayUtils.dp2px(activity, 4f);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(space, true, false));
        // A plain LinearLayoutManager: unlike the solid-color pickers, this list is never scrolled
        // to the current item.
        rvColor.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        gradientColorAdapter = new GradientColorAdapter(activity, colorEntities, new GradientColorAdapter.ColorSelectListener() {
            @Override
            public void onSelect(int position, ColorEntity color) {
                // Selections made while the panel hides are ignored, leaving the background and
                // selectColorEntity unchanged.
                if (mColorTwoLevelView != null && mColorTwoLevelView.isHiding()) {
                    return;
                }
                // Kept so onBackPressed can tell whether a gradient other than the starting one
                // was picked.
                selectColorEntity = color;
                activity.showBgView.setGradientBg(color);
            }

            @Override
            public ColorEntity getSelected() {
                // The adapter's highlight follows the entity now on showBgView, which may be null,
                // as the null checks in onBackPressed allow.
                return activity.showBgView.getGradientColorEntity();
            }
        });
        rvColor.setAdapter(gradientColorAdapter);
    }

    private boolean isTwoLevelViewAdded() {
        return mColorTwoLevelView != null && mColorTwoLevelView.isShowing();
    }

    public void attach(ColorTwoLevelView colorTwoLevelView) {
        this.needRest = true;
        mColorTwoLevelView = colorTwoLevelView;
        // Both are saved because the starting background may be a gradient or a solid color.
        initColorEntity = activity.showBgView.getGradientColorEntity();
        initColor = activity.showBgView.getBgObject();
        mColorTwoLevelView.show(this, mView);
        ThemeManager.getInstance().applyTheme(mView);
        gradientColorAdapter.refreshItems();
    }

    public void notifyDataSetChanged() {
        if (gradientColorAdapter != null && isTwoLevelViewAdded()) {
            gradientColorAdapter.notifyDataSetChanged();
        }
        ThemeManager.getInstance().applyTheme(mView);
    }

    // cancel restores the initial background; confirm marks the gradient entry as selected
    @Override
    public void onBackPressed() {
        if (this.needRest) {
            // A restore happens only when a gradient was picked and it differs, by
            // ColorEntity.equals, from the starting one. A starting gradient takes priority over a
            // starting solid color. A non-Integer start with no gradient is left alone.
            if (selectColorEntity != null && !selectColorEntity.equals(this.initColorEntity)) {
                if (this.initColorEntity != null) {
                    activity.showBgView.setGradientBg(this.initColorEntity);
                } else if (this.initColor instanceof Integer) {
                    activity.showBgView.setColorBg((int) this.initColor);
                }
            }
        } else {
            // On confirm, the gradient entry is marked only when the background now holds a
            // gradient entity.
            if (activity.showBgView.getGradientColorEntity() != null && colorPager instanceof EditorBgPager && gradientColorEntryView != null) {
                ((EditorBgPager) colorPager).setSelectView(gradientColorEntryView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.tv_cancel) {
            activity.onBackPressed();
        } else if (id == IdRes.tv_confirm) {
            // Cleared first so the following onBackPressed keeps the chosen gradient instead of
            // restoring the start.
            this.needRest = false;
            activity.onBackPressed();
        }
    }
}
