/*
 * The constructor inflates the layout named by getLayoutId, then calls bindBars, which ties each
 * seek bar to a pen getter and setter through bindBar. MagicMenu reuses this flow by overriding
 * both methods. Both run inside the constructor, so an override must not rely on fields of its own
 * subclass, which are not yet set.
 */
package com.prisario.idphoto.ui.cutout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.prisario.idphoto.activity.CutoutActivity;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import photo.editor.background.eraser.R;

/**
 * Menu of the auto tool (a tap erases the connected area of like colour): the threshold and the
 * touch offset of the cutout view's auto pen.
 */
public class AutoMenu extends BaseMenu {
    protected final CutoutView cutoutView;
    protected final View view;

    /**
     * Fits the pens' int setters, passed as method references such as autoPen::setThreshold.
     */
    interface PenSetter {
        void set(int progress);
    }

    public AutoMenu(CutoutActivity activity, CutoutView cutoutView) {
        this.cutoutView = cutoutView;
        view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        bindBars();
    }

    int getLayoutId() {
        return R.layout.layout_auto_menu;
    }

    void bindBars() {
        // The threshold text counts from 1, so a progress of 0 shows as 1; the offset text shows
        // the progress as it is.
        bindBar(R.id.seekbar_threshold, R.id.tv_threshold_value, 1, cutoutView.autoPen.getThreshold(), cutoutView.autoPen::setThreshold);
        bindBar(R.id.seekbar_offset, R.id.tv_offset_value, 0, cutoutView.autoPen.getOffset(), cutoutView.autoPen::setOffset);
    }

    /** The value text shows the progress plus shownFrom; a drag hands the progress to the pen. */
    void bindBar(int barId, int valueId, int shownFrom, int progress, PenSetter setter) {
        CustomSeekBar bar = view.findViewById(barId);
        TextView tvValue = view.findViewById(valueId);
        bar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                tvValue.setText(String.valueOf(value + shownFrom));
                // Only drags reach the pen; invalidating the cutout view makes it redraw with the
                // new setting.
                if (fromUser) {
                    setter.set(value);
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
        // Set after the listener is attached, so any change report from this call fills the value
        // text; the pen already holds this value.
        bar.setProgress(progress);
    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
}
