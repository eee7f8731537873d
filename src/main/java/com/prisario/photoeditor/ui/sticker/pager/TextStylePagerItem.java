/*
 * Builds a pager page of text-style controls and applies each change to the StickerView's current
 * text sticker. The constructor inflates and wires the views, and only then does initData copy the
 * sticker's state into them. Button clicks wrap the change in a Runnable and hand it to
 * setOperation. That method either just runs it or, when addOperationStack is set, brackets it
 * with StickerOperation snapshots pushed onto OperationHistory. The four seek bars share the same
 * operation field: they take the old snapshot on touch start and record the new one on touch end.
 * refreshData re-syncs the controls from the sticker after outside changes.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.photoeditor.base.BasePager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.lb.library.DrawableUtil;

import h4.OperationHistory;
import h4.StickerOperation;

import photo.editor.background.eraser.R;

/**
 * Pager page holding the format, alignment, decoration and spacing controls; it reads and writes
 * the text sticker that the StickerView currently reports, so it always acts on whichever sticker
 * is current at the moment of the call.
 */
public class TextStylePagerItem extends BasePager implements View.OnClickListener {

    /**
     * Case-format buttons; clicks map them to sticker format codes 0, 1, 3 and 2 in this order, so
     * mTextFormatAa is code 3 and mTextFormataa is code 2.
     */
    private ImageView mTextFormatDefault, mTextFormatAA, mTextFormatAa, mTextFormataa;
    private ImageView mTextAlignmentLeft, mTextAlignmentCenter, mTextAlignmentRight;
    private ImageView mTextUnderline, mTextStrikeThru, mTextBold, mTextItalic;
    private CustomSeekBar shadowSeekBar, shadowDegreeSeekBar, wordSpacingSeekBar, lineSpacingSeekBar;
    private TextView tvShadowSize, tvShadowDegreeSize, tvWordSpacingSize, tvLineSpacingSize;

    private StickerView mStickerView;
    /**
     * When true, every change is captured as a StickerOperation and pushed onto OperationHistory;
     * when false, changes are applied directly with no history entry.
     */
    private boolean addOperationStack;

    /**
     * initView must run before initData, because initData sets selection and progress on the views
     * that initView looks up.
     */
    public TextStylePagerItem(AppCompatActivity activity, StickerView stickerView, boolean addOperationStack) {
        super(activity);
        this.mStickerView = stickerView;
        this.addOperationStack = addOperationStack;
        initView();
        initData();
    }

