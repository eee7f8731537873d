/*
 * Shows a bottom-sheet menu of frames for the freestyle editor, with one ViewPager2 page and one
 * custom tab per frame type. The constructor records the frame now on the canvas in originalFrame,
 * builds the pager from FrameBeanManager's data, and jumps to the page of that frame's type.
 * Confirm copies the current frame into originalFrame before going back, so the back handler has
 * nothing to undo, while a plain back puts the recorded frame back. show and hide swap the
 * activity's bottom bar for a spacer sized to the sheet and switch event interception on the
 * parent view.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.FramePagerFragment;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DrawableUtil;
import com.welmerix.common.view.viewpager.TabPagerConnector;

import frame.FrameBeanManager;

import glide.FrameTypeLabels;

import com.prisario.photoeditor.view.editor.frame.FrameHelper;

import res.ColorRes;
import resource.IdRes;
import resource.LayoutRes;

import theme.ThemeColors;

public class FreestyleFrameMenu extends BaseMenu {
    /**
     * Frame data from FrameBeanManager. The adapter and tab callbacks index into its type list,
     * and it stays null if setupViewPager found no data.
     */
    public FrameBean frameBean;
    /**
     * Frame on the canvas when the menu was built. onBackPressed restores it, and confirm
     * overwrites it with the current frame.
     */
    public FrameBean.Frame originalFrame;
    public LinearLayout bottomSheet;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * One listener serves both the confirm and shop buttons and tells them apart by view id.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.confirm) {
                // Keep the current frame so that onBackPressed does not revert it
                originalFrame = activity.freestyleFrameView.getFrame();
                activity.onBackPressed();
            } else if (id == IdRes.shop) {
                ShopActivity.openActivity(activity, 2, 5, false, 36);
            }
        }
    };
    public FreestyleActivity activity;
    /**
     * Spacer view in the activity's layout. show resizes and reveals it, and hide hides it again.
     */
    public View containerView;

    /**
     * initView reads activity.freestyleFrameView, so the activity field must be set before it
     * runs.
     */
    public FreestyleFrameMenu(FreestyleActivity activity) {
        super(activity);
        this.activity = activity;
        this.containerView = activity.findViewById(IdRes.frameSpace);
        initView();
    }

    @Override
    public int containerBgColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Returns early with no adapter when there is no frame data. Otherwise page positions match
     * the type list: with three types, position 2 builds a fragment holding only the frames of the
     * third type.
     */
    public void setupViewPager() {
        frameBean = FrameBeanManager.getFrameBean();
        if (frameBean == null) {
            return;
        }
        viewPager.setAdapter(new FragmentStateAdapter(activity) {

            @Override
            public Fragment createFragment(int position) {
                return FramePagerFragment.create(FrameHelper.getFramesOfType(frameBean, frameBean.getTypes().get(position).getType()));
            }

            @Override
            public int getItemCount() {
                return frameBean.getTypes().size();
            }
        });
        // Each tab gets its own inflated view, titled from its type. Its text color selects
        // between the theme color and textNormal.
        new TabPagerConnector(tabLayout, viewPager, new TabPagerConnector.TabConfigCallback() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(activity).inflate(LayoutRes.tabItem, tab.view, false);
                TextView textView = view.findViewById(IdRes.tabTitle);
                textView.setText(FrameTypeLabels.getLabel(frameBean.getTypes().get(position).getType()));
                textView.setTextColor(DrawableUtil.getSelectorColor(ThemeColors.getThemeColor(), ContextCompat.getColor(activity, ColorRes.textNormal)));
                tab.setCustomView(view);
            }
        }).attach();

        // Opens the page whose type holds the recorded frame.
        FrameBean.Frame selected = originalFrame;
        if (selected != null) {
            selectFrame(selected);
        }
    }

    /**
     * A negative index from getTypeIndex means the frame's type was not found, so the page stays
     * where it is. Passing false jumps without a scroll animation.
     */
    public void selectFrame(FrameBean.Frame selected) {
        if (selected == null) {
            return;
        }
        int index = FrameHelper.getTypeIndex(frameBean, selected);
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public int getContainerViewId() {
        return IdRes.menuContainer;
    }

    @Override
    public int getHeight() {
        return -1;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.frameMenu;
    }

    /**
     * Reverses show by bringing back the bottom bar, removing the spacer and letting the parent
     * view pass events on again.
     */
    @Override
    public void hide() {
        activity.findViewById(IdRes.bottomBar).setVisibility(View.VISIBLE);
        this.containerView.setVisibility(View.GONE);
        activity.freestyleParentView.setInterceptEvent(false);
    }

    public void initView() {
        bottomSheet = view.findViewById(IdRes.bottomSheet);
        view.findViewById(IdRes.shop).setOnClickListener(clickListener);
        view.findViewById(IdRes.shop).setVisibility(ConfigManager.getInstance().getConfig().isShowShop() ? View.VISIBLE : View.GONE);
        view.findViewById(IdRes.confirm).setOnClickListener(clickListener);
        tabLayout = view.findViewById(IdRes.tabLayout);
        viewPager = view.findViewById(IdRes.viewPager);
        // The pager's first child is its inner list. Turning off nested scrolling keeps it from
        // taking part in nested scrolling with the enclosing bottom sheet.
        viewPager.getChildAt(0).setNestedScrollingEnabled(false);
        // Must be read before setupViewPager, which uses it to choose the first page.
        originalFrame = activity.freestyleFrameView.getFrame();
        setupViewPager();

        // Runs only after the pager is built, so the pages use the data available at construction.
        FrameBeanManager.update();
    }


    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public boolean isClickSpaceBack() {
        return false;
    }

    @Override
    public boolean isConsumeEvent() {
        return false;
    }

    /**
     * The check compares references. After confirm both sides are the same object, so nothing is
     * reverted and only the base class's back handling runs.
     */
    @Override
    public boolean onBackPressed() {
        if (originalFrame != activity.freestyleFrameView.getFrame()) {
            activity.freestyleFrameView.setFrame(originalFrame);
        }
        return super.onBackPressed();
    }

    /**
     * Tab colors are fixed when each tab is created, so a theme change must recolor every existing
     * title. Tabs without a custom view are skipped.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null && tabAt.getCustomView() != null) {
                TextView textView = tabAt.getCustomView().findViewById(IdRes.tabTitle);
                textView.setTextColor(DrawableUtil.getSelectorColor(ThemeColors.getThemeColor(), ContextCompat.getColor(view.getContext(), ColorRes.textNormal)));
            }
        }
    }

    /**
     * The spacer height is the sheet's peek height plus the menu container's bottom padding. For
     * example, a peek of 200 px and padding of 40 px give a 240 px spacer.
     */
    @Override
    public void show() {
        activity.findViewById(IdRes.bottomBar).setVisibility(View.GONE);
        View view = activity.findViewById(getContainerViewId());
        BottomSheetBehavior<View> sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The space view covers the collapsed bottom sheet and the container's bottom padding
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        layoutParams.height = sheetBehavior.getPeekHeight() + view.getPaddingBottom();
        containerView.setLayoutParams(layoutParams);

        containerView.setVisibility(View.VISIBLE);
        activity.freestyleParentView.setInterceptEvent(true);
    }
}
