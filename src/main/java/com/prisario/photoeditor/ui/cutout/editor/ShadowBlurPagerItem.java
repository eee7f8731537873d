/*
 * Shows one seek bar bound to the blur level of the editor's current layer and writes user changes
 * back to it. The layer is fetched on every event and tested as a RestoreLayer first, then as an
 * EraseLayer; any other layer type gets no reads or writes. initView must run before initData, and
 * refreshData re-reads the level from whichever layer is current when it is called.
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

/**
 * Pager page with one seek bar for the shadow blur of the current layer. It only has an effect
 * when that layer is a RestoreLayer or an EraseLayer.
 */
// The layers call the shadow blur their blurLevel.
public class ShadowBlurPagerItem extends BasePager {

    private CutoutEditorActivity activity;
    private CutoutEditView cutoutEditView;

    private CustomSeekBar shadowBlurSeekBar;
    private TextView tvShadowBlurSize;


    public ShadowBlurPagerItem(CutoutEditorActivity context, CutoutEditView cutoutEditView) {
        super(context);
        // The activity is kept so initView can use its layout inflater.
        this.activity = context;
        this.cutoutEditView = cutoutEditView;
        initView();
        initData();
    }

    /**
     * For a layer of neither type the bar keeps its last progress. This method sets no text
     * itself; the label changes only through the seek bar listener.
     */
    private void initData() {
        if (cutoutEditView.getCurrentParams() instanceof RestoreLayer) {
            shadowBlurSeekBar.setProgress(((RestoreLayer)cutoutEditView.getCurrentParams()).getBlurLevel());
        } else if (cutoutEditView.getCurrentParams() instanceof EraseLayer) {
            shadowBlurSeekBar.setProgress(((EraseLayer)cutoutEditView.getCurrentParams()).getBlurLevel());
        }
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_cutout_shadow_blur_pager, null);

        shadowBlurSeekBar = mContentView.findViewById(R.id.seekBar_shadow_blur);
        shadowBlurSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes reported as coming from the user are written to the layer, while
                // every change, from any source, updates the label.
                if (fromUser) {
                    if (cutoutEditView.getCurrentParams() instanceof RestoreLayer) {
                        ((RestoreLayer) cutoutEditView.getCurrentParams()).setBlurLevel(progress);
                        cutoutEditView.invalidate();
                    } else if (cutoutEditView.getCurrentParams() instanceof EraseLayer) {
                        ((EraseLayer) cutoutEditView.getCurrentParams()).setBlurLevel(progress);
                        cutoutEditView.invalidate();
                    }
                }
                tvShadowBlurSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The label is looked up after the listener is registered; the listener reads this field
        // only when it is called.
        tvShadowBlurSize = mContentView.findViewById(R.id.tv_shadow_blur_size);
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
        initData();
    }
}
