/*
 * Lists aspect-ratio choices as icon-and-name rows, tinting the selected row with the primary
 * color and the others with a fixed color. Which ratio counts as selected is decided by
 * OnRatioSelectListener.isSelected. A tap reports the ratio through onRatioClick and then repaints
 * every row with the "check" payload, so only the tint changes.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.RatioEntity;

import java.util.List;

import photo.editor.background.eraser.R;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {
    private AppCompatActivity activity;
    private OnRatioSelectListener listener;
    private List<RatioEntity> ratios;
    private int selectedColor;
    /**
     * Tint for rows that are not selected; it is a literal value, whereas selectedColor comes from
     * the resources.
     */
    private int unselectedColor;

    public RatioAdapter(AppCompatActivity activity, List<RatioEntity> ratios, OnRatioSelectListener listener) {
        this.activity = activity;
        this.ratios = ratios;
        this.listener = listener;
        // Both colors are resolved once here, so each rebind only applies them.
        selectedColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        unselectedColor = 0xFF8E8E8E;
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the ratio list must be non-null.
        return ratios.size();
    }

    @Override
    public void onBindViewHolder(RatioHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RatioHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }


    @Override
    public RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioHolder(LayoutInflater.from(activity).inflate(R.layout.item_ratio, parent, false));
    }

    class RatioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivIcon;
        private TextView tvName;
        /**
         * Kept from bind, so the click handler and the check refresh act on this row's ratio
         * without looking up the position again.
         */
        private RatioEntity ratioEntity;

        public RatioHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            ratioEntity = ratios.get(position);
            ivIcon.setImageResource(ratioEntity.getDrawableId());
            tvName.setText(ratioEntity.getRatioName());
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // Reporting first and repainting second means isSelected already sees the new choice,
            // and the previously selected row loses its tint in the same refresh.
            listener.onRatioClick(ratioEntity);
            refreshChecks();
        }

        public void refreshCheckState(int position) {
            // The icon tint and the text color always change together, so both parts of the row
            // stay in step.
            if (listener.isSelected(ratioEntity)) {
                ivIcon.setColorFilter(selectedColor);
                tvName.setTextColor(selectedColor);
            } else {
                ivIcon.setColorFilter(unselectedColor);
                tvName.setTextColor(unselectedColor);
            }
        }
    }

    /**
     * isSelected is queried for every bound row on each refresh, so it should answer from state
     * that onRatioClick has already updated.
     */
    public interface OnRatioSelectListener {
        void onRatioClick(RatioEntity ratio);

        boolean isSelected(RatioEntity ratio);
    }
}
