/*
 * Lists adjustment filters as rows of icon, name and value, and tints the row that the listener
 * reports as selected. Icons and titles come from fixed resource-id lists loaded in the
 * constructor and looked up by position. The filters themselves arrive later through setData. A
 * click hands the filter to the listener, and then every row is rebound with a "check" payload so
 * only tint and value text are recomputed. Selection state lives only in the listener; the adapter
 * keeps none of its own.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.AdjustValues;
import com.prisario.photoeditor.utils.ResourceUtils;
import gpufilter.GpuFilter;

import java.util.List;

import photo.editor.background.eraser.R;

public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustHolder> {

    private AppCompatActivity activity;
    /**
     * Looked up by the same position as items, so it must hold at least as many entries as the
     * filter list passed to setData; nameResIds has the same requirement.
     */
    private List<Integer> thumbResIds;
    private List<Integer> nameResIds;
    private List<GpuFilter> items;
    private int selectedColor;
    private int normalColor;
    private OnAdjustListener listener;

    public AdjustAdapter(AppCompatActivity activity, OnAdjustListener listener) {
        this.activity = activity;
        this.listener = listener;
        thumbResIds = ResourceUtils.getAdjustIconIds(false);
        nameResIds = ResourceUtils.getAdjustTitleIds(false);
        selectedColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        normalColor = ContextCompat.getColor(activity, R.color.white_secondary);
    }

    /**
     * Rebinds every row with a non-empty payload, which goes to onRefresh instead of reloading the
     * icon and title.
     */
    private void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        // Zero until setData is called, so no row is bound before filters are supplied.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(AdjustHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public void onBindViewHolder(AdjustHolder holder, int position, List<Object> payloads) {
        // An empty payload means a full bind, which super forwards to the two-argument
        // onBindViewHolder; any payload, such as "check", only refreshes colors and the value
        // text.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.onRefresh(position);
        }
    }

    @Override
    public AdjustHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdjustHolder(LayoutInflater.from(activity).inflate(R.layout.item_adjust_filter, parent, false));
    }

    public void setData(List<GpuFilter> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnAdjustListener {

        int getSelectedIndex();

        void onAdjustSelected(int position, GpuFilter filter);
    }

    class AdjustHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivAdjustThumb;
        private TextView tvAdjustName;
        private TextView tvAdjustValue;

        public AdjustHolder(View itemView) {
            super(itemView);
            ivAdjustThumb = (ImageView) itemView.findViewById(R.id.iv_adjust_thumb);
            tvAdjustName = (TextView) itemView.findViewById(R.id.tv_adjust_name);
            tvAdjustValue = (TextView) itemView.findViewById(R.id.tv_adjust_value);
            itemView.setOnClickListener(this);
        }

        /**
         * Sets the icon and title, which do not change, then hands tint and value to onRefresh so
         * full and partial binds share that logic.
         */
        private void onBind(int position) {
            ivAdjustThumb.setImageResource(thumbResIds.get(position));
            tvAdjustName.setText(nameResIds.get(position));
            onRefresh(position);
        }

        private void onRefresh(int position) {
            if (listener.getSelectedIndex() == position) {
                // SRC_IN replaces the icon's colors with the tint while keeping its alpha shape.
                ivAdjustThumb.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                tvAdjustName.setTextColor(selectedColor);
                tvAdjustValue.setTextColor(selectedColor);
            } else {
                ivAdjustThumb.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
                tvAdjustName.setTextColor(normalColor);
                tvAdjustValue.setTextColor(normalColor);
            }
            GpuFilter filter = items.get(position);
            boolean value = AdjustValues.isDefault(filter);
            // The value label is hidden for unselected items left at their default
            boolean invisible = listener.getSelectedIndex() != position && value;
            tvAdjustValue.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
            // The selected row always shows its value, even at the default, so the user sees the
            // current setting of the filter being adjusted.
            if (!invisible) {
                int progress = AdjustValues.getProgress(filter);
                boolean negativeDirection = AdjustValues.isDoubleOri(filter);
                tvAdjustValue.setText(AdjustValues.formatValue(progress, negativeDirection));
            }
        }

        @Override
        public void onClick(View v) {
            // The value text is set on this row before the listener runs. refreshChecks then
            // recomputes every row against the listener's selected index, so getSelectedIndex must
            // return the new position after onAdjustSelected for the tint to move.
            int position = getAdapterPosition();
            GpuFilter filter = items.get(position);
            int progress = AdjustValues.getProgress(filter);
            boolean negativeDirection = AdjustValues.isDoubleOri(filter);
            tvAdjustValue.setText(AdjustValues.formatValue(progress, negativeDirection));
            listener.onAdjustSelected(position, filter);
            refreshChecks();
        }
    }
}
