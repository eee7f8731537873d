package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.lb.library.ThemeStyleUtil;
import com.lb.library.ViewUtil;

import decoration.SpaceItemDecoration;

import filter.FilterFlags;

import res.ColorRes;
import resource.DrawableRes;
import resource.IdRes;
import resource.LayoutRes;
import resource.StringRes;

import theme.ThemeColors;

import util.FlagUtils;
import util.ShapeUtils;

/**
 * Filter menu with two horizontal lists, photo count and aspect ratio. Selections live in the
 * activity as bit masks and are changed only through its toggles.
 */
public class TemplateSiftMenu extends BaseMenu {

    public RecyclerView numberRecycler;
    public RecyclerView ratioRecycler;
    public RatioAdapter ratioAdapter;
    public NumberAdapter numberAdapter;
    public TemplateListActivity activity;

    public TemplateSiftMenu(TemplateListActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    @Override
    public int getContainerViewId() {
        return IdRes.menu_sift;
    }

    @Override
    public int containerBgColor() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.menu_sift;
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(activity, 300.0F);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    public void initView() {
        view.findViewById(IdRes.sift_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        numberRecycler = view.findViewById(IdRes.number_recycler);
        // The same 8 dp spacing is used between items and at both ends of both lists.
        int space = DisplayUtils.dp2px(activity, 8.0F);
        numberRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        numberRecycler.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        numberAdapter = new NumberAdapter(activity);
        numberRecycler.setAdapter(numberAdapter);
        ratioRecycler = view.findViewById(IdRes.ratio_recycler);
        ratioRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ratioRecycler.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        ratioAdapter = new RatioAdapter(activity);
        ratioRecycler.setAdapter(ratioAdapter);
    }

    /**
     * On a theme change, the top bar is swapped and every holder's drawables and colours are
     * rebuilt.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        view.findViewById(IdRes.top).setBackgroundResource(ThemeColors.isLightTheme()
                ? DrawableRes.bg_sift_top_light
                : DrawableRes.bg_sift_top_dark);
        numberAdapter.refreshHoldersTheme();
        ratioAdapter.refreshHoldersTheme();
    }

    public class RatioAdapter extends BaseRecyclerAdapter {

        /**
         * Each entry is a single bit flag. The holder maps it to an icon and label.
         */
        public int[] ratios;

        public RatioAdapter(AppCompatActivity activity) {
            super(activity);
            ratios = FilterFlags.getRatioFlags();
        }

        @Override
        public int getItemLayoutId(int type) {
            return LayoutRes.adapter_save_ratio;
        }

        @Override
        public int getItemCount() {
            return ratios.length;
        }

        @Override
        public BaseHolder onCreateHolder(View view, int viewType) {
            return new RatioHolder(view, activity);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // No item is passed. The holder reads its flag from the adapter's array by position.
            holder.bind(position, null);
        }
    }

    public class RatioHolder extends BaseHolder implements View.OnClickListener {

        private ImageView ivIcon;
        private TextView tvName;
        private int flag;

        public RatioHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            ivIcon = itemView.findViewById(IdRes.iv_icon);
            tvName = itemView.findViewById(IdRes.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // The flag is kept in the holder so clicks and refreshes use the bound value.
            flag = ratioAdapter.ratios[position];
            // Known bits 1 through 64 map to fixed ratios. Any other flag shows "more".
            if (flag == 1) {
                ivIcon.setImageResource(DrawableRes.ic_ratio_1_1);
                tvName.setText("1:1");
            } else if (flag == 2) {
                ivIcon.setImageResource(DrawableRes.ic_ratio_3_4);
                tvName.setText("3:4");
            } else if (flag == 4) {
                ivIcon.setImageResource(DrawableRes.ic_ratio_4_3);
                tvName.setText("4:3");
            } else if (flag == 8) {
                ivIcon.setImageResource(DrawableRes.ic_ratio_4_5);
                tvName.setText("4:5");
            } else if (flag == 16) {
                ivIcon.setImageResource(DrawableRes.ic_ratio_5_4);
                tvName.setText("5:4");
            } else if (flag == 32) {
                ivIcon.setImageResource(DrawableRes.ic_ratio_9_16);
                tvName.setText("9:16");
            } else if (flag == 64) {
                ivIcon.setImageResource(DrawableRes.ic_ratio_16_9);
                tvName.setText("16:9");
            } else {
                ivIcon.setImageResource(DrawableRes.ic_ratio_more);
                tvName.setText(StringRes.more);
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {
            // Selected when the activity's ratio mask contains this bit. For example, mask 6 (2 |
            // 4) selects 3:4 and 4:3.
            ViewUtil.setViewSelected(itemView, FlagUtils.hasFlag(((TemplateListActivity) mActivity).getFlagFilterRatio(), flag));
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // The selector uses the theme item colour normally and the checked colour when
            // selected, both with 8 dp corners.
            itemView.setBackground(ThemeStyleUtil.createSelectorDrawable(ShapeUtils.createRoundedDrawable(ThemeColors.getItemBackgroundColor(), DisplayUtils.dp2px(mActivity, 8.0F)),
                    ShapeUtils.createRoundedDrawable(ContextCompat.getColor(mActivity, ColorRes.checked_color), DisplayUtils.dp2px(mActivity, 8.0F)), null));
            // -1 is opaque white, used for the icon when selected.
            ImageViewCompat.setImageTintList(ivIcon, ThemeStyleUtil.createSelectorColor(ThemeColors.getItemTextColor(), -1));
            tvName.setTextColor(ThemeStyleUtil.createSelectorColor(ThemeColors.getItemTextColor(), -1));
        }

        @Override
        public void onClick(View view) {
            ((TemplateListActivity) mActivity).toggleFlagFilterRatio(flag);
            // Every holder is re-read from the updated mask, not just the tapped one.
            ratioAdapter.refreshHolders();
        }
    }

    public class NumberAdapter extends BaseRecyclerAdapter {

        public int[] numbers;

        public NumberAdapter(AppCompatActivity activity) {
            super(activity);
            numbers = FilterFlags.getNumberFlags();
        }

        @Override
        public int getItemLayoutId(int type) {
            return LayoutRes.adapter_filter_photo_number;
        }

        @Override
        public int getItemCount() {
            return numbers.length;
        }

        @Override
        public BaseHolder onCreateHolder(View view, int viewType) {
            return new NumberHolder(view, activity);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.bind(position, null);
        }
    }

    public class NumberHolder extends BaseHolder implements View.OnClickListener {

        private final TextView tvNumber;
        private int flag;

        public NumberHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            tvNumber = itemView.findViewById(IdRes.tv_number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // Labels come from position, not from the flag. Position 0 shows "1", and with five
            // entries the last shows "5+".
            flag = numberAdapter.numbers[position];
            // the last entry stands for "this many or more"
            if (position == numberAdapter.getItemCount() - 1) {
                tvNumber.setText(String.format("%s+", position + 1));
            } else {
                tvNumber.setText(String.valueOf(position + 1));
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {
            // Only the number view is marked selected, not the whole item.
            ViewUtil.setViewSelected(tvNumber, FlagUtils.hasFlag(((TemplateListActivity) mActivity).getFlagFilterNumber(), flag));
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            tvNumber.setBackground(ThemeStyleUtil.createSelectorDrawable(ShapeUtils.createRoundedDrawable(ThemeColors.getItemBackgroundColor(), DisplayUtils.dp2px(mActivity, 8.0F)),
                    ShapeUtils.createRoundedDrawable(ContextCompat.getColor(mActivity, ColorRes.checked_color), DisplayUtils.dp2px(mActivity, 8.0F)), null));
            tvNumber.setTextColor(ThemeStyleUtil.createSelectorColor(ThemeColors.getItemTextColor(), -1));
        }

        @Override
        public void onClick(View v) {
            ((TemplateListActivity) mActivity).toggleFlagFilterNumber(flag);
            // Every holder is re-read from the updated mask after the toggle.
            numberAdapter.refreshHolders();
        }
    }
}
