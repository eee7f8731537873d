/*
 * Builds the sticker picker: a tab strip bound to a ViewPager2 whose pages are a custom group at
 * position 0, a default group at position 1, and then the online sticker groups. The online groups
 * are loaded off the main thread, sorted so downloaded ones come first, and merged in by
 * initData() when the result arrives. A group requested by name before that load finishes is
 * remembered and selected once the list exists. The selected group is tracked as pages change, so
 * it can be restored after each rebuild of the list.
 */
package com.prisario.photoeditor.ui.sticker;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import com.prisario.photoeditor.ui.sticker.adapter.StickerPagerAdapter;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerMediator;
import com.welmerix.sticker.StickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import photo.editor.background.eraser.R;
import frame.FrameBeanManager;

public class StickerMenuView extends StickerMenuBase implements View.OnClickListener {
    private final CustomTabLayout tabLayout;
    private final ViewPager2 viewPager;
    /**
     * Pager contents in page order: defaultGroupList followed by onlineGroupList. Tab and page
     * positions index straight into this list.
     */
    private final List<ResourceBean.GroupBean> allGroupList = new ArrayList<>();
    private final List<ResourceBean.GroupBean> defaultGroupList = new ArrayList<>();
    private View mView;
    private StickerPagerAdapter stickerAdapter;
    private TabPagerMediator mediator;
    /**
     * Null until the first background load returns, and set back to null when that load finds no
     * resource data.
     */
    private List<ResourceBean.GroupBean> onlineGroupList;
    /**
     * Name of a group waiting to be selected once onlineGroupList is loaded; it is cleared after
     * use.
     */
    private String openGroupName;
    private ResourceBean.GroupBean currentGroup;

