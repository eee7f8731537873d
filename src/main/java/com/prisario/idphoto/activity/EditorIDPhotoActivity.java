/*
 * Edits an ID photo taken from CurrentPhotoManager and saves it as a composed image. bindView
 * reads the photo entity from the intent and wires a GPU preview. That preview runs ten adjust
 * filters plus a removal filter in one group, and sits beside a clothes overlay, a background view
 * and five pages driven by the navigation bar. Auto clothes fitting runs on BackgroundExecutor,
 * and its callback moves results back to the UI thread. Page 4 swaps the live GL view for a cached
 * filtered snapshot. Saving stacks the filtered photo, clothes, neck and background layers through
 * PhotoComposer at the pixel size derived from the entity and the chosen dpi.
 */
package com.prisario.idphoto.activity;

import adjust.AdjustFilterBase;
import adjust.AdjustRemoveFilter;
import adjust.BeautyFilter;
import adjust.BrightnessFilter;
import adjust.ContrastFilter;
import adjust.ExposureFilter;
import adjust.HighlightShadowFilter;
import adjust.HueFilter;
import adjust.SaturationFilter;
import adjust.SharpenFilter;
import adjust.TemperatureFilter;
import adjust.VignetteFilter;

import navigation.NavigationClickListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import billing.BillingStateEvent;

import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.idphoto.dialog.AutoAddClothesDialog;
import com.prisario.idphoto.dialog.DialogDPI;
import com.prisario.idphoto.editor.pager.ClothesPager;
import com.prisario.idphoto.editor.pager.EditorAdjustPager;
import com.prisario.idphoto.editor.pager.EditorBgPager;
import com.prisario.idphoto.editor.pager.EditorFramePager;
import com.prisario.idphoto.entity.ClothesBean;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.idphoto.manager.data.IDPhoto;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.idphoto.manager.params.IDPhotoParams;
import com.prisario.idphoto.ui.editor.EditorBeautyPager;
import com.prisario.idphoto.ui.editor.EraserMenu;
import com.prisario.idphoto.utils.AutoAddClothesTask;
import com.prisario.idphoto.utils.InstallStateManager;
import util.StorageUtil;
import com.prisario.idphoto.view.ClothesView;
import com.prisario.idphoto.view.EditFrameLayout;
import com.prisario.idphoto.view.FilteredBitmapView;
import com.prisario.idphoto.view.PartialView;
import com.prisario.idphoto.view.RemoveView;
import com.prisario.idphoto.view.ShowBgView;
import com.prisario.idphoto.view.ShowSizeLayout;
import com.prisario.idphoto.view.navigation.NavigationAdjustLayout;
import com.prisario.photoeditor.adapter.PagerItemAdapter;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.utils.DeviceUtil;
import com.prisario.photoeditor.utils.PermissionHelper;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.ClickUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.LogUtil;
import com.lb.library.DeviceUtils;
import com.lb.library.ToastUtils;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.CommenMaterialDialog;
import com.welmerix.common.view.progressbar.CustomProgressBar;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import task.ResumeTaskRunner;

import skin.SkinTheme;

import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.SimpleGPUImageView;

import org.greenrobot.eventbus.Subscribe;

import executor.BackgroundExecutor;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import res.IdRes;
import res.LayoutRes;
import resource.StringRes;

import com.lb.library.permission.PermissionSettingsDialog;

import composer.PhotoComposer;

import util.FloatMath;
import util.RoundedBitmapUtil;

