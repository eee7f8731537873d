/*
 * Shows background groups as tiles and reports taps to a BgSelectionListener. The constructor
 * builds a fixed list of built-in groups marked by negative codes, chosen by the flag z, and
 * copies it into displayGroups. setGroups rebuilds displayGroups as those defaults followed by one
 * BgGroup per downloaded GroupBean. Each BgHolder picks its look from the group's code in bind,
 * then marks selection and download state in refresh. It also acts as a DownloadListener keyed by
 * group name, so progress callbacks update its progress view. The listener owns selection, and
 * refresh compares its getSelectedIndex with each group's code.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DisplayUtils;
import com.lb.library.StringUtils;

import download.DownloadManager;
import download.DownloadPathConstants;

import downloader.DownloadListener;
import downloader.DownloadListenerRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.FilterItem;

import res.ColorRes;
import resource.DrawableRes;
import resource.IdRes;
import resource.LayoutRes;
import resource.StringRes;

import theme.ThemeColors;

import glide.ImageLoader;
import com.prisario.photoeditor.utils.CategoryNameResolver;

public class BgAdapter extends BaseRecyclerAdapter {
    /**
     * Built-in groups, created once in the constructor; they always come first in displayGroups.
     */
    public final List defaultGroups;
    /**
     * Rows actually shown: the defaults first, then the groups from setGroups.
     */
    public final List displayGroups;
    public BgSelectionListener listener;
    public BaseActivity activity;
    public int cornerRadius;
    /**
     * One drawable shared by every icon tile that uses it, so recoloring it in refreshAll recolors
     * all of them at once.
     */
    public GradientDrawable backgroundDrawable;
    /**
     * Selection border, set as the frame foreground on the selected tile only.
     */
    public GradientDrawable strokeDrawable;


    @Override
    public int getItemLayoutId(int i) {
        return LayoutRes.itemBgGroup;
    }

    @Override
    public void refreshAll() {
        // Recolors the shared drawable before the base refresh, so redrawn rows use the new theme
        // color.
        backgroundDrawable.setColor(ThemeColors.getBackgroundColor());
        super.refreshAll();
    }

    public int getItemCount() {
        return displayGroups.size();
    }

    public BaseHolder createHolder(View view, int i) {
        return new BgHolder(view, mActivity);
    }

    public int getDefaultGroupCount() {
        // Also the position of the first group added by setGroups; for example, 5 defaults put the
        // first downloaded group at row 5.
        return defaultGroups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((BaseHolder) holder, i);
    }

    public void bindHolder(BaseHolder holder, int i) {
        holder.bind(i, null);
    }


    public void setGroups(List groupBeans) {
        // Rebuilding from the defaults on each call means repeated calls never duplicate entries,
        // and a null list leaves only the defaults.
        displayGroups.clear();
        displayGroups.addAll(defaultGroups);
        if (groupBeans != null) {
            for (int i = 0; i < groupBeans.size(); i++) {
                ResourceBean.GroupBean groupBean = (ResourceBean.GroupBean) groupBeans.get(i);
                // Built from the group's position i in groupBeans; onClick and refresh treat
                // groups with a non-negative index as downloadable.
                displayGroups.add(new BgGroup(i, groupBean));
            }
        }
        notifyDataSetChanged();
    }

    public class BgHolder extends BaseHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout frame;
        private ImageView mGroupIcon;
        private TextView mGroupName;
        private ColorButton colorButton;
        /**
         * Group currently bound to this holder; it is replaced on every bind, and the download
         * callbacks compare against it.
         */
        private BgGroup bgGroup;
        private DownloadProgressView downloadProgressView;

        public BgHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            this.frame = (FrameLayout) view.findViewById(IdRes.frame);
            this.mGroupIcon = (ImageView) view.findViewById(IdRes.groupIcon);
            this.colorButton = (ColorButton) view.findViewById(IdRes.colorButton);
            this.colorButton.setTheme(ColorButton.getDefaultTheme(this.mActivity));
            this.mGroupName = (TextView) view.findViewById(IdRes.groupName);
            downloadProgressView = (DownloadProgressView) view.findViewById(IdRes.downloadProgress);
            view.setOnClickListener(this);
        }

        public void bind(int i, Object obj) {
            this.bgGroup = (BgGroup) displayGroups.get(i);
            // Codes -1, -3 and -4 are built-in icon tiles: the recycled icon is reset with
            // ImageLoader.clear, then a resource icon is set with CENTER_INSIDE and drawn over the
            // shared background.
            if (bgGroup.getResourcesIndex() == -1 || bgGroup.getResourcesIndex() == -3 || bgGroup.getResourcesIndex() == -4) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.VISIBLE);
                this.mGroupIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(this.mActivity, this.mGroupIcon);
                int iconId = this.bgGroup.getIconId();
                this.mGroupIcon.setImageResource(iconId);
                this.colorButton.setVisibility(View.GONE);
                refresh(i);
                refreshTheme(i);
            } else if (bgGroup.getResourcesIndex() == -2) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.GONE);
                this.colorButton.setVisibility(View.VISIBLE);
                this.colorButton.setStyle(1);
                this.colorButton.setRectangleRadius(DisplayUtils.dp2px(this.mActivity, 5));
                this.colorButton.setColor(0, false);
                refresh(i);
                refreshTheme(i);
            } else if (bgGroup.getResourcesIndex() == -5) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.GONE);
                this.colorButton.setVisibility(View.VISIBLE);
                this.colorButton.setStyle(3);
                this.colorButton.setRectangleRadius(DisplayUtils.dp2px(this.mActivity, 5));
                this.colorButton.setColor(Color.WHITE, false);
                refresh(i);
                refreshTheme(i);
            } else if (bgGroup.getResourcesIndex() == -6) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.GONE);
                this.colorButton.setVisibility(View.VISIBLE);
                this.colorButton.setStyle(3);
                this.colorButton.setRectangleRadius(DisplayUtils.dp2px(this.mActivity, 5));
                this.colorButton.setColor(0xFF000000, false);
                refresh(i);
                refreshTheme(i);
            } else if (bgGroup.getResourcesIndex() == -7 || bgGroup.getResourcesIndex() == -8 || bgGroup.getResourcesIndex() == -9) {
                this.mGroupName.setText(this.bgGroup.getNameId());
                this.mGroupIcon.setVisibility(View.VISIBLE);
                this.mGroupIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadRoundedImage(this.mActivity, this.bgGroup.getIconId(), this.mGroupIcon, 5);
                this.colorButton.setVisibility(View.GONE);
                refresh(i);
                refreshTheme(i);
            } else {
                this.mGroupName.setText(CategoryNameResolver.getText(this.bgGroup.getGroupBean().getGroup_name()));
                this.mGroupIcon.setVisibility(View.VISIBLE);
                this.mGroupIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The cache file name is the hash code of the group's background URL under
                // iconCacheDir, so the same URL always maps to the same file.
                String path = DownloadPathConstants.iconCacheDir + bgGroup.getGroupBean().getGroup_bg_url().hashCode();
                if (new File(path).exists()) {
                    ImageLoader.loadRoundedImage(this.mActivity, path, this.mGroupIcon, 5);
                    this.colorButton.setVisibility(View.GONE);
                    refresh(i);
                    refreshTheme(i);
                } else {
                    // On a cache miss, shows the remote image now and requests a download to the
                    // cache path, so later binds can use the local file.
                    ImageLoader.loadRoundedRemoteImage(this.mActivity, DownloadPathConstants.serverUrl + bgGroup.getGroupBean().getGroup_bg_url(), this.mGroupIcon, 5);
                    DownloadManager.download(DownloadPathConstants.serverUrl + bgGroup.getGroupBean().getGroup_bg_url(), path, true, null);
                    this.colorButton.setVisibility(View.GONE);
                    refresh(i);
                    refreshTheme(i);
                }
            }
        }

        public void onClick(View v) {
            // Only downloadable groups check the download state; built-in groups go straight to
            // onGroupClick.
            if (bgGroup.getResourcesIndex() >= 0) {
                String destFolder = DownloadPathConstants.bgDir + bgGroup.getGroupBean().getGroup_name();
                List urls = new ArrayList();
                for (ResourceBean.GroupBean.DataListBean dataListBean : bgGroup.getGroupBean().getDataList()) {
                    urls.add(DownloadPathConstants.serverUrl + dataListBean.getUrl());
                }

                int state = DownloadManager.getState(bgGroup.getGroupBean().getGroup_name(), destFolder, urls);
                // States 1 and 2 ignore the tap, and state 0 asks the listener to download the
                // group. Any other state, such as 3, falls through to a normal group click.
                if (state == 2 || state == 1) {
                    return;
                } else if (state == 0) {
                    listener.onGroupDownload(bgGroup.getGroupBean());
                    return;
                }
            }
            listener.onGroupClick(bgGroup);
        }

        @Override
        public void onDownloadEnd(String key, int state) {
            // Callbacks are keyed by group name; a holder with no group bean, or one bound to a
            // different group, ignores them.
            if (bgGroup.getGroupBean() == null || !StringUtils.isEqual(bgGroup.getGroupBean().getGroup_name(), key)) {
                return;
            }
            // End state 2 resets the view to 0 and shows the download error. End state 0 sets the
            // view to 3, the same value that makes refresh hide the progress view.
            if (state == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showError(mActivity);
            } else if (state == 0) {
                downloadProgressView.setState(3);
            } else {
                downloadProgressView.setState(0);
            }
        }

        @Override
        public void onDownloadProgress(String key, long curSize, long totalSize) {
            if (bgGroup.getGroupBean() == null || !StringUtils.isEqual(bgGroup.getGroupBean().getGroup_name(), key)) {
                return;
            }
            downloadProgressView.setState(2);
            // Fraction of bytes received; for example, 512 of 2048 gives 0.25.
            downloadProgressView.setProgress(((float) curSize) / ((float) totalSize));
        }

        @Override
        public void onDownloadStart(String key) {
            if (bgGroup.getGroupBean() == null || !StringUtils.isEqual(bgGroup.getGroupBean().getGroup_name(), key)) {
                return;
            }
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0);
        }

        public void refresh(int i) {
            // The custom color tile shows the listener's selected color only while this group is
            // the selected one; otherwise it shows color 0.
            if (bgGroup.getResourcesIndex() == -2) {
                if (listener.getSelectedIndex() == bgGroup.getResourcesIndex()) {
                    colorButton.setColor(listener.getSelectedColor(), true);
                } else {
                    colorButton.setColor(0, false);
                }
            } else if (bgGroup.getResourcesIndex() == -1 || bgGroup.getResourcesIndex() == -3 || bgGroup.getResourcesIndex() == -4) {
                frame.setBackground(backgroundDrawable);
                mGroupIcon.setColorFilter(ThemeColors.getIconColor());
            } else {
                frame.setBackground(null);
                mGroupIcon.setColorFilter(null);
            }

            if (bgGroup.getResourcesIndex() >= 0) {
                // Builds the folder and full URL list from the group's data list, the same inputs
                // onClick passes to getState, so both see the same state.
                String destFolder = DownloadPathConstants.bgDir + bgGroup.getGroupBean().getGroup_name();
                List urls = new ArrayList();
                for (ResourceBean.GroupBean.DataListBean dataListBean : bgGroup.getGroupBean().getDataList()) {
                    urls.add(DownloadPathConstants.serverUrl + dataListBean.getUrl());
                }
                int state = DownloadManager.getState(bgGroup.getGroupBean().getGroup_name(), destFolder, urls);
                downloadProgressView.setState(state);
                // Writes the current state before registering this holder under the group name, so
                // a rebound tile shows it at once and later callbacks reach it.
                DownloadListenerRegistry.addListener(bgGroup.getGroupBean().getGroup_name(), this);
                // Only state 3 hides the progress view; every other state keeps it visible.
                if (state != 3) {
                    downloadProgressView.setVisibility(View.VISIBLE);
                } else {
                    downloadProgressView.setVisibility(View.GONE);
                }
            } else {
                downloadProgressView.setVisibility(View.GONE);
            }
            // The selection border goes on whichever tile's code equals the listener's selected
            // index, whether built-in or downloaded.
            frame.setForeground(listener.getSelectedIndex() == bgGroup.getResourcesIndex() ? strokeDrawable : null);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // On a theme change, reapplies the color button theme and the icon background and
            // tint, following the same rule as refresh for codes -1, -3 and -4.
            colorButton.setTheme(ColorButton.getDefaultTheme(mActivity));
            if (bgGroup.getResourcesIndex() == -1 || bgGroup.getResourcesIndex() == -3 || bgGroup.getResourcesIndex() == -4) {
                frame.setBackground(backgroundDrawable);
                mGroupIcon.setColorFilter(ThemeColors.getIconColor());
            } else {
                frame.setBackground(null);
                mGroupIcon.setColorFilter(null);
            }
        }
    }

    /**
     * The flag z chooses between two default sets. True gives the optional group (-1, only when
     * the resource config is enabled) and the default group (-4). False gives the color groups and
     * the filter items.
     */
    public BgAdapter(BaseActivity activity, BgSelectionListener listener, boolean z) {
        super(activity);
        this.displayGroups = new ArrayList();
        this.defaultGroups = new ArrayList();
        this.activity = activity;
        this.listener = listener;
        cornerRadius = DisplayUtils.dp2px(activity, 5);
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(ThemeColors.getBackgroundColor());
        backgroundDrawable.setCornerRadius(cornerRadius);
        strokeDrawable = new GradientDrawable();
        strokeDrawable.setStroke(DisplayUtils.dp2px(this.activity, 2), ContextCompat.getColor(this.activity, ColorRes.selectedStroke));
        strokeDrawable.setCornerRadius(cornerRadius);
        if (z) {
            if (ConfigManager.getInstance().getResourceConfig().isEnabled()) {
                defaultGroups.add(new BgGroup(-1, DrawableRes.optionalGroupIcon, StringRes.optionalGroupName));
            }
            defaultGroups.add(new BgGroup(-4, DrawableRes.defaultGroupIcon, StringRes.defaultGroupName));
        } else {
            // A MultiFitActivity gets no custom color tile, so its defaults start with white.
            if (!(this.activity instanceof MultiFitActivity)) {
                defaultGroups.add(new BgGroup(-2, 0, StringRes.customColorName));
            }
            defaultGroups.add(new BgGroup(-5, 0, StringRes.whiteColorName));
            defaultGroups.add(new BgGroup(-6, 0, StringRes.blackColorName));
            List<FilterItem> filterItems = ConfigManager.getInstance().getResourceConfig().getFilterItems();
            // Filter types 0, 1 and 2 map to codes -7, -8 and -9, and other types add no tile. For
            // example, a screen that is not a MultiFitActivity with two filter items gets 5
            // defaults.
            for (FilterItem filterItem : filterItems) {
                if (filterItem.getType() == 0) {
                    defaultGroups.add(new BgGroup(-7, filterItem.getIconId(), filterItem.getNameId()));
                } else if (filterItem.getType() == 1) {
                    defaultGroups.add(new BgGroup(-8, filterItem.getIconId(), filterItem.getNameId()));
                } else if (filterItem.getType() == 2) {
                    defaultGroups.add(new BgGroup(-9, filterItem.getIconId(), filterItem.getNameId()));
                }
            }
        }
        // Until setGroups runs, only the defaults are shown.
        displayGroups.addAll(defaultGroups);
    }

    /**
     * Implemented by the owning screen: it receives taps and download requests and supplies the
     * selection that refresh draws.
     */
    public interface BgSelectionListener {
        void onGroupClick(BgGroup bgGroup);

        void onGroupDownload(ResourceBean.GroupBean groupBean);

        /**
         * Compared with each group's code to decide which tile is selected.
         */
        int getSelectedIndex();

        int getSelectedColor();
    }
}
