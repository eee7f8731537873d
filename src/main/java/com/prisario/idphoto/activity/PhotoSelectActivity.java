/*
 * Runs a photo picker screen with a 4-column grid of device photos, an album list that slides open
 * by animating its bottom margin, and a horizontal tray of chosen photos that can be reordered by
 * dragging. The selection lives in a PhotoSelector; each change calls back onSelectSizeChanged,
 * which refreshes the counter, the next button and both adapters. Photo and album lists are read
 * on a background executor in onDataChange and loadAlbumPhoto and then applied on the UI thread,
 * so allPhotos, allAlbums, albumPhotos and currentAlbum are shared between threads. The value from
 * getPosition() in PhotoSelectParams acts as the selection limit: 1 means single pick, which hands
 * one photo straight to the params listener, and 0 closes the screen. bindView must run first,
 * because it checks the params, builds the views and restores the selection before the first data
 * load.
 */
package com.prisario.idphoto.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prisario.idphoto.adapter.AlbumAdapter;
import com.prisario.idphoto.adapter.PhotoGridAdapter;
import com.prisario.idphoto.adapter.PhotoSelectAdapter;
import com.prisario.idphoto.adapter.PhotoSelector;
import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.idphoto.dialog.DialogSelectPhotoTips;
import com.prisario.idphoto.manager.IPhotoSelectListener;
import com.prisario.idphoto.manager.PhotoDataManager;
import com.prisario.idphoto.manager.PhotoSelectListener;
import com.prisario.idphoto.manager.params.PhotoSelectParams;
import com.prisario.idphoto.ui.PreviewPager;
import com.prisario.idphoto.utils.ListUtils;
import com.prisario.idphoto.utils.PhotoCheckUtils;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.LocalPhotoManager;
import com.prisario.photoeditor.utils.PermissionUtils;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.PhotoSourceUtils;
import com.lb.library.AnimatorAdapter;
import com.lb.library.ClickUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtils;
import com.welmerix.common.view.recycler.EmptyRecyclerView;
import com.welmerix.common.view.recycler.FastScrollView;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStateEvent;
import callback.PermissionCallback;
import theme.ThemeColors;
import decoration.DividerItemDecoration;
import drag.ItemTouchCallback;
import drag.ItemMoveListener;
import org.greenrobot.eventbus.Subscribe;
import executor.BackgroundExecutor;
import media.ImagePermissionEvent;
import com.prisario.photoeditor.utils.PermissionHelper;
import photodata.PaperNames;
import photodata.PhotoChangeListener;
import photodata.PhotoDataObserver;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;
import task.ResumeTaskRunner;
import skin.SkinTheme;

public class PhotoSelectActivity extends BaseBannerActivity implements PhotoChangeListener, View.OnClickListener, PhotoSelector.PhotoSelectorListener {
    /**
     * Bundle keys written in onSaveInstanceState and read back in bindView when the activity is
     * recreated.
     */
    private static final String KEY_SELECT_PHOTOS = "key_select_photos";
    private static final String KEY_CURRENT_ALBUM = "key_current_album";

    /**
     * Comes from the launching intent; getPosition() is used everywhere as the maximum selection
     * count, and onActivityResult can raise it to 18.
     */
    private PhotoSelectParams photoSelectParams;
    private TextView tvAlbumName;
    private PhotoGridAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private PhotoSelectAdapter mPhotoSelectAdapter;

    private TextView tvSelectSize, btnNext;

    private EmptyRecyclerView rvPhoto;
    private View emptyView, layoutSelect;
    private RecyclerView rvAlbum, rvSelectPhoto;

