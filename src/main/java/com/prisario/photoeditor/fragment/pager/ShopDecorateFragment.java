package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.ShopResourcesAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.ResourceBean;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import org.greenrobot.eventbus.Subscribe;

import frame.FrameBeanManager;

import v3.DecorateUpdateEvent;

import decoration.SpaceItemDecoration;

/**
 * Shop page listing decoration resource groups. It reloads whenever a DecorateUpdateEvent arrives
 * on the app bus.
 */
public class ShopDecorateFragment extends BaseFragment {

    private ShopResourcesAdapter shopResourcesAdapter;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_shop_resources;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // The 2 here is the same resource kind passed to useResource below, so the two must stay
        // in step.
        shopResourcesAdapter = new ShopResourcesAdapter((ShopActivity) mActivity, this, 2);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        int space = DisplayUtils.dpToPx(mActivity, 8.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, false, true, space, space));
        recyclerView.setAdapter(shopResourcesAdapter);

        // Calling the subscriber with null starts the first load; the handler never reads its
        // event.
        onDecorateUpdate(null);
        FrameBeanManager.preloadDecorates();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object lastData) {
        return FrameBeanManager.loadDecorates();
    }

    @Override
    protected void onDataLoaded(Object lastData, Object data) {
        // A null result leaves the groups already shown unchanged.
        if (data == null) {
            return;
        }
        shopResourcesAdapter.setGroups(((ResourceBean) data).getDecorates());
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Subscribe
    public void onDecorateUpdate(DecorateUpdateEvent event) {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 37 marks the group as used, and it applies the path
        // from "key_use_group".
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            shopResourcesAdapter.notifyCheckState();
            String resourcePath = data.getStringExtra("key_use_group");
            ((ShopActivity) mActivity).useResource(2, resourcePath);
        }
    }
}
