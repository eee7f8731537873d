/*
 * Shows background images from a fixed list of paths given at construction, loaded through
 * GlideImageUtils. A check mark appears on the row whose index the listener reports as selected.
 * Selection lives in the listener: a click on an unselected row reports its path, and then all
 * rows are rebound with a "check" payload so only the check visibility changes.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.GlideImageUtils;

import java.util.List;

import photo.editor.background.eraser.R;

public class BgImageAdapter extends RecyclerView.Adapter<BgImageAdapter.BgImageHolder> {

    private AppCompatActivity activity;
    private List<String> imagePaths;
    private OnImageListener listener;

    public BgImageAdapter(AppCompatActivity activity, List<String> imagePaths, OnImageListener listener) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(BgImageHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // imagePaths must be non-null; it is never replaced after construction.
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(BgImageHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public BgImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BgImageHolder(LayoutInflater.from(activity).inflate(R.layout.item_bg_image, parent, false));
    }

    public interface OnImageListener {

        void onImageClick(int position, String imagePath);

        int getSelectedIndex();
    }

    class BgImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageIcon;
        private ImageView imageSelect;

        public BgImageHolder(View itemView) {
            super(itemView);
            this.imageIcon = (ImageView) itemView.findViewById(R.id.image_icon);
            this.imageSelect = (ImageView) itemView.findViewById(R.id.image_select);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            GlideImageUtils.loadImage(activity, imagePaths.get(position), imageIcon);
            // Full binds reuse the same check logic as payload binds, so a recycled holder never
            // keeps a stale check mark.
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Clicking the row that is already selected does nothing: the listener is not called
            // again and no rows are rebound.
            if (listener.getSelectedIndex() != position) {
                listener.onImageClick(position, imagePaths.get(position));
                refreshChecks();
            }
        }

        public void refreshCheckState(int position) {
            // The check image is visible only when the listener's index equals this row's
            // position; every other row hides it.
            imageSelect.setVisibility(listener.getSelectedIndex() == position ? View.VISIBLE : View.GONE);
        }
    }
}
