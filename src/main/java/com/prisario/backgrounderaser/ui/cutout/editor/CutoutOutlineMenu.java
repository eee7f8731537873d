/*
 * Edits the outline of the selected cutout layer: its style, its color and its size. Only
 * `BlurParams` and `ColorParams` layers are changed, and each method branches on these two types
 * the same way. Each change is wrapped in `onOperationStart()` and `onOperationEnd()`, which
 * record the style, color, color-selected flag and size before and after. This makes every tap,
 * and every seek bar drag, a single `OutlineOperation` in `HistoryManager`. `show()` takes the
 * layer's params and refreshes both lists. The color list and the size seek bar are visible only
 * while the layer has a style. `StyleAdapter` lists a no-outline item, a color item and four
 * outline styles.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.lb.library.ToastUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import decoration.SpaceItemDecoration;
import core.ContextCompat;
import glide.ImageLoader;
import res.ColorRes;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import theme.ThemeColors;
import history.HistoryManager;
import history.OutlineOperation;
import params.BlurParams;
import params.ColorParams;
import params.CutoutParams;
import outline.OutlineEntity;

import java.util.ArrayList;
import java.util.List;

public class CutoutOutlineMenu extends BaseMenu implements View.OnClickListener {

    private CutoutEditorActivity mActivity;
    private CutoutEditView cutoutEditView;

    /**
     * `rvColor` holds the color swatches, and `rvStyle` holds the outline styles.
     */
    private RecyclerView rvColor, rvStyle;
    private StyleAdapter styleAdapter;
    private ColorPickerAdapter colorPickerAdapter;
    /**
     * Kept as a field so `showColorList` can scroll the swatch matching the layer's color into
     * view.
     */
    private CenterLayoutManager centerLayoutManager;

    /**
     * Params of the layer being edited, read in `show()`. The picker listener, the seek bar and
     * all holders read and change this object.
     */
    private CutoutParams currentParams;
    /**
     * Container of the size seek bar and its label. It is found in the activity's layout, so its
     * visibility is controlled here rather than by the menu view.
     */
    private View layoutSeekBar;
    private TextView tvOutlineSize;
    private CustomSeekBar seekBarOutline;

    /**
     * History entry between `onOperationStart` and `onOperationEnd`; null when nothing is pending.
     */
    private OutlineOperation operation;

    public CutoutOutlineMenu(CutoutEditorActivity context, CutoutEditView cutoutEditView) {
        super(context);
        mActivity = context;
        this.cutoutEditView = cutoutEditView;
        initView();
    }


    @Override
    public int getHeight() {
        // 168 dp converted to pixels.
        return DisplayUtils.dp2px(mActivity, 168);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.OUTLINE_MENU;
    }

    @Override
    public void hide() {
        // Hides the swatch list and the seek bar container that lives outside the menu view. Then
        // the view leaves edit mode.
        showColorList(false);
        cutoutEditView.editImage = false;
        cutoutEditView.invalidate();
        HistoryManager.getInstance().setEditing(false);
    }

    public void initView() {
        view.findViewById(ViewIds.BTN_CLOSE).setOnClickListener(this);
        // Searched in the activity, not in `view`, because the seek bar container is not part of
        // the menu layout.
        layoutSeekBar = mActivity.findViewById(ViewIds.LAYOUT_OUTLINE_SEEKBAR);

        seekBarOutline = layoutSeekBar.findViewById(ViewIds.SEEKBAR_OUTLINE);
        tvOutlineSize = layoutSeekBar.findViewById(ViewIds.TV_OUTLINE_VALUE);
        seekBarOutline.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Snapshots the whole outline state, so undoing a size drag also restores style
                // and color exactly.
                onOperationStart();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags resize the outline, and only for the two supported param types.
                // The label is updated in every case.
                if (fromUser) {
                    if (currentParams instanceof BlurParams) {
                        ((BlurParams) currentParams).setSize(progress);
                        cutoutEditView.invalidate();
                    } else if (currentParams instanceof ColorParams) {
                        ((ColorParams) currentParams).setSize(progress);
                        cutoutEditView.invalidate();
                    }
                }
                tvOutlineSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Records the size the drag ended on against the snapshot from the drag start.
                onOperationEnd();
            }
        });


        rvColor = view.findViewById(ViewIds.RV_COLOR);
        // 4 dp converted to pixels, passed as both spacing values of the decoration.
        int space = DisplayUtils.dp2px(mActivity, 4);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        rvColor.setLayoutManager(centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvColor.setAdapter(colorPickerAdapter = new ColorPickerAdapter(mActivity, 1, 1, new ColorPickerAdapter.PickerListener() {
            @Override
            public boolean isCustomColorSelected() {
                // The adapter asks for this to mark its custom-color state. Any other param type,
                // or none, reports false.
                if (currentParams instanceof BlurParams) {
                    return ((BlurParams) currentParams).isColorSelected();
                } else if (currentParams instanceof ColorParams) {
                    return ((ColorParams) currentParams).isColorSelected();
                }
                return false;
            }

            @Override
            public int getSelectedColor() {
                if (currentParams instanceof BlurParams) {
                    return ((BlurParams) currentParams).getColor();
                } else if (currentParams instanceof ColorParams) {
                    return ((ColorParams) currentParams).getColor();
                }
                // 0 is returned when the layer has no supported params.
                return 0;
            }

            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 opens the activity's color picker. Any other position closes it and
                // applies that swatch's color at once.
                if (position == 0) {
                    mActivity.onColorPickerStart();
                } else {
                    mActivity.onColorPickerEnd();
                    if (currentParams instanceof BlurParams) {
                        // Start and end wrap just the `setColor` call, so one swatch tap becomes
                        // one undo step.
                        onOperationStart();
                        ((BlurParams) currentParams).setColor(color, false);
                        onOperationEnd();
                        cutoutEditView.invalidate();
                    } else if (currentParams instanceof ColorParams) {
                        onOperationStart();
                        ((ColorParams) currentParams).setColor(color, false);
                        onOperationEnd();
                        cutoutEditView.invalidate();
                    }
                    // Makes the adapter re-read the selected color through this listener and move
                    // its check mark.
                    colorPickerAdapter.refreshChecked();
                }
            }
        }));


        // 12 dp converted to pixels for the spacing between style items.
        int paddingSize = DisplayUtils.dp2px(mActivity, 12);
        rvStyle = view.findViewById(ViewIds.RV_STYLE);
        rvStyle.addItemDecoration(new SpaceItemDecoration(0, true, false, paddingSize, paddingSize));
        rvStyle.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvStyle.setAdapter(styleAdapter = new StyleAdapter(mActivity));
    }


    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    /**
     * Creates the pending operation from the current outline state. With no layer the operation is
     * cleared, so the matching `onOperationEnd` records nothing.
     */
    public void onOperationStart() {
        if (currentParams != null) {
            operation = new OutlineOperation(currentParams);
            if (currentParams instanceof BlurParams) {
                operation.setStartEntity(((BlurParams) currentParams).getStyle());
                operation.setStartColor(((BlurParams) currentParams).getColor());
                operation.setStartSelected(((BlurParams) currentParams).isColorSelected());
                operation.setStartSize(((BlurParams) currentParams).getSize());
            } else if (currentParams instanceof ColorParams) {
                operation.setStartEntity(((ColorParams) currentParams).getStyle());
                operation.setStartColor(((ColorParams) currentParams).getColor());
                operation.setStartSelected(((ColorParams) currentParams).isColorSelected());
                operation.setStartSize(((ColorParams) currentParams).getSize());
            }
        } else {
            operation = null;
        }
    }

    /**
     * Reads the same four values after the change and pushes the operation to history. Clearing it
     * afterwards means a second call records nothing until the next start.
     */
    public void onOperationEnd() {
        if (operation != null) {
            if (currentParams instanceof BlurParams) {
                operation.setEndEntity(((BlurParams) currentParams).getStyle());
                operation.setEndColor(((BlurParams) currentParams).getColor());
                operation.setEndSelected(((BlurParams) currentParams).isColorSelected());
                operation.setEndSize(((BlurParams) currentParams).getSize());
            } else if (currentParams instanceof ColorParams) {
                operation.setEndEntity(((ColorParams) currentParams).getStyle());
                operation.setEndColor(((ColorParams) currentParams).getColor());
                operation.setEndSelected(((ColorParams) currentParams).isColorSelected());
                operation.setEndSize(((ColorParams) currentParams).getSize());
            }
            HistoryManager.getInstance().addOperation(operation);
            operation = null;
        }
    }

    @Override
    public void onThemeChanged() {
        // After the base theme update, both lists are rebound so swatches, item backgrounds and
        // icon tints take the new theme colors.
        super.onThemeChanged();
        colorPickerAdapter.notifyDataSetChanged();
        styleAdapter.refreshTheme();
    }

    /**
     * Applies a color chosen in the activity's color picker. `true` is passed here, while swatch
     * taps pass `false`. The swatch list is refreshed so it shows the new selection state.
     */
    public void setPickerColor(int color) {
        if (currentParams instanceof BlurParams) {
            ((BlurParams) currentParams).setColor(color, true);
            cutoutEditView.invalidate();
        } else if (currentParams instanceof ColorParams) {
            ((ColorParams) currentParams).setColor(color, true);
            cutoutEditView.invalidate();
        }
        colorPickerAdapter.refreshChecked();
    }

    @Override
    public void show() {
        // Editing is flagged before anything else. `currentParams` is reassigned before the
        // adapters refresh, so their holders highlight the new layer's style and color.
        HistoryManager.getInstance().setEditing(true);
        currentParams = cutoutEditView.getCurrentParams();
        colorPickerAdapter.refreshChecked();
        styleAdapter.refresh();
        // The color list and seek bar appear only if the new layer already has a style.
        showColorList(true);
        cutoutEditView.editImage = true;
        cutoutEditView.invalidate();
    }

    /**
     * With `show` true and a supported layer that has a style, this syncs the seek bar to the
     * outline size and shows the seek bar and swatches. It then scrolls to the position
     * `getPositionOf` returns for the layer's color and selected flag. In every other case both
     * are hidden: `show` is false, the style is null, or the params are unsupported or null.
     */
    public void showColorList(boolean show) {
        if (show && currentParams instanceof BlurParams && ((BlurParams) currentParams).getStyle() != null) {
            seekBarOutline.setProgress(((BlurParams) currentParams).getSize());
            layoutSeekBar.setVisibility(View.VISIBLE);
            rvColor.setVisibility(View.VISIBLE);
            // A new `RecyclerView.State` is built just for this scroll call.
            centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(),
                    colorPickerAdapter.getPositionOf(((BlurParams) currentParams).getColor(),
                            ((BlurParams) currentParams).isColorSelected()));
        } else if (show && currentParams instanceof ColorParams && ((ColorParams) currentParams).getStyle() != null) {
            seekBarOutline.setProgress(((ColorParams) currentParams).getSize());
            layoutSeekBar.setVisibility(View.VISIBLE);
            rvColor.setVisibility(View.VISIBLE);
            centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(),
                    colorPickerAdapter.getPositionOf(((ColorParams) currentParams).getColor(),
                            ((ColorParams) currentParams).isColorSelected()));
        } else {
            layoutSeekBar.setVisibility(View.GONE);
            rvColor.setVisibility(View.GONE);
        }
    }

    /**
     * Items for the style row: position 0 is no outline, position 1 is the color item, and
     * positions 2 to 5 are the four outline entities. Every holder reads the outer `currentParams`
     * to decide what to highlight.
     */
    public class StyleAdapter extends BaseRecyclerAdapter {

        public StyleAdapter(AppCompatActivity mActivity) {
            super(mActivity);
            entities = new ArrayList<>();
            // Each entity pairs a numeric id with its thumbnail drawable. Adding an entity here
            // adds an item, because the count is based on the list size.
            entities.add(new OutlineEntity(1, DrawableIds.OUTLINE_1));
            entities.add(new OutlineEntity(2, DrawableIds.OUTLINE_2));
            entities.add(new OutlineEntity(3, DrawableIds.OUTLINE_3));
            entities.add(new OutlineEntity(4, DrawableIds.OUTLINE_4));

            // A 2 dp stroke with 8 dp corners is built once. It is shared as the foreground of
            // whichever item is selected.
            selectedDrawable = new GradientDrawable();
            int strokeW = DisplayUtils.dp2px(mActivity, 2);
            int corner = DisplayUtils.dp2px(mActivity, 8);
            selectedDrawable.setStroke(strokeW, core.ContextCompat.getColor(mActivity, ColorRes.STROKE_COLOR));
            selectedDrawable.setCornerRadius(corner);
        }

        public GradientDrawable selectedDrawable;

        public List entities;

        @Override
        public int getItemLayoutId(int viewType) {
            if (viewType == 0) {
                return LayoutIds.STYLE_NULL_ITEM;
            } else if (viewType == 1) {
                return LayoutIds.COLOR_ITEM;
            }
            return LayoutIds.STYLE_ITEM;
        }

        @Override
        public int getItemCount() {
            // The 2 extra items are the no-outline and color items. Four entities give 6 items.
            return entities.size() + 2;
        }

        // position 0: no-outline item, position 1: color item, the rest: outline styles
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            }
            return 2;
        }

        @Override
        public BaseHolder createViewHolder(View view, int viewType) {
            if (viewType == 0) {
                return new StyleNullHolder(view, activity);
            } else if (viewType == 1) {
                return new ColorHolder(view, activity);
            }
            return new StyleHolder(view, activity);
        }

        public void bindItem(BaseHolder holder, int position) {
            // No data is passed, because holders take their state from `entities` and
            // `currentParams`.
            holder.bind(position, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseHolder) holder, position);
        }
    }

    public class StyleHolder extends BaseHolder implements View.OnClickListener {

        private ImageView thumb;
        private OutlineEntity outlineEntity;

        public StyleHolder(View itemView, AppCompatActivity mActivity) {
            super(itemView, mActivity);
            thumb = itemView.findViewById(ViewIds.STYLE_THUMB);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            // Subtracts the two leading fixed items. For example, position 2 maps to
            // `entities[0]`, the style with id 1.
            outlineEntity = (OutlineEntity) styleAdapter.entities.get(position - 2);
            ImageLoader.loadImage(mActivity, outlineEntity.getThumb(), thumb, 5);
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            GradientDrawable drawable;
            if (currentParams instanceof BlurParams &&
                    outlineEntity.equals(((BlurParams) currentParams).getStyle())) {
                drawable = styleAdapter.selectedDrawable;
            } else if (currentParams instanceof ColorParams &&
                    outlineEntity.equals(((ColorParams) currentParams).getStyle())) {
                drawable = styleAdapter.selectedDrawable;
            } else {
                drawable = null;
            }
            ((FrameLayout) itemView).setForeground(drawable);
        }

        @Override
        public void onClick(View v) {
            ((CutoutEditorActivity) mActivity).onColorPickerEnd();
            if (currentParams instanceof BlurParams) {
                if (((BlurParams) currentParams).isLocked()) {
                    ToastUtils.show(mActivity, StringIds.PRO_REQUIRED);
                    return;
                }
                if (((BlurParams) currentParams).getDefaultStyle() == null) {
                    ToastUtils.show(mActivity, StringIds.SELECT_FIRST);
                    return;
                }
                // The style change is recorded as one undo step. The color list and seek bar are
                // then shown, since a style is now set.
                onOperationStart();
                ((BlurParams) currentParams).setStyle(outlineEntity);
                onOperationEnd();
                cutoutEditView.invalidate();
                showColorList(true);
            } else if (currentParams instanceof ColorParams) {
                if (((ColorParams) currentParams).isLocked()) {
                    ToastUtils.show(mActivity, StringIds.PRO_REQUIRED);
                    return;
                }
                if (((ColorParams) currentParams).getDefaultStyle() == null) {
                    ToastUtils.show(mActivity, StringIds.SELECT_FIRST);
                    return;
                }
                onOperationStart();
                ((ColorParams) currentParams).setStyle(outlineEntity);
                onOperationEnd();
                cutoutEditView.invalidate();
                showColorList(true);
            }
            // Rebinds all items so the highlight moves to the tapped style. This also happens when
            // the params are of an unsupported type.
            styleAdapter.refresh();
        }
    }

    /**
     * Fixed item at position 1. It has no click handler and no selection state, so binding only
     * applies theme colors.
     */
    public class ColorHolder extends BaseHolder {

        public View colorView;
        /**
         * One drawable per holder. It is reused and recolored on each theme refresh, not rebuilt.
         */
        public final GradientDrawable colorDrawable = new GradientDrawable();

        public ColorHolder(View itemView, AppCompatActivity mActivity) {
            super(itemView, mActivity);
            colorView = itemView.findViewById(ViewIds.COLOR_VIEW);
        }

        @Override
        public void bind(int position, Object data) {
            refreshTheme(position);
        }

        /**
         * Left empty: nothing about this item depends on the selected layer.
         */
        @Override
        public void refresh(int position) {

        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // 1 dp corner radius for the color item's background.
            int cornerRadius = DisplayUtils.dp2px(mActivity, 1);
            colorDrawable.setColor(ThemeColors.getItemBackgroundColor());
            colorDrawable.setCornerRadius(cornerRadius);
            colorView.setBackground(colorDrawable);
        }
    }

    /**
     * The no-outline item. Tapping it sets the style to null and hides the color list and seek
     * bar. It is highlighted while the layer has no style.
     */
    public class StyleNullHolder extends BaseHolder implements View.OnClickListener {
        private ImageView icon;
        private final GradientDrawable bgDrawable = new GradientDrawable();

        public StyleNullHolder(View itemView, AppCompatActivity mActivity) {
            super(itemView, mActivity);
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(ViewIds.ICON_NULL);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            // `refresh` sets the selection highlight, and `refreshTheme` sets the background and
            // icon colors.
            refresh(position);
            refreshTheme(position);
        }

        /**
         * The style is cleared through the same start and end pair, so removing the outline can be
         * undone. The adapter is refreshed afterwards so the highlight moves to this item.
         */
        @Override
        public void onClick(View v) {
            ((CutoutEditorActivity) mActivity).onColorPickerEnd();
            if (currentParams instanceof BlurParams) {
                onOperationStart();
                ((BlurParams) currentParams).setStyle(null);
                onOperationEnd();
                cutoutEditView.invalidate();
                showColorList(false);
            } else if (currentParams instanceof ColorParams) {
                onOperationStart();
                ((ColorParams) currentParams).setStyle(null);
                onOperationEnd();
                cutoutEditView.invalidate();
                showColorList(false);
            }
            styleAdapter.refresh();
        }

        @Override
        public void refresh(int position) {
            GradientDrawable drawable;
            // A null style means no outline, which is when this item is highlighted. Unsupported
            // params get no highlight.
            if (currentParams instanceof BlurParams &&
                    ((BlurParams) currentParams).getStyle() == null) {
                drawable = styleAdapter.selectedDrawable;
            } else if (currentParams instanceof ColorParams &&
                    ((ColorParams) currentParams).getStyle() == null) {
                drawable = styleAdapter.selectedDrawable;
            } else {
                drawable = null;
            }
            ((FrameLayout) itemView).setForeground(drawable);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            bgDrawable.setColor(ThemeColors.getItemBackgroundColor());
            bgDrawable.setCornerRadius(DisplayUtils.dp2px(mActivity, 5));
            icon.setBackground(bgDrawable);
            // With a multiply value of 1, every color channel is scaled nearly to zero before the
            // add. The icon therefore takes the theme icon color, and its alpha is kept.
            icon.setColorFilter(new LightingColorFilter(1, ThemeColors.getItemIconColor()));
        }
    }
}
