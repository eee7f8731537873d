/*
 * Drives the color page for the StickerView's current TextSticker, writing colors, alphas and
 * border width into it from a horizontal swatch list and a single seek bar. A target click goes
 * through onClick, which records the choice with setSelectedBtn and then rebuilds the list in
 * initData. That rebuild also resets the seek bar from the sticker and scrolls to the sticker's
 * current color. Swatch taps, seek bar drags and the picker slot each change the sticker, redraw
 * the StickerView and refresh the check borders. The scroll listener and both tab buttons share
 * one boundary in the full list, taken from colorEntities.size().
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.sticker.StickerTextMenuView;
import com.prisario.photoeditor.utils.LayoutDirection;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorGradientButton;
import com.prisario.photoeditor.view.TextViewIndicator;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;

import h4.OperationHistory;
import h4.StickerOperation;

import com.prisario.photoeditor.utils.color.ColorEntity;
import palette.ColorManager;
import palette.ColorType;

import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

/**
 * Color page of the text sticker menu. One palette and one seek bar serve four targets: text,
 * background, border and shadow. The meaning of the list and the seek bar follows
 * mCurrentSelectedColorBtn. When addOperationStack is true, each change is wrapped in a
 * StickerOperation: saveBeforeState() before the change, saveAfterState() after, then
 * OperationHistory.getInstance().addOperation().
 */
public class TextColorPagerItem extends BasePager implements View.OnClickListener {
    /**
     * Icon beside the seek bar; initData shows the border-size vector for the border target and
     * the transparent shape for every other target.
     */
    private ImageView mSeekBarIcon;
    /**
     * The four target buttons. After initView, mCurrentSelectedColorBtn holds one of them, and the
     * code tells targets apart by reference comparison against these fields.
     */
    private View mTextColorBtn, mBgColorBtn, mBorderColorBtn, mShadowColorBtn;
    private StickerTextMenuView stickerTextMenuView;
    private StickerView mStickerView;

    private CustomSeekBar mRatioSeekBar;
    private TextView mTvRatioSize;
    /**
     * Undo record for an open drag or picker session, or null when none is open. A drag start or
     * onColorPickerStart creates it, and a drag stop or onColorPickerEnd commits and clears it.
     */
    private StickerOperation operation;
    /**
     * When false, nothing is added to OperationHistory, although swatch taps and
     * onColorPickerStart still build StickerOperation objects.
     */
    private boolean addOperationStack;
    private View mCurrentSelectedColorBtn;
    private ColorAdapter2 mColorAdapter;
    private RecyclerView mColorRv;
    /**
     * Kept as a field so initData and the tab clicks can call scrollToPositionWithOffset on the
     * list.
     */
    private LinearLayoutManager linearLayoutManager0;
    /**
     * Tabs for the solid and non-solid sections of the full list; the scroll listener drives their
     * selected state, and clicking them jumps the list.
     */
    private TextViewIndicator btnColor,btnGradient;

    /**
     * Solid palette from ColorType.COLOR with a leading (0, 0) "none" entry; the shadow target
     * shows it, and its size marks the section boundary.
     */
    private List<ColorEntity> colorEntities = new ArrayList<>();
    /**
     * Full palette with a leading (0, 0) entry; for the text target initData also inserts the
     * picker slot at index 1.
     */
    private List<ColorEntity> allColorEntities = new ArrayList<>();

    /**
     * initView must run before initData, because initData reads the views, the adapter and the
     * target that initView preselects (text).
     */
    public TextColorPagerItem(AppCompatActivity mActivity, StickerTextMenuView stickerTextMenuView, StickerView mStickerView, boolean addOperationStack) {
        super(mActivity);
        this.stickerTextMenuView = stickerTextMenuView;
        this.mStickerView = mStickerView;
        this.addOperationStack = addOperationStack;
        initView();
        initData();
    }

