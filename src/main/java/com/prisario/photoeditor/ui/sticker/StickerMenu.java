/*
 * Shows the sticker picker: a bottom panel whose tab strip and ViewPager2 list two fixed groups,
 * custom and recent, followed by the sticker groups from the shared resource bean. initView builds
 * the pager, the tab binder and the two fixed groups. initData then merges those with the loaded
 * list into groups and hands it to the adapter, so initView has to run first.
 * loadDataInBackgroundThread sorts a copy of the groups, and onDataLoaded stores the result in
 * stickers and rebuilds the pages. selectedGroup and pendingSelectName carry the current page and
 * a requested page across these rebuilds.
 */
package com.prisario.photoeditor.ui.sticker;

import android.graphics.LightingColorFilter;
import android.text.TextUtils;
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
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.sticker.adapter.StickerAdapter;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerMediator;
import com.welmerix.sticker.StickerUtils;

import download.DownloadManager;
import download.DownloadPathConstants;
import glide.ImageLoader;
import theme.ThemeColors;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import frame.FrameBeanManager;

import resource.DrawableRes;
import resource.IdRes;
import resource.LayoutRes;

public class StickerMenu extends BaseMenu {
    public CustomTabLayout tabLayout;
    public ViewPager2 viewPager;
    public TabPagerMediator tabPagerMediator;
    public StickerAdapter adapter;
    /**
     * Group name asked for by setSelectPager before stickers was loaded; initData applies it once,
     * after loading, and then clears it.
     */
    public String pendingSelectName;
    /**
     * Pages in pager order: the two entries of defaultGroups first, then stickers. The tab binder
     * and the refresh methods rely on custom being position 0 and recent position 1.
     */
    public final List groups = new ArrayList<>();
    /**
     * Sorted sticker groups; null until onDataLoaded runs, and also null when no resource bean was
     * available.
     */
    public List stickers;
    /**
     * Group of the current page, kept up to date by onPageSelected so initData can return to it
     * after the list is rebuilt.
     */
    public ResourceBean.GroupBean selectedGroup;
    public final List defaultGroups = new ArrayList<>();

    /**
     * initView fills defaultGroups, so the first initData call shows only the custom and recent
     * pages until the loaded list arrives.
     */
    public StickerMenu(AppCompatActivity activity) {
        super(activity);
        initView();
        initData();
        loadData();
        FrameBeanManager.requestUpdate();
    }

