/*
 * Runs the bottom photo-picker menu of a multi-photo layout screen: a collapsible album list sits
 * over a photo grid, and the grid's taps add or remove photos in the activity's selected list,
 * capped at 9 and never left empty. Album and photo lists are read from PhotoRepository on a
 * background executor and then handed to the UI thread. `currentAlbum` is shared between the two
 * threads. Each load snapshots it first and drops its UI update if the user has picked another
 * album in the meantime. Two animators slide the album list in and out by driving its bottom
 * margin.
 */
package com.prisario.photoeditor.ui.multifit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoAddAdapter;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.AppSettings;
import util.BitmapUtil;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.lb.library.SimpleAnimatorListener;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ToastUtils;

import java.util.List;

import executor.BackgroundExecutor;
import photo.editor.background.eraser.R;

import repository.PhotoRepository;
import media.MediaChangeListener;
import media.PhotoFinder;
import decoration.DividerDecoration;
import decoration.SpaceItemDecoration;

public class MultiFitAddMenu extends BaseMenu implements MediaChangeListener, View.OnClickListener {
    private RecyclerView rvAlbum, rvPhoto;
    private ValueAnimator showAlbumAnimator, hideAlbumAnimator;
    private FrameLayout.LayoutParams layoutParams;
    private AppCompatTextView tvAlbumName;
    private AlbumAdapter albumAdapter;
    private PhotoAddAdapter photoAdapter;
    private MultiFitActivity mActivity;

    /**
     * Both stay null until the first load reaches the UI thread. albumPhotos keeps the last list
     * loaded for an album other than the all-photos bucket.
     */
    private List<Photo> allPhotos, albumPhotos;
    private List<Album> allAlbums;
    /**
     * Volatile because background loads read it while UI-thread code writes it. Each load also
     * compares it by identity to tell whether its result is stale.
     */
    private volatile Album currentAlbum;
    private TextView tvLongPressTip;

