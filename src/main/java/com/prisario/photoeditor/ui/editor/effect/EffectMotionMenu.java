/*
 * Shows a full-screen motion editor that draws a motion effect over the fragment's current bitmap
 * together with its AI cutout bitmap. After layout, MotionView is resized to fit the container at
 * the bitmap's aspect ratio, and only then are its bitmaps set. Two seek bars pass their progress
 * straight to MotionView as the motion count and opacity, and echo it in labels. Confirm renders
 * the saved bitmap off the UI thread and hands it to the activity before closing.
 */
package com.prisario.photoeditor.ui.editor.effect;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.ui.base.BaseEffectMenu;
import com.prisario.photoeditor.view.editor.effect.MotionView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import theme.ThemeColors;
import executor.BackgroundExecutor;

import res.R;

/**
 * The seek-bar listeners and confirm all act on the MotionView, so they depend on initView having
 * bound it first.
 */
public class EffectMotionMenu extends BaseEffectMenu {
    public final EffectFragment fragment;

    public FrameLayout container;
    public MotionView motionView;
    public TextView countText;
    public CustomSeekBar countSeekBar;
    public TextView opacityText;
    public CustomSeekBar opacitySeekBar;

    public EffectMotionMenu(BaseActivity mActivity, EffectFragment fragment) {
        super(mActivity);
        this.fragment = fragment;
        initView();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_top_back) {
                mActivity.onBackPressed();
            } else if (id == R.id.iv_top_confirm) {
                // Marks the activity busy while createSaveBitmap runs on the background executor;
                // the result is delivered and the fragment cleared back on the UI thread.
                mActivity.processing(true);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = motionView.createSaveBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                ((PhotoEditorActivity) mActivity).onBitmapChanged(bitmap);
                                mActivity.clearFragment();
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * The raw progress value is used both as the label text and as the count given to MotionView,
     * with no scaling.
     */
    public final SeekBarChangeListener countListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            countText.setText(String.valueOf(progress));
            motionView.setMotionCount(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * As with the count, the opacity progress is passed unscaled, so its range is whatever the
     * seek bar is set up with.
     */
    public final SeekBarChangeListener opacityListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            opacityText.setText(String.valueOf(progress));
            motionView.setMotionOpacity(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public void initView() {
        view.findViewById(R.id.iv_top_back).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_top_confirm).setOnClickListener(clickListener);

        container = view.findViewById(R.id.fl_contain);
        motionView = view.findViewById(R.id.iv_motion);
        final Bitmap bitmap = fragment.getCurrentBitmap();
        // Posting waits for layout, because the container size is zero before that and the fit
        // below divides by its height.
        motionView.post(new Runnable() {
            @Override
            public void run() {
                // Fit the motion view into the container keeping the bitmap's aspect ratio
                float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                float containRatio = (float) container.getWidth() / container.getHeight();
                int width;
                int height;
                // A bitmap wider than the container fills the width, otherwise it fills the
                // height; for example, 2000 by 1000 (ratio 2.0) in a 1080 by 1500 container (ratio
                // 0.72) gives 1080 by 540, while 1000 by 2000 (ratio 0.5) gives 750 by 1500.
                if (ratio > containRatio) {
                    width = container.getWidth();
                    height = (int) (width / ratio + 0.5f);
                } else {
                    height = container.getHeight();
                    width = (int) (height * ratio + 0.5f);
                }
                // The cast assumes MotionView sits directly in a FrameLayout, and the new size is
                // applied before MotionView receives its bitmaps.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) motionView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                motionView.setLayoutParams(lp);
                motionView.setAiCutoutBitmap(fragment.getAiCutoutBitmap());
                motionView.setOriginalBitmap(bitmap);
            }
        });

        countSeekBar = view.findViewById(R.id.sb_motion_count);
        countText = view.findViewById(R.id.tv_motion_count_text);
        opacitySeekBar = view.findViewById(R.id.sb_motion_opacity);
        opacityText = view.findViewById(R.id.tv_motion_opacity_text);
        // The listeners are attached last, after the views they update have been found.
        countSeekBar.setOnSeekBarChangeListener(countListener);
        opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
    }

    @Override
    public int containerBgColor() {
        return ThemeColors.getBackgroundColor();
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_edit_motion;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public int getHeight() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getContainerViewId() {
        return R.id.fl_container_menu;
    }
}