    /**
     * Both lists are cleared and refilled from ColorManager on every call, so the picker slot
     * inserted for text never accumulates. Example: 10 solid colors and 30 in total give 32
     * entries for text (none, picker, 30), 31 for background and border, and 11 for shadow.
     */
    private void initData(){
        colorEntities.clear();
        allColorEntities.clear();
        colorEntities.addAll(ColorManager.getInstance(mActivity).getColors(ColorType.COLOR));
        colorEntities.add(0, new ColorEntity(0, 0));
        allColorEntities.addAll(ColorManager.getInstance(mActivity).getAllColors());
        allColorEntities.add(0,new ColorEntity(0, 0));

        // Background and border keep this full list without the picker slot; only the final branch
        // switches to the solid list.
        List<ColorEntity> entities = this.allColorEntities;
        if (mCurrentSelectedColorBtn == mTextColorBtn){
            mSeekBarIcon.setImageResource(R.drawable.shape_transparent_icon);
            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);
            // slot at position 1 opens the color picker
            allColorEntities.add(1,new ColorEntity(0, 0));
        }else if (mCurrentSelectedColorBtn == mBgColorBtn){
            mSeekBarIcon.setImageResource(R.drawable.shape_transparent_icon);
            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);
        } else if (mCurrentSelectedColorBtn == mBorderColorBtn) {
            mSeekBarIcon.setImageResource(R.drawable.vector_text_border_size);
            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);
        }else{
            mSeekBarIcon.setImageResource(R.drawable.shape_transparent_icon);
            btnColor.setVisibility(View.GONE);
            btnGradient.setVisibility(View.GONE);
            entities = this.colorEntities;
        }

        // setEntities calls notifyDataSetChanged, so every visible holder rebinds for the new
        // target before the scroll below.
        mColorAdapter.setEntities(entities);

        // With no current text sticker, the list is swapped but the seek bar and the scroll
        // position are left as they were.
        if (mStickerView.getCurrentTextSticker() != null) {
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            // Half of DeviceUtils.getScreenWidth(mActivity); for example, 1080 gives an offset of 540 px.
            int centerOffset = DeviceUtils.getScreenWidth(mActivity) / 2;
            ColorEntity currentColor = null;
            boolean enbled;
            if (mCurrentSelectedColorBtn == mTextColorBtn) {
                // The seek bar is disabled only when getTextColorEntity() equals the (0, 0) entry
                // and hasTextColor() is true. Disabled, it shows getLastTextAlpha() instead of
                // getTextAlpha().
                enbled = !textSticker.getTextColorEntity().equals(new ColorEntity(0, 0)) || !textSticker.hasTextColor();

                setSeekBarEnable(enbled);
                mRatioSeekBar.setProgress(enbled ? textSticker.getTextAlpha() : textSticker.getLastTextAlpha());
                // When hasTextColor() is false, this returns before the scroll below, so the list
                // keeps its position.
                if (!textSticker.hasTextColor()) {
                    return;
                }
                currentColor = textSticker.getTextColorEntity();

            } else if (mCurrentSelectedColorBtn == mBgColorBtn) {
                // The background target ignores hasTextColor; its (0, 0) "none" entry alone
                // disables the seek bar and switches it to the last saved alpha.
                enbled = !textSticker.getBgColorEntity().equals(new ColorEntity(0, 0));
                setSeekBarEnable(enbled);
                mRatioSeekBar.setProgress(enbled ? textSticker.getBgAlpha() : textSticker.getLastBgAlpha());
                currentColor = textSticker.getBgColorEntity();
            } else if (mCurrentSelectedColorBtn == mBorderColorBtn) {
                enbled = !textSticker.getBorderColorEntity().equals(new ColorEntity(0, 0));
                setSeekBarEnable(enbled);
                // For the border target the seek bar carries the width rather than an alpha,
                // restored from getLastBorderWidth when the border is off.
                mRatioSeekBar.setProgress(enbled ? textSticker.getBorderWidth() : textSticker.getLastBorderWidth());
                currentColor = textSticker.getBorderColorEntity();
            } else if (mCurrentSelectedColorBtn == mShadowColorBtn) {
                enbled = !textSticker.getShadowColorEntity().equals(new ColorEntity(0, 0));
                setSeekBarEnable(enbled);
                mRatioSeekBar.setProgress(enbled ? textSticker.getShadowAlpha() : textSticker.getLastShadowAlpha());
                currentColor = textSticker.getShadowColorEntity();
            } else {
                return;
            }
            // indexOfColor gives -1 when the sticker's color is not in the current list, for
            // example a gradient while the shadow list is shown. Clamping turns that into 0, so
            // the list then scrolls to its start.
            linearLayoutManager0.scrollToPositionWithOffset(Math.max(mColorAdapter.indexOfColor(currentColor), 0), centerOffset);
        }
    }
    /**
     * Builds the views, the list and both listeners, and preselects the text target; it leaves the
     * list contents to initData.
     */
    private void initView() {

        LayoutInflater inflater = mActivity.getLayoutInflater();
        mContentView = inflater.inflate(R.layout.layout_sticker_text_color_pager, null);

        mTextColorBtn = mContentView.findViewById(R.id.text_color);
        mBgColorBtn = mContentView.findViewById(R.id.background_color);
        mBorderColorBtn = mContentView.findViewById(R.id.border_color);
        mShadowColorBtn = mContentView.findViewById(R.id.shadow_color);
        btnColor = (TextViewIndicator) mContentView.findViewById(R.id.btn_color);btnColor.setOnClickListener(this);
        btnGradient = (TextViewIndicator) mContentView.findViewById(R.id.btn_gradient_color);btnGradient.setOnClickListener(this);

        int itemSpace = DisplayUtils.dp2px(mActivity, 16);
        mColorRv = (RecyclerView) mContentView.findViewById(R.id.color_recyclerView);
        // Adapter changes never resize the RecyclerView itself, so swapping lists in setEntities
        // causes no relayout of the page.
        mColorRv.setHasFixedSize(true);
        mColorRv.addItemDecoration(new SpaceItemDecoration(0, true, false, itemSpace, itemSpace));
        linearLayoutManager0 = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mColorRv.setLayoutManager(linearLayoutManager0);
        mColorAdapter = new ColorAdapter2();
        mColorRv.setAdapter(mColorAdapter);
        mColorRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Current horizontal scroll in pixels, compared below against the section
                // boundary.
                int scrollX = mColorRv.computeHorizontalScrollOffset();
                int countOffSet = colorEntities.size();
                int itemWidth = DisplayUtils.dp2px(mActivity, 40);
                int centerOffset = DeviceUtils.getScreenWidth(mActivity) / 2;
                boolean ii = LayoutDirection.isLocaleRtl();
                // The section boundary is counted at 40dp per item. For example, 20 entries at
                // density 3 give 20 × 120 = 2400 px. When LayoutDirection.isLocaleRtl() is true, the
                // remaining count is used and the tab roles are swapped.
                int totalOffset = ii?(allColorEntities.size()-colorEntities.size())*DisplayUtils.dp2px(mActivity, 40): colorEntities.size() * DisplayUtils.dp2px(mActivity, 40) ;
                // The tabs switch when the boundary crosses the middle of the screen. Example:
                // 2400 minus half of a 1080 screen is 1860, so in LTR a scrollX of 2000 selects
                // btnGradient and 1500 selects btnColor.
                int avgOffset = totalOffset - DeviceUtils.getScreenWidth(mActivity) / 2;

                if (scrollX > avgOffset) {
                    btnColor.setSelected(ii);
                    btnGradient.setSelected(!ii);

                } else {
                    btnColor.setSelected(!ii);
                    btnGradient.setSelected(ii);
                }
            }
        });


        mSeekBarIcon = mContentView.findViewById(R.id.iv_seekBar_icon);
        mRatioSeekBar = mContentView.findViewById(R.id.ratio_seekBar);
        mTvRatioSize = mContentView.findViewById(R.id.tv_ratio_size);
        // White when enabled and gray when disabled, so setSeekBarEnable also grays the number.
        mTvRatioSize.setTextColor(DrawableUtil.createEnabledColors(Color.WHITE, Color.GRAY));

        mTextColorBtn.setOnClickListener(this);
        mBgColorBtn.setOnClickListener(this);
        mBorderColorBtn.setOnClickListener(this);
        mShadowColorBtn.setOnClickListener(this);

        // Sets the initial target so that the first initData from the constructor loads the text
        // state.
        setSelectedBtn(mTextColorBtn);

        mRatioSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(com.prisario.idphoto.view.seekbar.SeekBar seekBar, int progress, boolean formUser) {
                // Progress set from code (formUser false, as in initData) leaves the sticker
                // untouched, but the label below still updates.
                if (formUser && mStickerView.getCurrentTextSticker() != null) {
                    TextSticker textSticker = mStickerView.getCurrentTextSticker();
                    if (mCurrentSelectedColorBtn == mTextColorBtn) {
                        textSticker.setTextAlpha(progress);
                    } else if (mCurrentSelectedColorBtn == mBgColorBtn) {
                        textSticker.setBgAlpha(progress);
                    } else if (mCurrentSelectedColorBtn == mBorderColorBtn) {
                        textSticker.setBorderWidth(progress);
                    } else if (mCurrentSelectedColorBtn == mShadowColorBtn) {
                        textSticker.setShadowAlpha(progress);
                    }
                    // The sticker's layout is recomputed before the redraw, so a new border width
                    // or alpha takes effect in the same frame.
                    textSticker.updateLayout();
                    mStickerView.invalidate();
                }
                // Updated for both user and programmatic changes, so the label always matches the
                // bar.
                mTvRatioSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(com.prisario.idphoto.view.seekbar.SeekBar seekBar) {
                // The before-state is taken at touch down, so a whole drag becomes one undo entry
                // rather than one per progress step.
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new StickerOperation(mStickerView.getCurrentTextSticker());
                    operation.saveBeforeState();
                }
            }

            @Override
            public void onStopTrackingTouch(com.prisario.idphoto.view.seekbar.SeekBar seekBar) {
                // The null check skips a stop that had no matching start, for example when no
                // sticker existed at touch down.
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.saveAfterState();
                    OperationHistory.getInstance().addOperation(operation);
                    operation = null;
                }
            }
        });
    }

    /**
     * Seek bar and label are toggled together, so the label's enabled color list follows the bar.
     */
    private void setSeekBarEnable(boolean enable) {
        mRatioSeekBar.setEnabled(enable);
        mTvRatioSize.setEnabled(enable);
    }

    /**
     * Only moves the selected highlight and the current target; callers run initData themselves to
     * reload the list.
     */
    private void setSelectedBtn(View btn) {
        if (mCurrentSelectedColorBtn != null) {
            mCurrentSelectedColorBtn.setSelected(false);
        }
        mCurrentSelectedColorBtn = btn;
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

    @Override
    public void onClick(View v) {
        onColorPickerEnd();
        int id = v.getId();
        if(id == R.id.text_color){
            if(mTextColorBtn.isSelected()){
                return;
            }
            setSelectedBtn(mTextColorBtn);
        }else if(id == R.id.background_color){
            if(mBgColorBtn.isSelected()){
                return;
            }
            setSelectedBtn(mBgColorBtn);
        }else if(id == R.id.border_color){
            if(mBorderColorBtn.isSelected()){
                return;
            }
            setSelectedBtn(mBorderColorBtn);
        }else if(id == R.id.shadow_color){
            if(mShadowColorBtn.isSelected()){
                return;
            }
            setSelectedBtn(mShadowColorBtn);
        }else if (id == R.id.btn_color) {
            linearLayoutManager0.scrollToPositionWithOffset(0, 0);
            return;
        } else if (id == R.id.btn_gradient_color) {
            // Jumps to index colorEntities.size(), the same boundary the scroll listener measures.
            linearLayoutManager0.scrollToPositionWithOffset(colorEntities.size(), 0);
            return;
        } else {
            return;
        }

        // Reached only after a target change, to reload the list, the seek bar and the scroll
        // position for that target.
        initData();

    }

    /**
     * Only the four activity types listed here are notified; other hosts get nothing. The pending
     * operation is then committed. Since clicks and swatch taps call this every time, it does
     * nothing extra when operation is null.
     */
    public void onColorPickerEnd() {
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).onColorPickerEnd();
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).onColorPickerEnd();
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).onColorPickerEnd();
        }else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).onColorPickerEnd();
        }
        // The sticker check guards the commit when the sticker has gone; the operation is then
        // kept until a later call.
        if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
            operation.saveAfterState();
            OperationHistory.getInstance().addOperation(operation);
            operation = null;
        }
    }

    /**
     * The before-state is saved before the host is told to open the picker, so every picked color
     * falls into one undo entry, committed by onColorPickerEnd. The operation is created whatever
     * addOperationStack says, but the commit checks that flag.
     */
    public void onColorPickerStart() {
        operation = new StickerOperation(mStickerView.getCurrentTextSticker());
        operation.saveBeforeState();
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).onColorPickerStart();
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).onColorPickerStart();
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).onColorPickerStart();
        }else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).onColorPickerStart();
        }
    }

    @Override
    public void refreshData() {
        initData();
    }

    /**
     * Applies a picker color as ColorEntity(0, newColor), passing true to setTextColor where a
     * palette click passes false. It re-enables the seek bar and reapplies its progress.
     */
    public void setPickerColor(int newColor) {
        if (mStickerView.getCurrentTextSticker() != null) {
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            setSeekBarEnable(true);
            // The current progress is applied as the text alpha before the new color, as a palette
            // tap does for non-none colors.
            textSticker.setTextAlpha(mRatioSeekBar.getProgress());
            textSticker.setTextColor(new ColorEntity(0, newColor), true).updateLayout();
            mStickerView.invalidate();
            // Only the "check" payload is sent, so holders update their borders and the slot 1
            // preview without a full rebind.
            mColorAdapter.refreshChecks();
        }
    }

    /**
     * Stores whichever list initData passes, not a copy. All checked holders share one
     * selectedBorder drawable as their foreground.
     */
    private class ColorAdapter2 extends RecyclerView.Adapter<ColorHolder> {
        private final GradientDrawable selectedBorder = new GradientDrawable();
        private List<ColorEntity> entities;
        public ColorAdapter2() {
            // The 4dp value becomes the corner radius; the stroke is 2dp in the primary color.
            int margin = DisplayUtils.dp2px(mActivity, 4);
            selectedBorder.setStroke(DisplayUtils.dp2px(mActivity, 2), ContextCompat.getColor(mActivity, R.color.colorPrimary));
            selectedBorder.setCornerRadius(margin);
        }

        @Override
        public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_color, parent, false));
        }

        @Override
        public void onBindViewHolder(ColorHolder holder, int position) {
            holder.bind(position, entities.get(position));
        }

        @Override
        public int getItemCount() {
            // Zero items until the first setEntities call.
            return entities == null ? 0 : entities.size();
        }

        /**
         * Any non-empty payload only refreshes the check state; an empty payload falls through to
         * the full bind.
         */
        @Override
        public void onBindViewHolder(ColorHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        public void setEntities(List<ColorEntity> entities) {
            this.entities = entities;
            notifyDataSetChanged();
        }

        /**
         * Marks every item with the "check" payload, handled by the payload overload of
         * onBindViewHolder.
         */
        private void refreshChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        /**
         * Relies on ColorEntity.equals and returns -1 when the entity is absent.
         */
        public int indexOfColor(ColorEntity entity) {
            return entities.indexOf(entity);
        }
    }

    /**
     * Each holder keeps the entity it last bound, which the tap and check logic compare against
     * the sticker's colors.
     */
    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ColorButton colorButton;
        private ColorGradientButton colorGradientButton;
        private ColorEntity colorEntity;

        public ColorHolder(View itemView) {
            super(itemView);
            colorButton = itemView.findViewById(R.id.colorButton);
            colorGradientButton = itemView.findViewById(R.id.colorGradientButton);
            colorGradientButton.setOrientation(4);
            itemView.setOnClickListener(this);
        }

        /**
         * (0, 0) at position 0 is drawn with style 0 and at position 1 with style 1. Elsewhere, a
         * getType() == 0 entry is a solid swatch of getColor(), and anything else is a gradient of
         * getColors(). A (0, 0) entry at any other position falls into the solid case with color 0.
         */
        public void bind(int position, ColorEntity colorEntity) {
            this.colorEntity = colorEntity;
            if (position == 0
                    && colorEntity.getType() == 0
                    && colorEntity.getColor() == 0) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(0);
            } else if (position == 1
                    && colorEntity.getType() == 0
                    && colorEntity.getColor() == 0) {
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
            // The check border and the slot 1 preview are refreshed on every full bind, not only
            // on "check" payloads.
            refreshCheckState(getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            // With no current text sticker a tap does nothing. The before-state is captured first,
            // and any early return below drops it unrecorded.
            if (mStickerView.getCurrentTextSticker() != null) {
                TextSticker textSticker = mStickerView.getCurrentTextSticker();

                StickerOperation stickerOperation = new StickerOperation(textSticker);
                stickerOperation.saveBeforeState();

                if (mCurrentSelectedColorBtn == mTextColorBtn) {
                    // position 1 is the color picker slot
                    if (getAdapterPosition() == 1) {
                        // Returns before saveAfterState, so the local operation is dropped;
                        // onColorPickerStart opens its own session instead.
                        onColorPickerStart();
                        return;
                    }

                    // A palette tap ends any picker session first, which commits that session's
                    // pending operation as a separate entry.
                    onColorPickerEnd();
                    // For the text target, a tap counts as a repeat only when hasTextColor() is also
                    // true.
                    if (colorEntity.equals(textSticker.getTextColorEntity()) && textSticker.hasTextColor()) {
                        return;
                    }
                    // Choosing "none" saves the current progress through setLastTextAlpha and sets
                    // setTextAlpha to 0.
                    // Other colors re-enable the seek bar and reapply the progress. The other
                    // targets follow the same pattern with their own setter pairs.
                    if (colorEntity.getType() == 0 && colorEntity.getColor() == 0) {
                        setSeekBarEnable(false);
                        textSticker.setLastTextAlpha(mRatioSeekBar.getProgress());
                        textSticker.setTextAlpha(0);
                    } else {
                        setSeekBarEnable(true);
                        textSticker.setTextAlpha(mRatioSeekBar.getProgress());
                    }
                    textSticker.setTextColor(colorEntity, false).updateLayout();
                } else if (mCurrentSelectedColorBtn == mBgColorBtn) {
                    // Background, border and shadow treat a tap on the current entry as a repeat
                    // without the hasTextColor check used for text.
                    if (colorEntity.equals(textSticker.getBgColorEntity())) {
                        return;
                    }
                    if (colorEntity.getType() == 0 && colorEntity.getColor() == 0) {
                        setSeekBarEnable(false);
                        textSticker.setLastBgAlpha(mRatioSeekBar.getProgress());
                        textSticker.setBgAlpha(0);
                    } else {
                        setSeekBarEnable(true);
                        textSticker.setBgAlpha(mRatioSeekBar.getProgress());
                    }
                    textSticker.setBgColor(colorEntity);
                } else if (mCurrentSelectedColorBtn == mBorderColorBtn) {
                    if (colorEntity.equals(textSticker.getBorderColorEntity())) {
                        return;
                    }
                    if (colorEntity.getType() == 0 && colorEntity.getColor() == 0) {
                        setSeekBarEnable(false);
                        // For the border, the width is what gets saved and zeroed, not an alpha.
                        textSticker.setLastBorderWidth(mRatioSeekBar.getProgress());
                        textSticker.setBorderWidth(0);
                    } else {
                        setSeekBarEnable(true);
                        textSticker.setBorderWidth(mRatioSeekBar.getProgress());
                    }
                    textSticker.setBorderColor(colorEntity);
                } else if (mCurrentSelectedColorBtn == mShadowColorBtn) {
                    if (colorEntity.equals(textSticker.getShadowColorEntity())) {
                        return;
                    }
                    if (colorEntity.getType() == 0 && colorEntity.getColor() == 0) {
                        setSeekBarEnable(false);
                        textSticker.setLastShadowAlpha(mRatioSeekBar.getProgress());
                        textSticker.setShadowAlpha(0);
                    } else {
                        setSeekBarEnable(true);
                        textSticker.setShadowAlpha(mRatioSeekBar.getProgress());
                    }
                    textSticker.setShadowColor(colorEntity);
                }
                // The after-state is taken after the sticker has changed, so undo restores the
                // state from before the tap.
                mStickerView.invalidate();
                stickerOperation.saveAfterState();
                if (addOperationStack) {
                    OperationHistory.getInstance().addOperation(stickerOperation);
                }
                // Refreshes the borders so the newly chosen entry is the one drawn as checked.
                mColorAdapter.refreshChecks();
            }
        }

        /**
         * Draws the shared border as this item's foreground when its entity matches the current
         * target's color, and clears it when there is no sticker.
         */
        public void refreshCheckState(int pos) {
            boolean isCheck = false;
            TextSticker textSticker = mStickerView.getCurrentTextSticker();
            if (textSticker != null) {
                textSticker = mStickerView.getCurrentTextSticker();
                if (mCurrentSelectedColorBtn == mTextColorBtn) {
                    // For the text target, slot 1 is checked only when isTextColorDefault() and
                    // hasTextColor() are both true, and then shows getTextColorEntity().getColor().
                    // Otherwise it is drawn white and unchecked. Every other slot needs
                    // isTextColorDefault() to be false to be checked.
                    if (pos == 1) {
                        isCheck = textSticker.isTextColorDefault() && textSticker.hasTextColor();
                        if (isCheck) {
                            colorButton.setColor(textSticker.getTextColorEntity().getColor(), true);
                        } else {
                            colorButton.setColor(Color.WHITE, false);
                        }
                    } else {
                        isCheck = !textSticker.isTextColorDefault() && colorEntity.equals(textSticker.getTextColorEntity()) && textSticker.hasTextColor();
                    }
                } else if (mCurrentSelectedColorBtn == mBgColorBtn) {
                    // These targets compare by equals alone, so the (0, 0) "none" entry shows as
                    // checked while that target is off.
                    isCheck = colorEntity.equals(textSticker.getBgColorEntity());
                } else if (mCurrentSelectedColorBtn == mBorderColorBtn) {
                    isCheck = colorEntity.equals(textSticker.getBorderColorEntity());
                } else if (mCurrentSelectedColorBtn == mShadowColorBtn) {
                    isCheck = colorEntity.equals(textSticker.getShadowColorEntity());
                }
            }
            ((FrameLayout) itemView).setForeground(isCheck ? mColorAdapter.selectedBorder : null);
        }

    }
}
