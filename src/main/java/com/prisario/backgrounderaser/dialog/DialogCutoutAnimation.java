/*
 * Shows the source bitmap scaled to fit the dialog, runs image segmentation on a background
 * executor and displays the result. The result is saved as a PNG in a cache folder and handed to a
 * CutoutListener after a short pause. Layout sizing waits until the frame has been measured, and
 * only then is the task submitted. All cancel paths (the cancel button, any dismissal, the
 * caller's token) share one CancelToken. The task and its UI callbacks check that token before
 * delivering anything. If segmentation returns nothing or a small file, the original bitmap is
 * shown and onFailure is reported instead of onResult.
 */
package com.prisario.backgrounderaser.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.coocent.media.grapher.ImageSegment;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.view.AlphaFrameLayout;
import com.lb.library.CancelToken;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.DeviceUtils;

import drawable.LoadingDrawable;

import executor.SegmentExecutor;

import util.BitmapUtil;

import res.LayoutIds;
import res.ViewIds;

import storage.CacheDirUtil;

import java.io.File;
import java.util.Objects;

public class DialogCutoutAnimation extends BaseDialog implements View.OnClickListener {
    /**
     * The task wraps the token supplied by the caller, so the caller, the cancel button and the
     * dismiss listener all cancel the same work.
     */
    private final AiCutoutTask aiCutoutTask;
    private AlphaFrameLayout alphaFrameLayout;
    private LottieAnimationView loadingAnimationView;
    private LoadingDrawable loadingDrawable;
    ImageView ivCutoutDisplay;
    /**
     * This bitmap is displayed and kept as the fallback. Segmentation runs on a copy, so it is
     * never altered here.
     */
    final Bitmap originalBitmap;
    CutoutListener listener;

    public DialogCutoutAnimation(CancelToken cancelToken, Bitmap bitmap) {
        this.originalBitmap = bitmap;
        this.aiCutoutTask = new AiCutoutTask(cancelToken);
    }

