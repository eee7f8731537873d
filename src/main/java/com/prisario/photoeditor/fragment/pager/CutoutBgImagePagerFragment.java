/*
 * Lists one named group of downloadable background images in a five-column grid, after a cell for
 * the user's own photo and a cell for no background. Each image cell looks up its download state
 * through DownloadManager, starts a download on tap and listens for progress by download path. It
 * then unzips the archive and decodes its picture file into the editor's cutoutEditView. A tap on
 * the image already in use opens CropBgFragment instead. The adapter and its three holder types
 * share one check drawable, and only the check state is redrawn when a BackgroundChangedEvent
 * arrives.
 */
package com.prisario.photoeditor.fragment.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.fragment.CropBgFragment;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import download.DownloadQueue;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.GradientUtils;
import com.prisario.photoeditor.utils.PathUtils;
import com.prisario.photoeditor.utils.ServerImageLoader;
import util.TemplateUnzipHelper;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import executor.TaskExecutor;
import com.lb.library.ToastUtils;

import java.util.List;

import downloader.DownloadListener;
import downloader.DownloadListenerRegistry;

import photo.editor.background.eraser.R;

import org.greenrobot.eventbus.Subscribe;
import event.BackgroundChangedEvent;
import decoration.SpaceItemDecoration;

public class CutoutBgImagePagerFragment extends BaseFragment {
    private CutoutEditorActivity mActivity;
    private List<ServerImage> serverImages;
    private RecyclerView rvImage;
    private static final String KEY_GROUP_NAME = "key_group_name";
    private CutoutBgImageAdapter imageAdapter;

