/*
 * Holds the eraser pen's settings, with one slider that serves two purposes and one offset slider.
 * The text of the tvSize label doubles as the mode. When it equals the size string, the first
 * slider reads and writes the pen's size; otherwise it reads and writes its degree. Tapping the
 * label opens a popup that switches the mode. The popup's callback rewrites the label and reloads
 * the slider from the pen. User drags write into the eraser pen and redraw the cutout view, while
 * updates made by the code only refresh the labels.
 */
package com.prisario.photoeditor.ui.cutout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.popup.CutoutPenPopup;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import photo.editor.background.eraser.R;

public class EraserRepairMenu extends CutoutMenu2 implements View.OnClickListener {
    private final CutoutActivity activity;
    private final View view;
    private final CutoutView cutoutView;
    private TextView tvSize;
    private CustomSeekBar seekBarSize;
    private TextView tvSizeValue;
    private CustomSeekBar seekBarOffset;
    private TextView tvOffsetValue;
    private CutoutPenPopup cutoutPenPopup;

    public EraserRepairMenu(CutoutActivity activity, CutoutView cutoutView) {
        this.activity = activity;
        this.cutoutView = cutoutView;
        view = LayoutInflater.from(activity).inflate(R.layout.layout_eraser_and_repair_menu, null);
        initView();
        initData();
    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void initData() {
        // The mode is found by comparing the label's shown text with the size string, so the
        // label's starting text in the layout decides the first mode.
        if (tvSize.getText().equals(activity.getString(R.string.p_size))) {
            seekBarSize.setProgress(cutoutView.eraserPen.getSize());
        } else {
            seekBarSize.setProgress(cutoutView.eraserPen.getDegree());
        }
        seekBarOffset.setProgress(cutoutView.eraserPen.getOffset());
    }

    @Override
    public void initView() {
        tvSize = view.findViewById(R.id.tv_size);
        tvSize.setOnClickListener(this);
        seekBarSize = view.findViewById(R.id.seekbar_size);
        tvSizeValue = view.findViewById(R.id.tv_size_value);
        seekBarSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is shifted by one in both modes: progress 0 shows "1". The pen gets
                // the raw progress.
                tvSizeValue.setText(String.valueOf(progress + 1));
                if (!fromUser) {
                    return;
                }
                // The label is checked again on every user drag, so the value goes to whichever
                // property the label currently names.
                if (tvSize.getText().equals(activity.getString(R.string.p_size))) {
                    cutoutView.eraserPen.setSize(progress);
                } else {
                    cutoutView.eraserPen.setDegree(progress);
                }
                // Redraws so the changed size or degree takes effect on the canvas.
                cutoutView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBarOffset = view.findViewById(R.id.seekbar_offset);
        tvOffsetValue = view.findViewById(R.id.tv_offset_value);
        seekBarOffset.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvOffsetValue.setText(String.valueOf(progress));
                if (!fromUser) {
                    return;
                }
                cutoutView.eraserPen.setOffset(progress);
                cutoutView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The popup is built on the first tap and reused for later ones, so only one listener is
        // ever created.
        if (cutoutPenPopup == null) {
            cutoutPenPopup = new CutoutPenPopup(activity, new CutoutPenPopup.OnTypeChangeListener() {
                @Override
                public void onTypeChanged(int type) {
                    // Type 1 selects size mode; any other value selects degree mode. The label is
                    // rewritten before setProgress, so later drags are routed to the newly chosen
                    // property.
                    if (type == 1) {
                        tvSize.setText(activity.getString(R.string.p_size));
                        seekBarSize.setProgress(cutoutView.eraserPen.getSize());
                    } else {
                        tvSize.setText(activity.getString(R.string.p_text_shadow_degree));
                        seekBarSize.setProgress(cutoutView.eraserPen.getDegree());
                    }
                }
            });
        }
        // Passes 2 while the label shows the size string and 1 otherwise.
        cutoutPenPopup.setType(tvSize.getText().equals(activity.getString(R.string.p_size)) ? 2 : 1);
        // The popup is shown only if it is not already visible, so repeated taps do not open it
        // twice.
        if (!cutoutPenPopup.isShowing()) {
            cutoutPenPopup.show(v);
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }
}
