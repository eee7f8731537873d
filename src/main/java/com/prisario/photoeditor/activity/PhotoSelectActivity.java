/*
 * Lets the user pick photos and hands the result to the callback that came in the intent. bindView
 * reads the callback and params (falling back to defaults), wires the photo grid, album list and
 * picked-photo strip, restores saved state, then calls loadPhotos once the read permission has
 * been checked. Background loads post back to the UI thread, which alone writes allPhotos,
 * allAlbums, currentAlbum and albumPhotos. The one SelectedPhotoManager is shared by the grid
 * badges, the strip and drag reordering, and its size listener refreshes all of them. Camera and
 * gallery results end in addPhoto, and onSaveInstanceState keeps what bindView reads back.
 */
package com.prisario.photoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ToastUtils;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoAdapter;
import com.prisario.photoeditor.adapter.PhotoSelectAdapter;
import com.prisario.photoeditor.adapter.SelectedPhotoManager;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.LocalPhotoManager;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.PreviewPager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import drag.ItemMoveListener;
import drag.ItemTouchCallback;
import executor.TaskExecutor;
import photo.editor.background.eraser.R;
import storage.CacheDirUtil;
import util.FileUtils;

/**
 * Photo picker. It shows the device's pictures (MediaStore, through LocalPhotoManager) album by
 * album; a tap picks a photo (up to the params' max count; with several allowed, a photo may be
 * picked more than once), a long press previews it, and the picked ones line up in a strip where
 * they can be removed or reordered. "Next" hands the picked photos with the params to the
 * callback from the intent, which decides what opens next. With "open directly" a tap hands the
 * one photo on at once. The camera entry (unless the params turn it off) and the gallery album
 * (bucket -101) let the system camera or a gallery app supply the photo, which is then picked
 * like one from the grid.
 */
