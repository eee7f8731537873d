/*
 * Lets the user position, rotate and mirror the photo held by CurrentPhotoManager inside a crop
 * frame whose shape comes from a required ID-photo size. The IDPhotoEntity arrives as a Parcelable
 * extra, and without it the activity finishes at once. In a task posted to the crop view, the
 * bitmap and background colour are applied and initCropView derives the crop ratio and four size
 * labels from the entity in inches, millimetres or pixels. The slider rotation is progress minus
 * 45, and the navigation items open the cutout screen, mirror or turn the image. Next stores the
 * crop result and opens EditorIDPhotoActivity with the same entity; onStop clears the shared photo
 * on a background thread.
 */
package com.prisario.idphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.idphoto.fragment.guide.AdjustGuideFragment;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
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

import res.IdRes;
import res.LayoutRes;
import resource.StringRes;

import util.FloatMath;

public class AdjustIDPhotoActivity extends BaseBannerActivity implements View.OnClickListener, SeekBarChangeListener, NavigationClickListener {
    private CropView cropView;
    private CustomSeekBar seekBar;
    private TextView tvProgress;
    private ImageView btnReset;
    /**
     * Required size, dpi and background colour for the photo, read once in bindView and passed on
     * unchanged to the editor.
     */
    private IDPhotoEntity entity;
    private NavigationLayout navigationLayout;

    public static void openActivity(Activity activity, IDPhotoEntity entity) {
        Intent intent = new Intent(activity, AdjustIDPhotoActivity.class);
        intent.putExtra("key_id_photo_entity", entity);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_adjust;
    }

    @Override
    public void bindView(View contentView, Bundle savedInstanceState) {
        entity = getIntent().getParcelableExtra("key_id_photo_entity");
        // Without an entity nothing can size the crop frame, so the activity ends here; cropView
        // also stays null, and onResume calls finish as well.
        if (entity == null) {
             finish();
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
        // attached, before the bitmap, colour and frame shape are set.
        cropView.post(new Runnable() {
            @Override
            public void run() {
                cropView.setBitmap(CurrentPhotoManager.getInstance().getBitmap());
                // The fill behind the bitmap uses the entity's chosen background colour, unlike
                // the fixed grey on the custom-size screen.
                cropView.setBitmapBgColor(entity.getBgColor());
                initCropView();
            }
        });


        contentView.findViewById(IdRes.btn_next).setOnClickListener(this);
        btnReset = contentView.findViewById(IdRes.btn_reset);
        btnReset.setOnClickListener(this);

        tvProgress = contentView.findViewById(IdRes.tv_progress);
        seekBar = mContentView.findViewById(IdRes.seek_bar_crop);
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

    // Size type 0 is given in inches, 1 in millimetres, anything else in pixels
    private void initCropView() {
        // The rounded values feed the labels and pixel counts, while the ratio uses the unrounded
        // entity values, so rounding does not change the frame shape.
        if (entity.getRequiredSizeType() == 0) {
            float inchWidth = FloatMath.round(entity.getInchWidth(), 1);
            float inchHeight = FloatMath.round(entity.getInchHeight(), 1);
            // The (int) cast truncates, so a conversion that yields 413.9 pixels is shown as 413.
            int width = (int) FloatMath.inchToPixels(inchWidth, entity.getDpi());
            int height = (int) FloatMath.inchToPixels(inchHeight, entity.getDpi());
            cropView.setCropRatio(entity.getInchWidth() / entity.getInchHeight());
            cropView.setSizeTexts(new String[]{
                    inchWidth + getString(StringRes.inch),
                    inchHeight + getString(StringRes.inch),
                    width +  getString(StringRes.pixel),
                    height + getString(StringRes.pixel)
            });
        } else if (entity.getRequiredSizeType() == 1) {
            // Same steps as the inch branch, with millimetre values and millimetre-to-pixel
            // conversion.
            float mmWidth = FloatMath.round(entity.getMmWidth(), 1);
            float mmHeight = FloatMath.round(entity.getMmHeight(), 1);
            int width = (int) FloatMath.mmToPixels(mmWidth, entity.getDpi());
            int height = (int) FloatMath.mmToPixels(mmHeight, entity.getDpi());
            cropView.setCropRatio(entity.getMmWidth() / entity.getMmHeight());
            cropView.setSizeTexts(new String[]{
                    mmWidth + getString(StringRes.mm),
                    mmHeight + getString(StringRes.mm),
                    width +  getString(StringRes.pixel),
                    height + getString(StringRes.pixel)
            });
        } else {
            // Pixel sizes are shown alongside their millimetre equivalent at the entity's dpi, and
            // they are not rounded first.
            int width = (int) entity.getPixelWidth();
            int height = (int) entity.getPixelHeight();
            float mmWidth = FloatMath.pixelsToMm(width, entity.getDpi());
            float mmHeight = FloatMath.pixelsToMm(height, entity.getDpi());
            // Example: 295 x 413 pixels gives a ratio of about 0.714.
            cropView.setCropRatio(entity.getPixelWidth() / entity.getPixelHeight());
            cropView.setSizeTexts(new String[]{
                    mmWidth + getString(StringRes.mm),
                    mmHeight + getString(StringRes.mm),
                    width +  getString(StringRes.pixel),
                    height + getString(StringRes.pixel)
            });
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
            // The cutout screen may replace the shared bitmap, so it is reloaded. initCropView
            // then reapplies the ratio and labels before the slider returns to its zero point.
            cropView.setBitmap(CurrentPhotoManager.getInstance().getBitmap());
            initCropView();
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
            // The crop result is stored in the shared manager; the editor receives the entity and
            // the mirror state, not the image itself.
            CurrentPhotoManager.getInstance().setCropResult(cropView.getCropResult());
            EditorIDPhotoActivity.openActivity(this, entity, cropView.isMirror());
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
        // Only changes flagged as coming from the user rotate the crop view; cropView is null if
        // bindView finished early.
        if (fromUser && cropView != null) {
            cropView.rotate(progress - 45);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // cropView is null only when bindView found no entity, so there is nothing to show.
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
                // Request code 22 is the one onActivityResult matches to reload the bitmap and
                // reapply the frame.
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
