/*
 * Builds the color tab for text in the cutout editor. A radio group picks the text, background,
 * border or shadow target. A horizontal RecyclerView of swatches sets that target's color, and
 * seek bars set its alpha, corner radius, border width or shadow angle. initData reads the current
 * TextParams from CutoutEditView and sets up the swatch list, the visible seek bars and their
 * enabled state for the checked tab; it runs at construction, after colors load, on tab change and
 * from refreshData. Swatch clicks, seek bar drags and setPickerColor write into that shared
 * TextParams and invalidate the edit view, with TextOperation snapshots pushed to HistoryManager.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.R;
import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.PagerItem;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorGradientButton;
import com.prisario.photoeditor.view.TextViewIndicator;
import com.lb.library.DisplayUtils;
import com.lb.library.DeviceUtils;
import com.lb.library.DrawableUtil;
import com.welmerix.common.view.radio.RadioCustomGroup;
import com.welmerix.common.view.radio.RadioTextView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import checkable.CheckableGroup;
import checkable.CheckedChangeListener;
import decoration.SpaceItemDecoration;
import theme.ThemeColors;
import history.HistoryManager;
import history.TextOperation;
import colors.ColorDataManager;
import textutil.TextParamsUtil;
import params.TextParams;
import skin.SkinTheme;
import util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the solid/gradient jump buttons, all four seek bars and the radio
 * group, so each callback branches on which tab is checked or which bar fired.
 */
public class CutoutTextColorPagerItem extends PagerItem implements View.OnClickListener, SeekBarChangeListener, CheckedChangeListener {

    private RadioCustomGroup radioCustomGroup;
    private RadioTextView mTextColorBtn, mBgColorBtn;
    private RadioTextView mShadowColorBtn;
    private RadioTextView mBorderColorBtn;
    private TextViewIndicator btnColor, btnGradient;
    private RecyclerView mColorRv;
    private LinearLayoutManager linearLayoutManager0;
    private ColorAdapter mColorAdapter;
    /**
     * Solid swatches from ColorDataManager.getColors, prefixed in onDataLoaded with two
     * ColorEntity(0, 0) placeholders. The shadow tab shows this list.
     */
    private List<ColorEntity> colorEntities = new ArrayList<>();
    /**
     * Full swatch list from getAllColors with the same two placeholders in front. The text,
     * background and border tabs show it. The jump buttons and scroll listener treat index
     * colorEntities.size() as where its gradient part starts.
     */
    private List<ColorEntity> allColorEntities = new ArrayList<>();

    private LinearLayout layoutAlphaSeekBar;
    private CustomSeekBar mAlphaSeekBar;
    private TextView mTvAlphaSize;

    private LinearLayout layoutRadiusSeekBar;
    private CustomSeekBar mRadiusSeekBar;
    private TextView mTvRadiusSize;

    private LinearLayout layoutBorderSeekBar;
    private CustomSeekBar mBorderSeekBar;
    private TextView mTvBorderSize;

    private LinearLayout layoutAngleSeekBar;
    private CustomSeekBar mAngleSeekBar;
    private TextView mTvAngleSize;
    private CutoutTextMenu cutoutTextMenu;
    private CutoutEditView cutoutEditView;
    /**
     * TextOperation shared by the seek bar callbacks and onOperationStart/onOperationEnd. It is
     * non-null only between a begin and the matching end.
     */
    private TextOperation operation;

    /**
     * initView must run before initData because initData reads the views and the adapter it
     * creates. On this first call the color lists are still empty, so onDataLoaded calls initData
     * again once they are filled.
     */
    public CutoutTextColorPagerItem(AppCompatActivity activity, CutoutTextMenu cutoutTextMenu, CutoutEditView cutoutEditView) {
        super(activity);
        this.cutoutTextMenu = cutoutTextMenu;
        this.cutoutEditView = cutoutEditView;
        initView();
        initData();
    }

