/*
 * Shows a full-screen guide to six cutout tools in a ViewPager2, one page per tool, with a tab
 * strip, a tip line and a dot indicator all tied to the same pager. Pages run from 0 to 5. Three
 * places map a position to a tool in the same order: the page's animation paths, the tip text, and
 * the tab icon and label. A change to one mapping needs the same change in the others and in the
 * two hard-coded counts of 6. The first page to open comes from the arguments set by create and is
 * applied in a posted task.
 */
package com.prisario.backgrounderaser.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.backgrounderaser.fragment.pager.CutoutGuidePagerFragment;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.welmerix.common.view.navigation.NavigationItem;
import com.prisario.idphoto.view.viewpager.CircleIndicatorView;
import com.welmerix.common.view.viewpager.PagerIndicatorUtil;
import com.welmerix.common.view.viewpager.TabPagerConnector;

import core.ContextHelper;

import res.LayoutIds;
import res.ViewIds;
import res.ColorRes;
import res.DrawableIds;
import res.StringIds;

/**
 * 抠图引导页
 *
 */
public class CutoutGuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach; it serves as the context for inflating tab views and
     * resolving the theme color.
     */
    private BaseActivity mActivity;
    private ViewPager2 viewPager;
    private TextView tvTips;
    private TabLayout tabLayout;
    private CircleIndicatorView indicatorView;

    /**
     * Page to show first. onBindView reads it from the arguments, and it stays 0 when there are no
     * arguments.
     */
    private int openPagerIndex;

    /**
     * Stores the start page in the arguments under "openPagerIndex", which onBindView reads back
     * with 0 as the default. Unlike a field set directly, fragment arguments survive re-creation
     * of the fragment.
     */
    public static CutoutGuideFragment create(int openPagerIndex) {
        CutoutGuideFragment fragment = new CutoutGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("openPagerIndex", openPagerIndex);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getViewLayoutId() {
        return LayoutIds.fragment_cutout_guide;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        this.mActivity = (BaseActivity) context;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            openPagerIndex = bundle.getInt("openPagerIndex", 0);
        }
        // Returning true consumes every touch on the root, so taps do not reach views lying under
        // this full-screen guide.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rootView.findViewById(ViewIds.btn_back).setOnClickListener(this);
        tvTips = rootView.findViewById(ViewIds.tv_tips);

        viewPager = rootView.findViewById(ViewIds.view_pager);
        tabLayout = rootView.findViewById(ViewIds.tab_layout);

        // 设置adapter
        viewPager.setAdapter(new FragmentStateAdapter(CutoutGuideFragment.this) {
            @Override
            public Fragment createFragment(int position) {
                String jsonPath;
                String imagesPath;
                if (position == 0) {
                    jsonPath = "lottie/cutout_guide/eraser/data.json";
                    imagesPath = "lottie/cutout_guide/eraser/images";
                } else if (position == 1) {
                    jsonPath = "lottie/cutout_guide/repair/data.json";
                    imagesPath = "lottie/cutout_guide/repair/images";
                } else if (position == 2) {
                    jsonPath = "lottie/cutout_guide/auto/data.json";
                    imagesPath = "lottie/cutout_guide/auto/images";
                } else if (position == 3) {
                    jsonPath = "lottie/cutout_guide/magic/data.json";
                    imagesPath = "lottie/cutout_guide/magic/images";
                } else if (position == 4) {
                    jsonPath = "lottie/cutout_guide/smooth/data.json";
                    imagesPath = "lottie/cutout_guide/smooth/images";
                } else {
                    jsonPath = "lottie/cutout_guide/lasso/data.json";
                    imagesPath = "lottie/cutout_guide/lasso/images";
                }
                return CutoutGuidePagerFragment.create(jsonPath, imagesPath);
            }

            @Override
            public int getItemCount() {
                // This count must match indicatorView.setCount below and the branches in all three
                // position mappings.
                return 6;
            }
        });
        // Changes the tip text to match the selected page. The order follows the adapter's, so
        // page 3 shows the magic tip above the magic animation.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvTips.setText(StringIds.guide_tips_eraser);
                } else if (position == 1) {
                    tvTips.setText(StringIds.guide_tips_repair);
                } else if (position == 2) {
                    tvTips.setText(StringIds.guide_tips_auto);
                } else if (position == 3) {
                    tvTips.setText(StringIds.guide_tips_magic);
                } else if (position == 4) {
                    tvTips.setText(StringIds.guide_tips_smooth);
                } else {
                    tvTips.setText(StringIds.guide_tips_lasso);
                }
            }
        });

        TabPagerConnector connector = new TabPagerConnector(tabLayout, viewPager, new TabPagerConnector.TabConfigCallback() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // The tab layout must have the icon as child 0 and the label as child 1, because
                // both are fetched by index and cast.
                NavigationItem view = (NavigationItem) LayoutInflater.from(mActivity).inflate(LayoutIds.item_cutout_guide_tab, tab.view, false);
                ImageView iconView = (ImageView) view.getChildAt(0);
                TextView textView = (TextView) view.getChildAt(1);
                if (position == 0) {
                    iconView.setImageResource(DrawableIds.ic_eraser);
                    textView.setText(StringIds.eraser);
                } else if (position == 1) {
                    iconView.setImageResource(DrawableIds.ic_repair);
                    textView.setText(StringIds.repair);
                } else if (position == 2) {
                    iconView.setImageResource(DrawableIds.ic_auto);
                    textView.setText(StringIds.auto);
                } else if (position == 3) {
                    iconView.setImageResource(DrawableIds.ic_magic);
                    textView.setText(StringIds.magic);
                } else if (position == 4) {
                    iconView.setImageResource(DrawableIds.ic_smooth);
                    textView.setText(StringIds.smooth);
                } else {
                    iconView.setImageResource(DrawableIds.ic_lasso);
                    textView.setText(StringIds.lasso);
                }
                tab.setCustomView(view);
            }
        });
        connector.attach();

        indicatorView = rootView.findViewById(ViewIds.indicator_view);
        indicatorView.setDefaultColor(0xFFD4D4D4);
        indicatorView.setSelectColor(ContextHelper.getColor(mActivity, ColorRes.theme_color));

        indicatorView.setCount(6);
        PagerIndicatorUtil.bind(viewPager, indicatorView);

        // Posted to the view's queue so the jump runs after this setup pass, once the adapter,
        // tabs and indicator are wired. Passing false moves straight to the page without a scroll
        // animation.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(openPagerIndex, false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only btn_back registers this listener, so every click here leaves the guide.
        onBackPressed();
    }
}
