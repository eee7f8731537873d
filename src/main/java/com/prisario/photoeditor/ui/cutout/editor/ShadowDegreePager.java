/*
 * Shows a seek bar that sets the opacity of the RestoreLayer or EraseLayer currently held by the
 * cutout edit view, with a label that echoes the value. initData copies the layer's opacity into
 * the bar when the pager is built and on every refreshData. Drags by the user write the progress
 * back into the layer and redraw the view.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.EraseLayer;
import com.prisario.photoeditor.view.cutout.editor.RestoreLayer;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import photo.editor.background.eraser.R;

public class ShadowDegreePager extends BasePager {

    private CutoutEditorActivity activity;

    private CustomSeekBar seekBarDegree;
    private TextView tvDegreeSize;

    private CutoutEditView editView;


    public ShadowDegreePager(CutoutEditorActivity activity, CutoutEditView editView) {
        super(activity);
        this.activity = activity;
        this.editView = editView;
        // initView has to come first, because initData uses seekBarDegree, which it creates.
        initView();
        initData();
    }

    private void initData() {

        // If the current params is neither layer type, the bar keeps whatever progress it already
        // had.
        if (editView.getCurrentParams() instanceof RestoreLayer) {
            seekBarDegree.setProgress(((RestoreLayer) editView.getCurrentParams()).getOpacity());
        } else if (editView.getCurrentParams() instanceof EraseLayer) {
            seekBarDegree.setProgress(((EraseLayer) editView.getCurrentParams()).getOpacity());
        }
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(
                R.layout.layout_cutout_shadow_degree_pager, null);
        seekBarDegree = mContentView.findViewById(R.id.seekBar_shadow_degree);
        seekBarDegree.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user reach the layer. Changes with fromUser false, such
                // as the setProgress calls in initData, update just the label, so reading the
                // opacity never writes it back.
                if (fromUser) {
                    if (editView.getCurrentParams() instanceof RestoreLayer) {
                        ((RestoreLayer) editView.getCurrentParams()).setOpacity(progress);
                        editView.invalidate();
                    } else if (editView.getCurrentParams() instanceof EraseLayer) {
                        ((EraseLayer) editView.getCurrentParams()).setOpacity(progress);
                        editView.invalidate();
                    }
                }
                // The label follows every progress change, whether the user made it or code did.
                tvDegreeSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener reads tvDegreeSize only when it is called, so this lookup must happen
        // before any progress change. Running initView before initData ensures that.
        tvDegreeSize = mContentView.findViewById(R.id.tv_shadow_degree_size);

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
        // Re-reads the opacity of whichever layer is current now, so the bar follows a change of
        // layer.
        initData();
    }


}