    private void initData() {
        // With no current text, nothing is set up. The tab keeps whatever state it had.
        if (cutoutEditView.getCurrentTextParams() == null) return;
        final TextParams textParams = cutoutEditView.getCurrentTextParams();
        // Scrolling with an offset of half the screen width pulls the target swatch toward the
        // middle. For example, on a 1080 px wide screen the item starts 540 px in.
        final int scrollOffset = DeviceUtils.getScreenWidth(mActivity) / 2;
        if (mTextColorBtn.isChecked()) {
            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);
            mColorAdapter.setItems(allColorEntities);
            // Position 1 is the second placeholder, which refresh uses to show the current custom
            // color. It is scrolled to when the text color is the default one.
            if (textParams.hasTextColor()) {
                if (textParams.isTextColorDefault()) {
                    linearLayoutManager0.scrollToPositionWithOffset(1, scrollOffset);
                } else {
                    ColorEntity colorEntity = textParams.getTextColorEntity();
                    // getPosition returns -1 when the entity is not in the list, and Math.max
                    // turns that into 0, the first placeholder.
                    linearLayoutManager0.scrollToPositionWithOffset(Math.max(mColorAdapter.getPosition(colorEntity), 0), scrollOffset);
                }
            }
            layoutAlphaSeekBar.setVisibility(View.VISIBLE);
            layoutRadiusSeekBar.setVisibility(View.GONE);
            layoutBorderSeekBar.setVisibility(View.GONE);
            layoutAngleSeekBar.setVisibility(View.GONE);
            // Alpha stays usable unless a text color is set and it is the ColorEntity(0, 0)
            // placeholder. When disabled, the bar shows the default alpha instead of the stored
            // one.
            boolean isEnable = !textParams.getTextColorEntity().equals(new ColorEntity(0, 0)) || !textParams.hasTextColor();
            setSeekBarEnable(layoutAlphaSeekBar, isEnable);
            mAlphaSeekBar.setProgress(isEnable ? textParams.getTextAlpha() : textParams.getDefaultTextAlpha());
        } else if (mBgColorBtn.isChecked()) {
            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);
            mColorAdapter.setItems(allColorEntities);
            // For the background, border and shadow tabs, hasXColor being true is treated like the
            // custom entry at position 1, which is the same rule refresh uses to highlight that
            // swatch.
            if (textParams.hasBgColor()) {
                linearLayoutManager0.scrollToPositionWithOffset(1, scrollOffset);
            } else {
                ColorEntity colorEntity = textParams.getBgColorEntity();
                linearLayoutManager0.scrollToPositionWithOffset(Math.max(mColorAdapter.getPosition(colorEntity), 0), scrollOffset);
            }
            layoutAlphaSeekBar.setVisibility(View.VISIBLE);
            layoutRadiusSeekBar.setVisibility(View.VISIBLE);
            layoutBorderSeekBar.setVisibility(View.GONE);
            layoutAngleSeekBar.setVisibility(View.GONE);

            boolean isEnable = !textParams.getBgColorEntity().equals(new ColorEntity(0, 0));
            setSeekBarEnable(layoutAlphaSeekBar, isEnable);
            mAlphaSeekBar.setProgress(isEnable ? textParams.getBgAlpha() : textParams.getDefaultBgAlpha());

