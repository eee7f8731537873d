/*
 * Shows a list of downloadable clothing images, with a fixed none entry at position 0 and each
 * clothes item at its list index plus one. A ClothesHolder tracks its image's download through
 * DownloadManager: a tap on an item in state 0 starts the download, and progress callbacks drive
 * the progress view. Only an item in a state other than 0, 1 or 2 is passed to
 * ClothesListener.onClothesClick. Locked items open the purchase screen while a purchase is
 * required. Selection lives in the listener, where null means the none entry, and the selected row
 * is marked with a themed stroke and label colour.
 */
package com.prisario.idphoto.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.idphoto.entity.ClothesBean;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import glide.ImageLoader;
import com.prisario.photoeditor.utils.ImageUrls;
import com.prisario.purchase.activity.ActivityBillingPurchase;
import com.lb.library.ClickUtil;
import com.lb.library.NetworkUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ToastUtils;

import java.util.List;

import downloader.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;
import theme.ThemeColors;

public class ClothesAdapter extends BaseRecyclerAdapter {
    /**
     * One stroke drawable, set as the foreground of whichever holder is selected; its colour is
     * updated in place on theme change.
     */
    public final GradientDrawable strokeDrawable;
    public ClothesListener listener;
    public List<ClothesBean.Clothes> items;

    public ClothesAdapter(BaseActivity activity, ClothesListener listener) {
        super(activity);
        this.listener = listener;
        strokeDrawable = new GradientDrawable();
        // 4dp corners and a 2dp stroke in the theme colour; no fill is set.
        int corners = DisplayUtils.dp2px(activity, 4);
        strokeDrawable.setStroke(DisplayUtils.dp2px(activity, 2), ThemeColors.getThemeColor());
        strokeDrawable.setCornerRadius(corners);
    }

    @Override
    public int getLayoutRes(int viewType) {
        // View type -1 comes from getItemViewType, only for position 0.
        if (viewType == -1) {
            return LayoutRes.item_clothes_none;
        } else {
            return LayoutRes.item_clothes;
        }
    }

    @Override
    public void onThemeChanged() {
        strokeDrawable.setStroke(DisplayUtils.dp2px(activity, 2), ThemeColors.getThemeColor());
        super.onThemeChanged();
    }

