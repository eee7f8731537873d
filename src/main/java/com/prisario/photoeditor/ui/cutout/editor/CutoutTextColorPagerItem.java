/*
 * Builds the color page of the cutout text editor, where the user colors the current text
 * sticker's text, background, border or shadow from one horizontal strip of swatches. The selected
 * tab, held in mCurrentSelectedColorBtn, decides which sticker property every handler reads or
 * writes, what the shared seek bar controls, and which list the adapter shows. initData rebuilds
 * the swatch lists and then syncs the seek bar and scroll position from the sticker. Clicks in
 * ColorHolder write the chosen fill and redraw the canvas, and the text tab's second swatch hands
 * off to the host activity's color picker, whose result arrives through setPickerColor.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.GradientUtils;
import util.LocaleUtils;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorGradientButton;
import com.prisario.photoeditor.view.TextViewIndicator;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.TextSticker;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

import com.prisario.photoeditor.utils.color.ColorEntity;
import palette.ColorManager;
import palette.ColorType;
import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

/**
 * A BasePager page, so the content view is built here and attached by the pager. It also handles
 * clicks on the four tab buttons and the two jump buttons.
 */
public class CutoutTextColorPagerItem extends BasePager implements View.OnClickListener {
    /**
     * Plain colors from ColorType.COLOR, with a ColorEntity(0, 0) entry put at index 0. This is
     * the list shown on the shadow tab, and its size marks where the scroll listener and the
     * gradient jump button place the end of the plain-color section.
     */
    private List<ColorEntity> colorEntities = new ArrayList<>();
    //所有颜色包含渐变,带透明和附加的颜色项
    private List<ColorEntity> allColorEntities = new ArrayList<>();
    private RecyclerView mColorRv;
    private ColorAdapter2 mColorAdapter;
    private TextView mTextColorBtn, mBgColorBtn, mBorderColorBtn, mShadowColorBtn;
    private TextViewIndicator btnColor;
    private TextViewIndicator btnGradient;
    /**
     * Compared by identity in every handler to pick the sticker property to edit. It is set to
     * mTextColorBtn in initView, so it is never null once the constructor returns.
     */
    private View mCurrentSelectedColorBtn;
    /**
     * What progress means depends on the tab: text alpha, background alpha, border width or shadow
     * color ratio.
     */
    private CustomSeekBar mRatioSeekBar;
    private ImageView mSeekBarIcon;
    private CutoutEditView cutoutEditView;
    private CutoutTextMenu cutoutTextMenu;
    private TextView mTvRatioSize;
    /**
     * Kept as a field because the jump buttons and initData need scrollToPositionWithOffset, which
     * the plain RecyclerView does not offer.
     */
    private LinearLayoutManager linearLayoutManager0;

    /**
     * initView must run before initData, because initData reads the views and the selected tab
     * that initView sets up.
     */
    public CutoutTextColorPagerItem(AppCompatActivity activity, CutoutTextMenu menu, CutoutEditView editView) {
        super(activity);
        this.cutoutTextMenu = menu;
        this.cutoutEditView = editView;
        initView();
        initData();
    }

