/*
 * Hosts the photo editor's crop screen: a CropView with ratio presets, a lock switch for the free
 * ratio, rotate, flip, pixel-size entry and a route to a transform screen. Binding turns on the
 * activity's processing state and loads the preview bitmap on a background executor. Back on the
 * UI thread it sets that bitmap, resets to the first ratio and restores any saved ratio index and
 * crop info from the CropConfig argument. Only OK and transform request a crop result: OK sends
 * the bitmap and a new CropConfig to the activity and closes, while transform keeps the bitmap and
 * opens a TransformFragment. After setTransformBitmap, OK sends no config.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogCropSize;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.welmerix.crop.CropConfig;
import com.welmerix.crop.CropView;

import executor.BackgroundExecutor;

import java.util.List;

import photo.editor.background.eraser.R;

public class CropFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CropView.OnCropSizeChangeListener {

    /**
     * Bitmap produced by the transform button, read through getCropBitmap and cleared by
     * setTransformBitmap.
     */
    private Bitmap cropBitmap;
    CropView cropView;
    Bitmap currentBitmap;
    PhotoEditorActivity mActivity;
    RatioAdapter ratioAdapter;
    List<RatioEntity> ratios;
    private ImageView mIvRatioSwitch;
    /**
     * Null until the loaded bitmap is applied in ApplyBitmapTask.
     */
    private RatioEntity currentRatio;
    private TextView mTvCropSize;
    private RecyclerView rvRatio;
    /**
     * Set by setTransformBitmap; from then on OK passes a null CropConfig to the activity.
     */
    private boolean isTransform;

    /**
     * The config may be null; it is read back in onBindView and restored once the bitmap has
     * loaded.
     */
    public static CropFragment create(CropConfig cropConfig) {
        CropFragment fragment = new CropFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_crop_config", cropConfig);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_crop;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity or the cast throws.
        mActivity = (PhotoEditorActivity)context;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater layoutInflater, Bundle bundle) {
        CropConfig cropConfig = getArguments().getParcelable("key_crop_config");
        // Consuming every touch on the root keeps it from reaching views beneath this fragment.
        rootView.setOnTouchListener(this);
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
        rootView.findViewById(R.id.layout_crop_size).setOnClickListener(this);
        mTvCropSize =  rootView.findViewById(R.id.tv_crop_size);
        mIvRatioSwitch =  rootView.findViewById(R.id.iv_ratio_switch);
        mIvRatioSwitch.setOnClickListener(this);

        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
        rootView.findViewById(R.id.r_rotate_btn).setOnClickListener(this);
        rootView.findViewById(R.id.v_flip_btn).setOnClickListener(this);
        rootView.findViewById(R.id.h_flip_btn).setOnClickListener(this);
        rootView.findViewById(R.id.transform_btn).setOnClickListener(this);

        ratios = ResourceUtils.getRatiosExcludingPresets(mActivity);
        rvRatio = rootView.findViewById(R.id.rv_ratio);
        rvRatio.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(mActivity, ratios, new RatioAdapter.OnRatioSelectListener() {

            @Override
            public boolean isSelected(RatioEntity ratioEntity) {
                return ratioEntity.equals(currentRatio);
            }

            @Override
            public void onRatioClick(RatioEntity ratioEntity) {
                // Reselecting the current ratio does nothing.
                if (ratioEntity.equals(currentRatio)) {
                    return;
                }
                setCropRatio(ratioEntity, true);
            }
        });
        rvRatio.setAdapter(ratioAdapter);

        cropView = rootView.findViewById(R.id.cropView);
        cropView.setOnCropSizeChangeListener(this);

        // Processing is switched on here and switched off in ApplyBitmapTask on the UI thread.
        mActivity.processing(true);
        BackgroundExecutor.getInstance().execute(new LoadBitmapTask(cropConfig));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            onBackPressed();
        } else {
            // Stays null for the size, lock, rotate and flip buttons, so only OK and transform
            // request a crop result at the end.
            CropView.CropResultCallback cropCallback = null;
            if (id == R.id.ok_btn) {
                // Taps while the crop view animates are ignored.
                if (cropView.isAnimationRunning()) {
                    return;
                }
                cropCallback = new CropView.CropResultCallback() {

                    @Override
                    public void onCropStart() {

                    }

                    @Override
                    public void onCropResult(Bitmap bitmap, CropView.CropInfo cropInfo) {
                        // The ratio is stored as its index in this fragment's list, which
                        // ApplyBitmapTask turns back into an entry with ratios.get.
                        CropConfig cropConfig = new CropConfig(ratios.indexOf(currentRatio), cropInfo);
                        mActivity.onBitmapChanged(bitmap, false, true, isTransform?null:cropConfig);
                        onBackPressed();
                    }
                };
            } else if (id == R.id.layout_crop_size) {
                // The dialog is given the CropView, and the pixel size the user picks is applied
                // to it.
                DialogCropSize dialogCustomRatio = new DialogCropSize(cropView);
                dialogCustomRatio.setListener(new DialogCropSize.CropSizeListener() {
                    @Override
                    public void onSizeChosen(int with, int height) {
                        cropView.setCropPixelSize(with, height);
                    }
                });
                dialogCustomRatio.show(mActivity.getSupportFragmentManager(), DialogCropSize.class.getSimpleName());
            } else if (id == R.id.iv_ratio_switch) {
                // Flips the switch and passes the new state on, so selected means locked.
                boolean lock = !mIvRatioSwitch.isSelected();
                mIvRatioSwitch.setSelected(lock);
                cropView.lockRatio(lock);
            } else if (id == R.id.r_rotate_btn) {
                cropView.rotateRight();
            } else if (id == R.id.v_flip_btn) {
                cropView.flipVertical();
            } else if (id == R.id.h_flip_btn) {
                cropView.flipHorizontal();
            } else if (id == R.id.transform_btn) {
                if (cropView.isAnimationRunning()) {
                    return;
                }
                cropCallback = new CropView.CropResultCallback() {
                    @Override
                    public void onCropStart() {
                    }
                    @Override
                    public void onCropResult(Bitmap bitmap, CropView.CropInfo cropInfo) {
                        // Kept for getCropBitmap before the transform screen opens with this
                        // fragment as its argument.
                        cropBitmap = bitmap;
                        mActivity.startFragment(new TransformFragment(CropFragment.this));
                    }
                };
            }
            if (cropCallback != null) {
                cropView.getCropResult(cropCallback);
            }
        }
    }

    @Override
    public void onCropSizeChange(int width, int height) {
        // E.g. a 1080 by 720 crop shows as "1080 x 720".
        mTvCropSize.setText(width + " x " + height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Stores the entry and applies it to the CropView; choosing the free ratio always shows the
     * lock switch and resets it to unlocked.
     */
    public void setCropRatio(RatioEntity ratioEntity, boolean animation) {
        this.currentRatio = ratioEntity;
        // free ratio shows the lock switch; the others use a fixed aspect
        if (currentRatio.getPosition() == 1) {
            mIvRatioSwitch.setVisibility(View.VISIBLE);
            mIvRatioSwitch.setSelected(false);
            cropView.setCropRatio(0, animation);
        } else {
            mIvRatioSwitch.setVisibility(View.GONE);
            // E.g. a 3:2 entry gives a crop ratio of 1.5.
            cropView.setCropRatio(currentRatio.getWidth() / currentRatio.getHeight(), animation);
        }
    }

    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    /**
     * Replaces the bitmap and resets to the first ratio without animation.
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        cropView.setBitmap(bitmap);
        setCropRatio(ratios.get(0), false);
        ratioAdapter.refreshChecks();
    }

    /**
     * Does the same reset as setCurrentBitmap, then marks the crop as transformed and drops the
     * kept transform bitmap.
     */
    public void setTransformBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        cropView.setBitmap(bitmap);
        setCropRatio(ratios.get(0), false);
        ratioAdapter.refreshChecks();
        isTransform = true;
        cropBitmap = null;
    }

    private class LoadBitmapTask implements Runnable {

        private CropConfig cropConfig;

        public LoadBitmapTask(CropConfig cropConfig) {
            this.cropConfig = cropConfig;
        }

        @Override
        public void run() {
            // Runs on the executor thread; all view work is posted to the UI thread in
            // ApplyBitmapTask.
            currentBitmap = FilterProxy.getInstance().getImagePreviewBitmap();
            mActivity.runOnUiThread(new ApplyBitmapTask());
        }

        private class ApplyBitmapTask implements Runnable {

            @Override
            public void run() {
                mActivity.processing(false);

                // The reset to the first ratio comes first so a saved config can override it, and
                // the crop info is set after its ratio so the saved rectangle is kept.
                setCurrentBitmap(currentBitmap);
                if (cropConfig != null) {
                    // The stored index must be valid for this list or ratios.get throws.
                    setCropRatio(ratios.get(cropConfig.getRatioIndex()), false);
                    cropView.setCropInfo(cropConfig.getCropInfo());
                    ratioAdapter.refreshChecks();
                }
            }
        }
    }
}
