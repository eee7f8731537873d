/*
 * A shop screen that pages through resource kinds, with one ViewPager2 page per kind. createIntent
 * packs the source, the starting tab and the show-all flag. bindView turns these into the tab
 * list: either every kind or only the requested one. Pages call back into the hosting activity
 * (useResource, useFont, useFrame, useLayout), which routes each through finishWith to set
 * RESULT_OK with one extra and close. The sticker and font pages load the resource index off the
 * UI thread and reload it on each StickerUpdateEvent. The index fetch started at the end of
 * bindView is what raises that event.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.photoeditor.adapter.ShopResourcesGroupAdapter;
import com.prisario.photoeditor.adapter.ShopTextItemAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.pager.ShopBackgroundFragment;
import com.prisario.photoeditor.fragment.pager.ShopDecorateFragment;
import com.prisario.photoeditor.fragment.pager.ShopFrameFragment;
import com.prisario.photoeditor.fragment.pager.ShopLayoutFragment;

import org.greenrobot.eventbus.Subscribe;

import event.FontUpdateEvent;
import event.StickerUpdateEvent;
import font.FontManager;
import frame.FrameBeanManager;
import photo.editor.background.eraser.R;

/**
 * Shop: the downloadable resources of one kind (stickers, decorations, fonts, backgrounds, frames,
 * collage layouts), one tab page a kind. A page downloads a group into the folder the editors read
 * it from; using a downloaded one closes the screen with RESULT_OK and the group ("key_use_group"),
 * font ("key_use_font"), frame ("key_use_frame") or layout ("key_use_layout"). Back also answers
 * RESULT_OK, with no extra, so the caller reloads its lists.
 */
public class ShopActivity extends BaseActivity {
    /**
     * Tab ids start at 1 and are matched only by value in createPage and getTabTitle; any id
     * without a case falls to the sticker page and title.
     */
    public static final int TAB_STICKER = 1;
    public static final int TAB_DECORATE = 2;
    public static final int TAB_FONT = 3;
    public static final int TAB_BACKGROUND = 4;
    public static final int TAB_FRAME = 5;
    public static final int TAB_LAYOUT = 6;

    /**
     * Extras private to this screen. Callers go through openActivity, so these key names never
     * leave this class.
     */
    private static final String KEY_OPEN_SOURCE = "key_open_source";
    private static final String KEY_TAB = "key_tab";
    private static final String KEY_SHOW_ALL_TABS = "key_show_all_tabs";

    /** The tabs offered when the caller asks for all of them, in this order. */
    private static final int[] ALL_TABS = {TAB_STICKER, TAB_DECORATE, TAB_FONT, TAB_BACKGROUND, TAB_FRAME, TAB_LAYOUT};

    /** Which screen opened the shop (0 editor, 1 collage, 2 freestyle, 4 multi-fit, 5 poster, ...). */
    private int openSource;

    /**
     * Opens the shop on tab (TAB_*); with showAllTabs the other kinds can be picked too. The
     * result comes back to activity's onActivityResult with requestCode.
     */
    public static void openActivity(AppCompatActivity activity, int openSource, int tab, boolean showAllTabs, int requestCode) {
        // The activity and fragment variants differ only in who receives onActivityResult; both
        // build the same intent.
        activity.startActivityForResult(createIntent(activity, openSource, tab, showAllTabs), requestCode);
    }