    /**
     * The group name is stored in the arguments bundle, which the framework keeps when it
     * recreates the fragment. onBindView reads it back, so instances must come from this method.
     */
    public static CutoutBgImagePagerFragment create(String name) {
        CutoutBgImagePagerFragment fragment = new CutoutBgImagePagerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_GROUP_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_cutout_bg_image_pager;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CutoutEditorActivity; the holders reach cutoutEditView and
        // cutoutBgMenu through this field.
        mActivity = (CutoutEditorActivity) context;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        String groupName = getArguments().getString(KEY_GROUP_NAME);
        // The list is loaded before the adapter is attached because getItemCount and
        // ImageHolder.bind index into it.
        serverImages = ServerImageLoader.getInstance(mActivity).getServerImagesByName(groupName);
        rvImage = rootView.findViewById(R.id.recyclerView);
        int spacing = DisplayUtils.dp2px(mActivity, 4.0f);
        rvImage.addItemDecoration(new SpaceItemDecoration(spacing));
        rvImage.setLayoutManager(new GridLayoutManager(mActivity, 5));
        rvImage.setAdapter(imageAdapter = new CutoutBgImageAdapter());
    }

    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        // Sends the "check" payload to every cell, so each holder re-reads the editor's state
        // through refreshCheckState instead of a full bind.
        imageAdapter.notifyCheckChanged();
    }

    public class CutoutBgImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final GradientDrawable checkDrawable;

        /**
         * All holders share this drawable as the foreground of the selected cell: a 2 dp outline
         * in the primary color with 4 dp corners.
         */
        public CutoutBgImageAdapter() {
            checkDrawable = new GradientDrawable();
            int radius = DisplayUtils.dp2px(mActivity, 4.0f);
            checkDrawable.setStroke(DisplayUtils.dp2px(mActivity, 2.0f), ContextCompat.getColor(mActivity, R.color.colorPrimary));
            checkDrawable.setCornerRadius(radius);
        }

        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemViewType(int position) {
            // The view type equals the position for the two fixed cells and is 2 for every server
            // image.
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            }
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new CustomImageHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_server_image_custom, parent, false));
            } else if (viewType == 1) {
                return new NullHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_color_button_grid, parent, false));
            }
            return new ImageHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_image_rectangle_button, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each holder type has its own bind. The cast holds because onCreateViewHolder built
            // the holder from the same view type.
            if (getItemViewType(position) == 0) {
                ((CustomImageHolder) holder).bind(position);
            } else if (getItemViewType(position) == 1) {
                ((NullHolder) holder).bind(position);
            } else {
                ((ImageHolder) holder).bind(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // An empty payload list falls back to a full bind; any payload only refreshes the
            // check state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (getItemViewType(position) == 0) {
                    ((CustomImageHolder) holder).refreshCheckState();
                } else if (getItemViewType(position) == 1) {
                    ((NullHolder) holder).refreshCheckState();
                } else {
                    ((ImageHolder) holder).refreshCheckState();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Two fixed cells come first, so image i of the group sits at position i + 2.
            return serverImages.size() + 2;
        }
    }

    class CustomImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private ImageView icon;
        private GradientDrawable maskDrawable;

        public CustomImageHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            icon = itemView.findViewById(com.google.android.material.R.id.icon);
            // A multiply value of 1 scales every channel almost to zero, so the added color
            // dominates and the icon is drawn in roughly that color.
            icon.setColorFilter(new LightingColorFilter(1, ContextCompat.getColor(mActivity, R.color.dark_icon_color)));
            itemView.setOnClickListener(this);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(mActivity, R.color.dark_selected_color));
            drawable.setCornerRadius(DisplayUtils.dp2px(mActivity, 5.0f));
            thumb.setBackground(drawable);

            maskDrawable = new GradientDrawable();
            // An alpha of 102 out of 255 gives a black mask at about 40 percent opacity. It is
            // placed behind the icon when a custom photo is shown.
            maskDrawable.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 102));
            maskDrawable.setCornerRadius(DisplayUtils.dp2px(mActivity, 5.0f));
        }

        public void bind(int position) {
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The click only opens the photo picker; this holder does not change the background
            // itself.
            PhotoSelectActivity.openActivity(mActivity, 54, new PhotoSelectParams()
                    .setMode(1)
                    .setMaxCount(7)
                    .setListener(new PhotoSelectListener()));
        }

        public void refreshCheckState() {
            // With no custom path, the thumbnail is cleared and the icon stays plain. With a path,
            // the photo is shown, the icon sits on the dark mask and turns white. The highlight
            // below depends only on whether the editor is using the custom image.
            if (TextUtils.isEmpty(mActivity.cutoutBgMenu.getCustomImagePath())) {
                thumb.setImageDrawable(null);
                icon.setBackground(null);
                icon.setColorFilter(new LightingColorFilter(1, ContextCompat.getColor(mActivity, R.color.dark_icon_color)));
            } else {
                GlideImageUtils.loadImageRounded(mActivity, mActivity.cutoutBgMenu.getCustomImagePath(), thumb, 5);
                icon.setBackground(maskDrawable);
                icon.setColorFilter(new LightingColorFilter(1, Color.WHITE));
            }
            if (mActivity.cutoutEditView.isCustomImage()) {
                ((FrameLayout) itemView).setForeground(imageAdapter.checkDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    class NullHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ColorButton colorButton;

        public NullHolder(View itemView) {
            super(itemView);
            colorButton = itemView.findViewById(R.id.colorButton);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            colorButton.setStyle(2);
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The highlight is not touched here; it is redrawn only when a BackgroundChangedEvent
            // reaches this fragment.
            mActivity.cutoutEditView.setNoneBg();
        }

        public void refreshCheckState() {
            Object bgObject = mActivity.cutoutEditView.getBgObject();
            // This follows the same rule as the color grid: null or the transparent color counts
            // as no background, and any other object, such as an image, does not.
            boolean isCheck = !(bgObject instanceof Integer) ? bgObject == null : ((Integer) bgObject == Color.TRANSPARENT);
            ((FrameLayout) itemView).setForeground(isCheck ? imageAdapter.checkDrawable : null);
        }
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView thumb;
        private ImageView adjustIcon;
        private DownloadProgressView downloadProgressView;
        private ServerImage serverImage;

        public ImageHolder(View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.thumb);

            adjustIcon = itemView.findViewById(R.id.adjust_icon);
            adjustIcon.setBackground(GradientUtils.createSolidDrawable(ContextCompat.getColor(mActivity, R.color.colorPrimary_50), DisplayUtils.dp2px(mActivity, 5.0f)));

            downloadProgressView = itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // The index skips the two fixed cells, so position 2 is the group's first image.
            serverImage = serverImages.get(position - 2);
            // In state 3 the thumbnail is read from the unzipped folder. If that folder is absent,
            // the network thumbnail is shown and the saved archive is unzipped with unzipSync, so
            // later binds can find the local copy.
            if (DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath()) == 3) {
                if (PathUtils.pathExists(serverImage.getUnzipPath())) {
                    GlideImageUtils.loadImageRounded(mActivity, serverImage.getUnzipPath().concat("/thumb"), thumb, 5);
                } else {
                    GlideImageUtils.loadImageSized(mActivity, serverImage.getThumb(), thumb, 5);
                    TemplateUnzipHelper.unzipSync(serverImage.getSavePath(), serverImage.getUnzipPath());
                }
            } else {
                GlideImageUtils.loadImageSized(mActivity, serverImage.getThumb(), thumb, 5);
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            getAdapterPosition();
            // States 1 and 2 are left alone. State 0 starts a download after a network check. Any
            // other state applies the image once its archive is unzipped.
            int result = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
            if (result == 2 || result == 1) {
                // download already queued or running
            } else if (result == 0) {
                if (!NetworkUtils.isConnected(mActivity)) {
                    ToastUtils.showToast(mActivity, R.string.p_network_request_exception, 500);
                    return;
                }
                // Sets the progress view to 1 straight away, before any listener callback arrives.
                downloadProgressView.setState(1);
                DownloadManager.startDownload(serverImage.getDownloadPath(), serverImage.getSavePath(), true, this);
            } else {
                if (!TemplateUnzipHelper.isUnzipped(serverImage.getSavePath(), serverImage.getUnzipPath())) {
                    return;
                }
                // Tapping the image already applied opens the crop screen with the editor's
                // current crop info instead of decoding the image again.
                if (serverImage.equals(mActivity.cutoutEditView.getServerImage())) {
                    mActivity.startFragment(CropBgFragment.create(mActivity.cutoutEditView.getCropInfo()));
                } else {
                    // The full picture is the file named picture inside the unzipped folder; the
                    // file thumb beside it is used for the grid.
                    Bitmap bg = BitmapFactory.decodeFile(serverImage.getUnzipPath().concat("/picture"));
                    mActivity.cutoutEditView.setServerImageBg(bg, serverImage);
                }
            }
        }

        @Override
        public void onDownloadEnd(final String downloadPath, int result) {
            // Holders are recycled and registered by download path, so callbacks for any other
            // path, or before any bind, are ignored.
            if (serverImage == null || serverImage.getDownloadPath() == null || !serverImage.getDownloadPath().equals(downloadPath)) {
                return;
            }
            // Result 2 resets the view and shows an error, result 0 moves on to unzipping, and any
            // other result only resets the view.
            if (result == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showDownloadError(mActivity);
            } else if (result == 0) {
                downloadProgressView.setState(3);
                // The image is kept in a local so the unzip callback applies the image that
                // finished downloading, even if this holder is rebound in the meantime.
                final ServerImage image = serverImage;

                TemplateUnzipHelper.unzipAsync(serverImage.getSavePath(), serverImage.getUnzipPath(), new TemplateUnzipHelper.UnzipCallback() {
                    @Override
                    public void onUnzipFinished() {
                        // The image is applied only while the fragment is visible and
                        // DownloadQueue reports this path as current. Decoding runs on
                        // TaskExecutor, and the bitmap is handed to cutoutEditView on the UI
                        // thread.
                        if (isVisible() && getView().isShown() && DownloadQueue.getInstance().isCurrent(downloadPath)) {
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    final Bitmap bg = BitmapFactory.decodeFile(image.getUnzipPath().concat("/picture"));
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mActivity.cutoutEditView.setServerImageBg(bg, image);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            } else {
                downloadProgressView.setState(0);
            }
        }

        @Override
        public void onDownloadStart(String downloadPath) {
            if (serverImage == null || serverImage.getDownloadPath() == null || !serverImage.getDownloadPath().equals(downloadPath)) {
                return;
            }
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0f);
        }

        @Override
        public void onDownloadProgress(String downloadPath, long current, long total) {
            if (serverImage == null || serverImage.getDownloadPath() == null || !serverImage.getDownloadPath().equals(downloadPath)) {
                return;
            }
            downloadProgressView.setState(2);
            // The progress view receives a fraction; for example, 512 of 2048 bytes gives 0.25.
            downloadProgressView.setProgress(current / (float) total);
        }


        public void refreshCheckState() {
            // The progress view mirrors the raw download state. The holder registers itself for
            // the current path on each refresh, so callbacks follow it after recycling.
            int result = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
            downloadProgressView.setState(result);
            DownloadListenerRegistry.addListener(serverImage.getDownloadPath(), this);
            // State 3 hides the progress view; every other state keeps it shown.
            if (result == 3) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                downloadProgressView.setVisibility(View.VISIBLE);
            }
            // The selected image gets the shared outline and the adjust icon, which matches
            // onClick, where tapping this image opens cropping.
            if (serverImage.equals(mActivity.cutoutEditView.getServerImage())) {
                ((FrameLayout) itemView).setForeground(imageAdapter.checkDrawable);
                adjustIcon.setVisibility(View.VISIBLE);
            } else {
                ((FrameLayout) itemView).setForeground(null);
                adjustIcon.setVisibility(View.GONE);
            }
        }
    }
}
