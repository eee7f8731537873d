/*
 * Lays out repeated copies of one ID photo on a chosen print paper, lets the user change the
 * paper, rotation, spacing, copy count and guide lines, and then print the sheet or save it.
 * openActivity passes the photo in the intent. bindView waits for layout, fills the static
 * PrintPaperDialog.countStr table with per-paper capacity texts, and picks the first paper that
 * fits. The paper dialog listener later changes the same sizeWidth, sizeHeight and
 * requiredSizeType fields. saveCurrentBitmap and the title lookup read those fields, so they must
 * stay in step with the size given to typeSettingView.
 */
package com.prisario.idphoto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.idphoto.R;
import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.idphoto.dialog.PrintCopiesDialog;
import com.prisario.idphoto.dialog.PrintPaperDialog;
import com.prisario.idphoto.dialog.SpacingDialog;
import com.prisario.idphoto.manager.data.IDPhoto;
import com.prisario.idphoto.manager.params.IDPhotoParams;
import com.prisario.idphoto.utils.IDPhotoTypeNames;
import com.prisario.photoeditor.utils.FileNameFormat;
import com.prisario.idphoto.view.TypeSettingView;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.utils.AppSettings;
import com.lb.library.ClickUtil;

import locale.LocaleContextWrapper;

import org.greenrobot.eventbus.Subscribe;

import photodata.PaperNames;

import util.FloatMath;

import androidx.print.PrintHelper;
import executor.BackgroundExecutor;
import task.ExportTask;
import billing.BillingStateEvent;
import skin.SkinTheme;
import theme.ThemeColors;
import task.ResumeTaskRunner.NamedResumeTask;

public class TypeSettingActivity extends BaseBannerActivity implements View.OnClickListener {
	/**
	 * Current paper size as chosen by the user. For millimetre papers the listener stores the
	 * unrounded value here, while the view gets a copy rounded to three decimals.
	 */
	private float sizeWidth;
	private float sizeHeight;
    /**
     * Photo received through the intent; bindView finishes the activity when it is absent, so
     * later code assumes it is non-null.
     */
    private IDPhoto idPhoto;
	private TypeSettingView typeSettingView;
	/**
	 * Unit of the current paper: 0 for inches, 1 for millimetres, as set when the paper is picked.
	 */
	private int requiredSizeType = 0;

	private View lineLayout;
	private View btnPaper;
	private View btnRotate;
	private View btnSpacing;
	private View btnCopies;
	private TextView tvPaperTitle;
	private TextView tvSpacing;

	/**
	 * Unwrapped context kept from attachBaseContext; openPrint gives it to PrintHelper and reads
	 * the package name from it, while everything else uses the locale-wrapped base.
	 */
	private Context originalContext;

	@Override
	public void attachBaseContext(Context newBase) {
		originalContext = newBase;
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
	}

	/**
	 * The photo is passed as a parcelable extra under the same key that bindView reads back.
	 */
	public static void openActivity(Activity activity, IDPhoto idPhoto) {
		Intent intent = new Intent(activity, TypeSettingActivity.class);
		intent.putExtra("key_id_photo_entity", idPhoto);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.idphoto_activity_type_setting;
	}