    @Override
    public BaseHolder createViewHolder(View itemView, int viewType) {
        if (viewType == -1) {
            return new NoneClothesViewHolder(itemView);
        } else {
            return new ClothesHolder(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list to make room for the none entry: three clothes give four rows,
        // with positions 1 to 3 mapping to items 0 to 2.
        return items == null ? 0 : items.size() + 1;
    }

    public void bindItem(BaseHolder holder, int index) {
        holder.bind(index, null);
    }

    public void notifyChanged() {
        refreshItems();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    public void setItems(List<ClothesBean.Clothes> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // Position 0 is the "no clothes" entry
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? -1 : 0;
    }

    public class ClothesHolder extends BaseHolder implements View.OnClickListener, DownloadListener {
        private ClothesBean.Clothes clothes;
        private String downloadUrl;
        private ImageView ivIcon;
        private TextView tvName;
        private DownloadProgressView mProgressView;
        private View vipLabel;
        /**
         * True when the item's lock field is non-zero.
         */
        private boolean lock;

        public ClothesHolder(View itemView) {
            super(itemView, activity);
            ivIcon = itemView.findViewById(IdRes.iv_clothes_icon);
            tvName = itemView.findViewById(IdRes.tv_clothes_name);
            mProgressView = itemView.findViewById(IdRes.pv_progressview);
            mProgressView.setShowDefaultState(true);
            mProgressView.setProgressColor(0xFF00B59E);
            vipLabel = itemView.findViewById(IdRes.vip_label);

            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            // Shifted by one because position 0 belongs to the none entry.
            this.clothes = items.get(position - 1);
            // The download key is BASE_URL followed by "data/" and the image name, so image a.png
            // gives BASE_URL + "data/a.png". The same string is used for state lookups and for
            // matching callbacks.
            this.downloadUrl = DownloadConfig.BASE_URL.concat("data/").concat(clothes.getImage());
            this.lock = clothes.getLock() != 0;
            ImageLoader.loadUrl(mActivity, ImageUrls.ICON_URL.concat(clothes.getIcon()), ivIcon);
            // The label shows the row number, so the first clothes item reads 1.
            tvName.setText(String.valueOf(position));
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            // The lock check comes first, so a locked item neither downloads nor gets selected
            // while a purchase is required.
            if (lock && AppSettings.needPurchase) {
                ActivityBillingPurchase.open(mActivity);
                return;
            }
            // Tapping the item that is already selected does nothing.
            if (!clothes.equals(listener.getSelectedClothes())) {
                int state = DownloadManager.getState(downloadUrl);
                // States 1 and 2 are ignored, so repeated taps during a download don't restart it.
                // State 0 starts a download, and any other state selects the item.
                if (state != 2 && state != 1) {
                    if (state == 0) {
                        // An offline tap shows a short toast and leaves the download state
                        // unchanged.
                        if (!NetworkUtils.isConnected(mActivity)) {
                            ToastUtils.show(mActivity, StringRes.no_network, 500);
                            return;
                        }
                        // The view switches to state 1 at once, before DownloadManager reports a
                        // start.
                        mProgressView.setState(1);
                        DownloadManager.download(downloadUrl, this);
                        return;
                    }
                    // ClickUtil throttles rapid taps before the selection is reported.
                    if (ClickUtil.isClickable()) {
                        listener.onClothesClick(getAdapterPosition(), clothes);
                    }
                }
            }

        }

        @Override
        public void onDownloadEnd(String url, int status) {
            // Callbacks are matched against the URL currently bound, so events for a URL this
            // recycled holder showed earlier are ignored.
            if (downloadUrl != null && downloadUrl.equals(url)) {
                // Status 2 sets the view back to state 0 and tells DownloadManager the download
                // finished. Status 0 shows view state 3. Any other status also resets the view to
                // 0.
                if (status == 2) {
                    mProgressView.setState(0);
                    DownloadManager.notifyDownloadFinished(mActivity);
                } else if (status == 0) {
                    mProgressView.setState(3);
                } else {
                    mProgressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                mProgressView.setState(2);
                // Progress is passed as a fraction: 512 of 2048 bytes gives 0.25.
                mProgressView.setProgress(current / (float) total);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (downloadUrl != null && downloadUrl.equals(url)) {
                // A start event switches the view to the progress state at zero.
                mProgressView.setState(2);
                mProgressView.setProgress(0);
            }
        }

        @Override
        public void refresh(int position) {
            // The view state mirrors DownloadManager's state, and in state 3 the progress view is
            // hidden entirely.
            int state = DownloadManager.getState(downloadUrl);
            mProgressView.setState(state);
            // Registering here ties this holder to the bound URL so later download callbacks reach
            // it.
            DownloadManager.addListener(downloadUrl, this);
            if (state == 3) {
                mProgressView.setVisibility(View.GONE);
            } else {
                mProgressView.setVisibility(View.VISIBLE);
            }
            if (clothes.equals(listener.getSelectedClothes())) {
                // The selected item gets the shared stroke as foreground and the theme colour
                // behind its label; other items clear the foreground and use the item background
                // colour.
                itemView.setForeground(strokeDrawable);
                tvName.setBackgroundColor(ThemeColors.getThemeColor());
            } else {
                itemView.setForeground(null);
                tvName.setBackgroundColor(ThemeColors.getItemBackgroundColor());
            }
            vipLabel.setVisibility(lock ? View.VISIBLE : View.GONE);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Repeats the label colouring from refresh, so a theme change recolours the label
            // without touching download state.
            if (clothes.equals(listener.getSelectedClothes())) {
                tvName.setBackgroundColor(ThemeColors.getThemeColor());
            } else {
                tvName.setBackgroundColor(ThemeColors.getItemBackgroundColor());
            }
        }
    }

    public class NoneClothesViewHolder extends BaseHolder implements View.OnClickListener {
        private final ImageView ivIcon;
        private final TextView tvName;
        /**
         * Always null, so tapping this entry reports null to the listener, which both holders read
         * as no clothes selected.
         */
        private ClothesBean.Clothes clothes;

        public NoneClothesViewHolder(View itemView) {
            super(itemView, activity);
            ivIcon = itemView.findViewById(IdRes.iv_clothes_icon);
            tvName = itemView.findViewById(IdRes.tv_clothes_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            this.clothes = null;
            ImageLoader.loadResource(mActivity, DrawableRes.ic_clothes_none, ivIcon);
            tvName.setText(StringRes.none);
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            tvName.setBackgroundColor(listener.getSelectedClothes() == null ? ThemeColors.getThemeColor() : ThemeColors.getItemBackgroundColor());
        }

        @Override
        public void refresh(int position) {
            // This entry counts as selected when the listener returns no selected clothes.
            itemView.setForeground(listener.getSelectedClothes() == null ? strokeDrawable : null);
            tvName.setBackgroundColor(listener.getSelectedClothes() == null ? ThemeColors.getThemeColor() : ThemeColors.getItemBackgroundColor());
        }

        @Override
        public void onClick(View v) {
            listener.onClothesClick(getAdapterPosition(), clothes);
        }
    }

    /**
     * getSelectedClothes returning null means the none entry is selected; onClothesClick receives
     * null from that entry.
     */
    public interface ClothesListener {
        ClothesBean.Clothes getSelectedClothes();

        void onClothesClick(int index, ClothesBean.Clothes clothes);
    }
}