    /**
     * These four fields are assigned on the background executor and read on the UI thread inside
     * runOnUiThread blocks.
     */
    private List<Photo> allPhotos;
    private List<Album> allAlbums;
    private List<Photo> albumPhotos;
    private Album currentAlbum;
    private PhotoSelector photoSelector;
    /**
     * Both animators share one AlbumHeightListener and move the same bottom margin of rvAlbum, so
     * showAlbum cancels a running hide before it starts.
     */
    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;
    /**
     * Cached once in bindView and changed in place by AlbumHeightListener on every animation
     * frame.
     */
    private ConstraintLayout.LayoutParams layoutParams;

    private PreviewPager previewPager;

    private View layoutImagePermissionTips;
    private TextView tvImagePermissionTips;

    private final FastScrollView.FastScrollListener fastScrollListener = new FastScrollView.FastScrollListener() {
        @Override
        public void onFastScrolling() {
            // While fast scrolling, loading pauses on every scroll event and the resume is pushed back
            // to run 150 ms after the latest one. Removing the pending runnable first means the
            // resume runs only once, after scrolling has paused for 150 ms.
            Glide.with(PhotoSelectActivity.this).pauseRequests();
            MainHandler.getInstance().removeCallbacks(autoLoadImageRunnable);
            MainHandler.getInstance().postDelayed(autoLoadImageRunnable, 150);
        }
    };