	@Override
	public void bindView(View view, Bundle savedInstanceState) {
		idPhoto = getIntent().getParcelableExtra("key_id_photo_entity");
		if (idPhoto == null) {
			finish();
			return;
		}
		view.findViewById(R.id.print_id).setOnClickListener(this);
		view.findViewById(R.id.save_id).setOnClickListener(this);
		view.findViewById(R.id.back_id).setOnClickListener(this);
		btnPaper = view.findViewById(R.id.btn_paper);
		btnPaper.setOnClickListener(this);
		btnSpacing = view.findViewById(R.id.btn_spacing);
		btnSpacing.setOnClickListener(this);
		btnCopies = view.findViewById(R.id.btn_copies);
		btnCopies.setOnClickListener(this);
		btnRotate = view.findViewById(R.id.btn_rotate);
		btnRotate.setOnClickListener(this);
		lineLayout = view.findViewById(R.id.line_layout);
		tvPaperTitle = findViewById(R.id.tv_print_paper);
		tvSpacing = view.findViewById(R.id.tv_spacing);
		typeSettingView = (TypeSettingView) view.findViewById(R.id.type_setting_view);
		// Deferred with post so that typeSettingView.getWidth() returns the measured width used to
		// size the view to the paper's aspect ratio.
		typeSettingView.post(new Runnable() {
			@Override
			public void run() {
				tvSpacing.setText(" " + typeSettingView.getSpace());

				int index = 0;
				// Must run before the loop below, because the loop decides which paper fits by
				// looking for non-empty entries in the table this call fills.
				initMaxCount();
				// Pick the first paper that can hold at least one photo
				for (int i = 0; i < PrintPaperDialog.countStr.length; i++) {
					if (!TextUtils.isEmpty(PrintPaperDialog.countStr[i])) {
						index = i;
						sizeWidth = PrintPaperDialog.sizes[i][0];
						sizeHeight = PrintPaperDialog.sizes[i][1];
						break;
					}
				}
				// Index 0 or 1 both end on sizes[1]. Because index starts at 0, the same happens
				// when no paper can hold a copy, which also leaves the loop without setting a
				// size.
				if (index <= 1) {
					sizeWidth = PrintPaperDialog.sizes[1][0];
					sizeHeight = PrintPaperDialog.sizes[1][1];
				}
				tvPaperTitle.setText(new StringBuilder()
						.append(getString(IDPhotoTypeNames.getNameResId(TypeSettingActivity.this, getTittleId())))
						.append("(")
						.append(sizeWidth)
						.append("x")
						.append(sizeHeight)
						.append(" ")
						.append(index == PrintPaperDialog.sizes.length - 1 ? "mm" : "in")
						.append(")")
						.toString());
				int widthP = typeSettingView.getWidth();
				// Height follows the paper's aspect ratio: a 1080 px wide view for a 4 x 6 paper
				// gets ceil(1080 / (4/6)) = 1620 px.
				int heightP = (int)Math.ceil(widthP / (sizeWidth / sizeHeight));
				ViewGroup.LayoutParams params = typeSettingView.getLayoutParams();
				params.width = widthP;
				params.height = heightP;
				typeSettingView.setLayoutParams(params);
				// The first fitting paper may be A4, given in millimetres (type 1), not inches
				requiredSizeType = index == PrintPaperDialog.sizes.length - 1 ? 1 : 0;
				typeSettingView.setTypeSettingSize(sizeWidth, sizeHeight);
				// BitmapFactory.decodeFile returns null when the file cannot be decoded, and that
				// null is passed on unchanged.
				Bitmap bitmap = BitmapFactory.decodeFile(idPhoto.getFilePath());
				typeSettingView.setBitmap(bitmap, idPhoto);
			}
		});
		TextView tvAssistant = (TextView) view.findViewById(R.id.tv_assistant);
		tvAssistant.setSelected(true);
		tvAssistant.setOnClickListener(this);
	}

