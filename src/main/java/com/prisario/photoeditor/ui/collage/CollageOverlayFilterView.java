/*
 * Hosts the collage filter, adjust and glitch pages in a non-swipeable pager with a tab bar,
 * applied to the shared StickerView. The three page objects are built once in the constructor, and
 * each open(type) call refills pagerItems and titles, restyles the tabs, installs a new adapter
 * and selects a starting page. Types 103 to 105 open a single page, and types 100 to 102 open
 * every page listed in the edit config in config order. currentPagerItem decides which seek bar is
 * shown and who handles back. onThemeChanged and onBackPressed use fields that only open sets, so
 * open must run first.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.PagerItemAdapter;
import com.prisario.photoeditor.base.PagerItem;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.ui.base.BaseOverlayView;
import com.lb.library.DrawableUtil;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.RoundIndicatorDrawable;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

import graphics.ColorHelper;
import config.FilterItem;
import res.R;
import theme.ThemeColors;

// 拼图主界面的滤镜选项
public class CollageOverlayFilterView extends BaseOverlayView implements View.OnClickListener {
    private CollageActivity mActivity;
    private PagerItemAdapter pagerItemAdapter;
    private NoScrollViewPager viewPager;
    private ExtendTabLayout tabLayout;
    private CollageOverlayFilterPager filterPagerItem;
    private CollageOverlayAdjustPager adjustPagerItem;
    private GlitchPagerItem glitchPagerItem;
    /**
     * Refilled on every open call, with position i holding the page object for tab i.
     */
    private final List<PagerItem> pagerItems = new ArrayList<>();
    private StickerView stickerView;
    /**
     * Holds the tab labels by position, in step with pagerItems.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * Set by open and by page selection, and read by showSeekBarLayout and onBackPressed.
     */
    private PagerItem currentPagerItem;

    public CollageOverlayFilterView(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.stickerView = stickerView;
        // The sheet consumes every touch that its children do not take, so touches do not fall
        // through to the collage behind it.
        view.findViewById(R.id.collage_bottom_sheet).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.collage_filter_operation_check).setOnClickListener(this);
        tabLayout = view.findViewById(R.id.edit_type_tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        // The same three page instances are reused by every open call.
        filterPagerItem = new CollageOverlayFilterPager(activity, stickerView);
        adjustPagerItem = new CollageOverlayAdjustPager(activity, stickerView);
        glitchPagerItem = new GlitchPagerItem(activity, this, stickerView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the current page before re-running the seek bar visibility, so the newly
                // selected page's bar is shown.
                currentPagerItem = pagerItems.get(position);
                showSeekBarLayout(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The filter page's seek bar stays hidden even when it is current, and the adjust and glitch
     * pages show theirs only when current. For example, with pages filter, adjust, glitch and
     * adjust current, the visibility is false, true, false.
     */
    private void showSeekBarLayout(boolean show) {
        if (show) { // 显示当前Pager下的拖动条，隐藏FilterPager下的拖动条
            for (PagerItem pagerItem : pagerItems) {
                if (pagerItem == currentPagerItem) {
                    // 当前选中的Pager
                    if (pagerItem instanceof CollageOverlayFilterPager) {
                        ((CollageOverlayFilterPager) pagerItem).showSeekBarLayout(false);
                    } else if (pagerItem instanceof CollageOverlayAdjustPager) {
                        ((CollageOverlayAdjustPager) pagerItem).showSeekBarLayout(true);
                    } else if (pagerItem instanceof GlitchPagerItem) {
                        ((GlitchPagerItem) pagerItem).showSeekBarLayout(true);
                    }
                } else {
                    // 当前没有选中的Pager
                    if (pagerItem instanceof CollageOverlayFilterPager) {
                        ((CollageOverlayFilterPager) pagerItem).showSeekBarLayout(false);
                    } else if (pagerItem instanceof CollageOverlayAdjustPager) {
                        ((CollageOverlayAdjustPager) pagerItem).showSeekBarLayout(false);
                    } else if (pagerItem instanceof GlitchPagerItem) {
                        ((GlitchPagerItem) pagerItem).showSeekBarLayout(false);
                    }
                }
            }
        } else { // 全部隐藏拖动条
            for (PagerItem pagerItem : pagerItems) {
                if (pagerItem instanceof CollageOverlayFilterPager) {
                    ((CollageOverlayFilterPager) pagerItem).showSeekBarLayout(false);
                } else if (pagerItem instanceof CollageOverlayAdjustPager) {
                    ((CollageOverlayAdjustPager) pagerItem).showSeekBarLayout(false);
                } else if (pagerItem instanceof GlitchPagerItem) {
                    ((GlitchPagerItem) pagerItem).showSeekBarLayout(false);
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null && tabAt.getCustomView() != null) {
                TextView tab = tabAt.getCustomView().findViewById(R.id.tab_item);
                // A single tab uses the plain theme colour, as open styles it, and the loop stops
                // after it.
                if (tabLayout.getTabCount() == 1) {
                    tab.setTextColor(ThemeColors.getNormalColor());
                    break;
                } else {
                    tab.setTextColor(DrawableUtil.createSelectedColors(ThemeColors.getNormalColor(), ColorHelper.getColor(view.getContext(), R.color.color99)));
                }
            }
        }
        // pagerItemAdapter is only created in open, so this relies on open having run.
        pagerItemAdapter.notifyThemeChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.collage_filter_overlay_view;
    }

    @Override
    public void show() {
        // Every page reloads its data before the seek bars are shown.
        for (PagerItem pagerItem : pagerItems) {
            pagerItem.refreshData();
        }
        showSeekBarLayout(true);
    }

    @Override
    public void hide() {
        showSeekBarLayout(false);
    }

    @Override
    public boolean onBackPressed() {
        // Back is decided entirely by the current page, so currentPagerItem must already be set by
        // open.
        return currentPagerItem.onBackPressed();
    }

    public void open(int type) {
        pagerItems.clear();
        titles.clear();
        // Types 103, 104 and 105 add exactly one page with its title. Any type outside 100 to 105
        // leaves both lists empty.
        if (type != 100 && type != 101 && type != 102) {
            if (type == 103) {
                pagerItems.add(filterPagerItem);
                titles.add(mActivity.getString(R.string.edit_tab_filter));
            } else if (type == 104) {
                pagerItems.add(adjustPagerItem);
                titles.add(mActivity.getString(R.string.adjust));
            } else if (type == 105) {
                pagerItems.add(glitchPagerItem);
                titles.add(mActivity.getString(R.string.glitch));
            }
        } else {
            // Pages follow the config's order: item types 0, 1 and 2 map to the filter, adjust and
            // glitch pages, and each item supplies its own title resource.
            List<FilterItem> filterItems = ConfigManager.getInstance().getEditConfig().getFilterItems();
            for (FilterItem filterItem : filterItems) {
                if (filterItem.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (filterItem.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (filterItem.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(filterItem.getNameRes()));
            }
        }
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customView = LayoutInflater.from(mActivity).inflate(R.layout.tab_layout_item_text, tab.view, false);
                TextView tabItem = customView.findViewById(R.id.tab_item);
                tabItem.setText(titles.get(position));
                // A lone tab gets a fixed colour, 16sp text and no background instead of the
                // selected-state colours.
                if (pagerItems.size() == 1) {
                    tabItem.setTextColor(ThemeColors.getNormalColor());
                    tabItem.setTextSize(16);
                    customView.setBackground(null);
                } else {
                    tabItem.setTextColor(DrawableUtil.createSelectedColors(ThemeColors.getNormalColor(),
                            ColorHelper.getColor(view.getContext(), R.color.color99)));
                }
                tab.setCustomView(customView);
            }
        });
        // The rounded indicator, built from 24dp and 3dp sizes, is only used when there is more
        // than one tab. A single tab gets a transparent one, so no indicator shows.
        if (pagerItems.size() > 1) {
            tabLayout.setSelectedTabIndicator(new RoundIndicatorDrawable(mActivity,
                    DisplayUtils.dipToPx(mActivity, 24f),
                    DisplayUtils.dipToPx(mActivity, 3f)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        // A new adapter replaces the previous one on each open, and onThemeChanged uses whichever
        // was made last.
        pagerItemAdapter = new PagerItemAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(pagerItemAdapter);
        // Swiping is off, so pages change only through the tabs.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // The start page is picked by type: 100 and 103 pick filter, 101 and 104 pick adjust, and
        // 102 and 105 pick glitch. For example, type 101 with config pages filter, adjust, glitch
        // gives indexOf 1. Other types return here without selecting a page.
        switch (type) {
            case 100:
            case 103: {
                currentPagerItem = filterPagerItem;
                break;
            }
            case 101:
            case 104: {
                currentPagerItem = adjustPagerItem;
                break;
            }
            case 102:
            case 105: {
                currentPagerItem = glitchPagerItem;
                break;
            }
            default:
                return;
        }
        // If the same page object was added twice, indexOf finds its first position.
        viewPager.setCurrentItem(pagerItems.indexOf(currentPagerItem));
    }

    @Override
    public void onClick(View v) {
        // The check button hands control to the activity's back handling.
        mActivity.onBackPressed();
    }
}
