/*
 * Lists downloadable cutout backgrounds grouped by category. A ViewPager2 has one page per key of
 * the map from FrameBeanManager, and each page is a two-column grid of ServerImage cells; tab
 * titles come from the same keys in the same order. The map is reloaded by onCutoutBgUpdate, once
 * from bindView and again on each CutoutBgUpdateEvent from the app bus. Tapping a cell starts
 * downloading its archive, with progress shown in the cell and optionally in a dialog, and unzips
 * it when the download ends. Once unzipped, a tap returns the image to an open
 * CutoutEditorActivity or launches a new one.
 */
package com.prisario.backgrounderaser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.backgrounderaser.dialog.DialogCutoutBgDownload;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.AppHolder;
import com.lb.library.DebugConfig;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.DrawableUtil;
import com.lb.library.ToastUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerBinder;

import org.greenrobot.eventbus.Subscribe;
import core.ResourceCompat;
import frame.FrameBeanManager;
import decoration.SpaceItemDecoration;
import download.DownloadManager;
import downloader.DownloadListener;
import event.CutoutBgUpdateEvent;
import glide.FrameTypeLabels;
import glide.ImageLoader;
import res.ColorRes;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import resource.LayoutRes;
import theme.ThemeColors;
import skin.SkinTheme;
import util.FileHelper;
import util.FileUtils;
import util.ShapeUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 人像抠图背景选择
 */
public class CutoutBgListActivity extends BaseActivity {
    /**
     * Maps each category key to its images. The insertion order of the LinkedHashMap decides both
     * tab order and page order, because tab titles and page holders each find their entry by
     * walking keySet to a position. Stays null until FrameBeanManager returns a map.
     */
    private LinkedHashMap<String, List<ServerImage>> serverImages;
    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private CategoryPagerAdapter bgGroupAdapter;
    /**
     * Set only when a download starts while ConfigManager.showDownloadDialog is on. All holders
     * share this field, so it points to the last dialog created, and download events are forwarded
     * to it only while it is added.
     */
    private DialogCutoutBgDownload dialogDownload;

