/*
 * Bottom menu that adds, removes or replaces photos in a CollageView, with an album list that
 * slides over a photo grid. Albums and photos are queried on BackgroundExecutor and applied on the
 * UI thread only if currentAlbum still matches the album the query started from, so a stale result
 * does not replace the grid. The grid adapter's mode picks the action: 0 adds and any other value
 * replaces, and grid taps, camera results and picker results all go through the same
 * add-or-replace choice. show() and hide() turn collage swapping off and back on while the menu is
 * open.
 */
package com.prisario.photoeditor.ui.collage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoAddAdapter;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.base.BaseMenu;
import util.BitmapUtil;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.DeviceUtils;
import com.lb.library.SimpleAnimatorListener;
import com.lb.library.ToastUtils;
import com.lb.library.DisplayUtils;

import java.util.List;

import decoration.DividerDecoration;
import decoration.SpaceItemDecoration;
import executor.BackgroundExecutor;
import media.MediaChangeListener;
import media.PhotoFinder;
import photo.editor.background.eraser.R;
import repository.PhotoRepository;

public class CollageAddMenu extends BaseMenu implements MediaChangeListener,
        View.OnClickListener {
    private CollageActivity mActivity;
    private FrameLayout.LayoutParams layoutParams;
    private RecyclerView rvAlbum;
    private RecyclerView rvPhoto;
    private List<Album> allAlbums;
    private List<Photo> allPhotos;
    /**
     * Photos of the last loaded album, kept when a load returns none; the album with bucket id
     * -100 shows allPhotos instead.
     */
    private List<Photo> albumPhotos;
    /**
     * Volatile because background queries read it while the UI thread changes it.
     */
    private volatile Album currentAlbum;
    private AlbumAdapter albumAdapter;
    private PhotoAddAdapter photoAdapter;
    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;
    private CollageView collageView;
    private AppCompatTextView tvAlbumName;
    private TextView tvLongPressTip;

    public CollageAddMenu(CollageActivity activity, CollageView view) {
        super(activity);
        this.mActivity = activity;
        this.collageView = view;
        initView();
    }

    /**
     * Counts equal entries among the activity's selected photos, so a photo placed in the collage
     * twice returns 2.
     */
    private int getPhotoSize(Photo photo) {
        int count = 0;
        for (Photo selectPhoto : mActivity.getSelectPhotos()) {
            if (selectPhoto.equals(photo)) {
                count++;
            }
        }
        return count;
    }

    private void hideAlbum() {
        // The album list's bottom margin animates from 0 to the grid's height, e.g. 0 to 800 px
        // for an 800 px grid, and the end callback then hides the list.
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        // The album name's selected state doubles as the open flag that onClick() reads.
        tvAlbumName.setSelected(false);
    }

    private void loadAlbumPhoto() {
        // The album is captured so the UI step can tell whether another album was picked while the
        // query ran.
        final Album album = currentAlbum;
        BackgroundExecutor.getExecutor().execute(new Runnable() {

            // The album with bucket id -100 is not queried here; it is shown from allPhotos.
            @Override
            public void run() {
                // 加载专辑照片
                final List<Photo> photos = album != null && album.getBucketId() != -100L
                        ? PhotoRepository.getInstance().getAlbumPhotos(album) : null;
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (album != currentAlbum) {
                            return;
                        }
                        // A null result keeps the previous albumPhotos rather than clearing them.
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

    private void showAlbum() {
        // cancel() fires the hide end callback, which hides the list, before the show start
        // callback makes it visible again.
        hideAlbumAnimator.cancel();
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        tvAlbumName.setSelected(true);
    }

    private void showLongPressTip(boolean show) {
        // With the tip setting off, the tip stays hidden whatever is asked.
        if (!AppSettings.getInstance().isShowLongPressPhotoTips()) {
            tvLongPressTip.setVisibility(View.GONE);
            return;
        }
        tvLongPressTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void add(Photo photo) {
        // Changes are ignored while the collage is still loading a photo.
        if (collageView.isLoadingPhoto()) {
            return;
        }
        // The collage holds at most 18 photos; the toast reports that limit.
        if (mActivity.getSelectPhotos().size() >= 18) {
            ToastUtils.showToast(mActivity, String.format(mActivity.getString(R.string.p_photo_amount_tip), 18));
            return;
        }
        // A photo that fails the validity check is skipped without a message; otherwise the grid
        // is refreshed after the collage changes.
        if (BitmapUtil.isPhotoValid(mActivity, photo.getData())) {
            collageView.addPhoto(new CollagePhoto(mActivity, photo));
            photoAdapter.refreshChecks();
        }
    }

    public void delete(Photo photo) {
        if (collageView.isLoadingPhoto()) {
            return;
        }
        // Refuses to remove the only selected photo.
        if (mActivity.getSelectPhotos().size() == 1) {
            ToastUtils.showToast(mActivity, mActivity.getString(R.string.p_collage_photos_could_not_be_empty));
            return;
        }
        if (BitmapUtil.isPhotoValid(mActivity, photo.getData())) {
            collageView.deletePhoto(new CollagePhoto(mActivity, photo));
            photoAdapter.refreshChecks();
        }
    }

    @Override
    public int getHeight() {
        // 40% of screen height, e.g. 800 px on a 2000 px screen; MenuController uses it as the
        // container height and slide distance.
        return (int) (DeviceUtils.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_add_menu;
    }

    @Override
    public void hide() {
        // Swapping is re-enabled when the menu closes, and the collage is redrawn to reflect it.
        collageView.setSwapEnabled(true);
        collageView.invalidate();
    }

    @Override
    public void initView() {
        view.findViewById(R.id.layout_album_name).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        tvAlbumName = (AppCompatTextView) view.findViewById(R.id.tv_album_name);
        // 照片
        int spanCount = DeviceUtils.isLandscape(mActivity) ? 6 : 4;
        // Six grid columns in landscape, four in portrait, with 1 dp gaps.
        int space = DisplayUtils.dp2px(mActivity, 1.0f);
        rvAlbum = (RecyclerView) view.findViewById(R.id.rv_album);
        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(
                mActivity, LinearLayoutManager.VERTICAL, false);
        rvAlbum.setLayoutManager(albumLayoutManager);
        rvAlbum.addItemDecoration(new DividerDecoration(DisplayUtils.dp2px(mActivity, 1.0f), 0x33CCCCCC, false));
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.OnAlbumListener() {

            @Override
            public int getSelectedCount() {
                return allPhotos.size();
            }

            @Override
            public Photo getSelectedPhoto() {
                return allPhotos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // The entry with bucket id -101 calls pickPhotoFromGoogle and closes the list
                // without changing the current album.
                if (album.getBucketId() == -101L) {
                    PhotoIntentUtils.pickPhotoFromGoogle(mActivity);
                    hideAlbum();
                    return;
                }
                showAlbum(album);
            }

        });
        rvAlbum.setAdapter(albumAdapter);
        rvPhoto = (RecyclerView) view.findViewById(R.id.rv_photo);
        GridLayoutManager photoLayoutManager = new GridLayoutManager(mActivity, spanCount,
                RecyclerView.VERTICAL, false);
        rvPhoto.setLayoutManager(photoLayoutManager);
        rvPhoto.addItemDecoration(new SpaceItemDecoration(space));
        photoAdapter = new PhotoAddAdapter(mActivity, new PhotoAddAdapter.OnPhotoAddListener() {

            @Override
            public int getSelectCount(Photo photo) {
                return getPhotoSize(photo);
            }

            @Override
            public void onDeleteClick(int position, Photo photo) {
                delete(photo);
            }

            @Override
            public void onPhotoClick(int position, Photo photo) {
                // Grid position 0 opens the camera rather than selecting a photo.
                if (position == 0) {
                    mActivity.openCamera();
                    return;
                }
                // Mode 0 adds; any other mode replaces the photo in the collage's current layout.
                if (photoAdapter.getMode() == 0) {
                    add(photo);
                } else {
                    replace(photo);
                }
            }

            @Override
            public void onPhotoLongClick(Photo photo) {
                // A long press previews the photo and hides the tip, which returns when the album
                // list next finishes closing.
                mActivity.showPhotoPreview(photo);
                showLongPressTip(false);
            }

        });
        rvPhoto.setAdapter(photoAdapter);

        // 专辑动画
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        // layoutParams is captured once and mutated on each frame; setLayoutParams() makes the
        // list lay out again.
        AlbumAnimatorListener albumAnimatorListener = new AlbumAnimatorListener();
        showAlbumAnimator = ValueAnimator.ofInt();
        // Both slides take 100 ms.
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(albumAnimatorListener);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The list appears and the tip hides as soon as the slide-in starts.
                rvAlbum.setVisibility(View.VISIBLE);
                showLongPressTip(false);
            }

        });
        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(albumAnimatorListener);
        hideAlbumAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }

        });

        tvLongPressTip = (TextView) view.findViewById(R.id.tv_Long_press_tip);
        // The tip starts shown if enabled, then the first background load fills both lists.
        showLongPressTip(true);
        onDataChange();
    }

    public void onCameraResult(Photo photo) {
        // Camera results follow the same add-or-replace choice as grid taps.
        if (photoAdapter.getMode() == 0) {
            add(photo);
        } else {
            replace(photo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_album_name) {
            // Tapping the album name toggles the album list.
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
                // Snapshot of the album chosen when the reload starts, compared again on the UI
                // thread.
                final Album selected = currentAlbum;
                final List<Photo> photos = PhotoRepository.getInstance().getAllPhotos();
                final List<Album> albums = PhotoRepository.getInstance().getAllAlbums();
                Album album = selected;
                // A selected album no longer in the list, compared by equals, falls back to the
                // first album, or to null when there are none.
                if (album != null && !albums.contains(album)) {
                    album = null;
                }
                if (album == null && albums.size() > 0) {
                    album = albums.get(0);
                }
                final Album newAlbum = album;
                // 专辑照片
                final List<Photo> newAlbumPhotos = newAlbum != null && newAlbum.getBucketId() != -100L
                        ? PhotoRepository.getInstance().getAlbumPhotos(newAlbum) : null;
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The full photo and album lists always update, even when the album choice
                        // below is skipped.
                        allPhotos = photos;
                        allAlbums = albums;
                        albumAdapter.setAlbums(allAlbums);
                        // If another album was picked during the load, this result must not
                        // override that choice.
                        if (currentAlbum != selected) {
                            return;
                        }
                        currentAlbum = newAlbum;
                        if (newAlbumPhotos != null) {
                            albumPhotos = newAlbumPhotos;
                        }
                        // With no album at all, the name is blank and the grid gets a null list.
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum == null ? null : (currentAlbum.getBucketId() == -100L ? allPhotos : albumPhotos));
                    }

                });
            }

        });
    }

    public void onGoogleGalleryResult(String path) {
        // The returned path is looked up among the loaded photos; a path not in that list shows a
        // load-error toast.
        Photo photo = PhotoFinder.findPhotoByPath(allPhotos, path);
        if (photo != null) {
            if (photoAdapter.getMode() == 0) {
                add(photo);
            } else {
                replace(photo);
            }
        } else {
            ToastUtils.showToastRes(mActivity, R.string.p_load_error);
        }
    }

    public void replace(Photo photo) {
        if (collageView.isLoadingPhoto()) {
            return;
        }
        // Replacing needs a collage layout selected first.
        if (collageView.getCurrentLayout() == null) {
            ToastUtils.showToastRes(mActivity, R.string.p_please_select_the_picture_you_want_to_replace);
            return;
        }
        if (BitmapUtil.isPhotoValid(mActivity, photo.getData())) {
            collageView.replacePhoto(new CollagePhoto(mActivity, photo));
            photoAdapter.refreshChecks();
        }
    }

    public void setOpenType(int type) {
        // 0 puts the grid in add mode; other values make taps replace.
        photoAdapter.setMode(type);
    }

    @Override
    public void show() {
        collageView.setSwapEnabled(false);
        collageView.invalidate();
        photoAdapter.refreshChecks();
        // Only add mode calls setAddCurrentLayout() on the collage.
        if (photoAdapter.getMode() == 0) {
            collageView.setAddCurrentLayout();
        }
    }

    public void showAlbum(Album album) {
        // The list closes on every pick, even when the same album is chosen again, which skips the
        // reload.
        hideAlbum();
        if (currentAlbum == album) {
            return;
        }
        currentAlbum = album;
        loadAlbumPhoto();
        // The grid jumps to the top right away, before the new photos arrive.
        rvPhoto.scrollToPosition(0);
    }

    /**
     * Shared by both album animators: each frame writes the animated value as the list's bottom
     * margin.
     */
    private class AlbumAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            layoutParams.bottomMargin = (int) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }

    }

}
