/*
 * Provides a bottom menu for picking device photos and putting them into a TemplateViewGroup,
 * either by adding a new one or by replacing the current one. An album list sits over the photo
 * grid; tapping the album name slides it in or out by animating its bottom margin. Album and photo
 * lists load on BackgroundExecutor and are applied on the UI thread, where a result is dropped if
 * currentAlbum changed while it loaded. The photo adapter's mode picks the action: mode 2 calls
 * add, any other mode calls replace. Grid taps, camera results and gallery results all go through
 * that same choice.
 */
package com.prisario.photoeditor.ui.template;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoAddAdapter;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.AppSettings;
import util.BitmapUtil;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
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

public class TemplateAddMenu extends BaseMenu implements MediaChangeListener, View.OnClickListener {

    private TextView tvLongPressTip;
    private RecyclerView rvAlbum;
    private RecyclerView rvPhoto;

    private AppCompatTextView tvAlbumName;
    private PhotoAddAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private List<Photo> allPhotos;
    private List<Album> allAlbums;

    private TemplateActivity mActivity;
    private List<Photo> albumPhotos;
    /**
     * Volatile because the background task in onDataChange reads it while the UI thread writes it.
     */
    private volatile Album currentAlbum;
    private TemplateViewGroup mTemplateViewGroup;

    public TemplateAddMenu(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        mActivity = activity;
        mTemplateViewGroup = templateView;
        initView();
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

        // Tablets get 6 grid columns and other devices get 4.
        int spanCount = DeviceUtils.isTablet(mActivity) ? 6 : 4;
        int space = DisplayUtils.dpToPx(mActivity, 1);
        rvAlbum = (RecyclerView) view.findViewById(R.id.rv_album);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rvAlbum.setLayoutManager(linearlayoutManager);
        rvAlbum.addItemDecoration(new DividerDecoration(DisplayUtils.dpToPx(mActivity, 1), 0x33CCCCCC, false));
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.OnAlbumListener() {
            @Override
            public int getSelectedCount() {
                // Reads allPhotos, which onDataChange fills on the UI thread once its first load
                // completes.
                return allPhotos.size();
            }

            @Override
            public Photo getSelectedPhoto() {
                return allPhotos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // bucket id -101 is the entry that opens the external gallery
                if (album.getBucketId() == -101L) {
                    PhotoIntentUtils.openGallery(mActivity);
                    hideAlbum();
                    return;
                }
                showAlbum(album);
            }
        });
        rvAlbum.setAdapter(albumAdapter);