    public static void openActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CutoutBgListActivity.class));
    }

    /**
     * The caller gets RESULT_OK with an empty intent on back, or an intent carrying
     * key_cutout_background when a downloaded image is picked while a CutoutEditorActivity exists.
     */
    public static void openActivity(Activity activity, int req) {
        activity.startActivityForResult(new Intent(activity, CutoutBgListActivity.class), req);
    }

    public static void openActivity(Fragment fragment, int req) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CutoutBgListActivity.class), req);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.ACTIVITY_CUTOUT_BG_LIST;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(ViewIds.TOOLBAR);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tabLayout = findViewById(ViewIds.TAB_LAYOUT);
        // 8 dp converted to pixels, used for all three tab spacing arguments.
        int padding = DisplayUtils.dp2px(this, 8);
        tabLayout.setTabSpace(padding, padding, padding);
        viewPager = findViewById(ViewIds.VIEW_PAGER);
        bgGroupAdapter = new CategoryPagerAdapter(this);
        viewPager.setAdapter(bgGroupAdapter);
        new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabConfigurator() {
            @Override
            public int getLayoutId() {
                return LayoutRes.TAB_ITEM;
            }

            @Override
            public void configureTab(View root, int position) {
                TextView textView = root.findViewById(ViewIds.TAB_TITLE);
                // Walks the keys up to the tab's position; for example, position 2 takes the third
                // key, whose label comes from FrameTypeLabels.
                int index = 0;
                for (String s : serverImages.keySet()) {
                    if (index == position) {
                        textView.setText(FrameTypeLabels.getLabel(CutoutBgListActivity.this, s));
                        break;
                    }
                    index++;
                }
                // The background is a selector of two rounded rectangles with 4 dp corners, one in
                // the theme's normal color and one in its pressed color. The text color likewise
                // switches between the theme text color and TAB_TEXT.
                textView.setBackground(DrawableUtil.createSelector(
                        ShapeUtils.createRoundRect(ThemeColors.getNormalColor(), DisplayUtils.dp2px(CutoutBgListActivity.this, 4)),
                        ShapeUtils.createRoundRect(ThemeColors.getPressedColor(), DisplayUtils.dp2px(CutoutBgListActivity.this, 4)), null));
                textView.setTextColor(DrawableUtil.createColorStateList(ThemeColors.getTextColor(),
                        ResourceCompat.getColor(CutoutBgListActivity.this, ColorRes.TAB_TEXT)));
            }
        }).attach();
        // Loads the map and refreshes the pager right away, without waiting for an event; null is
        // a valid argument because the handler ignores it. This runs before
        // FrameBeanManager.init(). If the map is still null at that point, pages appear only when
        // a later CutoutBgUpdateEvent arrives.
        onCutoutBgUpdate(null);
        FrameBeanManager.init();
    }

    @Override
    public boolean isRegisterAppBus() {
        // Returning true registers this activity on the app event bus, so the @Subscribe handler
        // below receives CutoutBgUpdateEvent.
        return true;
    }

    @Subscribe
    public void onCutoutBgUpdate(CutoutBgUpdateEvent event) {
        this.serverImages = FrameBeanManager.getServerImages();
        // A null map is still stored in the field, but the adapter is not notified.
        if (serverImages == null)
            return;
        // Exceptions from notifyDataSetChanged are swallowed and are only logged in debug builds.
        try {
            bgGroupAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                DebugConfig.log("myLog", e.getMessage());
            }
        }
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        // Tab colors are read from ThemeColors in configureTab, so the tab layout is refreshed for
        // the new theme.
        tabLayout.refresh();
    }

    @Override
    public void onBackPressed() {
        // The intent is empty, so the caller gets no key_cutout_background extra on this path; a
        // picked image is sent back only from the cell click.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * One page per category. Each page is a RecyclerView item whose holder gets only its position
     * and looks up its own image list.
     */
    public class CategoryPagerAdapter extends BaseRecyclerAdapter {

        public CategoryPagerAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return LayoutIds.ITEM_CATEGORY_PAGE;
        }

        @Override
        public int getItemCount() {
            // Counts the map's keys, so the page count matches the number of tabs.
            return serverImages == null ? 0 : serverImages.keySet().size();
        }

        @Override
        public BaseHolder createHolder(View view, int viewType) {
            return new CategoryPageHolder(view, mActivity);
        }

        public void bindItem(BaseHolder holder, int position) {
            // The bind object is null because CategoryPageHolder resolves its category from the
            // position.
            holder.bind(position, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseHolder) holder, position);
        }
    }

    public class CategoryPageHolder extends BaseHolder {
        public CutoutBgAdapter cutoutAdapter;
        public RecyclerView recyclerView;

        public CategoryPageHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            recyclerView = view.findViewById(ViewIds.RECYCLER);
            int padding = DisplayUtils.dp2px(activity, 8);
            // The decoration and layout manager are added once, in the constructor, so rebinding a
            // recycled page does not stack extra decorations.
            recyclerView.addItemDecoration(new SpaceItemDecoration(padding));
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            cutoutAdapter = new CutoutBgAdapter(activity);
            recyclerView.setAdapter(cutoutAdapter);
        }

        @Override
        public void bind(int position, Object object) {
            if (serverImages != null) {
                int index = 0;
                // Finds the key at the given position. A position past the last key matches
                // nothing and leaves the grid's previous items in place.
                for (String s : serverImages.keySet()) {
                    List<ServerImage> images = serverImages.get(s);
                    if (index == position) {
                        cutoutAdapter.setItems(images);
                        break;
                    }
                    index += 1;
                }
            } else {
                cutoutAdapter.setItems(null);
            }
        }

        @Override
        public void refresh(int position) {
            cutoutAdapter.refreshAll();
        }
    }

    public class CutoutBgAdapter extends BaseRecyclerAdapter {
        /**
         * Raw list of ServerImage; each element is handed to CutoutBgHolder.bind, which casts it.
         */
        public List dataList;

        public CutoutBgAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return LayoutIds.ITEM_CUTOUT_BG;
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public BaseHolder createHolder(View view, int viewType) {
            return new CutoutBgHolder(view, mActivity);
        }

        public void bindItem(BaseHolder holder, int position) {
            holder.bind(position, dataList.get(position));
        }

        public void setItems(List list) {
            // Stores the list reference itself, not a copy, and redraws the whole grid; a null
            // list shows an empty grid.
            this.dataList = list;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseHolder) holder, position);
        }
    }

    /**
     * One grid cell: a thumbnail plus a download progress view. serverImage is replaced on each
     * bind, and both listeners read it when an event arrives, so after recycling they act for the
     * newly bound image.
     */
    public class CutoutBgHolder extends BaseHolder {
        public ServerImage serverImage;
        public ImageView thumbView;
        public DownloadProgressView downloadView;
        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
                // Any state other than 0, 1 or 2 takes the pick path, but only if the archive is
                // already unzipped; otherwise the click does nothing. A click in state 1 or 2
                // matches neither branch and also does nothing.
                if (state != 0 && state != 1 && state != 2) {
                    if (!FileUtils.checkUnzipped(serverImage.getSavePath(), serverImage.getUnzipPath()))
                        return;
                    // If a CutoutEditorActivity is anywhere in the activity list, the image goes
                    // back as the key_cutout_background result and this list closes. A new editor
                    // is started only when none is found.
                    for (Activity activity : (List<Activity>) AppHolder.getInstance().getActivities()) {
                        if (activity instanceof CutoutEditorActivity) {
                            Intent intent = new Intent();
                            intent.putExtra("key_cutout_background", serverImage);
                            CutoutBgListActivity.this.setResult(RESULT_OK, intent);
                            CutoutBgListActivity.this.finish();
                            return;
                        }
                    }
                    CutoutEditorActivity.openActivity(CutoutBgListActivity.this, serverImage);
                } else if (state == 0) {
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtils.show(mActivity, StringIds.NETWORK_ERROR, 500);
                        return;
                    }
                    // The cell shows state 1 at once, before DownloadManager reports a start.
                    downloadView.setState(1);
                    // The dialog is shown first, so its view is there when the download's events come.
                    if (ConfigManager.showDownloadDialog) {
                        dialogDownload = DialogCutoutBgDownload.create(serverImage);
                        dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
                    }
                    // The holder's own listener is passed in. It ignores events whose fileTag
                    // differs from the bound image's download path.
                    DownloadManager.startDownload(serverImage.getDownloadPath(), serverImage.getSavePath(), true, downloadListener);
                }
            }
        };

        public final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String fileTag) {
                if (serverImage != null && serverImage.getDownloadPath() != null)
                    if (serverImage.getDownloadPath().equals(fileTag)) {
                        downloadView.setState(2);
                        downloadView.setProgress(0);
                        if (dialogDownload != null && dialogDownload.isAdded())
                            dialogDownload.onDownloadStart(fileTag);
                    }
            }

            @Override
            public void onDownloadProgress(String fileTag, long progress, long max) {
                if (serverImage != null && serverImage.getDownloadPath() != null) {
                    if (serverImage.getDownloadPath().equals(fileTag)) {
                        downloadView.setState(2);
                        // Progress as a fraction; for example, 512 of 2048 gives 0.25.
                        downloadView.setProgress((progress * 1.0f / max));
                        if (dialogDownload != null && dialogDownload.isAdded())
                            dialogDownload.onDownloadProgress(fileTag, progress, max);
                    }
                }
            }

            @Override
            public void onDownloadEnd(String fileTag, int mark) {
                if (serverImage != null && serverImage.getDownloadPath() != null)
                    if (serverImage.getDownloadPath().equals(fileTag)) {
                        // Mark 2 resets the cell to 0 and detaches the activity from
                        // DownloadManager. Mark 0 sets state 3 and unzips the saved archive into
                        // the unzip path. Any other mark resets the cell to 0.
                        if (mark == 2) {
                            downloadView.setState(0);
                            DownloadManager.detachActivity(mActivity);
                        } else if (mark == 0) {
                            downloadView.setState(3);
                            FileUtils.unzip(serverImage.getSavePath(), serverImage.getUnzipPath());
                        } else {
                            downloadView.setState(0);
                        }
                        // The dialog receives events while it is added, also before its window is drawn.
                        if (dialogDownload != null && dialogDownload.isAdded())
                            dialogDownload.onDownloadEnd(fileTag, mark);
                    }
            }
        };

        public CutoutBgHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            thumbView = view.findViewById(ViewIds.THUMB);
            downloadView = view.findViewById(ViewIds.DOWNLOAD_PROGRESS);
            view.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position, Object object) {
            // The bind object is cast to ServerImage and stored before anything in the holder
            // reads it.
            serverImage = (ServerImage) object;
            int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
            // In state 3 with an existing unzip folder, the local file unzipPath/thumb is loaded.
            // In state 3 without that folder, the remote thumb is shown and the archive is
            // unzipped now, so a later bind can use the local file.
            if (state == 3) {
                if (FileHelper.exists(serverImage.getUnzipPath())) {
                    ImageLoader.loadLocal(mActivity, serverImage.getUnzipPath().concat("/thumb"), thumbView, 8);
                } else {
                    ImageLoader.loadUrl(mActivity, serverImage.getThumb(), thumbView, 8);
                    FileUtils.unzip(serverImage.getSavePath(), serverImage.getUnzipPath());
                }
            } else {
                ImageLoader.loadUrl(mActivity, serverImage.getThumb(), thumbView, 8);
            }

            // Brings the progress view and the download listener in line with the newly bound
            // image.
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
            downloadView.setState(state);
            // Re-registered on every refresh so a recycled holder's listener follows the file it
            // is now bound to.
            download.DownloadManager.addListener(serverImage.getDownloadPath(), downloadListener);
            // The progress view is hidden only in state 3, the state bind treats as finished.
            downloadView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        }
    }
}
