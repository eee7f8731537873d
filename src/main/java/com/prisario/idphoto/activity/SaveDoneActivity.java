/*
 * Shows the result screen after an ID photo is saved, taking IDPhotoParams from the intent or from
 * saved state. If the photo already has a file path it loads a Glide preview at once; otherwise it
 * shows PhotoSaveManager's progress until onSaveTaskEnd supplies the result path and photo, and
 * then loads the preview. Buttons lead to the full preview, background editing (for some layers
 * only after the thumbnail is decoded and segmented on BackgroundExecutor), annotation, sharing,
 * printing or type setting, a details dialog, copying to public storage and going home. mParams
 * and imagePath are the shared state most handlers read, and both are written to the saved-state
 * bundle. A one-time guide bubble bounces over the size button and absorbs the first tap or back
 * press.
 */
package com.prisario.idphoto.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.idphoto.dialog.DialogLoading;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.idphoto.manager.data.IDPhoto;
import com.prisario.idphoto.manager.params.IDPhotoParams;
import util.FileHelper;
import com.prisario.idphoto.utils.IDPhotoTypeNames;
import com.prisario.idphoto.utils.ListUtils;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.SaveCallback;
import com.prisario.photoeditor.utils.DeviceUtil;
import com.prisario.photoeditor.utils.AppSettings;
import com.lb.library.AppHolder;
import com.lb.library.CancelController;
import com.lb.library.ClickUtil;
import com.lb.library.StreamUtil;
import com.lb.library.DisplayUtils;
import com.prisario.photoeditor.utils.PathUtils;
import util.LocaleUtils;
import com.lb.library.DeviceUtils;
import com.lb.library.ToastUtils;
import com.lb.library.dialog.CommenMaterialDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.request.transition.Transition;

import res.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DecodeFormat;

import util.FloatMath;
import util.RoundedBitmapUtil;

import theme.ThemeColors;
import locale.LocaleContextWrapper;
import ads.OnViewSizeChangeListener;
import org.greenrobot.eventbus.Subscribe;
import billing.BillingStateEvent;
import skin.SkinTheme;
import task.ResumeTaskRunner;
import androidx.print.PrintHelper;
import segment.BitmapSegmenter;
import executor.BackgroundExecutor;

/**
 * Implements SaveCallback so PhotoSaveManager can push progress and completion here while a save
 * is still running.
 */
public class SaveDoneActivity extends BaseBannerActivity implements View.OnClickListener, SaveCallback {
    private static final String TAG = "SaveDoneActivity";
    private static final String KEY_ID_PHOTO_PARAMS = "key_id_photo_params";
    private static final String KEY_IMAGE_PATH = "key_image_path";
    /**
     * Package-private so CopyToPublicRunnable can read the photo path; when it is null, bindView
     * finishes the activity.
     */
    IDPhotoParams mParams;
    private FrameLayout mLayoutProgress;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private ImageView mIvPreview;
    private TextView mTvTitle;
    private TextView mTvSize;
    private TextView mTvPixel;
    private TextView mTvResolution;
    private View mIvPreviewContainer;
    /**
     * Preview decoded by Glide; it stays null until the load succeeds, and openPrint does nothing
     * while it is null.
     */
    private Bitmap bitmap;
    private View layoutGuide, layoutTop, contentLayout, layoutBottomBtn;
    private ValueAnimator animator;
    /**
     * Recomputed on every touch event from the guide's visibility.
     */
    private boolean needCustomHandle = false;
    /**
     * Copied from isNeedAdjust; it picks which of the back and import buttons is shown and
     * suppresses the save prompt in initData.
     */
    private boolean mFromMyStudio;
    private String imagePath;
    private Toolbar toolbar;
    /**
     * The base context before locale wrapping, kept for PrintHelper in openPrint.
     */
    private Context originalContext;
    private NativeAdsContainer nativeAdsContainer;

