/*
 * Shows the cutout editor's background menu: one tab of solid colours followed by one tab per
 * image category, plus a way to load a photo chosen elsewhere as the background. The constructor
 * builds the pager and tabs straight away through initView, which reads the base class's inflated
 * view. A custom photo arrives through setCustomImagePath(String), which stores the path and then
 * decodes it on a background thread. The result is applied on the UI thread, where the crop screen
 * is also opened. Changing tabs or pressing OK calls the activity's onColorPickerEnd.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.fragment.CropBgFragment;
import com.prisario.photoeditor.fragment.pager.CutoutBgColorFragment;
import com.prisario.photoeditor.fragment.pager.CutoutBgImagePagerFragment;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.prisario.photoeditor.view.viewpager.TabLayoutMediator;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import executor.BackgroundExecutor;

import java.util.concurrent.ExecutionException;

import photo.editor.background.eraser.R;

public class CutoutBgMenu extends BaseMenu implements View.OnClickListener {
    private CutoutEditorActivity mActivity;
    private CutoutEditView cutoutEditView;
    /**
     * Category keys for the image tabs. Page and tab i (i >= 1) read titles[i - 1], and page 0 is
     * the colour page, so the pager holds titles.length + 1 pages; appending a key adds a tab
     * without other changes.
     */
    private String[] titles = {"Landscape", "Season", "Romantic", "Christmas",
            "New Year", "Flash", "Wall", "Gradient", "Building", "Magazine",
            "Bokeh", "Car", "Pattern", "Sky", "Flower"};
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Set only by setCustomImagePath(String) and read by the no-argument overload, so that
     * overload depends on an earlier call with a path.
     */
    private String customImagePath;

    public CutoutBgMenu(CutoutEditorActivity mActivity, CutoutEditView cutoutEditView) {
        super(mActivity);
        this.mActivity = mActivity;
        this.cutoutEditView = cutoutEditView;
        initView();
    }

    public String getCustomImagePath() {
        return customImagePath;
    }

    @Override
    public int getHeight() {
        // The menu is a fixed 300 dp tall, converted to pixels for the current screen density.
        return DisplayUtils.dpToPx(mActivity, 300f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cutout_bg_menu;
    }

    @Override
    public void initView() {
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager2) view.findViewById(R.id.viewPager);
        // The adapter is built with the activity, so the pages are child fragments of the
        // activity's fragment manager rather than of any fragment.
        viewPager.setAdapter(new FragmentStateAdapter(mActivity) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return new CutoutBgColorFragment();
                } else {
                    // Example: position 3 gives titles[2], "Romantic", so category pages are
                    // offset by one from the array.
                    return CutoutBgImagePagerFragment.create(titles[position - 1]);
                }
            }

            @Override
            public int getItemCount() {
                // 15 categories plus the colour page gives 16 pages; this count must agree with
                // the position - 1 indexing in createFragment and onConfigureTab.
                return titles.length + 1;
            }
        });
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.OnConfigureTabCallback() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Each tab uses a custom text view whose colour list switches between
                // black_primary and colorPrimary, which presumably tracks the selected state.
                View view = LayoutInflater.from(mActivity).inflate(R.layout.tab_text, tab.view, false);
                TextView tv_type = view.findViewById(R.id.tv_type);
                tv_type.setTextColor(DrawableUtil.createColorStateList(ContextCompat.getColor(mActivity, R.color.black_primary),
                        ContextCompat.getColor(mActivity, R.color.colorPrimary)));
                if (position == 0) {
                    tv_type.setText(R.string.p_color);
                } else {
                    // The tab label is the localized form of the same key passed to the page, so
                    // the tab and its page stay paired by position.
                    tv_type.setText(CategoryNameResolver.getLocalizedCategoryName(mActivity, titles[position - 1]));
                }
                tab.setCustomView(view);
            }
        }).attach();
        // Replaces the default indicator with one sized 60 dp by 2 dp in pixels.
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity,
                DisplayUtils.dpToPx(mActivity, 60f), DisplayUtils.dpToPx(mActivity, 2f)));
        ViewUtils.disableTabTooltips(tabLayout);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Any tab change ends colour picking in the activity, so a picker opened on the
                // colour page does not stay active on an image page.
                mActivity.onColorPickerEnd();
            }
        });
    }

    @Override
    public boolean isHideActionBar() {
        return false;
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Picking is ended before the menu is hidden, matching the order used when the tab
        // changes.
        mActivity.onColorPickerEnd();
        mActivity.hideMenu();
    }

    /**
     * Runs the decode off the main thread. The Glide future's get() blocks only the executor
     * thread, and the view is updated inside runOnUiThread.
     */
    public void setCustomImagePath() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // override(720, 720) asks Glide for a bitmap sized to 720 by 720 pixels rather
                    // than the photo's full resolution.
                    final Bitmap bitmap = Glide.with(mActivity).asBitmap().load(customImagePath).override(720, 720).submit().get();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The new background is set before getCropInfo is read, so the crop
                            // screen is opened with the info taken after the change.
                            cutoutEditView.setCustomImageBg(bitmap, customImagePath);
                            mActivity.startFragment(CropBgFragment.create(cutoutEditView.getCropInfo()));
                        }
                    });
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setCustomImagePath(String customImagePath) {
        this.customImagePath = customImagePath;
        setCustomImagePath();
    }

    public void setPickerColor(int mPickerColor) {
        // The second argument passed to setColorBg is always true on this path.
        cutoutEditView.setColorBg(mPickerColor, true);
    }
}
