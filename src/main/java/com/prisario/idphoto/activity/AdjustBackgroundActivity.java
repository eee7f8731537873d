/*
 * Lets the user straighten, mirror and rotate the photo held by CurrentPhotoManager before it
 * continues as a custom-size ID photo. bindView reads the image path and editor flag from the
 * intent and wires the toolbar, buttons, slider and bottom navigation. It also loads the shared
 * bitmap into the CropView in a task posted to that view. The slider works on a scale centred on
 * 45: progress minus 45 is the rotation shown in the label and passed to the crop view, so every
 * reset moves it back to 45. On Next the crop result is stored back into CurrentPhotoManager, and
 * an IDPhotoEntity sized from the bitmap's pixels is handed to the next screen; onStop clears the
 * shared photo on a background thread.
 */
package com.prisario.idphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.idphoto.fragment.guide.AdjustGuideFragment;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.idphoto.utils.IDPhotoTypeNames;
import com.prisario.idphoto.view.crop.CropView;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.utils.AppSettings;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import navigation.NavigationClickListener;

import billing.BillingStateEvent;

import task.ResumeTaskRunner;

import skin.SkinTheme;

import org.greenrobot.eventbus.Subscribe;

import executor.BackgroundExecutor;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;

import dpi.DpiOptions;

import util.FloatMath;

public class AdjustBackgroundActivity extends BaseBannerActivity implements View.OnClickListener, SeekBarChangeListener, NavigationClickListener {
    /**
     * Intent extra that chooses the screen Next opens: true leads to EditorIDPhotoActivity, while
     * false or absent leads to EditBackgroundActivity.
     */
    private static final String KEY_ENTER_ID_PHOTO_EDITOR = "key_enter_id_photo_editor";
    private CropView cropView;
    private CustomSeekBar seekBar;
    private TextView tvProgress;
    private ImageView btnReset;
    private NavigationLayout navigationLayout;

    private boolean enterIDPhotoEditor;
    private String imagePath;
    /**
     * Pixel size of the shared bitmap, filled in by the runnable posted in bindView; both stay 0
     * until that runs, and onClick reads them to size the entity.
     */
    private int width;
    private int height;
    /**
     * First DPI option, used only to turn the pixel size into the millimetre labels; onClick reads
     * the same first option directly for the entity.
     */
    private int dpi = DpiOptions.DPI_VALUES[0];

