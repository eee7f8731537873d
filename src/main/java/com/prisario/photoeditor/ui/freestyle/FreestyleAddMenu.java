/*
 * Bottom menu for adding, replacing and removing photos in a freestyle collage, with an album list
 * that slides over a photo grid. Album and photo lists are read from PhotoRepository on
 * BackgroundExecutor and applied on the UI thread. There the volatile currentAlbum is compared
 * with the album captured before the load, so a stale result is dropped. Grid taps, camera results
 * and gallery results all go through add or replace, chosen by the photo adapter's mode. Those
 * calls edit the FreeStyleView and then refresh the grid's check counts from the activity's
 * selected photos.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoAddAdapter;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.AppSettings;
import util.BitmapUtil;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePhoto;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.SimpleAnimatorListener;
import com.lb.library.ToastUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import executor.BackgroundExecutor;
import repository.PhotoRepository;
import media.MediaChangeListener;
import media.PhotoFinder;
import decoration.DividerDecoration;
import decoration.SpaceItemDecoration;

public class FreestyleAddMenu extends BaseMenu implements MediaChangeListener, View.OnClickListener {
    private List<Album> allAlbums;
    private FreestyleActivity mActivity;
    private AlbumAdapter albumAdapter;
    private PhotoAddAdapter photoAdapter;
    private FreeStyleView freeStyleView;
    private AppCompatTextView tvAlbumName;
    private RecyclerView rvAlbum, rvPhoto;
    /**
     * Full photo list from the last load; the album with bucket id -100 shows this list instead of
     * a per-album query.
     */
    private List<Photo> allPhotos;
    /**
     * Photos of the current album, kept from the last per-album load and left unchanged when a
     * load skips the query for bucket id -100.
     */
    private List<Photo> albumPhotos;
    /**
     * Volatile because background runnables read it to decide which album to load, while it is
     * assigned on the UI thread; a captured copy is compared with it later to detect a changed
     * selection.
     */
    private volatile Album currentAlbum;

    private TextView tvLongPressTip;

    public FreestyleAddMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.mActivity = activity;
        this.freeStyleView = freeStyleView;
        initView();
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void onDataChange() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Album selected = currentAlbum;
                final List<Photo> photos = PhotoRepository.getInstance().getAllPhotos();
                final List<Album> albums = PhotoRepository.getInstance().getAllAlbums();
                Album album = selected;
                // Keeps the selection if the reloaded album list still contains it (by equals),
                // otherwise falls back to the first album; with an empty list the album stays null
                // and the grid is cleared.
                if (album != null && !albums.contains(album)) {
                    album = null;
                }
                if (album == null && albums.size() > 0)
                    album = albums.get(0);
                final Album newAlbum = album;
                // No per-album query is made for bucket id -100, whose grid is filled from
                // allPhotos instead; newAlbumPhotos is then null and the previous albumPhotos is
                // kept.
                final List<Photo> newAlbumPhotos = newAlbum != null && newAlbum.getBucketId() != -100
                        ? PhotoRepository.getInstance().getAlbumPhotos(newAlbum) : null;
                // The lists are read on the background thread but the fields and views are only
                // set on the UI thread, and the album result is dropped if the selection changed.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allPhotos = photos;
                        allAlbums = albums;
                        albumAdapter.setAlbums(allAlbums);
                        // The full photo list and album list are still applied when the selection
                        // changed meanwhile; only the album choice and grid contents are skipped,
                        // because showAlbum has already started loadAlbumPhoto for the newer
                        // choice.
                        if (currentAlbum != selected) {
                            return;
                        }
                        currentAlbum = newAlbum;
                        if (newAlbumPhotos != null) {
                            albumPhotos = newAlbumPhotos;
                        }
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum == null ? null : (currentAlbum.getBucketId() == -100 ? allPhotos : albumPhotos));
                    }
                });
            }
        });
    }

    /**
     * Counts how often the photo occurs (by equals) in the activity's selection, so a photo added
     * twice reports 2; the grid adapter reads this through getSelectCount.
     */
    private int getPhotoSize(Photo photo) {
        int size = 0;
        for (Photo target : mActivity.getSelectPhotos()) {
            if (target.equals(photo)) {
                size++;
            }
        }
        return size;
    }

    public void onGoogleGalleryResult(String photoPath) {
        // Looks the returned path up in the last loaded allPhotos; a path not found there shows a
        // load error instead of adding anything.
        Photo photo = PhotoFinder.findPhoto(allPhotos, photoPath);
        if (photo != null) {
            // Mode 0 adds a new photo and any other mode replaces, the same rule used for grid
            // taps and camera results.
            if (photoAdapter.getMode() == 0) {
                add(photo);
            } else {
                replace(photo);
            }
        } else {
            ToastUtils.showRes(mActivity, R.string.p_load_error);
        }
    }

    public void onCameraResult(Photo photo) {
        if (photoAdapter.getMode() == 0) {
            add(photo);
        } else {
            replace(photo);
        }
    }

    public void add(Photo photo) {
        // Ignored while the view is still loading a photo, so taps during a load are dropped
        // rather than queued.
        if (freeStyleView.isLoadingPhoto()) {
            return;
        }
        // Caps the collage at 9 selected photos; with 9 already selected the toast shows the limit
        // and nothing is added.
        if (mActivity.getSelectPhotos().size() >= 9) {
            ToastUtils.showText(mActivity, String.format(mActivity.getString(R.string.p_photo_amount_tip), 9));
            return;
        }
        // Only images BitmapUtil accepts are added; an invalid file is skipped silently and the
        // checks are not refreshed.
        if (BitmapUtil.isValidImage(mActivity, photo.getData())) {
            freeStyleView.addPhoto(new FreestylePhoto(mActivity, photo));
            photoAdapter.refreshChecks();
        }
    }

    public void replace(Photo photo) {
        if (freeStyleView.isLoadingPhoto()) {
            return;
        }
        if (BitmapUtil.isValidImage(mActivity, photo.getData())) {
            freeStyleView.replacePhoto(new FreestylePhoto(mActivity, photo));
            photoAdapter.refreshChecks();
        }
    }

    public void delete(Photo photo) {
        if (freeStyleView.isLoadingPhoto()) {
            return;
        }
        // The last remaining photo cannot be removed, so deleting from this menu never leaves the
        // collage empty.
        if (mActivity.getSelectPhotos().size() == 1) {
            ToastUtils.showRes(mActivity, R.string.p_collage_photos_could_not_be_empty);
            return;
        }
        freeStyleView.deletePhoto(new FreestylePhoto(mActivity, photo));
        photoAdapter.refreshChecks();
    }

    @Override
    public int getHeight() {
        // Menu height is 40% of the screen height; on a 2000 px tall screen that is 800 px.
        return (int) (DeviceUtils.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_add_menu;
    }

    @Override
    public void initView() {
        view.findViewById(R.id.layout_album_name).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);

        tvAlbumName = view.findViewById(R.id.tv_album_name);
        // The photo grid has 6 columns on tablets and 4 otherwise, with 1 dp spacing between
        // cells.
        int count = DeviceUtils.isTablet(mActivity) ? 6 : 4;
        int space = DisplayUtils.dp2px(mActivity, 1);
//Albums
        rvAlbum = view.findViewById(R.id.rv_album);
        LinearLayoutManager albumLayout = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rvAlbum.setLayoutManager(albumLayout);
        rvAlbum.addItemDecoration(new DividerDecoration(DisplayUtils.dp2px(mActivity, 1), 0x33cccccc, false));
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.OnAlbumListener() {
            @Override
            public int getSelectedCount() {
                // The album list's count and thumbnail come from allPhotos, so they depend on a
                // load having finished, and getSelectedPhoto also needs at least one photo.
                return allPhotos.size();
            }

            @Override
            public Photo getSelectedPhoto() {
                return allPhotos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // Bucket id -101 does not open an album: it launches the Google gallery picker and
                // closes the album list.
                if (album.getBucketId() == -101) {
                    PhotoIntentUtils.pickPhotoFromGoogle(mActivity);
                    hideAlbum();
                } else {
                    showAlbum(album);
                }
            }
        });
        rvAlbum.setAdapter(albumAdapter);
