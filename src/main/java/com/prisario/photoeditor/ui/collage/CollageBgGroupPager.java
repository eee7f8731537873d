/*
 * Shows a horizontal list of collage background groups: two fixed leading entries followed by the
 * groups returned by FrameBeanManager.loadResources. The constructor inflates the view and wires
 * the adapter, then calls initData and refreshData; refreshData calls the base loadData, and
 * onDataLoaded takes its second argument as a ResourceBean, rebuilds the list and calls initData
 * again. Tapping the first entry opens the shop, the second opens a one-photo picker, and any
 * later entry opens a CollageBgImageView for that group inside containerMenu. An openGroup call
 * made before the groups exist is held in pendingGroup and replayed by initData. While the pager
 * is attached, a ResourceUpdateEvent on the default EventBus reloads the list.
 */
package com.prisario.photoeditor.ui.collage;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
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
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.lb.library.StringUtils;
import com.lb.library.DisplayUtils;

import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.ResourceUpdateEvent;

import frame.FrameBeanManager;

public class CollageBgGroupPager extends BasePager {
    private CollageActivity collageActivity;
    /**
     * Positions 0 and 1 hold empty placeholder beans that stand for the shop and photo-picker
     * entries, and loaded groups start at index 2. The list is empty until onDataLoaded runs, so a
     * size above 1 tells the other methods that data has arrived.
     */
    private List<ResourceBean.GroupBean> groups = new ArrayList<>();
    private BgImageGroupAdapter groupAdapter;
    private RecyclerView recyclerView;
    /**
     * Name of a group that openGroup was asked to show while the list was still empty; initData
     * opens it and then clears it.
     */
    private String pendingGroup;
    /**
     * Returned to the adapter through getSelectedIndex; it starts at -1, below any list index.
     */
    private int selectedIndex = -1;
    private CollageParentView parentView;
    private CollageBgMenu bgMenu;
    private CollageMenuContainer containerMenu;


    public CollageBgGroupPager(CollageActivity collageActivity, CollageParentView parentView, CollageBgMenu bgMenu, CollageMenuContainer containerMenu) {
        super(collageActivity);
        this.collageActivity = collageActivity;
        this.parentView = parentView;
        this.bgMenu = bgMenu;
        this.containerMenu = containerMenu;
        initView();
    }

    private void showGroupImages(ResourceBean.GroupBean group) {
        // This index both tells the image view which group it belongs to and scrolls the group
        // list so the tapped entry stays in view.
        int groupIndex = groups.indexOf(group);
        List<String> paths = PathUtils.getDownloadPaths(group.getDataList(), group.getGroup_name(), 0);
        CollageBgImageView bgImageView = new CollageBgImageView(collageActivity, parentView, bgMenu, groupIndex, paths, CategoryNameResolver.getLocalizedCategoryName(collageActivity, group.getGroup_name()));
        bgImageView.attach(containerMenu);
        recyclerView.scrollToPosition(groupIndex);
    }

    @Override
    public void attachToParent(ViewGroup parentView) {
        super.attachToParent(parentView);
        // Registration with EventBus.getDefault() is paired with unregister in detachFromParent.
        // Together they bound when onResourceUpdate can reach this pager.
        EventBus.getDefault().register(this);
        // Starts the FrameBeanManager preload each time the pager is attached, alongside the event
        // registration.
        FrameBeanManager.preload();
    }

    @Override
    public void detachFromParent() {
        EventBus.getDefault().unregister(this);
        super.detachFromParent();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // groupAdapter is created in initView, which the constructor runs, so this method is only
        // usable after construction.
        groupAdapter.refreshChecks();
    }

    /**
     * Runs twice: once from initView with an empty list, and again from onDataLoaded. For example,
     * openGroup("x") before loading leaves size 0, so "x" stays pending; after a load of three
     * groups the size is 5, so "x" is opened and the pending name is cleared.
     */
    public void initData() {
        this.groupAdapter.setGroups(this.groups);
        if (!TextUtils.isEmpty(this.pendingGroup) && this.groups.size() > 1) {
            openGroup(pendingGroup);
            this.pendingGroup = null;
        }
    }


    /**
     * The adapter has to be set before initData, because initData passes the groups to it;
     * refreshData comes last and starts the load.
     */
    public void initView() {
        mContentView = collageActivity.getLayoutInflater().inflate(R.layout.layout_bg_image, null);
        int padding = DisplayUtils.dp2px(collageActivity, 4);
        recyclerView = mContentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(collageActivity, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
        this.groupAdapter = new BgImageGroupAdapter(collageActivity, new BgImageGroupAdapter.OnGroupListener() {
            @Override
            public void onGroupClick(int index, ResourceBean.GroupBean groupBean) {
                // The index comes from the adapter, so it lines up with the two placeholders that
                // onDataLoaded puts at the front of the list.
                if (index == 0) {
                    ShopActivity.openActivity(collageActivity, 1, 4, false, 34);
                } else if (index == 1) {
                    PhotoSelectActivity.openActivity(collageActivity, 52, new PhotoSelectParams()
                            .setMaxCount(1)
                            .setSelectType(7)
                            .setListener(new PhotoSelectListener()));
                } else {
                    // Only positions 2 and above reach here, and these are real groups with names
                    // and data lists.
                    showGroupImages(groupBean);
                }
            }

            @Override
            public void onGroupDownload(ResourceBean.GroupBean groupBean) {
                // A group that still needs downloading opens its details screen instead of its
                // images.
                ShopDetailsActivity.openActivity(collageActivity, 0, groupBean, 39);
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        recyclerView.setAdapter(groupAdapter);
        initData();
        refreshData();
    }

    @Override
    public Object loadDataInBackgroundThread(Object obj) {
        // The argument is ignored; the result is the ResourceBean that onDataLoaded casts.
        return FrameBeanManager.loadResources();
    }

    @Override
    public boolean onBackPressed() {
        // An open group image view in containerMenu consumes the back press before the base pager
        // can handle it.
        if (this.containerMenu.closeTopMenu()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDataLoaded(Object obj, Object obj2) {
        // A null result keeps the current list and adapter state unchanged.
        if (obj2 == null) {
            return;
        }
        List<ResourceBean.GroupBean> datas = ((ResourceBean) obj2).getBackgrounds();
        // Clearing first keeps reloads caused by onResourceUpdate from stacking duplicates or
        // extra placeholders.
        this.groups.clear();
        this.groups.add(new ResourceBean.GroupBean());
        this.groups.add(new ResourceBean.GroupBean());
        this.groups.addAll(datas);
        initData();
    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent resourceUpdateEvent) {
        refreshData();
    }

    public void openGroup(String group) {
        if (this.groups.size() > 1) {
            for (ResourceBean.GroupBean g : this.groups) {
                // Groups are matched by name, and only the first match is shown. When the list is
                // loaded but no name matches, nothing opens and the name is not kept as pending.
                if (StringUtils.isEqual(g.getGroup_name(), group)) {
                    showGroupImages(g);
                    break;
                }
            }
            return;
        }
        this.pendingGroup = group;
    }

    @Override
    public void refreshData() {
        loadData();
    }
}
