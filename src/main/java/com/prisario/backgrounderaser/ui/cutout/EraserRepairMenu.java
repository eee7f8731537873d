/*
 * A bottom menu with two seek bars that tune the cutout view's pen: one edits either the eraser
 * size or the repair size, and the other edits the offset. The size label's text is the only
 * record of which size is being edited. Tapping the label opens a popup that offers the other
 * mode, and its callback rewrites the label and reloads the slider from the pen. Dragging a slider
 * writes to the pen and redraws the CutoutView. The constructor runs initView before initData,
 * because initData reads the views that initView looks up.
 */
package com.prisario.backgrounderaser.ui.cutout;

import android.view.View;
import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.popup.CutoutPenPopup;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class EraserRepairMenu extends BaseMenu implements View.OnClickListener {
    private final CutoutView cutoutView;
    private final CutoutActivity activity;
    private CutoutPenPopup cutoutPenPopup;
    private TextView tvSize;
    private TextView tvSizeValue;
    private CustomSeekBar seekBarSize;
    private TextView tvOffsetValue;
    private CustomSeekBar seekBarOffset;

    public EraserRepairMenu(CutoutActivity activity, CutoutView cutoutView) {
        super(activity);
        this.activity = activity;
        this.cutoutView = cutoutView;
        initView();
        initData();
    }

    @Override
    public int getHeight() {
        // Fixed height of 140dp, converted to pixels for the current screen density.
        return DisplayUtils.dp2px(mActivity, 140f);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.ERASER_REPAIR_MENU;
    }

    /**
     * Fills both sliders from the pen's current values. The size slider reads the eraser or the
     * repair size, depending on the label's text.
     */
    public void initData() {
        // The mode is found by comparing the label with the localized eraser string. Any other
        // text, including the repair string, counts as repair mode.
        if (tvSize.getText().equals(activity.getString(StringIds.ERASER_SIZE))) {
            seekBarSize.setProgress(cutoutView.eraserPen.getEraserSize());
        } else {
            seekBarSize.setProgress(cutoutView.eraserPen.getRepairSize());
        }
        seekBarOffset.setProgress(cutoutView.eraserPen.getOffset());
    }

    public void initView() {
        tvSize = view.findViewById(ViewIds.TV_SIZE);
        tvSize.setOnClickListener(this);
        seekBarSize = view.findViewById(ViewIds.SEEK_BAR_SIZE);
        tvSizeValue = view.findViewById(ViewIds.TV_SIZE_VALUE);
        seekBarSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size is shown starting at 1
                tvSizeValue.setText(String.valueOf(progress + 1));
                // The pen is changed only when the user drags, so setProgress calls that load
                // values from the pen do not write them back. For example, progress 9 shows "10"
                // but stores 9.
                if (fromUser) {
                    if (tvSize.getText().equals(activity.getString(StringIds.ERASER_SIZE))) {
                        cutoutView.eraserPen.setEraserSize(progress);
                    } else {
                        cutoutView.eraserPen.setRepairSize(progress);
                    }
                    // Redraws so the pen preview shows the new size straight away.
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

        seekBarOffset = view.findViewById(ViewIds.SEEK_BAR_OFFSET);
        tvOffsetValue = view.findViewById(ViewIds.TV_OFFSET_VALUE);
        seekBarOffset.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset is shown as the raw progress, unlike the size, which adds 1.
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
    public boolean isAnimation() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The popup is built once on the first tap and reused afterwards. Its listener captures
        // this menu's views.
        if (cutoutPenPopup == null) {
            cutoutPenPopup = new CutoutPenPopup(activity, new CutoutPenPopup.OnChangeListener() {
                @Override
                public void onChange(int type) {
                    // Type 1 switches to eraser mode and any other type to repair mode. The label
                    // is changed before the slider is reloaded, so later drags go to the matching
                    // pen size.
                    if (type == 1) {
                        tvSize.setText(activity.getString(StringIds.ERASER_SIZE));
                        seekBarSize.setProgress(cutoutView.eraserPen.getEraserSize());
                    } else {
                        tvSize.setText(activity.getString(StringIds.REPAIR_SIZE));
                        seekBarSize.setProgress(cutoutView.eraserPen.getRepairSize());
                    }
                }
            });
        }
        // The popup offers the type that is not currently shown
        if (tvSize.getText().equals(activity.getString(StringIds.ERASER_SIZE))) {
            cutoutPenPopup.setType(2);
        } else {
            cutoutPenPopup.setType(1);
        }
        // Tapping the label while the popup is open only updates its type and does not show it
        // again.
        if (!cutoutPenPopup.isShowing()) {
            cutoutPenPopup.show(v);
        }
    }
}