	@Override
	public void onThemeChanged(SkinTheme themeChangedEvent) {
		super.onThemeChanged(themeChangedEvent);
		// Each of the five views gets its own drawable built from the same arguments. The theme's
		// custom colour is used when one is set, otherwise the fixed fallback value.
		lineLayout.setBackground(getBackgroundDrawable(8, 8, 8,
				8, ThemeColors.isCustomColor() ? ThemeColors.getCustomColor() : 234881023));

		btnPaper.setBackground(getBackgroundDrawable(8, 8, 8,
				8, ThemeColors.isCustomColor() ? ThemeColors.getCustomColor() : 234881023));
		btnRotate.setBackground(getBackgroundDrawable(8, 8, 8,
				8, ThemeColors.isCustomColor() ? ThemeColors.getCustomColor() : 234881023));
		btnSpacing.setBackground(getBackgroundDrawable(8, 8, 8,
				8, ThemeColors.isCustomColor() ? ThemeColors.getCustomColor() : 234881023));
		btnCopies.setBackground(getBackgroundDrawable(8, 8, 8,
				8, ThemeColors.isCustomColor() ? ThemeColors.getCustomColor() : 234881023));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.back_id) {
			onBackPressed();
		} else if (id == R.id.btn_paper) {
			PrintPaperDialog dialog = new PrintPaperDialog(this);
			dialog.setListener(onPrintPaperListener);
			dialog.show();
		} else if (id == R.id.btn_rotate) {
			typeSettingView.rotateLeft();
			// The spacing label is read back from the view after rotating instead of being kept
			// here, so it shows whatever spacing the view holds afterwards.
			tvSpacing.setText(" " + typeSettingView.getSpace());
		} else if (id == R.id.btn_spacing) {
			// The dialog opens with the view's current spacing and its maximum spacing, so its
			// range comes from the current layout.
			SpacingDialog spacingDialog = new SpacingDialog(this, typeSettingView.getSpace(), typeSettingView.getMaxSpacing());
			spacingDialog.setSpacingChangedListener(onSpacingChangedListener);
			spacingDialog.show();
		} else if (id == R.id.btn_copies) {
			PrintCopiesDialog copiesDialog = new PrintCopiesDialog(this, typeSettingView.getCopiesCount(), typeSettingView.getMaxCopiesCount());
			copiesDialog.setCopiesChangedListener(onCopiesChangedListener);
			copiesDialog.show();
		} else if (id == R.id.tv_assistant) {
			// The label's selected state is the toggle itself; bindView starts it as selected.
			boolean selected = !view.isSelected();
			view.setSelected(selected);
			typeSettingView.showAssistantLine(selected);
		} else if (id == R.id.print_id) {
			// ClickUtil.isValidClick filters repeated taps, so one tap sends at most one print
			// job.
			if (ClickUtil.isValidClick()) {
				openPrint(typeSettingView, typeSettingView.getWidth(), typeSettingView.getHeight());
			}
		} else if (id == R.id.save_id) {
			saveCurrentBitmap();
		}
	}

	/**
	 * Maps the current paper size to its display name by exact float comparison with the inch
	 * papers. Any size that matches none of them, including a rounded or millimetre value, gets
	 * the A4 name.
	 */
	private String getTittleId() {
		if (sizeWidth == 3.5f && sizeHeight == 5) {
			return IDPhotoTypeNames.getString(this, R.string.paper_3_5x5_inch);
		} else if (sizeWidth == 4f && sizeHeight == 6) {
			return IDPhotoTypeNames.getString(this, R.string.paper_4x6_inch);
		} else if (sizeWidth == 5f && sizeHeight == 7) {
			return IDPhotoTypeNames.getString(this, R.string.paper_5x7_inch);
		} else if (sizeWidth == 6f && sizeHeight == 8) {
			return IDPhotoTypeNames.getString(this, R.string.paper_6x8_inch);
		} else if (sizeWidth == 8f && sizeHeight == 10) {
			return IDPhotoTypeNames.getString(this, R.string.paper_8x10_inch);
		} else if (sizeWidth == 8f && sizeHeight == 12) {
			return IDPhotoTypeNames.getString(this, R.string.paper_8x12_inch);
		} else if (sizeWidth == 10f && sizeHeight == 12) {
			return IDPhotoTypeNames.getString(this, R.string.paper_10x12_inch);
		} else {
			return IDPhotoTypeNames.getString(this, R.string.paper_a4);
		}
	}

	// 填充的最佳照片合成款式信息
	private void initMaxCount() {
		// Photo size in inches for both orientations. The vertical pair holds the same values, and
		// the rotation comes from swapping them in the divisions below.
		float width = 0, verticalWidth = 0, height = 0, verticalHeight = 0;
		if (idPhoto.getPhotoType() == 0) {
			width = idPhoto.getInchWidth();
			height = idPhoto.getInchHeight();
			verticalWidth = idPhoto.getInchWidth();
			verticalHeight = idPhoto.getInchHeight();
		} else if (idPhoto.getPhotoType() == 1) {
			// The papers are counted in inches, so a photo in millimetres is turned into inches.
			width = FloatMath.round(idPhoto.getMmWidth() / 25.4f, 3);
			height = FloatMath.round(idPhoto.getMmHeight() / 25.4f, 3);
			verticalWidth = FloatMath.round(idPhoto.getMmWidth() / 25.4f, 3);
			verticalHeight = FloatMath.round(idPhoto.getMmHeight() / 25.4f, 3);
		} else if (idPhoto.getPhotoType() == 2) {
			// Pixel photos are converted through their dpi: 600 x 900 px at 300 dpi gives 2 x 3
			// inches.
			width = FloatMath.divide(idPhoto.getPixelWidth(),idPhoto.getDpi(), 3);
			height = FloatMath.divide(idPhoto.getPixelHeight(),idPhoto.getDpi(), 3);
			verticalWidth = FloatMath.divide(idPhoto.getPixelWidth(),idPhoto.getDpi(), 3);
			verticalHeight = FloatMath.divide(idPhoto.getPixelHeight(),idPhoto.getDpi(), 3);
		}

		// An unknown photo type or a zero size returns here and leaves countStr as it was, because
		// the table is static and keeps values from an earlier photo.
		if (width == 0 || height == 0) {
			return;
		}
		// Per paper: upright copies = floor(paperW/w) * floor(paperH/h), turned copies =
		// floor(paperW/h) * floor(paperH/w). For a 1 x 1.5 inch photo on 3.5 x 5, that is 3*3 = 9
		// upright and 2*5 = 10 turned.
		int maxW1 = (int) Math.floor(3.5f / width);
		int maxH1 = (int) Math.floor(5f / height);
		int maxW1Vertical = (int) Math.floor(3.5f / verticalHeight);
		int maxH1Vertical = (int) Math.floor(5f / verticalWidth);
		int value1Horizontal = maxW1 * maxH1;
		int value1Vertical = maxW1Vertical * maxH1Vertical;
		// The product is zero when either orientation fits no copy, and the entry is then nulled.
		// Otherwise one count is shown when both orientations agree, or both counts when they
		// differ, as 9 and 10 above.
		if (value1Horizontal * value1Vertical == 0) {
			PrintPaperDialog.countStr[0] = null;
		} else {
			PrintPaperDialog.countStr[0] = value1Horizontal == value1Vertical ?
					getString(R.string.idphoto_max_count_str1, value1Horizontal) :
					getString(R.string.idphoto_max_count_str3, value1Horizontal, value1Vertical);
		}

		// On 4 x 6 the same 1 x 1.5 inch photo gives 4*4 = 16 upright and 2*6 = 12 turned, so this
		// entry shows two counts.
		int maxW2 = (int) Math.floor(4f / width);
		int maxH2 = (int) Math.floor(6f / height);
		int maxW2Vertical = (int) Math.floor(4f / verticalHeight);
		int maxH2Vertical = (int) Math.floor(6f / verticalWidth);
		int value2Horizontal = maxW2 * maxH2;
		int value2Vertical = maxW2Vertical * maxH2Vertical;
		if (value2Horizontal * value2Vertical == 0) {
			PrintPaperDialog.countStr[1] = null;
		} else {
			PrintPaperDialog.countStr[1] = value2Horizontal == value2Vertical ?
					getString(R.string.idphoto_max_count_str1, value2Horizontal) :
					getString(R.string.idphoto_max_count_str3, value2Horizontal, value2Vertical);
		}

		int maxW3 = (int) Math.floor(5f / width);
		int maxH3 = (int) Math.floor(7f / height);
		int maxW3Vertical = (int) Math.floor(5f / verticalHeight);
		int maxH3Vertical = (int) Math.floor(7f / verticalWidth);
		int value3Horizontal = maxW3 * maxH3;
		int value3Vertical = maxW3Vertical * maxH3Vertical;
		if (value3Horizontal * value3Vertical == 0) {
			PrintPaperDialog.countStr[2] = null;
		} else {
			PrintPaperDialog.countStr[2] = value3Horizontal == value3Vertical ?
					getString(R.string.idphoto_max_count_str1, value3Horizontal) :
					getString(R.string.idphoto_max_count_str3, value3Horizontal, value3Vertical);
		}

		int maxW4 = (int) Math.floor(6f / width);
		int maxH4 = (int) Math.floor(8f / height);
		int maxW4Vertical = (int) Math.floor(6f / verticalHeight);
		int maxH4Vertical = (int) Math.floor(8f / verticalWidth);
		int value4Horizontal = maxW4 * maxH4;
		int value4Vertical = maxW4Vertical * maxH4Vertical;
		if (value4Horizontal * value4Vertical == 0) {
			PrintPaperDialog.countStr[3] = null;
		} else {
			PrintPaperDialog.countStr[3] = value4Horizontal == value4Vertical ?
					getString(R.string.idphoto_max_count_str1, value4Horizontal) :
					getString(R.string.idphoto_max_count_str3, value4Horizontal, value4Vertical);
		}

		int maxW5 = (int) Math.floor(8f / width);
		int maxH5 = (int) Math.floor(10f / height);
		int maxW5Vertical = (int) Math.floor(8f / verticalHeight);
		int maxH5Vertical = (int) Math.floor(10f / verticalWidth);
		int value5Horizontal = maxW5 * maxH5;
		int value5Vertical = maxW5Vertical * maxH5Vertical;
		if (value5Horizontal * value5Vertical == 0) {
			PrintPaperDialog.countStr[4] = null;
		} else {
			PrintPaperDialog.countStr[4] = value5Horizontal == value5Vertical ?
					getString(R.string.idphoto_max_count_str1, value5Horizontal) :
					getString(R.string.idphoto_max_count_str3, value5Horizontal, value5Vertical);
		}

		// The sixth and seventh papers use the same steps with 8 x 12 and 10 x 12 inches, matching
		// the names checked in getTittleId.
		int maxW6 = (int) Math.floor(8f / width);
		int maxH6 = (int) Math.floor(12f / height);
		int maxW6Vertical = (int) Math.floor(8f / verticalHeight);
		int maxH6Vertical = (int) Math.floor(12f / verticalWidth);
		int value6Horizontal = maxW6 * maxH6;
		int value6Vertical = maxW6Vertical * maxH6Vertical;
		if (value6Horizontal * value6Vertical == 0) {
			PrintPaperDialog.countStr[5] = null;
		} else {
			PrintPaperDialog.countStr[5] = value6Horizontal == value6Vertical ?
					getString(R.string.idphoto_max_count_str1, value6Horizontal) :
					getString(R.string.idphoto_max_count_str3, value6Horizontal, value6Vertical);
		}

		int maxW7 = (int) Math.floor(10f / width);
		int maxH7 = (int) Math.floor(12f / height);
		int maxW7Vertical = (int) Math.floor(10f / verticalHeight);
		int maxH7Vertical = (int) Math.floor(12f / verticalWidth);
		int value7Horizontal = maxW7 * maxH7;
		int value7Vertical = maxW7Vertical * maxH7Vertical;
		if (value7Horizontal * value7Vertical == 0) {
			PrintPaperDialog.countStr[6] = null;
		} else {
			PrintPaperDialog.countStr[6] = value7Horizontal == value7Vertical ?
					getString(R.string.idphoto_max_count_str1, value7Horizontal) :
					getString(R.string.idphoto_max_count_str3, value7Horizontal, value7Vertical);
		}

		// The eighth entry is A4 (210 x 297 mm), turned into inches as the other papers.
		int maxW8 = (int) Math.floor(FloatMath.round(210 / 25.4f, 3) / width);
		int maxH8 = (int) Math.floor(FloatMath.round(297 / 25.4f, 3) / height);
		int maxW8Vertical = (int) Math.floor(FloatMath.round(210 / 25.4f, 3) / verticalHeight);
		int maxH8Vertical = (int) Math.floor(FloatMath.round(297 / 25.4f, 3) / verticalWidth);
		int value8Horizontal = maxW8 * maxH8;
		int value8Vertical = maxW8Vertical * maxH8Vertical;
		if (value8Horizontal * value8Vertical == 0) {
			PrintPaperDialog.countStr[7] = null;
		} else {
			PrintPaperDialog.countStr[7] = value8Horizontal == value8Vertical ?
					getString(R.string.idphoto_max_count_str1, value8Horizontal) :
					getString(R.string.idphoto_max_count_str3, value8Horizontal, value8Vertical);
		}
	}

	private void saveCurrentBitmap() {
		// A new photo record describes the whole sheet: the current paper unit and size with the
		// source photo's dpi. The record gets the paper name from getTittleId as its processed
		// path.
		IDPhoto idPhoto = new IDPhoto(requiredSizeType, sizeWidth, sizeHeight, this.idPhoto.getDpi());
		idPhoto.setLayerIndex(4);
		idPhoto.setProcessedPath(getTittleId());
		int saveSource = AppSettings.getInstance().getSaveSource();
		String targetPath;
		// Save source 0 keeps the source photo's own extra info as the target. Sources 1 and 2 and
		// any other value choose fixed entries of PaperNames.savePaths.
		if (saveSource == 0) {
			targetPath = this.idPhoto.getExtraInfo();
		} else if (saveSource == 1) {
			targetPath = PaperNames.savePaths[0];
		} else if (saveSource == 2) {
			targetPath = PaperNames.savePaths[2];
		} else {
			targetPath = PaperNames.savePaths[3];
		}
		idPhoto.setExtraInfo(targetPath);
		// Export size is the sheet's pixel size, and the scale passed is that pixel width divided
		// by the on-screen view width.
		ExportTask task = new ExportTask(typeSettingView, idPhoto.getPixelWidth(), idPhoto.getPixelHeight(), idPhoto.getPixelWidth() / typeSettingView.getWidth(), targetPath);
		task.setPhoto(idPhoto);
		PhotoSaveManager.getInstance().submit(task);
		// The done screen opens right after the task is submitted, without waiting for the save to
		// finish.
		SaveDoneActivity.openActivity(this, new IDPhotoParams().setPhoto(idPhoto));
	}

    private final PrintPaperDialog.PaperSelectListener onPrintPaperListener = new PrintPaperDialog.PaperSelectListener() {
        @Override
        public void onPaperSelected(int requiredSizeType, float sizeWidth, float sizeHeight, String text) {
            float targetWidth;
            float targetHeight;
            // Inch sizes are used as given; millimetre sizes are rounded to three decimals before
            // the view sees them.
            if (requiredSizeType == 0) {
                targetWidth = sizeWidth;
                targetHeight = sizeHeight;
            } else {
                targetWidth = FloatMath.round(sizeWidth, 3);
                targetHeight = FloatMath.round(sizeHeight, 3);
            }
            // When the view needs a new layout, the title changes and the view is resized to the
            // new aspect ratio, reset and given the new size. Otherwise the view is only reset and
            // re-initialised, and the title text is not changed.
            if (typeSettingView.needRequestLayout(targetWidth, targetHeight)) {
                tvPaperTitle.setText(text);
                int widthP = typeSettingView.getWidth();
                int heightP = (int)Math.ceil(widthP / (targetWidth / targetHeight));
                ViewGroup.LayoutParams params = typeSettingView.getLayoutParams();
                params.width = widthP;
                params.height = heightP;
                typeSettingView.reset();
                typeSettingView.setTypeSettingSize(targetWidth, targetHeight);
                typeSettingView.setLayoutParams(params);
            } else {
                typeSettingView.reset();
                typeSettingView.init();
            }
            // The activity fields take the unrounded values from the dialog, which getTittleId and
            // saveCurrentBitmap read later.
            TypeSettingActivity.this.sizeWidth = sizeWidth;
            TypeSettingActivity.this.sizeHeight = sizeHeight;
            TypeSettingActivity.this.requiredSizeType = requiredSizeType;
            // The label is refreshed from the view because the reset above may have changed the
            // spacing.
            tvSpacing.setText(" " + typeSettingView.getSpace());
        }
    };

	private final SpacingDialog.SpacingChangedListener onSpacingChangedListener = new SpacingDialog.SpacingChangedListener() {
		@Override
		public void onSpacingChanged(int spacing) {
			typeSettingView.setSpace(spacing);
			tvSpacing.setText(" " + spacing);
		}
	};

	private final PrintCopiesDialog.CopiesChangedListener onCopiesChangedListener = new PrintCopiesDialog.CopiesChangedListener() {
		@Override
		public void onCopiesChanged(int copiesCount) {
			// Only the view holds the copy count; the dialog reads it back from the view on the
			// next open.
			typeSettingView.setCopiesCount(copiesCount);
		}
	};

	@Subscribe
	public void onEventBillingStateChanged(BillingStateEvent event) {
		// Billing updates wait until the activity is resumed before the billing state is re-read
		// and the UI is refreshed.
		runAfterResumed(new NamedResumeTask(getClass().getSimpleName()) {
			@Override
			public void run() {
				initBillingState();
				onBillingStateChanged();
			}
		}, true);
	}

	public void openPrint(View view, int width, int height) {
		if (view == null) {
			return;
		}
		// The bitmap is drawn on the main thread and printed off it. Any exception is only logged,
		// so a failed print gives the user no message.
		final Bitmap bitmap;
		try {
			// The bitmap takes the size passed in, here the view's own width and height, so the
			// printed sheet matches what is on screen.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		BackgroundExecutor.getExecutor().execute(() -> {
			try {
				PrintHelper builder = new PrintHelper(originalContext);
				// SCALE_MODE_FIT scales the whole bitmap onto the page while keeping its aspect
				// ratio.
				builder.setScaleMode(PrintHelper.SCALE_MODE_FIT);
				long timestamp = System.currentTimeMillis();
				String jobName = FileNameFormat.getInstance().format(timestamp);
				// The job is named from the formatted current time, or from the package name when
				// the formatter returns an empty string.
				builder.printBitmap(TextUtils.isEmpty(jobName) ? originalContext.getPackageName() : jobName, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public boolean isRegisterAppBus() {
		// Returning true registers the activity on the app event bus, so the @Subscribe billing
		// handler above receives events.
		return true;
	}

}
