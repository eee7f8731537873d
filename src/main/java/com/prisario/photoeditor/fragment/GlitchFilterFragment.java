/*
 * Applies a glitch effect to the editor's current bitmap. The bitmap is shown in a GPUImageView
 * with a horizontal list of filters from ResourceUtils, where the filter at index 0 is the
 * starting one. A seek bar sets the strength of the selected GlitchFilter. Holding the compare
 * button shows the first filter while the button is held. OK captures the rendered image on a
 * background thread, hands it to the activity on the UI thread and closes the fragment.
 * currentFilter is shared by the adapter, the seek bar, the compare button and showSeekBarLayout.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.GPUImageView;
import com.prisario.photoeditor.view.editor.GestureViewBinder;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import java.util.List;

import executor.BackgroundExecutor;

import glitch.GlitchFilter;

import photo.editor.background.eraser.R;

import gpufilter.GpuFilter;

import decoration.SpaceItemDecoration;

public class GlitchFilterFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set by a cast in onAttach; onBindView relies on it, so the fragment must be attached to a
     * PhotoEditorActivity first.
     */
    private PhotoEditorActivity mActivity;
    private GPUImageView gpuImageView;
    private RecyclerView rvGlitch;
    private List<GpuFilter> gpuGlitchFilters;
    private GlitchAdapter glitchAdapter;
    /**
     * Holds the first filter in the list, which the compare button shows while it is held down.
     */
    private GpuFilter originalFilter;
    private Bitmap mCurrentBitmap;
    /**
     * Starts as the first filter and changes whenever the user selects an item in the list.
     */
    private GpuFilter currentFilter;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_glitch_filter;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consumes every touch on the root so that it does not pass through to the views
        // underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.btn_compare).setOnTouchListener(this);
        mCurrentBitmap = mActivity.getCurrentBitmap();
        gpuImageView = rootView.findViewById(R.id.gpuimage);
        FrameLayout gestureView = rootView.findViewById(R.id.gestureView);
        GestureViewBinder.bindGestures(gestureView, gpuImageView, true, true, false);
        int backgroundColor = mActivity.getResources().getColor(R.color.content_background_color);
        // Converts each 0 to 255 colour channel to the 0 to 1 range the GPU view takes, for
        // example 255 -> 1.0 and 128 -> about 0.502.
        gpuImageView.setBackgroundColor(
                Color.red(backgroundColor) / 255f,
                Color.green(backgroundColor) / 255f,
                Color.blue(backgroundColor) / 255f
        );
        // Multiplying by 1f forces float division, so a 1200x800 bitmap gives 1.5 rather than 1.
        gpuImageView.setRatio(mCurrentBitmap.getWidth() * 1f / mCurrentBitmap.getHeight());
        gpuImageView.setImage(mCurrentBitmap);
        gpuGlitchFilters = ResourceUtils.getGlitchFilters(mActivity);
        // The filter list must not be empty; get(0) throws on an empty list.
        originalFilter = gpuGlitchFilters.get(0);
        currentFilter = gpuGlitchFilters.get(0);
        int space = DisplayUtils.dipToPx(mActivity, 2f);
        rvGlitch = rootView.findViewById(R.id.rv_glitch);
        rvGlitch.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.OnGlitchSelectListener() {
            @Override
            public void onItemSelected(int position, GpuFilter gpuFilter) {
                currentFilter = gpuFilter;
                // Position 0 is never cast. Any other position is cast to GlitchFilter, and the
                // seek bar and label are set to that filter's own stored progress, so each filter
                // keeps its own strength.
                if (position != 0) {
                    GlitchFilter glitchFilter = (GlitchFilter) currentFilter;
                    glitchFilter.setProgress(glitchFilter.getProgress());
                    seekBarFilter.setProgress(glitchFilter.getProgress());
                    tvProgress.setText(String.valueOf(glitchFilter.getProgress()));
                }
                gpuImageView.setFilter(currentFilter);
                // Shows the seek bar only when the selected filter is a GlitchFilter.
                showSeekBarLayout(true);
            }

            @Override
            public GpuFilter getSelected() {
                return currentFilter;
            }
        });
        rvGlitch.setAdapter(glitchAdapter);
        layoutSeekBar = rootView.findViewById(R.id.layout_glitch_seekBar);
        // Relies on child order in the layout: child 0 is the seek bar and child 1 is the progress
        // label.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a GlitchFilter has a progress value; requestRender redraws the image with
                // the new strength.
                if (currentFilter instanceof GlitchFilter) {
                    ((GlitchFilter) currentFilter).setProgress(progress);
                    tvProgress.setText(String.valueOf(progress));
                    gpuImageView.requestRender();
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

    public void showSeekBarLayout(boolean levelShow) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the views around it
        // do not move.
        layoutSeekBar.setVisibility(levelShow && (currentFilter instanceof GlitchFilter) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            onBackPressed();
            return;
        }
        if (id == R.id.btn_ok) {
            // Marks the activity busy and hides the GPU view before capturing the rendered bitmap
            // off the UI thread.
            mActivity.processing(true);
            gpuImageView.setVisibility(View.GONE);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap resultBitmap = gpuImageView.getGPUImage().captureBitmap();
                    // The result goes back through runOnUiThread because clearing the busy state,
                    // handing over the bitmap and closing all touch the UI.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(resultBitmap);
                            // Closes only after the activity has received the new bitmap.
                            onBackPressed();
                        }
                    });
                }
            });
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_compare) {
            // Down shows the first filter and marks the button pressed. Up, cancel and outside
            // restore the selected filter. Any other action returns false without being consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    gpuImageView.setFilter(originalFilter);
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    gpuImageView.setFilter(currentFilter);
                    v.setPressed(false);
                    break;
                default:
                    return false;
            }
        }

        // Reached for handled actions on the compare button and for touches on any other view,
        // which are consumed.
        return true;
    }
}