    /**
     * Precondition: view must be non-null. The old tab is cleared first so that only one tab is
     * ever in the selected state.
     */
    private void setSelectedBtn(View view) {
        if (mCurrentSelectedColorBtn != null) {
            mCurrentSelectedColorBtn.setSelected(false);
        }
        this.mCurrentSelectedColorBtn = view;
        mCurrentSelectedColorBtn.setSelected(true);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    private void initView() {
        // Inflated without a parent; attachToParent later places mContentView in the pager.
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_sticker_text_color_pager, null);
        mTextColorBtn = mContentView.findViewById(R.id.text_color);
        mBgColorBtn = mContentView.findViewById(R.id.background_color);
        mBorderColorBtn = mContentView.findViewById(R.id.border_color);
        mShadowColorBtn = mContentView.findViewById(R.id.shadow_color);
        int selectedColor = ContextCompat.getColor(mActivity, R.color.colorPrimary);

        // The four tabs share one look: an off-white drawable and a colorPrimary drawable passed
        // to createSelectorDrawable, plus a text color list that turns white. The setSelected
        // calls in setSelectedBtn switch between these two looks.
        int padding = DisplayUtils.dpToPx(mActivity, 20f);
        mTextColorBtn.setBackground(DrawableUtil.createSelectorDrawable(
            GradientUtils.createSolidDrawable(0xFFFEFEFE, padding),
            GradientUtils.createSolidDrawable(selectedColor, padding),
            null
        ));
        mBgColorBtn.setBackground(DrawableUtil.createSelectorDrawable(
            GradientUtils.createSolidDrawable(0xFFFEFEFE, padding),
            GradientUtils.createSolidDrawable(selectedColor, padding),
            null
        ));
        mBorderColorBtn.setBackground(DrawableUtil.createSelectorDrawable(
            GradientUtils.createSolidDrawable(0xFFFEFEFE, padding),
            GradientUtils.createSolidDrawable(selectedColor, padding),
            null
        ));
        mShadowColorBtn.setBackground(DrawableUtil.createSelectorDrawable(
            GradientUtils.createSolidDrawable(0xFFFEFEFE, padding),
            GradientUtils.createSolidDrawable(selectedColor, padding),
            null
        ));

        mTextColorBtn.setTextColor(DrawableUtil.createSelectedColorStateList(ContextCompat.getColor(mActivity, R.color.dark_icon_color), Color.WHITE));
        mBgColorBtn.setTextColor(DrawableUtil.createSelectedColorStateList(ContextCompat.getColor(mActivity, R.color.dark_icon_color), Color.WHITE));
        mBorderColorBtn.setTextColor(DrawableUtil.createSelectedColorStateList(ContextCompat.getColor(mActivity, R.color.dark_icon_color), Color.WHITE));
        mShadowColorBtn.setTextColor(DrawableUtil.createSelectedColorStateList(ContextCompat.getColor(mActivity, R.color.dark_icon_color), Color.WHITE));

        // These are the jump buttons for the solid and gradient sections. Their selected state is
        // driven by the scroll listener below, not by clicks.
        btnColor = mContentView.findViewById(R.id.btn_color);
        btnColor.setTextColor(
            DrawableUtil.createSelectedColorStateList(
                ContextCompat.getColor(mActivity, R.color.dark_icon_color),
                ContextCompat.getColor(mActivity, R.color.colorPrimary)));
        btnColor.setOnClickListener(this);
        btnGradient = mContentView.findViewById(R.id.btn_gradient_color);
        btnGradient.setTextColor(
            DrawableUtil.createSelectedColorStateList(
                ContextCompat.getColor(mActivity, R.color.dark_icon_color),
                ContextCompat.getColor(mActivity, R.color.colorPrimary)));
        btnGradient.setOnClickListener(this);

        int spacing = DisplayUtils.dpToPx(mActivity, 16f);
        mColorRv = mContentView.findViewById(R.id.color_recyclerView);
        mColorRv.setHasFixedSize(true);
        mColorRv.addItemDecoration(new SpaceItemDecoration(0, true, false, spacing, spacing));
        linearLayoutManager0 = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mColorRv.setLayoutManager(linearLayoutManager0);
        mColorAdapter = new ColorAdapter2();
        mColorRv.setAdapter(mColorAdapter);
        // Highlights btnColor or btnGradient depending on which section of the strip has scrolled
        // into view. It takes every swatch to be 40dp wide and puts the boundary at
        // colorEntities.size() swatches.
        mColorRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int offSet = mColorRv.computeHorizontalScrollOffset();
                int center = colorEntities.size();
                int half = DisplayUtils.dpToPx(mActivity, 40);
                int halfOfScreen = DeviceUtils.getScreenWidth(mActivity) / 2;
                boolean rtl = LocaleUtils.isRtl(); // RtlUtils is the app's util.LocaleUtils
                if (rtl) {
                    // In RTL the strip runs the other way, so the boundary is counted from the
                    // gradient side: (all - plain) swatches times 40dp.
                    center = (allColorEntities.size() - colorEntities.size()) * DisplayUtils.dpToPx(mActivity, 40);
                } else {
                    center = center * DisplayUtils.dpToPx(mActivity, 40);
                }
                // Example (LTR, density 3, 1080px screen): 30 plain colors give center = 30 * 120
                // = 3600. The threshold is 3600 - 540 = 3060, so an offset above 3060 selects the
                // gradient button and anything less selects the color button. RTL swaps the two.
                if (offSet > (center - DeviceUtils.getScreenWidth(mActivity) / 2)) {
                    btnColor.setSelected(rtl);
                    btnGradient.setSelected(!rtl);
                } else {
                    btnColor.setSelected(!rtl);
                    btnGradient.setSelected(rtl);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }
        });

        mSeekBarIcon = mContentView.findViewById(R.id.iv_seekBar_icon);
        mRatioSeekBar = mContentView.findViewById(R.id.ratio_seekBar);
        mTvRatioSize = mContentView.findViewById(R.id.tv_ratio_size);
        mTvRatioSize.setTextColor(DrawableUtil.createEnabledColorStateList(ContextCompat.getColor(mActivity, R.color.black_primary),
            Color.GRAY));
        mTextColorBtn.setOnClickListener(this);
        mBgColorBtn.setOnClickListener(this);
        mBorderColorBtn.setOnClickListener(this);
        mShadowColorBtn.setOnClickListener(this);
        setSelectedBtn(mTextColorBtn);
        // Only changes made by the user touch the sticker. Changes from setProgress in initData
        // just update the label below.
        mRatioSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && cutoutEditView.getCurrentTextParams() != null) {
                    TextSticker textSticker = cutoutEditView.getCurrentTextParams();
                    if (mCurrentSelectedColorBtn == mTextColorBtn) {
                        textSticker.setTextAlpha(progress);
                    } else if (mCurrentSelectedColorBtn == mBgColorBtn) {
                        textSticker.setBgAlpha(progress);
                    } else if (mCurrentSelectedColorBtn == mBorderColorBtn) {
                        textSticker.setBorderWidth(progress);
                    } else if (mCurrentSelectedColorBtn == mShadowColorBtn) {
                        textSticker.setShadowColorRatio(progress);
                    }
                    // updateLayout comes before invalidate so the redraw uses the new sizes; this
                    // matters for border width, which changes the sticker's bounds.
                    textSticker.updateLayout();
                    cutoutEditView.invalidate();
                }
                mTvRatioSize.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // A LightingColorFilter with a multiply of 0 drops the icon's own RGB and adds
        // black_primary, leaving alpha alone. This tints the icon one flat color whichever
        // drawable initData sets.
        mSeekBarIcon.setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(mActivity, R.color.black_primary)));
        mRatioSeekBar.setBackgroundColor(
            ContextCompat.getColor(mActivity,
                R.color.dark_selected_color));
    }

    /**
     * The picker is closed on any click here, including a re-click on the current tab. Switching
     * tabs falls through to initData to reload the list and the slider. The jump buttons only
     * scroll and return, so the data stays as it is.
     */
    @Override
    public void onClick(View v) {
        onColorPickerEnd();
        int id = v.getId();
        if (id == R.id.text_color) {
            if (mTextColorBtn.isSelected()) {
                return;
            }
            setSelectedBtn(mTextColorBtn);
        } else if (id == R.id.background_color) {
            if (mBgColorBtn.isSelected()) {
                return;
            }
            setSelectedBtn(mBgColorBtn);
        } else if (id == R.id.border_color) {
            if (mBorderColorBtn.isSelected()) {
                return;
            }
            setSelectedBtn(mBorderColorBtn);
        } else if (id == R.id.shadow_color) {
            if (mShadowColorBtn.isSelected()) {
                return;
            }
            setSelectedBtn(mShadowColorBtn);
        } else if (id == R.id.btn_color) {
            linearLayoutManager0.scrollToPositionWithOffset(0, 0);
            return;
        } else if (id == R.id.btn_gradient_color) {
            // Index colorEntities.size() is the first swatch after the plain-color section of the
            // full list. Offset 0 puts it at the leading edge.
            linearLayoutManager0.scrollToPositionWithOffset(colorEntities.size(), 0);
            return;
        } else {
            return;
        }
        initData();
    }

    /**
     * Forwards to the host only when it is a CutoutEditorActivity; otherwise this does nothing.
     * The same holds for onColorPickerStart.
     */
    public void onColorPickerEnd() {
        if (mActivity instanceof CutoutEditorActivity) {
            ((CutoutEditorActivity) mActivity).onColorPickerEnd();
        }
    }

    public void onColorPickerStart() {
        if (mActivity instanceof CutoutEditorActivity) {
            ((CutoutEditorActivity) mActivity).onColorPickerStart();
        }
    }

    /**
     * The adapter holds a reference to one of these lists, not a copy, so both are cleared and
     * refilled in place. Each list gets ColorEntity(0, 0) at index 0.
     */
    private void initData() {
        colorEntities.clear();
        allColorEntities.clear();
        colorEntities.addAll(ColorManager.getInstance(mActivity).getColors(ColorType.COLOR));
        colorEntities.add(0, new ColorEntity(0, 0));
        allColorEntities.addAll(ColorManager.getInstance(mActivity).getAllColors());
        allColorEntities.add(0, new ColorEntity(0, 0));
        if (mCurrentSelectedColorBtn == mTextColorBtn) {
            mSeekBarIcon.setImageResource(R.drawable.shape_transparent_icon);
            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);
            //取色器占位项
            allColorEntities.add(1, new ColorEntity(0, 0));
            mColorAdapter.setEntities(allColorEntities);
        } else if (mCurrentSelectedColorBtn == mBgColorBtn) {
            mSeekBarIcon.setImageResource(R.drawable.shape_transparent_icon);
            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);
            mColorAdapter.setEntities(allColorEntities);
        } else if (mCurrentSelectedColorBtn == mBorderColorBtn) {
            mSeekBarIcon.setImageResource(R.drawable.vector_text_border_size);
            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);
            mColorAdapter.setEntities(allColorEntities);
        } else {
            mSeekBarIcon.setImageResource(R.drawable.shape_transparent_icon);
            btnColor.setVisibility(View.GONE);
            btnGradient.setVisibility(View.GONE);
            mColorAdapter.setEntities(colorEntities);
        }
        // When the sticker's fill equals the ColorEntity(0, 0) entry, the slider is disabled and
        // shows the stored fallback value (glow, background effect, border or shadow alpha). That
        // is the value ColorHolder.onClick saves when the transparent swatch is picked.
        if (cutoutEditView.getCurrentTextParams() != null) {
            TextSticker textSticker =
                cutoutEditView.getCurrentTextParams();
            // Half the screen width is passed as the scroll offset, so the selected swatch starts
            // near the middle of the strip rather than at its edge.
            int offset = DeviceUtils.getScreenWidth(mActivity) / 2;
            ColorEntity scrollToColorEntity;
            if (mCurrentSelectedColorBtn == mTextColorBtn) {
                // True when the text fill is not that entry, or when the text is not a solid
                // color. Example: fill equals ColorEntity(0,0) and isSolidColor() is true gives
                // false, so the slider is disabled and shows the glow alpha.
                boolean solidColor =
                    !textSticker.getTextFill().equals(new ColorEntity(0, 0))
                        || !textSticker.isSolidColor();
                setSeekBarEnable(solidColor);
                mRatioSeekBar.setProgress(solidColor ? textSticker.getTextAlpha() : textSticker.getGlowAlpha());
                // A text fill that is not a solid color gets no scroll, so the strip stays where
                // it is.
                if (!textSticker.isSolidColor()) {
                    return;
                }
                scrollToColorEntity = textSticker.getTextFill();
            } else if (mCurrentSelectedColorBtn == mBgColorBtn) {
                boolean colorBg = !textSticker.getBgFill().equals(new ColorEntity(0, 0));

                setSeekBarEnable(colorBg);
                mRatioSeekBar.setProgress(colorBg ? textSticker.getBgAlpha() : textSticker.getBgEffectAlpha());
                scrollToColorEntity = textSticker.getBgFill();
            } else if (mCurrentSelectedColorBtn == mBorderColorBtn) {
                boolean borderColor = !textSticker.getBorderFill().equals(new ColorEntity(0, 0));
                setSeekBarEnable(borderColor);
                mRatioSeekBar.setProgress(borderColor ? textSticker.getBorderWidth() : textSticker.getBorderAlpha());
                scrollToColorEntity = textSticker.getBorderFill();
            } else if (mCurrentSelectedColorBtn == mShadowColorBtn) {
                boolean shadowColor = !textSticker.getShadowFill().equals(new ColorEntity(0, 0));
                setSeekBarEnable(shadowColor);
                mRatioSeekBar.setProgress(shadowColor ? textSticker.getShadowColorRatio() : textSticker.getShadowAlpha());
                scrollToColorEntity = textSticker.getShadowFill();
            } else {
                return;
            }
            int position = mColorAdapter.getPositionOf(scrollToColorEntity);
            // indexOf gives -1 when the fill is not in the list, for example a color from the
            // picker. Math.max turns that into a scroll to the first swatch.
            linearLayoutManager0.scrollToPositionWithOffset(Math.max(position, 0), offset);
        }
    }

    private void setSeekBarEnable(boolean z) {
        mRatioSeekBar.setEnabled(z);
        mTvRatioSize.setEnabled(z);
    }

    @Override
    public void refreshData() {
        initData();
    }

    /**
     * Binds whichever list initData passes in. Selection is shown by setting a shared stroke
     * drawable as each checked item's foreground.
     */
    private class ColorAdapter2 extends RecyclerView.Adapter<ColorHolder> {
        private List<ColorEntity> entities;
        /**
         * One instance is shared by all holders, so it is created and styled once in the
         * constructor: a 2dp colorPrimary stroke with 4dp corners.
         */
        private final GradientDrawable strokeDrawable = new GradientDrawable();

        @Override
        public int getItemCount() {
            return entities == null ? 0 : entities.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ColorHolder holder,
                                     int position, @NonNull List<Object> payloads) {
            // With no payload, RecyclerView's default three-argument bind delegates to the
            // two-argument one for a full bind. The "check" payload from refreshChecked only
            // redraws the highlight.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        private void refreshChecked() {
            // Covers every item because the highlight may move from any swatch to any other after
            // a click.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
            holder.bind(position, entities.get(position));
        }

        @NonNull
        @Override
        public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ColorHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_color, parent, false));
        }

        public ColorAdapter2() {
            int radius = DisplayUtils.dpToPx(mActivity, 4);
            strokeDrawable.setStroke(DisplayUtils.dpToPx(mActivity, 2), ContextCompat.getColor(mActivity,
                R.color.colorPrimary));
            strokeDrawable.setCornerRadius(radius);
        }

        /**
         * Matches by ColorEntity.equals and returns -1 when there is no match.
         */
        public int getPositionOf(ColorEntity scrollToColorEntity) {
            return entities.indexOf(scrollToColorEntity);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setEntities(List<ColorEntity> entities) {
            this.entities = entities;
            notifyDataSetChanged();
        }
    }

    /**
     * One swatch. colorButton draws plain colors and the special slots, colorGradientButton draws
     * gradient entries, and bind shows exactly one of the two.
     */
    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;
        private ColorEntity colorEntity;
        private ColorGradientButton colorGradientButton;

        public ColorHolder(View itemView) {
            super(itemView);
            colorButton = itemView.findViewById(R.id.colorButton);
            colorButton.setTheme(1);
            colorGradientButton = itemView.findViewById(R.id.colorGradientButton);
            colorGradientButton.setOrientation(4);
            itemView.setOnClickListener(this);
        }

        /**
         * A type-0 transparent entry at position 0 gets style 0. The same kind of entry at
         * position 1, the text tab's picker slot, gets style 1. Any other type-0 entry gets style
         * 3 with its color, and any other type gets the gradient button.
         */
        public void bind(int position, ColorEntity entity) {
            this.colorEntity = entity;
            //透明
            if (position == 0 && colorEntity.getType() == 0 && colorEntity.getColor() == Color.TRANSPARENT) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(0);
            } else if (position == 1 && colorEntity.getType() == 0 && colorEntity.getColor() == Color.TRANSPARENT) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(1);
            } else if (colorEntity.getType() == 0) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(3);
                colorButton.setColor(colorEntity.getColor(), false);
            } else {
                colorButton.setVisibility(View.GONE);
                colorGradientButton.setVisibility(View.VISIBLE);
                colorGradientButton.setColors(colorEntity.getColors());
            }
            refreshCheckState(getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing when no text sticker is selected.
            if (cutoutEditView.getCurrentTextParams() == null) {
                return;
            }
            TextSticker textSticker =
                cutoutEditView.getCurrentTextParams();
            if (mCurrentSelectedColorBtn == mTextColorBtn) {
                // Position 1 is the picker slot only in the text tab. There it opens the host's
                // picker instead of applying a fill; the color comes back through setPickerColor.
                if (getAdapterPosition() == 1) {
                    onColorPickerStart();
                    return;
                }
                onColorPickerEnd();
                // Re-clicking the solid fill already applied is a no-op, so the saved alpha values
                // are left alone.
                if (colorEntity.equals(textSticker.getTextFill()) && textSticker.isSolidColor()) {
                    return;
                }
                // Picking transparent saves the slider's current value as glow alpha and zeros the
                // text alpha, so the value comes back when initData shows the disabled slider. Any
                // other color applies the slider value as text alpha.
                boolean transparentColor = colorEntity.getType() == 0 && colorEntity.getColor() == Color.TRANSPARENT;
                if (transparentColor) {
                    setSeekBarEnable(false);
                    textSticker.setGlowAlpha(mRatioSeekBar.getProgress());
                    textSticker.setTextAlpha(0);
                } else {
                    setSeekBarEnable(true);
                    textSticker.setTextAlpha(mRatioSeekBar.getProgress());
                }
                // The false flag here differs from setPickerColor's true. refreshCheckState tells
                // a list color from a picker color through isPreserveLayout.
                textSticker.setTextFill(colorEntity, false).updateLayout();
            } else if (mCurrentSelectedColorBtn == mBgColorBtn) {
                if (colorEntity.equals(textSticker.getBgFill())) {
                    return;
                }
                boolean transparentColor = colorEntity.getType() == 0 && colorEntity.getColor() == Color.TRANSPARENT;
                if (transparentColor) {
                    setSeekBarEnable(false);
                    textSticker.setBgEffectAlpha(mRatioSeekBar.getProgress());
                    textSticker.setBgAlpha(0);
                } else {
                    setSeekBarEnable(true);
                    textSticker.setBgAlpha(mRatioSeekBar.getProgress());
                }
                textSticker.setBgFill(colorEntity);
            } else if (mCurrentSelectedColorBtn == mBorderColorBtn) {
                if (colorEntity.equals(textSticker.getBorderFill())) {
                    return;
                }
                // Same pattern as the text branch. Transparent saves the slider value as border
                // alpha and sets the width to 0; any other color applies the slider value as the
                // border width.
                boolean transparentColor = colorEntity.getType() == 0 && colorEntity.getColor() == Color.TRANSPARENT;
                if (transparentColor) {
                    setSeekBarEnable(false);
                    textSticker.setBorderAlpha(mRatioSeekBar.getProgress());
                    textSticker.setBorderWidth(0);
                } else {
                    setSeekBarEnable(true);
                    textSticker.setBorderWidth(mRatioSeekBar.getProgress());
                }
                textSticker.setBorderFill(colorEntity);
            } else if (mCurrentSelectedColorBtn == mShadowColorBtn) {
                if (colorEntity.equals(textSticker.getShadowFill())) {
                    return;
                }
                boolean transparentColor = colorEntity.getType() == 0 && colorEntity.getColor() == Color.TRANSPARENT;
                if (transparentColor) {
                    setSeekBarEnable(false);
                    textSticker.setShadowAlpha(mRatioSeekBar.getProgress());
                    textSticker.setShadowColorRatio(0);
                } else {
                    setSeekBarEnable(true);
                    textSticker.setShadowColorRatio(mRatioSeekBar.getProgress());
                }
                textSticker.setShadowFill(colorEntity);
            }
            // The canvas is redrawn and the highlight moved on every branch that did not return
            // early.
            cutoutEditView.invalidate();
            mColorAdapter.refreshChecked();
        }

        /**
         * Decides whether this swatch gets the stroke foreground, comparing it with the current
         * sticker's fill for the selected tab. No sticker means unchecked.
         */
        public void refreshCheckState(int position) {
            boolean checked = false;
            TextSticker textParams = cutoutEditView.getCurrentTextParams();
            if (textParams != null) {
                TextSticker currentTextParams =
                    cutoutEditView.getCurrentTextParams();
                if (mCurrentSelectedColorBtn == mTextColorBtn) {
                    // The picker slot shows the sticker's text color, and is checked, only when
                    // isPreserveLayout and isSolidColor both hold; otherwise it shows plain white,
                    // unchecked.
                    if (position == 1) {
                        //条件成立时显示当前文字颜色并选中，否则为白色
                        if (currentTextParams.isPreserveLayout() && currentTextParams.isSolidColor()) {
                            checked = true;
                        } else {
                            checked = false;
                        }
                        if (checked) {
                            colorButton.setColor(currentTextParams.getTextFill().getColor(), true);
                        } else {
                            colorButton.setColor(Color.WHITE, false);
                        }
                    } else {//文字色选中
                        // The !isPreserveLayout test keeps a list swatch from being highlighted
                        // together with the picker slot when both carry the same color.
                        if (!currentTextParams.isPreserveLayout() && colorEntity.equals(currentTextParams.getTextFill()) && currentTextParams.isSolidColor()) {
                            checked = true;
                        }
                    }
                } else if (mCurrentSelectedColorBtn == mBgColorBtn) {
                    checked = colorEntity.equals(currentTextParams.getBgFill());
                } else if (mCurrentSelectedColorBtn == mBorderColorBtn) {
                    checked = colorEntity.equals(currentTextParams.getBorderFill());
                } else if (mCurrentSelectedColorBtn == mShadowColorBtn) {
                    checked = colorEntity.equals(currentTextParams.getShadowFill());
                }

            }
            ((FrameLayout) itemView).setForeground(checked ? mColorAdapter.strokeDrawable : null);
        }

    }

    /**
     * Applies a color from the picker as a solid text fill, whichever tab is selected. It enables
     * the slider and uses the slider's value as text alpha. Without a current sticker it does
     * nothing.
     */
    public void setPickerColor(int color) {
        if (cutoutEditView.getCurrentTextParams() != null) {
            TextSticker textSticker =
                cutoutEditView.getCurrentTextParams();
            setSeekBarEnable(true);
            textSticker.setTextAlpha(mRatioSeekBar.getProgress());
            textSticker.setTextFill(new ColorEntity(0, color), true).updateLayout();
            cutoutEditView.invalidate();
            mColorAdapter.refreshChecked();
        }
    }
}
