/*
 * Sticker picker menu whose pager has one page per sticker group. The two fixed local groups,
 * "custom" at position 0 and "default" at position 1, come before the online groups.
 * loadDataInBackgroundThread reads and sorts the groups from FrameBeanManager, and onDataLoaded
 * stores them. initData then rebuilds the combined list, gives it to the adapter and restores the
 * group that was selected before. A tab mediator draws each tab icon: a gallery icon, a bundled
 * image, or a group background read from a disk cache and downloaded when it is missing.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.StickerPagerAdapter;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerMediator;
import com.welmerix.sticker.StickerUtils;
import com.lb.library.DisplayUtils;
import frame.FrameBeanManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import photo.editor.background.eraser.R;

public class CutoutStickerMenu extends BaseMenu implements View.OnClickListener {

    private ResourceBean.GroupBean currentGroup;
    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private TabPagerMediator mediator;
    private StickerPagerAdapter stickerAdapter;
    /**
     * The pager's order: a position here is a page position, with defaultGroupList first and then
     * onlineGroupList.
     */
    private List<ResourceBean.GroupBean> allGroupList = new ArrayList<>();
    private List<ResourceBean.GroupBean> defaultGroupList = new ArrayList<>();
    /**
     * Null until onDataLoaded supplies a list; while it is null, isSticker and setSelectPager do
     * nothing.
     */
    private List<ResourceBean.GroupBean> onlineGroupList;
    private CutoutEditorActivity mActivity;

    public CutoutStickerMenu(CutoutEditorActivity activity) {
        super(activity);
        this.mActivity = activity;
        initView();
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 300);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cutout_sticker_menu;
    }

    public void initData() {
        allGroupList.clear();
        allGroupList.addAll(defaultGroupList);
        if (onlineGroupList != null) {
            allGroupList.addAll(onlineGroupList);
        }
        stickerAdapter.setGroups(allGroupList);
        // Keeps the selection on the same group after a rebuild, because page positions shift when
        // the online list changes.
        viewPager.setCurrentItem(allGroupList.indexOf(currentGroup), false);
    }

    @Override
    public void initView() {
        // Returning true consumes every touch on the menu's root, so touches on its empty areas do
        // not reach the views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.more_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Tracks the selected group by object rather than by position, so initData can
                // find it again in a rebuilt list.
                currentGroup = allGroupList.get(position);
            }
        });
        stickerAdapter = new StickerPagerAdapter(mActivity);
        viewPager.setAdapter(stickerAdapter);
        mediator = new TabPagerMediator(tabLayout, viewPager, new TabPagerMediator.TabViewBinder() {
            @Override
            public int getTabLayoutId() {
                return R.layout.tab_cutout_sticker_group;
            }

            @Override
            public void bindTabView(View view, int position) {
                ImageView groupIcon = view.findViewById(R.id.sticker_group_icon);
                // Positions 0 and 1 are the two fixed groups, which have no downloadable
                // background.
                if (position == 0) {
                    GlideImageUtils.clear(mActivity, groupIcon);
                    groupIcon.setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(mActivity, R.color.dark_icon_color)));
                    groupIcon.setImageResource(R.drawable.vector_pick_image_from_gallery);
                } else if (position == 1) {
                    groupIcon.setColorFilter(null);
                    GlideImageUtils.loadResource(mActivity, R.drawable.sticker_default_group, groupIcon);
                } else {
                    ResourceBean.GroupBean group = allGroupList.get(position);
                    // A LightingColorFilter(0, color) zeroes each pixel's color and adds the dark
                    // icon color, so "light" groups are drawn as a solid dark shape that keeps
                    // their alpha.
                    groupIcon.setColorFilter(group.getLight() == 1 ? new LightingColorFilter(0, ContextCompat.getColor(mActivity, R.color.dark_icon_color)) : null);
                    // The cache file is named by the hash code of the group's relative URL. On a
                    // miss the icon loads from the network and the file is downloaded, so later
                    // binds read it from disk.
                    String path = DownloadConfig.imageCacheDir + group.getGroup_bg_url().hashCode();
                    File file = new File(path);
                    if (file.exists()) {
                        GlideImageUtils.loadImage(mActivity, path, groupIcon);
                    } else {
                        GlideImageUtils.loadImageDefault(mActivity, DownloadConfig.baseUrl + group.getGroup_bg_url(), groupIcon);
                        DownloadManager.download(DownloadConfig.baseUrl + group.getGroup_bg_url(), path, true, null);
                    }
                }
            }
        });
        mediator.attach();

        ResourceBean.GroupBean customGroup = new ResourceBean.GroupBean();
        customGroup.setGroup_name("custom");
        defaultGroupList.add(customGroup);
        ResourceBean.GroupBean defaultGroup = new ResourceBean.GroupBean();
        defaultGroup.setGroup_name("default");
        defaultGroupList.add(defaultGroup);
        // The default group starts selected, so the pager opens on position 1.
        currentGroup = defaultGroup;

        // initData first shows the two fixed groups, and refreshData then asks for the online
        // ones.
        initData();
        refreshData();
        FrameBeanManager.preload();
    }

    @Override
    public boolean isHideActionBar() {
        return false;
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    /**
     * Matches the name only against online groups, with false before any have loaded.
     */
    public boolean isSticker(String group) {
        if (onlineGroupList == null) {
            return false;
        }
        for (ResourceBean.GroupBean g : onlineGroupList) {
            if (g.getGroup_name().equals(group)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        // Returns null when FrameBeanManager has no resource bean, which leaves onlineGroupList
        // null in onDataLoaded.
        ResourceBean beans = FrameBeanManager.getResourceBean();
        if (beans != null) {
            List<ResourceBean.GroupBean> list = beans.getStickers();
            // Sorts the list in place with preset groups first, newest cache folder first among
            // them. Because Collections.sort is stable, non-preset groups keep their order.
            // Example: preset A modified at 200, preset B at 100 and online C sort as A, B, C.
            Collections.sort(list, new Comparator<ResourceBean.GroupBean>() {
                @Override
                public int compare(ResourceBean.GroupBean left, ResourceBean.GroupBean right) {
                    boolean leftDefault = StickerUtils.isPreset(left);
                    boolean rightDefault = StickerUtils.isPreset(right);
                    if (leftDefault && rightDefault) {
                        File f1 = new File(DownloadConfig.groupCacheDir + left.getGroup_name());
                        File f2 = new File(DownloadConfig.groupCacheDir + right.getGroup_name());
                        return Long.compare(f2.lastModified(), f1.lastModified());
                    } else if (leftDefault) {
                        return -1;
                    } else if (rightDefault) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            return list;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_btn:
                ShopActivity.openActivity(mActivity, 6, 1, false, 33);
                break;
            case R.id.ok_btn:
                mActivity.hideMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataLoaded(Object old, Object current) {
        // Replaces the online groups and rebuilds the combined pager list.
        onlineGroupList = (List<ResourceBean.GroupBean>) current;
        initData();
    }

    public void refreshCustomSticker() {
        // Rebinds only page 0, the "custom" group, passing the "state" payload to the adapter.
        stickerAdapter.notifyItemChanged(0, "state");
    }

    public void refreshData() {
        loadData();
    }

    public void refreshRecentSticker() {
        // Rebinds only page 1, the "default" group, with the same "state" payload.
        stickerAdapter.notifyItemChanged(1, "state");
    }

    public void setSelectPager(String group) {
        if (onlineGroupList == null) {
            return;
        }
        for (ResourceBean.GroupBean groupBean : onlineGroupList) {
            if (groupBean.getGroup_name().equals(group)) {
                // The index is offset by the two fixed groups, so online group 2 is page 4.
                // Posting defers the change to the pager's message queue.
                int c = defaultGroupList.size() + onlineGroupList.indexOf(groupBean);
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(c, false);
                    }
                });
                break;
            }
        }
    }
}
