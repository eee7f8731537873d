/*
 * Builds a panel that tunes the cutout view's pen: one seek bar edits either the eraser size or
 * the repair size, and a second edits the pen offset. The size label's text is the only record of
 * which mode is active. Tapping the label opens a CutoutPenPopup, which rewrites the label and
 * reloads the size bar. Changes the user drags are written to eraserPen, and the view is then
 * invalidated so it redraws.
 */
package com.prisario.idphoto.ui.cutout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.idphoto.activity.CutoutActivity;
import com.prisario.idphoto.popup.CutoutPenPopup;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import res.IdRes;
import res.LayoutRes;
import resource.StringRes;

public class EraserRepairMenu extends BaseMenu implements View.OnClickListener {

    private final CutoutView cutoutView;
    private final CutoutActivity activity;
    private View view;
    private TextView tvSize;
    private CustomSeekBar seekBarSize;
    private TextView tvSizeValue;
    private CustomSeekBar seekBarOffset;
    private TextView tvOffsetValue;
    private CutoutPenPopup cutoutPenPopup;

    public EraserRepairMenu(CutoutActivity activity, CutoutView cutoutView) {
        this.activity = activity;
        this.cutoutView = cutoutView;
        // Inflated with no parent; MenuContainer attaches the returned root view when this menu is
        // shown.
        view = LayoutInflater.from(activity).inflate(LayoutRes.h1, null);
        // initView must run first because initData reads tvSize and both seek bars, which would
        // still be null otherwise.
        initView();
        initData();
    }

    @Override
    public View getRootView() {
        return view;
    }

    public void initData() {
        // The mode is chosen by comparing the label text with the StringRes.Hd string, and any
        // other text selects the repair size.
        if (tvSize.getText().equals(activity.getString(StringRes.Hd))) {
            seekBarSize.setProgress(cutoutView.eraserPen.getEraserSize());
        } else {
            seekBarSize.setProgress(cutoutView.eraserPen.getRepairSize());
        }
        seekBarOffset.setProgress(cutoutView.eraserPen.getOffset());
    }

    public void initView() {
        tvSize = view.findViewById(IdRes.K7);
        tvSize.setOnClickListener(this);
        seekBarSize = view.findViewById(IdRes.U5);
        tvSizeValue = view.findViewById(IdRes.L7);
        seekBarSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows progress plus one, but the pen stores the raw progress: progress
                // 9 shows 10 and stores 9.
                tvSizeValue.setText(String.valueOf((progress + 1)));
                // Calls to setProgress from initData or the popup only refresh the label, so the
                // pen changes only when the user drags.
                if (fromUser) {
                    if (tvSize.getText().equals(activity.getString(StringRes.Hd))) {
                        cutoutView.eraserPen.setEraserSize(progress);
                    } else {
                        cutoutView.eraserPen.setRepairSize(progress);
                    }
                    cutoutView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarOffset = view.findViewById(IdRes.T5);
        tvOffsetValue = view.findViewById(IdRes.t7);
        seekBarOffset.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset is shown as is, without the plus-one used for size.
                tvOffsetValue.setText(String.valueOf(progress));
                if (fromUser) {
                    cutoutView.eraserPen.setOffset(progress);
                    cutoutView.invalidate();
                }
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
        // The popup is created once on the first tap and reused afterwards; its listener updates
        // this menu's label and size bar.
        if (cutoutPenPopup == null) {
            cutoutPenPopup = new CutoutPenPopup(activity, new CutoutPenPopup.TypeChangeListener() {
                @Override
                public void onTypeChanged(int type) {
                    // Type 1 sets the StringRes.Hd label and loads the eraser size, and any other
                    // type sets StringRes.Od and loads the repair size.
                    if (type == 1) {
                        tvSize.setText(activity.getString(StringRes.Hd));
                        seekBarSize.setProgress(cutoutView.eraserPen.getEraserSize());
                    } else {
                        tvSize.setText(activity.getString(StringRes.Od));
                        seekBarSize.setProgress(cutoutView.eraserPen.getRepairSize());
                    }
                }
            });
        }
        // The popup gets type 2 while the label shows StringRes.Hd and type 1 otherwise, the
        // reverse of the mapping in onTypeChanged.
        if (tvSize.getText().equals(activity.getString(StringRes.Hd))) {
            cutoutPenPopup.setType(2);
        } else {
            cutoutPenPopup.setType(1);
        }
        // Repeated taps while the popup is open do not show it again.
        if (!cutoutPenPopup.isShowing()) {
            cutoutPenPopup.show(v);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    /**
     * The show and hide hooks have nothing to do here; the pen values are only loaded at
     * construction and on a mode change.
     */
    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }
}
