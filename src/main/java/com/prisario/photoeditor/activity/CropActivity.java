/*
 * Decodes the photo at the given path on a background executor, hands it to the crop view, and
 * restores an earlier crop when a CropConfig with a valid ratio index comes along. The ratio list
 * drives the crop box: picking a ratio changes the view's ratio, and the ratio whose position is 1
 * is free and shows a lock toggle. OK and transform both ask the crop view for an asynchronous
 * result. OK writes the result as a PNG in the cache "Crop" folder and returns it. Transform keeps
 * the result in cropBitmap and opens TransformFragment; setTransformBitmap is the entry point for
 * a new picture to crop.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.TransformFragment;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.welmerix.crop.CropConfig;
import com.welmerix.crop.CropView;

import java.io.File;
import java.util.List;

import executor.BackgroundExecutor;
import photo.editor.background.eraser.R;
import storage.CacheDirUtil;
import util.BitmapUtil;

/**
 * Crop screen for one photo of the collage, freestyle and stitch screens: the editor's crop tool
 * (ratio list, rotate, flip, transform, crop box) as a screen of its own. OK writes the cropped
 * picture to the cache and returns its path ("key_crop_path") and the crop ("key_crop_config").
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra holding the path of the picture to crop.
     */
    private static final String KEY_PATH = "key_crop_source";

    private CropView cropView;
    private RatioAdapter ratioAdapter;
    /**
     * The index of a ratio in this list is what CropConfig stores, so the same list order must
     * hold when a saved config is restored.
     */
    private List<RatioEntity> ratios;
    /**
     * Selected ratio, compared with equals for both click handling and list highlighting.
     */
    private RatioEntity currentRatio;
    private Bitmap cropBitmap;
    /**
     * True while the crop view shows a picture other than the file's own; a config is returned
     * only when this is false.
     */
    private boolean transformed;

    /**
     * The two entry points differ only in whether the activity or the fragment receives the
     * result.
     */
    public static void openActivity(Activity activity, int requestCode, String path, CropConfig config) {
        activity.startActivityForResult(intent(activity, path, config), requestCode);
    }

    public static void openActivity(Fragment fragment, int requestCode, String path, CropConfig config) {
        fragment.startActivityForResult(intent(fragment.requireContext(), path, config), requestCode);
    }

    private static Intent intent(android.content.Context context, String path, CropConfig config) {
        return new Intent(context, CropActivity.class).putExtra(KEY_PATH, path).putExtra("key_crop_config", config);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crop;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        view.findViewById(R.id.r_rotate_btn).setOnClickListener(this);
        view.findViewById(R.id.v_flip_btn).setOnClickListener(this);
        view.findViewById(R.id.h_flip_btn).setOnClickListener(this);
        view.findViewById(R.id.transform_btn).setOnClickListener(this);
        view.findViewById(R.id.iv_ratio_switch).setOnClickListener(this);
        final TextView size = view.findViewById(R.id.tv_crop_size);
        cropView = view.findViewById(R.id.cropView);
        cropView.setOnCropSizeChangeListener(new CropView.OnCropSizeChangeListener() {
            @Override
            public void onCropSizeChange(int width, int height) {
                // Shows the crop box size as "width x height" each time the crop view reports a
                // change.
                size.setText(width + " x " + height);
            }
        });
        ratios = ResourceUtils.getRatiosExcludingPresets(this);
        RecyclerView rvRatio = view.findViewById(R.id.rv_ratio);
        rvRatio.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(this, ratios, new RatioAdapter.OnRatioSelectListener() {
            @Override
            public void onRatioClick(RatioEntity ratio) {
                // Tapping the ratio already selected does nothing, so it does not reset the box.
                if (!ratio.equals(currentRatio)) {
                    setCropRatio(ratio, true);
                }
            }

            @Override
            public boolean isSelected(RatioEntity ratio) {
                return ratio.equals(currentRatio);
            }
        });
        rvRatio.setAdapter(ratioAdapter);
        final String path = getIntent().getStringExtra(KEY_PATH);
        final CropConfig config = getIntent().getParcelableExtra("key_crop_config");
        // Busy state stays on until the decode finishes on the main thread.
        processing(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A missing path or a file that cannot be decoded gives null, and the screen then
                // finishes without setting a result.
                final Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processing(false);
                        if (bitmap == null) {
                            finish();
                            return;
                        }
                        // setTransformBitmap also selects the first ratio and sets transformed to
                        // true, so the next line clears the flag: this picture is the file's own.
                        setTransformBitmap(bitmap);
                        transformed = false;
                        // A config whose ratio index falls outside the current list is ignored,
                        // and the crop stays at the first ratio.
                        if (config != null && config.getRatioIndex() >= 0 && config.getRatioIndex() < ratios.size()) {
                            setCropRatio(ratios.get(config.getRatioIndex()), false);
                            // The ratio is applied before the saved crop box, so the box is set on
                            // the frame of that ratio.
                            cropView.setCropInfo(config.getCropInfo());
                        }
                    }
                });
            }
        });
    }

    private void setCropRatio(RatioEntity ratio, boolean animate) {
        currentRatio = ratio;
        ImageView lock = findViewById(R.id.iv_ratio_switch);
        // The free ratio: the lock is shown unlocked and the view gets ratio 0; every other ratio
        // hides the lock and passes width / height.
        if (ratio.getPosition() == 1) {
            lock.setVisibility(View.VISIBLE);
            lock.setSelected(false);
            cropView.setCropRatio(0, animate);
        } else {
            lock.setVisibility(View.GONE);
            cropView.setCropRatio(ratio.getWidth() / ratio.getHeight(), animate);
        }
        // Redraws the list so that the new currentRatio shows as selected.
        ratioAdapter.refreshChecks();
    }

    /** The cropped picture the transform screen works on. */
    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    /** The transform screen's result: the picture to crop from now on. */
    public void setTransformBitmap(Bitmap bitmap) {
        cropView.setBitmap(bitmap);
        // A new picture always starts at the first ratio, whatever was chosen before.
        setCropRatio(ratios.get(0), false);
        transformed = true;
        // Any crop taken earlier belongs to the old picture and is dropped.
        cropBitmap = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            onBackPressed();
        } else if (id == R.id.r_rotate_btn) {
            cropView.rotateRight();
        } else if (id == R.id.v_flip_btn) {
            cropView.flipVertical();
        } else if (id == R.id.h_flip_btn) {
            cropView.flipHorizontal();
        } else if (id == R.id.iv_ratio_switch) {
            // The switch's selected state is the lock state, flipped on each tap and passed to the
            // crop view.
            boolean lock = !v.isSelected();
            v.setSelected(lock);
            cropView.lockRatio(lock);
        } else if ((id == R.id.ok_btn || id == R.id.transform_btn) && !cropView.isAnimationRunning()) {
            final boolean transform = id == R.id.transform_btn;
            cropView.getCropResult(new CropView.CropResultCallback() {
                @Override
                public void onCropStart() {
                }

                @Override
                public void onCropResult(Bitmap bitmap, CropView.CropInfo cropInfo) {
                    if (transform) {
                        cropBitmap = bitmap;
                        startFragment(new TransformFragment());
                    } else {
                        // After a transform, no config is returned because the crop no longer maps
                        // onto the source file; the caller gets only the path.
                        finishWith(bitmap, transformed ? null : new CropConfig(ratios.indexOf(currentRatio), cropInfo));
                    }
                }
            });
        }
    }

    private void finishWith(Bitmap bitmap, CropConfig config) {
        // A millisecond time stamp in the file name keeps each crop in its own file.
        File file = new File(CacheDirUtil.getDir("Crop"), "crop_" + System.currentTimeMillis() + ".png");
        // If saving fails, no result is set, and the caller sees the default cancelled result.
        if (BitmapUtil.save(bitmap, file.getPath())) {
            setResult(RESULT_OK, new Intent().putExtra("key_crop_path", file.getPath()).putExtra("key_crop_config", config));
        }
        finish();
    }
}
