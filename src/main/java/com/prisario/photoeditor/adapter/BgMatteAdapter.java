/*
 * Shows each drawable in ResourceUtils.matteBackgrounds as a tappable tile in a RecyclerView and
 * marks the chosen tile with a border overlay. The adapter keeps no selection state of its own:
 * SelectionListener reports which position is selected and receives the taps. A tap forwards the
 * position and drawable id, then refreshChecked sends a "check" payload so each visible tile
 * redraws only its border and keeps its background.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.ResourceUtils;

import java.util.List;

import photo.editor.background.eraser.R;

public class BgMatteAdapter extends RecyclerView.Adapter<BgMatteAdapter.BgMatteHolder> {

    private SelectionListener listener;
    private AppCompatActivity activity;

    /**
     * Implemented by the host. getSelectedPosition is read on every bind and check refresh, so it
     * must already return the new position when onClick calls refreshChecked right after
     * onItemSelected, or the border stays on the old tile.
     */
    public interface SelectionListener {
        void onItemSelected(int position, int resId);

        int getSelectedPosition();
    }

    public BgMatteAdapter(AppCompatActivity activity, SelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void refreshChecked() {
        // The non-null payload routes each row to the three-argument onBindViewHolder below, which
        // updates only the border and does not reset the background drawable.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(BgMatteHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(BgMatteHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, which super hands to the two-argument
        // onBindViewHolder and from there to bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public BgMatteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BgMatteHolder(LayoutInflater.from(activity).inflate(R.layout.item_bg_matte, parent, false));
    }

    @Override
    public int getItemCount() {
        return ResourceUtils.matteBackgrounds.length;
    }


    class BgMatteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;

        public BgMatteHolder(View itemView) {
            super(itemView);
            // The inflated item layout is itself the ImageView. The matte goes in its background
            // and the selection border in its image, so either layer can change without touching
            // the other.
            this.imageView = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            imageView.setBackgroundResource(ResourceUtils.matteBackgrounds[position]);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            listener.onItemSelected(position, ResourceUtils.matteBackgrounds[position]);
            refreshChecked();
        }

        public void refreshCheckState(int position) {
            boolean checked = listener.getSelectedPosition() == position;
            if (checked) {
                imageView.setImageResource(R.drawable.selector_border);
            } else {
                imageView.setImageDrawable(null);
            }
        }

    }

}