    public static void openActivity(Fragment fragment, int openSource, int tab, boolean showAllTabs, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.requireContext(), openSource, tab, showAllTabs), requestCode);
    }

    private static Intent createIntent(android.content.Context context, int openSource, int tab, boolean showAllTabs) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(KEY_OPEN_SOURCE, openSource);
        intent.putExtra(KEY_TAB, tab);
        intent.putExtra(KEY_SHOW_ALL_TABS, showAllTabs);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Missing extras mean source 0, the sticker tab and a single-tab shop.
        openSource = getIntent().getIntExtra(KEY_OPEN_SOURCE, 0);
        int tab = getIntent().getIntExtra(KEY_TAB, TAB_STICKER);
        // Without the show-all flag the pager holds just one page, the requested tab. Example: tab
        // 3 alone gives tabs {3}, one FontPage, and the tab strip hidden.
        final int[] tabs = getIntent().getBooleanExtra(KEY_SHOW_ALL_TABS, false) ? ALL_TABS : new int[]{tab};

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title follows the requested tab, not the page later swiped to.
        toolbar.setTitle(getTabTitle(tab));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        // The anonymous adapter captures tabs, so page positions map to tab ids in array order.
        // For example, position 2 of ALL_TABS is TAB_FONT.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return createPage(tabs[position]);
            }

            @Override
            public int getItemCount() {
                return tabs.length;
            }
        });
        // With one page there is nothing to switch between, so the strip is removed from layout.
        tabLayout.setVisibility(tabs.length > 1 ? View.VISIBLE : View.GONE);
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab item, int position) {
                item.setText(getTabTitle(tabs[position]));
            }
        }).attach();
        // Jumps without animation to the requested tab's position. If the id is not in tabs, no
        // index matches and the pager stays on position 0.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == tab) {
                viewPager.setCurrentItem(i, false);
            }
        }
        // Fetches the latest index; a StickerUpdateEvent follows when it changed.
        FrameBeanManager.requestOnlineResource();
    }

    /**
     * Static so it uses no activity state. Each call makes a new page, as FragmentStateAdapter
     * requires for every position it creates.
     */
    private static Fragment createPage(int tab) {
        switch (tab) {
            case TAB_DECORATE:
                return new ShopDecorateFragment();
            case TAB_FONT:
                return new FontPage();
            case TAB_BACKGROUND:
                return new ShopBackgroundFragment();
            case TAB_FRAME:
                return new ShopFrameFragment();
            case TAB_LAYOUT:
                return new ShopLayoutFragment();
            default:
                return new StickerPage();
        }
    }

    private static int getTabTitle(int tab) {
        switch (tab) {
            case TAB_DECORATE:
                return R.string.p_decorate;
            case TAB_FONT:
                return R.string.lt_text;
            case TAB_BACKGROUND:
                return R.string.p_background;
            case TAB_FRAME:
                return R.string.p_frame;
            case TAB_LAYOUT:
                return R.string.p_layout;
            default:
                return R.string.p_sticker;
        }
    }

    public int getOpenSource() {
        return openSource;
    }

    /**
     * A String value goes in as a string extra. Anything else, including null, is cast to
     * Parcelable, so a value of another type would throw ClassCastException here.
     */
    private void finishWith(String key, Object value) {
        Intent data = new Intent();
        if (value instanceof String) {
            data.putExtra(key, (String) value);
        } else {
            data.putExtra(key, (Parcelable) value);
        }
        // RESULT_OK is set before finish, so the caller sees it with the single extra named by
        // key.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** Closes the shop, handing the downloaded group (type: 0 background, 1 sticker, 2 decoration) to the caller. */
    public void useResource(int type, String groupName) {
        // The caller gets only the group name under key_use_group; the type argument is not put
        // into the result.
        finishWith("key_use_group", groupName);
    }

    /** Closes the shop, handing the downloaded font to the caller. */
    public void useFont(FontEntity fontEntity) {
        // FontEntity travels under key_use_font through the Parcelable branch of finishWith.
        finishWith("key_use_font", fontEntity);
    }

    public void useFrame(FrameBean.Frame frame) {
        finishWith("key_use_frame", frame);
    }

    public void useLayout(Parcelable template) {
        finishWith("key_use_layout", template);
    }

    @Override
    public void onBackPressed() {
        // Like the details page: RESULT_OK without "key_use_group", so callers reload what was
        // downloaded here.
        setResult(Activity.RESULT_OK, new Intent());
        // setResult must come before super, because super finishes the activity and a result set
        // afterwards would not reach the caller.
        super.onBackPressed();
    }

    /** The sticker groups of the resource index; a group opens its details page. */
    public static class StickerPage extends BaseFragment {
        private ShopResourcesGroupAdapter adapter;

        @Override
        protected int getViewLayoutId() {
            return R.layout.fragment_shop_resources;
        }

        @Override
        protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            // The adapter is built with the hosting activity cast to ShopActivity, so this page
            // must live inside this screen. The last argument, 1, is passed as given.
            adapter = new ShopResourcesGroupAdapter((ShopActivity) mActivity, this, 1);
            recyclerView.setAdapter(adapter);
            // loadData runs the background load below, then onDataLoaded on the page.
            loadData();
        }

        @Override
        protected boolean isRegisterAppBus() {
            return true;
        }

        @Subscribe
        public void onResourceUpdate(StickerUpdateEvent event) {
            // A fresh index replaces the groups shown; each event reloads the whole list.
            loadData();
        }

        @Override
        protected Object loadDataInBackgroundThread(Object lastData) {
            return FrameBeanManager.getResourceBean();
        }

        @Override
        protected void onDataLoaded(Object lastData, Object data) {
            // No index yet gives null, and the adapter keeps what it had.
            if (data != null) {
                adapter.setGroups(((ResourceBean) data).getStickers());
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The details page answers "key_use_group" when its "use" was tapped.
            if (requestCode == 37 && resultCode == Activity.RESULT_OK && data != null) {
                // The adapter refreshes on any OK answer, so groups downloaded on the details page
                // show as downloaded even when use was not tapped.
                adapter.refreshAll();
                String group = data.getStringExtra("key_use_group");
                if (group != null) {
                    ((ShopActivity) mActivity).useResource(1, group);
                }
            }
        }
    }

    /** The fonts the resource index offers, one archive each. */
    public static class FontPage extends BaseFragment {
        private ShopTextItemAdapter adapter;

        @Override
        protected int getViewLayoutId() {
            return R.layout.fragment_shop_resources;
        }

        @Override
        protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            // Unlike StickerPage, this adapter gets only the activity, not a ShopActivity cast.
            adapter = new ShopTextItemAdapter(mActivity);
            recyclerView.setAdapter(adapter);
            loadData();
        }

        @Override
        protected boolean isRegisterAppBus() {
            return true;
        }

        @Subscribe
        public void onResourceUpdate(StickerUpdateEvent event) {
            loadData();
        }

        @Subscribe
        public void onFontUpdate(FontUpdateEvent event) {
            // A download state change redraws the existing rows without running the background
            // load again.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Object loadDataInBackgroundThread(Object lastData) {
            // The font list comes from FontManager in the background; a StickerUpdateEvent only
            // reruns this query.
            return FontManager.getInstance().getDownloadFonts();
        }

        @Override
        protected void onDataLoaded(Object lastData, Object data) {
            // Whatever list the load returned replaces the adapter's fonts.
            adapter.setFonts((java.util.List) data);
        }
    }
}
