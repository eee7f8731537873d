/*
 * Shows a full-screen mirror editor for the fragment's current bitmap, with one page of mirror
 * choices per configured category, two-dimensional or three-dimensional, switched by tabs. Each
 * page loads its mirror list in the background and remembers its own selection in selected2D or
 * selected3D. applyEntity switches the preview between the plain image and MirrorView and may
 * fetch an overlay image before drawing. On confirm, a real mirror choice is rendered by
 * MirrorView into a square bitmap off the UI thread and then handed to the activity, while a type
 * 0 choice just closes the menu.
 */
package com.prisario.photoeditor.ui.editor.effect;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.PagerItemAdapter;
import com.prisario.photoeditor.adapter.MirrorAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.ui.base.BaseEffectMenu;
import com.prisario.photoeditor.view.mirror.MirrorView;
import com.lb.library.DrawableUtil;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;

import decoration.SpaceItemDecoration;
import listener.ItemSelectListener;
import skin.SkinTheme;
import theme.ThemeColors;
import executor.BackgroundExecutor;
import category.EffectCategory;
import mirror.MirrorEntity;
import mirror.MirrorType;
import repository.MirrorRepository;
import helper.TabLayoutHelper;
import res.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Host menu that owns the MirrorView and preview image shared by both pages; pages only record a
 * selection and call back into applyEntity.
 */
public class EffectMirrorMenu extends BaseEffectMenu {
    public final EffectFragment fragment;

    public ImageView backButton;
    public ImageView confirmButton;
    public ExtendTabLayout tabLayout;
    public NoScrollViewPager viewPager;

    public MirrorView mirrorView;
    public ImageView previewImage;

    public List fragments;
    public List titles;
    public PagerItemAdapter pagerAdapter;

    public BasePager currentMenu;
    public MirrorTwoDMenu twoDMenu;
    public MirrorThreeDMenu threeDMenu;

