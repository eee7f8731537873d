/*
 * Shows a frame picker with one ViewPager2 page and tab per frame type, built once FrameHelper has
 * loaded the FrameBean catalogue. The host can be a CollageActivity, FreestyleActivity or
 * MultiFitActivity, and reading or setting the current frame is routed to whichever one it is. The
 * frame that was active when the picker opened is saved in lastFrame, so OK keeps the new choice
 * and back restores the saved one. The shop button opens ShopActivity with request code 36, and a
 * frame returned with that code is applied and its tab is scrolled into view.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.FramePagerFragment;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.photoeditor.view.editor.frame.FrameHelper;
import com.prisario.photoeditor.view.viewpager.TabLayoutMediator;

import photo.editor.background.eraser.R;

public class CollageFrameFragment extends BaseFragment implements View.OnClickListener {
    private BaseActivity mActivity;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private FrameBean frameBean;
    private FrameBean.Frame lastFrame;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_collage_frame;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.findViewById(R.id.btn_shop).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // The busy state set here is cleared at the start of onDataLoaded.
        mActivity.processing(true);
        loadData();
    }

    @Override
    public Object loadDataInBackgroundThread(Object extra) {
        return FrameHelper.loadFrameBean(mActivity);
    }

    @Override
    public void onDataLoaded(Object extra, Object data) {
        mActivity.processing(false);
        frameBean = (FrameBean) data;
        viewPager.setAdapter(new FragmentStateAdapter(CollageFrameFragment.this) {
            @Override
            public Fragment createFragment(int position) {
                // Each page receives only the frames whose type matches the type at this tab
                // position, so page and tab order follow frameBean.getTypes().
                return FramePagerFragment.create(FrameHelper.getFramesByType(frameBean, frameBean.getTypes().get(position).getType()));
            }

            @Override
            public int getItemCount() {
                return frameBean.getTypes().size();
            }
        });
        // Each tab is given a custom view whose label is the localized name of the type at the
        // same position as its page.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.OnConfigureTabCallback() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabText = LayoutInflater.from(mActivity).inflate(R.layout.tab_text, tab.view, false);
                ((TextView) tabText.findViewById(R.id.tv_type)).setText(CategoryNameResolver.getLocalizedCategoryName(mActivity, frameBean.getTypes().get(position).getType()));
                tab.setCustomView(tabText);
            }
        }).attach();
        // Saves the frame that was active on entry so onBack can restore it, and opens the tab
        // that contains it.
        lastFrame = getCurrentFrame();
        if (lastFrame != null) {
            scrollToPosition(lastFrame);
        }
    }

    private void scrollToPosition(FrameBean.Frame frame) {
        if (frame == null) {
            return;
        }
        int position = FrameHelper.findFramePosition(frameBean, frame);
        // A negative position means the frame was not found in the catalogue, and the pager stays
        // where it is.
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public FrameBean.Frame getCurrentFrame() {
        // Any host other than CollageActivity or FreestyleActivity is cast to MultiFitActivity, so
        // another activity type throws ClassCastException here and in setFrame.
        if (mActivity instanceof CollageActivity) {
            return ((CollageActivity) mActivity).getCurrentFrame();
        } else if (mActivity instanceof FreestyleActivity) {
            return ((FreestyleActivity) mActivity).getCurrentFrame();
        }
        return ((MultiFitActivity) mActivity).getCurrentFrame();
    }

    public void setFrame(FrameBean.Frame frame) {
        if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setFrame(frame);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setFrame(frame);
        } else {
            ((MultiFitActivity) mActivity).setFrame(frame);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 36 matches the one passed to ShopActivity.openActivity in onClick, and
        // "key_use_frame" carries the frame the shop returned.
        if (requestCode == 36 && Activity.RESULT_OK == resultCode && data != null) {
            FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
            if (frame != null) {
                setFrame(frame);
                scrollToPosition(frame);
            }
        }
    }

    @Override
    public boolean onBack() {
        // Compares references: if the frame in use is no longer the saved object, the saved frame
        // is reapplied so leaving without OK undoes the change.
        if (lastFrame != getCurrentFrame()) {
            setFrame(lastFrame);
        }
        return super.onBack();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.btn_ok) {
            // Saves the current frame before closing, so the check in onBack finds no difference
            // and keeps the choice.
            lastFrame = getCurrentFrame();
            onBackPressed();
        } else if (resId == R.id.btn_shop) {
            int openSource;
            // The open-source code tells the shop which kind of host launched it.
            if (mActivity instanceof CollageActivity) {
                openSource = 1;
            } else if (mActivity instanceof FreestyleActivity) {
                openSource = 2;
            } else {
                openSource = 4;
            }
            ShopActivity.openActivity(this, openSource, 5, false, 36);
        }
    }
}
