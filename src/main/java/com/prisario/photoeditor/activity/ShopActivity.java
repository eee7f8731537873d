package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.utils.GlideImageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import download.DownloadManager;
import download.DownloadPathConstants;
import downloader.DownloadListener;
import event.FontUpdateEvent;
import event.StickerUpdateEvent;
import font.FontManager;
import frame.FrameBeanManager;
import photo.editor.background.eraser.R;

/**
 * Shop: the downloadable resource groups of one kind (stickers, decorations, fonts, backgrounds,
 * frames) from the content server's resource index, one row a group. A row downloads its group
 * into the folder the editors read it from; a downloaded row is "used": the screen closes with
 * RESULT_OK and "key_use_group" (the group name), plus "key_use_font" for a font group. Back also
 * answers RESULT_OK, with no extra, so the caller reloads its lists.
 */
public class ShopActivity extends BaseActivity {
    public static final int TAB_STICKER = 1;
    public static final int TAB_DECORATE = 2;
    public static final int TAB_FONT = 3;
    public static final int TAB_BACKGROUND = 4;
    public static final int TAB_FRAME = 5;

    private static final String KEY_OPEN_SOURCE = "key_open_source";
    private static final String KEY_TAB = "key_tab";
    private static final String KEY_SHOW_ALL_TABS = "key_show_all_tabs";

    /** The tabs offered when the caller asks for all of them, in this order. */
    private static final int[] ALL_TABS = {TAB_STICKER, TAB_DECORATE, TAB_FONT, TAB_BACKGROUND};

    /** Which screen opened the shop (0 editor, 1 collage, 2 freestyle, 4 multi-fit, ...). */
    private int openSource;
    private int currentTab;
    private Toolbar toolbar;
    private GroupAdapter adapter;
    private ResourceBean resourceBean;