//Photo
        rvPhoto = view.findViewById(R.id.rv_photo);
        GridLayoutManager photoLayout = new GridLayoutManager(mActivity, count, GridLayoutManager.VERTICAL, false);
        rvPhoto.setLayoutManager(photoLayout);
        rvPhoto.addItemDecoration(new SpaceItemDecoration(space));
        photoAdapter = new PhotoAddAdapter(mActivity, new PhotoAddAdapter.OnPhotoAddListener() {
            @Override
            public void onPhotoClick(int position, Photo photo) {
                // Grid position 0 is the camera cell; every other position carries a photo.
                if (position == 0) {
                    mActivity.openCamera();
                } else {
                    if (photoAdapter.getMode() == 0) {
                        add(photo);
                    } else {
                        replace(photo);
                    }
                }
            }

            @Override
            public void onDeleteClick(int position, Photo photo) {
                delete(photo);
            }

            @Override
            public void onPhotoLongClick(Photo photo) {
                // A long press opens a preview and hides the long-press tip.
                mActivity.showPhotoPreview(photo);
                showLongPressTip(false);
            }

            @Override
            public int getSelectCount(Photo photo) {
                return getPhotoSize(photo);
            }
        });
        rvPhoto.setAdapter(photoAdapter);

        // The album list's FrameLayout params are kept and changed in place by AlbumSlideUpdater;
        // both animators share that updater and each runs for 100 ms.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        AlbumSlideUpdater albumSlideUpdater = new AlbumSlideUpdater();
        this.showAlbumAnimator = ValueAnimator.ofInt();
        this.showAlbumAnimator.setDuration(100);
        this.showAlbumAnimator.addUpdateListener(albumSlideUpdater);
        this.showAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list is made visible before it slides in and only set to gone after it
                // slides out, so it stays drawn for the whole animation.
                rvAlbum.setVisibility(View.VISIBLE);
                showLongPressTip(false);
            }
        });
        this.hideAlbumAnimator = ValueAnimator.ofInt();
        this.hideAlbumAnimator.setDuration(100);
        this.hideAlbumAnimator.addUpdateListener(albumSlideUpdater);
        this.hideAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }
        });

        tvLongPressTip = view.findViewById(R.id.tv_Long_press_tip);
        showLongPressTip(true);

        // The first load runs only after the adapters exist, because the UI-thread half of
        // onDataChange writes into them.
        onDataChange();
    }

    private void showLongPressTip(boolean isShow) {
        // The global setting overrides isShow: when tips are turned off, the tip stays hidden
        // whatever the caller asks.
        boolean show = AppSettings.getInstance().isShowLongPressPhotoTips();
        if (!show) {
            tvLongPressTip.setVisibility(View.GONE);
            return;
        }
        tvLongPressTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setOpenType(int openType) {
        photoAdapter.setMode(openType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_album_name:
                // The album-name header's selected state tracks whether the list is open, so a
                // click toggles between show and hide.
                if (tvAlbumName.isSelected()) {
                    hideAlbum();
                } else {
                    showAlbum();
                }
                break;
            case R.id.iv_ok:
                mActivity.hideMenu();
                break;
        }
    }

    private FrameLayout.LayoutParams layoutParams;
    private ValueAnimator showAlbumAnimator, hideAlbumAnimator;

    private class AlbumSlideUpdater implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is the list's bottom margin, moving the list through a distance
            // equal to the photo grid's height.
            layoutParams.bottomMargin = (int) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }

    private void showAlbum() {
        // A running hide is cancelled first so the two animators do not both write the margin;
        // with a 600 px grid the margin goes from 600 to 0.
        hideAlbumAnimator.cancel();
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        tvAlbumName.setSelected(true);
    }

    private void hideAlbum() {
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        tvAlbumName.setSelected(false);
    }

    @Override
    public void show() {
        // Only the check counts are refreshed on show, so they reflect the current selection.
        photoAdapter.refreshChecks();
    }

    public void showAlbum(Album album) {
        // The list closes even when the same album is picked again, but then no reload happens; a
        // new album also scrolls the grid back to its top.
        hideAlbum();
        if (currentAlbum == album) {
            return;
        }
        this.currentAlbum = album;
        loadAlbumPhoto();
        rvPhoto.scrollToPosition(0);
    }

    @Override
    public void hide() {

    }

    private void loadAlbumPhoto() {
        // The album is captured before the background load and compared with currentAlbum on the
        // UI thread, so a slower load for an older choice never overwrites the grid.
        final Album album = currentAlbum;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<Photo> photos = album != null && album.getBucketId() != -100
                        ? PhotoRepository.getInstance().getAlbumPhotos(album) : null;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (album != currentAlbum) {
                            return;
                        }
                        if (photos != null) {
                            albumPhotos = photos;
                        }
                        tvAlbumName.setText(currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum.getBucketId() == -100 ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }
}
