/*
 * Holds two sliders that tune the cutout view's auto pen: a threshold and an offset. The
 * constructor inflates the layout, wires the listeners in initView, then initData loads the pen's
 * current values into the sliders. Updates made by the code only refresh the value labels. Drags
 * by the user also write the new value into the pen and redraw the cutout view.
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

public class AutoMenu extends CutoutMenu2 {
    private View view;
    private final CutoutActivity activity;
    private final CutoutView cutoutView;
    private CustomSeekBar seekBarThreshold;
    private TextView tvThresholdValue;
    private CustomSeekBar seekBarOffset;
    private TextView tvOffsetValue;

    public AutoMenu(CutoutActivity activity, CutoutView cutoutView) {
        this.activity = activity;
        this.cutoutView = cutoutView;
        view = LayoutInflater.from(activity).inflate(R.layout.layout_auto_menu, null);
        initView();
        initData();
    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void initData() {
        // Needs initView to have run first, since the seek bar fields stay null until then.
        seekBarThreshold.setProgress(cutoutView.autoPen.getThreshold());
        seekBarOffset.setProgress(cutoutView.autoPen.getOffset());
    }

    @Override
    public void initView() {
        seekBarThreshold = view.findViewById(R.id.seekbar_threshold);
        tvThresholdValue = view.findViewById(R.id.tv_threshold_value);
        seekBarThreshold.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is shifted by one from the raw progress: progress 0 shows "1" and
                // progress 49 shows "50". The pen receives the unshifted progress.
                tvThresholdValue.setText(String.valueOf(progress + 1));
                // Updates made by the code, such as those from initData, stop here, so loading the
                // pen's value never writes it back.
                if (!fromUser) {
                    return;
                }
                cutoutView.autoPen.setThreshold(progress);
                // Redraws the cutout view so the new threshold shows at once.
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
                // Unlike the threshold label, the offset label shows the raw progress with no
                // shift.
                tvOffsetValue.setText(String.valueOf(progress));
                if (!fromUser) {
                    return;
                }
                cutoutView.autoPen.setOffset(progress);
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


    /**
     * Showing or hiding this panel changes nothing, so the pen keeps its settings between visits.
     */
    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }
}
