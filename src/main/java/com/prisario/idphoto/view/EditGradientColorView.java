/*
 * Runs the gradient panel for the background editor. Tapping a gradient in its horizontal list
 * applies it to the activity's customBgView at once. attach records the gradient entity and the
 * background object on entry, shows the panel in a ColorTwoLevelView and refreshes the list items.
 * Cancel or back restores the entry state if a different gradient was picked. Ok clears needReset,
 * so the pick stays and, when a gradient is active, the pager's gradient entry is marked selected.
 */
package com.prisario.idphoto.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import g4.BackPressListener;

import decoration.SpaceItemDecoration;

import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.adapter.GradientColorAdapter;
import com.prisario.idphoto.fragment.pager.EditBgPager;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.DisplayUtils;

import skin.ThemeManager;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class EditGradientColorView implements View.OnClickListener, BackPressListener {
    private View mView;
    private EditBackgroundActivity activity;
    private BasePager colorPager; // 父Pager
    private View gradientColorEntryView; // 渐变色入口View，用于颜色返回时用的参数
    private List<ColorEntity> colorEntities;
    private GradientColorAdapter gradientColorAdapter;

    private ColorTwoLevelView mColorTwoLevelView;
    /**
     * Last gradient tapped; onBackPressed compares it with initColorEntity to decide whether to
     * revert.
     */
    private ColorEntity selectColorEntity;

    // 用于记录进入子页面时的颜色
    private ColorEntity initColorEntity;
    private Object initColor;

    private boolean needReset; // 是否需要重置恢复到原样，用于用户取消的情况

    public EditGradientColorView(EditBackgroundActivity activity, List<ColorEntity> colorEntities, BasePager colorPager, View gradientColorEntryView) {
        this.activity = activity;
        this.colorPager = colorPager;
        this.gradientColorEntryView = gradientColorEntryView;
        this.colorEntities = colorEntities;

        mView = activity.getLayoutInflater().inflate(LayoutRes.layout_more_gradient_colors, null);
        // 拦截触摸事件，防止穿透到下层
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(IdRes.ll_two_level_ctrl).setBackgroundColor(Color.TRANSPARENT);
        mView.findViewById(IdRes.btn_clock).setOnClickListener(this);
        mView.findViewById(IdRes.btn_ok).setOnClickListener(this);

        RecyclerView rvColor = mView.findViewById(IdRes.gradient_list);
        int space = DisplayUtils.dp2px(activity, 4.0f);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(space, true, false));
        rvColor.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        gradientColorAdapter = new GradientColorAdapter(activity, colorEntities, new GradientColorAdapter.ColorSelectListener() {
            @Override
            public void onSelect(int position, ColorEntity colorEntity) {
                // Taps that arrive while the two-level view reports it is hiding are dropped, so
                // selectColorEntity and the background stay as they were.
                if (mColorTwoLevelView != null && mColorTwoLevelView.isHiding()) {
                    return;
                }
                selectColorEntity = colorEntity;
                activity.customBgView.setGradientBg(colorEntity);
            }

            @Override
            public ColorEntity getSelected() {
                // The highlight follows the gradient currently on customBgView, which can be null
                // while a solid colour is shown.
                return activity.customBgView.getGradientColorEntity();
            }
        });
        rvColor.setAdapter(gradientColorAdapter);
    }

    // 判断二级页面是否还挂载
    private boolean isTwoLevelViewAdded() {
        return mColorTwoLevelView != null && mColorTwoLevelView.isShowing();
    }

    public void attach(ColorTwoLevelView colorTwoLevelView) {
        this.needReset = true;
        this.mColorTwoLevelView = colorTwoLevelView;
        // Both are captured before show: the gradient when one is active, and the background
        // object used as a fallback on restore.
        initColorEntity = activity.customBgView.getGradientColorEntity();
        initColor = activity.customBgView.getBgObject();
        colorTwoLevelView.show(this, mView);
        ThemeManager.getInstance().applySkin(mView);

        gradientColorAdapter.refreshItems();
    }

    public void notifyDataSetChanged() {
        if (gradientColorAdapter != null && isTwoLevelViewAdded()) {
            gradientColorAdapter.refresh();
        }
        ThemeManager.getInstance().applySkin(mView);
    }

    @Override
    public void onBackPressed() {
        // Nothing is reverted unless the tapped gradient is not equal to the entry one. In that
        // case the entry gradient is reapplied, or failing that an entry Integer colour, and any
        // other entry background is left as is.
        if (needReset) {
            // 恢复到刚进入时的值
            if (selectColorEntity != null && !selectColorEntity.equals(initColorEntity)) {
                if (initColorEntity != null) {
                    activity.customBgView.setGradientBg(initColorEntity);
                } else if (initColor instanceof Integer) {
                    activity.customBgView.setColorBg((Integer) initColor);
                }
            }
        } else if (activity.customBgView.getGradientColorEntity() != null && colorPager instanceof EditBgPager && gradientColorEntryView != null) {
            // 设置颜色入口为选中状态
            ((EditBgPager) colorPager).setSelectView(gradientColorEntryView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons go through the activity's back handling; ok clears needReset first, so the
        // pick survives onBackPressed.
        if (id == IdRes.btn_clock) {
            activity.onBackPressed();
        } else if (id == IdRes.btn_ok) {
            needReset = false;
            activity.onBackPressed();
        }
    }
}
