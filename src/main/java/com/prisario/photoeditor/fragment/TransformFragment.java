/*
 * Lets the user straighten a cropped bitmap by rotating it up to 25 degrees either way and by
 * skewing it in perspective along X or along Y, then hands the result back. The bitmap comes from
 * the CropFragment passed in, or from the host CropActivity when none was given, and the result
 * returns to the same place. Three tab views choose which transform the single CursorSeekBar
 * drives, and a rotate gesture on GuideImageView also drives the rotation. Each transform lives in
 * its own matrix, and every change rebuilds matrixTemp as originalMatrix followed by
 * perspectiveXMatrix, rotateMatrix and perspectiveYMatrix before setting it on the image view.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import executor.BackgroundExecutor;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.idphoto.view.CursorSeekBar;
import com.prisario.photoeditor.view.editor.transform.GuideImageView;

import photo.editor.background.eraser.R;

public class TransformFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, CursorSeekBar.CursorSeekBarListener {
    private BaseActivity mActivity;
    private CropFragment cropFragment;
    private Bitmap mCurrentBitmap;
    private GuideImageView guideImageView;
    /**
     * Size in pixels the image view is given in the posted layout runnable of onBindView; both
     * stay 0 until it runs, and all pivots and corner points are built from them.
     */
    private float guideViewWidth;
    private float guideViewHeight;
    private TextView tvCurrentTransformAngle;
    private CursorSeekBar cursorSeekBar;
    private LinearLayout layoutRotate;
    private LinearLayout layoutX;
    private LinearLayout layoutY;
    /**
     * Last value of each tab, kept so switching tabs can put the seek bar back where that
     * transform was left.
     */
    private float progressX;
    private float progressY;
    private float progressRotate;
    private View currentSelectView;
    /**
     * originalMatrix fits the bitmap into the view and is set only once after layout; matrixTemp
     * is scratch rebuilt from it on each change; the other three hold one transform each so one
     * can be changed or reset without touching the rest.
     */
    private Matrix originalMatrix = new Matrix();
    private Matrix matrixTemp = new Matrix();
    private Matrix rotateMatrix = new Matrix();
    private Matrix perspectiveXMatrix = new Matrix();
    private Matrix perspectiveYMatrix = new Matrix();


    /**
     * With this constructor the bitmap is read from, and the result written to, the given
     * CropFragment.
     */
    public TransformFragment(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    /**
     * With this constructor cropFragment stays null, so onBindView and the OK button cast the host
     * to CropActivity, which it must then be.
     */
    public TransformFragment() {
    }

    /**
     * A LightingColorFilter with multiply 0 replaces each icon pixel's colour with the add colour,
     * so the old tab turns plain white and the new one the primary colour; either argument may be
     * null to skip that half.
     */
    public void changeSelectView(View oldView, View newView) {
        if (oldView != null) {
            ImageView oldImageView = (ImageView) oldView.findViewById(R.id.btn_icon);
            oldImageView.setColorFilter(new LightingColorFilter(0, 0xffffffff));
            TextView oldTextView = (TextView) oldView.findViewById(R.id.btn_name);
            oldTextView.setTextColor(0xffffffff);
        }
        if (newView != null) {
            ImageView newImageView = (ImageView) newView.findViewById(R.id.btn_icon);
            newImageView.setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(mActivity, R.color.colorPrimary)));
            TextView newTextView = (TextView) newView.findViewById(R.id.btn_name);
            newTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        }
        currentSelectView = newView;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_transform;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    protected void onBindView(final View view, LayoutInflater inflater, Bundle savedInstanceState) {

        view.setOnTouchListener(this);
        // The crop fragment's result when one was supplied, otherwise the host CropActivity's.
        mCurrentBitmap = cropFragment != null ? cropFragment.getCropBitmap() : ((CropActivity) mActivity).getCropBitmap();
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        guideImageView = (GuideImageView) view.findViewById(R.id.guideImageView);
        view.findViewById(R.id.btn_reset).setOnClickListener(this);
        tvCurrentTransformAngle = (TextView) view.findViewById(R.id.tv_angle);
        cursorSeekBar = (CursorSeekBar) view.findViewById(R.id.transformSeekBar);
        cursorSeekBar.setListener(this);
        layoutX = (LinearLayout) view.findViewById(R.id.layout_x);
        layoutX.setOnClickListener(this);
        ((ImageView) layoutX.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_transform_x);
        ((TextView) layoutX.findViewById(R.id.btn_name)).setText("X");
        layoutY = (LinearLayout) view.findViewById(R.id.layout_y);
        layoutY.setOnClickListener(this);
        ((ImageView) layoutY.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_transform_y);
        ((TextView) layoutY.findViewById(R.id.btn_name)).setText("Y");
        layoutRotate = (LinearLayout) view.findViewById(R.id.layout_rotate);
        layoutRotate.setOnClickListener(this);
        ((ImageView) layoutRotate.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_transform_rotate);
        ((TextView) layoutRotate.findViewById(R.id.btn_name)).setText(mActivity.getString(R.string.p_rotate));

        // Rotate is selected at start; passing null as the old view only highlights it.
        currentSelectView = layoutRotate;
        changeSelectView(null, currentSelectView);
        // Posted so it runs after layout, when the container has a real size; called directly,
        // getWidth and getHeight would still be 0.
        guideImageView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.layout_center);
                FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) guideImageView.getLayoutParams();

                // Fit the image view inside the container, keeping the bitmap's aspect ratio
                float originalBitmapRatio = mCurrentBitmap.getWidth() * 1f / mCurrentBitmap.getHeight();
                float containerViewRatio = frameLayout.getWidth() * 1f / frameLayout.getHeight();
                float k = 0;
                // A wider bitmap fills the container's width, a taller one its height. E.g. a 2000
                // by 1000 bitmap (ratio 2) in a 1000 by 1500 container (ratio about 0.67) gets a
                // 1000 by 500 view and k = 0.5.
                if (originalBitmapRatio > containerViewRatio) {
                    imageViewParams.width = frameLayout.getWidth();
                    imageViewParams.height = (int) (frameLayout.getWidth() / originalBitmapRatio);
                    k = imageViewParams.width * 1F / mCurrentBitmap.getWidth();
                } else {
                    imageViewParams.height = frameLayout.getHeight();
                    imageViewParams.width = (int) (frameLayout.getHeight() * originalBitmapRatio);
                    k = imageViewParams.height * 1F / mCurrentBitmap.getHeight();
                }
                guideViewWidth = imageViewParams.width;
                guideViewHeight = imageViewParams.height;
                guideImageView.setLayoutParams(imageViewParams);
                // Starts from the view's own transform and scales by k so bitmap pixels map onto
                // the fitted view size; every later rebuild starts from this matrix.
                Matrix originalCenterMatrix = guideImageView.getMatrix();
                originalMatrix.set(originalCenterMatrix);
                originalMatrix.postScale(k, k);
                guideImageView.setImageMatrix(originalMatrix);
                guideImageView.setShowGuide(true);
                guideImageView.setImageBitmap(mCurrentBitmap);
            }
        });

        guideImageView.setOnRotateListener(new GuideImageView.OnRotateListener() {
            @Override
            public void onRotate(float rotateAngle) {
                // Gesture angles accumulate, and the running sum is clamped to ±25 degrees.
                progressRotate += rotateAngle;

                if (progressRotate > 25) {
                    progressRotate = 25;
                } else if (progressRotate < -25) {
                    progressRotate = -25;
                }
                // A rotate gesture switches the highlight to Rotate whatever was selected, and the
                // seek bar shows the clamped angle.
                changeSelectView(currentSelectView, layoutRotate);
                cursorSeekBar.setProgress(progressRotate, false);
                rotateMatrix.setRotate(progressRotate, guideViewWidth / 2, guideViewHeight / 2);
                // Scale up so the rotated image still covers the whole view
                double tanWArctan = Math.tan(Math.abs(progressRotate * Math.PI / 180));
                double sinWArctan = Math.sin(Math.abs(progressRotate * Math.PI / 180));
                double cosWArctan = Math.cos(Math.abs(progressRotate * Math.PI / 180));
                double bigEdgeWidth;
                if (guideViewWidth >= guideViewHeight) {
                    bigEdgeWidth = guideViewHeight / cosWArctan + (guideViewWidth - tanWArctan * guideViewHeight) * sinWArctan;
                } else {
                    bigEdgeWidth = guideViewWidth / cosWArctan + (guideViewHeight - tanWArctan * guideViewWidth) * sinWArctan;
                }
                // The divider is the shorter side, the same side the first term of bigEdgeWidth
                // starts from.
                float divider;
                if (guideViewWidth >= guideViewHeight) {
                    divider = guideViewHeight;
                } else {
                    divider = guideViewWidth;
                }
                float finalScale = (float) (bigEdgeWidth / divider);
                rotateMatrix.postScale(finalScale, finalScale, guideViewWidth / 2, guideViewHeight / 2);
                // Same composition order as every other rebuild in this class; changing it in one
                // place only would make the preview jump when another control is used.
                matrixTemp.set(originalMatrix);
                matrixTemp.postConcat(perspectiveXMatrix);
                matrixTemp.postConcat(rotateMatrix);
                matrixTemp.postConcat(perspectiveYMatrix);
                guideImageView.setImageMatrix(matrixTemp);
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            onBackPressed();
        } else if (id == R.id.ok_btn) {
            // Paired with processing(false) on the UI thread once the bitmap is built.
            mActivity.processing(true);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Bitmap pixels per view pixel, e.g. 2000 wide shown in a 1000 wide view gives
                    // 2, passed to createBitmap with the original width and height.
                    float temp = mCurrentBitmap.getWidth() * 1F / guideImageView.getWidth();
                    mCurrentBitmap = guideImageView.createBitmap(temp, mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight());
                    // The result is handed over and the fragment popped on the UI thread, to
                    // whichever owner supplied the bitmap.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            if (cropFragment != null) {
                                cropFragment.setTransformBitmap(mCurrentBitmap);
                            } else {
                                ((CropActivity) mActivity).setTransformBitmap(mCurrentBitmap);
                            }
                            onBackPressed();
                        }
                    });

                }
            });
        } else if (id == R.id.btn_reset) {
            // Reset clears only the selected tab's transform; the other two stay, and the image is
            // rebuilt from what remains.
            if (currentSelectView == layoutX) {
                perspectiveXMatrix.reset();
            }
            if (currentSelectView == layoutY) {
                perspectiveYMatrix.reset();
            }
            if (currentSelectView == layoutRotate) {
                rotateMatrix.reset();
            }
            matrixTemp.set(originalMatrix);
            matrixTemp.postConcat(perspectiveXMatrix);
            matrixTemp.postConcat(rotateMatrix);
            matrixTemp.postConcat(perspectiveYMatrix);
            guideImageView.setImageMatrix(matrixTemp);
            cursorSeekBar.setProgress(0, false);
        } else if (id == R.id.layout_x) {
            // Clicking the tab already selected does nothing; otherwise the seek bar moves to that
            // tab's stored value.
            if (currentSelectView == layoutX) {
                return;
            }
            changeSelectView(currentSelectView, layoutX);
            cursorSeekBar.setProgress(progressX, false);
        } else if (id == R.id.layout_y) {
            if (currentSelectView == layoutY) {
                return;
            }
            changeSelectView(currentSelectView, layoutY);
            cursorSeekBar.setProgress(progressY, false);
        } else if (id == R.id.layout_rotate) {
            if (currentSelectView == layoutRotate) {
                return;
            }
            changeSelectView(currentSelectView, layoutRotate);
            cursorSeekBar.setProgress(progressRotate, false);
        }
    }

    @Override
    public void onProgressChanged(CursorSeekBar view, float progress, boolean fromUser) {
        // The label shows the value cut to a whole number, e.g. 12.7 shows as 12°.
        tvCurrentTransformAngle.setText((int) progress + "°");
        if (currentSelectView == layoutX) {
            progressX = progress;
            double tanWArctan = Math.tan(Math.abs(progress * Math.PI / 180));
            // Positive values push the right edge outward, negative ones the left edge; at ±25 the
            // moving edge goes out by half the width. E.g. width 400, height 300, progress 10:
            // offset = 80, heightOffset = 480 × tan10 ≈ 84.6, so the right corners go to (480,
            // −84.6) and (480, 384.6).
            float offset = Math.abs(progress / 25F * guideViewWidth * 0.5f);
            float heightOffset = (float) ((guideViewWidth + offset) * tanWArctan);

            // Corners in top-left, top-right, bottom-left, bottom-right order; dstPoints must list
            // their targets in the same order for setPolyToPoly to map each corner.
            float[] srcPoints = new float[8];
            srcPoints[0] = 0;
            srcPoints[1] = 0;
            srcPoints[2] = guideViewWidth;
            srcPoints[3] = 0;
            srcPoints[4] = 0;
            srcPoints[5] = guideViewHeight;
            srcPoints[6] = guideViewWidth;
            srcPoints[7] = guideViewHeight;

            float[] dstPoints;
            if (progress >= 0) {
                float topRightX = guideViewWidth + offset;
                float topRightY = 0 - heightOffset;
                float bottomRightY = guideViewHeight + heightOffset;
                dstPoints = new float[]{0, 0, topRightX, topRightY, 0, guideViewHeight, topRightX, bottomRightY};
            } else {
                dstPoints = new float[8];
                float topLeftX = 0 - offset;
                float topLeftY = 0 - heightOffset;
                float bottomLeftY = guideViewHeight + heightOffset;
                dstPoints[0] = topLeftX;
                dstPoints[1] = topLeftY;
                dstPoints[2] = guideViewWidth;
                dstPoints[3] = 0;
                dstPoints[4] = topLeftX;
                dstPoints[5] = bottomLeftY;
                dstPoints[6] = guideViewWidth;
                dstPoints[7] = guideViewHeight;
            }
            matrixTemp.set(originalMatrix);
            // Four point pairs give a full perspective transform; kept in its own matrix so later
            // rotate or Y changes keep it.
            perspectiveXMatrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);
            matrixTemp.postConcat(perspectiveXMatrix);
            matrixTemp.postConcat(rotateMatrix);
            matrixTemp.postConcat(perspectiveYMatrix);
            guideImageView.setImageMatrix(matrixTemp);
        }

        if (currentSelectView == layoutRotate) {
            progressRotate = progress;
            // Same cover-scaling as the gesture path, so seek bar and gesture give the same result
            // for the same angle.
            rotateMatrix.setRotate(progress, guideViewWidth / 2, guideViewHeight / 2);

            double tanWArctan = Math.tan(Math.abs(progressRotate * Math.PI / 180));
            double sinWArctan = Math.sin(Math.abs(progressRotate * Math.PI / 180));
            double cosWArctan = Math.cos(Math.abs(progressRotate * Math.PI / 180));
            double bigEdgeWidth;
            if (guideViewWidth >= guideViewHeight) {
                bigEdgeWidth = guideViewHeight / cosWArctan + (guideViewWidth - tanWArctan * guideViewHeight) * sinWArctan;
            } else {
                bigEdgeWidth = guideViewWidth / cosWArctan + (guideViewHeight - tanWArctan * guideViewWidth) * sinWArctan;
            }
            float divider;
            if (guideViewWidth >= guideViewHeight) {
                divider = guideViewHeight;
            } else {
                divider = guideViewWidth;
            }
            float finalScale = (float) (bigEdgeWidth / divider);
            rotateMatrix.postScale(finalScale, finalScale, guideViewWidth / 2, guideViewHeight / 2);

            matrixTemp.set(originalMatrix);
            matrixTemp.postConcat(perspectiveXMatrix);
            matrixTemp.postConcat(rotateMatrix);
            matrixTemp.postConcat(perspectiveYMatrix);
            guideImageView.setImageMatrix(matrixTemp);

        }

        if (currentSelectView == layoutY) {
            progressY = progress;
            double tanWArctan = Math.tan(Math.abs(progress * Math.PI / 180));
            // Mirror of the X case: positive values move the top edge up by offset and widen it by
            // widthOffset on each side, negative values do this to the bottom edge. E.g. height
            // 300, progress −25: offset = 150, widthOffset = 450 × tan25 ≈ 209.8, so the bottom
            // corners go to (−209.8, 450) and (width + 209.8, 450).
            float offset = Math.abs(progress / 25F * guideViewHeight * 0.5f);
            float widthOffset = (float) ((guideViewHeight + offset) * tanWArctan);

            // All four moved corners are computed up front, but each sign of progress uses only
            // one edge's pair.
            float topLeftX = 0 - widthOffset;
            float topLeftY = 0 - offset;

            float bottomLeftX = 0 - widthOffset;
            float bottomLeftY = guideViewHeight + offset;

            float topRightX = guideViewWidth + widthOffset;
            float topRightY = 0 - offset;

            float bottomRightX = guideViewWidth + widthOffset;
            float bottomRightY = guideViewHeight + offset;

            float[] srcPoints = new float[8];
            srcPoints[0] = 0;
            srcPoints[1] = 0;
            srcPoints[2] = guideViewWidth;
            srcPoints[3] = 0;
            srcPoints[4] = 0;
            srcPoints[5] = guideViewHeight;
            srcPoints[6] = guideViewWidth;
            srcPoints[7] = guideViewHeight;

            float[] dstPoints;

            if (progress >= 0) {
                dstPoints = new float[8];
                dstPoints[0] = topLeftX;
                dstPoints[1] = topLeftY;
                dstPoints[2] = topRightX;
                dstPoints[3] = topRightY;
                dstPoints[4] = 0;
                dstPoints[5] = guideViewHeight;
                dstPoints[6] = guideViewWidth;
                dstPoints[7] = guideViewHeight;
            } else {
                dstPoints = new float[]{0, 0, guideViewWidth, 0, bottomLeftX, bottomLeftY, bottomRightX, bottomRightY};
            }

            matrixTemp.set(originalMatrix);
            // Only perspectiveYMatrix is replaced; the X and rotate matrices are reused as they
            // stand.
            perspectiveYMatrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);
            matrixTemp.postConcat(perspectiveXMatrix);
            matrixTemp.postConcat(rotateMatrix);
            matrixTemp.postConcat(perspectiveYMatrix);
            guideImageView.setImageMatrix(matrixTemp);
        }
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar view) {

    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar view) {

    }
}
