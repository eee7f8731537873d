/*
 * Shows the collage frame picker as a bottom sheet of tabbed pages, with one FramePagerFragment
 * page per frame type of the bean taken from FrameBeanManager.current(). The constructor records
 * the frame now on the collage view as savedFrame, builds the pager and tabs, and jumps to the
 * page holding that frame. The cancel button overwrites savedFrame with the current frame before
 * handing control to the activity. Back handling puts savedFrame onto the collage view if it is a
 * different object. show() sizes and reveals the outer container and makes the collage parent view
 * intercept events, and hide() undoes both.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.FramePagerFragment;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DrawableUtil;
import com.welmerix.common.view.viewpager.TabPagerConnector;

import graphics.ColorHelper;
import frame.FrameBeanManager;
import glide.FrameTypeLabels;
import res.R;
import theme.ThemeColors;
import util.FrameBeanUtil;

// 拼图主界面的拼图框菜单
public class CollageFrameMenu extends BaseMenu {
    private CollageActivity activity; // 所在的上下文界面
    private View bottomSheetContainer; // 所在上下文界面中的底部容器
    private LinearLayout bottomSheet; // 自己的界面布局
    private TabLayout tabLayout; // 标签栏
    private ViewPager2 viewPager; // 主界面，即TabLayout下的部分
    private FrameBean frameBean; // 框类型List的Bean
    private FrameBean.Frame savedFrame; // 进入菜单时的框，返回时用于恢复

    /**
     * bottomSheetContainer comes from the activity's own layout, while everything initView looks
     * up comes from the inherited view field.
     */
    public CollageFrameMenu(CollageActivity activity) {
        super(activity);
        this.activity = activity;
        // 定义了界面包含的容器
        bottomSheetContainer = activity.findViewById(R.id.collage_bottom_sheet_container);
        // 初始化界面
        initView();
    }

    // 对FrameBean的ViewPager设置为了Fragment集合，每次选择会加载一个Fragment
    public void setupPager() {
        // The bean is copied into a field because initView resets the manager right after this
        // call, and the adapter and tab callback keep reading this field.
        frameBean = FrameBeanManager.current();
        if (frameBean == null) {
            // With no bean the pager gets no adapter, the tabs are not connected and no saved page
            // is selected.
            return;
        }

        // 集合的数量为类型的数量
        viewPager.setAdapter(new FragmentStateAdapter(activity) {
            // Each page receives the flat index where its own type begins, so page i and the type
            // at position i always match.
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // 每次生成Fragment调用FramePagerFragment的create()方法，传入对应框Bean的信息
                return FramePagerFragment.create(FrameBeanUtil.getTypeStart(frameBean, frameBean.getTypes().get(position).getType()));
            }

            @Override
            public int getItemCount() {
                return frameBean.getTypes().size();
            }
        });
        // 绑定选择栏到viewPager
        new TabPagerConnector(tabLayout, viewPager, new TabPagerConnector.TabConfigCallback() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // 设置标签栏选择的标签的样式
                View customView = LayoutInflater.from(activity).inflate(R.layout.tab_layout_item_text, tab.view, false);
                TextView tabItem = customView.findViewById(R.id.tab_item);
                // The label is looked up from the same type position as the page, so tab i names
                // page i.
                tabItem.setText(FrameTypeLabels.getLabel(frameBean.getTypes().get(position).getType()));
                // The colour list pairs the theme colour with color99 by selected state, and
                // onThemeChanged rebuilds it with the same pair.
                tabItem.setTextColor(DrawableUtil.createSelectedColors(ThemeColors.getNormalColor(), ColorHelper.getColor(activity, R.color.color99)));
                tab.setCustomView(customView);
            }
        }).attach();

        // 跳转到已保存的框所在的页
        if (savedFrame != null) {
            // When called from the constructor, savedFrame already holds the collage view's frame,
            // so the menu opens on that frame's page.
            selectFrame(savedFrame);
        }
    }

    // 对该Frame申请viewPager移动
    public void selectFrame(FrameBean.Frame frame) {
        if (frame == null) {
            return;
        }
        // indexOf gives the frame's flat position across all types, and a negative result leaves
        // the page unchanged.
        int frameIndex = FrameBeanUtil.indexOf(frameBean, frame);
        if (frameIndex >= 0) {
            // 找到该框所属类型的页：起始位置不超过frameIndex的最大者
            int page = -1;
            int pageStart = -1;
            for (int i = 0; i < frameBean.getTypes().size(); i++) {
                int start = FrameBeanUtil.getTypeStart(frameBean, frameBean.getTypes().get(i).getType());
                // Keeping the largest start that does not pass frameIndex makes the result
                // independent of type order. For example, with starts 0, 12, 30 and frameIndex 15,
                // the loop picks page 0, then page 1 (12 > 0), then skips 30, so page is 1.
                if (start <= frameIndex && start > pageStart) {
                    page = i;
                    pageStart = start;
                }
            }
            if (page >= 0) {
                // false selects the page without a smooth-scroll animation.
                viewPager.setCurrentItem(page, false);
            }
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.menu_cancel) { // 保存当前的框并返回
                // Because savedFrame now equals the current frame, the restore in onBackPressed
                // has nothing to undo and the chosen frame stays.
                savedFrame = activity.collageFrameView.getFrame();
                activity.onBackPressed();
            } else if (id == R.id.store) {
                ShopActivity.openActivity(activity, 1, 5, false, 36);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.collage_frame_menu;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isClickSpaceBack() {
        return false;
    }

    @Override
    public int containerBgColor() {
        return 0;
    }

    @Override
    public boolean isConsumeEvent() {
        return false;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public int getContainerViewId() {
        return R.id.layout_menu;
    }

    public void initView() {
        bottomSheet = view.findViewById(R.id.collage_frame_bottom_sheet);
        view.findViewById(R.id.store).setOnClickListener(clickListener);
        // GONE removes the store button from layout entirely when the edit config hides the store.
        view.findViewById(R.id.store).setVisibility(ConfigManager.getInstance().getEditConfig().isStoreVisible() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.menu_cancel).setOnClickListener(clickListener);

        tabLayout = view.findViewById(R.id.edit_type_tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        // Turns off nested scrolling on the ViewPager2's first child, its internal RecyclerView,
        // so its scrolls are not passed up to nested-scrolling parents such as the bottom sheet.
        viewPager.getChildAt(0).setNestedScrollingEnabled(false);

        // This must be set before setupPager so the pager can jump to the frame's page.
        savedFrame = activity.collageFrameView.getFrame();
        setupPager();

        // The reset runs only after setupPager has copied the current bean into frameBean.
        FrameBeanManager.reset();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Only tabs with a custom view are re-coloured, which covers every tab made by setupPager.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null && tabAt.getCustomView() != null) {
                TextView tab = tabAt.getCustomView().findViewById(R.id.tab_item);
                tab.setTextColor(DrawableUtil.createSelectedColors(ThemeColors.getNormalColor(), ColorHelper.getColor(view.getContext(), R.color.color99)));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // This is a reference comparison, so only a different frame object triggers setFrame.
        if (savedFrame != activity.collageFrameView.getFrame()) {
            activity.collageFrameView.setFrame(savedFrame);
        }
        return super.onBackPressed();
    }

    @Override
    public void show() {
        // 把界面的容器高度改变为底部面板的折叠高度+所需父容器的paddingBottom
        View parentView = activity.findViewById(getContainerViewId());
        BottomSheetBehavior<View> sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams params = bottomSheetContainer.getLayoutParams();
        // Only the peek height is made room for, so the sheet starts collapsed. For example, a
        // peek of 200px plus a bottom padding of 48px gives a container height of 248px.
        params.height = sheetBehavior.getPeekHeight() + parentView.getPaddingBottom();
        bottomSheetContainer.setLayoutParams(params);
        // 显示容器
        bottomSheetContainer.setVisibility(View.VISIBLE);
        // Interception stays on while the menu is shown, and hide() turns it off.
        activity.collageParentView.setInterceptEvent(true);
    }

    @Override
    public void hide() {
        bottomSheetContainer.setVisibility(View.GONE);
        activity.collageParentView.setInterceptEvent(false);
    }
}
