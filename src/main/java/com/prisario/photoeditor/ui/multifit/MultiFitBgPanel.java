/*
 * Shows background image groups in a horizontal list and opens the images of a chosen group in an
 * overlay. The constructor inflates the layout, wires the adapter and starts a load.
 * loadDataInBackgroundThread returns FrameBeanManager's resource bean, and onDataLoaded rebuilds
 * the group list from it, putting two placeholder entries ahead of the real background groups.
 * Clicks on positions 0 and 1 open the shop and a single-photo picker, and any later position
 * opens that group. While attached, the panel is registered on AppBus, so a ResourceUpdateEvent
 * triggers a reload.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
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
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.lb.library.DisplayUtils;
import com.lb.library.StringUtils;

import java.util.ArrayList;
import java.util.List;

import appbus.AppBus;

import photo.editor.background.eraser.R;

import org.greenrobot.eventbus.Subscribe;

import frame.FrameBeanManager;

import event.ResourceUpdateEvent;

import decoration.SpaceItemDecoration;

public class MultiFitBgPanel extends BasePager {
    private MultiFitActivity activity;
    private MultiFitConfigure multiFitView;
    private RecyclerView recyclerView;
    private MultiFitBgView bgView;
    private OverlayContainer container;
    /**
     * The same list instance is handed to the adapter by initData and is later cleared and
     * refilled in place. Its indices are the adapter positions, so positions 0 and 1 are the
     * placeholders.
     */
    private List<ResourceBean.GroupBean> groups = new ArrayList<>();
    private BgImageGroupAdapter adapter;
    /**
     * Starts at -1 until setSelectedIndex is called. The adapter reads it through the
     * getSelectedIndex callback rather than keeping its own copy.
     */
    private int selectedIndex = -1;

    public MultiFitBgPanel(MultiFitActivity activity, MultiFitConfigure multiFitView, MultiFitBgView bgView, OverlayContainer container) {
        super(activity);
        this.activity = activity;
        this.multiFitView = multiFitView;
        this.bgView = bgView;
        this.container = container;
        initView();
    }

    /**
     * The index comes from the group's place in groups. It is passed to the overlay view and also
     * used to scroll the list so the opened group is visible.
     */
    private void showGroup(ResourceBean.GroupBean groupBean) {
        int index = groups.indexOf(groupBean);
        List<String> list = PathUtils.getDownloadPaths(groupBean.getDataList(), groupBean.getGroup_name(), 0);
        new MultiFitBgImageView(activity, multiFitView, bgView, index, list, CategoryNameResolver.getLocalizedCategoryName(activity, groupBean.getGroup_name())).attach(container);
        recyclerView.scrollToPosition(index);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // Registration here is paired with unregistration in detachFromParent, so resource events
        // reach the panel only while it is attached.
        AppBus.getInstance().register(this);
        FrameBeanManager.preload();
    }

    @Override
    public void detachFromParent() {
        AppBus.getInstance().unregister(this);
        super.detachFromParent();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // The adapter takes the new value through getSelectedIndex when refreshChecks runs, so the
        // field must be set first.
        adapter.refreshChecks();
    }

    public void initData() {
        adapter.setGroups(groups);
    }

    /**
     * Called from the constructor. The adapter has to exist before initData, which passes groups
     * to it. On first use groups is still empty, and refreshData then starts the load that fills
     * it.
     */
    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_bg_image, null);
        int space = DisplayUtils.dpToPx(activity, 4);
        recyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        adapter = new BgImageGroupAdapter(activity, new BgImageGroupAdapter.OnGroupListener() {
            @Override
            public void onGroupClick(int position, ResourceBean.GroupBean groupBean) {
                // Positions 0 and 1 are the two empty GroupBean placeholders added in
                // onDataLoaded, not real background groups.
                if (position == 0) {
                    ShopActivity.openActivity(activity, 4, 4, false, 34);
                } else if (position == 1) {
                    PhotoSelectActivity.openActivity(activity, 52,
                            new PhotoSelectParams().setMaxCount(1).setMode(7).setListener(new PhotoSelectListener()));
                } else {
                    showGroup(groupBean);
                }
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onGroupDownload(ResourceBean.GroupBean resourceBean) {
                ShopDetailsActivity.openActivity(activity, 0, resourceBean, 39);
            }
        });
        recyclerView.setAdapter(adapter);
        initData();
        refreshData();
    }

    @Override
    public Object loadDataInBackgroundThread(Object obj) {
        return FrameBeanManager.loadResourceBean();
    }

    @Override
    public void onDataLoaded(Object obj, Object data) {
        // A null result leaves the current groups and adapter contents as they were.
        if (data == null) {
            return;
        }
        List<ResourceBean.GroupBean> list = ((ResourceBean) data).getBackgrounds();
        groups.clear();
        // first two entries stand for the shop and the photo picker
        groups.add(new ResourceBean.GroupBean());
        groups.add(new ResourceBean.GroupBean());
        groups.addAll(list);
        // Hands the refilled list back to the adapter so it reflects the new groups.
        initData();
    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        refreshData();
    }

    /**
     * Finds the first group whose name matches category with StringUtils.isEqual and opens it.
     * With no match, or before any data has loaded (empty list), nothing happens.
     */
    public void openGroup(String category) {
        if (groups.size() > 1) {
            for (ResourceBean.GroupBean groupBean : groups) {
                if (StringUtils.isEqual(groupBean.getGroup_name(), category)) {
                    showGroup(groupBean);
                    return;
                }
            }
        }
    }

    @Override
    public void refreshData() {
        // Only restarts the load. It is called at the end of initView and again on every
        // ResourceUpdateEvent.
        loadData();
    }
}