public class EditorIDPhotoActivity extends BaseBannerActivity implements
		View.OnClickListener, View.OnTouchListener, NavigationClickListener,
		ClothesView.InterceptTouchListener {

	/**
	 * Intent key for the page to open first; bindView reads it with a default of -1.
	 */
	private static final String KEY_SELECTED_PAGER_INDEX = "key_selected_pager_index";
	private static final String KEY_MIRROR = "key_mirror";

	/**
	 * Parcelable read from the intent. It supplies the size type, dimensions, dpi, background
	 * color and title id; bindView finishes the activity when it is missing.
	 */
	private IDPhotoEntity entity;
	/**
	 * Passed to AutoAddClothesTask when it is created; it is not used anywhere else here.
	 */
	private boolean mirror;

	/**
	 * Physical size in the unit picked by the entity's size type (inch or mm), or the pixel size
	 * for other types; stored in the IDPhoto when saving.
	 */
	private float sizeWidth, sizeHeight;
	/**
	 * Starts from the entity and is replaced by DialogDPI selections, each of which recomputes the
	 * size fields.
	 */
	private int dpi;

	private Toolbar toolbar;
	private View layoutPackDownload;
	private CustomProgressBar progressBar;
	private TextView tvDownloadProgress, mDPIBtn;

	private EditFrameLayout editFrameLayout;
	public ShowSizeLayout showSizeLayout;
	public SimpleGPUImageView gpuImageView;
	private PartialView partialView;
	private FilteredBitmapView showFilteredView;
	private ImageView btnAuto;

	// clothes
	private ClothesPager clothesPager;
	public ClothesView clothesView;
	private AutoAddClothesTask aiAddClothesTask;
	/**
	 * Created eagerly and reused for every show and dismiss of the progress dialog while clothes
	 * are fitted.
	 */
	private AutoAddClothesDialog autoAddClothesDialog = new AutoAddClothesDialog();
	/**
	 * The task runs on BackgroundExecutor, so both callbacks post their view work to the UI thread
	 * with runOnUiThread.
	 */
	private final AutoAddClothesTask.AutoAddClothesCallback autoAddClothesCallback = new AutoAddClothesTask.AutoAddClothesCallback() {
		@Override
		public void onStart() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAutoAddClothesDialog(true);
				}
			});
		}

		@Override
		public void onResult(AutoAddClothesTask.AutoAddClothesResult result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAutoAddClothesDialog(false);
					// No clothes chosen: the preview goes back to the source photo and the clothes
					// view is cleared entirely.
					if (result.clothes == null) {
						gpuImageView.setImage(bitmap);
						clothesView.setAutoAddClothesResult(null, null, null, null, null);
						return;
					}
					// A failed run, or a missing result, head or neck bitmap, keeps the source
					// photo on screen. The chosen clothes and name still reach the clothes view,
					// with null bitmaps.
					if (!result.success || result.resultBitmap == null || result.headBitmap == null || result.neckBitmap == null) {
						gpuImageView.setImage(bitmap);
						clothesView.setAutoAddClothesResult(result.clothes, result.clothesName, null, null, null);
					} else {
						// On success the preview shows the composed result, and the clothes view
						// keeps all three bitmaps for drawing and saving.
						gpuImageView.setImage(result.resultBitmap);
						clothesView.setAutoAddClothesResult(result.clothes, result.clothesName, result.resultBitmap, result.neckBitmap, result.headBitmap);
					}
				}
			});
		}
	};

	/**
	 * Registered as a field initializer because registerForActivityResult must be called before
	 * the activity reaches STARTED. The result of the install confirmation is only logged.
	 */
	public final ActivityResultLauncher<IntentSenderRequest> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					if (result.getResultCode() == RESULT_OK) {    // 用户同意安装
						LogUtil.info("SplitHelper", "Confirmation dialog has been accepted.");
					} else if (result.getResultCode() == RESULT_CANCELED) {
						LogUtil.info("SplitHelper", "Confirmation dialog has been denied by the user.");
					}
				}
			});

	/**
	 * Receives updates for the install started from the download dialog. Success hides the
	 * progress panel and turns auto clothes on, as a tap on btnAuto would.
	 */
	private final InstallStateManager.InstallStateListener installStateListener = new InstallStateManager.InstallStateListener() {
		@Override
		public void onInstallSuccess() {
			layoutPackDownload.setVisibility(View.GONE);
			btnAuto.setSelected(true);
			setAiAddClothes(true);
		}

		@Override
		public void onInstallFailed(int errorCode) {
			// Error code -6 gets the network error message; every other code gets the generic
			// failure message.
			if (errorCode == -6) {
				ToastUtils.showToast(EditorIDPhotoActivity.this, StringRes.download_error_network, 500);
			} else {
				ToastUtils.showToast(EditorIDPhotoActivity.this, StringRes.download_failed, 500);
			}
			layoutPackDownload.setVisibility(View.GONE);
		}

		@Override
		public void onInstallProgress(float progress) {
			// Progress is truncated, so 42.7 sets the bar to 42 and the text to "42%".
			progressBar.setProgress((int) progress);
			tvDownloadProgress.setText(((int) progress) + "%");
		}
	};

	// filter
	private List<GPUImageFilter> adjustFilters = new ArrayList<>();
	/**
	 * Snapshot of each adjust filter's value at the last page-4 render, index-aligned with
	 * adjustFilters; onNavigationClick compares against it.
	 */
	private int[] adjustFiltersValue;
	/**
	 * Holds the ten adjust filters followed by adjustRemoveFilter, so the removal pass runs after
	 * every adjustment.
	 */
	private GPUImageFilterGroup gpuImageFilterGroup;
	private AdjustRemoveFilter adjustRemoveFilter;
	/**
	 * Plain pass-through filter set only while the compare button is held.
	 */
	private GPUImageFilter originalFilter;// 原图滤镜
	/**
	 * bitmap is the source photo. filteredBitmap is the page-4 snapshot, recycled when a newer one
	 * replaces it.
	 */
	private Bitmap bitmap, filteredBitmap;
	/**
	 * Set on visiting the clothes page, because clothes change the rendered image without changing
	 * any filter value.
	 */
	private boolean filteredBitmapStale;


	// remove
	private RemoveView removeView;
	public ShowBgView showBgView;
	/**
	 * Output size in pixels, computed in calculateAndSetSizeTexts and used as the canvas size of
	 * PhotoComposer.
	 */
	private float width, height;
	private NoScrollViewPager viewPager;
	private EraserMenu eraserMenu;

	// navigation + pager
	private NavigationAdjustLayout navigationLayout;
	private EditorAdjustPager adjustPager;
	private EditorBeautyPager beautyPager;
	private EditorBgPager bgPager;
	private EditorFramePager framePager;
	/**
	 * Only values from 1 to the last page index are applied after layout; -1 and 0 leave the first
	 * page selected.
	 */
	private int selectedPagerIndex = -1;

	/**
	 * Opens without a page index, so bindView falls back to -1 and the adjust page.
	 */
	public static void openActivity(Activity activity, IDPhotoEntity entity, boolean mirror) {
		Intent intent = new Intent(activity, EditorIDPhotoActivity.class);
		intent.putExtra("key_id_photo_entity", entity);
		intent.putExtra(KEY_MIRROR, mirror);
		activity.startActivity(intent);
	}

	/**
	 * Only 1 to 4 take effect; 0 and out-of-range values are ignored in the post-layout step of
	 * bindView.
	 */
	public static void openActivity(Activity activity, IDPhotoEntity entity, boolean mirror, int selectedPagerIndex) {
		Intent intent = new Intent(activity, EditorIDPhotoActivity.class);
		intent.putExtra("key_id_photo_entity", entity);
		intent.putExtra(KEY_MIRROR, mirror);
		intent.putExtra(KEY_SELECTED_PAGER_INDEX, selectedPagerIndex);
		activity.startActivity(intent);
	}

	@Override
	public int statusBarColor() {
		return ThemeColors.getBackgroundColor();
	}

	@Override
	public int navigationBarColor() {
		return ThemeColors.getBackgroundColor();
	}

	@Override
	public int getLayoutId() {
		return LayoutRes.activity_editor_id_photo;
	}

	@Override
	public void bindView(View view, Bundle savedInstanceState) {
		// On recreation the DPI dialog would be restored without the listener set in onClick, so
		// it is dismissed instead.
		if (savedInstanceState != null) {
			DialogDPI dialogDPI = (DialogDPI) getSupportFragmentManager().findFragmentByTag(DialogDPI.class.getSimpleName());
			if (dialogDPI != null) {
				dialogDPI.dismissAllowingStateLoss();
			}
		}
		entity = getIntent().getParcelableExtra("key_id_photo_entity");
		mirror = getIntent().getBooleanExtra(KEY_MIRROR, false);
		selectedPagerIndex = getIntent().getIntExtra(KEY_SELECTED_PAGER_INDEX, -1);
		// Without an entity, or without a bitmap below, nothing can be shown, so the activity
		// finishes before any view is bound.
		if (entity == null) {
			finish();
			return;
		}

		bitmap = CurrentPhotoManager.getInstance().getBitmap();
		if (bitmap == null) {
			finish();
			return;
		}

		toolbar = view.findViewById(IdRes.toolbar);
		// The arrow goes through onBackPressed so that the eraser menu and the page handlers get
		// the event first.
		toolbar.setNavigationOnClickListener(v -> onBackPressed());
		toolbar.setTitle(StringRes.editor_title);

		view.findViewById(IdRes.btn_save).setOnClickListener(this);
		mDPIBtn = view.findViewById(IdRes.btn_dpi);
		mDPIBtn.setOnClickListener(this);
		dpi = entity.getDpi();
		mDPIBtn.setText(String.valueOf(dpi) + "dpi");
		layoutPackDownload = findViewById(IdRes.layout_pack_download);
		progressBar = findViewById(IdRes.progress_bar);
		tvDownloadProgress = findViewById(IdRes.tv_download_progress);

		// preview
		findViewById(IdRes.btn_compare).setOnTouchListener(this);
		findViewById(IdRes.btn_eraser).setOnClickListener(this);
		btnAuto = findViewById(IdRes.btn_auto);
		btnAuto.setOnClickListener(this);
		// The toggle starts from the stored setting.
		btnAuto.setSelected(AppSettings.getInstance().isAutoAddClothes());
		editFrameLayout = findViewById(IdRes.edit_frame_layout);
		showSizeLayout = findViewById(IdRes.show_size_layout);
		gpuImageView = findViewById(IdRes.gpu_image_view);
		partialView = findViewById(IdRes.partial_view);
		// PartialView and ShowSizeLayout are linked in both directions.
		partialView.setSourceView(showSizeLayout);
		showSizeLayout.setPartialView(partialView);
		showFilteredView = findViewById(IdRes.show_filtered_view);

		// Each size change of the edit frame recomputes the preview layout, including the first
		// measure.
		editFrameLayout.setOnViewSizeChangeListener(new EditFrameLayout.OnViewSizeChangeListener() {
			@Override
			public void onViewSizeChanged(int w, int h) {
				initShowSizeLayout();
			}
		});

		// Runs after showSizeLayout is found, because it writes the size labels into it.
		calculateAndSetSizeTexts();

		// filters
		adjustFilters.add(new BrightnessFilter(this));
		adjustFilters.add(new ContrastFilter(this));
		adjustFilters.add(new SaturationFilter(this));
		adjustFilters.add(new ExposureFilter(this));
		adjustFilters.add(new HueFilter(this));
		adjustFilters.add(new SharpenFilter(this));
		adjustFilters.add(new TemperatureFilter(this));
		adjustFilters.add(new HighlightShadowFilter(this));
		adjustFilters.add(new VignetteFilter(this));
		adjustFilters.add(new BeautyFilter(this));

		// Seeds the snapshot with initial values, so the first page-4 visit re-renders only if
		// something was moved.
		int size = adjustFilters.size();
		adjustFiltersValue = new int[size];
		for (int i = 0; i < size; i++) {
			// Every list entry is cast here, so a filter that is not an AdjustFilterBase would
			// throw ClassCastException.
			adjustFiltersValue[i] = ((AdjustFilterBase) adjustFilters.get(i)).getInitialValue();
		}

		gpuImageFilterGroup = new GPUImageFilterGroup(adjustFilters);
		adjustRemoveFilter = new AdjustRemoveFilter(this);
		// The removal filter starts with a blank, fully transparent ARGB_8888 bitmap the size of
		// the photo.
		adjustRemoveFilter.setBitmap(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888));
		gpuImageFilterGroup.addFilter(adjustRemoveFilter);
		gpuImageView.setFilter(gpuImageFilterGroup);
		originalFilter = new GPUImageFilter();


		showBgView = findViewById(IdRes.show_bg_view);
		clothesView = findViewById(IdRes.clothes_view);
		removeView = findViewById(IdRes.remove_view);
		removeView.bindRemoveFilter(adjustRemoveFilter);
		// 64 dp converted to pixels for the current density.
		removeView.setPartialView(partialView, DisplayUtils.dp2px(this, 64));
		// ClothesView asks intercepted() whether to ignore touches.
		clothesView.setInterceptTouchEventListener(this);


		// pager
		viewPager = findViewById(IdRes.view_pager);
		FrameLayout layoutAdvertiseBigBanner = findViewById(IdRes.layout_bottom_container);
		adjustPager = new EditorAdjustPager(this);
		beautyPager = new EditorBeautyPager(this);
		bgPager = new EditorBgPager(this, layoutAdvertiseBigBanner, toolbar);
		clothesPager = new ClothesPager(this);
		framePager = new EditorFramePager(this, layoutAdvertiseBigBanner, toolbar);
		// Insertion order fixes the page indices: 0 adjust, 1 beauty, 2 clothes, 3 background, 4
		// frame. onBackPressed, onNavigationClick, onTouch and intercepted all rely on these
		// numbers.
		List pagerList = new ArrayList<>();
		pagerList.add(adjustPager);
		pagerList.add(beautyPager);
		pagerList.add(clothesPager);
		pagerList.add(bgPager);
		pagerList.add(framePager);
		PagerItemAdapter adapter = new PagerItemAdapter(this, pagerList);
		viewPager.setAdapter(adapter);
		// Swiping is off, so pages change only through onNavigationClick or this start-up
		// selection.
		viewPager.setScrollable(false);
		viewPager.setAnimation(false);
		navigationLayout = findViewById(IdRes.navigation_layout);

		// Runs after the pager is laid out. The navigation listener is attached only here, so taps
		// before layout do nothing.
		ViewUtil.postOnLayout(viewPager, () -> {
			if (selectedPagerIndex > 0 && selectedPagerIndex < pagerList.size()) {
				navigationLayout.selectItem(selectedPagerIndex);
				viewPager.setCurrentItem(selectedPagerIndex);
				// The auto clothes button is visible only on the clothes page.
				btnAuto.setVisibility(selectedPagerIndex == 2 ? View.VISIBLE : View.GONE);
			}
			navigationLayout.setOnNavigationClickListener(EditorIDPhotoActivity.this);
		});

		// One task instance is reused for every clothes or AI toggle run.
		aiAddClothesTask = new AutoAddClothesTask(mirror, autoAddClothesCallback);
	}

	/**
	 * Size type 0 uses inches and 1 uses millimetres, each rounded through FloatMath.roundTo and
	 * converted to pixels at the current dpi. Any other type takes pixel sizes directly and shows
	 * millimetres derived from them.
	 */
	private void calculateAndSetSizeTexts() {
		if (entity == null) return;

		// Inch sizes; the labels show inches and the computed pixels, with pixels rounded by
		// Math.round.
		if (entity.getRequiredSizeType() == 0) {
			sizeWidth = FloatMath.roundTo(entity.getInchWidth(), 1);
			sizeHeight = FloatMath.roundTo(entity.getInchHeight(), 1);
			width = FloatMath.inchToPixel(sizeWidth, dpi);
			height = FloatMath.inchToPixel(sizeHeight, dpi);
			showSizeLayout.setSizeTexts(sizeWidth + getString(StringRes.unit_inch),
					sizeHeight + getString(StringRes.unit_inch), Math.round(width) + getString(StringRes.unit_px),
					Math.round(height) + getString(StringRes.unit_px));
		} else if (entity.getRequiredSizeType() == 1) {
			// Same steps as the inch branch, in millimetres.
			sizeWidth = FloatMath.roundTo(entity.getMmWidth(), 1);
			sizeHeight = FloatMath.roundTo(entity.getMmHeight(), 1);
			width = FloatMath.mmToPixel(sizeWidth, dpi);
			height = FloatMath.mmToPixel(sizeHeight, dpi);
			showSizeLayout.setSizeTexts(sizeWidth + getString(StringRes.unit_mm),
					sizeHeight + getString(StringRes.unit_mm), Math.round(width) + getString(StringRes.unit_px),
					Math.round(height) + getString(StringRes.unit_px));
		} else {
			// Pixel sizes are the source, so a 600 by 800 px entity keeps sizeWidth 600 and
			// sizeHeight 800, and only the mm labels depend on dpi.
			width = entity.getPixelWidth();
			height = entity.getPixelHeight();
			sizeWidth = width;
			sizeHeight = height;
			showSizeLayout.setSizeTexts(FloatMath.pixelToMm(width, dpi) + getString(StringRes.unit_mm),
					FloatMath.pixelToMm(height, dpi) + getString(StringRes.unit_mm),
					Math.round(width) + getString(StringRes.unit_px), Math.round(height) + getString(StringRes.unit_px));
		}
	}

	/**
	 * Posted so the frame's width and height are measured. The preview box is fitted to the photo
	 * ratio inside 16 dp of padding on each side.
	 */
	public void initShowSizeLayout() {
		showSizeLayout.post(new Runnable() {
			@Override
			public void run() {
				int padding = DisplayUtils.dp2px(EditorIDPhotoActivity.this, 16);
				float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
				float editViewRatio = (float) (editFrameLayout.getWidth() - padding * 2) / (editFrameLayout.getHeight() - padding * 2);

				int layoutWidth = 0;
				int layoutHeight = 0;
				// Wider photo: width-limited. Example: padding 48 px, frame 1080x1500 (inner
				// 984x1404, ratio 0.70), photo 600x800 (ratio 0.75), screen 1080 wide. That gives
				// width 1080 and height (1080-96)/0.75+96 = 1408.
				if (bitmapRatio > editViewRatio) {
					layoutWidth = DeviceUtils.getScreenWidth(EditorIDPhotoActivity.this);
					layoutHeight = (int) ((layoutWidth - padding * 2) / bitmapRatio + padding * 2);
				} else {
					// Taller photo: height-limited. Uses the full frame height and derives the
					// width from the photo ratio plus padding.
					layoutHeight = editFrameLayout.getHeight();
					layoutWidth = (int) ((layoutHeight - padding * 2) * bitmapRatio + padding * 2);
				}

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) showSizeLayout.getLayoutParams();
				params.width = layoutWidth;
				params.height = layoutHeight;
				showSizeLayout.setLayoutParams(params);
				// The partial view gets the same params object, so both views stay the same size.
				partialView.setLayoutParams(params);

				// Clears the GL view to fully transparent.
				gpuImageView.setBackgroundColor(0f, 0f, 0f, 0f);
				gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
				// Keeps the clothes head composition when one exists, so a relayout does not
				// revert to the bare photo.
				gpuImageView.setImage(clothesView.getHeadBitmap() == null ? bitmap : clothesView.getHeadBitmap());

				// The entity's background color applies only until a background has been chosen.
				if (!showBgView.hasBgObject()) {
					showBgView.setColorBg(entity.getBgColor());
				}
			}
		});
	}

	/**
	 * Request code 153 ties the storage request to onPermissionsDenied. Saving needs more than
	 * 50,000,000 bytes free (about 50 MB).
	 */
	public void saveCurrentBitmap() {
		if (!PermissionHelper.hasStoragePermission(this)) {
			PermissionHelper.requestStoragePermission(this, 153);
		} else {
			if (StorageUtil.getAvailableBytes() > 50000000L) {
				// This local bitmap is the GL output with all adjust and removal filters applied;
				// it shadows the source field.
				Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
				float percent = showSizeLayout.getBorderPercent();
				int borderColor = showSizeLayout.getBorderColor();
				Object bgObject = showBgView.getBgObject();
				ColorEntity colorEntity = showBgView.getGradientColorEntity();
				IDPhoto photo = new IDPhoto(entity.getRequiredSizeType(), sizeWidth,
						sizeHeight, dpi);
				photo.setTitleId(entity.getTitleId());
				photo.setBorderColor(borderColor);
				photo.setBorderPercent(percent);
				photo.setLayerIndex(0);
				// Clothes and neck layers are drawn at scale 1 and the clothes view's current
				// size.
				Bitmap clothesBitmap = clothesView.createClothesBitmap(1, clothesView.getWidth(), clothesView.getHeight());
				Bitmap neckBitmap = clothesView.createFakeNeckBitmap(1, clothesView.getWidth(), clothesView.getHeight());
				PhotoComposer.ComposerLayers composerLayers = new PhotoComposer.ComposerLayers(clothesBitmap, neckBitmap);
				PhotoComposer composer = new PhotoComposer(width, height,
						bitmap, composerLayers,
						bgObject, colorEntity);
				composer.setEntity(entity);
				composer.setPhoto(photo);
				// The save is queued first, then SaveDoneActivity opens with the same IDPhoto.
				PhotoSaveManager.getInstance().save(composer);
				SaveDoneActivity.openActivity(this, new IDPhotoParams().setPhoto(photo));
			} else {
				ToastUtils.showShortToast(this, StringRes.storage_insufficient);
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Taps that come too fast after the previous one are ignored.
		if (!ClickUtil.isNotFastClick()) return;
		int id = v.getId();
		if (id == IdRes.btn_eraser) {
			showEraserMenu(true);

		} else if (id == IdRes.btn_auto) {
			// Turning on needs the pack installed; otherwise a download confirmation appears and
			// the install listener turns it on later. Turning off works at once.
			if (!btnAuto.isSelected()) {
				if (InstallStateManager.getInstance().isInstalled()) {
					btnAuto.setSelected(true);
					setAiAddClothes(true);
				} else {
					showDownloadConfirmDialog();
				}
			} else {
				btnAuto.setSelected(false);
				setAiAddClothes(false);
			}

		} else if (id == IdRes.btn_dpi) {
			// A selection updates the label and recomputes every size field and label.
			DialogDPI dialogDPI = DialogDPI.create(dpi);
			dialogDPI.setListener(new DialogDPI.OnDpiSelectListener() {
				@Override
				public void onDpiSelected(int _dpi) {
					dpi = _dpi;
					mDPIBtn.setText(String.valueOf(dpi) + "dpi");
					calculateAndSetSizeTexts();
				}
			});
			dialogDPI.show(getSupportFragmentManager(), DialogDPI.class.getSimpleName());

		} else if (id == IdRes.btn_save) {
			saveCurrentBitmap();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the eraser menu first. The background (3) and frame (4) pages may then
		// consume it before the default handling.
		if (eraserMenu != null && eraserMenu.isShowing()) {
			showEraserMenu(false);
			return;
		}
		if (viewPager != null && bgPager != null && framePager != null) {
			int index = viewPager.getCurrentItem();
			if (index == 3 && bgPager.onBackPressed()) {
				return;
			} else if (index == 4 && framePager.onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the install manager after the base teardown.
		InstallStateManager.getInstance().release();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While pressed, the source photo shows through the plain filter with clothes hidden.
		// Release, cancel or outside restores the head bitmap and the filter group.
		if (v.getId() == IdRes.btn_compare) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// On page 4 the snapshot view is on screen, so the GL view is brought forward for
				// the comparison.
				if (navigationLayout.getSelectedIndex() == 4) {
					showFilteredView.setVisibility(View.INVISIBLE);
					gpuImageView.setVisibility(View.VISIBLE);
				}
				clothesView.setDraw(false);
				gpuImageView.setImage(bitmap);
				gpuImageView.setFilter(originalFilter);
				v.setPressed(true);
			} else {
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_OUTSIDE) {
					if (navigationLayout.getSelectedIndex() == 4) {
						gpuImageView.setVisibility(View.INVISIBLE);
						showFilteredView.setVisibility(View.VISIBLE);
					}
					clothesView.setDraw(true);
					gpuImageView.setImage(clothesView.getHeadBitmap() == null ? bitmap : clothesView.getHeadBitmap());
					gpuImageView.setFilter(gpuImageFilterGroup);
					v.setPressed(false);
				} else {
					// Other actions such as moves are not consumed.
					return false;
				}
			}
		}
		// Returning true consumes the down event, so the later up or cancel reaches this listener.
		return true;
	}

	/**
	 * Redraws the GL view with the current filter parameters.
	 */
	public void refreshFilter() {
		gpuImageView.requestRender();
	}

	@Override
	public void onNavigationClick(int index) {
		// Selecting the page that is already current does nothing.
		if (navigationLayout.getSelectedIndex() != index) {
			// Page 4 shows a static rendered bitmap instead of the live GL view. The preview is
			// rendered again only when some filter value differs from the snapshot or the clothes
			// page was visited since the last render.
			if (index == 4) {
				boolean changed = filteredBitmapStale;
				filteredBitmapStale = false;
				// Each differing value updates the snapshot array, so the next visit compares
				// against this render.
				for (int i = 0; i < adjustFilters.size(); i++) {
					GPUImageFilter filter = adjustFilters.get(i);
					if (filter instanceof AdjustFilterBase) {
						int filterValue = ((AdjustFilterBase) filter).getValue();
						if (filterValue != adjustFiltersValue[i]) {
							adjustFiltersValue[i] = filterValue;
							if (!changed) {
								changed = true;
							}
						}
					}
				}
				// The new snapshot is shown before the old one is recycled, so the view never
				// holds a recycled bitmap.
				if (changed) {
					Bitmap temBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
					showFilteredView.setBitmap(temBitmap);
					if (filteredBitmap != null) {
						filteredBitmap.recycle();
					}
					filteredBitmap = temBitmap;
				} else {
					// With nothing changed, the snapshot is taken lazily only if none exists yet.
					if (filteredBitmap == null) {
						filteredBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
					}
					showFilteredView.setBitmap(filteredBitmap);
				}
				gpuImageView.setVisibility(View.INVISIBLE);
				showFilteredView.setVisibility(View.VISIBLE);
			} else {
				// Clothes results change the GL image, so leaving to the clothes page forces a
				// fresh snapshot on the next page-4 visit.
				if (index == 2) {
					filteredBitmapStale = true;
				}
				// Any page other than 4 needs the live GL view back on screen.
				if (gpuImageView.getVisibility() != View.VISIBLE) {
					showFilteredView.setVisibility(View.INVISIBLE);
					gpuImageView.setVisibility(View.VISIBLE);
				}
			}
			navigationLayout.selectItem(index);
			viewPager.setCurrentItem(index);
			// The eraser button appears only on the clothes page and only once clothes are chosen.
			showEraserButton(index == 2);
			btnAuto.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Returns the live list, not a copy; changes to filter values are picked up by the page-4
	 * comparison.
	 */
	public List<GPUImageFilter> getAdjustFilters() {
		return adjustFilters;
	}

	/**
	 * The menu is created on first use around removeView. The auto button is hidden while the menu
	 * is open.
	 */
	public void showEraserMenu(boolean show) {
		if (eraserMenu == null) {
			eraserMenu = new EraserMenu(this, this.removeView);
		}
		eraserMenu.show(show);
		btnAuto.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public void showEraserButton(boolean fromClothesPager) {
		// Both conditions are needed: the clothes page and a clothes choice held by the task.
		boolean show = fromClothesPager && aiAddClothesTask.getClothes() != null;
		findViewById(IdRes.btn_eraser).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/********* auto add clothes   ***************************************************************/
	public void setCurrentClothes(ClothesBean.Clothes clothes) {
		// Stores the choice in the task, refreshes the pager and runs the task again in the
		// background.
		aiAddClothesTask.setClothes(clothes);
		clothesPager.refreshData();
		BackgroundExecutor.getInstance().execute(aiAddClothesTask);

		showEraserButton(true);
	}

	public ClothesBean.Clothes getCurrentClothes() {
		return aiAddClothesTask.getClothes();
	}

	@Override
	public boolean intercepted() {
		return navigationLayout.getSelectedIndex() != 2;
	}

	/**
	 * Updates the AI flag and reruns the task so the preview reflects it.
	 */
	public void setAiAddClothes(boolean open) {
		aiAddClothesTask.setAiEnabled(open);
		BackgroundExecutor.getInstance().execute(aiAddClothesTask);
	}

	private void showAutoAddClothesDialog(boolean show) {
		// Recreates the dialog if the field has been cleared.
		if (autoAddClothesDialog == null) {
			autoAddClothesDialog = new AutoAddClothesDialog();
		}
		if (show) {
			autoAddClothesDialog.show(getSupportFragmentManager(), AutoAddClothesDialog.class.getSimpleName());
		} else {
			autoAddClothesDialog.dismiss();
		}
	}

	private void showDownloadConfirmDialog() {
		CommenMaterialDialog.DialogParams builder = CommenMaterialDialog.DialogParams.create(this);
		builder.background = RoundedBitmapUtil.createRoundedDrawable(ThemeColors.getDialogBackground(), DisplayUtils.dp2px(this, 14));
		builder.title = getString(StringRes.download_pack_confirm);
		builder.positiveText = getString(StringRes.download);
		builder.positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button shows the progress panel and starts the install;
				// installStateListener then reports progress, success or failure.
				CommenMaterialDialog.dismissAll();

				layoutPackDownload.setVisibility(View.VISIBLE);
				InstallStateManager.getInstance().requestInstall(activityResultLauncher, installStateListener);
			}
		};
		builder.negativeText = getString(StringRes.cancel);
		builder.negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenMaterialDialog.dismissAll();

			}
		};
		CommenMaterialDialog.showCommenDialog(this, builder);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		super.onPermissionsDenied(requestCode, perms);
		// Matches the request code from saveCurrentBitmap. The settings dialog appears only if
		// storage permission is still missing.
		if (requestCode == 153 && !PermissionHelper.hasStoragePermission(this)) {
			CommenMaterialDialog.DialogParams materialDialog = DeviceUtil.createPermissionDialog(this, true);
			new PermissionSettingsDialog.Builder(this).setDialogParams(materialDialog)
					.setRequestCode(requestCode).build().show();
		}
	}

	@Subscribe
	public void onEventBillingStateChanged(BillingStateEvent event) {
		// Deferred until the activity is resumed; billing state is then reloaded and subclasses
		// are notified.
		runAfterResumed(new ResumeTaskRunner.NamedResumeTask(getClass().getSimpleName()) {
			@Override
			public void run() {
				initBillingState();
				onBillingStateChanged();
			}
		}, true);
	}

	public int getBgColor() {
		// Returns 0 when no entity was read.
		return entity != null ? entity.getBgColor() : 0;
	}

	@Override
	public void onThemeChanged(SkinTheme event) {
		super.onThemeChanged(event);
		toolbar.setBackgroundColor(ThemeColors.getBackgroundColor());
		// The null checks cover the case where bindView finished early, before these views and
		// pages were created.
		if (navigationLayout != null) {
			navigationLayout.onThemeChanged();
		}
		if (adjustPager != null) {
			adjustPager.notifyThemeChanged();
		}
		if (clothesPager != null) {
			clothesPager.notifyThemeChanged();
		}
		if (bgPager != null) {
			bgPager.notifyDataSetChanged();
		}
		if (framePager != null) {
			framePager.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (gpuImageView != null && navigationLayout != null) {
			// Page 4 shows the static snapshot, so the GL view is re-rendered on resume only on
			// other pages.
			if (navigationLayout.getSelectedIndex() != 4) {
				gpuImageView.requestRender();
			}
		}
	}
}
