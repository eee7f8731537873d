/*
 * Maps a 0–100 seek bar to a scale for the fit view, relative to the zoom level last reported by
 * the view. Construction registers this object as the view's zoom listener and starts from the
 * view's current scale. onZoom updates that base, and each seek bar move sets a new scale from it.
 * The number shown beside the bar is the progress minus 50.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import photo.editor.background.eraser.R;

public class FitPositionView implements SeekBarChangeListener, FitView.OnZoomListener {

    private PhotoEditorActivity activity;
    private FitView fitView;
    private View view;
    private CustomSeekBar seekBar;
    private TextView positionText;
    /**
     * Base that each seek bar position is multiplied against; it is replaced whenever the fit view
     * reports a zoom.
     */
    private float currentScale;

    public FitPositionView(PhotoEditorActivity activity, FitView fitView) {
        this.activity = activity;
        this.fitView = fitView;
        this.fitView.setOnZoomListener(this);

        view = this.activity.getLayoutInflater().inflate(R.layout.layout_fit_position, null);
        // Consumes every touch so touches on the panel do not reach views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        seekBar = view.findViewById(R.id.seekBar_position);
        seekBar.setOnSeekBarChangeListener(this);
        positionText = view.findViewById(R.id.tv_position_size);

        currentScale = fitView.getCurrentScale();
    }

    @Override
    public void onZoom(float scale) {
        currentScale = scale;
    }

    public void addTo(FrameLayout parent) {
        parent.addView(view);
    }

    public void bringToFront(FrameLayout parent) {
        parent.bringChildToFront(view);
    }

    public void showIn(FrameLayout parent) {
        bringToFront(parent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shows the progress centred on 0, so 0..100 reads as -50..50.
        positionText.setText(String.valueOf(progress - 50));
        float offset;
        // The upper half shrinks linearly and the lower half grows. With base s, progress 100
        // gives 0.5s, 50 gives s, 25 gives 1.5s and 0 gives 2s. Both formulas give s at 50, so
        // there is no jump at the midpoint.
        if (progress >= 50) {
            offset = (100 - progress + 50) / 100.0f * currentScale;
        } else {
            offset = (100 - progress) / 50.0f * currentScale;
        }
        fitView.setScale(offset);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
