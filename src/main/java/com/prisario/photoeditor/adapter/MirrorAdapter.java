/*
 * Lists mirror layouts, each a MirrorEntity, treating type 0 as the "none" entry: it shows a fixed
 * drawable and label, tinted with the theme icon color over a shared rounded theme background.
 * Other entries load their image with Glide, rounded by 5dp, and show their own name. Selection
 * lives in the shared ItemSelectListener; each row compares the listener's selected item with its
 * entity to decide whether to draw the shared selection stroke. Theme changes recolor the shared
 * background once in refreshTheme2 and then defer to the base implementation.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.lb.library.DisplayUtils;

import java.util.List;

import listener.ItemSelectListener;
import mirror.MirrorEntity;
import res.R;
import theme.ThemeColors;

public class MirrorAdapter extends BaseRecyclerAdapter {
    public final ItemSelectListener listener;
    public List mirrors;
    /**
     * One drawable shared as the foreground of whichever row is selected: a 2dp color_select
     * stroke with 8dp corners.
     */
    public final GradientDrawable selectDrawable;
    /**
     * One drawable shared by every type 0 row, so its color is updated once here rather than in
     * each holder.
     */
    public final GradientDrawable itemDrawable;

    public MirrorAdapter(BaseActivity activity, ItemSelectListener listener) {
        super(activity);
        this.listener = listener;
        selectDrawable = new GradientDrawable();
        int radius = DisplayUtils.dp2px(activity, 8F);
        selectDrawable.setStroke(DisplayUtils.dp2px(activity, 2F), ContextCompat.getColor(activity, R.color.color_select));
        selectDrawable.setCornerRadius(radius);
        itemDrawable = new GradientDrawable();
        itemDrawable.setCornerRadius(DisplayUtils.dp2px(activity, 4F));
        itemDrawable.setColor(ThemeColors.getBackgroundColor());
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_mirror;
    }

    @Override
    public void refreshTheme2() {
        // Recolored before the base call, so anything that call redraws already uses the new theme
        // color.
        itemDrawable.setColor(ThemeColors.getBackgroundColor());
        super.refreshTheme2();
    }

    @Override
    public BaseHolder createViewHolder(View view, int viewType) {
        return new MirrorViewHolder(view, (BaseActivity) mActivity);
    }

    @Override
    public int getItemCount() {
        // Unlike the effect list, no fixed rows are added; the none entry is part of the list
        // itself.
        return mirrors == null ? 0 : mirrors.size();
    }

    public void bindViewHolder(BaseHolder holder, int position) {
        holder.bind(position, null);
    }

    public void setMirrors(List mirrors) {
        this.mirrors = mirrors;
        notifyDataSetChanged();
    }

    public void setData(List mirrors) {
        setMirrors(mirrors);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseHolder) holder, position);
    }

    public class MirrorViewHolder extends BaseHolder implements View.OnClickListener {
        private FrameLayout layoutSelect;
        private ImageView ivThumb;
        private TextView tvName;
        private MirrorEntity mirrorEntity;

        public MirrorViewHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            layoutSelect = itemView.findViewById(R.id.layout_select);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
            tvName = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object options) {
            mirrorEntity = (MirrorEntity) mirrors.get(position);
            // Type 0 uses FIT_XY on a local drawable; other types use CENTER_CROP so the loaded
            // image fills the view.
            if (mirrorEntity.getType() == 0) {
                ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                ivThumb.setImageResource(R.drawable.ic_mirror_none);
                tvName.setText(mActivity.getText(R.string.none));
            } else {
                ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new RoundedCorners(DisplayUtils.dp2px(mActivity, 5F)));
                Glide.with(mActivity)
                        .load(mirrorEntity.getImagePath())
                        .apply(requestOptions)
                        .into(ivThumb);
                tvName.setText(mirrorEntity.getName());
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View view) {
            // Reports the entity bound last, so the none entry is reported like any other.
            listener.onItemSelected(mirrorEntity, itemView, getAdapterPosition());
        }

        @Override
        public void refresh(int position) {
            // Uses equals, so an equal entity from a replaced list still shows as selected.
            if (listener.getSelectedItem() != null && listener.getSelectedItem().equals(mirrorEntity)) {
                layoutSelect.setForeground(selectDrawable);
            } else {
                layoutSelect.setForeground(null);
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Background and tint are cleared for other types because a recycled holder may have
            // shown a type 0 entry before.
            if (mirrorEntity.getType() == 0) {
                ivThumb.setBackground(itemDrawable);
                ivThumb.setColorFilter(ThemeColors.getIconColor());
            } else {
                ivThumb.setBackground(null);
                ivThumb.setColorFilter(null);
            }
        }
    }
}
