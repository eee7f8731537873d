/*
 * Shows ID photo templates in a tabbed pager grouped by photo type, with a country/region label, a
 * dismissable guide overlay and a camera entry point. loadDataInBackgroundThread gathers recent
 * photos and the full type map into one LoadedData, and onDataLoaded turns that into a TreeMap
 * from tab key to entity list. It rebuilds the ViewPager2 adapter and the tab mediator only when
 * the set of tabs changes. A country change clears the map so the next load rebuilds every tab. A
 * camera result is processed by IDPhotoGridSelectListener behind a loading dialog, and on success
 * the entity stored by setCurrentIDPhotoEntity is opened for adjustment.
 */
package com.prisario.idphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import recent.RecentPhotoManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.idphoto.dialog.DialogLoading;
import com.prisario.idphoto.fragment.pager.TypePagerFragment;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.idphoto.ui.IDPhotoGridSelectListener;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.PermissionHelper;
import com.lb.library.CancelController;
import com.lb.library.CollectionUtil;
import com.welmerix.common.view.viewpager.TabPagerMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import res.IdRes;
import res.LayoutRes;
import resource.StringRes;
import idmanager.CountryRegionManager;
import idtype.IDPhotoType;
import idmanager.IDPhotoTypeManager;
import events.CountryRegionChangedEvent;
import events.RecentUseChangedEvent;
import org.greenrobot.eventbus.EventBus;
import skin.SkinTheme;
import theme.ThemeColors;
import org.greenrobot.eventbus.Subscribe;

public class IDPhotoMainActivity extends BaseBannerActivity implements CountryRegionManager.CountryRegionListener, View.OnClickListener {

    public static final int REQUEST_READ_WRITE_EXTERNAL_PERMISSION = 153;
    /**
     * The two tab keys are negative, so in the TreeMap they sort before every enum ordinal
     * (ordinals start at zero): ALL (-2) is always the first tab and RECENT (-1), when present,
     * the second.
     */
    private static final int RECENT_ID_PHOTO_KEY = -1;
    private static final int ALL_ID_PHOTO_KEY = -2;

    private FrameLayout mGuideView;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private TabPagerMediator mTabPagerMediator;
    private IDPhotoEntity mCurrentIDPhotoEntity;

    /**
     * This same list object is stored in mIDPhotoTypeMap as the recent tab's value, so the
     * in-place refill in setRecentData also changes that map entry.
     */
    private final ArrayList<IDPhotoEntity> mRecentData = new ArrayList<>();
    /**
     * Keys are IDPhotoType ordinals plus the two negative keys. An empty map tells onDataLoaded
     * that every tab must be built from scratch.
     */
    private final Map<Integer, ArrayList<IDPhotoEntity>> mIDPhotoTypeMap = new TreeMap<>();

    private TextView mCountryRegion;

