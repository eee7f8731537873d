package com.prisario.backgrounderaser.ui.cutout.editor;

import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.base.PagerItem;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import params.BitmapParams;
import photo.editor.background.eraser.R;

/**
 * Shadow opacity page. Each drag of the bar is one history step.
 */
public class DegreePagerItem extends PagerItem {

    private final CutoutEditView editView;
    private final CutoutShadowMenu shadowMenu;
    private CustomSeekBar seekBar;
    private TextView tvSize;

    public DegreePagerItem(CutoutEditorActivity activity, CutoutEditView editView, CutoutShadowMenu menu) {
        super(activity);
        this.editView = editView;
        this.shadowMenu = menu;
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_cutout_shadow_degree_pager, null);
        seekBar = mContentView.findViewById(R.id.seekBar_shadow_degree);
        tvSize = mContentView.findViewById(R.id.tv_shadow_degree_size);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && editView.getCurrentParams() instanceof BitmapParams) {
                    ((BitmapParams) editView.getCurrentParams()).setShadowDegree(progress);
                    editView.invalidate();
                }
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
        refreshData();
    }

    @Override
    public void refreshData() {
        if (editView.getCurrentParams() instanceof BitmapParams) {
            seekBar.setProgress(((BitmapParams) editView.getCurrentParams()).getShadowDegree());
        }
    }
}
