/*
 * A single-slider panel that sets the scale of the multi-fit content. Each progress change shows
 * the raw value as text, converts it to a scale factor, stores it in MultiFitConfigure and calls
 * activity.refreshScale. The class is its own seek bar listener. The host adds the panel with
 * attachTo and raises it with bringToFront.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import photo.editor.background.eraser.R;

public class MultiFitSizeView implements SeekBarChangeListener {
    private MultiFitActivity activity;
    private MultiFitConfigure multiFitView;
    private View contentView;
    private CustomSeekBar sizeSeekBar;
    private TextView sizeText;

    public MultiFitSizeView(MultiFitActivity activity, MultiFitConfigure multiFitView) {
        this.activity = activity;
        this.multiFitView = multiFitView;
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_multi_fit_size, null);
        // consume touches so they don't reach the views below
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        sizeText = (TextView) contentView.findViewById(R.id.tv_position_size);
        sizeSeekBar = (CustomSeekBar) contentView.findViewById(R.id.seekBar_size);
        // The class itself receives the slider callbacks, and onProgressChanged does all the work.
        sizeSeekBar.setOnSeekBarChangeListener(this);
    }

    public void attachTo(FrameLayout layout) {
        layout.addView(contentView);
    }

    public void bringToFront(FrameLayout layout) {
        layout.bringChildToFront(contentView);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        sizeText.setText(String.valueOf(progress));
        // maps progress 0..100 to a scale of 0.2..1.0
        float scale = (progress / 100f) * 0.8f + 0.2f;
        multiFitView.setScale(scale);
        activity.refreshScale();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
