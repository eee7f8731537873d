/*
 * Shows a leading "none" entry followed by the palette from
 * R.array.photoeditor_color_picker_colors_pro. Each entry is a ColorButton themed and shaped with
 * the constructor values. Rows are shifted by one against the array, so row p shows colors[p - 1].
 * NoneColorListener holds the selection: isNoneSelected decides the first row's border and
 * getSelectedColor decides the others. Taps are forwarded, and borders refresh only through the
 * "check" payload that refreshChecked sends.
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

public class ColorNoneAdapter extends RecyclerView.Adapter<ColorNoneAdapter.ColorHolder> {

    private BaseActivity activity;
    private NoneColorListener listener;
    private int[] colors;
    private int theme;
    private int shape;

    private final GradientDrawable borderDrawable;

    public ColorNoneAdapter(BaseActivity activity, NoneColorListener listener) {
        this(activity, 0, 0, listener);
    }

    /**
     * The palette is read once from resources and has no setter. Shape 1 gives the border a 20dp
     * corner radius and other values give 4dp.
     */
    public ColorNoneAdapter(BaseActivity activity, int theme, int shape, NoneColorListener listener) {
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

    public interface NoneColorListener {
        void onColorSelected(int position, int color);

        int getSelectedColor();

        /**
         * Drives only the first row's border, and the palette rows ignore it. If it is true while
         * getSelectedColor matches a palette color, both rows show a border.
         */
        boolean isNoneSelected();
    }

    // Position 0 is the "none" item, the palette colors follow
    @Override
    public int getItemCount() {
        return colors.length + 1;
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
        // Payload rebinds keep the style and color from the last full bind and only recompute the
        // border.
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
            // The none row gets style 0 and no color of its own. Palette rows use style 3 with
            // colors[position - 1], so row 1 shows colors[0].
            if (position == 0) {
                colorButton.setStyle(0);
            } else {
                colorButton.setStyle(3);
                colorButton.setColor(colors[position - 1], false);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The none row reports Color.TRANSPARENT. Only the position tells it apart from a
            // transparent palette entry.
            listener.onColorSelected(position, position == 0 ? Color.TRANSPARENT : colors[position - 1]);
        }

        public void refreshCheckState(int position) {
            if (position == 0) {
                boolean checked = listener.isNoneSelected();
                ((FrameLayout) itemView).setForeground(checked ? borderDrawable : null);
            } else {
                // Compares against the color the button currently holds, which bind set from
                // colors[position - 1]. A payload refresh relies on that earlier full bind.
                boolean checked = listener.getSelectedColor() == colorButton.getColor();
                ((FrameLayout) itemView).setForeground(checked ? borderDrawable : null);
            }
        }
    }

}
