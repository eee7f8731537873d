/*
 * Shows the same per-type frame pager in a bottom sheet for the multi-fit editor, reading and
 * writing the frame through activity.multiFitConfigure. The constructor records the current frame,
 * builds one page and one tab per frame type, and opens the page of the recorded frame's type.
 * Confirm keeps the new frame by copying it into originalFrame before going back. A plain back
 * sets the recorded frame again and refreshes the display. Unlike the freestyle menu, show and
 * hide leave the activity's views alone.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.MultiFitActivity;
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

public class MultiFitFrameMenu extends BaseMenu {
    /**
     * Null when FrameBeanManager has no data. In that case setupViewPager sets no adapter.
     */
    public FrameBean frameBean;
    /**
     * Frame held by multiFitConfigure when the menu was built, and the value that back restores.
     */
    public FrameBean.Frame originalFrame;
    public LinearLayout bottomSheet;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Confirm and shop share this listener, which branches on the clicked view's id.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.confirm) {
                // Keep the current frame so that onBackPressed does not revert it
                originalFrame = activity.multiFitConfigure.getFrame();
                activity.onBackPressed();
            } else if (id == IdRes.shop) {
                ShopActivity.openActivity(activity, 4, 5, false, 36);
            }
        }
    };
    public MultiFitActivity activity;

    /**
     * The activity field is assigned first because initView reads activity.multiFitConfigure.
     */
    public MultiFitFrameMenu(MultiFitActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    @Override
    public int containerBgColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Page positions index the type list. With two types, position 1 shows only the frames of the
     * second type.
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
        // Tab titles come from each type's label. Their color selects between the theme color and
        // textNormal.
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

        // Opens the page for the recorded frame's type, if there is one.
        FrameBean.Frame selected = originalFrame;
        if (selected != null) {
            selectFrame(selected);
        }
    }

    /**
     * Stays on the current page when getTypeIndex returns a negative index. Otherwise it jumps
     * there without animation.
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
     * Left empty because this menu adds no spacer and hides no bottom bar.
     */
    @Override
    public void hide() {

    }

    public void initView() {
        bottomSheet = view.findViewById(IdRes.bottomSheet);
        view.findViewById(IdRes.shop).setOnClickListener(clickListener);
        view.findViewById(IdRes.shop).setVisibility(ConfigManager.getInstance().getConfig().isShowShop() ? View.VISIBLE : View.GONE);
        view.findViewById(IdRes.confirm).setOnClickListener(clickListener);
        tabLayout = view.findViewById(IdRes.tabLayout);
        viewPager = view.findViewById(IdRes.viewPager);
        // Turns off nested scrolling on the pager's inner list so it does not scroll together with
        // the bottom sheet around it.
        viewPager.getChildAt(0).setNestedScrollingEnabled(false);
        // Read before setupViewPager, which picks the first page from it.
        originalFrame = activity.multiFitConfigure.getFrame();
        setupViewPager();

        // Runs after the pager is built from the data already available.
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
     * Reference check: the frame is set back only when another frame was picked without
     * confirming. refreshFrame follows so the view shows the restored frame.
     */
    @Override
    public boolean onBackPressed() {
        if (originalFrame != activity.multiFitConfigure.getFrame()) {
            activity.multiFitConfigure.setFrame(originalFrame);
            activity.refreshFrame();
        }
        return super.onBackPressed();
    }

    /**
     * Recolors the titles of existing tabs, since they got their color only when created.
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
     * Nothing to prepare here. The menu changes no activity views when shown.
     */
    @Override
    public void show() {

    }
}