    /**
     * Leaves the editor flag out, so it reads as false and Next leads to EditBackgroundActivity.
     */
    public static void openActivity(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, AdjustBackgroundActivity.class);
        intent.putExtra("key_image_path", imagePath);
        activity.startActivity(intent);
    }

    public static void openActivity(Activity activity, String imagePath, boolean enterIDPhotoEditor) {
        Intent intent = new Intent(activity, AdjustBackgroundActivity.class);
        intent.putExtra("key_image_path", imagePath);
        intent.putExtra(KEY_ENTER_ID_PHOTO_EDITOR, enterIDPhotoEditor);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_adjust;
    }

    @Override
    public void bindView(View contentView, Bundle savedInstanceState) {
        imagePath = getIntent().getStringExtra("key_image_path");
        enterIDPhotoEditor = getIntent().getBooleanExtra(KEY_ENTER_ID_PHOTO_EDITOR, false);
        // With no path the screen is left unbuilt and cropView stays null, which makes onResume
        // finish the activity.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Toolbar toolbar = contentView.findViewById(IdRes.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        cropView = findViewById(IdRes.crop_view);
        // Posted to the crop view's queue so it runs after bindView returns, once the view is
        // attached, rather than while the layout is still being set up.
        cropView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CurrentPhotoManager.getInstance().getBitmap();
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                cropView.setBitmap(bitmap);
                cropView.setBitmapBgColor(getResources().getColor(ColorRes.color_bdbdbd));

                // The float cast avoids integer division: a 600 x 800 bitmap gives 0.75, not 0, so
                // the crop frame follows the photo's own aspect.
                cropView.setCropRatio((float) width / height);
                // Four labels in this order: width and height in millimetres at the activity dpi,
                // then width and height in pixels.
                cropView.setSizeTexts(new String[]{
                        FloatMath.pixelsToMm(width, dpi) + getString(StringRes.mm),
                        FloatMath.pixelsToMm(height, dpi) + getString(StringRes.mm),
                        width +  getString(StringRes.pixel),
                        height + getString(StringRes.pixel)
                });
            }
        });


        contentView.findViewById(IdRes.btn_next).setOnClickListener(this);
        btnReset = contentView.findViewById(IdRes.btn_reset);
        btnReset.setOnClickListener(this);

        tvProgress = contentView.findViewById(IdRes.tv_progress);
        seekBar = mContentView.findViewById(IdRes.seek_bar_crop);
        // Progress 45 is the zero-rotation point; it is set before the listener is attached, so
        // the label is written as 0 directly below.
        seekBar.setProgress(45);
        seekBar.setOnSeekBarChangeListener(this);
        tvProgress.setText(String.valueOf(0));

        navigationLayout = findViewById(IdRes.layout_banner_navigation_adjust);
        navigationLayout.setOnNavigationClickListener(this);
        navigationLayout.selectItem(3);

        // The adjust guide is shown only once, because the setting is cleared as soon as the
        // fragment is started.
        if (AppSettings.getInstance().isShowAdjustGuide()) {
            startFragment(new AdjustGuideFragment());
            AppSettings.getInstance().setShowAdjustGuide(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isDestroyed()) {
            return;
        }
        // 22: returning from the cutout screen
        if (requestCode == 22 && Activity.RESULT_OK == resultCode) {
            // The cutout screen may replace the shared bitmap, so it is reloaded and the slider
            // set back to its zero point.
            cropView.setBitmap(CurrentPhotoManager.getInstance().getBitmap());
            seekBar.setProgress(45);
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment in the container, such as the guide, gets the back press first. It is removed
        // only when its onBack returns false, and the activity closes only when no fragment is
        // shown.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
        if (fragment != null) {
            if (!fragment.onBack()) {
                removeFragment(fragment);
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_next) {
            // The crop is stored in the shared CurrentPhotoManager; the entity below carries
            // sizes, dpi and colour, not the image.
            CurrentPhotoManager.getInstance().setCropResult(cropView.getCropResult());
            IDPhotoEntity entity = new IDPhotoEntity();
            entity.setDpi(DpiOptions.DPI_VALUES[0]);
            // Size type 1 marks the size as given in millimetres, matching the millimetre values
            // derived from the bitmap's pixel size below.
            entity.setRequiredSizeType(1);
            entity.setTitleId(IDPhotoTypeNames.getName(this, StringRes.custom_size));
            entity.setBgColor(getResources().getColor(ColorRes.color_bdbdbd));
            entity.setPixelWidth(width);
            entity.setPixelHeight(height);
            entity.setMmWidth(FloatMath.pixelsToMm(width, entity.getDpi()));
            entity.setMmHeight(FloatMath.pixelsToMm(height, entity.getDpi()));
            if (enterIDPhotoEditor) {
                EditorIDPhotoActivity.openActivity(this, entity, cropView.isMirror(), 2);
            } else {
                EditBackgroundActivity.openActivity(this, entity);
            }
        } else if (id == IdRes.btn_reset) {
            // Reset sets the free rotation back to 0 and the slider back to 45, so the label again
            // reads 0.
            cropView.rotate(0);
            seekBar.setProgress(45);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        // The billing refresh goes through runAfterResumed, so an event that arrives while the
        // screen is not resumed is applied once it resumes.
        runAfterResumed(new ResumeTaskRunner.NamedResumeTask(getClass().getSimpleName()) {
            @Override
            public void run() {
                initBillingState();
                onBillingStateChanged();
            }
        }, true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the signed angle: progress 60 reads 15, and progress 30 reads -15.
        tvProgress.setText(String.valueOf(progress - 45));
        // Only changes flagged as coming from the user rotate the crop view; cropView is null when
        // bindView returned early.
        if (fromUser && cropView != null) {
            cropView.rotate(progress - 45);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // cropView is null only when bindView returned early for a missing image path, so there is
        // nothing to show.
        if (cropView == null) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shared photo is cleared off the main thread every time this screen stops.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CurrentPhotoManager.getInstance().clear();
            }
        });
    }

    @Override
    public void onNavigationClick(int item) {
        switch (item) {
            case 0:
                // Request code 22 is the one onActivityResult matches to reload the bitmap after
                // the cutout.
                CutoutActivity.openActivity(this, 22);
                break;
            case 1:
                // Mirroring and the right-angle turn both set the slider back to 45, so the label
                // reads 0 after either.
                cropView.mirror();
                seekBar.setProgress(45);
                break;
            case 2:
                cropView.rotateRight();
                seekBar.setProgress(45);
                break;
            default:
                break;
        }
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
    }
}
