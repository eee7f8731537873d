/*
 * Base of the shadow pages that have one bar. It inflates the given layout, finds the bar and its
 * label by id, and wires the bar to the current layer through the getValue and setValue pair that
 * each subclass supplies. A drag is bracketed by the shadow menu's onOperationStart and
 * onOperationEnd, and each progress step in between is written to the layer and redrawn.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.base.PagerItem;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import params.BitmapParams;

/**
 * A shadow page with one bar for one value of the current {@link BitmapParams}. Each drag of the
 * bar is one history step.
 */
abstract class ShadowSeekPagerItem extends PagerItem {

    private final CutoutEditView editView;
    private final CutoutShadowMenu shadowMenu;
    private CustomSeekBar seekBar;
    private TextView tvSize;

    ShadowSeekPagerItem(CutoutEditorActivity activity, CutoutEditView editView, CutoutShadowMenu menu,
                        int layoutId, int seekBarId, int sizeTextId) {
        super(activity);
        this.editView = editView;
        this.shadowMenu = menu;
        mContentView = activity.getLayoutInflater().inflate(layoutId, null);
        seekBar = mContentView.findViewById(seekBarId);
        tvSize = mContentView.findViewById(sizeTextId);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags on a bitmap layer write the value; progress set by refreshData
                // arrives with fromUser false and changes nothing.
                if (fromUser && editView.getCurrentParams() instanceof BitmapParams) {
                    setValue((BitmapParams) editView.getCurrentParams(), progress);
                    editView.invalidate();
                }
                // The label follows every progress change, programmatic ones included, so it
                // always shows the bar's value.
                tvSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                shadowMenu.onOperationStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                shadowMenu.onOperationEnd();
            }
        });
        // Called last, after the listener is set, so the label already shows the layer's value
        // when the page first appears.
        refreshData();
    }

    protected abstract int getValue(BitmapParams params);

    protected abstract void setValue(BitmapParams params, int value);

    @Override
    public void refreshData() {
        // When the current item is not a BitmapParams, the bar keeps its previous position.
        if (editView.getCurrentParams() instanceof BitmapParams) {
            seekBar.setProgress(getValue((BitmapParams) editView.getCurrentParams()));
        }
    }
}
