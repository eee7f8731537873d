package com.prisario.photoeditor.manager;

import java.util.ArrayList;
import java.util.List;

import model.FilterItem;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;

import billing.BillingManager;

/**
 * App-wide settings of the photo-editor part and its entry points.
 * <p>
 * The photo picker callback is registered by the app (setPhotoSelectCallback); until then the
 * picker hands the picked photo back to the caller (PhotoSelectCallback).
 * <p>
 * The open* methods start the editor screens by class name with their params as an extra keyed
 * by the params' simple class name (the params' TAG, e.g. "PhotoSelectParams"). A screen that is
 * not part of the app yet is not started (the methods then return false).
 */
public class ConfigManager {

    public static final String PACKAGE = "com.prisario.photoeditor.activity.";
    public static final String PHOTO_SELECT_ACTIVITY = PACKAGE + "PhotoSelectActivity";
    public static final String EDITOR_ACTIVITY = PACKAGE + "PhotoEditorActivity";
    public static final String COLLAGE_ACTIVITY = PACKAGE + "CollageActivity";
    public static final String FREESTYLE_ACTIVITY = PACKAGE + "FreestyleActivity";
    public static final String STITCH_ACTIVITY = PACKAGE + "StitchActivity";
    public static final String MULTI_FIT_ACTIVITY = PACKAGE + "MultiFitActivity";
    public static final String POSTER_ACTIVITY = PACKAGE + "TemplateActivity";

    public static final String KEY_CALLBACK = "IPhotoSelectCallback";
    public static final String KEY_POSTER_TYPE = "key_poster_type";

    /** Paid user; read from the billing stand-in (always false outside tests). */
    public static boolean isPro = BillingManager.getInstance().isPaid();
    /** Subscriber; same source as isPro. */
    public static boolean isVip = isPro;
    /** Show a progress dialog while a background downloads from the list screen. */
    public static boolean showDownloadDialog = true;
    /** Screens draw under the navigation bar and keep it hidden. */
    public static boolean hideNavigation = false;
    /** The status bar is see-through and screens pad their top by its height. */
    public static boolean translucentStatusBar = true;
    /** The photo-editor part is switched on. */
    public static boolean enabled = true;

    private static final ConfigManager INSTANCE = new ConfigManager();

    private IPhotoSelectCallback photoSelectCallback;
    private final ResourceConfig resourceConfig = new ResourceConfig();

    /** What the background lists offer besides the colours and downloaded groups. */
    public static class ResourceConfig {
        private final List<FilterItem> filterItems = new ArrayList<>();

        /** The shop's group shows while the photo-editor part is on. */
        public boolean isEnabled() {
            return enabled;
        }

        /** Background filters offered beside the colours; none are configured. */
        public List<FilterItem> getFilterItems() {
            return filterItems;
        }
    }

    public ResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Reads isPro/isVip from billing again; call when the purchase state changed. */
    public static void refreshBillingState() {
        isPro = BillingManager.getInstance().isPaid();
        isVip = isPro;
    }

    public IPhotoSelectCallback getPhotoSelectCallback() {
        return photoSelectCallback != null ? photoSelectCallback : new PhotoSelectCallback();
    }

    public void setPhotoSelectCallback(IPhotoSelectCallback photoSelectCallback) {
        this.photoSelectCallback = photoSelectCallback;
    }

    public BillingManager getBilling() {
        return BillingManager.getInstance();
    }

    private static boolean start(Activity activity, int requestCode, Intent intent) {
        try {
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static Intent intent(Activity activity, String className, Parcelable params) {
        Intent intent = new Intent().setClassName(activity, className);
        if (params != null) {
            intent.putExtra(params.getClass().getSimpleName(), params);
        }
        return intent;
    }

    public static boolean openPhotoSelect(Activity activity, int requestCode, IPhotoSelectCallback callback,
                                          PhotoSelectParams params) {
        Intent intent = intent(activity, PHOTO_SELECT_ACTIVITY, params);
        intent.putExtra(KEY_CALLBACK, callback);
        return start(activity, requestCode, intent);
    }

    public static boolean openEditor(Activity activity, int requestCode, Parcelable editorParams) {
        return start(activity, requestCode, intent(activity, EDITOR_ACTIVITY, editorParams));
    }

    public static boolean openCollage(Activity activity, int requestCode, Parcelable collageParams) {
        return start(activity, requestCode, intent(activity, COLLAGE_ACTIVITY, collageParams));
    }

    /** A collage started from outside (a share intent): the same screen as openCollage. */
    public static boolean startCollage(Activity activity, int requestCode, Parcelable collageParams) {
        return openCollage(activity, requestCode, collageParams);
    }

    public static boolean openFreestyle(Activity activity, int requestCode, Parcelable freestyleParams) {
        return start(activity, requestCode, intent(activity, FREESTYLE_ACTIVITY, freestyleParams));
    }

    public static boolean openStitch(Activity activity, int requestCode, Parcelable stitchParams) {
        return start(activity, requestCode, intent(activity, STITCH_ACTIVITY, stitchParams));
    }

    public static boolean openMultiFit(Activity activity, int requestCode, Parcelable multiFitParams) {
        return start(activity, requestCode, intent(activity, MULTI_FIT_ACTIVITY, multiFitParams));
    }

    /** posterType picks the poster category to show first. */
    public static boolean openPoster(Activity activity, int requestCode, int posterType, PosterParams params) {
        Intent intent = intent(activity, POSTER_ACTIVITY, params);
        intent.putExtra(KEY_POSTER_TYPE, posterType);
        return start(activity, requestCode, intent);
    }
}
