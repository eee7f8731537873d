/*
 * Shows a bundled sample image through GPUImageView with an ArtBlurFilter and lets a seek bar tune
 * the filter live. onBindView decodes the drawable, sizes the GPU view to its aspect ratio,
 * installs the filter and seeds the seek bar and label from the filter's progress. Each user drag
 * updates the label and the filter, then asks the view to render again. OK hides the preview and,
 * on the shared background executor, saves a small JPEG of the filtered result into the editor
 * cache directory; Cancel goes back.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import filter.ArtBlurFilter;
import glitch.GlitchFilter;

import executor.BackgroundExecutor;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import util.BitmapUtil;
import com.prisario.photoeditor.utils.ImageFileSaver;
import com.prisario.photoeditor.utils.StoragePaths;
import com.prisario.photoeditor.view.GPUImageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import java.io.File;

import photo.editor.background.eraser.R;

public class TestFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, SeekBarChangeListener {
    private PhotoEditorActivity mActivity;
    private GlitchFilter mCurrentFilter;
    private Bitmap mCurrentBitmap;
    private FrameLayout layoutParent;
    private GPUImageView mGpuImage;
    private CustomSeekBar mBlurSeekBar;
    private int themeColor;
    private TextView mBlurValueTxt;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity; any other host makes this cast throw
        // ClassCastException, and onBindView depends on mActivity for its resources.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void onBindView(final View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        mCurrentBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_thumb_glitch_rgb);
        themeColor = mActivity.getResources().getColor(R.color.colorPrimary);

        layoutParent = (FrameLayout) view.findViewById(R.id.layout_parent);
        mGpuImage = (GPUImageView) view.findViewById(R.id.gpuimage);
        int colorValue = mActivity.getResources().getColor(R.color.content_background_color);
        // GPUImageView takes the clear colour as floats from 0 to 1, so each 0–255 channel of the
        // resource colour is divided by 255; a red channel of 51 becomes 0.2.
        mGpuImage.setBackgroundColor(Color.red(colorValue) / 255f, Color.green(colorValue) / 255f, Color.blue(colorValue) / 255f);
        // Width over height of the decoded bitmap, e.g. 600 by 400 gives 1.5, so the view keeps
        // the image's shape.
        mGpuImage.setRatio((float) mCurrentBitmap.getWidth() / mCurrentBitmap.getHeight());
        mGpuImage.setImage(mCurrentBitmap);
        mCurrentFilter = new ArtBlurFilter(mActivity, R.drawable.filter_thumb_art);
        mGpuImage.setFilter(mCurrentFilter);
        mGpuImage.setOnTouchListener(this);

        mBlurSeekBar = (CustomSeekBar) view.findViewById(R.id.blur_seek_bar);
        // Seek bar and label start from the filter's own progress so the UI matches what is
        // rendered before any drag.
        mBlurSeekBar.setProgress(mCurrentFilter.getProgress());
        mBlurSeekBar.setOnSeekBarChangeListener(this);

        mBlurValueTxt = (TextView) view.findViewById(R.id.blur_value_txt);
        mBlurValueTxt.setText("" + mCurrentFilter.getProgress());

        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        view.findViewById(R.id.btn_reset).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root and on the GPU view, so the events are
        // not handled by views below this fragment.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            onBackPressed();
        } else if (id == R.id.ok_btn) {
            mGpuImage.setVisibility(View.GONE);
            // Save a thumbnail of the filtered image in the background
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread: reads the filtered bitmap back from the GPU view,
                    // scales it to 150 by 150 and writes it as JPEG under the fixed name
                    // filter_thumb_glitch_12.jpg.
                    ImageFileSaver.saveBitmap(BitmapUtil.scaleBitmap(mGpuImage.getGPUImage().getFilteredBitmap(), 150, 150), new File(StoragePaths.getEditorCacheDir(),
                                    "filter_thumb_" + "glitch_" + 12 + ".jpg"),
                            Bitmap.CompressFormat.JPEG, false);
                }
            });
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes not made by the user are ignored, so only drags update the label, the filter and
        // the render.
        if (fromUser) {
            synchronized (this) {
                mBlurValueTxt.setText("" + progress);
                mCurrentFilter.setProgress(progress);
                mGpuImage.requestRender();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