    @Override
    public Drawable createBackgroundDrawable() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.cutout_cancel) {
            // The token is cancelled first so that a task still segmenting skips saving and
            // posting its result. A pending DismissRunnable also becomes a no-op.
            this.aiCutoutTask.cancel();
            showLoadingView(false);
            processing(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View installView = View.inflate(getContext(), LayoutIds.dialog_cutout_animation, null);
        this.loadingAnimationView = installView.findViewById(ViewIds.loading_animation);
        this.loadingDrawable = new LoadingDrawable();
        installView.findViewById(ViewIds.loading_background).setBackground(this.loadingDrawable);
        this.alphaFrameLayout = installView.findViewById(ViewIds.alpha_frame_layout);
        this.ivCutoutDisplay = installView.findViewById(ViewIds.iv_cutout_display);
        installView.findViewById(ViewIds.cutout_cancel).setOnClickListener(this);
        // Every dismissal cancels the token, including the automatic one after success. On that
        // path the listener has already been called, so the cancel only stops further work.
        setOnDismissListener(dialog -> {
            aiCutoutTask.cancel();
        });
        // Posting defers this until the frame has been laid out, so getWidth() and getHeight()
        // return measured sizes rather than 0.
        alphaFrameLayout.post(() -> {
            float imageWidth = (float) originalBitmap.getWidth();
            float imageHeight = (float) originalBitmap.getHeight();
            float imgAspectRatio = imageWidth / imageHeight;
            float h = (float) alphaFrameLayout.getWidth() / (float) alphaFrameLayout.getHeight();
            ViewGroup.LayoutParams layoutParams = ivCutoutDisplay.getLayoutParams();
            int padding = DisplayUtils.dip2px(layoutInflater.getContext(), 16.0f);
            // The image is fitted to whichever side is tighter. For a 4000x3000 image (ratio
            // 1.333) in a 1000x1500 frame (ratio 0.667), with padding 48 px at density 3, the
            // width fits: width = 1000 - 96 = 904 and height = 904 / 1.333, which gives 678.
            if (imgAspectRatio > h) {
                // 宽高比小于图片宽高比，说明按照图片宽度对齐
                int i = alphaFrameLayout.getWidth() - (padding * 2);
                layoutParams.width = i;
                layoutParams.height = (int) ((float) i / imgAspectRatio);
            } else {
                // 宽高比大于图片宽高比，说明按照图片高度对齐
                int i = alphaFrameLayout.getHeight() - (padding * 2);
                layoutParams.height = i;
                layoutParams.width = (int) (imgAspectRatio * i);
            }
            ivCutoutDisplay.setLayoutParams(layoutParams);
            ivCutoutDisplay.setImageBitmap(originalBitmap);
            // The loading animation starts before the task is queued, so it is visible for the
            // whole segmentation.
            showLoadingView(true);
            SegmentExecutor.getExecutor().execute(aiCutoutTask);
        });
        return installView;
    }

    public class AiCutoutTask implements Runnable {
        public final String tag = "AiCutoutTask";
        public final CancelToken worker;

        public AiCutoutTask(CancelToken cancelToken) {
            this.worker = cancelToken;
        }

        public void cancel() {
            this.worker.cancel();
        }

        @Override
        public void run() {
            // The token may already be cancelled when the executor reaches this task, for example
            // if the dialog closed while it waited in the queue.
            if (this.worker.isCancelled()) {
                return;
            }
            boolean useOriginal = false;
            // A timestamp makes each temp file name distinct, so runs do not overwrite each
            // other's output.
            String fileName = "ai_cutout_" + System.currentTimeMillis() + ".tmp";
            String tempPath = CacheDirUtil.getDir("Cutout_Edit").concat(File.separator).concat(fileName);
            ImageSegment imageSegment = new ImageSegment();
            imageSegment.init();
            // Bitmap.copy returns a new mutable ARGB_8888 bitmap, so the segmenter never touches
            // originalBitmap. The segmenter is released straight after this one call.
            Bitmap segment = imageSegment.segment(originalBitmap.copy(Bitmap.Config.ARGB_8888, true));
            imageSegment.release();
            // If the token was cancelled while segmenting, nothing is saved and nothing is posted
            // to the UI.
            if (!this.worker.isCancelled()) {
                BitmapUtil.saveBitmap(
                        segment,
                        tempPath,
                        Bitmap.CompressFormat.PNG,
                        false
                );

                File outfile = new File(tempPath);
                // The run counts as a failure when segmentation returned null or the saved PNG is
                // under 100000 bytes. In that case the original bitmap is shown and onFailure is
                // reported.
                if ((segment == null || outfile.length() < 100000)) {
                    useOriginal = true;
                }
                // 检测文件，取回转图
                ((BaseActivity) DialogCutoutAnimation.this.mActivity).runOnUiThread(new ResultRunnable(useOriginal, segment, tempPath));
            }
        }

        @Override
        public boolean equals(Object obj) {
            // Because tag is the same constant in every instance, any two AiCutoutTask objects
            // compare equal. hashCode below likewise returns one value for all of them.
            if (this != obj) {
                if (obj != null && getClass() == obj.getClass()) {
                    AiCutoutTask task = (AiCutoutTask) obj;
                    return "AiCutoutTask".equals(this.tag);
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return Objects.hash("AiCutoutTask");
        }

        private class ResultRunnable implements Runnable {
            public final boolean useOriginal;

            final Bitmap result;

            final String path;

            ResultRunnable(boolean useOriginal, Bitmap bitmap, String tempPath) {
                this.useOriginal = useOriginal;
                this.result = bitmap;
                this.path = tempPath;
            }

            @Override
            public void run() {
                Bitmap finalBitmap = useOriginal ? originalBitmap : result;
                ivCutoutDisplay.setImageBitmap(finalBitmap);
                showLoadingView(false);
                // The loading drawable runs while the result stays on screen during the one-second
                // delay.
                processing(true);
                // The listener and the dismiss are delayed 1000 ms so the user sees the result
                // first.
                MainHandler.getInstance().postDelayed(new DismissRunnable(), 1000);
            }

            private class DismissRunnable implements Runnable {
                private DismissRunnable() {
                }

                @Override
                public void run() {
                    // A cancel during the delay skips both the callback and this dismiss. The
                    // cancel button has already dismissed the dialog itself.
                    if (!AiCutoutTask.this.worker.isCancelled()) {
                        if (listener != null) {
                            if (useOriginal) {
                                listener.onFailure();
                            } else {
                                listener.onResult(result, path);
                            }
                        }
                        processing(false);
                        dismissAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * Start and stop are called only when the drawable's running state differs from z, so repeated
     * calls do nothing. Before onCreateView the drawable is null and the call is ignored.
     */
    public void processing(boolean z) {
        if (this.loadingDrawable != null) {
            if (z && !this.loadingDrawable.isRunning()) {
                this.loadingDrawable.start();
            } else if (!z && this.loadingDrawable.isRunning()) {
                this.loadingDrawable.stop();
            }
        }
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.resetWindowLayoutParams(layoutParams);
        // The width is the screen width minus 16 dp on each side: a 1080 px screen at density 3
        // gives 1080 - 96 = 984. The height of -1 is MATCH_PARENT.
        layoutParams.width = DeviceUtils.getScreenWidth(mActivity) - (DisplayUtils.dip2px(mActivity, 16) * 2);
        layoutParams.height = -1;
    }

    public void setListener(CutoutListener cutoutListener) {
        this.listener = cutoutListener;
    }

    public void showLoadingView(boolean z) {
        // Before onCreateView the view is null and both show and hide are ignored.
        if (this.loadingAnimationView != null) {
            if (z) {
                this.loadingAnimationView.playAnimation();
                this.loadingAnimationView.setVisibility(View.VISIBLE);
                return;
            }
            this.loadingAnimationView.setVisibility(View.GONE);
            this.loadingAnimationView.cancelAnimation();
        }
    }

    public interface CutoutListener {
        void onResult(Bitmap bitmap, String str);

        void onFailure();
    }
}
