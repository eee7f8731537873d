/*
 * Binds a text-style panel to whichever text sticker the cutout editor holds at the moment,
 * through four case-mode buttons, three alignment buttons, four on/off style buttons and four seek
 * bars with value labels. initView inflates the layout, wires every control and applies colours.
 * initData then copies the sticker's state into the controls, so it must run after initView, whose
 * views it uses. Button clicks go through onClick, which changes the sticker, redraws the editor
 * and calls initData again so the highlighted buttons match. Seek bars write to the sticker on
 * each change, and refreshData re-runs initData against whatever sticker is current when it is
 * called.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.content.res.ColorStateList;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.GradientUtils;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.TextSticker;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;

import photo.editor.background.eraser.R;

/**
 * Pager page that edits the style of the text sticker currently selected in the cutout editor.
 * Every control reads and writes cutoutEditView.getCurrentTextParams(). When that is null, the
 * page changes nothing on any sticker.
 */
// The text layer calls text format its caseMode, word spacing its letterSpacing, the
// shadow size and degree its shadowRadius and shadowOffset, and keeps the shadow colour in shadowFill;
// the page is photo_layout_sticker_text_style_pager (the app's layout_sticker_text_style_pager has
// text buttons where this page has icons).
public class CutoutTextStylePagerItem extends BasePager implements View.OnClickListener {

    /**
     * The editor is asked for its current text sticker on every event rather than once, so the
     * page always acts on the sticker that is current at that moment.
     */
    private CutoutEditView cutoutEditView;

    /**
     * Case-mode and alignment buttons act as radio groups whose highlight is their selected state;
     * the four style buttons below are independent toggles.
     */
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
    /**
     * The seek bars and their matching value labels below are paired one to one: shadow radius,
     * shadow offset, letter spacing and line spacing.
     */
    private CustomSeekBar shadowSeekBar;
    private CustomSeekBar shadowDegreeSeekBar;
    private CustomSeekBar wordSpacingSeekBar;
    private CustomSeekBar lineSpacingSeekBar;
    private TextView tvShadowSize;
    private TextView tvShadowDegreeSize;
    private TextView tvWordSpacingSize;
    private TextView tvLineSpacingSize;

    /**
     * initView has to come first because initData reads and sets state on the views it looks up.
     */
    public CutoutTextStylePagerItem(AppCompatActivity context, CutoutEditView cutoutEditView) {
        super(context);
        this.cutoutEditView = cutoutEditView;
        initView();
        initData();
    }