    public StickerMenuView(AppCompatActivity activity) {
        super(activity);
        mView = activity.getLayoutInflater().inflate(R.layout.layout_sticker_view, null);
        // Returning true swallows every touch on the panel, so taps on its empty areas never reach
        // the views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.more_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);
        tabLayout = mView.findViewById(R.id.tabLayout);
        viewPager = mView.findViewById(R.id.viewPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The selection is kept as a group object rather than an index, so initData() can
                // look it up again after the list is rebuilt.
                currentGroup = allGroupList.get(position);
            }
        });
        stickerAdapter = new StickerPagerAdapter(mActivity);
        viewPager.setAdapter(stickerAdapter);
        mediator = new TabPagerMediator(tabLayout, viewPager, new TabPagerMediator.TabViewBinder() {

            @Override
            public int getTabLayoutId() {
                return R.layout.tab_sticker_group;
            }

            @Override
            public void bindTabView(View view, int position) {
                ImageView icon = view.findViewById(R.id.sticker_group_icon);
                if (position == 0) {
                    GlideImageUtils.clear(mActivity, icon);
                    icon.setImageResource(R.drawable.vector_pick_image_from_gallery);
                } else if (position == 1) {
                    GlideImageUtils.loadResource(mActivity, R.drawable.sticker_default_group, icon);
                } else {
                    ResourceBean.GroupBean groupBean = allGroupList.get(position);
                    // The cached icon path is the icon directory plus the hash code of the icon
                    // URL, so the same URL always maps to the same file.
                    String iconUrl = DownloadConfig.groupIconDir + groupBean.getGroup_bg_url().hashCode();
                    if (new File(iconUrl).exists()) {
                        GlideImageUtils.loadImage(mActivity, iconUrl, icon);
                    } else {
                        // With no cached copy yet, the remote image is shown now and also
                        // downloaded to the cache path for later binds.
                        GlideImageUtils.loadImageDefault(mActivity, DownloadConfig.resourceBaseUrl + groupBean.getGroup_bg_url(), icon);
                        DownloadManager.downloadFile(DownloadConfig.resourceBaseUrl + groupBean.getGroup_bg_url(), iconUrl, true, null);
                    }
                }
            }
        });
        mediator.attach();

        GroupBean customGroup = new GroupBean();
        customGroup.setGroup_name("custom");
        defaultGroupList.add(customGroup);

        GroupBean recentGroup = new GroupBean();
        recentGroup.setGroup_name("default");
        defaultGroupList.add(recentGroup);
        // The default group is the selected page until the user changes it.
        currentGroup = recentGroup;

        initData();
        refreshData();
        FrameBeanManager.preload();
    }

    public void initData() {
        // Rebuilds the list from scratch, so repeated calls never duplicate groups.
        allGroupList.clear();
        allGroupList.addAll(defaultGroupList);
        if (onlineGroupList != null) {
            allGroupList.addAll(onlineGroupList);
        }
        stickerAdapter.setGroups(allGroupList);
        // A pending name is applied only once online groups exist. Otherwise it stays pending
        // until onDataLoaded calls this method again.
        if (!TextUtils.isEmpty(openGroupName) && onlineGroupList != null) {
            setSelectPager(openGroupName);
            openGroupName = null;
        } else {
            // Jumps without animation to the previously selected group at its index in the rebuilt
            // list.
            viewPager.setCurrentItem(allGroupList.indexOf(currentGroup), false);
        }
    }

    public boolean isSticker(String name) {
        if (onlineGroupList == null)
            return false;
        for (GroupBean groupBean : onlineGroupList) {
            if (groupBean.getGroup_name().equals(name))
                return true;
        }
        return false;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        ResourceBean stickerBean = FrameBeanManager.loadResourceBean();
        // A null result leads onDataLoaded to clear the online list, leaving only the two fixed
        // groups.
        if (stickerBean == null)
            return null;
        List<ResourceBean.GroupBean> groupBeanList = stickerBean.getStickers();
        // downloaded groups first, most recently modified first
        Collections.sort(groupBeanList, new Comparator<GroupBean>() {
            @Override
            public int compare(GroupBean o1, GroupBean o2) {
                boolean o1def = StickerUtils.isDownloaded(o1);
                boolean o2def = StickerUtils.isDownloaded(o2);
                if (o1def && o2def) {
                    File o1File = new File(DownloadConfig.stickerDir + o1.getGroup_name());
                    File o2File = new File(DownloadConfig.stickerDir + o2.getGroup_name());
                    // Newer folders sort first. For example, o1 modified at 2000 and o2 at 1000
                    // gives a negative result, so o1 comes first; equal times give 0.
                    return Long.compare(o2File.lastModified(), o1File.lastModified());
                }
                if (o1def) {
                    return -1;
                }
                if (o2def) {
                    return 1;
                }
                // Two groups that are both not downloaded compare equal. Collections.sort is
                // stable, so they keep their loaded order.
                return 0;
            }
        });
        return groupBeanList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_btn) {
            // The first argument passed to the shop differs for each host activity type, and any
            // other activity type opens nothing.
            if (mActivity instanceof PhotoEditorActivity)
                ShopActivity.openActivity(mActivity, 0, 1, false, 33);
            else if (mActivity instanceof CollageActivity)
                ShopActivity.openActivity(mActivity, 1, 1, false, 33);
            else if (mActivity instanceof FreestyleActivity)
                ShopActivity.openActivity(mActivity, 2, 1, false, 33);
            else if (mActivity instanceof TemplateActivity)
                ShopActivity.openActivity(mActivity, 5, 1, false, 33);
        } else if (id == R.id.ok_btn) {
            hide(true);
        }
    }

    @Override
    protected void onDataLoaded(Object data, Object result) {
        // Receives the background result, and a null result clears the online list.
        onlineGroupList = (List<GroupBean>) result;
        initData();
    }

    public void refreshCustomSticker() {
        // Refreshes only page 0, the custom group, passing a "state" payload to the adapter.
        stickerAdapter.notifyItemChanged(0, "state");
    }

    public void refreshData() {
        loadData();
    }

    public void refreshRecentSticker() {
        stickerAdapter.notifyItemChanged(1, "state");
    }

    public void setSelectPager(String name) {
        if (onlineGroupList != null) {
            for (GroupBean groupBean : onlineGroupList) {
                if (groupBean.getGroup_name().equals(name)) {
                    // Online groups sit after the fixed ones. For example, the third online group
                    // (index 2) is page 2 + 2 = 4.
                    int position = defaultGroupList.size() + onlineGroupList.indexOf(groupBean);
                    // Posting defers the page change until the current call returns, which on the
                    // initData() path is after the new list has been handed to the adapter.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position, false);
                        }
                    });
                    break;
                }
            }
        } else {
            // Online groups are not loaded yet, so the name is kept for initData() to apply.
            openGroupName = name;
        }
    }

    public void show(boolean animation, boolean isStick) {
        super.show(animation);
        // Pass true only on the first show, because adding a view that already has a parent throws
        // IllegalStateException. Later shows just raise this panel above other menus in the shared
        // container.
        if (isStick)
            mFunctionViewGroup.addView(mView);
        else
            mFunctionViewGroup.bringChildToFront(mView);
    }
}
