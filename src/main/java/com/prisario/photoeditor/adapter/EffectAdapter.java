/*
 * Lists the effects of one EffectBean behind two fixed leading rows: a "none" cell at position 0
 * and an add cell at position 1, so each effect sits at its list index plus two. The adapter holds
 * no selection of its own; each holder compares its entry with the shared ItemSelectListener's
 * selected item and reports clicks back to it. Effect cells work with DownloadManager: a click
 * starts a download, is ignored while one runs, or selects the effect once its archive is
 * unzipped. Download callbacks update the cell's progress view and, after a successful download
 * and unzip, select the effect on the main thread.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.entity.EffectBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import glide.ImageLoader;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.List;

import download.DownloadExecutor;
import download.DownloadManager;
import downloader.DownloadListener;
import listener.ItemSelectListener;
import res.R;
import theme.ThemeColors;
import util.FileUtils;
import util.TemplateUnzipHelper;

public class EffectAdapter extends BaseRecyclerAdapter {
    public final ItemSelectListener listener;
    /**
     * Raw list taken from the current EffectBean, cast to EffectBean.Effect on bind; null when no
     * bean is set, and then the list shows no rows at all, not even the two fixed ones.
     */
    public List effects;
    public EffectBean effectBean;
    /**
     * One drawable shared as the foreground of whichever cell is selected: a 2dp color_select
     * stroke with 8dp corners.
     */
    public final GradientDrawable selectDrawable;

    public EffectAdapter(BaseActivity activity, ItemSelectListener listener) {
        super(activity);
        this.listener = listener;
        selectDrawable = new GradientDrawable();
        int radius = DisplayUtils.dp2px(activity, 8F);
        selectDrawable.setStroke(DisplayUtils.dp2px(activity, 2F), ContextCompat.getColor(activity, R.color.color_select));
        selectDrawable.setCornerRadius(radius);
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Must match getItemViewType and createViewHolder: type 0 is the none layout, 1 the add
        // layout, 2 the effect layout.
        return viewType == 0 ? R.layout.item_effect_none : (viewType == 1 ? R.layout.item_effect_add : R.layout.item_effect);
    }

    @Override
    public int getItemViewType(int position) {
        // Only positions 0 and 1 are special; every later position is an effect row.
        return position == 0 ? 0 : (position == 1 ? 1 : 2);
    }

    @Override
    public BaseHolder createViewHolder(View view, int viewType) {
        return viewType == 0 ? new NullHolder(view, (BaseActivity) mActivity) : (viewType == 1 ? new AddHolder(view, (BaseActivity) mActivity)
                : new EffectHolder(view, (BaseActivity) mActivity));
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the none and add cells, e.g. 5 effects give 7 rows.
        return effects == null ? 0 : effects.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseHolder) holder, position);
    }

    public void bindViewHolder(BaseHolder holder, int position) {
        // Options are always null; each holder reads its data from the adapter by position.
        holder.bind(position, null);
    }

    /**
     * Replaces the whole list and rebinds every row; passing null empties it.
     */
    public void setEffectBean(EffectBean bean) {
        this.effectBean = bean;
        if (bean == null) {
            effects = null;
        } else {
            effects = effectBean.getEffects();
        }
        notifyDataSetChanged();
    }

    /**
     * Position 0 cell; it draws the selection stroke whenever the listener has no selected item.
     */
    public class NullHolder extends BaseHolder implements View.OnClickListener {

        private ImageView icon;
        private FrameLayout layoutSelect;
        private GradientDrawable bgDrawable;

        public NullHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            bgDrawable = new GradientDrawable();
            layoutSelect = itemView.findViewById(R.id.layout_select);
            icon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
            bgDrawable.setCornerRadius(DisplayUtils.dp2px(activity, 4F));
            icon.setBackground(bgDrawable);
        }

        @Override
        public void bind(int position, Object options) {
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Reports a null item, which is exactly the case refresh shows as this cell being
            // selected.
            listener.onItemSelected(null, itemView, position);
        }

        @Override
        public void refresh(int position) {
            if (listener.getSelectedItem() == null) {
                layoutSelect.setForeground(selectDrawable);
            } else {
                layoutSelect.setForeground(null);
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            bgDrawable.setColor(ThemeColors.getBackgroundColor());
        }
    }

    /**
     * Position 1 cell; no click handler is set here, it only follows the theme background.
     */
    public class AddHolder extends BaseHolder {
        public View button;
        public GradientDrawable drawable;

        public AddHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            drawable = new GradientDrawable();
            button = itemView.findViewById(R.id.button);
            int radius = DisplayUtils.dp2px(activity, 1F);
            drawable.setCornerRadius(radius);
            button.setBackground(drawable);
        }

        @Override
        public void bind(int position, Object options) {
            refreshTheme(position);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            drawable.setColor(ThemeColors.getBackgroundColor());
        }

        @Override
        public void refresh(int position) {

        }
    }

    /**
     * Because holders are recycled, every download callback first checks that its path still
     * matches the currently bound effect before touching the views.
     */
    public class EffectHolder extends BaseHolder implements View.OnClickListener, DownloadListener {
        private EffectBean.Effect effect;
        private ImageView ivThumb;
        private ImageView ivAdjust;
        private FrameLayout layoutSelect;
        private DownloadProgressView downloadProgressView;
        private GradientDrawable drawable;

        public EffectHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            drawable = new GradientDrawable();
            layoutSelect = itemView.findViewById(R.id.layout_select);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
            downloadProgressView = itemView.findViewById(R.id.download_progress_view);
            downloadProgressView.setShowDefaultState(true);
            ivAdjust = itemView.findViewById(R.id.iv_adjust);
            itemView.setOnClickListener(this);
            drawable.setCornerRadius(DisplayUtils.dp2px(activity, 4F));
            ivThumb.setBackground(drawable);
        }

        @Override
        public void bind(int position, Object options) {
            // the first two positions hold the "none" item and the add item
            effect = (EffectBean.Effect) effects.get(position - 2);
            ImageLoader.display(EffectAdapter.this.mActivity, effect.getPreview(), ivThumb, 4);
            int downloadState = DownloadManager.getState(effect.getDownloadPath(), effect.getSavePath());
            // State 3 with no unzip folder makes the saved archive get extracted here,
            // synchronously during binding, before refresh runs.
            if (downloadState == 3 && !FileUtils.isExist(effect.getUnzipPath())) {
                TemplateUnzipHelper.unzip(effect.getSavePath(), effect.getUnzipPath());
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View view) {
            // Tapping the already selected effect reports it with position -1 instead of its row
            // position.
            if (listener.getSelectedItem() != null && listener.getSelectedItem().equals(effect)) {
                listener.onItemSelected(effect, itemView, -1);
                return;
            }
            int position = getAdapterPosition();
            int downloadState = DownloadManager.getState(effect.getDownloadPath(), effect.getSavePath());
            // Taps are ignored in states 1 and 2, the states the progress view is given when a
            // download is started and while it reports progress.
            if (downloadState == 2 || downloadState == 1) {
                return;
            }
            if (downloadState == 0) {
                if (!NetworkUtils.isConnected(EffectAdapter.this.mActivity)) {
                    ToastUtils.show(EffectAdapter.this.mActivity, R.string.network_error, 500);
                    return;
                }
                // Shows state 1 at once, before onDownloadStart switches it to 2.
                downloadProgressView.setState(1);
                // Passes this holder as the listener, so the callbacks below update this cell.
                DownloadManager.startDownload(effect.getDownloadPath(), effect.getSavePath(), true, this);
                return;
            }
            // Any other state selects the effect only once its archive is unzipped; otherwise the
            // tap does nothing.
            if (TemplateUnzipHelper.isUnzipped(effect.getSavePath(), effect.getUnzipPath())) {
                listener.onItemSelected(effect, itemView, position);
            }
        }

        @Override
        public void onDownloadStart(String downloadPath) {
            if (effect != null && effect.getDownloadPath() != null && effect.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadEnd(String downloadPath, int resultCode) {
            if (effect != null && effect.getDownloadPath() != null && effect.getDownloadPath().equals(downloadPath)) {
                // Result 2 resets to state 0 and shows the download error, result 0 marks state 3
                // and unzips, and any other result only resets to 0.
                if (resultCode == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.showDownloadError(EffectAdapter.this.mActivity);
                } else if (resultCode == 0) {
                    downloadProgressView.setState(3);
                    // Captured so the later selection uses this effect even if the holder is
                    // rebound to another one before unzipping finishes.
                    final EffectBean.Effect downloaded = effect;
                    TemplateUnzipHelper.unzipAsync(effect.getSavePath(), effect.getUnzipPath(), new TemplateUnzipHelper.UnzipCallback() {
                        @Override
                        public void onFinish() {
                            // Selection happens only if the executor still counts the path as
                            // downloaded, and it is posted to MainHandler so the listener runs on
                            // the main thread.
                            if (DownloadExecutor.getInstance().isDownloaded(downloadPath)) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The position is recomputed from the current list plus
                                        // the two fixed rows, e.g. index 3 gives position 5; if
                                        // the effect is no longer in the list, indexOf gives -1
                                        // and the position becomes 1.
                                        listener.onItemSelected(downloaded, itemView, effects.indexOf(downloaded) + 2);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    downloadProgressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String downloadPath, long downloadedSize, long totalSize) {
            if (effect != null && effect.getDownloadPath() != null && effect.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                // Fraction of the total, e.g. 250 of 1000 bytes gives 0.25.
                downloadProgressView.setProgress((float) downloadedSize / totalSize);
            }
        }

        @Override
        public void refresh(int position) {
            int downloadState = DownloadManager.getState(effect.getDownloadPath(), effect.getSavePath());
            downloadProgressView.setState(downloadState);
            // Registered on every refresh so a recycled holder receives callbacks for its current
            // effect's path.
            DownloadManager.addListener(effect.getDownloadPath(), this);
            // State 3 hides the progress view; every other state shows it.
            if (downloadState == 3) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                downloadProgressView.setVisibility(View.VISIBLE);
            }
            // The adjust icon is shown only on the selected effect, next to the selection stroke.
            if (listener.getSelectedItem() != null && listener.getSelectedItem().equals(effect)) {
                layoutSelect.setForeground(selectDrawable);
                ivAdjust.setVisibility(View.VISIBLE);
            } else {
                layoutSelect.setForeground(null);
                ivAdjust.setVisibility(View.GONE);
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            drawable.setColor(ThemeColors.getBackgroundColor());
        }
    }
}