    /**
     * Opens the shop on tab (TAB_*); with showAllTabs the other kinds can be picked too. The
     * result comes back to activity's onActivityResult with requestCode.
     */
    public static void openActivity(AppCompatActivity activity, int openSource, int tab, boolean showAllTabs, int requestCode) {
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
        openSource = getIntent().getIntExtra(KEY_OPEN_SOURCE, 0);
        currentTab = getIntent().getIntExtra(KEY_TAB, TAB_STICKER);
        boolean showAllTabs = getIntent().getBooleanExtra(KEY_SHOW_ALL_TABS, false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        if (showAllTabs) {
            for (int tab : ALL_TABS) {
                TabLayout.Tab item = tabLayout.newTab().setText(getTabTitle(tab)).setTag(tab);
                tabLayout.addTab(item, tab == currentTab);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectTab((Integer) tab.getTag());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new GroupAdapter();
        recyclerView.setAdapter(adapter);

        selectTab(currentTab);
        loadResources(true);
        // Fetches the latest index; a StickerUpdateEvent follows when it changed.
        FrameBeanManager.requestOnlineResource();
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Subscribe
    public void onResourceUpdate(StickerUpdateEvent event) {
        loadResources(true);
    }

    private void loadResources(boolean useCache) {
        FrameBeanManager.load(useCache, new FrameBeanManager.OnResourceLoaded() {
            @Override
            public void onResourceLoaded(ResourceBean bean) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                resourceBean = bean;
                adapter.setGroups(getGroups(currentTab));
            }
        });
    }

    private void selectTab(int tab) {
        currentTab = tab;
        int title = getTabTitle(tab);
        if (title != 0) {
            toolbar.setTitle(title);
        }
        adapter.setGroups(getGroups(tab));
    }

    /** The title of a tab, 0 for a kind without one (frames). */
    private static int getTabTitle(int tab) {
        switch (tab) {
            case TAB_STICKER:
            case TAB_DECORATE:
                return R.string.lt_sticker;
            case TAB_FONT:
                return R.string.lt_text;
            case TAB_BACKGROUND:
                return R.string.lt_background;
            default:
                return 0;
        }
    }

    private List<ResourceBean.GroupBean> getGroups(int tab) {
        if (resourceBean == null) {
            return Collections.emptyList();
        }
        switch (tab) {
            case TAB_DECORATE:
                return resourceBean.getDecorates();
            case TAB_FONT:
                return resourceBean.getFonts();
            case TAB_BACKGROUND:
                return resourceBean.getBackgrounds();
            case TAB_FRAME:
                return resourceBean.getFrames();
            default:
                return resourceBean.getStickers();
        }
    }

    /**
     * The folder a group is saved in, the one its readers look in: stickers and decorations under
     * Sticker/, backgrounds under the resource folder, fonts under Font/.
     */
    static String getSaveFolder(int tab, String groupName) {
        switch (tab) {
            case TAB_FONT:
                return DownloadPathConstants.FONT_PATH + groupName;
            case TAB_BACKGROUND:
                return DownloadConfig.primaryDownloadDir + groupName;
            case TAB_FRAME:
                return DownloadConfig.DOWNLOAD_DIR + "Frame/" + groupName;
            default:
                return DownloadConfig.secondaryDownloadDir + groupName;
        }
    }

    public int getOpenSource() {
        return openSource;
    }

    /** Closes the shop, handing the downloaded group to the caller. */
    public void useResource(int type, String groupName) {
        Intent data = new Intent();
        data.putExtra("key_use_group", groupName);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** Closes the shop, handing the downloaded font to the caller. */
    public void useFont(FontEntity fontEntity) {
        Intent data = new Intent();
        data.putExtra("key_use_font", fontEntity);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void useGroup(ResourceBean.GroupBean group) {
        if (currentTab == TAB_FONT) {
            FontEntity fontEntity = FontManager.getInstance().addFont(getSaveFolder(TAB_FONT, group.getGroup_name()));
            EventBus.getDefault().post(new FontUpdateEvent());
            if (fontEntity != null) {
                useFont(fontEntity);
                return;
            }
        }
        useResource(currentTab, group.getGroup_name());
    }

    @Override
    public void onBackPressed() {
        // Like the details page: RESULT_OK without "key_use_group", so callers reload what was
        // downloaded here.
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            for (GroupHolder holder : adapter.holders) {
                DownloadManager.removeListener(holder);
            }
        }
        super.onDestroy();
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {
        private List<ResourceBean.GroupBean> groups = new ArrayList<>();
        private final List<GroupHolder> holders = new ArrayList<>();

        void setGroups(List<ResourceBean.GroupBean> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            GroupHolder holder = new GroupHolder(LayoutInflater.from(ShopActivity.this)
                    .inflate(R.layout.item_shop_group, parent, false));
            holders.add(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
            holder.bind(groups.get(position));
        }

        @Override
        public int getItemCount() {
            return groups == null ? 0 : groups.size();
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private static final int STATE_IDLE = 0;
        private static final int STATE_DOWNLOADING = 1;
        private static final int STATE_DOWNLOADED = 2;

        private final ImageView preview;
        private final TextView name;
        private final TextView size;
        private final TextView download;
        private ResourceBean.GroupBean group;
        private String folder;
        private final List<String> urls = new ArrayList<>();
        private int state;

        GroupHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.group_image_preview);
            name = itemView.findViewById(R.id.group_name);
            size = itemView.findViewById(R.id.group_size);
            download = itemView.findViewById(R.id.group_download);
            itemView.setOnClickListener(this);
            download.setOnClickListener(this);
        }

        void bind(ResourceBean.GroupBean group) {
            if (this.group != null) {
                DownloadManager.removeListener(this.group.getGroup_name(), this);
            }
            this.group = group;
            folder = getSaveFolder(currentTab, group.getGroup_name());
            urls.clear();
            for (ResourceBean.GroupBean.DataListBean item : group.getDataList()) {
                urls.add(DownloadPathConstants.BASE_URL + item.getUrl());
            }
            name.setText(group.getGroup_name());
            size.setText(String.valueOf(urls.size()));
            if (group.getPreview_bg_url() != null) {
                GlideImageUtils.loadImageDefault(ShopActivity.this, DownloadPathConstants.BASE_URL + group.getPreview_bg_url(), preview);
            } else {
                preview.setImageDrawable(null);
            }
            if (DownloadManager.isDownloading(group.getGroup_name())) {
                DownloadManager.addListener(group.getGroup_name(), this);
                setState(STATE_DOWNLOADING, 0);
            } else if (DownloadManager.getState(group.getGroup_name(), folder, urls) == DownloadManager.STATE_DOWNLOADED) {
                setState(STATE_DOWNLOADED, 0);
            } else {
                // Nothing or only part of the group is here: a tap downloads the rest.
                setState(STATE_IDLE, 0);
            }
        }

        private void setState(int state, int progress) {
            this.state = state;
            switch (state) {
                case STATE_DOWNLOADING:
                    download.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    download.setText(progress + "%");
                    break;
                case STATE_DOWNLOADED:
                    download.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    download.setText(R.string.download_success);
                    break;
                default:
                    download.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.stat_sys_download, 0, 0, 0);
                    download.setText(null);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (group == null) {
                return;
            }
            if (state == STATE_DOWNLOADED) {
                useGroup(group);
            } else if (state == STATE_IDLE) {
                if (!NetworkUtils.isConnected(ShopActivity.this)) {
                    ToastUtils.show(ShopActivity.this, R.string.network_unavailable);
                    return;
                }
                setState(STATE_DOWNLOADING, 0);
                DownloadManager.download(group.getGroup_name(), new ArrayList<>(urls), folder, this);
            }
        }

        private boolean isMine(String tag) {
            return group != null && group.getGroup_name().equals(tag);
        }

        @Override
        public void onDownloadStart(String path) {
            if (isMine(path)) {
                setState(STATE_DOWNLOADING, 0);
            }
        }

        @Override
        public void onDownloadProgress(String path, long progress, long total) {
            if (isMine(path) && total > 0) {
                setState(STATE_DOWNLOADING, (int) (progress * 100 / total));
            }
        }

        @Override
        public void onDownloadEnd(String path, int result) {
            if (!isMine(path)) {
                return;
            }
            if (result == RESULT_SUCCESS) {
                setState(STATE_DOWNLOADED, 0);
            } else {
                setState(STATE_IDLE, 0);
                if (result == RESULT_FAILED) {
                    ToastUtils.show(ShopActivity.this, R.string.action_network_error);
                }
            }
        }
    }
}
