/*
 * Style page for the text currently selected on CutoutEditView. It offers four format buttons,
 * three alignment buttons, four on/off toggles and two seekbars for word and line spacing. Every
 * change is wrapped in a TextParamsOperation: begin before the change, commit after. Clicks do
 * this in one step through setOperation; the seekbars span a whole drag from start to stop
 * tracking. The operation field is shared between these paths. After a click, initData re-reads
 * the params to set which buttons look selected. When the edit view has no current params, clicks,
 * drags and initData leave the text untouched.
 */
package com.prisario.idphoto.background.pager.editor;

import android.content.res.ColorStateList;
import android.text.Layout;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.idphoto.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePager;
import com.lb.library.DrawableUtil;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import skin.SkinTheme;

import history.TextParamsOperation;

import theme.ThemeColors;

import params.TextParams;

import res.IdRes;
import res.LayoutRes;

import util.RoundedBitmapUtil;

public class CutoutTextStylePagerItem extends BasePager implements OnClickListener {

    private ImageView mTextFormatDefault;
    private ImageView mTextFormatAA;
    private ImageView mTextFormatAa;
    private ImageView mTextFormataa;

    private ImageView mTextAlignmentLeft;
    private ImageView mTextAlignmentCenter;
    private ImageView mTextAlignmentRight;

    private ImageView mTextUnderline;
    private ImageView mTextStrikeThru;
    private ImageView mTextBold;
    private ImageView mTextItalic;

    private CustomSeekBar wordSpacingSeekBar;
    private CustomSeekBar lineSpacingSeekBar;
    private TextView tvWordSpacingSize;
    private TextView tvLineSpacingSize;
    private View layoutGroupOne;
    private View layoutGroupTwo;
    private View layoutGroupThree;


    /**
     * Holds the operation between begin and commit, and is null otherwise. Both seekbar listeners
     * and setOperation write to this one field.
     */
    private TextParamsOperation operation;
    private CutoutEditView cutoutEditView;

    /**
     * initView must run before initData, because initData writes to the views that initView looks
     * up.
     */
    public CutoutTextStylePagerItem(BaseActivity baseActivity, CutoutEditView textEditView) {
        super(baseActivity);
        this.cutoutEditView = textEditView;
        initView();
        initData();
    }

    /**
     * All three group backgrounds use the theme colour with a 20dp radius. The icon tints are
     * built from the text colour and the selected tint colour, so the selected flags set by
     * initData change how an icon looks.
     */
    private void applyProgrammaticThemeColors() {
        int accentColor = ThemeColors.getThemeColor();
        int backgroundRadius = DisplayUtils.dp2px(mActivity, 20);
        layoutGroupOne.setBackground(RoundedBitmapUtil.createRoundedDrawable(accentColor, backgroundRadius));
        layoutGroupTwo.setBackground(RoundedBitmapUtil.createRoundedDrawable(accentColor, backgroundRadius));
        layoutGroupThree.setBackground(RoundedBitmapUtil.createRoundedDrawable(accentColor, backgroundRadius));

        ColorStateList tintColor = DrawableUtil.createColorStateList(ThemeColors.getTextColor(), ThemeColors.getSelectedTintColor());
        ImageViewCompat.setImageTintList(mTextFormatDefault, tintColor);
        ImageViewCompat.setImageTintList(mTextFormatAA, tintColor);
        ImageViewCompat.setImageTintList(mTextFormatAa, tintColor);
        ImageViewCompat.setImageTintList(mTextFormataa, tintColor);
        ImageViewCompat.setImageTintList(mTextAlignmentLeft, tintColor);
        ImageViewCompat.setImageTintList(mTextAlignmentCenter, tintColor);
        ImageViewCompat.setImageTintList(mTextAlignmentRight, tintColor);
        ImageViewCompat.setImageTintList(mTextUnderline, tintColor);
        ImageViewCompat.setImageTintList(mTextStrikeThru, tintColor);
        ImageViewCompat.setImageTintList(mTextBold, tintColor);
        ImageViewCompat.setImageTintList(mTextItalic, tintColor);
    }

