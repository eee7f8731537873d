/*
 * Drives the text-color panel of the cutout editor: a horizontal color list and an alpha seek bar
 * that edit the current TextParams of a CutoutEditView. The list holds the ColorManager palette
 * with two placeholder entries in front: position 0 clears the color and position 1 starts the
 * host activity's color picker, with picked colors applied through setPickerColor. List clicks
 * open a TextOperation before changing the params, and an alpha drag spans one operation from
 * touch start to touch stop. initData re-syncs the scroll position and the seek bar's state and
 * value from the current TextParams. It runs when data loads, on refreshData and when the checked
 * group changes.
 */
package com.prisario.idphoto.background.pager.editor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import checkable.CheckableGroup;
import checkable.CheckedChangeListener;

import palette.ColorManager;

import decoration.SpaceItemDecoration;

import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.view.ColorGradientButton;
import com.prisario.idphoto.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import java.util.ArrayList;
import java.util.List;

import palette.ColorType;
import history.TextOperation;
import params.TextParams;
import res.R;
import theme.ThemeColors;

public class CutoutTextColorPagerItem extends BasePager implements View.OnClickListener, SeekBarChangeListener, CheckedChangeListener {
    private RecyclerView mColorRv;
    private ColorAdapter2 mColorAdapter;
    private List<ColorEntity> colorEntities = new ArrayList<>();
    /**
     * Handed to the adapter by reference in initData, so rebuilding it in onDataLoaded changes
     * what the adapter shows.
     */
    private List<ColorEntity> allColorEntities = new ArrayList<>();
    private LinearLayout layoutAlphaSeekBar;
    private CustomSeekBar mAlphaSeekBar;
    private TextView mTvAlphaSize;
    /**
     * Operation held open across a seek-bar drag or an externally bracketed change; null when none
     * is open.
     */
    private TextOperation operation;
    private LinearLayoutManager linearLayoutManager0;
    private CutoutTextMenu cutoutTextMenu;
    private CutoutEditView cutoutEditView;

    public CutoutTextColorPagerItem(BaseActivity activity, CutoutTextMenu cutoutTextMenu, CutoutEditView cutoutEditView) {
        super(activity);
        this.cutoutTextMenu = cutoutTextMenu;
        this.cutoutEditView = cutoutEditView;
        initView();
        // Runs before loading finishes, so the adapter first receives the still-empty list;
        // onDataLoaded runs initData again once the palette is in place.
        initData();
    }