    /**
     * The params travel as a parcelable extra under the same key that onSaveInstanceState uses, so
     * bindView reads both sources with one key.
     */
    public static void openActivity(Activity activity, IDPhotoParams idPhotoParams) {
        Intent intent = new Intent(activity, SaveDoneActivity.class);
        intent.putExtra(KEY_ID_PHOTO_PARAMS, idPhotoParams);
        activity.startActivity(intent);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Stored before super is called with the locale-wrapped context, so the unwrapped context
        // stays available.
        originalContext = newBase;
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_save_done;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        // On recreation the saved bundle wins over the intent, and a restored loading dialog is
        // dismissed because this instance holds nothing that would later close it.
        if (savedInstanceState != null) {
            mParams = savedInstanceState.getParcelable(KEY_ID_PHOTO_PARAMS);
            DialogLoading loadingDialog = (DialogLoading) getSupportFragmentManager().findFragmentByTag(DialogLoading.class.getSimpleName());
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
        } else {
            mParams = getIntent().getParcelableExtra(KEY_ID_PHOTO_PARAMS);
        }
        // mParams 为空,直接返回上页面
        if (mParams == null) {
            finish();
            return;
        }
        layoutTop = rootView.findViewById(R.id.save_layout_top);
        contentLayout = rootView.findViewById(R.id.save_content_parent);
        layoutBottomBtn = rootView.findViewById(R.id.save_layout_btn_bottom);
        nativeAdsContainer = rootView.findViewById(R.id.save_native);
        // The bottom bar's margin switches between two dimensions depending on whether the native
        // ad area has zero height.
        nativeAdsContainer.setOnViewSizeChangeListener(new OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int width, int height) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layoutBottomBtn.getLayoutParams();
                layoutParams.bottomMargin = (int) (height == 0 ? getResources().getDimension(R.dimen.save_bottom_btn_margin) : getResources().getDimension(R.dimen.save_bottom_btn_margin_withad));
                layoutBottomBtn.setLayoutParams(layoutParams);
            }
        });

        mFromMyStudio = mParams.isNeedAdjust();
        imagePath = mParams.getPhoto().getFilePath();
        toolbar = rootView.findViewById(R.id.save_toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.findViewById(R.id.detail_btn).setOnClickListener(this);
        rootView.findViewById(R.id.share_btn).setOnClickListener(this);
        mIvPreviewContainer = rootView.findViewById(R.id.save_preview_container);
        mIvPreview = rootView.findViewById(R.id.save_preview);
        mLayoutProgress = rootView.findViewById(R.id.save_progress_parent);
        mProgressBar = rootView.findViewById(R.id.save_progress);
        mTvProgress = rootView.findViewById(R.id.save_tv_progress);
        mTvTitle = rootView.findViewById(R.id.save_txt_title);
        mTvSize = rootView.findViewById(R.id.save_txt_size);
        mTvPixel = rootView.findViewById(R.id.save_txt_pixel);
        mTvResolution = rootView.findViewById(R.id.save_txt_resolution);
        setSizeText();
        View backBtn = rootView.findViewById(R.id.save_back_btn);
        View importBtn = toolbar.findViewById(R.id.import_btn);
        if (mFromMyStudio) {
            rootView.findViewById(R.id.save_txt_hint_success).setVisibility(View.GONE);
            backBtn.setVisibility(View.GONE);
            importBtn.setOnClickListener(this);
        } else {
            backBtn.setOnClickListener(this);
            importBtn.setVisibility(View.GONE);
        }
        View btnBG = rootView.findViewById(R.id.save_btn_background);
        View btnAnd = rootView.findViewById(R.id.save_btn_annotation);
        // Layer index 4 hides the background and annotation buttons; the print handler also checks
        // for this value and prints the preview directly.
        if (mParams.getPhoto().getLayerIndex() == 4) {
            btnBG.setVisibility(View.GONE);
            btnAnd.setVisibility(View.GONE);
        } else {
            btnBG.setOnClickListener(this);
            btnAnd.setOnClickListener(this);
        }
        rootView.findViewById(R.id.save_share).setOnClickListener(this);
        rootView.findViewById(R.id.save_print).setOnClickListener(this);
        // Three start-up paths: a known file path loads at once; an empty one after recreation
        // takes the path from the bundle; otherwise the activity either completes immediately if
        // the save finished or waits as the save listener.
        if (!TextUtils.isEmpty(imagePath)) {
            initData();
        } else if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString(KEY_IMAGE_PATH);
            initData();
        } else {
            if (PhotoSaveManager.getInstance().isFinished()) {
                onSaveTaskEnd();
            } else {
                mIvPreviewContainer.setVisibility(View.GONE);
                mLayoutProgress.setVisibility(View.VISIBLE);
                // Shows the current progress at once instead of a bar at 0 until the next
                // callback.
                onProgressChanged(PhotoSaveManager.getInstance().getProgress());
                PhotoSaveManager.getInstance().setListener(this);
            }
        }

        // The guide appears only once, because the flag is cleared right after the guide is set
        // up.
        if (AppSettings.getInstance().isShowGuide()) {
            layoutGuide = rootView.findViewById(R.id.layout_guide);
            View sizeBtn = rootView.findViewById(R.id.btn_size);
            View img = layoutGuide.findViewById(R.id.guide_img);
            // Posted so the button and image have been measured. In RTL, the left margin is x +
            // buttonWidth/2 − imageWidth/2 (x=100, widths 80 and 40 give 120). Otherwise, the
            // right margin is screenWidth − x − buttonWidth/2 − imageWidth/2 (1080−900−40−20 =
            // 120).
            sizeBtn.post(() -> {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layoutGuide.getLayoutParams();
                int[] intArr = new int[2];
                sizeBtn.getLocationInWindow(intArr);
                if (LocaleUtils.isRtl(this)) {
                    layoutParams.leftMargin = intArr[0] + sizeBtn.getWidth() / 2 - img.getWidth() / 2;
                } else {
                    layoutParams.rightMargin = DeviceUtils.getScreenWidth(this) - intArr[0] - sizeBtn.getWidth() / 2 - img.getWidth() / 2;
                }
                layoutGuide.setLayoutParams(layoutParams);
            });
            layoutGuide.setVisibility(View.VISIBLE);
            // Moves the guide between 0 and 20 px of translation in Y, 500 ms each way in reverse
            // mode, until a touch or back press cancels it.
            animator = ValueAnimator.ofInt(0, 20);
            animator.setRepeatCount(10000);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (int) animation.getAnimatedValue();
                    layoutGuide.setTranslationY(offset);
                }
            });
            animator.start();

            AppSettings.getInstance().setShowGuide(false);
        }

    }

    /**
     * 设置尺寸文本
     */
    private void setSizeText() {
        IDPhoto photo = mParams.getPhoto();
        if (photo == null)
            return;
        float pixelWidth = photo.getPixelWidth();
        float pixelHeight = photo.getPixelHeight();
        String sizeText;
        // Type 0 shows inch values and type 1 shows millimetre values rounded to one decimal. Any
        // other type shows pixels divided by dpi, rounded to one decimal, so 600 px at 300 dpi
        // gives 2.0.
        if (photo.getPhotoType() == 0) {
            sizeText = getString(R.string.idphoto_cutout_image_inch, String.valueOf(photo.getInchWidth()), String.valueOf(photo.getInchHeight()));
        } else if (photo.getPhotoType() == 1) {
            sizeText = getString(R.string.idphoto_cutout_image_cm, String.valueOf(FloatMath.roundTo(photo.getMmWidth(), 1)), String.valueOf(FloatMath.roundTo(photo.getMmHeight(), 1)));
        } else {
            sizeText = getString(R.string.idphoto_cutout_image_cm, "" + FloatMath.roundTo(FloatMath.divide(pixelWidth, photo.getDpi()), 1), "" + FloatMath.roundTo(FloatMath.divide(pixelHeight, photo.getDpi()), 1));
        }
        // Any exception while filling the labels is swallowed, so labels after the failing call
        // keep their previous text.
        try {
            mTvTitle.setText(IDPhotoTypeNames.getTypeName(this, photo.getProcessedPath()));
            mTvSize.setText(sizeText);
            mTvPixel.setText(getString(R.string.idphoto_pixel, String.valueOf(Math.round(pixelWidth)), String.valueOf(Math.round(pixelHeight))));
            mTvResolution.setText(photo.getDpi() + " " + getString(R.string.idphoto_dpi));
        } catch (Exception ignored) {
        }
    }

    private void showDetailsDialog() {
        IDPhoto idPhoto = mParams.getPhoto();
        if (idPhoto == null)
            return;
        View view = getLayoutInflater().inflate(R.layout.dialog_content_details, null);
        TextView nameText = view.findViewById(R.id.tv_name);
        TextView nameTypeText = view.findViewById(R.id.tv_name_type);
        TextView sizeText = view.findViewById(R.id.tv_size);
        TextView fileSizeText = view.findViewById(R.id.tv_file_size);
        TextView pixelDpiText = view.findViewById(R.id.tv_pixel_dpi);
        TextView createTimeText = view.findViewById(R.id.tv_create_time);
        nameText.setTextColor(ThemeColors.getTextColor());
        sizeText.setTextColor(ThemeColors.getTextColor());
        fileSizeText.setTextColor(ThemeColors.getTextColor());
        pixelDpiText.setTextColor(ThemeColors.getTextColor());
        createTimeText.setTextColor(ThemeColors.getTextColor());
        String path = idPhoto.getFilePath();
        if (!TextUtils.isEmpty(path)) {
            nameText.setText(FileHelper.formatName(path, true));
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                // Formats the byte count, uppercases it and strips whitespace, so "1.2 MB" is
                // shown as "1.2MB".
                fileSizeText.setText(Formatter.formatFileSize(this, file.length()).toUpperCase(Locale.ROOT).replaceAll("\\s+", ""));
            }
        }
        // The size row shows pixel dimensions rounded to whole pixels, with the same string as the
        // main screen's pixel label.
        sizeText.setText(getString(R.string.idphoto_pixel, String.valueOf(Math.round(idPhoto.getPixelWidth())), String.valueOf(Math.round(idPhoto.getPixelHeight()))));
        if (!TextUtils.isEmpty(idPhoto.getExtraInfo())) {
            pixelDpiText.setText(idPhoto.getExtraInfo().toUpperCase(Locale.ROOT));
        }
        // The creation time is treated as epoch milliseconds and formatted with a fixed pattern in
        // the root locale.
        createTimeText.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date(idPhoto.getCreateTime())));
        CommenMaterialDialog.Builder builder = DeviceUtil.createDialogBuilder(this, true);
        builder.title = getString(R.string.idphoto_details);
        builder.contentView = view;
        // Uses the custom primary color when a custom theme is active, otherwise a fixed color,
        // with an 18 dp corner radius.
        builder.backgroundDrawable = RoundedBitmapUtil.createRoundedBackground(ThemeColors.isCustomTheme() ? ThemeColors.getCustomPrimaryColor() : 0xFF1D1D1F, DisplayUtils.dpToPx(this, 18));
        CommenMaterialDialog.showCommenDialog(this, builder);
    }

    private void initData() {
        // Reached from bindView and onSaveTaskEnd; without a path there is nothing to preview, so
        // the screen closes.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast(this, R.string.idphoto_save_error);
            finish();
            return;
        }
        // Disk and memory caches are bypassed, so the file at this path is always decoded fresh;
        // the target size passed to CustomTarget is 640 by 1.
        com.bumptech.glide.Glide.with(this).asBitmap().load(imagePath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.DEFAULT).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(640, 1) {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Kept for openPrint, which prints this decoded preview rather than re-reading the
                // file.
                bitmap = resource;
                mIvPreview.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A preview that cannot be decoded closes the screen after an error toast.
                super.onLoadFailed(errorDrawable);
                ToastUtils.showToast(SaveDoneActivity.this, R.string.idphoto_save_error);
                finish();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });

        // The save prompt shows the full file path, and only for a fresh save rather than a studio
        // entry.
        if (!mFromMyStudio) {
            showCustomToast(Toast.LENGTH_SHORT, String.format(getString(R.string.idphoto_save_prompt), imagePath));
        }
    }

    private void normalShare() {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Intent share_intent = new Intent();
        share_intent.setType("image/*");
        share_intent.setAction(Intent.ACTION_SEND);
        // The stream Uri comes from MediaStore when the file is indexed, otherwise from
        // FileProvider; read and write grants let the receiving app open it.
        share_intent.putExtra(Intent.EXTRA_STREAM, getShareUri(imagePath));
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(share_intent, this.getString(R.string.share_image)));
    }

    private Uri getShareUri(String path) {
        Uri uri = null;
        Cursor cursor = null;
        try {
            // Looks up the row whose _data column equals the path; if several match, the loop
            // keeps the last id and appends it to the images content Uri.
            cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{BaseColumns._ID}, "[_data]=?", new String[]{path}, null);
            while (cursor != null && cursor.moveToNext()) {
                long index = cursor.getLong(0);
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(cursor);
        }
        // With no matching row, or after a query exception, the FileProvider Uri is used instead.
        return uri != null ? uri : pathToUri(path);
    }

    /**
     * 文件路径转content uri
     *
     * @param path 路径
     * @return 返回uri
     */
    private Uri pathToUri(String path) {
        File file = new File(path);
        // The authority is the package name plus ".authorities.fileprovider"; FileProvider needs a
        // provider declared with that authority and a path covering the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".authorities.fileprovider", file);
        // Falls back to a plain file Uri if no content Uri was produced.
        if (uri == null)
            uri = Uri.fromFile(file);
        return uri;
    }

    /**
     * 在后台解码图片并抠图，完成后在主线程执行回调
     */
    private void setSegmentBitmap(String path, Runnable callback) {
        // The loading dialog gets the cancel controller; the worker checks it between steps, so
        // cancelling drops the remaining steps and the callback.
        CancelController cancelController = new CancelController();
        DialogLoading loading = new DialogLoading();
        loading.setParams(SaveDoneActivity.this, cancelController);
        loading.show(getSupportFragmentManager(), DialogLoading.class.getSimpleName());
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (cancelController.isCanceled()) {
                    return;
                }
                // An undecodable file reports failure through the dialog on the UI thread, and the
                // callback never runs.
                Bitmap source = BitmapFactory.decodeFile(path);
                if (source == null) {
                    runOnUiThread(() -> loading.onFailed(false, false));
                    return;
                }
                if (cancelController.isCanceled()) {
                    return;
                }
                CurrentPhotoManager.getInstance().setSourceBitmap(source);
                Bitmap segmented;
                try {
                    // The segmenter receives a mutable ARGB_8888 copy, so the source bitmap stored
                    // in CurrentPhotoManager is not the one passed in.
                    segmented = BitmapSegmenter.segment(CurrentPhotoManager.getInstance().getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true));
                } catch (Error e) {
                    if (e.getMessage() != null) {
                        Log.e("ImageSegment", e.getMessage());
                    }
                    segmented = null;
                }
                if (segmented == null) {
                    runOnUiThread(() -> loading.onFailed(false, false));
                    return;
                }
                if (cancelController.isCanceled()) {
                    return;
                }
                // The segmented bitmap and source path are stored before the callback is posted,
                // so the editor it opens finds them in CurrentPhotoManager.
                runOnUiThread(() -> loading.dismissAllowingStateLoss());
                CurrentPhotoManager.getInstance().setSegmentBitmap(segmented);
                CurrentPhotoManager.getInstance().setSourcePath(path);
                if (callback != null) {
                    runOnUiThread(callback);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ClickUtil.canClick gates every button here, so rapid repeated taps are dropped.
        if (!ClickUtil.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.share_btn) {
            // Opens only after the save has finished, passing the path under "key_selected_photo"
            // and sharing the preview view as the "preview" transition element.
            if (PhotoSaveManager.getInstance().isFinished()) {
                Intent intent = new Intent(SaveDoneActivity.this, SaveDonePreviewActivity.class);
                intent.putExtra("key_selected_photo", imagePath);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, mIvPreview, "preview").toBundle());
            }
        } else if (id == R.id.save_back_btn) {
            goHome();
        } else if (id == R.id.save_btn_background) {
            if (PhotoSaveManager.getInstance().isFinished()) {
                // Layers 1 and 3 with a thumbnail path are segmented first and then open the
                // editor; any other photo opens the editor directly.
                if (mParams.getPhoto() != null && (mParams.getPhoto().getLayerIndex() == 1 || mParams.getPhoto().getLayerIndex() == 3) && !TextUtils.isEmpty(mParams.getPhoto().getThumbnailPath())) {
                    setSegmentBitmap(mParams.getPhoto().getThumbnailPath(), new Runnable() {
                        @Override
                        public void run() {
                            EditBackgroundActivity.openActivity(SaveDoneActivity.this, mParams);
                            overridePendingTransition(0, 0);
                        }
                    });
                } else {
                    EditBackgroundActivity.openActivity(this, mParams);
                    overridePendingTransition(0, 0);
                }
            }
        } else if (id == R.id.save_btn_annotation) {
            AnnotationActivity.openActivity(this, mParams);
            overridePendingTransition(0, 0);
        } else if (id == R.id.save_share) {
            normalShare();
        } else if (id == R.id.save_print) {
            // Photos not on layer 4 go to type setting; layer 4, or a missing photo, prints the
            // loaded preview, which does nothing while it is still null.
            if (mParams.getPhoto() != null && mParams.getPhoto().getLayerIndex() != 4) {
                TypeSettingActivity.openActivity(this, mParams.getPhoto());
            } else {
                openPrint(bitmap);
            }
        } else if (id == R.id.detail_btn) {
            showDetailsDialog();
        } else if (id == R.id.import_btn) {
            if (mParams.getPhoto() != null) {
                copyFileToPublicDirectory();
            } else {
                ToastUtils.showToast(this, R.string.idphoto_save_error);
            }
        }
    }

    @Subscribe
    public void onEventBillingStateChanged(final BillingStateEvent event) {
        // The billing change is applied only once the activity is resumed, through a task named
        // after this class.
        runAfterResumed(new ResumeTaskRunner.NamedResumeTask(this.getClass().getSimpleName()) {
            @Override
            public void run() {
                onBillingStateChanged();
            }
        }, true);
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
        // All three panels use the custom background color under a custom theme and a fixed color
        // otherwise; only the four numeric arguments differ between them.
        layoutTop.setBackground(getBackgroundDrawable(8, 8, 0, 0, ThemeColors.isCustomTheme() ? ThemeColors.getCustomBackgroundColor() : 0x0DFFFFFF));
        contentLayout.setBackground(getBackgroundDrawable(0, 0, 8, 8, ThemeColors.isCustomTheme() ? ThemeColors.getCustomBackgroundColor() : 0x0DFFFFFF));
        layoutBottomBtn.setBackground(getBackgroundDrawable(8, 8, 8, 8, ThemeColors.isCustomTheme() ? ThemeColors.getCustomBackgroundColor() : 0x0DFFFFFF));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved; bindView restores the params first and uses this path only when
        // the params' own file path is empty.
        outState.putString(KEY_IMAGE_PATH, imagePath);
        outState.putParcelable(KEY_ID_PHOTO_PARAMS, mParams);
    }

    public void openPrint(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Printing runs on a background thread with the unwrapped context; the job is named after
        // the file name, or after the package name when that is empty, and exceptions are only
        // logged.
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                PrintHelper printer = new PrintHelper(originalContext);
                printer.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                String name = PathUtils.getFileName(imagePath);
                printer.printBitmap(TextUtils.isEmpty(name) ? originalContext.getPackageName() : name, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void showCustomToast(int duration, String str) {
        Toast t = Toast.makeText(this, str, duration);
        // Keeps the default gravity and x offset but multiplies the y offset by 2.8 and truncates
        // it, so 64 becomes 179.
        t.setGravity(t.getGravity(), t.getXOffset(), (int) ((float) t.getYOffset() * 2.8f));
        t.show();
    }

    @Override
    public void onProgressChanged(int progress) {
        mProgressBar.setProgress(progress);
        mTvProgress.setText(progress + "%");
    }

    @Override
    public void onSaveTaskEnd() {
        // The first result path and the result photo are copied in before the destroyed check, so
        // the state is updated even when the views are no longer used.
        if (!ListUtils.isEmpty(PhotoSaveManager.getInstance().getResultPaths())) {
            imagePath = (String) PhotoSaveManager.getInstance().getResultPaths().get(0);
        }
        if (PhotoSaveManager.getInstance().getResultPhoto() != null) {
            mParams.setPhoto((IDPhoto) PhotoSaveManager.getInstance().getResultPhoto());
        }
        if (isDestroyed())
            return;
        setSizeText();
        mIvPreviewContainer.setVisibility(View.VISIBLE);
        mLayoutProgress.setVisibility(View.GONE);
        initData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the guide is visible, a down event is consumed here and never reaches the views.
        // The matching up event hides the guide and stops the animator, then is still dispatched.
        needCustomHandle = layoutGuide != null && layoutGuide.getVisibility() == View.VISIBLE;
        if (needCustomHandle && ev.getAction() == MotionEvent.ACTION_DOWN)
            return true;
        if (needCustomHandle && ev.getAction() == MotionEvent.ACTION_UP) {
            if (animator != null) {
                animator.cancel();
                animator.removeAllListeners();
            }
            layoutGuide.setVisibility(View.INVISIBLE);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // With the guide visible, back only dismisses the guide; otherwise the activity simply
        // finishes.
        if (layoutGuide != null && layoutGuide.getVisibility() == View.VISIBLE) {
            if (animator != null) {
                animator.cancel();
                animator.removeAllListeners();
            }
            layoutGuide.setVisibility(View.INVISIBLE);
            return;
        }
        finish();
    }

    /**
     * 复制文件到公有目录
     */
    private void copyFileToPublicDirectory() {
        // Runs on BackgroundExecutor; CopyToPublicRunnable posts its own toasts back to the main
        // thread.
        BackgroundExecutor.getInstance().execute(new CopyToPublicRunnable(this));
    }

    /**
     * 返回到首页
     */
    private void goHome() {
        // If no more than one activity is tracked, MainActivity is started with a cleared task.
        // Otherwise each MainActivity's current fragment is offered onBack, and the fragment is
        // removed when that returns false. If no MainActivity is found, the task is cleared; if
        // one is, every other BaseActivity is finished.
        List<Activity> activityList = AppHolder.get().getActivities();
        if (ListUtils.size(activityList) <= 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        boolean isFind = false;
        for (Activity activity : activityList) {
            if (activity instanceof MainActivity) {
                isFind = true;
                MainActivity mainActivity = (MainActivity) activity;
                BaseFragment fragment = (BaseFragment) mainActivity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null && !fragment.onBack()) {
                    removeFragment(fragment, mainActivity);
                }
            }
        }

        if (!isFind) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }

        for (Activity activity : activityList) {
            if (activity instanceof BaseActivity && !(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }

}