        rvPhoto = view.findViewById(R.id.rv_photo);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount, GridLayoutManager.VERTICAL, false);
        rvPhoto.setLayoutManager(gridLayoutManager);
        rvPhoto.addItemDecoration(new SpaceItemDecoration(space));
        photoAdapter = new PhotoAddAdapter(mActivity, new PhotoAddAdapter.OnPhotoAddListener() {
            @Override
            public int getSelectCount(Photo photo) {
                return getPhotoSize(photo);
            }

            @Override
            public void onPhotoClick(int position, Photo photo) {
                // Grid position 0 is the camera cell, so the photo argument is ignored there;
                // every other position is a real photo.
                if (position == 0) {
                    mActivity.openCamera();
                } else {
                    if (photoAdapter.getMode() == 2) {
                        add(photo);
                    } else {
                        replace(photo);
                    }
                }
            }

            @Override
            public void onDeleteClick(int position, Photo photo) {

            }

            @Override
            public void onPhotoLongClick(Photo photo) {
                // A long press opens a preview and hides the tip, since the user has now found the
                // gesture.
                mActivity.showPhotoPreview(photo);
                showLongPressTip(false);
            }
        });
        rvPhoto.setAdapter(photoAdapter);

        // This one LayoutParams instance is kept and changed by BottomMarginUpdater on every
        // animation frame.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        BottomMarginUpdater bottomMarginUpdater = new BottomMarginUpdater();
        // Both animators are made without a range; showAlbum and hideAlbum set the start and end
        // values just before each run, since the photo grid's height is only known after layout.
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(bottomMarginUpdater);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list is made visible when the slide starts so it can be seen moving in.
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
                // The list is set to GONE only after the slide finishes, so it stays visible while
                // moving out.
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }
        });
        tvLongPressTip = view.findViewById(R.id.tv_Long_press_tip);
        showLongPressTip(true);
        // Starts the first background load, which fills the album list and the photo grid.
        onDataChange();
    }

    /**
     * The tip shows only when AppSettings allows it and the caller asks for it; otherwise it stays
     * hidden.
     */
    private void showLongPressTip(boolean show) {
        if (AppSettings.getInstance().isShowLongPressPhotoTips()) {
            tvLongPressTip.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            tvLongPressTip.setVisibility(View.GONE);
        }
    }


    private FrameLayout.LayoutParams layoutParams;
    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;

    /**
     * Both animators share this listener. It copies each animated value into bottomMargin and sets
     * the params again so the list is laid out afresh.
     */
    private class BottomMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            layoutParams.bottomMargin = (int) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }

    private void showAlbum() {
        // Cancelling a running hide makes Android call its onAnimationEnd, which sets the list to
        // GONE. Doing that before start means the show's onAnimationStart then sets it back to
        // VISIBLE, and not the reverse.
        hideAlbumAnimator.cancel();
        // The margin runs from the grid height to 0. For a 600 px grid it goes 600 → 0 over 100
        // ms.
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        // onClick reads the selected state of the album name to tell whether the list is open.
        tvAlbumName.setSelected(true);
    }

    private void hideAlbum() {
        // Runs the margin back from 0 to the grid height. The end listener then hides the list and
        // restores the tip.
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        tvAlbumName.setSelected(false);
    }

    @Override
    public void onDataChange() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Takes a snapshot of the selection so the UI step can tell whether the user
                // picked another album during the load.
                final Album selected = currentAlbum;
                final List<Photo> photos = PhotoRepository.getInstance().getAllPhotos();
                final List<Album> albums = PhotoRepository.getInstance().getAlbums();
                Album album = selected;
                // A selected album that no longer appears in the reloaded list (checked with
                // contains, so equals) falls back to the first album. If there are no albums at
                // all, the selection becomes null.
                if (album != null && !albums.contains(album)) {
                    album = null;
                }
                if (album == null && albums.size() > 0) {
                    album = albums.get(0);
                }
                final Album newAlbum = album;
                // bucket id -100 is the album holding all photos
                // The all-photos album (-100) reuses allPhotos rather than running a separate
                // query.
                final List<Photo> newAlbumPhotos = newAlbum != null && newAlbum.getBucketId() != -100L
                        ? PhotoRepository.getInstance().getAlbumPhotos(newAlbum) : null;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allPhotos = photos;
                        allAlbums = albums;
                        // The album list and allPhotos are updated even when the selection result
                        // below is dropped.
                        albumAdapter.setAlbums(allAlbums);
                        // Another album was chosen meanwhile, and its own loadAlbumPhoto will fill
                        // the grid, so this result must not overwrite it.
                        if (currentAlbum != selected) {
                            return;
                        }
                        currentAlbum = newAlbum;
                        // A null result, which happens for the all-photos album or for no album,
                        // keeps the previous albumPhotos. The grid uses allPhotos for -100 in that
                        // case.
                        if (newAlbumPhotos != null) {
                            albumPhotos = newAlbumPhotos;
                        }
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum == null ? null : currentAlbum.getBucketId() == -100L ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }


    /**
     * Always closes the album list. Picking the album that is already current (same reference)
     * skips the reload.
     */
    public void showAlbum(Album album) {
        hideAlbum();
        if (currentAlbum == album) {
            return;
        }
        currentAlbum = album;
        loadAlbumPhoto();
        // Moves the grid back to the top so a new album does not open partway down.
        rvPhoto.scrollToPosition(0);
    }

    private void loadAlbumPhoto() {
        final Album album = currentAlbum;
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The album is taken at submit time, and the result is dropped if the selection
                // has changed since.
                final List<Photo> photos = album != null && album.getBucketId() != -100L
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
                        // This is reached only when album matches currentAlbum at the time the
                        // result arrives.
                        tvAlbumName.setText(currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum.getBucketId() == -100L ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_album_name:
                if (tvAlbumName.isSelected()) {
                    hideAlbum();
                } else {
                    showAlbum();
                }
                break;
            case R.id.iv_ok:
                // The confirm button hands back navigation to the activity's back handling.
                mActivity.onBackPressed();
                break;
        }
    }

    @Override
    public int getHeight() {
        // The menu takes 40% of the screen height, for example 800 px on a 2000 px screen.
        return (int) (DeviceUtils.getScreenHeight(mActivity) * 0.4f);
    }


    @Override
    public void show() {
        // Check counts are refreshed because the template's selected photos may have changed while
        // the menu was closed.
        photoAdapter.refreshChecks();
        if (photoAdapter.getMode() == 2)
            mTemplateViewGroup.setAddCurrentTemplateView();
    }

    @Override
    public void hide() {

    }

    public void onCameraResult(Photo photo) {
        if (photoAdapter.getMode() == 2) {
            add(photo);
        } else {
            replace(photo);
        }
    }

    public void onGoogleGalleryResult(String path) {
        // Only photos already in allPhotos can be matched. A path not found there shows the
        // load-error toast.
        Photo photo = PhotoFinder.findPhotoByPath(allPhotos, path);
        if (photo != null) {
            if (photoAdapter.getMode() == 2) {
                add(photo);
            } else {
                replace(photo);
            }
        } else {
            ToastUtils.showToast(mActivity, R.string.p_load_error);
        }
    }

    /**
     * Counts how many times this photo appears in the activity's selection, compared with equals.
     * The same photo in two cells gives 2. The adapter shows this through getSelectCount.
     */
    private int getPhotoSize(Photo photo) {
        int count = 0;
        List<Photo> selectPhotos = mActivity.getSelectPhotos();
        for (Photo selectPhoto : selectPhotos) {
            if (selectPhoto.equals(photo)) {
                count++;
            }
        }
        return count;
    }

    public void add(Photo photo) {
        // The photo is used only if BitmapUtil.checkPhoto accepts its data. After that, the check
        // counts are refreshed so the grid shows the new count.
        if (BitmapUtil.checkPhoto(mActivity, photo.getData())) {
            mTemplateViewGroup.addPhoto(new TemplatePhoto(mActivity, photo));
            photoAdapter.refreshChecks();
        }
    }

    /**
     * The type becomes the adapter mode, which decides between add and replace in every path here.
     */
    public void setOpenType(int type) {
        photoAdapter.setMode(type);
    }

    public void replace(Photo photo) {
        if (BitmapUtil.checkPhoto(mActivity, photo.getData())) {
            mTemplateViewGroup.replacePhoto(new TemplatePhoto(mActivity, photo));
            photoAdapter.refreshChecks();
        }
    }
}