    @Override
    public int getContainerViewId() {
        return IdRes.menu_container;
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 300);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_sticker_menu;
    }

    @Override
    public void hide() {
        // The host's centre-view gravity is set to true on hide and to false in show; hosts other
        // than the four editor screens are left unchanged.
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).setCenterViewGravity(true);
        }
    }

    public void initData() {
        groups.clear();
        groups.addAll(defaultGroups);
        if (stickers != null) {
            groups.addAll(stickers);
        }
        adapter.setGroups(groups);
        // A pending name is used only once stickers exists, because positions after the fixed
        // pages are unknown before then. Otherwise the page of selectedGroup is restored, and
        // indexOf gives -1 if that group is absent from the rebuilt list.
        if (!TextUtils.isEmpty(pendingSelectName) && stickers != null) {
            setSelectPager(pendingSelectName);
            pendingSelectName = null;
        } else {
            viewPager.setCurrentItem(groups.indexOf(selectedGroup), false);
        }
    }

    public void initView() {
        view.findViewById(IdRes.btn_shop).setOnClickListener(clickListener);
        // The shop button is hidden when the config turns the shop off.
        view.findViewById(IdRes.btn_shop).setVisibility(ConfigManager.getInstance().getConfig().isShowShop() ? View.VISIBLE : View.GONE);
        view.findViewById(IdRes.btn_close).setOnClickListener(clickListener);
        tabLayout = (CustomTabLayout) view.findViewById(IdRes.tab_layout);
        viewPager = (ViewPager2) view.findViewById(IdRes.sticker_pager);
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Position indexes groups directly, so this stays correct only while the adapter
                // was given the same list.
                selectedGroup = (ResourceBean.GroupBean) groups.get(position);
            }
        });
        this.adapter = new StickerAdapter(mActivity);
        this.viewPager.setAdapter(adapter);
        (tabPagerMediator = new TabPagerMediator(this.tabLayout, this.viewPager, new TabPagerMediator.TabBinder() {
            @Override
            public int getTabLayoutId() {
                return resource.LayoutRes.item_sticker_tab;
            }

            @Override
            public void bindTab(View tab, int position) {
                ImageView imageView_thumb = tab.findViewById(IdRes.tab_icon);
                // Position 0 gets the custom icon tinted with the theme colour, position 1 gets
                // the recent icon with no filter, and every later position gets its group's
                // thumbnail.
                if (position == 0) {
                    ImageLoader.clear(mActivity, imageView_thumb);
                    imageView_thumb.setColorFilter(ThemeColors.getTintColor());
                    imageView_thumb.setImageResource(DrawableRes.ic_sticker_custom);
                } else if (position == 1) {
                    imageView_thumb.setColorFilter(null);
                    ImageLoader.loadResource(mActivity, DrawableRes.ic_sticker_recent, imageView_thumb);
                } else {
                    ResourceBean.GroupBean group = (ResourceBean.GroupBean) groups.get(position);
                    // With a multiply of 0 and an add of the tint, each pixel's colour becomes the
                    // tint while its alpha is kept. A group whose light flag is 1 is therefore
                    // drawn as a single-colour shape: a red pixel with a blue tint turns blue.
                    imageView_thumb.setColorFilter(group.getLight() == 1 ? new LightingColorFilter(0, ThemeColors.getTintColor()) : null);
                    // Cached thumbnail is stored under the hash of its remote path
                    String tmpThumbPath = DownloadPathConstants.THUMB_CACHE_PATH + group.getGroup_bg_url().hashCode();
                    File file = new File(tmpThumbPath);
                    // When the cached file is missing, the thumbnail is shown straight from the
                    // server and also downloaded to the cache path, so later bindings read the
                    // local file.
                    if (file.exists()) {
                        ImageLoader.loadFile(mActivity, tmpThumbPath, imageView_thumb);
                    } else {
                        ImageLoader.loadUrl(mActivity, DownloadPathConstants.BASE_URL + group.getGroup_bg_url(), imageView_thumb);
                        DownloadManager.download(DownloadPathConstants.BASE_URL + group.getGroup_bg_url(), tmpThumbPath, true, null);
                    }
                }
            }
        })).attach();
        // Fixed leading pages: custom stickers and recent stickers
        ResourceBean.GroupBean customGroup = new ResourceBean.GroupBean();
        customGroup.setGroup_name("custom");
        defaultGroups.add(customGroup);
        ResourceBean.GroupBean recentGroup = new ResourceBean.GroupBean();
        recentGroup.setGroup_name("default");
        defaultGroups.add(recentGroup);
        // Recent is the starting page, so the first initData opens at position 1.
        selectedGroup = recentGroup;
    }

    /**
     * True when any loaded group has exactly this name. Before loading finishes it returns false,
     * even for names that will appear.
     */
    public boolean isSticker(String name) {
        if (stickers == null) {
            return false;
        } else {
            Iterator iterator = stickers.iterator();
            while (iterator.hasNext()) {
                ResourceBean.GroupBean bean = (ResourceBean.GroupBean) iterator.next();
                if (bean.getGroup_name().equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        // Null here leaves stickers null in onDataLoaded, and the menu keeps just the two fixed
        // pages.
        ResourceBean resourceBean = FrameBeanManager.getResourceBean();
        if (resourceBean != null) {
            // Sorting works on a copy, so the resource bean's own list keeps its order.
            ArrayList stickers = new ArrayList<>(resourceBean.getStickers());
            // Downloaded groups first, most recently downloaded first
            Collections.sort(stickers, new Comparator<ResourceBean.GroupBean>() {
                @Override
                public int compare(ResourceBean.GroupBean o1, ResourceBean.GroupBean o2) {
                    boolean downloaded1 = StickerUtils.isDownloaded(o1);
                    boolean downloaded2 = StickerUtils.isDownloaded(o2);
                    if (downloaded1 && downloaded2) {
                        File file1 = new File(DownloadPathConstants.STICKER_PATH + o1.getGroup_name());
                        File file2 = new File(DownloadPathConstants.STICKER_PATH + o2.getGroup_name());
                        // The newer folder sorts first. For example, lastModified 2000 against
                        // 1000 gives -1, and equal times give 0.
                        return Long.compare(file2.lastModified(), file1.lastModified());
                    }
                    // Only one side downloaded: that side sorts first, so a downloaded A against
                    // an undownloaded B gives -1.
                    if (downloaded1) {
                        return -1;
                    }
                    if (downloaded2) {
                        return 1;
                    }
                    // Neither is downloaded. Because Collections.sort is stable, such groups keep
                    // the relative order they had in the resource bean.
                    return 0;
                }
            });
            return stickers;
        } else {
            return null;
        }
    }

    @Override
    public void onDataLoaded(Object param, Object result) {
        // The result is cast to the sticker list and the pages are rebuilt, restoring either the
        // pending name or the page of selectedGroup.
        stickers = (List) result;
        initData();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        tabLayout.refresh();
        adapter.refreshTheme();
    }

    /**
     * Rebinds only page 0, the custom group, without reloading any data.
     */
    public void refreshCustomSticker() {
        this.adapter.notifyItemChanged(0);
    }

    public void refreshData() {
        // Reloads and re-sorts through the background path; initData then returns to the page of
        // selectedGroup.
        loadData();
    }

    public void refreshRecentSticker() {
        // Rebinds only page 1, the recent group.
        this.adapter.notifyItemChanged(1);
    }

    public void setSelectPager(String name) {
        if (stickers != null) {
            Iterator iterator = stickers.iterator();
            while (iterator.hasNext()) {
                ResourceBean.GroupBean bean = (ResourceBean.GroupBean) iterator.next();
                if (bean.getGroup_name().equals(name)) {
                    // The page is the group's index in stickers, offset by the fixed pages. For
                    // example, the third loaded group, index 2, is page 2 + 2 = 4.
                    int position = this.defaultGroups.size() + stickers.indexOf(bean);
                    // The jump is posted to the pager instead of being made at once.
                    this.viewPager.post(new Runnable() {
                        public void run() {
                            viewPager.setCurrentItem(position, false);
                        }
                    });
                    break;
                }
            }
        } else {
            // Before loading, the name is only stored. After loading, a name that matches no group
            // does nothing and is not stored.
            pendingSelectName = name;
        }
    }

    @Override
    public void show() {
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(false);
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setCenterViewGravity(false);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setCenterViewGravity(false);
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).setCenterViewGravity(false);
        }
    }

    /**
     * The shop is opened with a first argument that depends on which editor hosts the menu. Close
     * runs the activity's back handling.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int id = view.getId();
            if (id == IdRes.btn_shop) {
                if (mActivity instanceof PhotoEditorActivity) {
                    ShopActivity.openActivity(mActivity, 0, 1, false, 33);
                } else if (mActivity instanceof CollageActivity) {
                    ShopActivity.openActivity(mActivity, 1, 1, false, 33);
                } else if (mActivity instanceof FreestyleActivity) {
                    ShopActivity.openActivity(mActivity, 2, 1, false, 33);
                } else if (mActivity instanceof TemplateActivity) {
                    ShopActivity.openActivity(mActivity, 5, 1, false, 33);
                }
            } else if (id == IdRes.btn_close) {
                mActivity.onBackPressed();
            }
        }
    };
}
