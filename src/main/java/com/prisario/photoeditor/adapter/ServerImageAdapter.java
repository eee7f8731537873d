/*
 * Shows a grid of picture choices: a fixed "none" row at position 0, a custom-image row at
 * position 1, then one row per entry of images, drawn either as a separator or as a downloadable
 * server image. Each holder asks the Callback what is selected and sets the shared checkDrawable
 * outline as its foreground when its row matches. Server image holders read DownloadManager's
 * state to choose a thumbnail and a progress view state, start a download on click, and register
 * themselves as download listeners. After a download is unzipped, they report the image to the
 * callback on the main thread. setImages must run before the list is laid out, since getItemCount
 * reads images.size().
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;
import download.DownloadManager;
import download.DownloadQueue;
import downloader.DownloadListener;
import downloader.DownloadListenerManager;
import glide.ImageLoader;
import res.ColorRes;
import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import util.FileHelper;
import util.FileUtils;

import java.util.List;

public class ServerImageAdapter extends RecyclerView.Adapter {

    public interface Callback {
        void onItemClick(int position, ServerImage serverImage);

        boolean isCustomChecked();

        String getSelectedPath();

        ServerImage getSelectedImage();

        boolean isChecked();
    }

    public AppCompatActivity activity;
    public Callback callback;
    /**
     * Raw list read as ServerImage by cast; adapter position p maps to images.get(p - 2).
     */
    public List images;
    /**
     * One outline drawable, built once in the constructor and set as the foreground of each
     * selected row, so every row shows the same 8 dp rounded, 2 dp stroke frame.
     */
    public GradientDrawable checkDrawable;

    public List getImages() {
        return images;
    }

    public ServerImageAdapter(AppCompatActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.checkDrawable = new GradientDrawable();
        int radius = DisplayUtils.dp2px(activity, 8);
        checkDrawable.setStroke(DisplayUtils.dp2px(activity, 2), ContextCompat.getColor(activity, ColorRes.checkStroke));
        checkDrawable.setCornerRadius(radius);
    }

    public void refreshCheckStates() {
        // The "check" payload sends every row through the three-argument onBindViewHolder, which
        // only refreshes selection and download state without rebinding thumbnails.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setImages(List images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Types come from getItemViewType; any type other than 0, 1 or 2 (in practice 3) gets a
        // server image holder.
        if (i == 0) {
            return new NullHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemNull, viewGroup, false));
        }
        if (i == 1) {
            return new CustomImageHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemCustomImage, viewGroup, false));
        }
        if (i == 2) {
            return new LineHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemLine, viewGroup, false));
        }
        return new ServerImageHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemServerImage, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 2 separator rows have nothing to bind; their whole look is set up in the LineHolder
        // constructor.
        if (getItemViewType(position) == 0) {
            ((NullHolder) holder).bind(position);
        } else if (getItemViewType(position) == 1) {
            ((CustomImageHolder) holder).bind(position);
        } else if (getItemViewType(position) != 2) {
            ((ServerImageHolder) holder).bind(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Without payloads, the super call falls back to the two-argument onBindViewHolder for a
        // full bind; any payload only refreshes state.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (getItemViewType(position) == 0) {
                ((NullHolder) holder).refreshCheckState();
            } else if (getItemViewType(position) == 1) {
                ((CustomImageHolder) holder).refreshCheckState();
            } else if (getItemViewType(position) != 2) {
                ((ServerImageHolder) holder).refreshCheckState();
            }
        }
    }

    // 0: no image, 1: custom image, 2: separator line, 3: server image
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            // the first two positions are fixed items, server images follow
            if (((ServerImage) images.get(position - 2)).isLine()) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus one per entry, so 4 images give 6 rows.
        return images.size() + 2;
    }

    public class NullHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;

        public NullHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.icon);
            itemView.setOnClickListener(this);
            // Gives the icon a 5 dp rounded box in the thumbBackground color behind it.
            GradientDrawable iconDrawable = new GradientDrawable();
            iconDrawable.setColor(ContextCompat.getColor(activity, ColorRes.thumbBackground));
            iconDrawable.setCornerRadius(DisplayUtils.dp2px(activity, 5));
            icon.setBackground(iconDrawable);
        }

        public void bind(int position) {
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Passes null as the image, as the custom row does, so the callback can tell the two
            // apart only by position.
            callback.onItemClick(position, null);
        }

        public void refreshCheckState() {
            // The cast requires the inflated item layout's root to be a FrameLayout; the same
            // holds for the other holders.
            if (callback.isChecked()) {
                ((FrameLayout) itemView).setForeground(checkDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    public class CustomImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumb;
        private ImageView icon;
        private GradientDrawable maskDrawable;

        public CustomImageHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(IdRes.thumb);
            icon = itemView.findViewById(IdRes.icon);
            itemView.setOnClickListener(this);
            GradientDrawable iconDrawable = new GradientDrawable();
            iconDrawable.setColor(ContextCompat.getColor(activity, ColorRes.thumbBackground));
            iconDrawable.setCornerRadius(DisplayUtils.dp2px(activity, 5));
            thumb.setBackground(iconDrawable);

            maskDrawable = new GradientDrawable();
            // A black mask at alpha 200 of 255, laid behind the icon only while a custom path is
            // selected.
            maskDrawable.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 200));
            maskDrawable.setCornerRadius(DisplayUtils.dp2px(activity, 5));
        }

        public void bind(int position) {
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            callback.onItemClick(position, null);
        }

        public void refreshCheckState() {
            // With no selected path, both the thumbnail and the mask are cleared, so a recycled
            // view keeps no earlier image.
            if (!TextUtils.isEmpty(callback.getSelectedPath())) {
                ImageLoader.loadLocal(activity, callback.getSelectedPath(), thumb, 5);
                icon.setBackground(maskDrawable);
            } else {
                thumb.setImageDrawable(null);
                icon.setBackground(null);
            }

            if (callback.isCustomChecked()) {
                ((FrameLayout) itemView).setForeground(checkDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    public class LineHolder extends RecyclerView.ViewHolder {

        public View lineView;

        public LineHolder(@NonNull View itemView) {
            super(itemView);
            lineView = itemView.findViewById(IdRes.line);
            GradientDrawable lineDrawable = new GradientDrawable();
            int lineSize = DisplayUtils.dp2px(activity, 1);
            // -1 is the ARGB int for opaque white; its alpha is lowered to 50 of 255, and the
            // corners are rounded by 1 dp.
            lineDrawable.setColor(ColorUtils.setAlphaComponent(-1, 50));
            lineDrawable.setCornerRadius(lineSize);
            lineView.setBackground(lineDrawable);
        }


    }

    public class ServerImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView thumb;
        private DownloadProgressView downloadProgressView;
        private ServerImage serverImage;

        public ServerImageHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(IdRes.thumb);
            downloadProgressView = itemView.findViewById(IdRes.downloadProgress);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Offset by the two fixed rows. The image is also kept in a field so that clicks and
            // download events can check which item this holder shows now.
            serverImage = (ServerImage) images.get(position - 2);
            int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
            // In state 3, if the unzip folder is missing, the remote thumbnail is shown and the
            // saved archive is unzipped, so a later bind can load the local thumb file.
            if (state == 3) {
                if (FileHelper.isExist(serverImage.getUnzipPath())) {
                    ImageLoader.loadLocal(activity, serverImage.getUnzipPath() + "/thumb", thumb, 5);
                } else {
                    ImageLoader.loadRemote(activity, serverImage.getThumb(), thumb, 5);
                    FileUtils.unzip(serverImage.getSavePath(), serverImage.getUnzipPath());
                }
            } else {
                ImageLoader.loadRemote(activity, serverImage.getThumb(), thumb, 5);
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // The state is read fresh from DownloadManager on each click rather than from the
            // progress view.
            int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
            // clicks are ignored while a download is pending or running
            if (state != 2 && state != 1) {
                // For state 0, the progress view is switched to 1 at once, before any download
                // callback arrives, and this holder is passed as the listener.
                if (state == 0) {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.show(activity, DrawableRes.noNetwork, 500);
                        return;
                    }
                    downloadProgressView.setState(1);
                    DownloadManager.startDownload(serverImage.getDownloadPath(), serverImage.getSavePath(), true, this);
                } else {
                    // For any other state, the image reaches the callback only if
                    // FileUtils.isReady accepts its save and unzip paths; otherwise the click does
                    // nothing.
                    if (!FileUtils.isReady(serverImage.getSavePath(), serverImage.getUnzipPath())) {
                        return;
                    }
                    callback.onItemClick(position, serverImage);
                }
            }
        }

        @Override
        public void onDownloadStart(String downloadPath) {
            // Events act only when their path equals that of the image bound now, because the
            // holder may have been rebound to another image after it registered.
            if (serverImage == null || serverImage.getDownloadPath() == null || !serverImage.getDownloadPath().equals(downloadPath)) {
                return;
            }
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0f);
        }

        @Override
        public void onDownloadProgress(String downloadPath,  long downloadSize, long totalSize) {
            if (serverImage == null || serverImage.getDownloadPath() == null || !serverImage.getDownloadPath().equals(downloadPath)) {
                return;
            }
            downloadProgressView.setState(2);
            // Progress is a fraction from 0 to 1; for example, 512 of 2048 bytes gives 0.25.
            downloadProgressView.setProgress(downloadSize / (float) totalSize);
        }

        @Override
        public void onDownloadEnd(final String downloadPath, int result) {
            if (serverImage == null || serverImage.getDownloadPath() == null || !serverImage.getDownloadPath().equals(downloadPath)) {
                return;
            }
            // Result 2 resets the view and hands off error handling, and result 0 marks state 3
            // and unzips in the background. Any other result resets the view to 0 with no message.
            if (result == 2) {
                downloadProgressView.setState(0);
                DownloadManager.handleDownloadError(activity);
            } else if (result == 0) {
                downloadProgressView.setState(3);
                final ServerImage downloaded = serverImage;
                FileUtils.unzipAsync(serverImage.getSavePath(), serverImage.getUnzipPath(), new FileUtils.UnzipCallback() {
                    @Override
                    public void onUnzipFinished() {
                        // The callback is skipped unless DownloadQueue still lists this path as
                        // queued when unzipping ends.
                        if (!DownloadQueue.getInstance().isQueued(downloadPath)) {
                            return;
                        }
                        // Posting through MainHandler runs onItemClick on the main handler's
                        // thread rather than the thread that reports the unzip.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the
                                // holder is no longer bound when this runs. The image passed is the
                                // one that was downloaded, whatever the holder shows by then.
                                callback.onItemClick(getAdapterPosition(), downloaded);
                            }
                        });
                    }
                });
            } else {
                downloadProgressView.setState(0);
            }

        }

        public void refreshCheckState() {
            // Runs on every bind and every "check" payload, so registering here lets a rebound
            // holder follow a download already under way for its image.
            int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
            downloadProgressView.setState(state);
            DownloadListenerManager.addListener(serverImage.getDownloadPath(), this);
            // The progress view is hidden only in state 3; every other state keeps it visible.
            downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            // equals is called on serverImage, so a null selected image yields no outline.
            if (serverImage.equals(callback.getSelectedImage())) {
                ((FrameLayout) itemView).setForeground(checkDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

}
