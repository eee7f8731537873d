/*
 * Loads all frame data off the UI thread and splits it into one ViewPager2 page per frame type,
 * each page tied to a TabLayout tab. onBindView looks up the tab bar and pager before calling
 * loadData, because onDataLoaded writes into both. When data arrives, the pager adapter creates a
 * ShopFramePagerFragment holding only the frames whose type matches that page's type. The mediator
 * then labels each tab with the localized category name for the same type index.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.photoeditor.view.editor.frame.FrameHelper;
import com.prisario.photoeditor.view.viewpager.TabLayoutMediator;

import java.util.ArrayList;

import photo.editor.background.eraser.R;

public class ShopFrameFragment extends BaseFragment {
    private FrameBean frameBean;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_shop_frame;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object lastData) {
        return FrameHelper.loadFrames(mActivity);
    }

    @Override
    protected void onDataLoaded(Object lastData, Object data) {
        // The cast assumes FrameHelper.loadFrames never returns another type; the stored bean is
        // read later by the adapter and tab callbacks, so it must be set before they run.
        this.frameBean = (FrameBean) data;

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // Page count equals the number of types, so tab positions and page positions index
                // the same list.
                return frameBean.getTypes().size();
            }

            @Override
            public Fragment createFragment(int position) {
                FrameBean.Type type = frameBean.getTypes().get(position);
                // Each page receives a freshly filtered copy of the frames for its type, passed
                // through the fragment's arguments.
                return ShopFramePagerFragment.create(getFrameByType(type.getType()));
            }
        });
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.OnConfigureTabCallback() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(mActivity).inflate(R.layout.tab_text_selector, tab.view, false);
                TextView tvType = tabView.findViewById(R.id.tv_type);
                // Tab text comes from the type string at the same position used by createFragment,
                // so tab and page always describe one type.
                tvType.setText(CategoryNameResolver.getLocalizedCategoryName(mActivity, frameBean.getTypes().get(position).getType()));
                tab.setCustomView(tabView);
            }
        });

        // Attaching after the adapter is set lets the mediator build one tab per page immediately.
        tabLayoutMediator.attach();
    }

    private ArrayList<FrameBean.Frame> getFrameByType(String type) {
        ArrayList<FrameBean.Frame> frames = new ArrayList<>();
        // Linear scan over every frame, keeping the original order; a type with no frames yields
        // an empty list and so an empty page.
        for (FrameBean.Frame frame : frameBean.getFrames()) {
            if (frame.getType().equals(type)) {
                frames.add(frame);
            }
        }
        return frames;
    }
}
