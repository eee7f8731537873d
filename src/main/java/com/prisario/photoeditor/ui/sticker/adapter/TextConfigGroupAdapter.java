/*
 * Shows groups of text-bubble configs as an outer list, and each group row holds a nested
 * five-column grid of cells. Each GroupHolder owns one ConfigAdapter and gives it its group's
 * configs on bind. Each TextConfigHolder colours its rounded background by position, loads a
 * preview from the network or from local storage, and shows its download state. A tap on an online
 * bubble that is not downloaded starts a download. A tap while it is waiting or downloading does
 * nothing, and any other tap goes to the listener's onTextConfigSelected. Each cell refresh asks
 * the listener for the selected bubble so it can draw the checked foreground.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;
import com.welmerix.sticker.entity.TextBubbleConfig;
import com.welmerix.sticker.entity.TextConfig;
import com.welmerix.sticker.entity.TextConfigGroup;

import java.util.List;

import common.CacheDirUtil;
import common.ImageLoader;

import decoration.SpaceItemDecoration;

import download.DownloadManager;
import download.DownloadPathConstants;
import download.DownloadQueue;

import downloader.DownloadDispatcher;
import downloader.DownloadListener;

import res.ColorRes;
import resource.DrawableRes;
import resource.IdRes;
import resource.LayoutRes;
import resource.StringRes;

public class TextConfigGroupAdapter extends BaseRecyclerAdapter {
    /**
     * Loaded once in the constructor and set as the foreground of whichever cell shows the
     * selected bubble.
     */
    public final Drawable checkedDrawable;
    /**
     * Holds TextConfigGroup items, and while it is null the adapter shows no rows.
     */
    public List textConfigGroups;
    public final OnTextConfigListener listener;

    public TextConfigGroupAdapter(AppCompatActivity activity, OnTextConfigListener listener) {
        super(activity);
        this.listener = listener;
        checkedDrawable = ContextCompat.getDrawable(activity, DrawableRes.layer_text_on);
    }

    @Override
    public int getItemLayoutId(int type) {
        return LayoutRes.adapter_text_config_group;
    }

    @Override
    public int getItemCount() {
        return textConfigGroups == null ? 0 : textConfigGroups.size();
    }

    @Override
    public BaseHolder onCreateHolder(View view, int viewType) {
        return new GroupHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // GroupHolder.bind casts the item, so every entry must be a TextConfigGroup.
        holder.bind(position, textConfigGroups.get(position));
    }

    /**
     * Keeps the given list reference and rebinds every group row.
     */
    public void setTextConfigGroups(List textConfigGroups) {
        this.textConfigGroups = textConfigGroups;
        notifyDataSetChanged();
    }

    /**
     * getSelectedBubble is read on every cell refresh. onTextConfigSelected fires on a tap of a
     * usable config, or when a download that DownloadQueue still lists as pending finishes.
     */
    public interface OnTextConfigListener {
        TextBubbleConfig getSelectedBubble();

        void onTextConfigSelected(TextConfig textConfig);
    }

    public class GroupHolder extends BaseHolder {
        public TextConfigGroup textConfigGroup;
        /**
         * One nested adapter per row, kept for the holder's life; each bind only swaps its list.
         */
        public final ConfigAdapter configAdapter;

        public GroupHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            RecyclerView recyclerView = itemView.findViewById(IdRes.text_config_list);
            // Cells get 4dp spacing converted to pixels, laid out five per grid row.
            int space = DisplayUtils.dp2px(mActivity, 4.0F);
            recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, true));
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));
            configAdapter = new ConfigAdapter(activity);
            recyclerView.setAdapter(configAdapter);
        }

        @Override
        public void bind(int position, Object item) {
            this.textConfigGroup = (TextConfigGroup) item;
            configAdapter.setTextConfigs(textConfigGroup.getTextConfigs());
        }

        @Override
        public void refresh(int position) {
            // Passes a group-level refresh down to the nested grid of cells.
            configAdapter.refreshHolders();
        }
    }

    public class ConfigAdapter extends BaseRecyclerAdapter {
        public List textConfigs;

        public ConfigAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public int getItemLayoutId(int type) {
            return LayoutRes.adapter_text_config_item;
        }

        @Override
        public int getItemCount() {
            return textConfigs == null ? 0 : textConfigs.size();
        }

        @Override
        public BaseHolder onCreateHolder(View view, int viewType) {
            return new TextConfigHolder(view, activity);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.bind(position, textConfigs.get(position));
        }

        public void setTextConfigs(List textConfigs) {
            this.textConfigs = textConfigs;
            notifyDataSetChanged();
        }
    }

    public class TextConfigHolder extends BaseHolder {
        /**
         * Set in bind, and the click and download callbacks read it, so they always act on the
         * config this recycled holder shows now.
         */
        public TextConfig textConfig;
        public final GradientDrawable background;
        public ImageView previewView;
        public DownloadProgressView downloadView;
        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textConfig.getTextBubbleConfig().isOnline()) {
                    // 0: not downloaded, 1: waiting, 2: downloading, 3: downloaded
                    int state = DownloadManager.getDownloadState(textConfig.getTextBubbleConfig().getDownloadPath());
                    // Waiting or downloading: the tap is dropped so the same download is not
                    // started twice.
                    if (state == 2 || state == 1) {
                        return;
                    } else if (state == 0) {
                        // Not downloaded and offline: a toast is shown and nothing is queued.
                        if (!NetworkUtils.isConnected(mActivity)) {
                            ToastUtils.show(mActivity, StringRes.network_unavailable, 500);
                            return;
                        }
                        // Marks the cell as waiting at once, before the download reports its
                        // start. It returns without selecting, because selection can come later
                        // from onDownloadEnd.
                        downloadView.setState(1);
                        DownloadManager.startDownload(textConfig.getTextBubbleConfig().getDownloadPath(), downloadListener);
                        return;
                    }
                }
                // Reached for local bubbles, for downloaded ones (state 3), and for any state
                // value not handled above.
                listener.onTextConfigSelected(textConfig);
            }
        };
        /**
         * Each callback acts only when the path equals the download path of the config shown now,
         * so events for a config this holder showed earlier leave the cell alone.
         */
        public final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String path) {
                if (textConfig.getTextBubbleConfig() != null && textConfig.getTextBubbleConfig().getDownloadPath() != null
                        && textConfig.getTextBubbleConfig().getDownloadPath().equals(path)) {
                    downloadView.setState(2);
                    downloadView.setProgress(0.0F);
                }
            }

            @Override
            public void onDownloadProgress(String path, long current, long total) {
                if (textConfig.getTextBubbleConfig() != null && textConfig.getTextBubbleConfig().getDownloadPath() != null
                        && textConfig.getTextBubbleConfig().getDownloadPath().equals(path)) {
                    downloadView.setState(2);
                    // Progress is the fraction current/total. For example, 512 of 2048 bytes gives
                    // 0.25.
                    downloadView.setProgress((float) current / total);
                }
            }

            @Override
            public void onDownloadEnd(String path, int state) {
                if (textConfig.getTextBubbleConfig() != null && textConfig.getTextBubbleConfig().getDownloadPath() != null
                        && textConfig.getTextBubbleConfig().getDownloadPath().equals(path)) {
                    // These end codes differ from the getDownloadState codes. Here 2 means
                    // failure: the cell goes back to not downloaded and a failure message is
                    // shown.
                    if (state == 2) {
                        downloadView.setState(0);
                        DownloadManager.showDownloadFailed(TextConfigGroupAdapter.this.activity);
                    } else if (state == 0) {
                        // 0 means success. The cell shows downloaded, and it applies the config
                        // only if DownloadQueue still reports the path as pending.
                        downloadView.setState(3);
                        if (DownloadQueue.getInstance().isPending(path)) {
                            listener.onTextConfigSelected(textConfig);
                        }
                    } else {
                        // Any other end code resets the cell to not downloaded, without a message.
                        downloadView.setState(0);
                    }
                }
            }
        };

        public TextConfigHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            previewView = itemView.findViewById(IdRes.text_config_preview);
            downloadView = itemView.findViewById(IdRes.text_config_download);
            itemView.setOnClickListener(clickListener);
            // Each holder has its own drawable with 4dp corners, recoloured on every bind, so
            // cells never share a colour.
            background = new GradientDrawable();
            background.setCornerRadius(DisplayUtils.dp2px(activity, 4.0F));
        }

        @Override
        public void bind(int position, Object item) {
            this.textConfig = (TextConfig) item;
            int color;
            // Cycles four colours by position. For example, position 6 gives 6 % 4 = 2, which is
            // light green. The default case only matters for a negative position.
            switch (position % 4) {
                case 0:
                    color = ContextCompat.getColor(mActivity, ColorRes.holo_purple);
                    break;
                case 1:
                    color = ContextCompat.getColor(mActivity, ColorRes.holo_orange_light);
                    break;
                case 2:
                    color = ContextCompat.getColor(mActivity, ColorRes.holo_green_light);
                    break;
                case 3:
                    color = ContextCompat.getColor(mActivity, ColorRes.holo_blue_light);
                    break;
                default:
                    color = Color.WHITE;
            }
            background.setColor(color);
            itemView.setBackground(background);
            // Online previews load from PREVIEW_URL_PREFIX plus the preview name, and local ones
            // from CacheDirUtil.LOCAL_PREFIX.
            if (textConfig.getTextBubbleConfig().isOnline()) {
                ImageLoader.loadOnlineImage(mActivity, DownloadPathConstants.PREVIEW_URL_PREFIX + textConfig.getTextBubbleConfig().getPreview(), previewView);
            } else {
                ImageLoader.loadLocalImage(mActivity, CacheDirUtil.LOCAL_PREFIX + textConfig.getTextBubbleConfig().getPreview(), previewView);
            }
            // Ends with refresh so the download state and the selection mark match the newly bound
            // config.
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            if (textConfig.getTextBubbleConfig().isOnline()) {
                int state = DownloadManager.getDownloadState(textConfig.getTextBubbleConfig().getDownloadPath());
                // The view takes the same state code that the download manager reports.
                downloadView.setState(state);
                // Registers this holder's listener for the path on every refresh, so progress for
                // the shown config reaches this cell.
                DownloadDispatcher.registerListener(textConfig.getTextBubbleConfig().getDownloadPath(), downloadListener);
                // The download badge disappears once the state is 3 (downloaded).
                downloadView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            } else {
                downloadView.setVisibility(View.GONE);
            }
            // Clearing with null matters, because a recycled cell could still carry the mark from
            // a config it showed before.
            itemView.setForeground(textConfig.getTextBubbleConfig().equals(listener.getSelectedBubble())
                    ? checkedDrawable : null);
        }
    }
}
