/*
 * Settings screen that shows stored preferences and writes each change back as soon as it is made.
 * Switches for auto-save, update auto-check and tips write straight to AppSettings or
 * UpdateManager. The list-type settings (export size, picture format, appearance) open a dialog,
 * and their row label is re-read from AppSettings when that dialog is dismissed. Other rows launch
 * separate screens: folder selection reports back through onActivityResult, and the subscription
 * text is refreshed by BillingStateEvent on the app event bus.
 */
package com.prisario.backgrounderaser.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.prisario.backgrounderaser.dialog.DialogAppearance;
import com.prisario.backgrounderaser.dialog.DialogExportFormat;
import com.prisario.backgrounderaser.dialog.DialogExportSize;
import com.prisario.base.activity.BDialog;
import com.prisario.feedback.activity.ActivityFeedback;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.privacy.PrivacyConfig;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.purchase.activity.ActivityBillingPurchase;
import com.prisario.purchase.activity.ActivitySubscriptionManager;
import com.prisario.update.UpdateInfo;
import com.prisario.update.UpdateListener;
import com.prisario.update.UpdateManager;
import com.lb.library.AndroidUtil;
import com.lb.library.ChannelUtil;
import com.lb.library.ClickUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.MarketUtil;

import billing.BillingStateEvent;

import res.LayoutIds;
import res.StringArrayIds;
import res.StringIds;
import res.ViewIds;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.photoeditor.utils.AppSettings;

import refresh.RefreshUtil;

import share.ShareUtil;

import skin.SkinTheme;
import skin.ThemeManager;

import theme.AppearanceTheme;
import theme.ThemeColors;

import util.ShapeUtils;
import util.VersionManager;

