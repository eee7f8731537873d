/*
 * Edits the style of the text selected in the edit view through eleven buttons and four bars. A
 * button tap wraps its change in its own StyleOperation and adds it to the history. A bar drag
 * opens one operation in onStartTrackingTouch, applies every progress step directly and records
 * the operation in onStopTrackingTouch. refreshData reads every value back from the text to set
 * the button selection and bar positions, and does nothing when no text is selected.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.base.PagerItem;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import history.HistoryManager;
import history.StyleOperation;
import params.TextParams;
import photo.editor.background.eraser.R;

/**
 * Style page of the text menu: bold, italic, underline, strike-through, alignment, letter case,
 * letter and line spacing, and the text shadow's size and direction. Every change is one history
 * step.
 */
public class CutoutTextStylePagerItem extends PagerItem implements View.OnClickListener {

    private final CutoutEditView cutoutEditView;
    private final View btnBold, btnItalic, btnUnderline, btnStrike;
    private final View btnLeft, btnCenter, btnRight;
    private final View btnFormatDefault, btnFormatUpper, btnFormatLower, btnFormatCapitalize;
    private final CustomSeekBar wordSpacing, rowSpacing, shadowSize, shadowDegree;
    private final TextView tvWordSpacing, tvRowSpacing, tvShadowSize, tvShadowDegree;
    /**
     * Operation of the drag in progress, shared by all four bars; null between drags and when a
     * drag starts with no text selected.
     */
    private StyleOperation seekOperation;

