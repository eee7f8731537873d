/*
 * Shows a guide to the six cutout tools as a ViewPager2 of Lottie animation pages, with one tab
 * per tool, a tip line that follows the selected page and a circle indicator. The page count,
 * asset paths, tips, tab icons and titles and the indicator count are all keyed by the same
 * positions 0 to 5. In order these are eraser, repair, auto, magic, smooth and lasso, so adding or
 * reordering a tool means changing every one of them. The page to open comes from the
 * openPagerIndex argument and is selected after layout, and the back button closes the guide.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.fragment.pager.CutoutGuidePagerFragment;
import com.welmerix.common.view.navigation.NavigationItem;
import com.prisario.idphoto.view.viewpager.CircleIndicatorView;
import com.prisario.photoeditor.view.viewpager.TabLayoutMediator;
import com.welmerix.common.view.viewpager.PagerIndicatorUtil;
import com.lb.library.StatusBarUtil;

import photo.editor.background.eraser.R;

public class CutoutGuideFragment extends BaseFragment implements View.OnClickListener {

    private CutoutActivity mActivity;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Stays 0 when arguments are missing or lack the key.
     */
    private int openPagerIndex;
    private CircleIndicatorView indicatorView;
    private TextView tvTips;

    public static CutoutGuideFragment create(int openPagerIndex) {
        CutoutGuideFragment fragment = new CutoutGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("openPagerIndex", openPagerIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_cutout_guide;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CutoutActivity or the cast throws.
        mActivity = (CutoutActivity) context;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            openPagerIndex = arguments.getInt("openPagerIndex", 0);
        }
        // Consuming every touch on the root keeps it from reaching views beneath the guide.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.statusBar));

        rootView.findViewById(R.id.btn_back).setOnClickListener(this);

        tvTips = rootView.findViewById(R.id.tv_tips);

        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);

        // Pages are created on demand; the count of 6 must match the branches below and the
        // indicator's count.
        viewPager.setAdapter(new FragmentStateAdapter(mActivity) {
            @Override
            public int getItemCount() {
                return 6;
            }

            @Override
            public Fragment createFragment(int position) {
                String dataPath;
                String imagesPath;
                // Any position above 4 falls through to lasso.
                if (position == 0) {
                    dataPath = "lottie/cutout_guide/eraser/data.json";
                    imagesPath = "lottie/cutout_guide/eraser/images";
                } else if (position == 1) {
                    dataPath = "lottie/cutout_guide/repair/data.json";
                    imagesPath = "lottie/cutout_guide/repair/images";
                } else if (position == 2) {
                    dataPath = "lottie/cutout_guide/auto/data.json";
                    imagesPath = "lottie/cutout_guide/auto/images";
                } else if (position == 3) {
                    dataPath = "lottie/cutout_guide/magic/data.json";
                    imagesPath = "lottie/cutout_guide/magic/images";
                } else if (position == 4) {
                    dataPath = "lottie/cutout_guide/smooth/data.json";
                    imagesPath = "lottie/cutout_guide/smooth/images";
                } else {
                    dataPath = "lottie/cutout_guide/lasso/data.json";
                    imagesPath = "lottie/cutout_guide/lasso/images";
                }
                return CutoutGuidePagerFragment.create(dataPath, imagesPath);
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Uses the same position order as the adapter, with lasso as the fallback.
                if (position == 0) {
                    tvTips.setText(R.string.p_guide_eraser_tips);
                } else if (position == 1) {
                    tvTips.setText(R.string.p_guide_repair_tips);
                } else if (position == 2) {
                    tvTips.setText(R.string.p_guide_auto_tips);
                } else if (position == 3) {
                    tvTips.setText(R.string.p_guide_magic_tips);
                } else if (position == 4) {
                    tvTips.setText(R.string.p_guide_smooth_tips);
                } else {
                    tvTips.setText(R.string.p_guide_lasso_tips);
                }
            }
        });

        // Each tab inflates tab_bottom_menu, whose first child must be an ImageView and second a
        // TextView or the casts fail; attach links tab selection with the pager.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.OnConfigureTabCallback() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                NavigationItem itemView = (NavigationItem) LayoutInflater.from(mActivity).inflate(R.layout.tab_bottom_menu, tab.view, false);
                ImageView ivIcon = (ImageView) itemView.getChildAt(0);
                TextView tvTitle = (TextView) itemView.getChildAt(1);
                if (position == 0) {
                    ivIcon.setImageResource(R.drawable.vector_eraser);
                    tvTitle.setText(R.string.p_eraser);
                } else if (position == 1) {
                    ivIcon.setImageResource(R.drawable.vector_repair);
                    tvTitle.setText(R.string.p_repair);
                } else if (position == 2) {
                    ivIcon.setImageResource(R.drawable.vector_auto);
                    tvTitle.setText(R.string.p_auto);
                } else if (position == 3) {
                    ivIcon.setImageResource(R.drawable.vector_magic);
                    tvTitle.setText(R.string.p_magic);
                } else if (position == 4) {
                    ivIcon.setImageResource(R.drawable.vector_smooth);
                    tvTitle.setText(R.string.p_smooth);
                } else {
                    ivIcon.setImageResource(R.drawable.vector_lasso);
                    tvTitle.setText(R.string.p_lasso);
                }
                tab.setCustomView(itemView);
            }
        }).attach();

        indicatorView = rootView.findViewById(R.id.indicator);
        indicatorView.setDefaultColor(0xFFD4D4D4);
        indicatorView.setSelectColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        indicatorView.setCount(6);
        PagerIndicatorUtil.bind(viewPager, indicatorView); // the indicator helper is PagerIndicatorUtil

        // Posted so the adapter, tabs and indicator are attached before jumping; false skips the
        // page animation, and ViewPager2 clamps an out-of-range index into 0 to 5.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(openPagerIndex, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click here closes the guide.
        onBackPressed();
    }
}
