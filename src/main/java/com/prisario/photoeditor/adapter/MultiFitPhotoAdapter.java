/*
 * Shows a list of MultiFitPhoto items as square cells, each drawn by a MultiFitView that is handed
 * the adapter's single shared MultiFitConfigure. setPhotos triggers a full bind, and each bind
 * starts two Glide loads: the photo itself, and, when the configure has a background, a pixelated
 * copy of the same photo used as the cell's background. The refresh methods send a named payload
 * across every item. The partial onBindViewHolder then either reloads one of the two bitmaps or
 * only redraws, without rebinding the cell. Each holder keeps its two targets, so that starting a
 * load first cancels the previous one.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.utils.BitmapPixelator;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.multifit.MultiFitView;
import loading.ProgressDrawable;

import java.util.List;

import photo.editor.background.eraser.R;

public class MultiFitPhotoAdapter extends RecyclerView.Adapter<MultiFitPhotoAdapter.MultiFitHolder> {
    private List<MultiFitPhoto> photos;
    private MultiFitActivity activity;
    /**
     * Width and height in pixels of every cell, and the width the photo is decoded to.
     */
    private int photoSize;
    /**
     * The one configure shared by all cells; it is read for whether a background exists and for
     * the blur level.
     */
    private MultiFitConfigure multiFitView;

    public MultiFitPhotoAdapter(MultiFitActivity activity, MultiFitConfigure multiFitView, int photoSize) {
        this.activity = activity;
        this.multiFitView = multiFitView;
        this.photoSize = photoSize;
    }

    /**
     * Each refresh method marks every item changed with a named payload, so only the matching part
     * of each cell is redone.
     */
    public void refreshBackground() {
        notifyItemRangeChanged(0, getItemCount(), "background");
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public void refreshBitmap() {
        notifyItemRangeChanged(0, getItemCount(), "bitmap");
    }

    public void refreshBorder() {
        notifyItemRangeChanged(0, getItemCount(), "border");
    }

    public void refreshFrame() {
        notifyItemRangeChanged(0, getItemCount(), "frame");
    }

    public void refreshScale() {
        notifyItemRangeChanged(0, getItemCount(), "scale");
    }

    public void refreshShadow() {
        notifyItemRangeChanged(0, getItemCount(), "shadow");
    }

    @Override
    public void onBindViewHolder(@NonNull MultiFitHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiFitHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a plain rebind; super routes it to the two-argument
        // onBindViewHolder, which calls bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // If several payloads are merged into one pass, only the first match in this order
            // runs; "bitmap" together with "background" reloads only the bitmap.
            if (payloads.contains("bitmap")) {
                holder.loadBitmap();
            } else if (payloads.contains("background")) {
                holder.loadBackground();
            } else if (payloads.contains("scale")) {
                holder.refreshScaleView();
            } else if (payloads.contains("border")) {
                holder.refreshBorderView();
            } else if (payloads.contains("shadow")) {
                holder.refreshShadowView();
            } else if (payloads.contains("frame")) {
                holder.refreshFrameView();
            }
        }
    }

    @Override
    public MultiFitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout view = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.item_multifit_view, parent, false);
        // The layout's own size is overridden so every cell is a photoSize by photoSize square.
        view.setLayoutParams(new ViewGroup.LayoutParams(photoSize, photoSize));
        return new MultiFitHolder(view);
    }

    public void setPhotos(List<MultiFitPhoto> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    class MultiFitHolder extends RecyclerView.ViewHolder {
        private MultiFitView multiFitView;
        private MultiFitPhoto photo;
        /**
         * Used as the background of the progress view; it is started when a photo load begins and
         * stopped when the bitmap arrives.
         */
        private ProgressDrawable progressDrawable;
        /** The holder's running loads; a rebind clears them so a late one cannot fill the cell. */
        private CustomTarget<Bitmap> photoTarget;
        private CustomTarget<Bitmap> backgroundTarget;

        public MultiFitHolder(View itemView) {
            super(itemView);
            multiFitView = itemView.findViewById(R.id.multiFitView);
            progressDrawable = new ProgressDrawable();
            itemView.findViewById(R.id.process_progress).setBackground(progressDrawable);
        }

        public void bind(int position) {
            photo = photos.get(position);
            // All cells get the same configure object, so a settings change followed by a refresh
            // reaches every cell.
            multiFitView.setMultiFitConfigure(MultiFitPhotoAdapter.this.multiFitView);
            loadBitmap();
            loadBackground();
        }

        public void loadBackground() {
            // Cancels any background request this holder still has running before a new one is
            // chosen.
            Glide.with(activity).clear(backgroundTarget);
            if (!MultiFitPhotoAdapter.this.multiFitView.isBackgroundEmpty()) {
                GlideImageUtils.loadBitmapResized(activity, photo.getRealPath(), backgroundTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The pixel block size is the blur level times 25, so a level of 2 gives a
                        // block size of 50.
                        multiFitView.setBgBitmap(BitmapPixelator.pixelate(resource, MultiFitPhotoAdapter.this.multiFitView.getBlurLevel() * 25));
                        multiFitView.refreshView();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            } else {
                // No background configured: the old background is dropped and the cell is redrawn
                // at once.
                multiFitView.setBgBitmap(null);
                multiFitView.refreshView();
            }
        }

        public void loadBitmap() {
            // The spinner starts and the old image is removed, so a recycled cell does not show
            // the previous photo while loading.
            progressDrawable.start();
            multiFitView.setImageBitmap(null);
            Glide.with(activity).clear(photoTarget);
            photoTarget = Glide.with(activity)
                    .asBitmap()
                    .load(photo.getRealPath())
                    .override(photoSize, 1)
                    .transform(photo.getTransformation())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            progressDrawable.stop();
                            multiFitView.setImageBitmap(resource);
                            multiFitView.refreshView();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }

        /**
         * Border, frame, scale and shadow changes need only a redraw, because the cell's view
         * already holds the shared configure.
         */
        public void refreshBorderView() {
            multiFitView.refreshView();
        }

        public void refreshFrameView() {
            multiFitView.refreshView();
        }

        public void refreshScaleView() {
            multiFitView.refreshView();
        }

        public void refreshShadowView() {
            multiFitView.refreshView();
        }
    }
}
