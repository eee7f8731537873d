/*
 * Lays out three kinds of ColorButton rows. Row 0 is a "none" entry, row 1 a custom-color entry,
 * and from row 2 on comes the palette from R.array.photoeditor_color_picker_colors_pro, so row p
 * shows colors[p - 2]. PickerListener holds the whole selection: isNoneSelected,
 * isCustomColorSelected and getSelectedColor together decide which rows are bordered and what
 * color the custom row displays. getPositionOfColor maps a stored selection back to a row. Taps
 * forward a position and color, and refreshChecked re-evaluates every row through a "check"
 * payload.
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

public class ColorNonePickerAdapter extends RecyclerView.Adapter<ColorNonePickerAdapter.ColorHolder> {

    private BaseActivity activity;
    private PickerListener listener;
    private int[] colors;
    private int theme;
    private int shape;

    private final GradientDrawable borderDrawable;

    public ColorNonePickerAdapter(BaseActivity activity, PickerListener listener) {
        this(activity, 0, 0, listener);
    }

    /**
     * Shape 1 gives a 20dp border corner radius and other values give 4dp. Theme and shape are
     * also pushed into each ColorButton when its holder is created.
     */
    public ColorNonePickerAdapter(BaseActivity activity, int theme, int shape, PickerListener listener) {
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

        boolean isNoneSelected();

        boolean isCustomColorSelected();
    }

    // Position 0 is the "none" item, position 1 the custom color picker, the palette colors follow
    @Override
    public int getItemCount() {
        return colors.length + 2;
    }

    /**
     * For example, a non-custom color equal to colors[3] returns 5, and a custom color returns 1
     * whatever its value. A color found in neither case returns 0, the none row.
     */
    public int getPositionOfColor(int color, boolean isCustom) {
        if (isCustom) {
            return 1;
        }
        // If the palette repeats a color, the first matching entry wins.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i + 2;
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
            if (position == 0) {
                colorButton.setStyle(0);
            } else if (position == 1) {
                // The custom row's color is not set here. refreshCheckState sets it from the
                // listener's selected color.
                colorButton.setStyle(1);
            } else {
                colorButton.setStyle(3);
                colorButton.setColor(colors[position - 2], false);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == 0 || position == 1) {
                // Both the none row and the custom row report Color.TRANSPARENT, so only position
                // 0 or 1 tells the host which one was tapped.
                listener.onColorSelected(position, Color.TRANSPARENT);
            } else {
                listener.onColorSelected(position, colors[position - 2]);
            }
        }

        public void refreshCheckState(int position) {
            if (position == 0) {
                boolean checked = listener.isNoneSelected();
                ((FrameLayout) itemView).setForeground(checked ? borderDrawable : null);
            } else if (position == 1) {
                // When a custom color is chosen, the row shows that color with the border.
                // Otherwise it is cleared to transparent, so every payload refresh rebuilds this
                // row's look.
                boolean selected = listener.isCustomColorSelected();
                if (selected) {
                    colorButton.setColor(listener.getSelectedColor(), true);
                    ((FrameLayout) itemView).setForeground(borderDrawable);
                } else {
                    colorButton.setColor(Color.TRANSPARENT, false);
                    ((FrameLayout) itemView).setForeground(null);
                }
            } else {
                boolean checked = false;
                // Palette rows stay unbordered while a custom color is active. A custom color that
                // equals a palette entry therefore borders only row 1.
                if (!listener.isCustomColorSelected() && listener.getSelectedColor() == colorButton.getColor()) {
                    checked = true;
                }
                ((FrameLayout) itemView).setForeground(checked ? borderDrawable : null);
            }
        }
    }

}
