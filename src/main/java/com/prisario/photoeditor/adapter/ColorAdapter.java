/*
 * Lists the int colors it is given as ColorButton swatches and draws a primary-color stroke over
 * every swatch whose color equals the listener's selected color. ColorSelectListener holds the
 * selection and the adapter only forwards taps. Borders update when the host calls refreshChecked,
 * which rebinds with a "check" payload, or when setColors replaces the array and rebinds
 * everything. One GradientDrawable border is built in the constructor and shared by all rows.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    private final ColorSelectListener listener;
    private BaseActivity activity;
    private int shape;

    private final GradientDrawable borderDrawable;

    /**
     * Passes shape 0, so the border gets a 4dp corner radius and each ColorButton receives shape
     * 0.
     */
    public ColorAdapter(BaseActivity activity, int[] colors, ColorSelectListener listener) {
        this(activity, 0, colors, listener);
    }

    public ColorAdapter(BaseActivity activity, int shape, int[] colors, ColorSelectListener listener) {
        this.activity = activity;
        this.shape = shape;
        this.colors = colors;
        this.listener = listener;
        borderDrawable = new GradientDrawable();
        // Shape 1 gets a 20dp corner radius and any other value gets 4dp. The stroke is 2dp in
        // colorPrimary.
        int radius = DisplayUtils.dipToPx(activity, shape == 1 ? 20.0F : 4.0F);
        borderDrawable.setStroke(DisplayUtils.dipToPx(activity, 2.0F), ContextCompat.getColor(activity, R.color.colorPrimary));
        borderDrawable.setCornerRadius(radius);
    }

    public interface ColorSelectListener {
        void onColorSelected(int position, int color);

        int getSelectedColor();
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }


    /**
     * Read on each bind and click. setColors swaps this array, so getItemCount follows the newest
     * one.
     */
    private int[] colors;

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position, List<Object> payloads) {
        // Non-empty payloads come from refreshChecked and change only the foreground border. An
        // empty list falls through to a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(R.layout.item_color_button, parent, false));
    }


    public void setColors(int[] colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;

        public ColorHolder(View itemView) {
            super(itemView);
            colorButton = (ColorButton) itemView.findViewById(R.id.colorButton);
            colorButton.setShape(shape);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            colorButton.setColor(colors[position], false);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) when the holder is no longer tied to a
            // row, and colors[-1] would throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Borders are not redrawn here. They change once the host calls refreshChecked.
            listener.onColorSelected(position, colors[position]);
        }

        /**
         * Matching is by color value, not by position. With colors {RED, BLUE, RED} and RED
         * selected, rows 0 and 2 both get the border.
         */
        public void refreshCheckState(int position) {
            ((FrameLayout) itemView).setForeground(listener.getSelectedColor() == colors[position] ? borderDrawable : null);
        }

    }

}