    /**
     * Posted by fastScrollListener to resume the Glide requests it paused.
     */
    private final Runnable autoLoadImageRunnable = new Runnable() {
        @Override
        public void run() {
            Glide.with(PhotoSelectActivity.this).resumeRequests();
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_photo_select;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Without params, or with a limit of 0, the screen finishes and returns before any view
        // setup, so every later field stays unset.
        photoSelectParams = (PhotoSelectParams) getIntent().getParcelableExtra(PhotoSelectParams.TAG);
        if (photoSelectParams == null || photoSelectParams.getPosition() == 0) {
            finish();
            return;
        }
        layoutImagePermissionTips = findViewById(IdRes.layout_image_permission_tips);
        layoutImagePermissionTips.setOnClickListener(this);
        tvImagePermissionTips = findViewById(IdRes.tv_image_permission_tips);
        tvImagePermissionTips.setText(StringRes.image_permission_tips);
        View ivPermissionClose = findViewById(IdRes.iv_permission_close);
        ivPermissionClose.setOnClickListener(this);
        photoSelector = new PhotoSelector();
        photoSelector.setListener(this);
        findViewById(IdRes.btn_back).setOnClickListener(this);
        findViewById(IdRes.layout_album).setOnClickListener(this);
        tvAlbumName = findViewById(IdRes.tv_album_name);
        rvPhoto = findViewById(IdRes.rv_photo);
        // Fixed size and no item animator let selection refreshes rebind cells without animating
        // the grid.
        rvPhoto.setHasFixedSize(true);
        rvPhoto.setItemAnimator(null);
        GridLayoutManager photoLayoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        rvPhoto.setLayoutManager(photoLayoutManager);
        // The selection-enabled flag changes how taps behave in addPhoto; getSelectCount lets each
        // grid cell show how many times its photo is in the selection.
        photoAdapter = new PhotoGridAdapter(this, photoSelectParams.isSelectionEnabled(), new PhotoGridAdapter.PhotoGridListener() {
            @Override
            public int getSelectCount(Photo photo) {
                return photoSelector.getSelectCount(photo);
            }

            @Override
            public void onPhotoClick(int position, Photo photo) {
                // A null photo from the adapter is ignored rather than passed to the selection
                // checks.
                if (photo != null) {
                    addPhoto(photo);
                }
            }

            @Override
            public void onPhotoPreview(int position, List photos) {
                expandPhoto(photos, position);
            }
        });
        rvPhoto.setAdapter(photoAdapter);
        FastScrollView fastScrollView = findViewById(IdRes.fast_scroll_view);
        fastScrollView.setRecyclerView(rvPhoto);
        fastScrollView.setOnFastScrollListener(fastScrollListener);
        emptyView = findViewById(IdRes.empty_view);
        rvAlbum = findViewById(IdRes.rv_album);
        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvAlbum.setLayoutManager(albumLayoutManager);
        rvAlbum.addItemDecoration(new DividerItemDecoration(DisplayUtils.dp2px(this, 1.0F), ThemeColors.getDividerColor(), false));
        // getCount and getCoverPhoto read allPhotos directly, so they expect onDataChange to have
        // loaded it, and getCoverPhoto needs it to hold at least one photo.
        albumAdapter = new AlbumAdapter(this, new AlbumAdapter.AlbumListener() {
            @Override
            public int getCount() {
                return allPhotos.size();
            }

            @Override
            public Photo getCoverPhoto() {
                return allPhotos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // bucket -101 opens the system picker instead of an album
                if (album.getBucketId() == -101L) {
                    // A limit of 1 opens the single-photo picker and any other limit opens the
                    // multi-select picker; in both cases the album list closes.
                    if (photoSelectParams.getPosition() == 1) {
                        PhotoSourceUtils.pickSinglePhoto(PhotoSelectActivity.this);
                    } else {
                        PhotoSourceUtils.pickMultiplePhotos(PhotoSelectActivity.this);
                    }
                    hideAlbum();
                } else {
                    showAlbum(album);
                }
            }
        });
        rvAlbum.setAdapter(albumAdapter);
        layoutSelect = findViewById(IdRes.layout_select);
        // Returning true consumes every touch on the tray area, so taps there never reach the grid
        // behind it.
        layoutSelect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        findViewById(IdRes.btn_clear).setOnClickListener(this);
        tvSelectSize = findViewById(IdRes.tv_select_size);
        // The counter starts at zero; for a limit of 9 the format string gets the arguments 0 and
        // 9.
        tvSelectSize.setText(String.format(getString(StringRes.select_size), 0, photoSelectParams.getPosition()));
        btnNext = findViewById(IdRes.btn_next);
        btnNext.setOnClickListener(this);
        rvSelectPhoto = findViewById(IdRes.rv_select_photo);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvSelectPhoto.setLayoutManager(manager);
        mPhotoSelectAdapter = new PhotoSelectAdapter(this, photoSelector);
        rvSelectPhoto.setAdapter(mPhotoSelectAdapter);
        // Every tray item can be dragged, and each move is applied to photoSelector so the
        // selection order matches what the user sees.
        ItemTouchCallback callback = new ItemTouchCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                photoSelector.movePhoto(fromPosition, toPosition);
                return true;
            }

            @Override
            public boolean isItemDraggable(int position) {
               return true;
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvSelectPhoto);

        //单选的话，编辑区域隐藏
        if (photoSelectParams.getPosition() == 1) {
            layoutSelect.setVisibility(View.GONE);
        }
        // Kept for AlbumHeightListener, which writes the animated margin into it.
        layoutParams = (ConstraintLayout.LayoutParams) rvAlbum.getLayoutParams();
        AlbumHeightListener heightListener = new AlbumHeightListener();
        // Created without values because showAlbum and hideAlbum set the range from the list's
        // current height each time they start.
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(heightListener);
        // The list becomes visible when the show animation starts, and the hide animator makes it
        // GONE only when its animation ends.
        showAlbumAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                rvAlbum.setVisibility(View.VISIBLE);
            }
        });
        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(heightListener);
        hideAlbumAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rvAlbum.setVisibility(View.GONE);
            }
        });


        previewPager = new PreviewPager(this);
        // The preview pager uses the same limit as the grid.
        previewPager.setMaxPhotoCount(photoSelectParams.getPosition());
        // On recreation the saved photos go straight into photoSelector, skipping PhotoCheckUtils
        // and the limit check; when selection is enabled duplicates are kept, otherwise each photo
        // is added at most once.
        if (savedInstanceState != null) {
            currentAlbum = savedInstanceState.getParcelable(KEY_CURRENT_ALBUM);
            ArrayList<Photo> tempPhotos = savedInstanceState.getParcelableArrayList(KEY_SELECT_PHOTOS);
            if (!ListUtils.isEmpty(tempPhotos)) {
                for (Photo photo : tempPhotos) {
                    if (photoSelectParams.isSelectionEnabled()) {
                        photoSelector.addPhoto(photo);
                    } else {
                        if (!photoSelector.containsPhoto(photo)) {
                            photoSelector.addPhoto(photo);
                        }
                    }
                }
            }
        } else {
            // On a fresh start, photos passed in the params go through addPhoto, so the same
            // checks, limit and single-pick shortcut apply; then the last album is restored.
            addPhotoForExternal();
            restoreLastOpenAlbum();
        }
        // Registered before the permission check so later data changes reach onDataChange; the
        // matching unregister is in onDestroy.
        PhotoDataObserver.getInstance().register(this);
        if (!PermissionUtils.hasStoragePermission(this)) {
            // Uses request code 144, the same code as the request made from the permission tips
            // banner in onClick.
            PermissionUtils.requestStoragePermission(this, 144);
        } else {
            if (PermissionHelper.needPermissionTips(this, 1)) {
                layoutImagePermissionTips.setVisibility(View.VISIBLE);
                photoAdapter.setShowPermissionTips(true);
            } else {
                layoutImagePermissionTips.setVisibility(View.GONE);
                photoAdapter.setShowPermissionTips(false);
            }
            // The loading state stays on until the UI step of onDataChange calls
            // processing(false).
            processing(true);
            onDataChange();
            //首次打开应用，未主动扫描数据的时候 打开，则开始扫描
            if (!PhotoDataObserver.scanned) {
                PhotoDataObserver.getInstance().startScan();
            }
        }
    }

    private void restoreLastOpenAlbum() {
        String albumString = AppSettings.getInstance().getLastOpenAlbum();
        if (!albumString.equals("")) {
            try {
                currentAlbum = new Gson().fromJson(albumString, Album.class);
                // Bucket -100 is the all-photos entry, so its display name is reset from the
                // current string resource instead of the stored JSON. If parsing throws, the
                // exception is only printed and currentAlbum keeps its earlier value.
                if (currentAlbum.getBucketId() == -100L) {
                    currentAlbum.setBucketDisplayName(getString(StringRes.all_photos));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the album as JSON; with no album it stores an empty string, which restoreLastOpenAlbum
     * skips.
     */
    private void saveLastOpenAlbum() {
        if (currentAlbum != null) {
            AppSettings.getInstance().setLastOpenAlbum(new Gson().toJson(currentAlbum));
        } else {
            AppSettings.getInstance().setLastOpenAlbum("");
        }
    }

    /**
     * Each supplied photo is added one at a time through addPhoto; a null list adds nothing.
     */
    public void addPhotoForExternal() {
        List<Photo> tempList = photoSelectParams.getPhotos();
        if (tempList != null) {
            for (Photo photo : tempList) {
                addPhoto(photo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_back) {
            onBackPressed();
        } else if (id == IdRes.layout_album) {
            // The selected state of tvAlbumName doubles as the flag for whether the album list is
            // open.
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (id == IdRes.layout_image_permission_tips) {
            PermissionHelper.requestPermissions(this, 144, 1, new PermissionCallback());
        } else if (id == IdRes.iv_permission_close) {
            layoutImagePermissionTips.setVisibility(View.GONE);
        } else if (id == IdRes.btn_next) {
            // ClickUtil.canClick filters rapid repeat taps; with at least one photo chosen, the
            // whole selection and maxCount go to the params listener, and the activity does not
            // finish itself here.
            if (ClickUtil.canClick() && photoSelector.getSelectPhotos().size() > 0) {
                IPhotoSelectListener listener = photoSelectParams.getListener();
                if (listener != null) {
                    listener.onPhotoSelected(this, true, photoSelectParams.getMaxCount(), photoSelector.getSelectPhotos());
                }
            }
        } else if (id == IdRes.btn_clear) {
            // Clearing an empty selection is skipped.
            if (photoSelector.getSelectPhotos().size() > 0) {
                photoSelector.clearPhotos();
            }
        }
    }

    /**
     * Animates the bottom margin from 0 to the list's height and marks the list closed; the GONE
     * step waits for the end listener.
     */
    private void hideAlbum() {
        hideAlbumAnimator.setIntValues(0, rvAlbum.getHeight());
        hideAlbumAnimator.start();
        tvAlbumName.setSelected(false);
    }

    /**
     * Only photos that pass PhotoCheckUtils are handled. With limit 1 the photo goes straight to
     * the listener as a one-item list. With selection enabled the same photo can be added again
     * until the limit is reached. Otherwise a tap toggles the photo: with a limit of 3 and 3
     * chosen, tapping a chosen photo removes it, while tapping a new one shows the max-count
     * toast.
     */
    public void addPhoto(Photo photo) {
        if (PhotoCheckUtils.checkPhoto(this, photo)) {
            if (photoSelectParams.getPosition() == 1) {
                if (ClickUtil.canClick()) {
                    IPhotoSelectListener listener = photoSelectParams.getListener();
                    if (listener != null) {
                        List<Photo> tempList = new ArrayList<>();
                        tempList.add(photo);
                        listener.onPhotoSelected(this, true, photoSelectParams.getMaxCount(), tempList);
                    }
                }
                return;
            }
            if (photoSelectParams.isSelectionEnabled()) {
                if (photoSelector.getSelectPhotos().size() >= photoSelectParams.getPosition()) {
                    ToastUtils.showToast(this, String.format(getString(StringRes.select_max_count), photoSelectParams.getPosition()));
                } else {
                    photoSelector.addPhoto(photo);
                    // Scrolls the tray toward its end so the newly added photo comes into view.
                    rvSelectPhoto.smoothScrollToPosition(mPhotoSelectAdapter.getItemCount());
                }
            } else {
                if (photoSelector.containsPhoto(photo)) {
                    // indexOf removes the first entry equal to the tapped photo.
                    photoSelector.removePhoto(photoSelector.getSelectPhotos().indexOf(photo));
                } else {
                    if (photoSelector.getSelectPhotos().size() >= photoSelectParams.getPosition()) {
                        ToastUtils.showToast(this, String.format(getString(StringRes.select_max_count), photoSelectParams.getPosition()));
                        return;
                    }
                    photoSelector.addPhoto(photo);
                }
                rvSelectPhoto.smoothScrollToPosition(mPhotoSelectAdapter.getItemCount());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the preview first, then the album list, and only then leaves the screen.
        if (previewPager.isPreviewPagerShown()) {
            previewPager.hide();
        } else {
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            }else{
                super.onBackPressed();
            }
        }
    }

    public void expandPhoto(List<Photo> photos, int position) {
        previewPager.show(photos,position);
    }

    @Override
    public void onCameraResult(Photo photo) {
        addPhoto(photo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 17 to 21 close the preview whatever the result code.
        if (requestCode == 17 ||
                requestCode == 18 ||
                requestCode == 19 ||
                requestCode == 20 ||
                requestCode == 21) {
            previewPager.hide();
        }
        // Each picked URI is turned into a path and matched against allPhotos, then added through
        // addPhoto. The limit is checked before each item: with a limit of 5, 4 already chosen and
        // 3 picked, the first is added and the second triggers the toast and stops the loop.
        // Results without ClipData add nothing.
        if (requestCode == 52
                && resultCode == RESULT_OK) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (photoSelector.getSelectPhotos().size() >= photoSelectParams.getPosition()) {
                        ToastUtils.showToast(this, String.format(getString(StringRes.select_max_count), photoSelectParams.getPosition()));
                        return;
                    } else {
                        String selectPath = PaperNames.getPathFromUri(this, clipData.getItemAt(i).getUri());
                        Photo photo = PaperNames.findPhotoByPath(allPhotos, selectPath);
                        if (photo == null) {
                            ToastUtils.showToastRes(this, StringRes.photo_not_found);
                        } else {
                            addPhoto(photo);
                        }
                    }
                }
            }
        } else if (requestCode == 18 && resultCode == RESULT_OK) {
            // Only with a PhotoSelectListener is the limit set to 18; the pager limit follows, and
            // the tray is shown even if single-pick mode had hidden it.
            if (photoSelectParams.getListener() instanceof PhotoSelectListener){
                photoSelectParams.setPosition(18);
                previewPager.setMaxPhotoCount(photoSelectParams.getPosition());
                if (!layoutSelect.isShown()){
                    layoutSelect.setVisibility(View.VISIBLE);
                }
            }
            setResultPhotos(data.getParcelableArrayListExtra("key_selected_photo"));
        }else if ((requestCode == 19 || requestCode == 20 || requestCode == 21)
                && resultCode == RESULT_OK) {
            setResultPhotos(data.getParcelableArrayListExtra("key_selected_photo"));
        }
    }

    private void setResultPhotos(ArrayList<Photo> photos) {
        // Replaces the whole selection with the returned list instead of merging it.
        photoSelector.setPhotos(photos);
        //连续操作
        rvSelectPhoto.smoothScrollToPosition(mPhotoSelectAdapter.getItemCount());
    }

    @Override
    public void onDataChange() {
        previewPager.hide();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                allPhotos = PhotoDataManager.getInstance().getAllPhotos();
                allAlbums = PhotoDataManager.getInstance().getAllAlbums();
                if (currentAlbum != null && !allAlbums.contains(currentAlbum)) {
                    currentAlbum = null;
                }
                if (currentAlbum == null && allAlbums.size() > 0) {
                    currentAlbum = allAlbums.get(0);
                }
                if (currentAlbum != null && currentAlbum.getBucketId() != -100L) {
                    albumPhotos = PhotoDataManager.getInstance().getAlbumPhotos(currentAlbum);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        albumAdapter.setItems(allAlbums);
                        photoAdapter.setPhotos(currentAlbum == null ? null : currentAlbum.getBucketId() == -100L ? allPhotos : albumPhotos);
                        photoSelector.updateAllPhotos(allPhotos);
                        // With an empty list from LocalPhotoManager, loading stays on until a scan
                        // has finished, so the empty view does not flash during the first scan; in
                        // every other case loading stops and the empty view is attached.
                        if (allPhotos.isEmpty()) {
                            if (PhotoDataManager.getInstance() instanceof LocalPhotoManager) {
                                if (PhotoDataObserver.scanned) {
                                    processing(false);
                                    rvPhoto.setEmptyView(emptyView);
                                }
                            }else{
                                processing(false);
                                rvPhoto.setEmptyView(emptyView);
                            }
                        }else{
                            processing(false);
                            rvPhoto.setEmptyView(emptyView);
                        }
                        // The tips dialog appears at most once, because the flag is cleared right
                        // after it is shown.
                        if (AppSettings.getInstance().isShowSelectPhotoTips()){
                            new DialogSelectPhotoTips().show(getSupportFragmentManager(),DialogSelectPhotoTips.class.getSimpleName());
                            AppSettings.getInstance().setShowSelectPhotoTips(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Closes the list in every case; clicking the album that is already open (the same instance)
     * reloads nothing. Otherwise the grid reloads, jumps to the top and the album is saved for the
     * next launch.
     */
    public void showAlbum(Album album) {
        hideAlbum();
        if (currentAlbum == album) {
            return;
        }
        currentAlbum = album;
        loadAlbumPhoto();
        rvPhoto.scrollToPosition(0);
        saveLastOpenAlbum();
    }

    /**
     * Cancelling a running hide fires its end listener, which sets GONE before this animation's
     * start listener makes the list visible again.
     */
    private void showAlbum() {
        hideAlbumAnimator.cancel();
        showAlbumAnimator.setIntValues(rvAlbum.getHeight(), 0);
        showAlbumAnimator.start();
        tvAlbumName.setSelected(true);
    }

    /**
     * The UI step dereferences currentAlbum, so this is only called after showAlbum has set it to
     * a non-null album.
     */
    private void loadAlbumPhoto() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // bucket -100 stands for all photos, which are already loaded
                if (currentAlbum != null && currentAlbum.getBucketId() != -100L) {
                    albumPhotos = PhotoDataManager.getInstance().getAlbumPhotos(currentAlbum);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvAlbumName.setText(currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum.getBucketId() == -100L ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the open album and the selection in order; bindView restores both instead of
        // reading the params again.
        outState.putParcelable(KEY_CURRENT_ALBUM, currentAlbum);
        outState.putParcelableArrayList(KEY_SELECT_PHOTOS, photoSelector.getSelectPhotos());
    }

    @Override
    public void onDestroy() {
        // Matches the register call in bindView, so the destroyed activity stops getting data
        // callbacks.
        PhotoDataObserver.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSelectSizeChanged(int size) {
        tvSelectSize.setText(String.format(getString(StringRes.select_size), photoSelector.getSelectPhotos().size(), photoSelectParams.getPosition()));
        if (photoSelector.getSelectPhotos().size() == 0) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }
        photoAdapter.refreshSelectState();
        mPhotoSelectAdapter.notifyDataSetChanged();
    }

    /**
     * The params must be non-null and have a nonzero position, or bindView finishes the screen at
     * once.
     */
    public static void openActivity(Activity activity, int requestCode, PhotoSelectParams photoSelectParams) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectParams.TAG, photoSelectParams);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openActivity(Fragment fragment, int requestCode, PhotoSelectParams photoSelectParams) {
        Intent intent = new Intent(fragment.getActivity(), PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectParams.TAG, photoSelectParams);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        // Waits until the activity is resumed before refreshing billing state, so events that
        // arrive while it is paused still apply later.
        runAfterResumed(new ResumeTaskRunner.NamedResumeTask(getClass().getSimpleName()) {
            @Override
            public void run() {
                initBillingState();
                onBillingStateChanged();
            }
        }, true);
    }

    @Subscribe
    public void onEventImagePermissionChanged(ImagePermissionEvent event) {
        // Repeats the banner logic from bindView so the tips follow permission changes made
        // outside this screen.
        if (PermissionHelper.needPermissionTips(this, 1)) {
            layoutImagePermissionTips.setVisibility(View.VISIBLE);
            photoAdapter.setShowPermissionTips(true);
        } else {
            layoutImagePermissionTips.setVisibility(View.GONE);
            photoAdapter.setShowPermissionTips(false);
        }
    }

    /**
     * Writes each animated value into the cached bottom margin and sets the params again so the
     * list is laid out anew on every frame.
     */
    public class AlbumHeightListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            layoutParams.bottomMargin = (int) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        // The null checks cover the case where bindView returned early. The divider at index 0 is
        // the one added in bindView, and it is rebuilt so it takes the new theme color.
        super.onThemeChanged(event);
        if (photoAdapter != null) {
            photoAdapter.refreshTheme();
        }
        if (albumAdapter != null) {
            albumAdapter.refreshTheme();
        }
        if (mPhotoSelectAdapter != null) {
            mPhotoSelectAdapter.refreshTheme();
        }
        if (rvAlbum != null && rvAlbum.getItemDecorationCount() > 0) {
            rvAlbum.removeItemDecorationAt(0);
            rvAlbum.addItemDecoration(new DividerItemDecoration(DisplayUtils.dp2px(this, 1.0F), ThemeColors.getDividerColor(), false));
        }
    }
}
