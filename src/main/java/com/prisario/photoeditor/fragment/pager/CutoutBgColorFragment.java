/*
 * Shows a five-column grid of background choices for the cutout editor and keeps each cell's
 * highlight in line with the editor's current background. Positions 0 and 1 are fixed cells for
 * the color picker and for no background. Every later position maps to an entry of a color array
 * read from resources. Taps go straight to the host activity and its cutoutEditView. The highlight
 * is not changed on tap; every cell's highlight is redrawn when a BackgroundChangedEvent arrives
 * on the app bus.
 */
package com.prisario.photoeditor.fragment.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import org.greenrobot.eventbus.Subscribe;
import event.BackgroundChangedEvent;
import decoration.SpaceItemDecoration;

public class CutoutBgColorFragment extends BaseFragment {
    private CutoutEditorActivity mActivity;
    private RecyclerView rvColor;
    private int[] colors;
    private CutoutBgColorAdapter colorAdapter;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_cutout_bg_color;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CutoutEditorActivity, or this cast throws; every click and check
        // state reads the host's cutoutEditView.
        mActivity = (CutoutEditorActivity) context;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // The colors are loaded before the adapter is attached because getItemCount and bind index
        // into this array.
        colors = mActivity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        rvColor = rootView.findViewById(R.id.recyclerView);
        int spacing = DisplayUtils.dp2px(mActivity, 4.0f);
        rvColor.addItemDecoration(new SpaceItemDecoration(spacing));
        rvColor.setLayoutManager(new GridLayoutManager(mActivity, 5));
        rvColor.setAdapter(colorAdapter = new CutoutBgColorAdapter());
    }

    /**
     * This handler is called because isRegisterAppBus returns true. It refreshes every cell with a
     * payload, so only the check state is recomputed, not styles or colors.
     */
    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        colorAdapter.notifyCheckChanged();
    }

    public class CutoutBgColorAdapter extends RecyclerView.Adapter<ColorButtonHolder> {
        private final GradientDrawable checkDrawable;

        public CutoutBgColorAdapter() {
            checkDrawable = new GradientDrawable();
            int radius = DisplayUtils.dp2px(mActivity, 4.0f);
            checkDrawable.setStroke(DisplayUtils.dp2px(mActivity, 2.0f), ContextCompat.getColor(mActivity, R.color.colorPrimary));
            checkDrawable.setCornerRadius(radius);
        }

        public void notifyCheckChanged() {
            // The "check" payload makes the three-argument onBindViewHolder call refreshCheckState
            // instead of running a full bind.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public ColorButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorButtonHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_color_button_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(ColorButtonHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(ColorButtonHolder holder, int position, List<Object> payloads) {
            // With no payload, the default implementation falls back to the two-argument
            // onBindViewHolder, which runs the full bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        @Override
        public int getItemCount() {
            // Two fixed cells come before the palette, so a 20-color array gives 22 items, and
            // position 5 shows colors[3].
            return colors.length + 2;
        }
    }

    class ColorButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;

        public ColorButtonHolder(View itemView) {
            super(itemView);
            colorButton = itemView.findViewById(R.id.colorButton);
            colorButton.setTheme(1);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Only palette cells get a color here; the picker cell's color is set by
            // refreshCheckState from the editor's picked color.
            if (position == 0) {
                colorButton.setStyle(1);
            } else if (position == 1) {
                colorButton.setStyle(2);
            } else {
                colorButton.setStyle(3);
                colorButton.setColor(colors[position - 2], false);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // This reads the live adapter position, so the branch matches the cell even after the
            // adapter has moved it.
            int position = getAdapterPosition();
            if (position == 0) {
                mActivity.onColorPickerStart();
            } else if (position == 1) {
                mActivity.onColorPickerEnd();
                mActivity.cutoutEditView.setNoneBg();
            } else {
                mActivity.onColorPickerEnd();
                // This uses the color the button received in bind, which is the palette entry
                // shown in this cell.
                mActivity.cutoutEditView.setColorBg(colorButton.getColor(), false);
            }
        }

        public void refreshCheckState(int position) {
            boolean checked;
            if (position == 0) {
                Object bgObject = mActivity.cutoutEditView.getBgObject();
                // The picker cell is highlighted only when the background is a color that came
                // from the picker. In that case the button shows that color; otherwise the button
                // is reset to transparent.
                checked = bgObject instanceof Integer;
                if (checked && mActivity.cutoutEditView.isPickerColor()) {
                    colorButton.setColor((Integer) bgObject, true);
                    ((FrameLayout) itemView).setForeground(colorAdapter.checkDrawable);
                } else {
                    colorButton.setColor(Color.TRANSPARENT, false);
                    ((FrameLayout) itemView).setForeground(null);
                }
            } else if (position == 1) {
                Object bgObject = mActivity.cutoutEditView.getBgObject();
                // The cell counts as no background when the background object is null or the
                // transparent color. A non-null object that is not an Integer, such as an image,
                // leaves it unchecked.
                checked = !(bgObject instanceof Integer) ? bgObject == null : ((Integer) bgObject == Color.TRANSPARENT);
                ((FrameLayout) itemView).setForeground(checked ? colorAdapter.checkDrawable : null);
            } else {
                Object bgObject = mActivity.cutoutEditView.getBgObject();
                // A palette cell is checked only for a plain color background equal to its own
                // color. A picked color with the same value still highlights only the picker cell,
                // and repeated palette entries would all be checked.
                checked = (bgObject instanceof Integer) && !mActivity.cutoutEditView.isPickerColor() && (Integer) bgObject == colorButton.getColor();
                ((FrameLayout) itemView).setForeground(checked ? colorAdapter.checkDrawable : null);
            }
        }
    }
}
