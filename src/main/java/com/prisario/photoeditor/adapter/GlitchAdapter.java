/*
 * Lists GPU glitch filters as thumbnail-and-name rows and marks the one the listener reports as
 * selected. The adapter keeps no selection state of its own. Each holder asks
 * OnGlitchSelectListener.getSelected() and compares it with equals. A tap reports the new choice
 * through onItemSelected and then repaints every row with the "check" payload, so the payload bind
 * path updates only the selection frame instead of reloading thumbnails and names. Position 0 is
 * drawn as the no-filter entry but still takes its GpuFilter from the list for the selection
 * checks.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.editor.background.eraser.R;
import gpufilter.GpuFilter;

public class GlitchAdapter extends RecyclerView.Adapter<GlitchAdapter.GlitchHolder> {

    /**
     * This callback pair owns the selection, so getSelected must already reflect a choice made in
     * onItemSelected by the time the rows are refreshed.
     */
    public interface OnGlitchSelectListener {
        void onItemSelected(int position, GpuFilter glitch);

        GpuFilter getSelected();
    }

    private AppCompatActivity activity;
    private List<GpuFilter> items;
    private OnGlitchSelectListener listener;

    public GlitchAdapter(AppCompatActivity activity, List<GpuFilter> items, OnGlitchSelectListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Marks every row as changed with the "check" payload, which routes the rebind to the
     * three-argument onBindViewHolder so only the frame is touched.
     */
    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(GlitchHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GlitchHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, and the super call forwards it to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.onRefresh(position);
        }
    }

    @Override
    public GlitchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GlitchHolder(LayoutInflater.from(activity).inflate(R.layout.item_glitch_filter, parent, false));
    }

    class GlitchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivGlitchThumb;
        private TextView tvGlitchName;
        private ImageView ivSelectFrame;

        public GlitchHolder(View itemView) {
            super(itemView);
            ivGlitchThumb = (ImageView) itemView.findViewById(R.id.iv_glitch_thumb);
            tvGlitchName = (TextView) itemView.findViewById(R.id.tv_glitch_name);
            ivSelectFrame = (ImageView) itemView.findViewById(R.id.iv_select_frame);
            itemView.setOnClickListener(this);
        }

        /**
         * Row 0 still needs an entry in items, because onRefresh and onClick look it up by the
         * same position.
         */
        public void onBind(int position) {
            // position 0 is the "no filter" entry
            if (position == 0) {
                ivGlitchThumb.setImageResource(R.drawable.vector_filter_none);
                tvGlitchName.setText(R.string.filter_none);
            } else {
                GpuFilter gpuFilter = items.get(position);
                ivGlitchThumb.setImageResource(gpuFilter.getThumbResId());
                tvGlitchName.setText(gpuFilter.getFilterName());
            }
            onRefresh(position);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Tapping the filter that is already selected does nothing, so no callback fires and
            // no rows repaint.
            if (listener.getSelected().equals(items.get(pos))) {
                return;
            }
            listener.onItemSelected(pos, items.get(pos));
            // The refresh runs after the listener has recorded the choice, so every row compares
            // against the new selection.
            refreshChecks();
        }

        public void onRefresh(int position) {
            if (listener.getSelected().equals(items.get(position))) {
                ivSelectFrame.setVisibility(View.VISIBLE);
                // The no-filter row gets a transparent, border-only frame, while other rows get a
                // tinted fill with a select icon on top.
                if (position == 0) {
                    ivSelectFrame.setBackgroundColor(Color.TRANSPARENT);
                    ivSelectFrame.setImageResource(R.drawable.selector_border);
                } else {
                    ivSelectFrame.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary_80));
                    ivSelectFrame.setImageResource(R.drawable.vector_filter_select);
                }
            } else {
                ivSelectFrame.setVisibility(View.GONE);
            }
        }
    }
}
