/*
 * Renders a fixed list of gradient swatches passed in at construction. The swatch whose entity
 * equals the listener's selected gradient gets a border foreground. Each holder configures its
 * ColorGradientButton from a ColorEntity in bind and keeps that entity for clicks and border
 * checks. After a click, the listener receives the entity, and then every row is rebound with a
 * "check" payload so only the border is recalculated.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorGradientButton;

import java.util.List;

import photo.editor.background.eraser.R;

public class BgGradientAdapter extends RecyclerView.Adapter<BgGradientAdapter.BgGradientHolder> {

    private AppCompatActivity activity;
    /**
     * Given once at construction and never replaced; it must be non-null because getItemCount
     * reads its size directly.
     */
    private List<ColorEntity> gradients;
    private OnGradientListener listener;

    public BgGradientAdapter(AppCompatActivity activity, List<ColorEntity> gradients, OnGradientListener listener) {
        this.activity = activity;
        this.gradients = gradients;
        this.listener = listener;
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(BgGradientHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return gradients.size();
    }

    @Override
    public void onBindViewHolder(BgGradientHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public BgGradientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BgGradientHolder(LayoutInflater.from(activity).inflate(R.layout.item_bg_gradient, parent, false));
    }

    public interface OnGradientListener {

        void onGradientClick(int position, ColorEntity colorEntity);

        ColorEntity getSelectedGradient();
    }

    class BgGradientHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ColorEntity colorEntity;
        private ColorGradientButton colorGradientButton;

        public BgGradientHolder(View itemView) {
            super(itemView);
            this.colorGradientButton = (ColorGradientButton) itemView.findViewById(R.id.colorGradientButton);
            // Set once per holder because the radius does not vary between items.
            colorGradientButton.setRadius(0);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Stored so refreshCheckState and onClick can use the entity without looking it up by
            // position again.
            this.colorEntity = gradients.get(position);
            colorGradientButton.setGradientType(colorEntity.getGradientType());
            colorGradientButton.setOrientation(colorEntity.getOrientation());
            colorGradientButton.setColors(colorEntity.getColors());
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            listener.onGradientClick(position, colorEntity);
            // Runs on every click, even on the swatch already selected, so all rows recheck their
            // border against whatever the listener now returns.
            refreshChecks();
        }

        /**
         * The position argument is not used; the check compares the stored entity, so bind must
         * already have run on this holder. The item root is cast to FrameLayout, so the item
         * layout's root must be one.
         */
        public void refreshCheckState(int position) {
            ((FrameLayout) itemView).setForeground(colorEntity.equals(listener.getSelectedGradient()) ? ContextCompat.getDrawable(activity, R.drawable.selector_border) : null);
        }
    }
}