    /**
     * Mirrors the current sticker into the controls; with no current sticker it returns without
     * touching them, so the previous selection and progress stay visible.
     */
    private void initData() {
        if (mStickerView.getCurrentTextSticker() != null) {
            TextSticker sticker = mStickerView.getCurrentTextSticker();
            int formatType = sticker.getTextFormat();
            // Exactly one format button ends up selected; a code other than 0 to 3 leaves all four
            // as they were. For example, format 2 selects mTextFormataa and deselects the rest.
            if (formatType == 0) {
                mTextFormatDefault.setSelected(true);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(false);
            } else if (formatType == 1) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(true);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(false);
            } else if (formatType == 3) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(true);
                mTextFormataa.setSelected(false);
            } else if (formatType == 2) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(true);
            }

            // ALIGN_NORMAL maps to the left button and ALIGN_OPPOSITE to the right one; any other
            // alignment value leaves the three buttons unchanged.
            Layout.Alignment textAlignment = sticker.getAlignment();
            if (textAlignment == Layout.Alignment.ALIGN_NORMAL) {
                mTextAlignmentLeft.setSelected(true);
                mTextAlignmentCenter.setSelected(false);
                mTextAlignmentRight.setSelected(false);
            } else if (textAlignment == Layout.Alignment.ALIGN_CENTER) {
                mTextAlignmentLeft.setSelected(false);
                mTextAlignmentCenter.setSelected(true);
                mTextAlignmentRight.setSelected(false);
            } else if (textAlignment == Layout.Alignment.ALIGN_OPPOSITE) {
                mTextAlignmentLeft.setSelected(false);
                mTextAlignmentCenter.setSelected(false);
                mTextAlignmentRight.setSelected(true);
            }
            mTextUnderline.setSelected(sticker.isUnderline());
            mTextStrikeThru.setSelected(sticker.isStrikeThru());
            mTextBold.setSelected(sticker.isBold());
            mTextItalic.setSelected(sticker.isItalic());

            // Each seek bar and its label get the same value so the number shown matches the bar
            // position, e.g. shadow size 5 sets the bar to 5 and the label to "5".
            shadowSeekBar.setProgress(sticker.getShadowSize());
            tvShadowSize.setText("" + sticker.getShadowSize());
            shadowDegreeSeekBar.setProgress(sticker.getShadowDegree());
            tvShadowDegreeSize.setText("" + sticker.getShadowDegree());
            wordSpacingSeekBar.setProgress(sticker.getWordSpacing());
            tvWordSpacingSize.setText("" + sticker.getWordSpacing());
            lineSpacingSeekBar.setProgress(sticker.getLineSpacing());
            tvLineSpacingSize.setText("" + sticker.getLineSpacing());

            // shadow controls are only usable while a shadow color is set
            boolean enable = sticker.getShadowColor() != 0;
            // Only the two shadow controls and their labels depend on the shadow color; word and
            // line spacing stay enabled either way.
            shadowSeekBar.setEnabled(enable);
            tvShadowSize.setEnabled(enable);
            shadowDegreeSeekBar.setEnabled(enable);
            tvShadowDegreeSize.setEnabled(enable);
        }
    }

    private void initView() {
        // Inflated with no parent; BasePager's attachToParent is what later places mContentView in
        // a container.
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_sticker_text_style_pager, null);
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

        // These enabled-state color lists let the two shadow labels change color when initData
        // enables or disables them.
        int white = 0xffffffff;
        int tintColor = 0xff888888;
        tvShadowSize.setTextColor(DrawableUtil.createEnabledStateColors(white, tintColor));
        tvShadowDegreeSize.setTextColor(DrawableUtil.createEnabledStateColors(white, tintColor));

        // Each listener snapshots the sticker before the drag and records one history entry after
        // it, so a whole drag undoes as a single step instead of one step per progress tick.
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Without history recording no snapshot is taken, so operation stays null and
                // onStopTrackingTouch records nothing.
                if (!addOperationStack) return;
                if (mStickerView.getCurrentTextSticker() != null) {
                    operation = new StickerOperation(mStickerView.getCurrentTextSticker());
                    operation.saveOldState();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // The shadow size change goes through refreshLayout before the view is
                    // redrawn, so the sticker's layout is rebuilt for the new size.
                    mStickerView.getCurrentTextSticker().setShadowSize(progress).refreshLayout();
                    mStickerView.invalidate();
                }
                tvShadowSize.setText("" + progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!addOperationStack) return;
                // Recording needs both a current sticker and a snapshot from touch start; if
                // either is missing the drag leaves no history entry.
                if (mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.saveNewState();
                    OperationHistory.getInstance().addOperation(operation);
                    // Clearing the shared field stops a later touch end from pushing the same
                    // operation a second time.
                    operation = null;
                }
            }
        });
        shadowDegreeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!addOperationStack) return;
                if (mStickerView.getCurrentTextSticker() != null) {
                    operation = new StickerOperation(mStickerView.getCurrentTextSticker());
                    operation.saveOldState();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // Unlike size and spacing, the shadow degree is applied without refreshLayout;
                    // only the view is invalidated.
                    mStickerView.getCurrentTextSticker().setShadowDegree(progress);
                    mStickerView.invalidate();
                }
                tvShadowDegreeSize.setText("" + progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!addOperationStack) return;
                if (mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.saveNewState();
                    OperationHistory.getInstance().addOperation(operation);
                    operation = null;
                }
            }
        });
        wordSpacingSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!addOperationStack) return;
                if (mStickerView.getCurrentTextSticker() != null) {
                    operation = new StickerOperation(mStickerView.getCurrentTextSticker());
                    operation.saveOldState();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // Word spacing changes layout, so refreshLayout runs before invalidate to
                    // apply the new spacing to the drawn text.
                    mStickerView.getCurrentTextSticker().setWordSpacing(progress).refreshLayout();
                    mStickerView.invalidate();
                }
                tvWordSpacingSize.setText("" + progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!addOperationStack) return;
                if (mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.saveNewState();
                    OperationHistory.getInstance().addOperation(operation);
                    operation = null;
                }
            }
        });
        lineSpacingSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!addOperationStack) return;
                if (mStickerView.getCurrentTextSticker() != null) {
                    operation = new StickerOperation(mStickerView.getCurrentTextSticker());
                    operation.saveOldState();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // Line spacing follows the same path as word spacing: set, refreshLayout, then
                    // redraw.
                    mStickerView.getCurrentTextSticker().setLineSpacing(progress).refreshLayout();
                    mStickerView.invalidate();
                }
                tvLineSpacingSize.setText("" + progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!addOperationStack) return;
                if (mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.saveNewState();
                    OperationHistory.getInstance().addOperation(operation);
                    operation = null;
                }
            }
        });

        // One selected-state tint list is shared by all eleven buttons, so the setSelected calls
        // in initData are what switch each icon between white and the primary color.
        ColorStateList tint = DrawableUtil.createSelectedStateColors(Color.WHITE, ContextCompat.getColor(mActivity, R.color.colorPrimary));
        ImageViewCompat.setImageTintList(mTextFormatDefault, tint);
        ImageViewCompat.setImageTintList(mTextFormatAA, tint);
        ImageViewCompat.setImageTintList(mTextFormatAa, tint);
        ImageViewCompat.setImageTintList(mTextFormataa, tint);

        ImageViewCompat.setImageTintList(mTextAlignmentLeft, tint);
        ImageViewCompat.setImageTintList(mTextAlignmentCenter, tint);
        ImageViewCompat.setImageTintList(mTextAlignmentRight, tint);

        ImageViewCompat.setImageTintList(mTextUnderline, tint);
        ImageViewCompat.setImageTintList(mTextStrikeThru, tint);
        ImageViewCompat.setImageTintList(mTextBold, tint);
        ImageViewCompat.setImageTintList(mTextItalic, tint);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        // Only delegates to BasePager; the view's placement is handled there.
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        // Only delegates to BasePager.
        super.detachFromParent();
    }

    @Override
    public void onClick(View v) {
        if (mStickerView.getCurrentTextSticker() == null) return;
        TextSticker sticker = mStickerView.getCurrentTextSticker();
        Runnable runnable;
        if (v.getId() == R.id.iv_text_format_default) {
            // Clicking the format or alignment already selected returns early, so no redraw
            // happens and no empty history entry is made.
            if (mTextFormatDefault.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(0).refreshLayout();

                }
            };

        } else if (v.getId() == R.id.iv_text_format_large_large) {
            if (mTextFormatAA.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(1).refreshLayout();
                }
            };

        } else if (v.getId() == R.id.iv_text_format_large_small) {
            if (mTextFormatAa.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(3).refreshLayout();
                }
            };

        } else if (v.getId() == R.id.iv_text_format_small_small) {
            if (mTextFormataa.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setTextFormat(2).refreshLayout();
                }
            };

        } else if (v.getId() == R.id.iv_text_alignment_left) {
            if (mTextAlignmentLeft.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL).refreshLayout();

                }
            };


        } else if (v.getId() == R.id.iv_text_alignment_center) {
            if (mTextAlignmentCenter.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_CENTER).refreshLayout();

                }
            };

        } else if (v.getId() == R.id.iv_text_alignment_right) {
            if (mTextAlignmentRight.isSelected()) return;
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE).refreshLayout();
                }
            };

        } else if (v.getId() == R.id.iv_text_underline) {
            // Decoration toggles have no early return: each click flips the sticker's current
            // flag, e.g. underline true becomes false, and initData then updates the button's
            // selected state.
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The flag is read inside run, so the flip uses the sticker's state at the
                    // time of the call and works the same in both branches of setOperation.
                    sticker.setUnderline(!sticker.isUnderline());
                }
            };

        } else if (v.getId() == R.id.iv_text_strike_thru) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setStrikeThru(!sticker.isStrikeThru());
                }
            };

        } else if (v.getId() == R.id.iv_text_bold) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setBold(!sticker.isBold());
                }
            };

        } else if (v.getId() == R.id.iv_text_italic) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    sticker.setItalic(!sticker.isItalic());
                }
            };

        } else {
            // Ids not handled above end here, before setOperation, so no history entry is created
            // for them.
            return;
        }
        // All branches meet here so history recording, redraw and control re-sync happen in one
        // place.
        setOperation(sticker, runnable);
    }

    @Override
    public void refreshData() {
        initData();
    }


    /**
     * In-flight snapshot shared by the four seek bar listeners and setOperation; it is non-null
     * only between saveOldState and the push to OperationHistory.
     */
    private StickerOperation operation;

    /**
     * Applies a sticker change, records it for undo when addOperationStack is set, and then
     * re-syncs the controls.
     */
    public void setOperation(TextSticker sticker, Runnable runnable) {
        if (!addOperationStack) {
            runnable.run();
            mStickerView.invalidate();
        } else {
            // record the state before and after the change so it can be undone
            operation = new StickerOperation(sticker);
            // The old snapshot must be taken before run, and the new one after run and invalidate,
            // or undo would restore the changed state instead of the original.
            operation.saveOldState();
            runnable.run();
            mStickerView.invalidate();
            operation.saveNewState();
            OperationHistory.getInstance().addOperation(operation);
            operation = null;
        }
        // Re-reading the sticker here is what moves the selection highlight, e.g. after a
        // left-alignment click the left button becomes selected and center and right are cleared.
        initData();
    }
}