            // Radius only applies when the background drawable is a GradientDrawable and a color
            // other than the placeholder is chosen. Otherwise the bar is disabled and shows the
            // default radius.
            isEnable = !textParams.getBgColorEntity().equals(new ColorEntity(0, 0)) && textParams.getBgDrawable() instanceof GradientDrawable;
            setSeekBarEnable(layoutRadiusSeekBar, isEnable);
            mRadiusSeekBar.setProgress(isEnable ? textParams.getBgRadius() : textParams.getDefaultBgRadius());
        } else if (mBorderColorBtn.isChecked()) {
            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);
            mColorAdapter.setItems(allColorEntities);
            if (textParams.hasBorderColor()) {
                linearLayoutManager0.scrollToPositionWithOffset(1, scrollOffset);
            } else {
                ColorEntity colorEntity = textParams.getBorderColorEntity();
                linearLayoutManager0.scrollToPositionWithOffset(Math.max(mColorAdapter.getPosition(colorEntity), 0), scrollOffset);
            }
            layoutAlphaSeekBar.setVisibility(View.GONE);
            layoutRadiusSeekBar.setVisibility(View.GONE);
            layoutBorderSeekBar.setVisibility(View.VISIBLE);
            layoutAngleSeekBar.setVisibility(View.GONE);

            boolean isEnable = !textParams.getBorderColorEntity().equals(new ColorEntity(0, 0));
            setSeekBarEnable(layoutBorderSeekBar, isEnable);
            mBorderSeekBar.setProgress(isEnable ? textParams.getBorderWidth() : textParams.getDefaultBorderWidth());
        } else {
            btnColor.setVisibility(View.GONE);
            btnGradient.setVisibility(View.GONE);
            mColorAdapter.setItems(colorEntities);
            if (textParams.hasShadowColor()) {
                linearLayoutManager0.scrollToPositionWithOffset(1, scrollOffset);
            } else {
                ColorEntity colorEntity = textParams.getShadowColorEntity();
                linearLayoutManager0.scrollToPositionWithOffset(Math.max(mColorAdapter.getPosition(colorEntity), 0), scrollOffset);
            }
            layoutAlphaSeekBar.setVisibility(View.VISIBLE);
            layoutRadiusSeekBar.setVisibility(View.GONE);
            layoutBorderSeekBar.setVisibility(View.GONE);
            layoutAngleSeekBar.setVisibility(View.VISIBLE);

            boolean isEnable = !textParams.getShadowColorEntity().equals(new ColorEntity(0, 0));
            setSeekBarEnable(layoutAlphaSeekBar, isEnable);
            mAlphaSeekBar.setProgress(isEnable ? textParams.getShadowAlpha() : textParams.getDefaultShadowAlpha());
            setSeekBarEnable(layoutAngleSeekBar, isEnable);
            mAngleSeekBar.setProgress(isEnable ? textParams.getShadowAngle() : textParams.getDefaultShadowAngle());
        }
        // The tabs' selected flag is refreshed after every reconfigure, separately from which tab
        // is checked.
        refreshRadioState();
    }

    private void initView() {
        // Inflated without a parent; attaching the view is left to the PagerItem base class.
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.activity_cutout_editor_menu_tab_color, null);
        radioCustomGroup = mContentView.findViewById(R.id.radio_group);
        radioCustomGroup.setOnCheckedChangeListener(this);

        mTextColorBtn = mContentView.findViewById(R.id.cutout_editor_tab_text);
        mBgColorBtn = mContentView.findViewById(R.id.cutout_editor_tab_bg);
        mBorderColorBtn = mContentView.findViewById(R.id.cutout_editor_tab_border);
        mShadowColorBtn = mContentView.findViewById(R.id.cutout_editor_tab_shadow);

        btnColor = mContentView.findViewById(R.id.cut_text_color_btn_color);
        btnColor.setOnClickListener(this);
        btnGradient = mContentView.findViewById(R.id.cut_text_color_btn_gradient);
        btnGradient.setOnClickListener(this);

        final int padding = DisplayUtils.dp2px(mActivity, 16.0F);
        mColorRv = mContentView.findViewById(R.id.menu_style_color_rv);
        mColorRv.setHasFixedSize(true);
        // SpaceItemDecoration adds 16 dp padding at both ends of the strip so the first and last
        // swatches are not flush with the edges.
        mColorRv.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
        linearLayoutManager0 = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mColorRv.setLayoutManager(linearLayoutManager0);

        mColorAdapter = new ColorAdapter(mActivity);
        mColorRv.setAdapter(mColorAdapter);
        mColorRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            // Highlights the solid or gradient jump button to match which part of the list is in
            // view. Each swatch is taken as 40 dp wide. In left-to-right layout the threshold is
            // 40 dp × colorEntities.size() − half the screen width; for example, 20 solid colors
            // at 3× density give 2400 − 540 = 1860 px. Past that, gradient is marked selected. In
            // right-to-left layout the width of the gradient part is used instead and the two
            // buttons swap roles.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int scroll = mColorRv.computeHorizontalScrollOffset();
                int count = colorEntities.size();
                int offset = DisplayUtils.dp2px(mActivity, 40.0F);
                int screenWidth = DeviceUtils.getScreenWidth(mActivity);
                boolean isRtl = LocaleUtils.isRtl();
                if (scroll > (isRtl ? (DisplayUtils.dp2px(mActivity, 40.0F) * (allColorEntities.size() - colorEntities.size())) : DisplayUtils.dp2px(mActivity, 40.0F) * colorEntities.size()) - DeviceUtils.getScreenWidth(mActivity) / 2) {
                    btnColor.setSelected(isRtl);
                    btnGradient.setSelected(!isRtl);
                } else {
                    btnColor.setSelected(!isRtl);
                    btnGradient.setSelected(isRtl);
                }
            }
        });


        layoutAlphaSeekBar = mContentView.findViewById(R.id.cut_text_color_alpha_layout);
        mAlphaSeekBar = mContentView.findViewById(R.id.cut_text_color_alpha_seekbar);
        mTvAlphaSize = mContentView.findViewById(R.id.cut_text_color_alpha_size);
        mAlphaSeekBar.setOnSeekBarChangeListener(this);

        layoutRadiusSeekBar = mContentView.findViewById(R.id.cut_text_color_radius_layout);
        mRadiusSeekBar = mContentView.findViewById(R.id.cut_text_color_radius_seekbar);
        mTvRadiusSize = mContentView.findViewById(R.id.cut_text_color_radius_size);
        mRadiusSeekBar.setOnSeekBarChangeListener(this);

        layoutBorderSeekBar = mContentView.findViewById(R.id.cut_text_color_border_layout);
        mBorderSeekBar = mContentView.findViewById(R.id.cut_text_color_border_seekbar);
        mTvBorderSize = mContentView.findViewById(R.id.cut_text_color_border_size);
        mBorderSeekBar.setOnSeekBarChangeListener(this);

        layoutAngleSeekBar = mContentView.findViewById(R.id.cut_text_color_angle_layout);
        mAngleSeekBar = mContentView.findViewById(R.id.cut_text_color_angle_seekbar);
        mTvAngleSize = mContentView.findViewById(R.id.cut_text_color_angle_size);
        mAngleSeekBar.setOnSeekBarChangeListener(this);

        //加载色值数据
        loadData();
    }

    @Override
    public void attachToParent(ViewGroup container) {
        super.attachToParent(container);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    @Override
    public Object loadDataInBackgroundThread(Object arg) {
        // Touches the ColorDataManager singleton so it is created off the UI path. onDataLoaded
        // ignores the returned object and reads the singleton again.
        return ColorDataManager.getInstance(mActivity);
    }

    /**
     * Each tab's selected flag comes from a TextParamsUtil predicate on the current TextParams, so
     * several tabs can be marked at once. This is independent of the radio group's checked state.
     */
    private void refreshRadioState() {
        if (cutoutEditView.getCurrentTextParams() != null) {
            mTextColorBtn.setSelected(TextParamsUtil.isTextSelected(cutoutEditView.getCurrentTextParams()));
            mBgColorBtn.setSelected(TextParamsUtil.isBgSelected(cutoutEditView.getCurrentTextParams()));
            mBorderColorBtn.setSelected(TextParamsUtil.isBorderSelected(cutoutEditView.getCurrentTextParams()));
            mShadowColorBtn.setSelected(TextParamsUtil.isShadowSelected(cutoutEditView.getCurrentTextParams()));
        }
    }

    /**
     * Switching tabs first tells the activity onColorPickerEnd, then rebuilds the swatch list and
     * seek bars for the new target.
     */
    @Override
    public void onCheckedChanged(CheckableGroup group, int checkedId) {
        ((CutoutEditorActivity) mActivity).onColorPickerEnd();
        initData();
    }

    @Override
    public void onClick(View view) {
        ((CutoutEditorActivity) mActivity).onColorPickerEnd();
        int id = view.getId();
        if (id == R.id.cut_text_color_btn_color) {
            // Jumps to the start of the list, where the solid colors begin.
            linearLayoutManager0.scrollToPositionWithOffset(0, 0);
        } else if (id == R.id.cut_text_color_btn_gradient) {
            // Jumps to index colorEntities.size(), taken as the first gradient entry in the full
            // list. The placeholder offset of 2 is the same in both lists, so the index matches.
            linearLayoutManager0.scrollToPositionWithOffset(colorEntities.size(), 0);
        }
    }

    @Override
    public void onDataLoaded(Object result, Object arg) {
        colorEntities.clear();
        colorEntities.addAll(ColorDataManager.getInstance(mActivity).getColors());
        colorEntities.add(0, new ColorEntity(0, 0));
        colorEntities.add(1, new ColorEntity(0, 0));

        allColorEntities.clear();
        allColorEntities.addAll(ColorDataManager.getInstance(mActivity).getAllColors());
        allColorEntities.add(0, new ColorEntity(0, 0));
        allColorEntities.add(1, new ColorEntity(0, 0));
        // Re-runs setup so the adapter gets the filled list and scrolls to the current color.
        initData();
    }

    /**
     * Finishes a TextOperation started by onOperationStart and pushes it to history. It does
     * nothing when no operation is pending or no text is current.
     */
    public void onOperationEnd() {
        if (cutoutEditView.getCurrentTextParams() != null) {
            if (operation != null) {
                operation.end();
                HistoryManager.getInstance().addOperation(operation);
                operation = null;
            }
        }
    }

    /**
     * Begins a snapshot only if none is pending, so repeated calls before onOperationEnd keep the
     * first snapshot as the undo point.
     */
    public void onOperationStart() {
        if (cutoutEditView.getCurrentTextParams() != null) {
            if (operation == null) {
                operation = new TextOperation(cutoutEditView.getCurrentTextParams());
                operation.begin();

            }
        }
    }

    /**
     * The text, background, border or shadow setters only run when the user drags, so setProgress
     * calls from initData do not change TextParams. The value label below is updated in both
     * cases.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextParams textParams = cutoutEditView.getCurrentTextParams();
        if (fromUser && textParams != null) {
            if (mTextColorBtn.isChecked()) {
                textParams.setTextAlpha(progress);
            } else if (mBgColorBtn.isChecked()) {
                // The background tab shows the alpha and radius bars, so any bar other than alpha
                // is treated as radius. The shadow tab does the same with angle.
                if (seekBar == mAlphaSeekBar) {
                    textParams.setBgAlpha(progress);
                } else {
                    textParams.setBgRadius(progress);
                }
            } else if (mBorderColorBtn.isChecked()) {
                textParams.setBorderWidth(progress);
            } else if (mShadowColorBtn.isChecked()) {
                if (seekBar == mAlphaSeekBar) {
                    textParams.setShadowAlpha(progress);
                } else {
                    textParams.setShadowAngle(progress);
                }
            }
            // apply() pushes the changed values into the rendered text, and invalidate() redraws
            // the edit view.
            textParams.apply();
            cutoutEditView.invalidate();
        }

        TextView textView;
        if (mTextColorBtn.isChecked()) {
            textView = mTvAlphaSize;
        } else if (mBgColorBtn.isChecked()) {
            textView = seekBar == mAlphaSeekBar ? mTvAlphaSize : mTvRadiusSize;
        } else if (mBorderColorBtn.isChecked()) {
            textView = mTvBorderSize;
        } else if (mShadowColorBtn.isChecked()) {
            if (seekBar == mAlphaSeekBar) {
                textView = mTvAlphaSize;
            } else {
                textView = mTvAngleSize;
                // The angle bar's progress is shown as degrees. Progress 25 shows 90, and integer
                // division makes 33 show 118.
                progress = progress * 360 / 100;
            }
        } else {
            // With no tab checked no label fits, so the label update is skipped.
            return;
        }
        textView.setText(String.valueOf(progress));
    }

    /**
     * Takes a snapshot of the current TextParams before the drag changes them. This replaces any
     * pending operation without ending it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (cutoutEditView.getCurrentTextParams() != null) {
            operation = new TextOperation(cutoutEditView.getCurrentTextParams());
            operation.begin();
        }
    }

    /**
     * Ends the drag's snapshot and records it as one undo step. It then refreshes the tab markers,
     * since values such as a width of zero can change what TextParamsUtil reports.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (cutoutEditView.getCurrentTextParams() != null) {
            if (operation != null) {
                operation.end();
                HistoryManager.getInstance().addOperation(operation);
                operation = null;
            }
        }
        refreshRadioState();
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        // The jump buttons' text uses the theme text color, tinted with theme_color.
        btnColor.setTextColor(DrawableUtil.tintColor(ThemeColors.getTextColor(), ContextCompat.getColor(mActivity, R.color.theme_color)));
        btnGradient.setTextColor(DrawableUtil.tintColor(ThemeColors.getTextColor(), ContextCompat.getColor(mActivity, R.color.theme_color)));
        // Value labels use the theme text color, with gray as the fallback.
        mTvAlphaSize.setTextColor(DrawableUtil.withDefaultColor(ThemeColors.getTextColor(), Color.GRAY));
        mTvRadiusSize.setTextColor(DrawableUtil.withDefaultColor(ThemeColors.getTextColor(), Color.GRAY));
        mTvBorderSize.setTextColor(DrawableUtil.withDefaultColor(ThemeColors.getTextColor(), Color.GRAY));
        mTvAngleSize.setTextColor(DrawableUtil.withDefaultColor(ThemeColors.getTextColor(), Color.GRAY));
        mColorAdapter.notifyThemeChanged();

        // Each tab gets its unchecked colors from the theme. setCheckedStateForView then repaints
        // it with the new colors for its current state.
        mTextColorBtn.setUncheckedTextColor(ThemeColors.getTextColor());
        mTextColorBtn.setUncheckedBgColor(ThemeColors.getBgColor());
        mTextColorBtn.setUncheckedSelectedIndicatorColor(ThemeColors.getTextColor());
        mTextColorBtn.setCheckedStateForView();

        mBgColorBtn.setUncheckedTextColor(ThemeColors.getTextColor());
        mBgColorBtn.setUncheckedBgColor(ThemeColors.getBgColor());
        mBgColorBtn.setUncheckedSelectedIndicatorColor(ThemeColors.getTextColor());
        mBgColorBtn.setCheckedStateForView();

        mBorderColorBtn.setUncheckedTextColor(ThemeColors.getTextColor());
        mBorderColorBtn.setUncheckedBgColor(ThemeColors.getBgColor());
        mBorderColorBtn.setUncheckedSelectedIndicatorColor(ThemeColors.getTextColor());
        mBorderColorBtn.setCheckedStateForView();

        mShadowColorBtn.setUncheckedTextColor(ThemeColors.getTextColor());
        mShadowColorBtn.setUncheckedBgColor(ThemeColors.getBgColor());
        mShadowColorBtn.setUncheckedSelectedIndicatorColor(ThemeColors.getTextColor());
        mShadowColorBtn.setCheckedStateForView();
    }

    @Override
    public void refreshData() {
        initData();
    }


    /**
     * Adapter for the swatch strip. It holds whichever list initData last passed to setItems, so
     * positions depend on the active tab.
     */
    public class ColorAdapter extends BaseRecyclerAdapter {
        /**
         * One highlight frame shared by every holder. It has a 2 dp theme-colored stroke and 4 dp
         * corners, and refresh sets it as the foreground of the selected swatch.
         */
        public final GradientDrawable strokeDrawable = new GradientDrawable();
        public List items;

        public ColorAdapter(AppCompatActivity activity) {
            super(activity);
            int cornerRadius = DisplayUtils.dp2px(mActivity, 4.0F);
            strokeDrawable.setStroke(DisplayUtils.dp2px(mActivity, 2.0F), ContextCompat.getColor(mActivity, R.color.theme_color));
            strokeDrawable.setCornerRadius(cornerRadius);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.menu_style_color_rv_item;
        }

        @Override
        public BaseHolder createHolder(View itemView, int viewType) {
            return new ColorHolder(itemView, activity);
        }

        public void bindHolder(BaseHolder holder, int position) {
            holder.bind(position, items.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // items is null until the first setItems, and an empty adapter is reported then.
            return items == null ? 0 : items.size();
        }

        /**
         * Stores the list reference itself, not a copy. The later clear and addAll in onDataLoaded
         * change what the adapter shows once it is notified again.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Relies on ColorEntity.equals and returns -1 when the color is absent, which initData
         * clamps to 0.
         */
        public int getPosition(ColorEntity colorEntity) {
            return items.indexOf(colorEntity);
        }
    }

    public class ColorHolder extends BaseHolder implements View.OnClickListener {
        private final ColorButton colorButton;
        private ColorGradientButton colorGradientButton;
        private ColorEntity colorEntity;

        /**
         * Each item holds a solid ColorButton and a ColorGradientButton, and bind shows exactly
         * one of them.
         */
        public ColorHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            colorButton = itemView.findViewById(R.id.menu_style_color_rv_item_color_layout_view);
            colorButton.setTheme(1);

            colorGradientButton = itemView.findViewById(R.id.menu_style_color_rv_item_gradient_layout_view);
            colorGradientButton.setOrientation(4);

            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int pos, Object item) {
            this.colorEntity = (ColorEntity) item;
            // The two ColorEntity(0, 0) placeholders at positions 0 and 1 get special button
            // styles instead of a color. Position 1's actual color is painted later by refresh.
            if (pos == 0 && colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(0);
            } else if (pos == 1 && colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(1);
            } else {
                // Type 0 entries are drawn as one solid color. Any other type is drawn as a
                // gradient from getColors.
                if (colorEntity.getType() == 0) {
                    colorButton.setVisibility(View.VISIBLE);
                    colorGradientButton.setVisibility(View.GONE);
                    colorButton.setStyle(3);
                    colorButton.setColor(colorEntity.getColor0(), false);
                } else {
                    colorButton.setVisibility(View.GONE);
                    colorGradientButton.setVisibility(View.VISIBLE);
                    colorGradientButton.setColors(colorEntity.getColors());
                }
            }
            // After the content is set, the highlight frame and the button theme are updated for
            // this position.
            refresh(pos);
            refreshTheme(pos);
        }

        @Override
        public void onClick(View view) {
            if (cutoutEditView.getCurrentTextParams() == null) return;
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            // Position 1 does not set a color. It calls the activity's onColorPickerStart and
            // returns before any history snapshot is taken, and the chosen color later arrives
            // through setPickerColor.
            if (getAdapterPosition() == 1) {
                ((CutoutEditorActivity) mActivity).onColorPickerStart();
                return;
            }

            ((CutoutEditorActivity) mActivity).onColorPickerEnd();
            TextOperation operation = new TextOperation(textParams);
            operation.begin();
            if (mTextColorBtn.isChecked()) {
                // Choosing the swatch that is already the active text color does nothing.
                if (colorEntity.equals(textParams.getTextColorEntity()) && textParams.hasTextColor() && !textParams.isTextColorDefault()) {
                    return;
                }
                // Choosing a ColorEntity(0, 0) entry, the position 0 placeholder, saves the bar's
                // current value as the "last" value, sets the value to 0 and disables the bar.
                // Other swatches re-enable it and reapply the bar's current value.
                if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                    setSeekBarEnable(layoutAlphaSeekBar, false);
                    textParams.setLastTextAlpha(mAlphaSeekBar.getProgress());
                    textParams.setTextAlpha(0);
                } else {
                    setSeekBarEnable(layoutAlphaSeekBar, true);
                    textParams.setTextAlpha(mAlphaSeekBar.getProgress());
                }
                // Passing false to setTextColor is the opposite of setPickerColor, which passes
                // true for picked colors.
                textParams.setTextColor(colorEntity, false).apply();

            } else if (mBgColorBtn.isChecked()) {
                // Background, border and shadow ignore a click when the swatch already equals the
                // stored entity and the hasXColor flag is off.
                if (colorEntity.equals(textParams.getBgColorEntity()) && !textParams.hasBgColor()) {
                    return;
                }
                if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                    setSeekBarEnable(layoutAlphaSeekBar, false);
                    textParams.setLastBgAlpha(mAlphaSeekBar.getProgress());
                    textParams.setBgAlpha(0);
                    // Radius is only stored and zeroed when the background drawable is a
                    // GradientDrawable. Other drawables leave radius alone.
                    if (textParams.getBgDrawable() instanceof GradientDrawable) {
                        setSeekBarEnable(layoutRadiusSeekBar, false);
                        textParams.setLastBgRadius(mRadiusSeekBar.getProgress());
                        textParams.setBgRadius(0);
                    }
                } else {
                    setSeekBarEnable(layoutAlphaSeekBar, true);
                    textParams.setBgAlpha(mAlphaSeekBar.getProgress());
                    if (textParams.getBgDrawable() instanceof GradientDrawable) {
                        setSeekBarEnable(layoutRadiusSeekBar, true);
                        textParams.setBgRadius(mRadiusSeekBar.getProgress());
                    }
                }
                textParams.setBgColor(colorEntity, false);

            } else if (mBorderColorBtn.isChecked()) {
                if (colorEntity.equals(textParams.getBorderColorEntity()) && !textParams.hasBorderColor()) {
                    return;
                }
                // For the border, width is what gets zeroed, since the border has no alpha bar.
                if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                    setSeekBarEnable(layoutBorderSeekBar, false);
                    textParams.setLastBorderWidth(mBorderSeekBar.getProgress());
                    textParams.setBorderWidth(0);
                } else {
                    setSeekBarEnable(layoutBorderSeekBar, true);
                    textParams.setBorderWidth(mBorderSeekBar.getProgress());
                }
                textParams.setBorderColor(colorEntity, false);

            } else if (mShadowColorBtn.isChecked()) {
                if (colorEntity.equals(textParams.getShadowColorEntity()) && !textParams.hasShadowColor()) {
                    return;
                }
                // For the shadow, both alpha and angle are saved and zeroed together.
                if (colorEntity.getType() == 0 && colorEntity.getColor0() == 0) {
                    setSeekBarEnable(layoutAlphaSeekBar, false);
                    textParams.setLastShadowAlpha(mAlphaSeekBar.getProgress());
                    textParams.setShadowAlpha(0);
                    setSeekBarEnable(layoutAngleSeekBar, false);
                    textParams.setLastShadowAngle(mAngleSeekBar.getProgress());
                    textParams.setShadowAngle(0);
                } else {
                    setSeekBarEnable(layoutAlphaSeekBar, true);
                    textParams.setShadowAlpha(mAlphaSeekBar.getProgress());
                    setSeekBarEnable(layoutAngleSeekBar, true);
                    textParams.setShadowAngle(mAngleSeekBar.getProgress());
                }
                textParams.setShadowColor(colorEntity, false);
            }
            // The snapshot is closed only after every change, so one swatch click becomes a single
            // undo step. refreshAll then moves the highlight frame to the new swatch.
            cutoutEditView.invalidate();
            operation.end();
            HistoryManager.getInstance().addOperation(operation);
            mColorAdapter.refreshAll();
            refreshRadioState();
        }

        /**
         * Decides whether this swatch gets the highlight frame. Position 1 is highlighted when the
         * target holds a custom color, for text meaning the default text color, and that color is
         * painted onto the button; otherwise it shows white. Other positions are highlighted only
         * when their entity equals the stored one and the custom state is off.
         */
        @Override
        public void refresh(int position) {
            boolean selected = false;
            if (cutoutEditView.getCurrentTextParams() != null) {
                final TextParams textParams = cutoutEditView.getCurrentTextParams();
                if (mTextColorBtn.isChecked()) {
                    if (position == 1) {
                        // For text, position 1 needs both isTextColorDefault and hasTextColor, the
                        // same pair initData uses to scroll to position 1.
                        selected = textParams.isTextColorDefault() && textParams.hasTextColor();
                        if (selected) {
                            colorButton.setColor(textParams.getTextColorEntity().getColor0(), true);
                        } else {
                            colorButton.setColor(Color.WHITE, false);
                        }
                    } else {
                        selected = !textParams.isTextColorDefault() && colorEntity.equals(textParams.getTextColorEntity()) && textParams.hasTextColor();
                    }
                } else if (mBgColorBtn.isChecked()) {
                    if (position == 1) {
                        selected = textParams.hasBgColor();
                        if (selected) {
                            colorButton.setColor(textParams.getBgColorEntity().getColor0(), true);
                        } else {
                            colorButton.setColor(Color.WHITE, false);
                        }
                    } else {
                        selected = !textParams.hasBgColor() && colorEntity.equals(textParams.getBgColorEntity());
                    }
                } else if (mBorderColorBtn.isChecked()) {
                    if (position == 1) {
                        selected = textParams.hasBorderColor();
                        if (selected) {
                            colorButton.setColor(textParams.getBorderColorEntity().getColor0(), true);
                        } else {
                            colorButton.setColor(Color.WHITE, false);
                        }
                    } else {
                        selected = !textParams.hasBorderColor() && colorEntity.equals(textParams.getBorderColorEntity());
                    }
                } else if (mShadowColorBtn.isChecked()) {
                    if (position == 1) {
                        selected = textParams.hasShadowColor();
                        if (selected) {
                            colorButton.setColor(textParams.getShadowColorEntity().getColor0(), true);
                        } else {
                            colorButton.setColor(Color.WHITE, false);
                        }
                    } else {
                        selected = !textParams.hasShadowColor() && colorEntity.equals(textParams.getShadowColorEntity());
                    }
                }
            }
            ((FrameLayout) itemView).setForeground(selected ? mColorAdapter.strokeDrawable : null);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // The button theme comes from ColorButton.getDefaultTheme, which replaces the value
            // set in the constructor each time bind runs.
            colorButton.setTheme(ColorButton.getDefaultTheme(mActivity));
        }
    }

    /**
     * Applies a color from the picker to the checked target. It wraps the color as ColorEntity(0,
     * color) and passes true as the flag, which is what position 1's refresh then shows as
     * selected. Bars are re-enabled and their current values reapplied. No TextOperation is made
     * here; history relies on a pending onOperationStart/onOperationEnd pair.
     */
    public void setPickerColor(int color) {
        if (cutoutEditView.getCurrentTextParams() != null) {
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            if (mTextColorBtn.isChecked()) {
                setSeekBarEnable(layoutAlphaSeekBar, true);
                textParams.setTextAlpha(mAlphaSeekBar.getProgress());
                // Only the text branch calls apply() here; background, border and shadow are
                // written and then redrawn through invalidate().
                textParams.setTextColor(new ColorEntity(0, color), true).apply();
            } else if (mBgColorBtn.isChecked()) {
                setSeekBarEnable(layoutAlphaSeekBar, true);
                textParams.setBgAlpha(mAlphaSeekBar.getProgress());
                if (textParams.getBgDrawable() instanceof GradientDrawable) {
                    setSeekBarEnable(layoutRadiusSeekBar, true);
                    textParams.setBgRadius(mRadiusSeekBar.getProgress());
                }
                textParams.setBgColor(new ColorEntity(0, color), true);
            } else if (mBorderColorBtn.isChecked()) {
                setSeekBarEnable(layoutBorderSeekBar, true);
                textParams.setBorderWidth(mBorderSeekBar.getProgress());
                textParams.setBorderColor(new ColorEntity(0, color), true);
            } else if (mShadowColorBtn.isChecked()) {
                setSeekBarEnable(layoutAlphaSeekBar, true);
                textParams.setShadowAlpha(mAlphaSeekBar.getProgress());
                setSeekBarEnable(layoutAngleSeekBar, true);
                textParams.setShadowAngle(mAngleSeekBar.getProgress());
                textParams.setShadowColor(new ColorEntity(0, color), true);
            }
            cutoutEditView.invalidate();
            mColorAdapter.refreshAll();
            refreshRadioState();

        }
    }

    /**
     * Maps a layout to its seek bar and value label and enables or disables both. Any other view
     * is ignored.
     */
    private void setSeekBarEnable(View parent, boolean isEnable) {
        if (parent == layoutAlphaSeekBar) {
            mAlphaSeekBar.setEnabled(isEnable);
            mTvAlphaSize.setEnabled(isEnable);
        } else if (parent == layoutRadiusSeekBar) {
            mRadiusSeekBar.setEnabled(isEnable);
            mTvRadiusSize.setEnabled(isEnable);
        } else if (parent == layoutBorderSeekBar) {
            mBorderSeekBar.setEnabled(isEnable);
            mTvBorderSize.setEnabled(isEnable);
        } else if (parent == layoutAngleSeekBar) {
            mAngleSeekBar.setEnabled(isEnable);
            mTvAngleSize.setEnabled(isEnable);
        }
    }
}
