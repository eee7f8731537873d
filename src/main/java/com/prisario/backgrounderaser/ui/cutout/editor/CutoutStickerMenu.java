/*
 * Sticker picker panel: a ViewPager2 of sticker groups with a matching icon tab strip. The group
 * list is two local groups, custom at index 0 and recent at index 1, followed by online groups.
 * loadDataInBackgroundThread builds the online list sorted with downloaded groups first, and
 * onDataLoaded installs it. initData rebuilds the combined list and returns the pager to
 * currentGroup, which the page callback keeps up to date.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.adapter.StickerAdapter;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabViewPagerMediator;
import com.welmerix.sticker.StickerUtils;
import download.DownloadManager;
import download.DownloadPathConstants;
import glide.ImageLoader;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.ViewIds;
import theme.ThemeColors;
import frame.FrameBeanManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CutoutStickerMenu extends BaseMenu implements View.OnClickListener {

    private CutoutEditorActivity mActivity;

    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private TabViewPagerMediator mediator;
    /**
     * Local groups first, then online ones. Its indices are the page indices shared by the pager,
     * the tabs and setSelectPager.
     */
    private final List<ResourceBean.GroupBean> allGroupList = new ArrayList<>();
    private final List<ResourceBean.GroupBean> defaultGroupList = new ArrayList<>();
    /**
     * Stays null until the first load result arrives, so isSticker and setSelectPager find nothing
     * before then.
     */
    private List<ResourceBean.GroupBean> onlineGroupList;
    private StickerAdapter stickerAdapter;
    /**
     * Tracked by object rather than index, so initData can find the same group again after online
     * groups are added.
     */
    private ResourceBean.GroupBean currentGroup;

    public CutoutStickerMenu(CutoutEditorActivity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    public int getContainerViewId() {
        return ViewIds.stickerMenuContainer;
    }

    public int getHeight() {
        return DisplayUtils.dpToPx(mActivity , 300);
    }

    public int getLayoutId() {
        return LayoutIds.layoutCutoutStickerMenu;
    }

    public void initData() {
        allGroupList.clear();
        allGroupList.addAll(defaultGroupList);
        if(onlineGroupList != null) {
            allGroupList.addAll(onlineGroupList);
        }
        stickerAdapter.setGroupList(allGroupList);
        // indexOf returns -1 if currentGroup is not in the rebuilt list.
        viewPager.setCurrentItem(allGroupList.indexOf(currentGroup) , false);
    }

    public void initView() {
        // Consuming every touch keeps taps on empty panel areas from reaching the views behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(ViewIds.btnShop).setOnClickListener(this);
        view.findViewById(ViewIds.btnClose).setOnClickListener(this);

        tabLayout = view.findViewById(ViewIds.tabLayout);
        viewPager = view.findViewById(ViewIds.viewPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                currentGroup = allGroupList.get(position);
            }
        });
        stickerAdapter = new StickerAdapter(mActivity);
        viewPager.setAdapter(stickerAdapter);
        mediator = new TabViewPagerMediator(tabLayout, viewPager, new TabViewPagerMediator.TabConfigurator() {
            @Override
            public int getTabLayoutId() {
                return LayoutIds.layoutStickerTab;
            }

            @Override
            public void onBindTab(View customTabView, int position) {
                ImageView imgLogo = customTabView.findViewById(ViewIds.tabIcon);
                // Tab 0 shows a theme-tinted custom icon and tab 1 the recent icon with no filter.
                // Any other tab shows its group's icon, from the local cache when present.
                if (position == 0) {
                    ImageLoader.clear(mActivity, imgLogo);
                    imgLogo.setColorFilter(ThemeColors.getThemeColor());
                    imgLogo.setImageResource(DrawableIds.icCustomSticker);
                } else if (position == 1) {
                    imgLogo.setColorFilter(null);
                    ImageLoader.load(mActivity, DrawableIds.icRecentSticker, imgLogo);
                } else {
                    ResourceBean.GroupBean groupBean = allGroupList.get(position);
                    // A LightingColorFilter with multiply 0 and add equal to the theme color maps
                    // every pixel's RGB to the theme color while keeping alpha, so groups with
                    // light 1 show a solid theme-colored silhouette.
                    imgLogo.setColorFilter(groupBean.getLight() == 1 
                            ? new LightingColorFilter(0, ThemeColors.getThemeColor()) : null);
                    // The cache file name is the hashCode of the group's relative icon URL, so the
                    // same URL always maps to the same file.
                    String savePath = DownloadPathConstants.GROUP_ICON_PATH + groupBean.getGroup_bg_url().hashCode();
                    File file = new File(savePath);
                    if (file.exists()) {
                        ImageLoader.load(mActivity, savePath, imgLogo);
                    } else {
                        // Show the remote icon now and cache it locally for next time
                        ImageLoader.loadUrl(mActivity, DownloadPathConstants.BASE_URL + groupBean.getGroup_bg_url(), imgLogo);
                        DownloadManager.download(DownloadPathConstants.BASE_URL + groupBean.getGroup_bg_url(), savePath, true, null);
                    }
                }
            }
        });
        mediator.attach();
        // The two local groups are built after mediator.attach(), and the one named "default"
        // becomes the starting page.
        ResourceBean.GroupBean customGroupBean = new ResourceBean.GroupBean();
        customGroupBean.setGroup_name("custom");
        defaultGroupList.add(customGroupBean);
        ResourceBean.GroupBean recentGroupBean = new ResourceBean.GroupBean();
        recentGroupBean.setGroup_name("default");
        defaultGroupList.add(recentGroupBean);
        currentGroup = recentGroupBean;
        initData();
        refreshData();
        FrameBeanManager.requestOnlineResource();
    }

    /**
     * True only when folder equals the name of a loaded online group. It is false before the first
     * load.
     */
    public boolean isSticker(String folder) {
        if(onlineGroupList == null) {
            return false;
        }
        for (ResourceBean.GroupBean groupBean : onlineGroupList) {
            if (groupBean.getGroup_name().equals(folder)) {
                return true;
            }
        }
        return false;
    }

    public Object loadDataInBackgroundThread(Object load) {
        ResourceBean frameBeanList = FrameBeanManager.loadResourceBean();
        if (frameBeanList != null) {
            //拷贝表情包组
            List<ResourceBean.GroupBean> stickers = new ArrayList<>(frameBeanList.getStickers());
            Collections.sort(stickers, new Comparator<ResourceBean.GroupBean>() {

                @Override
                public int compare(ResourceBean.GroupBean o1, ResourceBean.GroupBean o2) {
                    // Downloaded groups come before others. Two downloaded groups are ordered by
                    // their folder's lastModified, newest first. For example, folder times 200 and
                    // 100 give -1, so the 200 folder comes first. Two groups not downloaded
                    // compare 0, and Collections.sort is stable, so they keep their loaded order.
                    boolean o1Down = StickerUtils.isDownloaded(o1);
                    boolean o2Down = StickerUtils.isDownloaded(o2);
                    if (o1Down && o2Down) {
                        File file1 = new File(DownloadPathConstants.STICKER_PATH + o1.getGroup_name());
                        File file2 = new File(DownloadPathConstants.STICKER_PATH + o2.getGroup_name());
                        return Long.compare(file2.lastModified(), file1.lastModified());
                    } else if(o1Down){
                        return -1;
                    } else if(o2Down){
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            return stickers;
        }
        return null;
    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.btnShop) {
            ShopActivity.openActivity(mActivity, 11, 1, false, 33);
        } else if (viewId == ViewIds.btnClose) {
            mActivity.hideMenu();
        }
    }

    public void onDataLoaded(Object load, Object data) {
        // Data is null when loadResourceBean returned null, and then initData shows only the two
        // local groups.
        onlineGroupList = (List<ResourceBean.GroupBean>) data;
        initData();
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        tabLayout.refresh();
        stickerAdapter.notifyThemeChanged();
    }

    public void refreshCustomSticker() {
        // Index 0 is the custom group's page.
        stickerAdapter.notifyItemChanged(0);
    }

    public void refreshData() {
        loadData();
    }

    public void refreshRecentSticker() {
        // Index 1 is the recent group's page.
        stickerAdapter.notifyItemChanged(1);
    }

    public void setSelectPager(String folder) {
        if(onlineGroupList != null) {
            for (ResourceBean.GroupBean groupBean : onlineGroupList) {
                if (groupBean.getGroup_name().equals(folder)) {
                    // Online groups follow the local ones, so the page is the online index plus
                    // the local count. The online group at index 2 with 2 local groups is page 4.
                    int i = defaultGroupList.size() + onlineGroupList.indexOf(groupBean);
                    // Posted, so the page change runs after work already queued on the pager
                    // rather than immediately.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(i, false);
                        }
                    });
                    break;
                }
            }
        }
    }
}
