/*
 * Shows a horizontal list of background-image groups for the fit editor. The first two entries
 * open the shop and the photo picker, and each later entry opens that group's images in the
 * second-level panel. refreshData calls the inherited loadData, and the overrides
 * loadDataInBackgroundThread and onDataLoaded fetch a ResourceBean and rebuild the list from it.
 * While the pager is attached, every ResourceUpdateEvent reloads the list. selectedIndex is the
 * highlight that the adapter reads back through its listener, and FitBgPager sets it.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.BgImageGroupAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.photoeditor.utils.PathUtils;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DisplayUtils;
import com.lb.library.StringUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

import org.greenrobot.eventbus.Subscribe;

import event.ResourceUpdateEvent;

import org.greenrobot.eventbus.EventBus;

import frame.FrameBeanManager;

import decoration.SpaceItemDecoration;

public class FitBgImagePager extends BasePager {
    private PhotoEditorActivity activity;
    private FitFragment fragment;
    private FitView fitView;
    /**
     * bgPager and twoLevelView are used only when showGroup builds a FitBgImageView.
     */
    private FitBgPager bgPager;
    private FitTwoLevelView twoLevelView;

    /**
     * Once data has loaded, entries 0 and 1 are placeholders for the shop and the picker, and real
     * groups start at index 2. So a group's index here matches the position that onGroupClick
     * checks.
     */
    private List<ResourceBean.GroupBean> groups = new ArrayList<>();
    private RecyclerView recyclerView;
    private BgImageGroupAdapter adapter;
    /**
     * -1 means no group is highlighted. FitBgPager resets it to -1 whenever another kind of
     * background is chosen.
     */
    private int selectedIndex = -1;

    public FitBgImagePager(PhotoEditorActivity activity, FitFragment fragment, FitView fitView, FitBgPager bgPager,
                           FitTwoLevelView twoLevelView) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.fitView = fitView;
        this.bgPager = bgPager;
        this.twoLevelView = twoLevelView;
        initView();
    }

    /**
     * The index is the group's place in groups, so it counts the two placeholders: the first real
     * group has index 2. The same index scrolls the list so the tapped entry stays in view. Both
     * callers pass a group taken from groups.
     */
    private void showGroup(ResourceBean.GroupBean groupBean) {
        int index = groups.indexOf(groupBean);
        List<String> paths = PathUtils.getDownloadPaths(groupBean.getDataList(),
                groupBean.getGroup_name(), 0);
        // The panel title is the group name, localized for display.
        FitBgImageView view = new FitBgImageView(activity, fitView, bgPager, index, paths,
                CategoryNameResolver.getLocalizedCategoryName(activity, groupBean.getGroup_name()));
        view.attach(twoLevelView);
        recyclerView.scrollToPosition(index);
    }

    @Override
    public void attachToParent(ViewGroup container) {
        super.attachToParent(container);
        // This must pair with the unregister in detachFromParent. EventBus rejects registering the
        // same subscriber twice, so attaching again without detaching would throw.
        EventBus.getDefault().register(this);
        FrameBeanManager.preload();
    }

    @Override
    public void detachFromParent() {
        // Stops onResourceUpdate from reloading while the pager is detached.
        EventBus.getDefault().unregister(this);
        super.detachFromParent();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Redraws the checks so the adapter picks up the new value through getSelectedIndex.
        adapter.refreshChecks();
    }

    public void initData() {
        // Hands the shared list to the adapter. It is called again after each reload so the
        // adapter sees the rebuilt contents.
        adapter.setGroups(groups);
    }

    public void initView() {
        // Inflated with no parent, so the root's layout params are not applied until it is added
        // to a container.
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_bg_image, null);
        // A 4dp gap between list items, converted to pixels.
        int space = DisplayUtils.dp2px(activity, 4.0F);
        recyclerView = mContentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        adapter = new BgImageGroupAdapter(activity, new BgImageGroupAdapter.OnGroupListener() {
            @Override
            public void onGroupClick(int position, ResourceBean.GroupBean groupBean) {
                // Positions 0 and 1 are the placeholder entries added in onDataLoaded. Every other
                // position is a real group.
                if (position == 0) {
                    ShopActivity.openActivity(fragment, 0, 4, false, 34);
                } else if (position == 1) {
                    PhotoSelectActivity.openActivity(fragment, 52, new PhotoSelectParams().setSelectMode(1)
                            .setPurpose(7).setListener(new PhotoSelectListener())
                    );
                } else {
                    showGroup(groupBean);
                }
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onGroupDownload(ResourceBean.GroupBean groupBean) {
                // A download request opens the group's shop detail page instead of showing its
                // images.
                ShopDetailsActivity.openActivity(fragment, 0, groupBean, 39);
            }
        });
        recyclerView.setAdapter(adapter);
        // The list is still empty at this point, so the adapter is set up first and refreshData
        // then fills it.
        initData();
        refreshData();
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        return FrameBeanManager.loadResourceBean();
    }

    @Override
    public void onDataLoaded(Object param, Object result) {
        // A failed load leaves the current list and the adapter as they were.
        if (result == null) {
            return;
        }
        List<ResourceBean.GroupBean> groupBeans = ((ResourceBean) result).getBackgrounds();
        // The list is cleared and refilled in place, so the adapter keeps holding the same list
        // object.
        groups.clear();
        // Two placeholder entries for the shop and the gallery picker
        ResourceBean.GroupBean groupBean = new ResourceBean.GroupBean();
        groups.add(groupBean);
        groupBean = new ResourceBean.GroupBean();
        groups.add(groupBean);
        groups.addAll(groupBeans);
        initData();
    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        // Any resource change reloads the whole group list.
        refreshData();
    }

    public void openGroup(String groupName) {
        // Before the first load the list is empty and the request is dropped. After a load it
        // holds at least the two placeholders.
        if (groups.size() > 1) {
            for (ResourceBean.GroupBean group : groups) {
                if (StringUtils.isEqual(group.getGroup_name(), groupName)) {
                    showGroup(group);
                    // Only the first group whose name matches is opened.
                    break;
                }
            }
        }
    }

    @Override
    public void refreshData() {
        loadData();
    }
}
