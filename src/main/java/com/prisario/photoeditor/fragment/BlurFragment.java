/*
 * Runs the blur editing screen: the activity's current bitmap is shown in a GPUImageView with one
 * of three blur filters (round, linear, mosaic), and the user tunes it by dragging, pinching and
 * moving a seek bar. Touch events go through a scroll detector and a scale detector that shift or
 * resize the active filter's region, and each change triggers requestRender plus a refresh of
 * BlurRegionView, an overlay that outlines the region while a finger is down. Each filter keeps
 * its own progress, so switching filters restores its slider value. OK renders the filtered bitmap
 * on a background executor and hands it back to the activity on the UI thread.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.BlurRegionView;
import com.prisario.photoeditor.view.GPUImageView;
import com.prisario.photoeditor.view.gesture.ScaleGestureDetector;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import java.util.ArrayList;

import photo.editor.background.eraser.R;

import executor.BackgroundExecutor;

import filter.BaseBlurFilter;
import filter.LinearBlurFilter;
import filter.MosaicBlurFilter;
import filter.RoundBlurFilter;

public class BlurFragment extends BaseFragment
        implements View.OnTouchListener, View.OnClickListener, SeekBarChangeListener,
        ScaleGestureDetector.OnScaleGestureListener {
    private PhotoEditorActivity mActivity;
    private GPUImageView mGpuImage;
    private Bitmap mCurrentBitmap;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    private LinearLayout mSelectedView;
    private CustomSeekBar mBlurSeekBar;
    private TextView mBlurValueTxt;
    private int themeColor;
    private BaseBlurFilter mCurrentFilter;
    private ArrayList<BaseBlurFilter> baseBlurFilters;
    private BlurRegionView blurRegionView;
    private FrameLayout layoutParent;

    /**
     * Tints the icon (child 0) and label (child 1) with the theme color when selected and white
     * otherwise, so each tool button layout must keep that child order.
     */
    private void setSelectedView(LinearLayout selectedView, boolean selected) {
        AppCompatImageView blurImage = (AppCompatImageView) selectedView.getChildAt(0);
        blurImage.setColorFilter(selected ? themeColor : Color.WHITE);
        TextView blurText = (TextView) selectedView.getChildAt(1);
        blurText.setTextColor(selected ? themeColor : Color.WHITE);
        selectedView.setSelected(selected);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_blur;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity; any other context makes this cast throw.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        mCurrentBitmap = mActivity.getCurrentBitmap();
        themeColor = mActivity.getResources().getColor(R.color.colorPrimary);
        layoutParent = view.findViewById(R.id.layout_parent);
        blurRegionView = view.findViewById(R.id.blurRegionView);
        // Deferred with post so layoutParent has been measured and its width and height are
        // nonzero when read.
        blurRegionView.post(new Runnable() {
            @Override
            public void run() {
                float previewViewRatio = layoutParent.getWidth() / (float) layoutParent.getHeight();
                float bitmapRatio = mCurrentBitmap.getWidth() / (float) mCurrentBitmap.getHeight();
                int viewWidth;
                int viewHeight;
                // Sizes the overlay to the bitmap's aspect ratio fitted inside the parent.
                // Example: a 1080x1920 parent (ratio 0.5625) and a 4000x3000 bitmap (ratio 1.333)
                // take the first branch, giving width 1080 and height (int)(1080 / 1.333 + 0.5) =
                // 810.
                if (bitmapRatio > previewViewRatio) {
                    viewWidth = layoutParent.getWidth();
                    viewHeight = (int) (layoutParent.getWidth() / bitmapRatio + 0.5f);
                } else {
                    viewHeight = layoutParent.getHeight();
                    viewWidth = (int) (layoutParent.getHeight() * bitmapRatio + 0.5f);
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) blurRegionView.getLayoutParams();
                params.width = viewWidth;
                params.height = viewHeight;
                blurRegionView.setLayoutParams(params);
            }
        });

        // Type 0 is the overlay shape used for the round and mosaic filters; the linear filter
        // uses type 1 (see onClick).
        blurRegionView.setType(0);
        mGpuImage = view.findViewById(R.id.gpuimage);
        int backgroundColor = mActivity.getResources().getColor(R.color.content_background_color);
        mGpuImage.setBackgroundColor(
        					Color.red(backgroundColor) / 255f,
        					Color.green(backgroundColor) / 255f,
        					Color.blue(backgroundColor) / 255f);
        mGpuImage.setRatio(mCurrentBitmap.getWidth() / (float) mCurrentBitmap.getHeight());
        mGpuImage.setImage(mCurrentBitmap);
        // The list order matters: onClick picks filters by index 0 round, 1 linear, 2 mosaic.
        baseBlurFilters = new ArrayList<BaseBlurFilter>();
        baseBlurFilters.add(new RoundBlurFilter(mActivity));
        baseBlurFilters.add(new LinearBlurFilter(mActivity));
        baseBlurFilters.add(new MosaicBlurFilter(mActivity));
        mCurrentFilter = baseBlurFilters.get(0);
        mGpuImage.setFilter(mCurrentFilter);
        mGpuImage.setOnTouchListener(this);
        gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                synchronized (this) {
                    // Only single-finger drags move the region, so a two-finger pinch doesn't also
                    // pan it.
                    if (e1.getPointerCount() == 1 && e2.getPointerCount() == 1) {
                        mCurrentFilter.scroll(distanceX, distanceY);
                        mGpuImage.requestRender();
                        setBlurRegionViewParams();
                    }
                    return true;
                }
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(mActivity, this);
        scaleGestureDetector.setSlop(5);
        scaleGestureDetector.setSpanThreshold(5);
        mBlurSeekBar = view.findViewById(R.id.blur_seek_bar);
        // Starts at 50 to match the text below and the reset target.
        mBlurSeekBar.setProgress(50);
        mBlurSeekBar.setOnSeekBarChangeListener(this);
        mBlurValueTxt = view.findViewById(R.id.blur_value_txt);
        mBlurValueTxt.setText("50");
        LinearLayout blurRoundLinearLayout = view.findViewById(R.id.blur_round);
        ViewUtils.setIconNameAndClick(blurRoundLinearLayout, R.drawable.vector_blur_round, R.string.p_blur_round, this);
        mSelectedView = blurRoundLinearLayout;
        LinearLayout blurLinearLinearLayout = view.findViewById(R.id.blur_linear);
        ViewUtils.setIconNameAndClick(blurLinearLinearLayout, R.drawable.vector_blur_linear, R.string.p_blur_linear, this);
        LinearLayout blurMosaicLinearLayout = view.findViewById(R.id.blur_mosaic);
        ViewUtils.setIconNameAndClick(blurMosaicLinearLayout, R.drawable.vector_blur_mosaic, R.string.p_mosaic, this);
        setSelectedView(blurRoundLinearLayout, true);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        view.findViewById(R.id.btn_reset).setOnClickListener(this);
    }

    /**
     * When change is false the same filter was tapped again, so only the selection highlight is
     * redrawn and the filter and its slider value stay as they are.
     */
    public void onBlurBtnClick(boolean change, int index, View view) {
        if (change) {
            mCurrentFilter = baseBlurFilters.get(index);
            mGpuImage.setFilter(mCurrentFilter);
            mBlurSeekBar.setProgress(mCurrentFilter.getProgress());
            mBlurValueTxt.setText(mCurrentFilter.getProgress() + "");
        }
        setSelectedView(mSelectedView, false);
        mSelectedView = (LinearLayout) view;
        setSelectedView(mSelectedView, true);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.blur_round) {
            onBlurBtnClick(!(mCurrentFilter instanceof RoundBlurFilter), 0, v);
            blurRegionView.setType(0);
        } else if (resId == R.id.blur_linear) {
            onBlurBtnClick(!(mCurrentFilter instanceof LinearBlurFilter), 1, v);
            blurRegionView.setType(1);
        } else if (resId == R.id.blur_mosaic) {
            onBlurBtnClick(!(mCurrentFilter instanceof MosaicBlurFilter), 2, v);
            blurRegionView.setType(0);
        } else if (resId == R.id.cancel_btn) {
            onBackPressed();
        } else if (resId == R.id.ok_btn) {
            // The preview is hidden while the filtered bitmap is rendered off the UI thread; the
            // result is then passed to the activity and the fragment closes on the UI thread.
            mActivity.processing(true);
            mGpuImage.setVisibility(View.GONE);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = mGpuImage.getGPUImage().getBitmapWithFilterApplied();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(bitmap);
                            onBackPressed();
                        }
                    });
                }
            });
        } else if (resId == R.id.btn_reset) {
            // Skips the reset when the label already reads 50, which is the value every reset
            // writes.
            if ("50".contentEquals(mBlurValueTxt.getText())) return;
            mBlurSeekBar.setProgress(50);
            mBlurValueTxt.setText("50");
            mCurrentFilter.setProgress(50);
            // Mosaic intensity uses the same formula as onProgressChanged: (50 + 1) / 5000 =
            // 0.0102; the other filters take the progress value itself.
            mCurrentFilter.setIntensity((mCurrentFilter instanceof MosaicBlurFilter) ? 0.0102f : 50);
            mGpuImage.requestRender();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int procMain, boolean fromUser) {
        // Only user drags are handled; the programmatic setProgress calls in reset and filter
        // switching don't reach this logic.
        if (fromUser) {
            synchronized (this) {
                mBlurValueTxt.setText(procMain + "");
                if (mCurrentFilter instanceof MosaicBlurFilter) {
                    // Mosaic maps progress p to (p + 1) / 5000, so 0 gives 0.0002 and 100 gives
                    // 0.0202; the other filters get p unchanged.
                    mCurrentFilter.setIntensity((procMain + 1) / 5000.0f);
                } else {
                    mCurrentFilter.setIntensity(procMain);
                }
                mCurrentFilter.setProgress(procMain);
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

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        synchronized (this) {
            // Passes the change relative to 1, so a pinch factor of 1.1 becomes 0.1 and 0.9
            // becomes -0.1.
            mCurrentFilter.setScale(detector.getScaleFactor() - 1.0f);
            mGpuImage.requestRender();
            setBlurRegionViewParams();
            return true;
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * Registered on both the root view and the GPU image: any press shows the region overlay and
     * release or cancel hides it, while drags and pinches only reach the filter when they start on
     * the GPU image.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setBlurRegionViewParams();
                blurRegionView.show();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                blurRegionView.hide();
                break;
        }
        if (v.getId() == R.id.gpuimage) {
            gestureDetector.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);
        }
        // Always consumes the event so the same view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Copies the active filter's center and radius into the overlay so the outline matches what is
     * rendered.
     */
    public void setBlurRegionViewParams() {
        blurRegionView.setParams(mCurrentFilter.getCenterX(), mCurrentFilter.getCenterY(), mCurrentFilter.getRadius());
    }
}
