/*
 * Binds three controls to the layer params that the edit view reports when show() runs: a
 * horizontal list of outline styles, a color list and a stroke-size seek bar. show() captures
 * those params once, and every listener afterwards reads and writes that same object. Each change
 * to the layer is followed by an invalidate of the edit view so it is redrawn. Choosing a style
 * reveals the seek bar and colors, and choosing the leading "none" item hides them. The style list
 * has three view types (none at 0, divider at 1, styles from 2 on), and selection marks are
 * updated through a "check" payload rather than a full rebind.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.EraseLayer;
import com.prisario.photoeditor.view.cutout.editor.RestoreLayer;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;
import com.lb.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import outline.OutlineEntity;
import layer.CutoutParams;
import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

/**
 * Menu for the outline of the layer being edited: style list, color list and size seek bar. Every
 * action applies only when the current params are a RestoreLayer or an EraseLayer. Any other type
 * leaves the layer untouched.
 */
// The layers name their outline brushStyle (style), color (isInverted: picked with the
// picker), strokeSize and outlinePath (isOutlineReady: the search did not fail); a style's
// picture is its thumb.
public class CutoutOutlineMenu extends BaseMenu implements View.OnClickListener {

    private CutoutEditorActivity mActivity;
    /**
     * Shared with the activity; show() and hide() toggle its editImage flag and redraw it.
     */
    private CutoutEditView cutoutEditView;

    /**
     * Looked up on the activity rather than in the menu's own view, so this container lives
     * outside the menu layout.
     */
    private View layoutSeekBar;
    private CustomSeekBar seekBarOutline;
    private TextView tvOutlineSize;
    /**
     * Captured in show(); until then it is null, every instanceof check fails and the listeners
     * change nothing.
     */
    private CutoutParams currentParams;
    private RecyclerView rvColor;
    private ColorPickerAdapter colorPickerAdapter;
    private int[] colors;
    private RecyclerView rvStyle;
    private StyleAdapter styleAdapter;

    public CutoutOutlineMenu(CutoutEditorActivity activity, CutoutEditView cutoutEditView) {
        super(activity);
        this.mActivity = activity;
        this.cutoutEditView = cutoutEditView;
        colors = activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        // Runs last because StyleAdapter's constructor converts dp with mActivity, which must
        // already be assigned.
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed 168 dp menu height, converted to pixels for the current density.
        return DisplayUtils.dp2px(mActivity, 168f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cutout_outline_menu;
    }

    @Override
    public void hide() {
        // Passing false always hides the seek bar and the color list, whatever the layer holds.
        showColorList(false);
        cutoutEditView.editImage = false;
        cutoutEditView.invalidate();
    }

    @Override
    public void initView() {
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        layoutSeekBar = mActivity.findViewById(R.id.layout_outline_seekbar);
        seekBarOutline = layoutSeekBar.findViewById(R.id.seekBar_outline);
        tvOutlineSize = layoutSeekBar.findViewById(R.id.tv_outline_size);
        seekBarOutline.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes flagged as coming from the user write the stroke size; the label
                // below follows every change, including progress set by showColorList.
                if (fromUser) {
                    if (currentParams instanceof RestoreLayer) {
                        ((RestoreLayer) currentParams).setStrokeSize(progress);
                        cutoutEditView.invalidate();
                    } else if (currentParams instanceof EraseLayer) {
                        ((EraseLayer) currentParams).setStrokeSize(progress);
                        cutoutEditView.invalidate();
                    }
                }
                tvOutlineSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 4 dp gap between color swatches.
        int colorSpace = DisplayUtils.dp2px(mActivity, 4);

        rvColor = view.findViewById(R.id.rv_color);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, colorSpace, colorSpace));
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        colorPickerAdapter = new ColorPickerAdapter(mActivity, 1, 1, new ColorPickerAdapter.PickerListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Item 0 only starts picker mode on the activity; the picked color arrives later
                // through setPickerColor. Any other item ends picker mode and applies its color
                // directly.
                if (position == 0) {
                    mActivity.onColorPickerStart();
                } else {
                    mActivity.onColorPickerEnd();
                    if (currentParams instanceof RestoreLayer) {
                        ((RestoreLayer) currentParams).setColor(color, false);
                        cutoutEditView.invalidate();
                    } else if (currentParams instanceof EraseLayer) {
                        ((EraseLayer) currentParams).setColor(color, false);
                        cutoutEditView.invalidate();
                    }
                    // Re-marks the checked swatch now that the layer's color has changed.
                    colorPickerAdapter.refreshChecked();
                }
            }

            @Override
            public int getSelectedColor() {
                if (currentParams instanceof RestoreLayer) {
                    return ((RestoreLayer) currentParams).getColor();
                } else if (currentParams instanceof EraseLayer) {
                    return ((EraseLayer) currentParams).getColor();
                }
                // Fallback when no supported params are captured, for example before the first
                // show().
                return 0;
            }