    public CutoutTextStylePagerItem(AppCompatActivity activity, CutoutEditView cutoutEditView) {
        super(activity);
        this.cutoutEditView = cutoutEditView;
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_sticker_text_style_pager, null);
        btnBold = bind(R.id.iv_text_bold);
        btnItalic = bind(R.id.iv_text_italic);
        btnUnderline = bind(R.id.iv_text_underline);
        btnStrike = bind(R.id.iv_text_strike_thru);
        btnLeft = bind(R.id.iv_text_alignment_left);
        btnCenter = bind(R.id.iv_text_alignment_center);
        btnRight = bind(R.id.iv_text_alignment_right);
        btnFormatDefault = bind(R.id.iv_text_format_default);
        btnFormatUpper = bind(R.id.iv_text_format_large_large);
        btnFormatLower = bind(R.id.iv_text_format_small_small);
        btnFormatCapitalize = bind(R.id.iv_text_format_large_small);
        tvWordSpacing = mContentView.findViewById(R.id.tv_word_spacing_size);
        tvRowSpacing = mContentView.findViewById(R.id.tv_row_spacing_size);
        tvShadowSize = mContentView.findViewById(R.id.tv_shadow_size);
        tvShadowDegree = mContentView.findViewById(R.id.tv_shadow_degree_size);
        wordSpacing = seekBar(R.id.seekBar_word_spacing, tvWordSpacing);
        rowSpacing = seekBar(R.id.seekBar_row_spacing, tvRowSpacing);
        shadowSize = seekBar(R.id.seekBar_shadow, tvShadowSize);
        shadowDegree = seekBar(R.id.seekBar_shadow_degree, tvShadowDegree);
        refreshData();
    }

    /**
     * Finds a button and routes its clicks to onClick, which tells the buttons apart by identity.
     */
    private View bind(int id) {
        View view = mContentView.findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Wires one bar: its label always shows the progress, while the text only changes during user
     * drags.
     */
    private CustomSeekBar seekBar(int id, final TextView label) {
        final CustomSeekBar bar = mContentView.findViewById(id);
        bar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Set before the checks below, so programmatic setProgress calls from refreshData
                // still show the new number.
                label.setText(String.valueOf(progress));
                TextParams textParams = cutoutEditView.getCurrentTextParams();
                // Progress set by refreshData arrives with fromUser false and returns here, so
                // reading values back never edits the text.
                if (!fromUser || textParams == null) {
                    return;
                }
                // The bar is found by comparing with the fields when the callback runs, after the
                // constructor has assigned all four; any bar other than the first three is treated
                // as the shadow angle bar.
                if (bar == wordSpacing) {
                    textParams.setWordSpacing(progress);
                } else if (bar == rowSpacing) {
                    textParams.setLineSpacing(progress);
                } else if (bar == shadowSize) {
                    textParams.setShadowSize(progress);
                } else {
                    textParams.setShadowAngle(progress);
                }
                // The layout is rebuilt after each step so the drawn text shows the new spacing or
                // shadow at once.
                textParams.updateLayout();
                cutoutEditView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                TextParams textParams = cutoutEditView.getCurrentTextParams();
                // With no text selected no operation is begun, and the stop handler then records
                // nothing.
                seekOperation = textParams == null ? null : new StyleOperation(textParams);
                if (seekOperation != null) seekOperation.begin();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekOperation != null) {
                    seekOperation.end();
                    HistoryManager.getInstance().addOperation(seekOperation);
                    // Cleared so a later drag never reuses the finished operation.
                    seekOperation = null;
                }
            }
        });
        return bar;
    }

    @Override
    public void onClick(View v) {
        TextParams textParams = cutoutEditView.getCurrentTextParams();
        if (textParams == null) {
            return;
        }
        // Begun before the branch below so it captures the text as it was before the change.
        StyleOperation operation = new StyleOperation(textParams);
        operation.begin();
        if (v == btnBold) {
            // The four style buttons toggle their flag; the alignment and case buttons set a fixed
            // value, so tapping one that is already selected still records a step.
            textParams.setBold(!textParams.isBold());
        } else if (v == btnItalic) {
            textParams.setItalic(!textParams.isItalic());
        } else if (v == btnUnderline) {
            textParams.setUnderline(!textParams.isUnderline());
        } else if (v == btnStrike) {
            textParams.setStrikeThru(!textParams.isStrikeThru());
        } else if (v == btnLeft) {
            // ALIGN_NORMAL and ALIGN_OPPOSITE are Android's start and end alignments, which are
            // left and right for left-to-right text.
            textParams.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        } else if (v == btnCenter) {
            textParams.setAlignment(Layout.Alignment.ALIGN_CENTER);
        } else if (v == btnRight) {
            textParams.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
        } else if (v == btnFormatDefault) {
            textParams.setTextFormat(TextParams.FORMAT_NORMAL);
        } else if (v == btnFormatUpper) {
            textParams.setTextFormat(TextParams.FORMAT_UPPER);
        } else if (v == btnFormatLower) {
            textParams.setTextFormat(TextParams.FORMAT_LOWER);
        } else if (v == btnFormatCapitalize) {
            textParams.setTextFormat(TextParams.FORMAT_CAPITALIZE);
        } else {
            // A view that is none of the eleven buttons leaves here and nothing is added to the
            // history.
            return;
        }
        // The layout is rebuilt before end so the recorded after-state includes it.
        textParams.updateLayout();
        operation.end();
        HistoryManager.getInstance().addOperation(operation);
        cutoutEditView.invalidate();
        // Re-reads the text so the button selection shows the new values.
        refreshData();
    }

    @Override
    public void refreshData() {
        TextParams textParams = cutoutEditView.getCurrentTextParams();
        if (textParams == null) {
            return;
        }
        btnBold.setSelected(textParams.isBold());
        btnItalic.setSelected(textParams.isItalic());
        btnUnderline.setSelected(textParams.isUnderline());
        btnStrike.setSelected(textParams.isStrikeThru());
        Layout.Alignment alignment = textParams.getAlignment();
        btnLeft.setSelected(alignment == Layout.Alignment.ALIGN_NORMAL);
        btnCenter.setSelected(alignment == Layout.Alignment.ALIGN_CENTER);
        btnRight.setSelected(alignment == Layout.Alignment.ALIGN_OPPOSITE);
        int format = textParams.getTextFormat();
        btnFormatDefault.setSelected(format == TextParams.FORMAT_NORMAL);
        btnFormatUpper.setSelected(format == TextParams.FORMAT_UPPER);
        btnFormatLower.setSelected(format == TextParams.FORMAT_LOWER);
        btnFormatCapitalize.setSelected(format == TextParams.FORMAT_CAPITALIZE);
        // setProgress here fires the bar listeners with fromUser false, which only updates the
        // labels.
        wordSpacing.setProgress(textParams.getWordSpacing());
        rowSpacing.setProgress(textParams.getLineSpacing());
        shadowSize.setProgress(textParams.getShadowSize());
        shadowDegree.setProgress(textParams.getShadowAngle());
    }
}