    /**
     * Copies the current params into the controls. With no params, every control keeps its
     * previous state. Format values map as 0 to mTextFormatDefault, 1 to mTextFormatAA, 3 to
     * mTextFormatAa and 2 to mTextFormataa; any other value leaves all four buttons as they were.
     */
    private void initData() {
        if (cutoutEditView.getCurrentTextParams() != null) {
            TextParams params = cutoutEditView.getCurrentTextParams();
            int typeface = params.getTextFormat();
            if (typeface == 0) {
                mTextFormatDefault.setSelected(true);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(false);
            } else if (typeface == 1) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(true);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(false);
            } else if (typeface == 3) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(true);
                mTextFormataa.setSelected(false);
            } else if (typeface == 2) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(true);
            }

            // A null alignment matches none of the three branches, so the alignment buttons keep
            // their previous state.
            Layout.Alignment alignment = params.getAlignment();
            if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                mTextAlignmentLeft.setSelected(true);
                mTextAlignmentCenter.setSelected(false);
                mTextAlignmentRight.setSelected(false);
            } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
                mTextAlignmentLeft.setSelected(false);
                mTextAlignmentCenter.setSelected(true);
                mTextAlignmentRight.setSelected(false);
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                mTextAlignmentLeft.setSelected(false);
                mTextAlignmentCenter.setSelected(false);
                mTextAlignmentRight.setSelected(true);
            }

            mTextUnderline.setSelected(params.isTextUnderline());
            mTextStrikeThru.setSelected(params.isTextStrikeThru());
            mTextBold.setSelected(params.isTextBold());
            mTextItalic.setSelected(params.isTextItalic());

            // The labels are set from the params value, not from the seekbar, so they show the
            // stored spacing. For example, word spacing 12 sets the label to "12".
            wordSpacingSeekBar.setProgress(params.getWordSpacing());
            tvWordSpacingSize.setText(params.getWordSpacing() + "");

            lineSpacingSeekBar.setProgress(params.getLineSpacing());
            tvLineSpacingSize.setText(params.getLineSpacing() + "");
        }
    }

    private void initView() {
        // The layout is inflated with no parent, and the result is stored in mContentView, which
        // comes from BasePager.
        mContentView = mActivity.getLayoutInflater().inflate(LayoutRes.cutout_edit_pager_style, null);
        mTextFormatDefault = mContentView.findViewById(IdRes.text_format_default);
        mTextFormatAA = mContentView.findViewById(IdRes.text_format_aa);
        mTextFormatAa = mContentView.findViewById(IdRes.text_format_aA);
        mTextFormataa = mContentView.findViewById(IdRes.text_format_Aa);
        mTextFormatDefault.setOnClickListener(this);
        mTextFormatAA.setOnClickListener(this);
        mTextFormatAa.setOnClickListener(this);
        mTextFormataa.setOnClickListener(this);

        mTextAlignmentLeft = mContentView.findViewById(IdRes.text_alignment_left);
        mTextAlignmentCenter = mContentView.findViewById(IdRes.text_alignment_center);
        mTextAlignmentRight = mContentView.findViewById(IdRes.text_alignment_right);
        mTextAlignmentLeft.setOnClickListener(this);
        mTextAlignmentCenter.setOnClickListener(this);
        mTextAlignmentRight.setOnClickListener(this);

        mTextUnderline = mContentView.findViewById(IdRes.text_underline);
        mTextStrikeThru = mContentView.findViewById(IdRes.text_strike_thru);
        mTextBold = mContentView.findViewById(IdRes.text_bold);
        mTextItalic = mContentView.findViewById(IdRes.text_italic);
        mTextUnderline.setOnClickListener(this);
        mTextStrikeThru.setOnClickListener(this);
        mTextBold.setOnClickListener(this);
        mTextItalic.setOnClickListener(this);

        wordSpacingSeekBar = mContentView.findViewById(IdRes.word_spacing_seek_bar);
        lineSpacingSeekBar = mContentView.findViewById(IdRes.line_spacing_seek_bar);
        tvWordSpacingSize = mContentView.findViewById(IdRes.tv_word_spacing_size);
        tvLineSpacingSize = mContentView.findViewById(IdRes.tv_line_spacing_size);
        // Each progress step writes the spacing into the params, recomputes the layout and
        // redraws, so the text changes live during a drag. The label updates even when no text is
        // selected.
        wordSpacingSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (cutoutEditView.getCurrentTextParams() != null) {
                    cutoutEditView.getCurrentTextParams().setWordSpacing(progress).updateLayout();
                    cutoutEditView.invalidate();
                }
                tvWordSpacingSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag begins an operation that captures the params before any change.
                // Stop tracking commits it, so a drag from 0 to 12 makes many setWordSpacing calls
                // but only one commit.
                if (cutoutEditView.getCurrentTextParams() != null) {
                    operation = new TextParamsOperation(cutoutEditView.getCurrentTextParams());
                    operation.begin();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Nothing is committed unless an operation was begun, for example when the drag
                // started while no text was selected.
                if (cutoutEditView.getCurrentTextParams() != null && operation != null) {
                    operation.commit();
                    operation = null;
                }
            }
        });
        // Line spacing follows the same pattern as word spacing: live updates on each step, one
        // operation per drag.
        lineSpacingSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (cutoutEditView.getCurrentTextParams() != null) {
                    cutoutEditView.getCurrentTextParams().setLineSpacing(progress).updateLayout();
                    cutoutEditView.invalidate();
                }
                tvLineSpacingSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (cutoutEditView.getCurrentTextParams() != null) {
                    operation = new TextParamsOperation(cutoutEditView.getCurrentTextParams());
                    operation.begin();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (cutoutEditView.getCurrentTextParams() != null && operation != null) {
                    operation.commit();
                    operation = null;
                }
            }
        });

        // 从XML中获取容器
        layoutGroupOne = mContentView.findViewById(IdRes.layout_text_group_one);
        layoutGroupTwo = mContentView.findViewById(IdRes.layout_text_group_two);
        layoutGroupThree = mContentView.findViewById(IdRes.layout_text_group_three);
        // Called only after the group containers are found, because applyProgrammaticThemeColors
        // sets their backgrounds as well as the button tints.
        applyProgrammaticThemeColors();

        // 设置两个SeekBar的颜色
        int tColor = ThemeColors.getTextColor();
        TextView titleWordSpacing = mContentView.findViewById(IdRes.text_word_spacing_title);
        titleWordSpacing.setTextColor(tColor);

        wordSpacingSeekBar.setBackgroundColor(ThemeColors.getSeekBarBackgroundColor());

        tvWordSpacingSize.setTextColor(tColor);

        TextView titleLineSpacing = mContentView.findViewById(IdRes.text_line_spacing_title);
        titleLineSpacing.setTextColor(tColor);

        lineSpacingSeekBar.setBackgroundColor(ThemeColors.getSeekBarBackgroundColor());

        tvLineSpacingSize.setTextColor(tColor);
    }


    @Override
    public void onClick(View v) {
        if (cutoutEditView.getCurrentTextParams() != null) {
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            int viewId = v.getId();
            // Format and alignment clicks are ignored when that button is already selected, so
            // tapping the active choice records no operation. The selected flags come from
            // initData, which setOperation calls after each change.
            if (viewId == IdRes.text_format_default && !mTextFormatDefault.isSelected()) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setTextFormat(0).updateLayout();
                    }
                });
            } else if (viewId == IdRes.text_format_aa && !mTextFormatAA.isSelected()) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setTextFormat(1).updateLayout();
                    }
                });
            } else if (viewId == IdRes.text_format_aA && !mTextFormatAa.isSelected()) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setTextFormat(3).updateLayout();
                    }
                });
            } else if (viewId == IdRes.text_format_Aa && !mTextFormataa.isSelected()) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setTextFormat(2).updateLayout();
                    }
                });
            } else if (viewId == IdRes.text_alignment_left && !mTextAlignmentLeft.isSelected()) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setAlignment(Layout.Alignment.ALIGN_NORMAL).updateLayout();
                    }
                });
            } else if (viewId == IdRes.text_alignment_center && !mTextAlignmentCenter.isSelected()) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setAlignment(Layout.Alignment.ALIGN_CENTER).updateLayout();
                    }
                });
            } else if (viewId == IdRes.text_alignment_right && !mTextAlignmentRight.isSelected()) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setAlignment(Layout.Alignment.ALIGN_OPPOSITE).updateLayout();
                    }
                });
            } else if (viewId == IdRes.text_underline) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setTextUnderline(!textParams.isTextUnderline());
                    }
                });
            } else if (viewId == IdRes.text_strike_thru) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setTextStrikeThru(!textParams.isTextStrikeThru());
                    }
                });
            } else if (viewId == IdRes.text_bold) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setTextBold(!textParams.isTextBold());
                    }
                });
            } else if (viewId == IdRes.text_italic) {
                setOperation(textParams, new Runnable() {
                    @Override
                    public void run() {
                        textParams.setTextItalic(!textParams.isTextItalic());
                    }
                });
            }
        }
    }

    /**
     * Wraps one click's change: begin runs before the runnable changes the params and commit runs
     * after. The edit view is redrawn in between, and the field is cleared so the next drag or
     * click starts fresh. initData then moves the selected flags to match the new params.
     */
    private void setOperation(TextParams params, Runnable runnable) {
        operation = new TextParamsOperation(params);
        operation.begin();
        runnable.run();
        cutoutEditView.invalidate();
        operation.commit();
        operation = null;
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

    /**
     * After the base class handles the event, only the group backgrounds and icon tints are
     * rebuilt with the new theme colours.
     */
    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
        applyProgrammaticThemeColors();
    }

    /**
     * Re-syncs the controls from the current params. The menu calls this when it is shown and when
     * the style tab is tapped.
     */
    @Override
    public void refreshData() {
        initData();
    }
}