    /**
     * Does nothing when no text is selected. Otherwise it scrolls the list so the current choice
     * sits half a screen width from the start: picker colors go to position 1, others to the index
     * of their entity, with an unknown entity (-1) clamped to 0.
     */
    private void initData() {
        if (cutoutEditView.getCurrentTextParams() != null) {
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            int screenSize = DeviceUtils.getScreenWidth(mActivity);
            // With a 1080 px wide screen the offset is 540 px.
            int offset = screenSize / 2;
            mColorAdapter.setColorList(allColorEntities);
            if (textParams.isColorSelected()) {
                if (textParams.isPickerColor()) {
                    linearLayoutManager0.scrollToPositionWithOffset(1, offset);
                } else {
                    ColorEntity colorEntity = textParams.getColorEntity();
                    // indexOf uses equals, so a cleared color equal to the placeholders finds
                    // position 0 before the identical entry at 1.
                    int pos = Math.max(mColorAdapter.indexOfColor(colorEntity), 0);
                    linearLayoutManager0.scrollToPositionWithOffset(pos, offset);
                }
            }

            layoutAlphaSeekBar.setVisibility(View.VISIBLE);
            // Disabled only while the clearing placeholder is the selected color; the seek bar
            // then shows the alpha saved when clearing, rather than the current alpha, which
            // clearing set to 0.
            boolean enable = !(textParams.getColorEntity().equals(new ColorEntity(0, 0)) && textParams.isColorSelected());
            setSeekBarEnable(layoutAlphaSeekBar, enable);
            // Setting progress here does not touch TextParams, because onProgressChanged writes
            // alpha only when fromUser is true.
            mAlphaSeekBar.setProgress(
                    enable
                            ? textParams.getAlpha()
                            : textParams.getSavedAlpha());
            refreshRadioState();
        }

    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_cutout_text_color, null);
        int space = DisplayUtils.dp2px(mActivity, 16);
        mColorRv = mContentView.findViewById(R.id.color_rv);
        mColorRv.setHasFixedSize(true);
        mColorRv.addItemDecoration(new SpaceItemDecoration(0,
                true, false, space, space));
        linearLayoutManager0 = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mColorRv.setLayoutManager(linearLayoutManager0);
        mColorAdapter = new ColorAdapter2();
        mColorRv.setAdapter(mColorAdapter);
        mColorRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });

        layoutAlphaSeekBar = mContentView.findViewById(R.id.id_seek_bar_alpha_container);
        mAlphaSeekBar = mContentView.findViewById(R.id.id_seek_bar_alpha);
        mTvAlphaSize = mContentView.findViewById(R.id.id_seek_bar_alpha_tv);
        mTvAlphaSize.setTextColor(DrawableUtil.createColorStateList(ThemeColors.getThemeColor(), Color.GRAY));
        mAlphaSeekBar.setOnSeekBarChangeListener(this);
        loadData();
    }

    /**
     * Ends color picking in the host activity; the host must be an EditBackgroundActivity or the
     * cast fails.
     */
    @Override
    public void onClick(View v) {
        ((EditBackgroundActivity) mActivity).onColorPickerEnd();
    }

    @Override
    public Object loadDataInBackgroundThread(Object params) {
        return ColorManager.getInstance(mActivity);
    }

    @Override
    public void onDataLoaded(Object data, Object source) {
        // Rebuilt in place with two placeholder entries in front, so palette color i lands at
        // position i + 2; for example, the first palette color is at 2. Both arguments are ignored
        // and ColorManager is read directly.
        allColorEntities.clear();
        allColorEntities.addAll(ColorManager.getInstance(mActivity).getColors(ColorType.COLOR));
        allColorEntities.add(0, new ColorEntity(0, 0));
        allColorEntities.add(1, new ColorEntity(0, 0));
        initData();
    }

    @Override
    public void refreshData() {
        initData();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void notifyThemeChanged() {
        if (mColorAdapter != null) {
            mColorAdapter.refreshTheme();
        }
    }

    private void refreshRadioState() {
        cutoutEditView.getCurrentTextParams();
    }

    /**
     * Order is start, run, invalidate, finish, so the redraw happens while the operation is still
     * open.
     */
    private void setOperation(TextParams textParams, Runnable runnable) {
        TextOperation textOperation = new TextOperation(textParams);
        textOperation.start();
        runnable.run();
        cutoutEditView.invalidate();
        textOperation.finish();
    }

    @Override
    public void onCheckedChanged(CheckableGroup group, int checkedId) {
        ((EditBackgroundActivity) mActivity).onColorPickerEnd();
        // Ends picking and re-syncs the whole panel from the current text.
        initData();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (cutoutEditView.getCurrentTextParams() != null) {
            // Opens the operation that onStopTrackingTouch finishes.
            operation = new TextOperation(cutoutEditView.getCurrentTextParams());
            operation.start();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextParams textParams = cutoutEditView.getCurrentTextParams();
        // Only user drags edit the text: apply, then invalidate to redraw with the new alpha. The
        // label updates for every change.
        if (fromUser && textParams != null) {
            textParams.setAlpha(progress);
            textParams.apply();
            cutoutEditView.invalidate();
        }
        mTvAlphaSize.setText(String.valueOf(progress));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (cutoutEditView.getCurrentTextParams() != null && operation != null) {
            // Clearing the field lets onOperationStart open a new operation afterwards.
            operation.finish();
            operation = null;
        }
        refreshRadioState();
    }

    public void onOperationStart() {
        // The null check keeps a second start from replacing an operation already open; each call
        // is meant to pair with onOperationEnd.
        if (cutoutEditView.getCurrentTextParams() != null && operation == null) {
            operation = new TextOperation(cutoutEditView.getCurrentTextParams());
            operation.start();
        }
    }

    public void onOperationEnd() {
        if (cutoutEditView.getCurrentTextParams() != null && operation != null) {
            operation.finish();
            operation = null;
        }
    }

    /**
     * Re-enables alpha, since clearing may have disabled it and set alpha 0, and reapplies the
     * seek bar's value. It stores the picked color with true where a list click passes false, then
     * refreshes the adapter so position 1 can show it as checked.
     */
    public void setPickerColor(int pickerColor) {
        if (cutoutEditView.getCurrentTextParams() != null) {
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            setSeekBarEnable(layoutAlphaSeekBar, true);
            textParams.setAlpha(mAlphaSeekBar.getProgress());
            textParams.setColorEntity(new ColorEntity(0, pickerColor), true).apply();
            cutoutEditView.invalidate();
            mColorAdapter.notifyChanged();
            refreshRadioState();
        }
    }

    private void setSeekBarEnable(View layout, boolean enable) {
        // Acts only on the alpha container; any other view is ignored.
        if (layout == this.layoutAlphaSeekBar) {
            mAlphaSeekBar.setEnabled(enable);
            mTvAlphaSize.setEnabled(enable);
        }
    }

    public class ColorAdapter2 extends BaseRecyclerAdapter {
        /**
         * One drawable shared by every holder as the foreground of the checked item: a 2 dp gray
         * stroke with 4 dp corners.
         */
        public final GradientDrawable borderDrawable;
        public List colorList;

        public ColorAdapter2() {
            super(CutoutTextColorPagerItem.this.mActivity); // the base's own mActivity is not set yet
            int space4 = DisplayUtils.dp2px(mActivity, 4);
            borderDrawable = new GradientDrawable();
            borderDrawable.setStroke(DisplayUtils.dp2px(mActivity, 2), ContextCompat.getColor(mActivity,
                    R.color.color_gray_8));
            borderDrawable.setCornerRadius(space4);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_pager_recycle_editor_color;
        }

        @Override
        public void refreshTheme() {
            // Re-reads the gray stroke color before the base refresh, so holders refreshed
            // afterwards use the updated border.
            borderDrawable.setStroke(DisplayUtils.dp2px(mActivity, 2), ContextCompat.getColor(mActivity,
                    R.color.color_gray_8));
            super.refreshTheme();
        }

        @Override
        public BaseHolder createViewHolder(View view, int viewType) {
            return new ColorHolder(view);
        }

        @Override
        public int getItemCount() {
            // Zero until setColorList has been called.
            return colorList == null ? 0 : colorList.size();
        }

        public void bindHolder(BaseHolder holder, int position) {
            holder.bind(position, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseHolder) holder, position);
        }

        public int indexOfColor(ColorEntity entity) {
            // First index whose entry equals the given entity, or -1 when absent.
            return colorList.indexOf(entity);
        }

        public void setColorList(List colorList) {
            // Keeps the list itself, not a copy.
            this.colorList = colorList;
            notifyDataSetChanged();
        }
    }

    public class ColorHolder extends BaseHolder implements View.OnClickListener {

        private final ColorButton colorButton;
        private ColorGradientButton colorGradientButton;
        private ColorEntity colorEntity;

        public ColorHolder(View itemView) {
            super(itemView, CutoutTextColorPagerItem.this.mActivity); // as in ColorAdapter2
            colorButton = itemView.findViewById(R.id.apply_color_cs_category_color_iv);
            colorButton.setTheme(ColorButton.getDefaultTheme(mActivity));
            colorGradientButton = itemView.findViewById(R.id.apply_color_cs_category_color_gradient_iv);
            colorGradientButton.setOrientation(4);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            colorEntity = (ColorEntity) mColorAdapter.colorList.get(position);
            // Positions 0 and 1 count as placeholders only when their entry is type 0 with color
            // 0. Other type-0 entries get a solid swatch with style 3, and any other type gets a
            // gradient.
            if (position == 0 && colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(0);
            } else if (position == 1 && colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(1);
            } else if (colorEntity.getType() == 0) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(3);
                colorButton.setColor(colorEntity.getColor0(), false);
            } else {
                colorButton.setVisibility(View.GONE);
                colorGradientButton.setVisibility(View.VISIBLE);
                colorGradientButton.setColors(colorEntity.getColors());
            }
            refresh(position);
        }

        @Override
        public void onClick(View v) {
            if (cutoutEditView.getCurrentTextParams() != null) {
                TextParams textParams = cutoutEditView.getCurrentTextParams();
                // Position 1 only starts the activity's picker and leaves the params unchanged.
                if (getAdapterPosition() == 1) {
                    ((EditBackgroundActivity) mActivity).onColorPickerStart();
                } else {
                    ((EditBackgroundActivity) mActivity).onColorPickerEnd();
                    TextOperation operation = new TextOperation(textParams);
                    operation.start();
                    // A click is applied when it picks a different entity, when no color is
                    // selected yet, or when the current color came from the picker, even if the
                    // entities match.
                    if (!colorEntity.equals(textParams.getColorEntity())
                            || !textParams.isColorSelected()
                            || textParams.isPickerColor()
                    ) {
                        // Clearing saves the alpha before dropping it to 0, so initData can show
                        // it on the disabled seek bar; any other color takes the seek bar's
                        // current alpha.
                        if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                            setSeekBarEnable(layoutAlphaSeekBar, false);
                            textParams.saveAlpha(mAlphaSeekBar.getProgress());
                            textParams.setAlpha(0);
                        } else {
                            setSeekBarEnable(layoutAlphaSeekBar, true);
                            textParams.setAlpha(mAlphaSeekBar.getProgress());
                        }
                        textParams.setColorEntity(colorEntity, false).apply();
                        cutoutEditView.invalidate();
                        operation.finish();
                        // Refreshes the adapter so the checked border follows the new choice.
                        mColorAdapter.notifyChanged();
                        refreshRadioState();
                    }
                }
            }
        }

        @Override
        public void refresh(int position) {
            // Position 1 is checked for a selected picker color and then shows that color,
            // otherwise white. Other positions are checked when the selection is a non-picker
            // color equal to their entry. With no current text, nothing is checked.
            boolean checked = false;
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            if (textParams != null) {
                textParams = cutoutEditView.getCurrentTextParams();
                if (position == 1) {
                    checked = textParams.isPickerColor() && textParams.isColorSelected();
                    if (checked) {
                        colorButton.setColor(textParams.getColorEntity().getColor0(), true);
                    } else {
                        colorButton.setColor(Color.WHITE, false);
                    }
                } else {
                    checked = !textParams.isPickerColor() && this.colorEntity.equals(textParams.getColorEntity()) && textParams.isColorSelected();
                }
            }
            ((FrameLayout) itemView).setForeground(checked ? mColorAdapter.borderDrawable : null);
        }

        @Override
        public void refreshTheme(int position) {
            // Reapplies the button theme and then the checked state.
            super.refreshTheme(position);
            colorButton.setTheme(ColorButton.getDefaultTheme(mActivity));
            refresh(position);
        }
    }
}