    public EffectMirrorMenu(BaseActivity mActivity, EffectFragment fragment) {
        super(mActivity);
        this.fragment = fragment;
        initView();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.iv_top_back) {
                mActivity.onBackPressed();
            } else if (id == R.id.iv_top_confirm) {
                // A type 0 selection leaves the photo unchanged, so the menu closes without
                // rendering or calling onBitmapChanged; the check uses only the selection of the
                // page currently shown.
                if ((currentMenu instanceof MirrorTwoDMenu) && selected2D.getType() == 0) {
                    mActivity.clearFragment();
                } else if ((currentMenu instanceof MirrorThreeDMenu) && selected3D.getType() == 0) {
                    mActivity.clearFragment();
                } else {
                    // Marks the activity busy before rendering starts, and the flag is cleared on
                    // the UI thread after the result arrives.
                    mActivity.processing(true);
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The output is always square, size by size, and each axis is scaled
                            // from the on-screen MirrorView separately; for example, size 1080 on
                            // a 540 by 720 view gives ratios 2.0 and 1.5.
                            final int size = AppSettings.getInstance().getOutputSize();
                            float ratioWidth = (float) size / mirrorView.getWidth();
                            float ratioHeight = (float) size / mirrorView.getHeight();
                            final Bitmap bitmap = mirrorView.createBitmap(ratioWidth, ratioHeight, size, size);
                            // The render runs on the background executor, but updating the
                            // activity and removing the fragment must happen back on the UI
                            // thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.processing(false);
                                    ((PhotoEditorActivity) mActivity).onBitmapChanged(bitmap);
                                    mActivity.clearFragment();
                                }
                            });
                        }
                    });
                }
            }
        }
    };

    public void initView() {
        backButton = view.findViewById(R.id.iv_top_back);
        backButton.setOnClickListener(clickListener);
        confirmButton = view.findViewById(R.id.iv_top_confirm);
        confirmButton.setOnClickListener(clickListener);

        mirrorView = view.findViewById(R.id.mirror_view);
        previewImage = view.findViewById(R.id.iv_icon_preview);
        Bitmap bitmap = fragment.getCurrentBitmap();
        mirrorView.initBitmap(bitmap);
        previewImage.setImageBitmap(bitmap);

        // fragments and titles are parallel lists fed to the pager adapter and the tab
        // configuration, which reads titles by tab position.
        fragments = new ArrayList();
        titles = new ArrayList();
        List<EffectCategory> categories = AppSettings.getInstance().getEditorConfig().getMirrorCategories();
        for (EffectCategory category : categories) {
            // Category type 0 builds the two-dimensional page and type 1 builds the
            // three-dimensional page; each page constructor starts its own background load at
            // once.
            if (category.getType() == 0) {
                twoDMenu = new MirrorTwoDMenu(mActivity);
                fragments.add(twoDMenu);
            } else if (category.getType() == 1) {
                threeDMenu = new MirrorThreeDMenu(mActivity);
                fragments.add(threeDMenu);
            }
            titles.add(mActivity.getString(category.getTitleRes()));
        }

        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customView = LayoutInflater.from(mActivity).inflate(R.layout.item_tab_menu, tab.view, false);
                TextView textView = customView.findViewById(R.id.tv_tab_title);
                textView.setText((CharSequence) titles.get(position));
                textView.setTextColor(DrawableUtil.createColorStateList(ThemeColors.getTextColor(), ThemeColors.getHighlightColor()));
                tab.setCustomView(customView);
            }
        });
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DisplayUtils.dp2px(mActivity, 24.0f), DisplayUtils.dp2px(mActivity, 3.0f)));
        // With only one page there is nothing to switch, so the tab strip is hidden.
        tabLayout.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);

        viewPager = view.findViewById(R.id.vp_menu_page);
        pagerAdapter = new PagerItemAdapter(mActivity, fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so pages change only through the tabs linked below.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);

        // Linking the tabs to the pager must come after the adapter is set so that a tab is
        // created for each page.
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutHelper.applyStyle(tabLayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages re-applies that page's remembered selection, so the preview
                // always shows the choice of the visible page, not the last choice made on the
                // other one.
                currentMenu = (BasePager) fragments.get(position);
                if (currentMenu instanceof MirrorTwoDMenu) {
                    applyEntity(selected2D);
                } else if (currentMenu instanceof MirrorThreeDMenu) {
                    applyEntity(selected3D);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first page is current at start; onPageSelected is not called for it, so it is
        // applied by hand below.
        currentMenu = (BasePager) fragments.get(0);
        // Posting defers the first apply until MirrorView has been laid out; if that page's data
        // has not loaded yet, the selection is still null and applyEntity returns early.
        mirrorView.post(new Runnable() {
            @Override
            public void run() {
                if (currentMenu instanceof MirrorTwoDMenu) {
                    applyEntity(selected2D);
                } else if (currentMenu instanceof MirrorThreeDMenu) {
                    applyEntity(selected3D);
                }
            }
        });
    }

    /**
     * Per-page selections stay set while the user switches tabs; each is first set to the list's
     * second entry when its page finishes loading.
     */
    public MirrorEntity selected2D;
    public MirrorEntity selected3D;
    /**
     * The entity most recently passed to applyEntity; a background image load compares against it
     * to drop results that a newer choice has replaced.
     */
    private MirrorEntity appliedEntity;

    /**
     * Page listing the two-dimensional mirrors in a horizontal strip; it writes into the outer
     * selected2D field and draws through the outer applyEntity.
     */
    public class MirrorTwoDMenu extends BasePager {
        public final MirrorAdapter adapter;
        public List entities;

        public MirrorTwoDMenu(BaseActivity activity) {
            super(activity);
            mContentView = activity.getLayoutInflater().inflate(R.layout.menu_mirror_page, null);
            RecyclerView recyclerView = mContentView.findViewById(R.id.rv_mirror_list);
            int space = DisplayUtils.dp2px(activity, 4.0f);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
            // The adapter asks getSelectedItem for the highlighted item, so the highlight follows
            // selected2D and not an index kept in the adapter.
            adapter = new MirrorAdapter(activity, new ItemSelectListener<MirrorEntity>() {
                @Override
                public MirrorEntity getSelectedItem() {
                    return selected2D;
                }

                @Override
                public void onItemClick(MirrorEntity item, View view, int position) {
                    // Stores the choice first so that refreshSelection and applyEntity both see
                    // the new entity.
                    selected2D = item;
                    adapter.refreshSelection();
                    applyEntity(selected2D);
                }
            });
            recyclerView.setAdapter(adapter);
            loadData();
        }

        @Override
        public Object loadDataInBackgroundThread(Object obj) {
            List result;
            // The repository result is copied into a new list before the extra entry is inserted
            // at index 0.
            result = new ArrayList(MirrorRepository.getInstance().getMirrors(MirrorType.TWO_D));
            // Empty entry at the head of the list stands for "no mirror"
            MirrorEntity entity = new MirrorEntity();
            entity.setName("");
            result.add(0, entity);
            return result;
        }

        @Override
        public void onDataLoaded(Object param, Object result) {
            entities = (List) result;
            // Index 1 is the first real mirror, because index 0 is the inserted empty entry; for
            // example, repository entries [A, B] become [empty, A, B] and A starts selected.
            selected2D = (MirrorEntity) entities.get(1);
            adapter.setData(entities);
            // Draws only when this page is visible, so a page that loads late does not replace the
            // preview of the other page.
            if (currentMenu == this) {
                applyEntity(selected2D);
            }
        }

        @Override
        public void onThemeChanged(SkinTheme event) {
            super.onThemeChanged(event);
            adapter.refreshTheme();
        }

        @Override
        public void refreshData() {
            adapter.refreshSelection();
        }
    }

    /**
     * Same structure as the two-dimensional page, but it reads MirrorType.THREE_D and writes to
     * selected3D.
     */
    public class MirrorThreeDMenu extends BasePager {
        public final MirrorAdapter adapter;
        public List entities;

        public MirrorThreeDMenu(BaseActivity activity) {
            super(activity);
            mContentView = activity.getLayoutInflater().inflate(R.layout.menu_mirror_page, null);
            RecyclerView recyclerView = mContentView.findViewById(R.id.rv_mirror_list);
            int space = DisplayUtils.dp2px(activity, 4.0f);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
            adapter = new MirrorAdapter(activity, new ItemSelectListener<MirrorEntity>() {
                @Override
                public MirrorEntity getSelectedItem() {
                    return selected3D;
                }

                @Override
                public void onItemClick(MirrorEntity item, View view, int position) {
                    selected3D = item;
                    adapter.refreshSelection();
                    applyEntity(selected3D);
                }
            });
            recyclerView.setAdapter(adapter);
            loadData();
        }

        @Override
        public Object loadDataInBackgroundThread(Object obj) {
            List result;
            result = new ArrayList(MirrorRepository.getInstance().getMirrors(MirrorType.THREE_D));
            // Empty entry at the head of the list stands for "no mirror"
            MirrorEntity entity = new MirrorEntity();
            entity.setName("");
            result.add(0, entity);
            return result;
        }

        @Override
        public void onDataLoaded(Object param, Object result) {
            entities = (List) result;
            // As on the other page, index 1 skips the inserted empty entry and selects the first
            // three-dimensional mirror.
            selected3D = (MirrorEntity) entities.get(1);
            adapter.setData(entities);
            if (currentMenu == this) {
                applyEntity(selected3D);
            }
        }

        @Override
        public void onThemeChanged(SkinTheme event) {
            super.onThemeChanged(event);
            adapter.refreshTheme();
        }

        @Override
        public void refreshData() {
            adapter.refreshSelection();
        }
    }

    @Override
    public int containerBgColor() {
        return ThemeColors.getBackgroundColor();
    }

    public void applyEntity(MirrorEntity entity) {
        // The first apply is posted from initView and may run before a page has loaded its
        // entries; the page applies its selection itself once loaded (onDataLoaded).
        if (entity == null) {
            return;
        }
        appliedEntity = entity;
        // A type 0 entity shows the untouched preview image and hides MirrorView, matching the
        // confirm branch that closes without rendering.
        if (entity.getType() == 0) {
            mirrorView.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
        } else {
            // An entity without an image path is drawn at once with a null bitmap; one with a path
            // needs its bitmap loaded first.
            if (entity.getImagePath() == null) {
                mirrorView.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.GONE);
                mirrorView.setMirrorEntity(null, entity);
            } else {
                mirrorView.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.GONE);

                // MirrorView is made visible before the load finishes, so it keeps showing its
                // earlier state until the bitmap arrives.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The Glide request is blocked on with get(), which is why it runs on
                            // the background executor and not the UI thread.
                            final Bitmap bitmap = Glide.with(mActivity).asBitmap().load(entity.getImagePath()).submit().get();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If the user picked another entity while this one was
                                    // loading, appliedEntity has changed and this stale bitmap is
                                    // dropped.
                                    if (appliedEntity == entity) {
                                        mirrorView.setMirrorEntity(bitmap, entity);
                                    }
                                }
                            });
                        } catch (ExecutionException e) {
                            // A failed or interrupted load is only logged, and MirrorView keeps
                            // what it showed before.
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // Every page is refreshed, not only the current one, because either page's highlight may
        // need to change.
        for (Object obj : fragments) {
            BasePager basePager = (BasePager) obj;
            basePager.refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_edit_mirror;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public int getHeight() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getContainerViewId() {
        return R.id.fl_container_menu;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Tabs without a custom view are skipped, since the title color is set on the inflated
        // text view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getCustomView() == null) continue;
            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_title);
            // A single tab gets a plain text color instead of the selected-state list, so it never
            // shows the highlight color.
            if (tabLayout.getTabCount() == 1) {
                textView.setTextColor(ThemeColors.getTextColor());
                continue;
            }
            textView.setTextColor(DrawableUtil.createColorStateList(ThemeColors.getTextColor(), ThemeColors.getHighlightColor()));
        }
        // Passes the theme change on to the pages through the adapter, which lets each page
        // refresh its own adapter.
        pagerAdapter.refreshTheme();
    }
}