    public MultiFitAddMenu(MultiFitActivity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    /**
     * Counts every entry in the selected list that is equal to the photo, so a photo listed twice
     * counts 2 and an unselected one counts 0.
     */
    private int getPhotoSize(Photo photo) {
        int size = 0;
        for (Photo p : mActivity.getSelectPhotos()) {
            if (p.equals(photo)) {
                size++;
            }
        }
        return size;
    }

    /**
     * Animates the album list's bottom margin from 0 up to the grid's height, which pushes the
     * list down out of view. The hide animator's end listener then sets it to GONE. The selected
     * flag on the title records whether the list is open, and onClick reads it.
     */
    private void hideAlbum() {
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        tvAlbumName.setSelected(false);
    }

    /**
     * Example: the user picks album A and then B before A's photos arrive. A's callback finds
     * currentAlbum is B and returns, so B's grid is not overwritten.
     */
    private void loadAlbumPhoto() {
        final Album album = currentAlbum;
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // bucket id -100 is the "all photos" album
                final List<Photo> photos = album != null && album.getBucketId() != -100L
                        ? PhotoRepository.getInstance().getAlbumPhotos(album) : null;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (album != currentAlbum) {
                            return;
                        }
                        // A null result means the all-photos bucket. albumPhotos is left as it
                        // was, and the adapter is given allPhotos instead.
                        if (photos != null) {
                            albumPhotos = photos;
                        }
                        tvAlbumName.setText(currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum.getBucketId() == -100L ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    /**
     * Cancels any hide still running so the two animators do not fight over the margin. Show's
     * start listener makes the list visible before the margin shrinks to 0.
     */
    private void showAlbum() {
        hideAlbumAnimator.cancel();
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        tvAlbumName.setSelected(true);
    }

    /**
     * The tip appears only when the setting allows it and the caller asks for it. Otherwise it is
     * always hidden.
     */
    private void showLongPressTip(boolean show) {
        if (!AppSettings.getInstance().isShowLongPressPhotoTips()) {
            tvLongPressTip.setVisibility(View.GONE);
        } else {
            tvLongPressTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tapping a photo that is already selected deselects it instead. Example: with 9 photos
     * selected, tapping a new one shows the limit toast with 9 filled in and adds nothing.
     */
    public void add(Photo photo) {
        if (mActivity.getSelectPhotos().contains(photo)) {
            delete(photo);
            return;
        }
        if (mActivity.getSelectPhotos().size() >= 9) {
            ToastUtils.showText(mActivity, String.format(mActivity.getString(R.string.p_photo_amount_tip), 9));
            return;
        }
        if (BitmapUtil.isImageValid(mActivity, photo.getData())) {
            mActivity.addPhoto(photo);
            photoAdapter.refreshChecks();
        }
    }

    /**
     * Refuses to remove the last selected photo, so the selection never becomes empty. With one
     * photo selected, tapping it again only shows this toast.
     */
    public void delete(Photo photo) {
        if (mActivity.getSelectPhotos().size() == 1) {
            ToastUtils.showTextRes(mActivity, R.string.p_collage_photos_could_not_be_empty);
            return;
        }
        if (BitmapUtil.isImageValid(mActivity, photo.getData())) {
            mActivity.deletePhoto(photo);
            photoAdapter.refreshChecks();
        }
    }

    @Override
    public int getHeight() {
        // The menu takes 40% of the screen height; a 2000 px screen gives 800.
        return (int) (DeviceUtils.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_add_menu;
    }

    @Override
    public void hide() {

    }

    @Override
    public void initView() {
        view.findViewById(R.id.layout_album_name).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        tvAlbumName = view.findViewById(R.id.tv_album_name);
        // Large screens get a 6-column grid and others 4. Grid items are spaced 1 dp apart.
        int spanCount = DeviceUtils.isLargeScreen(mActivity) ? 6 : 4;
        int size = DisplayUtils.dpToPx(mActivity, 1.0f);

        rvAlbum = view.findViewById(R.id.rv_album);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rvAlbum.setLayoutManager(linearLayoutManager);
        rvAlbum.addItemDecoration(new DividerDecoration(DisplayUtils.dpToPx(mActivity, 1.0f), 0x33cccccc, false));
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.OnAlbumListener() {
            @Override
            public int getSelectedCount() {
                // Both callbacks read allPhotos, which onDataChange sets after its background load.
                return allPhotos.size();
            }

            @Override
            public Photo getSelectedPhoto() {
                return allPhotos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // bucket id -101 opens the external gallery picker
                if (album.getBucketId() == -101L) {
                    PhotoIntentUtils.pickPhotoFromGoogle(mActivity);
                    hideAlbum();
                } else {
                    showAlbum(album);
                }
            }
        });
        rvAlbum.setAdapter(albumAdapter);

        rvPhoto = view.findViewById(R.id.rv_photo);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount, LinearLayoutManager.VERTICAL, false);
        rvPhoto.setLayoutManager(gridLayoutManager);
        rvPhoto.addItemDecoration(new SpaceItemDecoration(size));
        photoAdapter = new PhotoAddAdapter(mActivity, false, new PhotoAddAdapter.OnPhotoAddListener() {
            @Override
            public int getSelectCount(Photo photo) {
                return getPhotoSize(photo);
            }

            @Override
            public void onPhotoClick(int position, Photo photo) {
                // Grid position 0 is the camera cell, so it opens the camera rather than selecting
                // a photo.
                if (position == 0) {
                    mActivity.openCamera();
                } else {
                    add(photo);
                }
            }

            @Override
            public void onDeleteClick(int position, Photo photo) {
                delete(photo);
            }

            @Override
            public void onPhotoLongClick(Photo photo) {
                mActivity.showPhotoPreview(photo);
                // Opening a preview also hides the long-press tip.
                showLongPressTip(false);
            }
        });
        rvPhoto.setAdapter(photoAdapter);

        // Both animators share this one LayoutParams object through a single BottomMarginUpdater.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        BottomMarginUpdater bottomMarginUpdater = new BottomMarginUpdater();
        // Created without values. showAlbum and hideAlbum set the range each time from the grid's
        // current height, which is known only after layout.
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(bottomMarginUpdater);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rvAlbum.setVisibility(View.VISIBLE);
                showLongPressTip(false);
            }
        });
        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(bottomMarginUpdater);
        hideAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }
        });
        tvLongPressTip = view.findViewById(R.id.tv_Long_press_tip);
        // Visibility of the tip is set before the first load starts.
        showLongPressTip(true);
        // Runs last because its UI callback uses the adapters and views created above.
        onDataChange();
    }

    /**
     * A camera photo goes through add, so the 9-photo cap and toggle rules still apply.
     */
    public void onCameraResult(Photo photo) {
        add(photo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_album_name) {
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (id == R.id.iv_ok) {
            mActivity.hideMenu();
        }
    }

    @Override
    public void onDataChange() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Keeps the album the user is on if the reloaded list still contains it. Otherwise
                // it falls back to the first album, or to null when there are no albums.
                final Album selected = currentAlbum;
                final List<Photo> photos = PhotoRepository.getInstance().getAllPhotos();
                final List<Album> albums = PhotoRepository.getInstance().getAlbums();
                Album album = selected;
                if (album != null && !albums.contains(album)) {
                    album = null;
                }
                if (album == null && albums.size() > 0) {
                    album = albums.get(0);
                }
                final Album newAlbum = album;
                final List<Photo> newAlbumPhotos = newAlbum != null && newAlbum.getBucketId() != -100L
                        ? PhotoRepository.getInstance().getAlbumPhotos(newAlbum) : null;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allPhotos = photos;
                        allAlbums = albums;
                        albumAdapter.setAlbums(allAlbums);
                        // Album lists are refreshed in every case. The album switch is abandoned
                        // if the user picked another album while this load ran, so the user's
                        // choice wins.
                        if (currentAlbum != selected) {
                            return;
                        }
                        currentAlbum = newAlbum;
                        if (newAlbumPhotos != null) {
                            albumPhotos = newAlbumPhotos;
                        }
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        // With no album, the adapter receives null.
                        photoAdapter.setPhotos(currentAlbum == null ? null : currentAlbum.getBucketId() == -100L ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    public void onGoogleGalleryResult(String path) {
        // Looks the path up in the loaded all-photos list. A path that is not found gives a
        // load-error toast instead of a selection.
        Photo photo = PhotoFinder.findPhoto(allPhotos, path);
        if (photo != null) {
            add(photo);
        } else {
            ToastUtils.showTextRes(mActivity, R.string.p_load_error);
        }
    }

    @Override
    public void show() {
        photoAdapter.refreshChecks();
    }

    /**
     * Always collapses the list, even when the same album is clicked. Reloading and scrolling to
     * the top happen only when the album actually changes.
     */
    public void showAlbum(Album album) {
        hideAlbum();
        if (currentAlbum == album) {
            return;
        }
        currentAlbum = album;
        loadAlbumPhoto();
        rvPhoto.scrollToPosition(0);
    }

    private class BottomMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each animated value becomes the list's bottom margin. Setting the params again makes
            // the new margin take effect.
            layoutParams.bottomMargin = (int) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }
}
