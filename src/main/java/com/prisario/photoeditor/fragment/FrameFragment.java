/*
 * Lets the user choose a frame for the editor's current bitmap. The bitmap is shown in a frame
 * view sized to fit its container. The frame catalog is loaded off the UI thread and shown as one
 * tabbed page per frame type. Confirming passes the frame view's frame back to the activity. A
 * shop result for request code 36 can apply a frame and scroll to its page. mActivity is set in
 * onAttach and frameBean only in onDataLoaded, so code that reads them depends on those calls
 * having run first.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.FramePagerFragment;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.idphoto.view.EditFrameLayout;
import com.prisario.photoeditor.view.editor.frame.FrameHelper;
import com.prisario.photoeditor.view.editor.frame.FrameView;
import com.prisario.photoeditor.view.viewpager.TabLayoutMediator;

import appbus.AppBus;
import event.FrameChangedEvent;

import photo.editor.background.eraser.R;

public class FrameFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set by a cast in onAttach, so the host must be a PhotoEditorActivity or the cast throws
     * ClassCastException.
     */
    private PhotoEditorActivity mActivity;
    private EditFrameLayout contentView;
    private FrameView frameView;
    private Bitmap mCurrentBitmap;
    /**
     * Null until onDataLoaded stores the loaded catalog; the pager adapter, tab labels and
     * scrollToPosition all read it.
     */
    private FrameBean frameBean;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_frame;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    private void setFrameViewSize() {
        // Posted to run later on the UI thread rather than immediately, so the container and
        // bitmap sizes are read after layout has had a chance to run.
        frameView.post(new Runnable() {
            @Override
            public void run() {
                float containerRatio = contentView.getWidth() / (float) contentView.getHeight();
                float frameRatio = mCurrentBitmap.getWidth() / (float) mCurrentBitmap.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameView.getLayoutParams();
                // Fits the bitmap's aspect ratio inside the container. Example: a 1000x800
                // container (1.25) and a 600x800 bitmap (0.75) take this branch, giving height 800
                // and width 800*0.75 = 600; a wider bitmap fills the width instead.
                if (containerRatio > frameRatio) {
                    params.height = contentView.getHeight();
                    params.width = (int) (contentView.getHeight() * frameRatio);
                } else {
                    params.width = contentView.getWidth();
                    params.height = (int) (contentView.getWidth() / frameRatio);
                }
                frameView.setLayoutParams(params);
                frameView.setImageBitmap(mCurrentBitmap);
                // Reapplies the activity's current frame, so each re-fit keeps the frame that is
                // already chosen.
                frameView.setFrame(mActivity.getCurrentFrame());
            }
        });
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Read before setFrameViewSize, whose posted task reads this bitmap's size.
        mCurrentBitmap = mActivity.getCurrentBitmap();
        contentView = rootView.findViewById(R.id.contentView);
        frameView = rootView.findViewById(R.id.frameView);
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
        rootView.findViewById(R.id.btn_shop).setOnClickListener(this);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        setFrameViewSize();
        // Re-fits the frame view each time the container's size changes, not only once at bind
        // time.
        contentView.setOnViewSizeChangeListener(new EditFrameLayout.OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int newW, int newH) {
                setFrameViewSize();
            }
        });
        // Marks the activity busy; onDataLoaded clears it once the catalog has arrived.
        mActivity.processing(true);
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shop:
                // Request code 36 is the one onActivityResult checks for a frame picked in the
                // shop.
                ShopActivity.openActivity(this, 0, 5, false, 36);
                return;
            case R.id.ok_btn:
                // Hands the frame view's current frame, which may be one set from a shop result,
                // to the activity before the fragment closes.
                mActivity.onFrameChanged(getCurrentFrame());
                // falls through: confirming also closes the fragment
            case R.id.cancel_btn:
                onBackPressed();
                return;
        }
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        return FrameHelper.loadFrameBean(mActivity);
    }

    @Override
    protected void onDataLoaded(Object data, Object loadResult) {
        mActivity.processing(false);
        frameBean = (FrameBean) loadResult;
        // Creates one page per frame type; position indexes getTypes(), and each page receives
        // only the frames of that type.
        viewPager.setAdapter(new FragmentStateAdapter(FrameFragment.this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return FramePagerFragment.create(FrameHelper.getTypeFrames(frameBean, frameBean.getTypes().get(position).getType()));
            }

            @Override
            public int getItemCount() {
                return frameBean.getTypes().size();
            }
        });
        // Tab labels come from the same getTypes() list, so tab i and page i always name the same
        // type.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.OnConfigureTabCallback() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                View customTab = LayoutInflater.from(mActivity).inflate(R.layout.tab_text, tab.view, false);
                TextView textView = customTab.findViewById(R.id.tv_type);
                textView.setText(CategoryNameResolver.getLocalizedCategoryName(mActivity, frameBean.getTypes().get(position).getType()));
                tab.setCustomView(customTab);
            }
        }).attach();
        // Opens on the page holding the activity's current frame when one is set.
        if (mActivity.getCurrentFrame() != null) {
            scrollToPosition(mActivity.getCurrentFrame());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful results for request code 36; frameView is null-checked because
        // the result may arrive when no view is bound.
        if (requestCode == 36 && Activity.RESULT_OK == resultCode) {
            if (frameView != null && data != null) {
                FrameBean.Frame new_frame = data.getParcelableExtra("key_use_frame");
                if (new_frame != null) {
                    setFrame(new_frame);
                    scrollToPosition(new_frame);
                }
            }
        }
    }

    /**
     * Finds the frame's page index in the loaded catalog; a negative index means the frame is not
     * listed, and the pager stays where it is.
     */
    private void scrollToPosition(FrameBean.Frame frame) {
        if (frame == null) {
            return;
        }
        int position = FrameHelper.indexOfFrame(frameBean, frame);
        if (position >= 0) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the registered download listeners when the view goes away.
        downloader.DownloadListenerRegistry.clear();
        super.onDestroyView();
    }

    /**
     * Sets the frame on the view and then posts FrameChangedEvent on AppBus, so subscribers learn
     * of the change.
     */
    public void setFrame(FrameBean.Frame frame) {
        frameView.setFrame(frame);
        AppBus.getInstance().post(new FrameChangedEvent());
    }

    /**
     * Reads the frame view, not the activity, so it returns the selection that has not yet been
     * confirmed.
     */
    public FrameBean.Frame getCurrentFrame() {
        return frameView.getFrame();
    }
}
