/*
 * Holds two sliders for the cutout view's magic pen: a size and an offset. The constructor
 * inflates the layout, wires the listeners, then loads the pen's current values into the sliders.
 * Updates made by the code only refresh the value labels. User drags also write into the pen and
 * redraw the cutout view.
 */
package com.prisario.photoeditor.ui.cutout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import photo.editor.background.eraser.R;

public class MagicMenu extends CutoutMenu2 {
    private View view;
    private final CutoutActivity activity;
    private final CutoutView cutoutView;
    private CustomSeekBar seekBarSize;
    private TextView tvSizeValue;
    private CustomSeekBar seekBarOffset;
    private TextView tvOffsetValue;

    public MagicMenu(CutoutActivity activity, CutoutView cutoutView) {
        this.activity = activity;
        this.cutoutView = cutoutView;
        view = LayoutInflater.from(activity).inflate(R.layout.layout_magic_menu, null);
        initView();
        initData();
    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void initData() {
        // Must follow initView, because the seek bar fields are assigned there.
        seekBarSize.setProgress(cutoutView.magicPen.getSize());
        seekBarOffset.setProgress(cutoutView.magicPen.getOffset());
    }

    @Override
    public void initView() {
        seekBarSize = view.findViewById(R.id.seekbar_size);
        tvSizeValue = view.findViewById(R.id.tv_size_value);
        seekBarSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size label is shifted by 30 from the raw progress: progress 0 shows "30" and
                // progress 20 shows "50". The pen's setSize still receives the unshifted progress,
                // so the shown number and the stored value differ by 30.
                tvSizeValue.setText(String.valueOf(progress + 30));
                // Progress set by the code, such as from initData, only updates the label and is
                // not written back to the pen.
                if (!fromUser) {
                    return;
                }
                cutoutView.magicPen.setSize(progress);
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
                // The offset label shows the raw progress with no shift.
                tvOffsetValue.setText(String.valueOf(progress));
                if (!fromUser) {
                    return;
                }
                cutoutView.magicPen.setOffset(progress);
                // Redraws the cutout view so the new offset applies at once.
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
    public void onHide() {

    }

    @Override
    public void onShow() {

    }
}