public class SettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code for SelectFolderActivity; onActivityResult compares against the literal 1,
	 * which equals this value.
	 */
	public static final int REQUEST_CODE_FOR_SELECT_FOLDER = 1;

	private TextView mExportSizeText;
	/**
	 * String ids for the three export sizes, indexed by AppSettings.getExportSizeIndex(); which
	 * set is used depends on whether the full version is active.
	 */
	private int[] exportSizeIds;
	private TextView mPicFormatText;
	/**
	 * Labels indexed by the stored format and appearance indices, which must stay within these
	 * arrays.
	 */
	private String[] picFormatStrings;
	private TextView mAppearanceText;
	private String[] appearanceStrings;

	@Override
	public boolean isRegisterAppBus() {
		return true;
	}

	@Override
	public void bindView(View rootView, Bundle savedInstanceState) {
		((Toolbar) findViewById(ViewIds.settingsToolbar)).setNavigationOnClickListener(this);

		SwitchCompat autoSwitch = (SwitchCompat) findViewById(ViewIds.autoSaveSwitch);
		autoSwitch.setChecked(AppSettings.getInstance().isAutoSaveEnabled());
		autoSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings.getInstance().setAutoSaveEnabled(isChecked);
				// Besides persisting the choice, an auto-save change also calls
				// RefreshUtil.refresh for this activity.
				RefreshUtil.refresh(SettingActivity.this);
			}
		});

		findViewById(ViewIds.purchaseView).setOnClickListener(this);
		findViewById(ViewIds.exportSizeItem).setOnClickListener(this);
		findViewById(ViewIds.picFormatItem).setOnClickListener(this);
		findViewById(ViewIds.appearanceItem).setOnClickListener(this);
		findViewById(ViewIds.saveFolderItem).setOnClickListener(this);
		findViewById(ViewIds.privacyItem).setOnClickListener(this);
		findViewById(ViewIds.shareItem).setOnClickListener(this);
		findViewById(ViewIds.feedbackItem).setOnClickListener(this);
		SwitchCompat updateButton = (SwitchCompat) findViewById(ViewIds.updateSwitch);
		updateButton.setChecked(UpdateManager.getInstance().isAutoCheck());
		updateButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				UpdateManager.getInstance().setAutoCheck(isChecked);
			}
		});

		SwitchCompat showTips = (SwitchCompat) findViewById(ViewIds.notifySwitch);
		showTips.setChecked(AppSettings.getInstance().isShowTips());
		showTips.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings.getInstance().setShowTips(isChecked);
			}
		});

		final ImageView updateDot = (ImageView) findViewById(ViewIds.updateDot);
		// The check is asynchronous; its callback only shows or hides updateDot.
		UpdateManager.getInstance().checkUpdate(this, new UpdateListener() {
			@Override
			public void onUpdateChecked(UpdateInfo updateInfo) {
				boolean hasUpdate = updateInfo.hasUpdate();
				updateDot.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
			}
		});

		findViewById(ViewIds.subscriptionItem).setOnClickListener(this);
		findViewById(ViewIds.checkUpdateItem).setOnClickListener(this);
		findViewById(ViewIds.rateItem).setOnClickListener(this);

		this.mExportSizeText = (TextView) findViewById(ViewIds.exportSizeText);
		int exportSize = AppSettings.getInstance().getExportSizeIndex();
		// Chosen once here and reused by the size dialog's dismiss handler; the stored index, 0 to
		// 2, selects the label.
		exportSizeIds = VersionManager.getInstance().isFullVersion() ? new int[] {
				StringIds.sizeOriginal, StringIds.sizeLarge, StringIds.sizeSmall
		} : new int[] { StringIds.sizeFreeOriginal, StringIds.sizeFreeLarge, StringIds.sizeFreeSmall };
		mExportSizeText.setText(exportSizeIds[exportSize]);

		this.mPicFormatText = (TextView) findViewById(ViewIds.picFormatText);
		int picFormatIndex = AppSettings.getInstance().getPicFormatIndex();
		this.picFormatStrings = getResources().getStringArray(StringArrayIds.picFormats);
		mPicFormatText.setText(picFormatStrings[picFormatIndex]);

		this.mAppearanceText = (TextView) findViewById(ViewIds.appearanceText);
		int appearanceIndex = AppSettings.getInstance().getAppearanceIndex();
		this.appearanceStrings = getResources().getStringArray(StringArrayIds.appearances);
		mAppearanceText.setText(appearanceStrings[appearanceIndex]);

		// The save-folder row is made visible, with the current export directory, only outside the
		// Google Play channel; otherwise it keeps its layout visibility.
		if (!ChannelUtil.isGooglePlay()) {
			findViewById(ViewIds.saveFolderItem).setVisibility(View.VISIBLE);
			((TextView) findViewById(ViewIds.saveFolderText)).setText(AppSettings.getInstance().getExportDirectory());
		}
		// Called directly with null to set the initial text; the handler ignores its argument and
		// reads ConfigManager.isPro.
		onBillingStateChanged(null);
	}

	@Override
	public int getLayoutId() {
		return LayoutIds.settings;
	}

	@Override
	public boolean interpretTag(SkinTheme skinTheme, Object tag, View view) {
		if ("SettingActivityBackground".equals(tag)) {
			view.setBackgroundColor(ThemeColors.isDarkTheme() ? 0xFFF8F8F8 : 0xFF000000);
			return true;
		} else if ("SettingItemGroupBg".equals(tag)) {
			view.setBackground(ShapeUtils.roundRect(ThemeColors.cardColor(), DisplayUtils.dipToPx(this, 20f)));
			return true;
		}
		return super.interpretTag(skinTheme, tag, view);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: SelectFolderActivity saves the folder before returning, so
		// re-reading AppSettings shows the new folder after a pick and the unchanged one after a
		// back press.
		if (1 == requestCode) {
			((TextView) findViewById(ViewIds.saveFolderText)).setText(AppSettings.getInstance().getExportDirectory());
		}
	}

	@Subscribe
	public void onBillingStateChanged(BillingStateEvent event) {
		((TextView) findViewById(ViewIds.billingText)).setText(ConfigManager.isPro ? StringIds.subscribedTip
				: StringIds.notSubscribedTip);
	}

	/**
	 * Dispatches on the clicked view id. The three list settings build a dialog and fall through
	 * to the shared show call at the end; every other branch starts its own action and returns.
	 * The toolbar navigation icon matches no id and lands in the final else, acting as back.
	 */
	@Override
	public void onClick(View v) {
		BDialog<BaseActivity> dialog;
		if (v.getId() == ViewIds.exportSizeItem) {
			// The click is ignored when ClickUtil.canClick() returns false.
			if (!ClickUtil.canClick()) return;
			dialog = new DialogExportSize();
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The label is refreshed from the index stored in AppSettings, whatever button
					// closed the dialog.
					int index = AppSettings.getInstance().getExportSizeIndex();
					mExportSizeText.setText(exportSizeIds[index]);
				}
			});
		} else if (v.getId() == ViewIds.picFormatItem) {
			if (!ClickUtil.canClick()) return;
			dialog = new DialogExportFormat();
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					int index = AppSettings.getInstance().getPicFormatIndex();
					mPicFormatText.setText(picFormatStrings[index]);
				}
			});
		} else if (v.getId() == ViewIds.appearanceItem) {
			if (!ClickUtil.canClick()) return;
			dialog = new DialogAppearance();
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					int index = AppSettings.getInstance().getAppearanceIndex();
					mAppearanceText.setText(appearanceStrings[index]);
					// The chosen index is also pushed into the current theme, cast to
					// AppearanceTheme, and reapplied through setTheme.
					AppearanceTheme skinTheme = (AppearanceTheme) ThemeManager.getInstance().getTheme();
					skinTheme.setAppearance(index);
					ThemeManager.getInstance().setTheme(skinTheme);
				}
			});
		} else if (v.getId() == ViewIds.saveFolderItem) {
			// The result arrives in onActivityResult under REQUEST_CODE_FOR_SELECT_FOLDER.
			startActivityForResult(new Intent(this, SelectFolderActivity.class), REQUEST_CODE_FOR_SELECT_FOLDER);
			return;
		} else if (v.getId() == ViewIds.privacyItem) {
			// Opens the privacy page with asset files and URLs for the default and Chinese
			// variants, styled with the current theme colors.
			PrivacyPolicyActivity.open(this, new PrivacyConfig().setAssetFile("AppPrivacy.html")
					.setAssetFileCn("AppPrivacy_cn.html")
					.setUrl("https://policy.example/app/AppPrivacy.html")
					.setUrlCn("https://policy.example/app/AppPrivacy_cn.html")
					.setToolbarBackground(new ColorDrawable(ThemeColors.primaryColor()))
					.setToolbarTextColor(ThemeColors.titleTextColor())
					.setContentBackground(new ColorDrawable(ThemeColors.backgroundColor()))
					.setContentTextColor(ThemeColors.textColor())
					.setTitle(getString(StringIds.privacyPolicy)));
			return;
		} else if (v.getId() == ViewIds.shareItem) {
			ShareUtil.shareApp(this);
			return;
		} else if (v.getId() == ViewIds.feedbackItem) {
			ActivityFeedback.open(this);
			return;
		} else if (v.getId() == ViewIds.subscriptionItem) {
			AndroidUtil.start(this, ActivitySubscriptionManager.class);
			return;
		} else if (v.getId() == ViewIds.checkUpdateItem) {
			UpdateManager.getInstance().checkUpdateManually(this);
			return;
		} else if (v.getId() == ViewIds.rateItem) {
			MarketUtil.openAppMarket(this);
			return;
		} else if (v.getId() == ViewIds.purchaseView) {
			ActivityBillingPurchase.open(this);
			return;
		} else {
			onBackPressed();
			return;
		}

		// One fragment tag is shared by all three dialogs.
		dialog.show(getSupportFragmentManager(), DialogExportFormat.class.getSimpleName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