    public static void openActivity(Activity activity) {
        Intent intent = new Intent(activity, IDPhotoMainActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy.
        CountryRegionManager.getInstance().register(this);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mCountryRegion = view.findViewById(IdRes.country_region);
        mCountryRegion.setOnClickListener(this);


        String countryName = AppSettings.getInstance().getCountryName();

        // An empty stored name falls back to "Other country" and is written back, so later reads
        // get the same value; onCountryRegionChanged applies the same rule.
        if (TextUtils.isEmpty(countryName)) {
            countryName = "Other country";
            AppSettings.getInstance().setCountryName("Other country");
        }
        mCountryRegion.setText(countryName);

        mTabLayout = view.findViewById(IdRes.tabs);
        mViewPager = view.findViewById(IdRes.view_pager);
        mGuideView = findViewById(IdRes.guide_view);
        mGuideView.setOnClickListener(this);
        // Called only after the tab layout, pager and guide view are looked up, because
        // onDataLoaded writes to mViewPager and mTabLayout.
        loadData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        CountryRegionManager.getInstance().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_id_photo_main;
    }

    public int getFragmentView() {
        return IdRes.fragment_container_view;
    }

    @Override
    public Object loadDataInBackgroundThread(Object obj) {

        LoadedData loadedData = new LoadedData();
        // Recent photos are fetched with argument 0. The returned LoadedData is what onDataLoaded
        // casts its data argument back to.
        loadedData.recentList = RecentPhotoManager.getInstance().getRecentPhotos(0);
        loadedData.typeMap = IDPhotoTypeManager.getInstance().getAllTypes();

        return loadedData;
    }

    public ArrayList<IDPhotoEntity> getRecentData() {
        return mRecentData;
    }

    @Override
    public void onDataLoaded(Object obj, Object data) {
        @SuppressWarnings("unchecked")
        Map<IDPhotoType, List<IDPhotoEntity>> typeMap = ((LoadedData) data).typeMap;
        @SuppressWarnings("unchecked")
        List<IDPhotoEntity> recentList = ((LoadedData) data).recentList;
        // mRecentData is refilled before the map is examined, so every recent-tab check below sees
        // the fresh list.
        setRecentData((ArrayList<IDPhotoEntity>) recentList);
        if (typeMap != null) {

            boolean isChange = false;
            // First build. Example: types with 4 and 2 entries plus one empty type give two
            // ordinal keys (the empty one is skipped), an ALL list of 6 entries, and a RECENT key
            // if recent data exists. That is 4 tabs in the order All, Recent, type A, type B.
            if (mIDPhotoTypeMap.isEmpty()) {
                for (Map.Entry<IDPhotoType, List<IDPhotoEntity>> entry : typeMap.entrySet()) {
                    if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                        int key = entry.getKey().ordinal();
                        @SuppressWarnings("unchecked")
                        ArrayList<IDPhotoEntity> value = (ArrayList<IDPhotoEntity>) entry.getValue();
                        mIDPhotoTypeMap.put(key, value);
                    }
                }

                // The ALL list joins the per-type lists in ascending ordinal order, since it is
                // built before either negative key is added.
                ArrayList<IDPhotoEntity> list = new ArrayList<>();

                for (Map.Entry<Integer, ArrayList<IDPhotoEntity>> entry : mIDPhotoTypeMap.entrySet()) {
                    list.addAll(entry.getValue());
                }


                mIDPhotoTypeMap.put(ALL_ID_PHOTO_KEY, list);

                //最近使用添加
                if (!CollectionUtil.isEmpty(getRecentData())) {
                    mIDPhotoTypeMap.put(RECENT_ID_PHOTO_KEY, getRecentData());
                }
                isChange = true;
            }


            // On later loads the type tabs stay as they are and only the recent tab can change. It
            // is added when recent data has become non-empty and removed when it has become empty,
            // and either change sets isChange so the pager is rebuilt.
            if (!CollectionUtil.isEmpty(getRecentData())) {

                if (!mIDPhotoTypeMap.containsKey(RECENT_ID_PHOTO_KEY)) {
                    mIDPhotoTypeMap.put(RECENT_ID_PHOTO_KEY, getRecentData());
                    isChange = true;
                }
            } else {
                if (mIDPhotoTypeMap.containsKey(RECENT_ID_PHOTO_KEY)) {
                    if (CollectionUtil.isEmpty(getRecentData())) {
                        mIDPhotoTypeMap.remove(RECENT_ID_PHOTO_KEY);
                        isChange = true;
                    }
                }
            }

            // When the tab set is unchanged, the recent tab's list has already been refilled in
            // place, so an event is posted for listeners to refresh instead of rebuilding the
            // pager.
            if (!isChange) {
                if (mIDPhotoTypeMap.containsKey(RECENT_ID_PHOTO_KEY)) {
                    //更新最近展示
                    EventBus.getDefault().post(new RecentUseChangedEvent());
                }
            }

            if (isChange) {
                if (!mIDPhotoTypeMap.isEmpty()) {

                    // titles and fragmentLists are filled in the same map order, so index i in
                    // each refers to the same tab, and both adapter and tab configurator rely on
                    // that.
                    List<ArrayList<IDPhotoEntity>> fragmentLists = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    for (Map.Entry<Integer, ArrayList<IDPhotoEntity>> entry : mIDPhotoTypeMap.entrySet()) {
                        String title = getTypeTitle(entry.getKey());
                        titles.add(title);
                        fragmentLists.add(entry.getValue());
                    }

                    // The previous mediator is detached before the adapter is replaced, so tabs
                    // are not left bound to the old adapter while a new mediator attaches.
                    if (mTabPagerMediator != null) {
                        mTabPagerMediator.detach();
                    }
                    mViewPager.setAdapter(new FragmentStateAdapter(IDPhotoMainActivity.this) {
                        @Override
                        public int getItemCount() {
                            return titles.size();
                        }

                        @NonNull
                        @Override
                        public Fragment createFragment(int position) {
                            // Only position 1 can be focused, and only when a recent tab exists,
                            // which by key order is the tab at position 1. Without a recent tab,
                            // every page is created with focused false.
                            boolean focused = position == 1 && mIDPhotoTypeMap.containsKey(RECENT_ID_PHOTO_KEY);
                            return TypePagerFragment.create(focused, fragmentLists.get(position));
                        }
                    });

                    // Keeps one page on each side of the current one alive.
                    mViewPager.setOffscreenPageLimit(1);

                    mTabPagerMediator = new TabPagerMediator(mTabLayout, mViewPager, new TabPagerMediator.TabConfigurator() {
                        @Override
                        public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                            // Each tab uses a custom inflated view whose text is the title at the
                            // same position.
                            View tabLayout = LayoutInflater.from(IDPhotoMainActivity.this).inflate(LayoutRes.tablayout_item_layout, tab.view, false);
                            TextView textView = tabLayout.findViewById(IdRes.tab_title);
                            textView.setText(titles.get(position));
                            tab.setCustomView(tabLayout);
                        }
                    });
                    mTabPagerMediator.attach();
                }
            }

        }
    }

    /**
     * Maps a tab key (an enum ordinal or one of the two negative keys) to its title. Any ordinal
     * not listed, and any other value, gets the other_type string.
     */
    private String getTypeTitle(int type) {

        String result = getString(StringRes.other_type);
        if (IDPhotoType.COMMON.ordinal() == type) {
            result = getString(StringRes.id_photo_normal_tab_title);
        } else if (IDPhotoType.VISA.ordinal() == type) {
            result = getString(StringRes.visa);
        } else if (IDPhotoType.PASSPORT.ordinal() == type) {
            result = getString(StringRes.id_photo_passport_tab_title);
        } else if (IDPhotoType.ID_CARD.ordinal() == type) {
            result = getString(StringRes.id_card);
        } else if (IDPhotoType.SOCIAL.ordinal() == type) {
            result = getString(StringRes.social_media);
        } else if (RECENT_ID_PHOTO_KEY == type) {
            result = getString(StringRes.recent_use);
        } else if (ALL_ID_PHOTO_KEY == type) {
            result = getString(StringRes.all);
        }
        return result;
    }

    /**
     * Copies into the existing list instead of replacing the field, so the reference stored under
     * RECENT_ID_PHOTO_KEY stays current.
     */
    public void setRecentData(ArrayList<IDPhotoEntity> result) {
        mRecentData.clear();
        mRecentData.addAll(result);
    }

    @Override
    public void onCreateRecentUseDataChanged() {
        // Reloads with the map still filled, so onDataLoaded only adds, removes or refreshes the
        // recent tab.
        loadData();
    }

    @Override
    public void onCropRecentUseDataChanged() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.toolbar) {
            onBackPressed();
        } else if (v.getId() == IdRes.country_region) {
            SelectCountryActivity.open(this);
        } else if (v.getId() == IdRes.guide_view) {
            removeGuideView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in this order: a visible guide overlay is closed first, then the
        // fragment in the container gets a chance to consume the press, and only then the default
        // behavior runs.
        if (null != mGuideView && mGuideView.getVisibility() == View.VISIBLE) {
            removeGuideView();
            return;
        }
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(IdRes.fragment_container_view);
        if (fragment != null && fragment.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onCountryRegionChanged(CountryRegionChangedEvent event) {
        onCountryRegionChanged();
    }


    public void onCountryRegionChanged() {
        String countryName = AppSettings.getInstance().getCountryName();
        if (TextUtils.isEmpty(countryName)) {
            countryName = "Other country";
            AppSettings.getInstance().setCountryName("Other country");
        }

        if (mCountryRegion != null) {
            mCountryRegion.setText(countryName);
        }
        // Clearing the map sends the next onDataLoaded down the first-build path, so all tabs are
        // rebuilt for the new region.
        mIDPhotoTypeMap.clear();
        loadData();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 53 is the request code openCustomCamera and onPermissionsGranted pass to CameraActivity.
        // The photo path is read from the "key_camera_result_photo" extra, and an absent or empty
        // path does nothing.
        if (requestCode == 53) {
            if (RESULT_OK == resultCode) {
                if (data != null) {

                    String imagePath = data.getStringExtra("key_camera_result_photo");

                    if (!TextUtils.isEmpty(imagePath)) {
                        CancelController dialogCancelController = new CancelController();
                        DialogLoading mLoadingDialog = new DialogLoading();
                        mLoadingDialog.setParams(IDPhotoMainActivity.this, dialogCancelController);
                        // Re-shot restarts the camera flow through the permission check. Re-upload
                        // only dismisses the dialog.
                        mLoadingDialog.setReOperationListener(new DialogLoading.ReOperationListener() {
                            @Override
                            public void onReShot() {
                                openCustomCamera();
                            }

                            @Override
                            public void onReUpload() {
                                mLoadingDialog.dismissAllowingStateLoss();
                            }
                        });
                        mLoadingDialog.show(getSupportFragmentManager(), DialogLoading.class.getSimpleName());

                        // On success it opens AdjustIDPhotoActivity with mCurrentIDPhotoEntity, so
                        // setCurrentIDPhotoEntity must be called before the camera is launched.
                        new IDPhotoGridSelectListener().setRetryEnabled(true).processPhotoPath(this, imagePath, new Runnable() {
                            @Override
                            public void run() {

                                AdjustIDPhotoActivity.openActivity(IDPhotoMainActivity.this, mCurrentIDPhotoEntity);
                            }
                        }, mLoadingDialog);

                    }

                }

            }
        } else if (requestCode == 999) {
            if (RESULT_OK == resultCode) {
                // A successful result for request code 999 broadcasts CountryRegionChangedEvent,
                // which onCountryRegionChanged handles by refreshing the label and reloading the
                // tabs.
                EventBus.getDefault().post(new CountryRegionChangedEvent());
            }
        }
    }

    public void openCustomCamera() {
        // When permissions are missing they are requested with code 145, and the camera is opened
        // later from onPermissionsGranted.
        if (!PermissionHelper.hasPermissions(this)) {
            PermissionHelper.requestPermissions(this, 145);
        } else {
            CameraActivity.openActivity(this, 53);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 145) {
            // Permissions are checked again because the callback can fire while some are still
            // missing. In that case the request is treated as denied.
            boolean hasPermission = PermissionHelper.hasPermissions(this);
            if (hasPermission) {
                CameraActivity.openActivity(this, 53);
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        } else {
            super.onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void onThemeChanged(SkinTheme themeChangedEvent) {
        super.onThemeChanged(themeChangedEvent);
        // Skips recoloring when the theme changes before bindView has assigned the tab layout.
        if (mTabLayout != null) {
            mTabLayout.setTabTextColors(ThemeColors.getTextColor(), ThemeColors.getSelectedTextColor());
            mTabLayout.setSelectedTabIndicatorColor(ThemeColors.getIndicatorColor());
        }
    }

    public void showGuideView(View view) {
        if (mGuideView != null) {
            // Removes any earlier guide content first, so the overlay holds at most one child, the
            // one removeGuideView reads at index 0.
            mGuideView.removeAllViews();
            mGuideView.addView(view);
            mGuideView.setVisibility(View.VISIBLE);
            if (view instanceof LottieAnimationView) {
                ((LottieAnimationView) view).playAnimation();
            }
        }

    }

    public void removeGuideView() {
        if (mGuideView == null) {
            return;
        }
        // The Lottie animation is cancelled before the view is removed, mirroring the
        // playAnimation call in showGuideView.
        View view = mGuideView.getChildAt(0);
        if (view instanceof LottieAnimationView) {
            ((LottieAnimationView) view).cancelAnimation();
        }
        mGuideView.setVisibility(View.GONE);
        mGuideView.removeAllViews();
    }

    /**
     * Carries the two results of loadDataInBackgroundThread to onDataLoaded as a single object.
     */
    public static class LoadedData {
        public Map<IDPhotoType, List<IDPhotoEntity>> typeMap;
        public List<IDPhotoEntity> recentList;
    }

    /**
     * Stores the entity that the camera-result success callback passes to AdjustIDPhotoActivity.
     */
    public void setCurrentIDPhotoEntity(IDPhotoEntity iDPhotoEntity) {
        this.mCurrentIDPhotoEntity = iDPhotoEntity;
    }

}
