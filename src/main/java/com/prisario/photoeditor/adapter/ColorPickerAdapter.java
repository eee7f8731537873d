/*
 * Shows a custom-color entry at row 0 followed by the palette from
 * R.array.photoeditor_color_picker_colors_pro, so row p shows colors[p - 1]. PickerListener holds
 * the selection: isCustomColorSelected chooses between the custom row and the palette rows.
 * getSelectedColor supplies both the color matched against the palette and the color painted into
 * the custom row. getPositionOf turns a saved selection into a row index, taps forward a position
 * and color, and refreshChecked re-evaluates every border through a "check" payload.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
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

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorHolder> {

    private BaseActivity activity;
    private PickerListener listener;
    private int[] colors;
    private int theme;
    private int shape;

    private final GradientDrawable borderDrawable;

    public ColorPickerAdapter(BaseActivity activity, PickerListener listener) {
        this(activity, 0, 0, listener);
    }

    /**
     * Shape 1 gives a 20dp border corner radius and any other value gives 4dp. The border is a 2dp
     * colorPrimary stroke shared by all rows.
     */
    public ColorPickerAdapter(BaseActivity activity, int theme, int shape, PickerListener listener) {
        this.activity = activity;
        this.theme = theme;
        this.shape = shape;
        this.listener = listener;
        this.colors = activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        borderDrawable = new GradientDrawable();
        int radius = DisplayUtils.dipToPx(activity, shape == 1 ? 20.0F : 4.0F);
        borderDrawable.setStroke(DisplayUtils.dipToPx(activity, 2.0F), ContextCompat.getColor(activity, R.color.colorPrimary));
        borderDrawable.setCornerRadius(radius);
    }

    public interface PickerListener {
        void onColorSelected(int position, int color);

        int getSelectedColor();

        boolean isCustomColorSelected();
    }

    // Position 0 is the custom color picker, the palette colors follow
    @Override
    public int getItemCount() {
        return colors.length + 1;
    }

    /**
     * Maps a color to its adapter position: a custom color maps to 0 (the picker entry), a palette
     * color to its index + 1. A color not in the palette also falls back to 0.
     */
    public int getPositionOf(int color, boolean isCustom) {
        if (isCustom) {
            return 0;
        }
        // For example, if colors[2] matches the result is 3. Duplicate palette entries resolve to
        // the first match.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i + 1;
            }
        }
        return 0;
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position, List<Object> payloads) {
        // Payload refreshes skip bind, so palette swatches keep the color from their last full
        // bind while refreshCheckState repaints the custom row.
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


    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;

        public ColorHolder(View itemView) {
            super(itemView);
            colorButton = (ColorButton) itemView.findViewById(R.id.colorButton);
            colorButton.setTheme(theme);
            colorButton.setShape(shape);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Row 0 gets style 1 and no color here. refreshCheckState gives it its color.
            if (position == 0) {
                colorButton.setStyle(1);
            } else {
                colorButton.setStyle(3);
                colorButton.setColor(colors[position - 1], false);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Row 0 reports Color.TRANSPARENT, so the position, not the color, tells the host that
            // the custom entry was tapped.
            listener.onColorSelected(position, position == 0 ? Color.TRANSPARENT : colors[position - 1]);
        }

        public void refreshCheckState(int position) {
            if (position == 0) {
                // A selected custom color is shown inside row 0 along with the border. Otherwise
                // row 0 is reset to transparent with no border.
                if (listener.isCustomColorSelected()) {
                    colorButton.setColor(listener.getSelectedColor(), true);
                    ((FrameLayout) itemView).setForeground(borderDrawable);
                } else {
                    colorButton.setColor(Color.TRANSPARENT, false);
                    ((FrameLayout) itemView).setForeground(null);
                }
            } else {
                boolean checked = false;
                // While a custom color is active, no palette row gets a border, even one whose
                // color is equal. With custom RED selected and RED at colors[0], only row 0 is
                // bordered.
                if (!listener.isCustomColorSelected() && listener.getSelectedColor() == colorButton.getColor()) {
                    checked = true;
                }
                ((FrameLayout) itemView).setForeground(checked ? borderDrawable : null);
            }

        }

    }

}
