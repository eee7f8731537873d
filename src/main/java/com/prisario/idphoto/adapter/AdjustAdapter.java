/*
 * Shows a row of adjustment filters as round icon buttons and reports taps to an
 * OnAdjustItemListener, which owns the selected index; the adapter itself stores no selection.
 * Each AdjustHolder reads that index whenever it redraws. The selected icon and its ring are
 * tinted with the theme colour, and the other rows use the muted colours. A small dot under each
 * icon is hidden whenever FilterUtils.isNoAdjust returns true for its filter. The constructor sets
 * the colours, and onThemeChanged recomputes them.
 */
package com.prisario.idphoto.adapter;

import adjust.AdjustFilterBase;
import adjust.FilterUtils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.GradientUtils;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.lb.library.DisplayUtils;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import res.IdRes;
import res.LayoutRes;
import theme.ThemeColors;

public class AdjustAdapter extends BaseRecyclerAdapter {
    /**
     * Icon tint for rows that are not selected; dark and light mode use different values.
     */
    public int unselectedColor;
    /**
     * Ring colour for unselected rows, again chosen by dark or light mode.
     */
    public int unselectedStrokeColor;
    /**
     * Theme colour used for the selected icon, its ring and every dot.
     */
    public int selectedColor;
    public OnAdjustItemListener listener;
    public List<AdjustFilterBase> items;
    public BaseActivity parentActivity;

    public AdjustAdapter(BaseActivity activity, OnAdjustItemListener listener) {
        super(activity);
        this.parentActivity = activity;
        this.listener = listener;
        // The same three colour choices are repeated in onThemeChanged, so the two places must be
        // kept in step.
        this.unselectedColor = ThemeColors.isDarkMode() ? 0x9943455C : 0x52FFFFFF;
        this.unselectedStrokeColor = ThemeColors.isDarkMode() ? 0x1A43455C : 0x33FFFFFF;
        this.selectedColor = ThemeColors.getThemeColor();
    }

    @Override
    public int getLayoutRes(int viewType) {
        return LayoutRes.item_adjust;
    }

    @Override
    public void onThemeChanged() {
        // Colours are recomputed ahead of super.onThemeChanged(), so anything it redraws picks up
        // the new values.
        this.unselectedColor = ThemeColors.isDarkMode() ? 0x9943455C : 0x52FFFFFF;
        this.unselectedStrokeColor = ThemeColors.isDarkMode() ? 0x1A43455C : 0x33FFFFFF;
        this.selectedColor = ThemeColors.getThemeColor();
        super.onThemeChanged();
    }

    @Override
    public BaseHolder createViewHolder(View itemView, int viewType) {
        return new AdjustHolder(itemView, (BaseActivity) activity);
    }

    @Override
    public int getItemCount() {
        // Counts one row fewer than the list holds, so the last filter in items is never bound;
        // with five filters only positions 0 to 3 appear.
        return items == null ? 0 : items.size() - 1;
    }

    public void bindItem(BaseHolder holder, int index) {
        holder.bind(index, null);
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setItems(List<AdjustFilterBase> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    public class AdjustHolder extends BaseHolder implements View.OnClickListener {
        private View ivAdjustThumbLayout;
        private ImageView ivAdjustThumb;
        private View point;
        private AdjustFilterBase filter;

        public AdjustHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            ivAdjustThumbLayout = itemView.findViewById(IdRes.iv_adjust_thumb_layout);
            ivAdjustThumb = itemView.findViewById(IdRes.iv_adjust_thumb);
            point = itemView.findViewById(IdRes.adjust_point);
            // The dot drawable is built here with the colour of the moment and is rebuilt in
            // refreshTheme after a theme change.
            point.setBackground(GradientUtils.createDot(selectedColor, DisplayUtils.dp2px(mActivity, 2)));
            itemView.setOnClickListener(this);
        }


        @Override
        public void bind(int position, Object data) {
            // The filter is cached on the holder so onClick can hand it to the listener without
            // another lookup.
            this.filter = items.get(position);
            ivAdjustThumb.setImageResource(filter.getIconRes());
            refresh(position);
            refreshTheme(position);
        }

        /**
         * Builds an outline-only oval with a 1.5dp stroke; no fill colour is set.
         */
        public Drawable createBackgroundDrawable(int color) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setStroke(DisplayUtils.dp2px(mActivity, 1.5f), color);
            return gradientDrawable;
        }

        @Override
        public void refresh(int position) {
            // When isNoAdjust is true the dot is hidden; INVISIBLE keeps its space, so the layout
            // does not shift between rows.
            boolean pointVisible = FilterUtils.isNoAdjust(filter);
            point.setVisibility(pointVisible ? View.INVISIBLE : View.VISIBLE);
            // Selection is decided by comparing with the listener's index. For example, index 2
            // highlights only the holder bound at position 2, and every unselected dot is dimmed
            // to 40% alpha.
            if (listener.getSelectedIndex() == position) {
                ivAdjustThumb.setColorFilter(selectedColor);
                ivAdjustThumbLayout.setBackground(createBackgroundDrawable(selectedColor));
                point.setAlpha(1f);
            } else {
                ivAdjustThumb.setColorFilter(unselectedColor);
                ivAdjustThumbLayout.setBackground(createBackgroundDrawable(unselectedStrokeColor));
                point.setAlpha(0.4f);
            }
        }

        @Override
        public void onClick(View v) {
            // The live adapter position is used rather than the one from bind, since rows may have
            // moved since binding.
            int position = getAdapterPosition();
            listener.onItemSelected(position, filter);
            // Runs after the listener has recorded the new selection, so the redraw moves the
            // highlight.
            refreshItems();
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Rebuilds the dot with the current selectedColor, then repeats refresh's visibility
            // and tint logic.
            point.setBackground(GradientUtils.createDot(selectedColor, DisplayUtils.dp2px(mActivity, 2)));
            boolean pointVisible = FilterUtils.isNoAdjust(filter);
            point.setVisibility(pointVisible ? View.INVISIBLE : View.VISIBLE);
            if (listener.getSelectedIndex() == position) {
                ivAdjustThumb.setColorFilter(selectedColor);
                ivAdjustThumbLayout.setBackground(createBackgroundDrawable(selectedColor));
                point.setAlpha(1f);
            } else {
                ivAdjustThumb.setColorFilter(unselectedColor);
                ivAdjustThumbLayout.setBackground(createBackgroundDrawable(unselectedStrokeColor));
                point.setAlpha(0.4f);
            }
        }
    }

    /**
     * Implemented by the host, which stores the selection: getSelectedIndex is read on every
     * redraw and onItemSelected fires on each tap.
     */
    public interface OnAdjustItemListener {
        int getSelectedIndex();

        void onItemSelected(int index, GPUImageFilter filter);
    }
}
