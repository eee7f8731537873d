/*
 * Runs the solid-colour panel for the background editor. Each tap in its horizontal list paints
 * the activity's customBgView with that colour at once. attach records the background on entry,
 * shows the panel in a ColorTwoLevelView, then highlights and scrolls to the matching swatch.
 * Cancel or back leaves needReset true, so onBackPressed puts the recorded background back. Ok
 * clears needReset first, so the pick stays and the pager's solid-colour entry is marked selected.
 */
package com.prisario.idphoto.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import g4.BackPressListener;

import decoration.SpaceItemDecoration;

import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.adapter.ColorAdapter;
import com.prisario.idphoto.fragment.pager.EditBgPager;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;


import skin.ThemeManager;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class EditBgColorView implements View.OnClickListener, BackPressListener {
    private EditBackgroundActivity activity;
    private BasePager colorPager; // 父Pager
    private View pureColorEntryView; // 纯色入口View，用于颜色返回时用的参数
    private List<ColorEntity> pureColorEntities; // 颜色数据
    private View mBgColorLayout;

    private RecyclerView rvColor;
    private CenterLayoutManager centerLayoutManager;

    private ColorAdapter colorAdapter;

    private ColorTwoLevelView mColorTwoLevelView;

    // 用于记录进入子页面时的颜色
    private Object initColor;
    private ColorEntity initColorEntity;
    /**
     * Index of the chosen swatch in pureColorEntities, or -1 when none matches; onBackPressed
     * reads it to tell whether the colour changed.
     */
    private int selectPosition = -1;

    private boolean needReset; // 是否需要重置恢复到原样，用于用户取消的情况

    public EditBgColorView(EditBackgroundActivity activity, List<ColorEntity> datas, BasePager colorPager, View pureColorEntryView) {
        this.activity = activity;
        this.colorPager = colorPager;
        this.pureColorEntryView = pureColorEntryView;
        mBgColorLayout = activity.getLayoutInflater().inflate(LayoutRes.layout_more_colors, null);
        // 拦截触摸事件，防止穿透到下层
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBgColorLayout.findViewById(IdRes.ll_two_level_ctrl).setBackgroundColor(Color.TRANSPARENT);
        mBgColorLayout.findViewById(IdRes.btn_clock).setOnClickListener(this);
        mBgColorLayout.findViewById(IdRes.btn_ok).setOnClickListener(this);

        rvColor = mBgColorLayout.findViewById(IdRes.color_list);

        pureColorEntities = datas;
        int space = DisplayUtils.dp2px(activity, 4.0f);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(space, true, false));

        centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvColor.setLayoutManager(centerLayoutManager);

        colorAdapter = new ColorAdapter(activity, datas, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorClick(int position, int color) {
                // Taps that arrive while the two-level view reports it is hiding are dropped,
                // leaving selectPosition and the background untouched.
                if (mColorTwoLevelView != null && mColorTwoLevelView.isHiding()) {
                    return;
                }
                selectPosition = position;
                activity.customBgView.setColorBg(color);
                colorAdapter.notifyChanged();
            }

            @Override
            public int getSelectedColor() {
                // The adapter highlights the swatch equal to this value; any background that is
                // not a plain Integer colour yields -1 instead.
                Object bgObject = activity.customBgView.getBgObject();
                if (bgObject instanceof Integer) {
                    return (Integer) bgObject;
                }
                return -1;
            }
        });
        rvColor.setAdapter(colorAdapter);
    }

    // 判断二级页面是否还挂载
    private boolean isTwoLevelViewAdded() {
        return mColorTwoLevelView != null && mColorTwoLevelView.isShowing();
    }

    public void attach(ColorTwoLevelView colorTwoLevelView) {
        this.needReset = true;
        this.mColorTwoLevelView = colorTwoLevelView;
        // Both are captured before show so onBackPressed can restore what was on screen at entry;
        // a non-null gradient entity takes priority on restore.
        initColor = activity.customBgView.getBgObject();
        initColorEntity = activity.customBgView.getGradientColorEntity();

        // Cleared before the search so an index from an earlier attach cannot survive when the
        // current colour is not in the list.
        selectPosition = -1;
        mColorTwoLevelView.show(this, mBgColorLayout);
        ThemeManager.getInstance().applySkin(mBgColorLayout);

        // 获取初始选中的位置
        if (activity.customBgView.getBgObject() instanceof Integer) {
            int selectedColor = (Integer) activity.customBgView.getBgObject();
            int size = pureColorEntities.size();
            // The loop has no break, so with duplicate colours the last match wins; a colour at
            // indexes 2 and 7 selects 7.
            for (int i = 0; i < size; i++) {
                int color = pureColorEntities.get(i).getColor();
                if (selectedColor == color) { // 找到当前颜色所在位置
                    selectPosition = i;
                }
            }
        }
        colorAdapter.notifyChanged();

        // Posting defers the scroll until the queue reaches it, after the panel just shown has
        // been laid out; an index of -1 skips scrolling.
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
        // The adapter is refreshed only while the panel is showing, but the skin is reapplied
        // either way.
        if (colorAdapter != null && isTwoLevelViewAdded()) {
            colorAdapter.refresh();
        }
        ThemeManager.getInstance().applySkin(mBgColorLayout);
    }

    @Override
    public void onBackPressed() {
        // On revert, a gradient recorded on entry is always put back; otherwise the entry colour
        // is reapplied only when the swatch now chosen differs from it. For example, entry red
        // found at index 3 with no further taps leaves index 3 and nothing is redrawn.
        if (needReset) {
            // 恢复到页面刚进时的值
            if (initColorEntity != null) {
                activity.customBgView.setGradientBg(initColorEntity);
            } else if (selectPosition >= 0 && (initColor instanceof Integer) && (Integer) initColor != pureColorEntities.get(selectPosition).getColor()) {
                activity.customBgView.setColorBg((Integer) initColor);
            }
        } else if (selectPosition >= 0 && colorPager instanceof EditBgPager && pureColorEntryView != null) {
            // 设置颜色入口为选中状态
            ((EditBgPager) colorPager).setSelectView(pureColorEntryView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons go through the activity's back handling; only ok clears needReset first, so
        // when onBackPressed runs the pick is kept rather than reverted.
        if (id == IdRes.btn_clock) {
            activity.onBackPressed();
        } else if (id == IdRes.btn_ok) {
            needReset = false;
            activity.onBackPressed();
        }
    }
}