            @Override
            public boolean isCustomColorSelected() {
                if (currentParams instanceof RestoreLayer) {
                    return ((RestoreLayer) currentParams).isInverted();
                } else if (currentParams instanceof EraseLayer) {
                    return ((EraseLayer) currentParams).isInverted();
                }
                return false;
            }
        });
        rvColor.setAdapter(colorPickerAdapter);

        // 12 dp gap between style thumbnails.
        int styleSpace = DisplayUtils.dp2px(mActivity, 12f);
        rvStyle = view.findViewById(R.id.rv_style);
        rvStyle.addItemDecoration(new SpaceItemDecoration(0, true, false,
                styleSpace, styleSpace));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        rvStyle.setLayoutManager(layoutManager);
        styleAdapter = new StyleAdapter();
        rvStyle.setAdapter(styleAdapter);
    }

    /**
     * The back button is the only view registered with this listener, so any click here hides the
     * menu through the activity.
     */
    public void onClick(View view) {
        mActivity.hideMenu();
    }


    /**
     * Applies a color from the picker with true as the second argument, where list swatches pass
     * false; isCustomColorSelected then reads the result back through isInverted.
     */
    public void setPickerColor(int color) {
        if (currentParams instanceof RestoreLayer) {
            ((RestoreLayer) currentParams).setColor(color, true);
            cutoutEditView.invalidate();
        } else if (currentParams instanceof EraseLayer) {
            ((EraseLayer) currentParams).setColor(color, true);
            cutoutEditView.invalidate();
        }
        colorPickerAdapter.refreshChecked();
    }

    public void show() {
        // Must come first: both adapter refreshes and showColorList read currentParams.
        currentParams = cutoutEditView.getCurrentParams();
        colorPickerAdapter.refreshChecked();
        styleAdapter.refreshChecks();
        showColorList(true);

        // Set only after the controls are synced; the redraw that follows picks it up.
        cutoutEditView.editImage = true;
        cutoutEditView.invalidate();
    }

    /**
     * Controls appear only when show is true and the layer already has a brush style. Example: an
     * EraseLayer whose style is null falls through to GONE even with show true.
     */
    public void showColorList(boolean show) {
        if (show) {
            if (currentParams instanceof RestoreLayer && ((RestoreLayer) currentParams).getBrushStyle() != null) {
                // The seek bar is synced to the layer's stroke size before it becomes visible, so
                // it never shows a previous layer's value.
                seekBarOutline.setProgress(((RestoreLayer) currentParams).getStrokeSize());
                layoutSeekBar.setVisibility(View.VISIBLE);
                rvColor.setVisibility(View.VISIBLE);
                return;
            } else if (currentParams instanceof EraseLayer && ((EraseLayer) currentParams).getBrushStyle() != null) {
                seekBarOutline.setProgress(((EraseLayer) currentParams).getStrokeSize());
                layoutSeekBar.setVisibility(View.VISIBLE);
                rvColor.setVisibility(View.VISIBLE);
                return;
            }
        }
        layoutSeekBar.setVisibility(View.GONE);
        rvColor.setVisibility(View.GONE);
    }

    /**
     * A single outline style row; clicking it applies the bound OutlineEntity to the layer.
     */
    class StyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OutlineEntity outlineEntity;
        private ImageView thumb;


        public StyleHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            itemView.setOnClickListener(this);

        }

        public void bind(int position) {
            // positions 0 and 1 hold the "none" item and the divider line
            outlineEntity = styleAdapter.styles.get(position - 2);
            GlideImageUtils.loadResourceWithRadius(mActivity,
                    outlineEntity.getThumb(), thumb, 5);
            refreshCheckState(position);
        }


        @Override
        public void onClick(View v) {

            // Picker mode ends before the guards, even when the click is then rejected.
            mActivity.onColorPickerEnd();
            if (currentParams instanceof RestoreLayer) {
                // The failure check comes before the null-path check, so a failed search shows the
                // error toast rather than the loading toast. In both cases the style stays
                // unchanged.
                if (!((RestoreLayer) currentParams).isOutlineReady()) {
                    ToastUtils.show(mActivity, R.string.p_load_error);
                    return;
                }
                if (((RestoreLayer) currentParams).getOutlinePath() == null) {
                    ToastUtils.show(mActivity, R.string.common_loading);
                    return;
                }

                ((RestoreLayer) currentParams).setBrushStyle(outlineEntity);
                cutoutEditView.invalidate();
                // The style is now non-null, so this shows the controls and syncs the seek bar to
                // the layer's stroke size.
                showColorList(true);
            } else if (currentParams instanceof EraseLayer) {
                if (!((EraseLayer) currentParams).isOutlineReady()) {
                    ToastUtils.show(mActivity, R.string.p_load_error);
                    return;
                }
                if (((EraseLayer) currentParams).getOutlinePath() == null) {
                    ToastUtils.show(mActivity, R.string.common_loading);
                    return;
                }
                ((EraseLayer) currentParams).setBrushStyle(outlineEntity);
                cutoutEditView.invalidate();
                showColorList(true);
            }
            // Reached on every click that passed the guards, so the highlight moves to the newly
            // chosen item.
            styleAdapter.refreshChecks();

        }

        /**
         * The item root is cast to FrameLayout, so the style item layout must have a FrameLayout
         * root or a ClassCastException follows.
         */
        public void refreshCheckState(int position) {
            if (currentParams instanceof RestoreLayer && outlineEntity.equals(((RestoreLayer) currentParams).getBrushStyle())) {
                ((FrameLayout) itemView).setForeground(styleAdapter.selectedDrawable);
            } else if (currentParams instanceof EraseLayer && outlineEntity.equals(((EraseLayer) currentParams).getBrushStyle())) {
                ((FrameLayout) itemView).setForeground(styleAdapter.selectedDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    /**
     * The leading "none" item; it is highlighted while the layer has no brush style.
     */
    class StyleNullHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;

        public StyleNullHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            // The icon is found by the material library's icon id, so the null-item layout must
            // use that id.
            icon = itemView.findViewById(com.google.android.material.R.id.icon);

            itemView.setOnClickListener(this);
            // Rounded 5 dp background in the dark selected color behind the icon.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(ContextCompat.getColor(mActivity, R.color.dark_selected_color));
            gd.setCornerRadius(DisplayUtils.dp2px(mActivity, 5f));
            icon.setBackground(gd);
            // A multiplier of 1 almost zeroes every color channel, so the icon pixels take on the
            // added dark icon color while keeping their alpha.
            icon.setColorFilter(new LightingColorFilter(1, ContextCompat.getColor(mActivity, R.color.dark_icon_color)));

        }

        public void bind(int position) {
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // Clearing the style also hides the seek bar and colors, since they have no style to
            // apply to.
            mActivity.onColorPickerEnd();
            if (currentParams instanceof RestoreLayer) {
                ((RestoreLayer) currentParams).setBrushStyle(null);
                cutoutEditView.invalidate();
                showColorList(false);
            } else if (currentParams instanceof EraseLayer) {
                ((EraseLayer) currentParams).setBrushStyle(null);
                cutoutEditView.invalidate();
                showColorList(false);
            }
            styleAdapter.refreshChecks();
        }

        /**
         * Highlighted exactly when the captured layer's brush style is null.
         */
        public void refreshCheckState(int position) {
            if (currentParams instanceof RestoreLayer && ((RestoreLayer) currentParams).getBrushStyle() == null) {
                ((FrameLayout) itemView).setForeground(styleAdapter.selectedDrawable);
            } else if (currentParams instanceof EraseLayer && ((EraseLayer) currentParams).getBrushStyle() == null) {
                ((FrameLayout) itemView).setForeground(styleAdapter.selectedDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    /**
     * Divider at position 1. It has no click handling and is never bound, because onBindViewHolder
     * skips view type 1.
     */
    class LineHolder extends RecyclerView.ViewHolder {
        private View lineView;

        public LineHolder(@NonNull View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line);
            GradientDrawable gd = new GradientDrawable();
            int round = DisplayUtils.dp2px(mActivity, 1f);
            gd.setColor(ContextCompat.getColor(mActivity, R.color.dark_selected_color));
            gd.setCornerRadius(round);
            lineView.setBackground(gd);
        }
    }

    public class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Filled in the constructor; the order here fixes which style sits at positions 2 to 5.
         */
        private List<OutlineEntity> styles = new ArrayList<>();
        private GradientDrawable selectedDrawable;

        public StyleAdapter() {
            styles.add(new OutlineEntity(1, R.drawable.outline_style_0));
            styles.add(new OutlineEntity(2, R.drawable.outline_style_1));
            styles.add(new OutlineEntity(3, R.drawable.outline_style_2));
            styles.add(new OutlineEntity(4, R.drawable.outline_style_3));
            // One drawable is shared as the foreground of whichever item is selected: a 2 dp
            // stroke in the primary color with 8 dp corners.
            selectedDrawable = new GradientDrawable();
            int round = DisplayUtils.dp2px(mActivity, 8f);
            selectedDrawable.setStroke(DisplayUtils.dp2px(mActivity, 2f), ContextCompat.getColor(mActivity, R.color.colorPrimary));
            selectedDrawable.setCornerRadius(round);

        }

        private void refreshChecks() {
            // The range covers all items including the divider, which the payload bind ignores;
            // the thumbnails are not reloaded.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Two extra rows for the none item and the divider, so four styles give six items.
            return styles.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Type 1, the divider, gets no binding at all.
            if (getItemViewType(position) == 0) {
                ((StyleNullHolder) holder).bind(position);
            } else if (getItemViewType(position) != 1) {
                ((StyleHolder) holder).bind(position);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full bind, which RecyclerView's default routes to the
            // two-argument onBindViewHolder. Any payload only updates the selection foreground.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (getItemViewType(position) == 0) {
                    ((StyleNullHolder) holder).refreshCheckState(position);
                } else if (getItemViewType(position) != 1) {
                    ((StyleHolder) holder).refreshCheckState(position);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The types returned here must match getItemViewType, or the casts in onBindViewHolder
            // fail.
            if (viewType == 0) {
                return new StyleNullHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_cutout_outline_null, parent, false));
            } else if (viewType == 1) {
                return new LineHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_line, parent, false));
            } else {
                return new StyleHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_cutout_outline_style, parent, false));
            }

        }
    }
}