    /**
     * With no current sticker this does nothing, so every control keeps whatever state it last
     * showed.
     */
    private void initData() {
        if (cutoutEditView.getCurrentTextParams() != null) {
            TextSticker textSticker = cutoutEditView.getCurrentTextParams();
            // Codes map to buttons as 0 default, 1 AA, 3 Aa, 2 aa; onClick writes the same pairs,
            // so both tables must change together. Any other code matches no branch and leaves the
            // previous highlights as they were.
            int transform = textSticker.getCaseMode();
            if (transform == 0) {
                mTextFormatDefault.setSelected(true);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(false);
            } else if (transform == 1) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(true);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(false);
            } else if (transform == 3) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(true);
                mTextFormataa.setSelected(false);
            } else if (transform == 2) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(true);
            }
            // An alignment other than the three handled here also leaves the old highlights
            // untouched.
            Layout.Alignment align = textSticker.getAlignment();
            if (align == Layout.Alignment.ALIGN_NORMAL) {
                mTextAlignmentLeft.setSelected(true);
                mTextAlignmentCenter.setSelected(false);
                mTextAlignmentRight.setSelected(false);
            } else if (align == Layout.Alignment.ALIGN_CENTER) {
                mTextAlignmentLeft.setSelected(false);
                mTextAlignmentCenter.setSelected(true);
                mTextAlignmentRight.setSelected(false);
            } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                mTextAlignmentLeft.setSelected(false);
                mTextAlignmentCenter.setSelected(false);
                mTextAlignmentRight.setSelected(true);
            }
            // The four toggles copy their flags directly, since each is independent of the others.
            mTextUnderline.setSelected(textSticker.isUnderline());
            mTextStrikeThru.setSelected(textSticker.isStrikeThrough());
            mTextBold.setSelected(textSticker.isBold());
            mTextItalic.setSelected(textSticker.isItalic());
            // Each bar and its label are set from the same getter; the label shows the raw value
            // with no unit.
            shadowSeekBar.setProgress(textSticker.getShadowRadius());
            tvShadowSize.setText(textSticker.getShadowRadius() + "");
            shadowDegreeSeekBar.setProgress(textSticker.getShadowOffset());
            tvShadowDegreeSize.setText(textSticker.getShadowOffset() + "");
            wordSpacingSeekBar.setProgress(textSticker.getLetterSpacing());
            tvWordSpacingSize.setText(textSticker.getLetterSpacing() + "");
            lineSpacingSeekBar.setProgress(textSticker.getLineSpacing());
            tvLineSpacingSize.setText(textSticker.getLineSpacing() + "");
            // shadow controls are only usable while a shadow color is set
            boolean isEnable = textSticker.getShadowFill().getColor() != 0;
            // Only the two shadow bars and their labels follow this flag; the spacing controls
            // stay usable without a shadow colour.
            shadowSeekBar.setEnabled(isEnable);
            tvShadowSize.setEnabled(isEnable);
            shadowDegreeSeekBar.setEnabled(isEnable);
            tvShadowDegreeSize.setEnabled(isEnable);
        }
    }

    private void initView() {
        // mContentView is inflated without a parent view; every findViewById below searches inside
        // it.
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.photo_layout_sticker_text_style_pager, null);
        mTextFormatDefault = mContentView.findViewById(R.id.iv_text_format_default);
        mTextFormatAA = mContentView.findViewById(R.id.iv_text_format_large_large);
        mTextFormatAa = mContentView.findViewById(R.id.iv_text_format_large_small);
        mTextFormataa = mContentView.findViewById(R.id.iv_text_format_small_small);
        mTextFormatDefault.setOnClickListener(this);
        mTextFormatAA.setOnClickListener(this);
        mTextFormatAa.setOnClickListener(this);
        mTextFormataa.setOnClickListener(this);
        mTextAlignmentLeft = mContentView.findViewById(R.id.iv_text_alignment_left);
        mTextAlignmentCenter = mContentView.findViewById(R.id.iv_text_alignment_center);
        mTextAlignmentRight = mContentView.findViewById(R.id.iv_text_alignment_right);
        mTextAlignmentLeft.setOnClickListener(this);
        mTextAlignmentCenter.setOnClickListener(this);
        mTextAlignmentRight.setOnClickListener(this);
        mTextUnderline = mContentView.findViewById(R.id.iv_text_underline);
        mTextStrikeThru = mContentView.findViewById(R.id.iv_text_strike_thru);
        mTextBold = mContentView.findViewById(R.id.iv_text_bold);
        mTextItalic = mContentView.findViewById(R.id.iv_text_italic);
        mTextUnderline.setOnClickListener(this);
        mTextStrikeThru.setOnClickListener(this);
        mTextBold.setOnClickListener(this);
        mTextItalic.setOnClickListener(this);
        shadowSeekBar = mContentView.findViewById(R.id.seekBar_shadow);
        shadowDegreeSeekBar = mContentView.findViewById(R.id.seekBar_shadow_degree);
        wordSpacingSeekBar = mContentView.findViewById(R.id.seekBar_word_spacing);
        lineSpacingSeekBar = mContentView.findViewById(R.id.seekBar_row_spacing);

        tvShadowSize = mContentView.findViewById(R.id.tv_shadow_size);
        tvShadowDegreeSize = mContentView.findViewById(R.id.tv_shadow_degree_size);
        tvWordSpacingSize = mContentView.findViewById(R.id.tv_word_spacing_size);
        tvLineSpacingSize = mContentView.findViewById(R.id.tv_row_spacing_size);

        tvShadowSize.setTextColor(DrawableUtil.createEnabledStateList(ContextCompat.getColor(mActivity, R.color.black_primary), -7829368));
        tvShadowDegreeSize.setTextColor(DrawableUtil.createEnabledStateList(ContextCompat.getColor(mActivity, R.color.black_primary), -7829368));

        // Every listener below writes to the sticker only when one exists, but updates its value
        // label on every change, so the labels move even with no sticker selected.
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (cutoutEditView.getCurrentTextParams() != null) {
                    // setShadowRadius returns the sticker, which allows the updateLayout call to
                    // be chained before the redraw.
                    cutoutEditView.getCurrentTextParams().setShadowRadius(progress).updateLayout();
                    cutoutEditView.invalidate();
                }
                tvShadowSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowDegreeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (cutoutEditView.getCurrentTextParams() != null) {
                    // Unlike radius and the spacings, the offset is applied with invalidate alone
                    // and no updateLayout call.
                    cutoutEditView.getCurrentTextParams().setShadowOffset(progress);
                    cutoutEditView.invalidate();
                }
                tvShadowDegreeSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        wordSpacingSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (cutoutEditView.getCurrentTextParams() != null) {
                    // Word spacing is stored through setLetterSpacing; the layout is refreshed
                    // before the redraw.
                    cutoutEditView.getCurrentTextParams().setLetterSpacing(progress).updateLayout();
                    cutoutEditView.invalidate();
                }
                tvWordSpacingSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        lineSpacingSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (cutoutEditView.getCurrentTextParams() != null) {
                    // Line spacing change follows the same pattern: store, refresh layout, redraw.
                    cutoutEditView.getCurrentTextParams().setLineSpacing(progress).updateLayout();
                    cutoutEditView.invalidate();
                }
                tvLineSpacingSize.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //  theme
        mContentView.findViewById(R.id.layout_group_one).setBackground(GradientUtils.createSolidDrawable(-65794, DisplayUtils.dpToPx(mActivity, 20.0F)));
        // All three groups share one background built from the same colour value and 20 dp
        // converted to pixels for the screen density.
        mContentView.findViewById(R.id.layout_group_two).setBackground(GradientUtils.createSolidDrawable(-65794, DisplayUtils.dpToPx(mActivity, 20.0F)));
        mContentView.findViewById(R.id.layout_group_three).setBackground(GradientUtils.createSolidDrawable(-65794, DisplayUtils.dpToPx(mActivity, 20.0F)));

        ((TextView) (mContentView.findViewById(R.id.tv_shadow))).setTextColor(ContextCompat.getColor(mActivity, R.color.dark_icon_color));
        // Each of the four seek-bar rows gets the same colours: title and value label in
        // dark_icon_color, bar background in dark_selected_color.
        shadowSeekBar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.dark_selected_color));
        tvShadowSize.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_icon_color));

        ((TextView) (mContentView.findViewById(R.id.tv_shadow_degree))).setTextColor(ContextCompat.getColor(mActivity, R.color.dark_icon_color));
        shadowDegreeSeekBar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.dark_selected_color));
        tvShadowDegreeSize.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_icon_color));

        ((TextView) (mContentView.findViewById(R.id.tv_word_spacing))).setTextColor(ContextCompat.getColor(mActivity, R.color.dark_icon_color));
        wordSpacingSeekBar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.dark_selected_color));
        tvWordSpacingSize.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_icon_color));

        ((TextView) (mContentView.findViewById(R.id.tv_row_spacing))).setTextColor(ContextCompat.getColor(mActivity, R.color.dark_icon_color));
        lineSpacingSeekBar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.dark_selected_color));
        tvLineSpacingSize.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_icon_color));

        // One selected-state tint list is shared by all eleven icon buttons, so setSelected calls
        // in initData are what recolour them.
        ColorStateList stateList = DrawableUtil.createSelectedStateList(ContextCompat.getColor(mActivity, R.color.dark_icon_color), ContextCompat.getColor(mActivity, R.color.colorPrimary));
        ImageViewCompat.setImageTintList(mTextFormatDefault, stateList);
        ImageViewCompat.setImageTintList(mTextFormatAA, stateList);
        ImageViewCompat.setImageTintList(mTextFormatAa, stateList);
        ImageViewCompat.setImageTintList(mTextFormataa, stateList);
        ImageViewCompat.setImageTintList(mTextAlignmentLeft, stateList);
        ImageViewCompat.setImageTintList(mTextAlignmentCenter, stateList);
        ImageViewCompat.setImageTintList(mTextAlignmentRight, stateList);
        ImageViewCompat.setImageTintList(mTextUnderline, stateList);
        ImageViewCompat.setImageTintList(mTextStrikeThru, stateList);
        ImageViewCompat.setImageTintList(mTextBold, stateList);
        ImageViewCompat.setImageTintList(mTextItalic, stateList);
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
    public void refreshData() {
        // Re-reads the sticker that is current now and rebuilds every control's state from it.
        initData();
    }

    @Override
    public void onClick(View v) {
        // No sticker means nothing to edit, so clicks are ignored.
        if (cutoutEditView.getCurrentTextParams() == null) {
            return;
        }
        TextSticker textSticker = cutoutEditView.getCurrentTextParams();
        int id = v.getId();
        int transform;
        if (id == R.id.iv_text_format_default) {
            // Tapping a highlighted case or alignment button returns early and skips the update
            // and redraw. Example: with caseMode 0, tapping Aa sets code 3, runs updateLayout and
            // invalidate, and initData then highlights only Aa.
            if (mTextFormatDefault.isSelected()) {
                return;
            }
            transform = 0;
            // The setters return the sticker, which is reassigned here so the shared tail below
            // acts on the returned object.
            textSticker = textSticker.setCaseMode(transform);
        } else if (id == R.id.iv_text_format_large_large) {
            if (mTextFormatAA.isSelected()) {
                return;
            }
            transform = 1;
            textSticker = textSticker.setCaseMode(transform);
        } else if (id == R.id.iv_text_format_large_small) {
            if (mTextFormatAa.isSelected()) {
                return;
            }
            transform = 3;
            textSticker = textSticker.setCaseMode(transform);
        } else if (id == R.id.iv_text_format_small_small) {
            if (mTextFormataa.isSelected()) {
                return;
            }
            transform = 2;
            textSticker = textSticker.setCaseMode(transform);
        } else if (id == R.id.iv_text_alignment_left) {
            if (mTextAlignmentLeft.isSelected()) {
                return;
            }
            textSticker = textSticker.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        } else if (id == R.id.iv_text_alignment_center) {
            if (mTextAlignmentCenter.isSelected()) {
                return;
            }
            textSticker = textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        } else if (id == R.id.iv_text_alignment_right) {
            if (mTextAlignmentRight.isSelected()) {
                return;
            }
            textSticker = textSticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
        } else if (id == R.id.iv_text_underline) {
            // The toggles have no already-selected check: each tap flips the flag, redraws and
            // re-syncs, then returns before the updateLayout tail. Example: bold false becomes
            // true and initData then marks the bold icon selected.
            textSticker.setUnderline(!textSticker.isUnderline());
            cutoutEditView.invalidate();
            initData();

            return;
        } else if (id == R.id.iv_text_strike_thru) {
            textSticker.setStrikeThrough(!textSticker.isStrikeThrough());
            cutoutEditView.invalidate();
            initData();
            return;
        } else if (id == R.id.iv_text_bold) {
            textSticker.setBold(!textSticker.isBold());
            cutoutEditView.invalidate();
            initData();
            return;
        } else if (id == R.id.iv_text_italic) {
            textSticker.setItalic(!textSticker.isItalic());
            cutoutEditView.invalidate();

            initData();
            return;
        } else {
            // Clicks from views not handled here are ignored.
            return;
        }
        // Shared tail for case and alignment: the layout is refreshed before the redraw, then
        // initData moves the highlight to the new button.
        textSticker.updateLayout();
        cutoutEditView.invalidate();
        initData();
    }

}