public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener,
        SelectedPhotoManager.OnSelectSizeChangedListener {
    /**
     * Instance-state keys, written in onSaveInstanceState and read back in bindView, so each pair
     * must keep the same string.
     */
    private static final String KEY_SELECT_PHOTOS = "key_select_photos";
    private static final String KEY_CURRENT_ALBUM = "key_current_album";
    private static final String KEY_CAMERA_FILE = "key_camera_file";
    /**
     * Request codes that tell the results apart in onRequestPermissionsResult and
     * onActivityResult, so the three must stay distinct.
     */
    private static final int REQUEST_PERMISSION = 144;
    private static final int REQUEST_CAMERA = 16;
    private static final int REQUEST_GALLERY = 53;
    /**
     * This album does not come from the media store: loadPhotos adds it, and onAlbumClick catches
     * it before showAlbum could query it.
     */
    private static final long GALLERY_BUCKET_ID = -101L;

    /**
     * Never null after bindView, which falls back to a default PhotoSelectCallback.
     */
    private IPhotoSelectCallback callback;
    private PhotoSelectParams params;

    private TextView tvAlbumName, tvSelectSize, btnNext;
    private RecyclerView rvPhoto, rvAlbum, rvSelectPhoto;
    private View emptyView, layoutSelect;
    private PhotoAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private PhotoSelectAdapter photoSelectAdapter;
    /**
     * The one selection store; the grid, the strip and the drag helper all read or change it, so
     * it is never replaced, only refilled with replaceAll.
     */
    private final SelectedPhotoManager selectedPhotoManager = new SelectedPhotoManager();
    private PreviewPager previewPager;

    /**
     * Starts empty so the all-photos entry reports a count of 0 until the first load finishes.
     */
    private List<Photo> allPhotos = new ArrayList<>();
    /**
     * Null before the first load or when there is no album; showPhotos shows an empty grid then.
     */
    private List<Photo> albumPhotos;
    private List<Album> allAlbums;
    private Album currentAlbum;
    /** Where the camera writes the photo being taken. */
    private File cameraFile;

    /**
     * The callback and params travel as intent extras that bindView reads back with
     * getParcelableExtra.
     */
    public static void openActivity(Activity activity, int requestCode, IPhotoSelectCallback callback,
                                    PhotoSelectParams params) {
        activity.startActivityForResult(createIntent(activity, callback, params), requestCode);
    }

    /** Opens the picker with the callback the params carry (setListener). */
    public static void openActivity(Activity activity, int requestCode, PhotoSelectParams params) {
        openActivity(activity, requestCode, params.getListener(), params);
    }

    /** Opens the picker for the fragment's result, with the callback the params carry. */
    public static void openActivity(Fragment fragment, int requestCode, PhotoSelectParams params) {
        openActivity(fragment, requestCode, params.getListener(), params);
    }

    /**
     * The intent is built against the host activity, but the result comes back to the fragment
     * because the fragment starts it.
     */
    public static void openActivity(Fragment fragment, int requestCode, IPhotoSelectCallback callback,
                                    PhotoSelectParams params) {
        fragment.startActivityForResult(createIntent(fragment.requireActivity(), callback, params), requestCode);
    }

    private static Intent createIntent(Activity activity, IPhotoSelectCallback callback, PhotoSelectParams params) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra(ConfigManager.KEY_CALLBACK, callback);
        intent.putExtra(PhotoSelectParams.TAG, params);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Missing extras are replaced by defaults, so every later use of callback and params can
        // skip null checks.
        callback = getIntent().getParcelableExtra(ConfigManager.KEY_CALLBACK);
        params = getIntent().getParcelableExtra(PhotoSelectParams.TAG);
        if (callback == null) {
            callback = new PhotoSelectCallback();
        }
        if (params == null) {
            params = new PhotoSelectParams();
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.layout_album).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        // The camera button stays clickable in code but is hidden when the params turn the camera
        // off.
        findViewById(R.id.btn_camera).setVisibility(params.isShowCamera() ? View.VISIBLE : View.GONE);
        tvAlbumName = findViewById(R.id.tv_album_name);
        tvSelectSize = findViewById(R.id.tv_select_size);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view);
        layoutSelect = findViewById(R.id.layout_select);

        rvPhoto = findViewById(R.id.rv_photo);
        // With no item animator, the frequent badge refreshes from refreshChecks redraw cells
        // without the default change animation.
        rvPhoto.setItemAnimator(null);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 4));
        // The flag is true only when more than one photo may be picked, which puts the grid in
        // multi-pick mode.
        photoAdapter = new PhotoAdapter(this, params.getMaxCount() > 1, new PhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onPhotoLongClick(int clickPosition, List<Photo> photos) {
                previewPager.show(photos, clickPosition);
            }

            @Override
            public void onPhotoClick(int clickPosition, Photo photo) {
                addPhoto(photo);
            }

            @Override
            public int getSelectCount(Photo photo) {
                // The badge counts copies with the same data, because a photo can be picked more
                // than once.
                return selectedPhotoManager.countSameData(photo);
            }
        });
        rvPhoto.setAdapter(photoAdapter);

        rvAlbum = findViewById(R.id.rv_album);
        rvAlbum.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumAdapter(this, new AlbumAdapter.OnAlbumListener() {
            @Override
            public void onAlbumClick(int position, Album album) {
                // The gallery entry never becomes the current album: the list closes and a system
                // picker opens instead, so the grid keeps showing what it showed.
                if (album.getBucketId() == GALLERY_BUCKET_ID) {
                    hideAlbumList();
                    startForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                    return;
                }
                showAlbum(album);
            }

            // The "all photos" entry (bucket -100) shows the count and newest of all photos.
            @Override
            public int getSelectedCount() {
                return allPhotos.size();
            }

            @Override
            public Photo getSelectedPhoto() {
                return allPhotos.get(0);
            }
        });
        rvAlbum.setAdapter(albumAdapter);

        rvSelectPhoto = findViewById(R.id.rv_select_photo);
        rvSelectPhoto.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        photoSelectAdapter = new PhotoSelectAdapter(this, selectedPhotoManager);
        rvSelectPhoto.setAdapter(photoSelectAdapter);
        // A drag in the strip reorders the selection itself, so "Next" hands the photos on in the
        // dragged order; returning true accepts the move.
        new ItemTouchHelper(new ItemTouchCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                selectedPhotoManager.move(fromPosition, toPosition);
                return true;
            }
        })).attachToRecyclerView(rvSelectPhoto);
        // A photo picked with "open directly" goes on at once: there is nothing to collect.
        layoutSelect.setVisibility(params.isOpenDirectly() ? View.GONE : View.VISIBLE);

        previewPager = new PreviewPager(this);
        previewPager.setMaxPhotoCount(params.getMaxCount());

        // The saved selection is restored before the listener is set, so replaceAll triggers no
        // refresh; the next call does that by hand.
        if (savedInstanceState != null) {
            currentAlbum = savedInstanceState.getParcelable(KEY_CURRENT_ALBUM);
            String camera = savedInstanceState.getString(KEY_CAMERA_FILE);
            cameraFile = camera == null ? null : new File(camera);
            ArrayList<Photo> photos = savedInstanceState.getParcelableArrayList(KEY_SELECT_PHOTOS);
            if (photos != null) {
                selectedPhotoManager.replaceAll(photos);
            }
        }
        selectedPhotoManager.setListener(this);
        // Brings the counter, the "Next" button and the badges in line with the selection, for
        // example "0 of max" with "Next" hidden on a fresh start.
        onSelectSizeChanged(selectedPhotoManager.getSelectedPhotos().size());

        // From API 33 on, images need READ_MEDIA_IMAGES; older versions use READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Without the permission the media store still lists what it lets the app see.
            loadPhotos();
        }
    }

    /** Reads the photos and albums off the main thread; the current album stays if it still exists. */
    private void loadPhotos() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and only builds local lists; the fields are not touched
                // until the UI-thread block below.
                LocalPhotoManager manager = new LocalPhotoManager(PhotoSelectActivity.this);
                final List<Photo> photos = manager.getAllPhotos();
                final List<Album> albums = manager.getAllAlbums();
                // after "all photos": the entry that lets a gallery app pick
                Album gallery = new Album();
                gallery.setBucketId(GALLERY_BUCKET_ID);
                gallery.setBucketDisplayName(getString(R.string.photo_select_gallery));
                // Inserting at index 1 needs a mutable list that already holds at least one album,
                // the all-photos entry at index 0.
                albums.add(1, gallery);
                // An album restored from saved state is kept only if an equal album still exists;
                // otherwise the first album, all photos, is shown.
                Album album = currentAlbum;
                if (album != null && !albums.contains(album)) {
                    album = null;
                }
                if (album == null && !albums.isEmpty()) {
                    album = albums.get(0);
                }
                final Album shownAlbum = album;
                // For the all-photos bucket the full list is reused, which saves a second query.
                final List<Photo> shownPhotos = album == null ? null
                        : album.getBucketId() == LocalPhotoManager.ALL_PHOTOS_BUCKET_ID ? photos : manager.getAlbumPhotos(album);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load can finish after the activity is gone, and its views must not
                        // be touched then.
                        if (isDestroyed()) {
                            return;
                        }
                        // All four fields are set together on the UI thread, so the album adapter
                        // and grid never see a half-updated state.
                        allPhotos = photos;
                        allAlbums = albums;
                        currentAlbum = shownAlbum;
                        albumPhotos = shownPhotos;
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        albumAdapter.setAlbums(allAlbums);
                        showPhotos();
                    }
                });
            }
        });
    }

    private void showPhotos() {
        // A null list becomes an empty one, so the empty view shows instead of a crash.
        photoAdapter.setPhotos(albumPhotos == null ? new ArrayList<Photo>() : albumPhotos, false);
        emptyView.setVisibility(photoAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Closes the album list and shows the photos of the album picked in it. */
    public void showAlbum(final Album album) {
        hideAlbumList();
        // Picking the album already shown only closes the list, with no reload. Album equality
        // decides this.
        if (album.equals(currentAlbum)) {
            return;
        }
        currentAlbum = album;
        tvAlbumName.setText(album.getBucketDisplayName());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The album query runs off the main thread, like the first load.
                final List<Photo> photos = new LocalPhotoManager(PhotoSelectActivity.this).getAlbumPhotos(album);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A later pick of another album wins.
                        if (isDestroyed() || !album.equals(currentAlbum)) {
                            return;
                        }
                        albumPhotos = photos;
                        showPhotos();
                        // A new album starts at its top instead of the previous album's scroll
                        // position.
                        rvPhoto.scrollToPosition(0);
                    }
                });
            }
        });
    }

    private void showAlbumList() {
        rvAlbum.setVisibility(View.VISIBLE);
        // The selected state of the album name also records whether the list is open; onClick and
        // onBackPressed read it.
        tvAlbumName.setSelected(true);
    }

    private void hideAlbumList() {
        rvAlbum.setVisibility(View.GONE);
        tvAlbumName.setSelected(false);
    }

    /**
     * A tap on a photo (or "add" in the preview). With "open directly" the photo goes on at once.
     * With several photos allowed each tap adds one more entry up to the max count; with one
     * allowed a tap toggles the photo.
     */
    public void addPhoto(Photo photo) {
        // The picked photo goes to the callback in a one-item list, and the selection strip is
        // left untouched.
        if (params.isOpenDirectly()) {
            List<Photo> photos = new ArrayList<>();
            photos.add(photo);
            callback.onPhotoSelected(this, photos, params);
            return;
        }
        // With a max of 1, tapping the picked photo A again clears it. Tapping another photo B
        // while A is picked falls through to the size check: 1 >= 1, so a toast appears and A
        // stays.
        if (params.getMaxCount() <= 1 && selectedPhotoManager.contains(photo)) {
            selectedPhotoManager.clear();
            return;
        }
        // Duplicates count toward the limit. With a max of 3 and 3 entries picked, any tap only
        // shows the max-count toast.
        if (selectedPhotoManager.getSelectedPhotos().size() >= params.getMaxCount()) {
            ToastUtils.showToast(this, getString(R.string.select_max_count, params.getMaxCount()));
            return;
        }
        selectedPhotoManager.add(photo);
        // Scrolls the strip toward its end so the entry just added comes into view.
        rvSelectPhoto.smoothScrollToPosition(photoSelectAdapter.getItemCount());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.layout_album) {
            if (tvAlbumName.isSelected()) {
                hideAlbumList();
            } else {
                showAlbumList();
            }
        } else if (id == R.id.btn_next) {
            // The callback gets its own copy, so later changes to the selection do not reach the
            // list it holds.
            if (!selectedPhotoManager.getSelectedPhotos().isEmpty()) {
                callback.onPhotoSelected(this, new ArrayList<>(selectedPhotoManager.getSelectedPhotos()), params);
            }
        } else if (id == R.id.btn_clear) {
            selectedPhotoManager.clear();
        } else if (id == R.id.btn_camera) {
            // A timestamped name gives each shot its own file. The field survives recreation
            // through onSaveInstanceState, because the activity may be destroyed while the camera
            // app is open.
            cameraFile = new File(CacheDirUtil.getDir("PhotoSelect"), "camera_" + System.currentTimeMillis() + ".jpg");
            // The authority must match a FileProvider declared for the package name plus
            // ".authorities.fileprovider", or getUriForFile throws.
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".authorities.fileprovider", cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The camera app gets write access to the content uri so it can store the picture
            // there.
            startForResult(intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
        }
    }

    /**
     * When no app handles the intent, a toast replaces the crash that ActivityNotFoundException
     * would cause.
     */
    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, getString(R.string.photo_select_no_app));
        }
    }

    /** The photo taken or the one a gallery app chose is picked as if tapped in the grid. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves everything as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The file must exist and hold bytes, so a camera that returned OK without writing adds
        // nothing.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            addPhoto(new Photo(cameraFile.getAbsolutePath()));
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            // a gallery app answers with a content uri, which has no path: the picture is copied
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The copy goes to the same cache directory as camera shots, under a
                    // timestamped name.
                    File out = new File(CacheDirUtil.getDir("PhotoSelect"), "pick_" + System.currentTimeMillis() + ".jpg");
                    boolean copied = false;
                    // The stream closes on every path. A null stream, a failed copy or any
                    // exception leaves copied false, and then the partial file is deleted and a
                    // toast is shown.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        copied = in != null && FileUtils.copy(in, out);
                    } catch (Exception ignored) {
                    }
                    if (!copied) {
                        out.delete();
                    }
                    final String path = copied ? out.getAbsolutePath() : null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The copy may finish after the activity is gone, so the photo is
                            // added only while it still exists.
                            if (path != null && !isDestroyed()) {
                                addPhoto(new Photo(path));
                            } else if (!isDestroyed()) {
                                ToastUtils.showToast(PhotoSelectActivity.this, R.string.load_image_failed);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onSelectSizeChanged(int size) {
        // The counter shows the selection size against the params' max count, and "Next" is
        // visible only when at least one photo is picked.
        tvSelectSize.setText(getString(R.string.select_size, size, params.getMaxCount()));
        btnNext.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        // Called after every add, remove, move or clear of the selection, so both the grid badges
        // and the strip are redrawn.
        photoAdapter.refreshChecks();
        photoSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back closes the preview first, then the album list, and only then leaves the activity.
        if (previewPager.isPreviewPagerShown()) {
            previewPager.hide();
        } else if (tvAlbumName.isSelected()) {
            hideAlbumList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CURRENT_ALBUM, currentAlbum);
        // Stores null when no photo has been taken, and bindView turns that back into a null file.
        outState.putString(KEY_CAMERA_FILE, cameraFile == null ? null : cameraFile.getAbsolutePath());
        // The selection is saved in its current order, including duplicates, and bindView puts it
        // back with replaceAll.
        outState.putParcelableArrayList(KEY_SELECT_PHOTOS, selectedPhotoManager.getSelectedPhotos());
    }
}
