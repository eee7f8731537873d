/*
 * Lists seven blend modes as preview tiles, each rendering the same two images blended with its
 * mode through a DoubleExposureView. The base image is loaded in the constructor and the second in
 * loadAddBitmap, both asynchronously with Glide at 200×200. Each load stores its bitmap and calls
 * refreshAll so bound tiles pick it up. Selection lives in the ItemSelectListener: tiles read
 * getSelectedPosition to show the stroke and report clicks through onItemSelected. Until the
 * second image arrives, tiles are dimmed, unselected and ignore clicks.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.view.editor.effect.DoubleExposureView;
import com.lb.library.DisplayUtils;
import listener.ItemSelectListener;
import graphics.ColorHelper;
import res.Colors;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * 双重曝光适配器
 */
public class DoubleExposureAdapter extends BaseRecyclerAdapter {

    /**
     * Each entry is a Pair of a string resource id and the Xfermode for that tile; insertion order
     * fixes the positions.
     */
    public List items = new ArrayList<>();
    /**
     * Owns the selected position; the adapter only reads it and reports clicks to it.
     */
    public final ItemSelectListener listener;
    /**
     * One drawable shared by the whole list, set as the foreground of whichever tile is selected.
     */
    public final GradientDrawable selectForeground;
    /**
     * Both stay null until their Glide load completes, so tiles bound earlier render without them.
     */
    public Bitmap originalBitmap, addBitmap;

    public DoubleExposureAdapter(BaseActivity baseActivity, String imageBitmap, ItemSelectListener listener) {
        super(baseActivity);
        this.listener = listener;
        selectForeground = new GradientDrawable();
        // The load finishes after construction, so the first binds see originalBitmap as null
        // until onResourceReady runs.
        Glide.with(baseActivity)
                .asBitmap()
                .load(imageBitmap)
                .override(200, 200)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        originalBitmap = resource;
                        // Refresh after storing the bitmap so every tile passes it to its preview.
                        refreshAll();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
        int cornerRadius = DisplayUtils.dip2px(baseActivity, 8);
        // 2dp stroke in the selected-stroke color with 8dp rounded corners.
        selectForeground.setStroke(DisplayUtils.dip2px(baseActivity, 2), ColorHelper.getColor(baseActivity, Colors.selected_stroke));
        selectForeground.setCornerRadius(cornerRadius);

        // Position 0 is SRC_OVER, the plain overlay; the others follow in this order.
        items.add(new Pair<>(StringRes.blend_src_over, new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)));
        items.add(new Pair<>(StringRes.blend_overlay, new PorterDuffXfermode(PorterDuff.Mode.OVERLAY)));
        items.add(new Pair<>(StringRes.blend_lighten, new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)));
        items.add(new Pair<>(StringRes.blend_add, new PorterDuffXfermode(PorterDuff.Mode.ADD)));
        items.add(new Pair<>(StringRes.blend_screen, new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        items.add(new Pair<>(StringRes.blend_darken, new PorterDuffXfermode(PorterDuff.Mode.DARKEN)));
        items.add(new Pair<>(StringRes.blend_multiply, new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)));
    }

    @Override
    public int getItemLayout(int viewType) {
        return LayoutRes.item_double_exposure;
    }

    @Override
    public BaseHolder createViewHolder(View itemView, int viewType) {
        return new DoubleExposureViewHolder(itemView, (BaseActivity) activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        BaseHolder holder = (BaseHolder) holder1;
        // The holder reads its data from items itself, so bind gets a null item.
        bindItem(holder, position);
    }

    public void bindItem(BaseHolder holder, int position) {
        holder.bind(position, null);
    }

    public void loadAddBitmap(String imageBitmap) {
        // Can be called again; each completed load replaces addBitmap and refreshes all tiles.
        Glide.with(activity)
                .asBitmap()
                .load(imageBitmap)
                .override(200, 200)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        addBitmap = resource;
                        refreshAll();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    public class DoubleExposureViewHolder extends BaseHolder implements View.OnClickListener {

        private DoubleExposureView doubleExposureView;
        private FrameLayout layoutSelect;
        private Pair<Integer, Xfermode> itemData;
        private TextView tvName;

        public DoubleExposureViewHolder(@NonNull View itemView, BaseActivity activity) {
            super(itemView, activity);
            layoutSelect = itemView.findViewById(IdRes.layout_select);
            doubleExposureView = itemView.findViewById(IdRes.double_exposure_view);
            doubleExposureView.setShowPreview(true);
            tvName = itemView.findViewById(IdRes.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // The items list holds only Pair<Integer, Xfermode>, which makes this unchecked cast
            // hold.
            itemData = (Pair<Integer, Xfermode>) items.get(position);
            tvName.setText(itemData.first);
            doubleExposureView.setXfermode(itemData.second);
            // Applies the bitmaps and selection state for this position after the mode is set.
            refresh(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // nothing can be selected until the second image is loaded
            if (addBitmap == null) return;
            // Clicking the already selected tile does nothing; the listener is expected to update
            // the selection.
            if (listener.getSelectedPosition() != position) {
                listener.onItemSelected(itemData.second, itemView, position);
            }
        }

        @Override
        public void refresh(int position) {
            doubleExposureView.setOriginalBitmap(originalBitmap);
            doubleExposureView.setAddBitmap(addBitmap);
            // Half-transparent label marks the tile as not yet usable.
            tvName.setAlpha(addBitmap == null ? 0.5f : 1.0f);
            if (addBitmap == null) {
                // Holders are recycled, so a stroke left from an earlier selected position must be
                // cleared.
                layoutSelect.setForeground(null);
                return;
            }
            // Only the tile matching the listener's selected position gets the stroke.
            if (listener.getSelectedPosition() == position) {
                layoutSelect.setForeground(selectForeground);
            } else {
                layoutSelect.setForeground(null);
            }
        }
    }


}
