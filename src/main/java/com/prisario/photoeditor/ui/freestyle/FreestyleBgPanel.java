/*
 * Builds the pager that lists background groups in a horizontal strip and opens a chosen group's
 * images in the shared menu container. loadDataInBackgroundThread returns
 * FrameBeanManager.loadResources(), and onDataLoaded casts its second argument to ResourceBean and
 * rebuilds the list with two placeholder entries ahead of the backgrounds. Taps on positions 0 and
 * 1 leave for the shop or the photo picker, and any other tap builds a FreestyleBgImageView for
 * that group. While attached, the panel is registered on AppBus, so a ResourceUpdateEvent starts a
 * new load.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.BgImageGroupAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.photoeditor.utils.PathUtils;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.lb.library.DisplayUtils;
import com.lb.library.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photo.editor.background.eraser.R;

import org.greenrobot.eventbus.Subscribe;

import appbus.AppBus;

import event.ResourceUpdateEvent;

import frame.FrameBeanManager;

import decoration.SpaceItemDecoration;

public class FreestyleBgPanel extends BasePager {
    private FreestyleActivity activity;

    /**
     * Passed to the adapter in initData. After a load it holds two placeholders followed by the
     * backgrounds, so the first real background sits at index 2.
     */
    private List<ResourceBean.GroupBean> groups = new ArrayList<>();
    private BgImageGroupAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Read back by the adapter through getSelectedIndex. It stays -1 until setSelectedGroup is
     * called.
     */
    private int selectedIndex = -1;

    private FreestyleParentView parentView;
    private FreestyleBgMenu bgMenu;
    private FreestyleMenuContainer menuContainer;

    public FreestyleBgPanel(FreestyleActivity activity , FreestyleParentView parentView, FreestyleBgMenu bgMenu,
                            FreestyleMenuContainer freeStyleMenuContainer) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.bgMenu = bgMenu;
        this.menuContainer = freeStyleMenuContainer;
        initView();
    }

    /**
     * indexOf gives the group's position in the list. That position is both the index handed to
     * FreestyleBgImageView and the scroll target, so the strip shows the opened group. A group not
     * in the list yields -1.
     */
    private void showGroup(ResourceBean.GroupBean groupBean) {
        int indexOf = this.groups.indexOf(groupBean);
        List<String> downloadPaths = PathUtils.getDownloadPaths(groupBean.getDataList(), groupBean.getGroup_name(), 0);
        FreestyleBgImageView imageView = new FreestyleBgImageView(activity, parentView, bgMenu, indexOf,
                downloadPaths, CategoryNameResolver.getLocalizedCategoryName(activity, groupBean.getGroup_name()));
        imageView.attach(menuContainer);
        recyclerView.scrollToPosition(indexOf);
    }

    /**
     * Registration is paired with attachment, and detachFromParent undoes it, so onResourceUpdate
     * receives events only while the panel is on screen.
     */
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
        AppBus.getInstance().register(this);
        FrameBeanManager.preload();
    }

    public void detachFromParent() {
        AppBus.getInstance().unregister(this);
        super.detachFromParent();
    }

    /**
     * Stores the index and asks the adapter to redraw its checks. The adapter reads the value back
     * through getSelectedIndex.
     */
    public void setSelectedGroup(int i) {
        this.selectedIndex = i;
        this.adapter.refreshChecks();
    }

    public void initData() {
        this.adapter.setGroups(this.groups);
    }

    public void initView() {
        mContentView = this.activity.getLayoutInflater().inflate(R.layout.layout_bg_image, null);
        int padding = DisplayUtils.dp2px(activity, 4.0f);
        this.recyclerView = mContentView.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
        // The listener supplies the adapter's selection state and routes taps by position: 0 opens
        // the shop, 1 opens the photo picker limited to one photo, and any other position opens
        // that group. Download requests open the group's shop details.
        this.adapter = new BgImageGroupAdapter(activity, new BgImageGroupAdapter.OnGroupListener() {
            @Override
            public int getSelectedIndex() {
                return FreestyleBgPanel.this.selectedIndex;
            }

            @Override
            public void onGroupClick(int i, ResourceBean.GroupBean groupBean) {
                if (i == 0) {
                    ShopActivity.openActivity(activity, 2, 4, false, 34);
                } else if (i == 1) {
                    PhotoSelectActivity.openActivity(activity, 52,
                            new PhotoSelectParams()
                                    .setMaxCount(1)
                                    .setSelectType(7)
                                    .setListener(new PhotoSelectListener()));
                } else {
                    showGroup(groupBean);
                }
            }

            @Override
            public void onGroupDownload(ResourceBean.GroupBean groupBean) {
                ShopDetailsActivity.openActivity(activity, 0, groupBean, 39);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        // initData binds the still-empty list so the adapter has its groups before any load
        // finishes. refreshData then starts the load that fills them.
        initData();
        refreshData();
    }

    public Object loadDataInBackgroundThread(Object obj) {
        return FrameBeanManager.loadResources();
    }

    public boolean onBackPressed() {
        // An open group menu is closed first and consumes the back press. Only when the container
        // is empty does the pager's default handling run.
        if (this.menuContainer.closeTopView()) {
            return true;
        }
        return super.onBackPressed();
    }

    public void onDataLoaded(Object obj, Object obj2) {
        // A null result leaves the current list and the adapter untouched.
        if (obj2 != null) {
            List<ResourceBean.GroupBean> backgrounds = ((ResourceBean) obj2).getBackgrounds();
            this.groups.clear();
            // The first two entries stand for the shop and the photo picker
            ResourceBean.GroupBean groupBean = new ResourceBean.GroupBean();
            this.groups.add(groupBean);
            ResourceBean.GroupBean groupBean2 = new ResourceBean.GroupBean();
            this.groups.add(groupBean2);
            this.groups.addAll(backgrounds);
            // Rebinds the adapter to the rebuilt list.
            initData();
        }
    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent eventMessage) {
        refreshData();
    }

    public void openGroup(String str) {
        // Looks up a group by name and opens only the first match. The size check skips the search
        // while the list holds fewer than two entries, as it does before any load completes, and
        // nothing happens when no name matches.
        if (this.groups.size() > 1) {
            Iterator<ResourceBean.GroupBean> it = this.groups.iterator();
            while (true) {
                if (it.hasNext()) {
                    ResourceBean.GroupBean next = it.next();
                    if (StringUtils.isEqual(next.getGroup_name(), str)) {
                        showGroup(next);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Starts a new load through loadData. It is called at construction and on every
     * ResourceUpdateEvent.
     */
    public void refreshData() {
        loadData();
    }
}
