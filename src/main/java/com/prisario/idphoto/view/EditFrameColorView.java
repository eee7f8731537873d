/*
 * Runs the solid-colour panel for the photo frame. Each tap in its horizontal list sets the
 * activity's borderLayout colour at once. attach records the border colour on entry, shows the
 * panel in a ColorTwoLevelView, then highlights and scrolls to the matching swatch. Cancel or back
 * reverts to the recorded colour. Ok clears needReset first, so the pick is kept and the frame
 * pager's solid-colour entry is marked selected.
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
import com.prisario.idphoto.fragment.pager.EditFramePager;
import com.prisario.photoeditor.base.BasePager;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import com.prisario.photoeditor.utils.color.ColorEntity;

import skin.ThemeManager;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class EditFrameColorView implements View.OnClickListener, BackPressListener {
    private EditBackgroundActivity activity;
    private BasePager colorPager; // 父Pager
    private View pureColorEntryView; // 纯色入口View，用于颜色返回时用的参数
    private List<ColorEntity> pureColorEntities; // 颜色数据
    private View mBgColorLayout;

    private RecyclerView rvColor;
    private CenterLayoutManager centerLayoutManager;

    private ColorAdapter colorAdapter;

    private ColorTwoLevelView mColorTwoLevelView;

    /**
     * Border colour captured by attach; it is a plain int, so unlike the background panel there is
     * no gradient case to restore.
     */
    private int initColor;
    private int selectPosition = -1;

    private boolean needReset; // 是否需要重置恢复到原样，用于用户取消的情况

    public EditFrameColorView(EditBackgroundActivity activity, List<ColorEntity> datas, BasePager colorPager, View pureColorEntryView) {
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
                // Taps arriving while the two-level view reports it is hiding are ignored, so
                // neither the index nor the border changes.
                if (mColorTwoLevelView != null && mColorTwoLevelView.isHiding()) {
                    return;
                }
                selectPosition = position;
                activity.borderLayout.setBorderColor(color);
                colorAdapter.notifyChanged();
            }

            @Override
            public int getSelectedColor() {
                // Reads the live border colour, so the highlighted swatch follows borderLayout
                // rather than selectPosition.
                return activity.borderLayout.getBorderColor();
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
        initColor = activity.borderLayout.getBorderColor();

        // Reset before the search so an index from an earlier attach cannot outlive a colour that
        // is absent from the list.
        selectPosition = -1;
        mColorTwoLevelView.show(this, mBgColorLayout);
        ThemeManager.getInstance().applySkin(mBgColorLayout);

        // 获取初始选中的位置
        int selectedColor = activity.borderLayout.getBorderColor();
        int size = pureColorEntities.size();
        // No break: with duplicate colours the last matching index is kept.
        for (int i = 0; i < size; i++) {
            int color = pureColorEntities.get(i).getColor();
            if (selectedColor == color) { // 找到当前颜色所在位置
                selectPosition = i;
            }
        }

        colorAdapter.notifyChanged();

        // Posted so the scroll runs after the newly shown panel is laid out; skipped when no
        // swatch matched.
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
        // The list is refreshed only while the panel is showing; the skin is reapplied regardless.
        if (colorAdapter != null && isTwoLevelViewAdded()) {
            colorAdapter.refresh();
        }
        ThemeManager.getInstance().applySkin(mBgColorLayout);
    }

    @Override
    public void onBackPressed() {
        // Reverts only when a swatch index is known and its colour differs from the entry colour.
        // Entry black followed by a tap on white at index 5 restores black. An entry colour absent
        // from the list, with no taps, leaves the index at -1, so nothing changes.
        if (needReset) {
            // 恢复到页面刚进时的值
            if (selectPosition >= 0 && initColor != pureColorEntities.get(selectPosition).getColor()) {
                activity.borderLayout.setBorderColor(initColor);
            }
        } else if (selectPosition >= 0 && colorPager instanceof EditFramePager && pureColorEntryView != null) {
            // 设置颜色入口为选中状态
            ((EditFramePager) colorPager).setSelectView(pureColorEntryView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons route through the activity's back handling; ok clears needReset beforehand,
        // so onBackPressed keeps the pick instead of reverting it.
        if (id == IdRes.btn_clock) {
            activity.onBackPressed();
        } else if (id == IdRes.btn_ok) {
            needReset = false;
            activity.onBackPressed();
        }
    }
}
