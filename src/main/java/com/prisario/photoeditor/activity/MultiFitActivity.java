/*
 * Shows each picked photo as a square page in a horizontally snapping RecyclerView, all styled by
 * one shared MultiFitConfigure that the fit, filter, glitch and add menus are given. Its public
 * refresh methods forward to the adapter so that pages redraw after a setting changes. The photos
 * list is the one source of pages: adding or deleting edits it, hands it to the adapter again and
 * updates the "n/count" label. Results from the shop, picture pickers and camera arrive in
 * onActivityResult by request code and go to the menu that exists for them. Saving runs a task
 * over a snapshot of the list that renders and writes one picture per photo, then opens the share
 * screen with the saved paths.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.MultiFitPhotoAdapter;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.PhotoSaveTask2;
import com.prisario.photoeditor.manager.save.SaveCallback;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuStateListener;
import com.prisario.photoeditor.ui.multifit.MultiFitAddMenu;
import com.prisario.photoeditor.ui.multifit.MultiFitFilterMenu;
import com.prisario.photoeditor.ui.multifit.MultiFitFitMenu;
import com.prisario.photoeditor.ui.multifit.MultiFitGlitchMenu;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.BitmapPixelator;
import com.prisario.photoeditor.utils.DialogStorageUtils;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.multifit.MultiFitSettings;
import com.prisario.photoeditor.view.multifit.MultiFitView;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.lb.library.CollectionUtil;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import media.MediaChangeListener;
import media.MediaChangeObserver;
import gpufilter.FilterTransformation;
import media.PhotoFinder;
import photo.editor.background.eraser.R;

/**
 * Multi-fit: every picked photo fitted in a square of the same background, border, shadow and
 * size (one set of settings, multiFitConfigure, shared by all pictures), shown side by side and
 * switched by swiping. Save writes one picture per photo, then the share screen opens with them.
 */
public class MultiFitActivity extends BaseEditorActivity implements MediaChangeListener, View.OnClickListener {

    /** The settings all pictures follow. */
    public MultiFitConfigure multiFitConfigure;

    /**
     * Source of the photos and of the save listener and the share and home delegates used when
     * saving.
     */
    private MultiFitParams params;
    /**
     * One entry per page in display order; the same Photo may appear more than once.
     */
    private final List<MultiFitPhoto> photos = new ArrayList<>();
    /**
     * Picture paths for the blurred background: newest first, with no duplicates.
     */
    private final ArrayList<String> backgroundBlurPictures = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MultiFitPhotoAdapter adapter;
    private TextView indexText;
    private MenuController menuController;

    private MultiFitFitMenu fitMenu;
    private MultiFitFilterMenu filterMenu;
    private MultiFitGlitchMenu glitchMenu;
    private MultiFitAddMenu addMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_fit;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(MultiFitParams.TAG);
        // With no params or no photos there is nothing to show, so the screen closes before
        // anything is set up.
        if (params == null || CollectionUtil.isEmpty(params.getPhotos())) {
            finish();
            return;
        }
        for (Photo photo : params.getPhotos()) {
            photos.add(new MultiFitPhoto(photo));
        }
        // Created before the adapter and every menu, since all of them are handed this one object.
        multiFitConfigure = new MultiFitSettings(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        indexText = findViewById(R.id.tv_index);
        recyclerView = findViewById(R.id.rv_multifit);
        // Page side is the screen width minus 32dp, and the list height is set to the same value
        // so each page is square. On a 1080px-wide screen at density 3 this gives 1080 - 96 = 984.
        int photoSize = DeviceUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 32);
        recyclerView.getLayoutParams().height = photoSize;
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Snapping makes each swipe settle on a single page, which refreshIndex then reports.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new MultiFitPhotoAdapter(this, multiFitConfigure, photoSize);
        adapter.setPhotos(photos);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                refreshIndex();
            }
        });
        refreshIndex();

        menuController = new MenuController(this, new MenuStateListener() {
            @Override
            public void onMenuShown(BaseMenu menu) {
            }

            @Override
            public void onMenuHidden(BaseMenu menu) {
            }
        });
        // Media changes reach onDataChange; the registration is undone in onDestroy.
        MediaChangeObserver.register(this);
    }

    /** "n/count" of the picture in view. */
    private void refreshIndex() {
        // Mid-swipe no page may be fully visible, and the call returns -1; max(0) shows page 1
        // then. With 3 photos this gives "1/3". The min keeps the label within the list.
        int position = Math.max(0, layoutManager.findFirstCompletelyVisibleItemPosition());
        indexText.setText((Math.min(position, photos.size() - 1) + 1) + "/" + photos.size());
    }

    /**
     * A new list of the underlying photos in page order, built on each call.
     */
    public List<Photo> getSelectPhotos() {
        List<Photo> list = new ArrayList<>();
        for (MultiFitPhoto photo : photos) {
            list.add(photo.getPhoto());
        }
        return list;
    }

    public void addPhoto(Photo photo) {
        MultiFitPhoto added = new MultiFitPhoto(photo);
        // A new page copies the first page's transformation so that it shows the same filter as
        // the rest.
        if (!photos.isEmpty()) {
            added.setTransformation(photos.get(0).getTransformation());
        }
        photos.add(added);
        adapter.setPhotos(photos);
        // Jumps to the new last page so the added photo is in view.
        recyclerView.scrollToPosition(photos.size() - 1);
        refreshIndex();
    }

    /** Removes the photo's last picture. */
    public void deletePhoto(Photo photo) {
        // Searching from the end removes the last page showing that photo. If nothing matches,
        // nothing is removed, but the adapter and label are still refreshed.
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (photos.get(i).getPhoto().equals(photo)) {
                photos.remove(i);
                break;
            }
        }
        adapter.setPhotos(photos);
        refreshIndex();
    }

    /** Pictures offered for the blurred background: the ones picked for it, newest first. */
    public List<String> getBackgroundBlurPictures() {
        // The live list is returned, so the caller's changes show up here.
        return backgroundBlurPictures;
    }

    public void refreshBackground() {
        adapter.refreshBackground();
    }

    /** The photos again, through the filter, glitch and adjustments now chosen. */
    public void refreshBitmap() {
        // With no filter, glitch or adjustment chosen, each photo gets the identity
        // transformation. Otherwise each photo gets a new FilterTransformation built from the same
        // three settings.
        boolean none = multiFitConfigure.getFilter() == null && multiFitConfigure.getGlitchFilter() == null
                && multiFitConfigure.getAdjustFilter() == null;
        for (MultiFitPhoto photo : photos) {
            photo.setTransformation(none ? UnitTransformation.<Bitmap>get() : new FilterTransformation(this,
                    multiFitConfigure.getFilter(), multiFitConfigure.getGlitchFilter(), multiFitConfigure.getAdjustFilter()));
        }
        adapter.refreshBitmap();
    }

    public void refreshBorder() {
        adapter.refreshBorder();
    }

    public void refreshShadow() {
        adapter.refreshShadow();
    }

    public void refreshScale() {
        adapter.refreshScale();
    }

    public void refreshFrame() {
        adapter.refreshFrame();
    }

    public FrameBean.Frame getCurrentFrame() {
        return multiFitConfigure.getFrame();
    }

    public void setFrame(FrameBean.Frame frame) {
        // The shared settings change first, so the refresh draws the new frame.
        multiFitConfigure.setFrame(frame);
        refreshFrame();
    }

    public void openCamera() {
        // The camera's answer comes back as request 16 below.
        PhotoIntentUtils.openCamera(this);
    }

    public void hideMenu() {
        menuController.hideCurrentMenu();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.save_btn) {
            savePhotos();
        } else if (id == R.id.fit) {
            // Menus are created on first use and then reused, so they keep their state between
            // openings.
            if (fitMenu == null) {
                fitMenu = new MultiFitFitMenu(this, multiFitConfigure);
            }
            menuController.showMenu(fitMenu);
        } else if (id == R.id.filter) {
            // The filter and adjust buttons open the same menu on page 0 or page 1.
            showFilterMenu(0);
        } else if (id == R.id.adjust) {
            showFilterMenu(1);
        } else if (id == R.id.glitch) {
            if (glitchMenu == null) {
                glitchMenu = new MultiFitGlitchMenu(this, multiFitConfigure);
            }
            menuController.showMenu(glitchMenu);
        } else if (id == R.id.add) {
            if (addMenu == null) {
                addMenu = new MultiFitAddMenu(this);
            }
            menuController.showMenu(addMenu);
        }
    }

    /** Filters (page 0) and adjustments (page 1) share one menu. */
    public void showFilterMenu(int page) {
        if (filterMenu == null) {
            filterMenu = new MultiFitFilterMenu(this, multiFitConfigure);
        }
        filterMenu.setCurrentItem(page);
        menuController.showMenu(filterMenu);
    }

    @Override
    public void onDataChange() {
        // Media changes matter only to the add menu, and only once it exists.
        if (addMenu != null) {
            addMenu.onDataChange();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive after the activity is destroyed are dropped.
        if (isDestroyed()) {
            return;
        }
        if (requestCode == 34 || requestCode == 39) {
            // back from the shop: the image groups may have changed; "key_use_group" opens one
            if (fitMenu != null) {
                fitMenu.refreshImageData();
                String group = data != null ? data.getStringExtra("key_use_group") : null;
                if (group != null) {
                    fitMenu.openGroup(group);
                }
            }
        } else if ((requestCode == 51 || requestCode == 52) && resultCode == RESULT_OK && data != null) {
            // 51: a picture for the blurred background (the blur stays), 52: a picture as it is
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo != null && fitMenu != null) {
                // A path picked again keeps its old place; a new one goes first. Picking c onto
                // [a, b] gives [c, a, b], and picking b leaves [a, b].
                if (!backgroundBlurPictures.contains(photo.getData())) {
                    backgroundBlurPictures.add(0, photo.getData());
                }
                // The boolean tells the fit menu that the picture was chosen through request 52.
                fitMenu.onImageBlurPickBack(photo.getData(), requestCode == 52);
            }
        } else if (requestCode == 16 && resultCode == RESULT_OK) {
            // Request 16 is the camera; the captured photo is copied and handed to the add menu if
            // it is open.
            Photo photo = PhotoIntentUtils.copyLastCapturedPhoto();
            if (photo != null && addMenu != null) {
                addMenu.onCameraResult(photo);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open menu takes the back press first; only when none is open does the exit dialog
        // appear.
        if (menuController.onBackPressed()) {
            return;
        }
        showExitDialog(false, new ExitDialogListener() {
            @Override
            public void onDiscard() {
                // Calls the inherited back handling directly, so this override and its dialog are
                // not entered again.
                MultiFitActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters this listener before the observer is released.
        MediaChangeObserver.unregister(this);
        MediaChangeObserver.release();
        super.onDestroy();
    }

    /**
     * Writes one square picture per photo, at the settings' export size, in the settings' save
     * folder, then opens the share screen with all of them.
     */
    public void savePhotos() {
        // Saving is refused at or below 50,000,000 in the unit getAvailableStorage returns, before
        // any busy state or menu change.
        if (DialogStorageUtils.getAvailableStorage() <= 50 * 1000 * 1000) {
            ToastUtils.show(this, R.string.p_space_is_running_out_of);
            return;
        }
        hideMenu();
        processing(true);
        // A copy of the list, so adds or deletes made during the save do not change what the task
        // renders.
        final SaveAllTask task = new SaveAllTask(new ArrayList<>(photos), AppSettings.getInstance().getExportSizeSmall());
        task.setSaveListener(params.getSaveListener());
        task.setCallback(new SaveCallback() {
            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onSaveTaskEnd() {
                processing(false);
                // Copied on the callback, before the list is passed on to the share screen.
                final List<String> paths = new ArrayList<>(task.getSavedPaths());
                // Nothing saved means a failure toast and no share screen.
                if (paths.isEmpty()) {
                    ToastUtils.show(MultiFitActivity.this, R.string.p_save_failed);
                    return;
                }
                // A partial failure still shows the toast but shares the pictures that were saved.
                if (task.failedCount > 0) {
                    ToastUtils.show(MultiFitActivity.this, R.string.p_save_failed);
                }
                Runnable share = new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.openActivity(MultiFitActivity.this,
                                new ShareParams().setPaths(paths).setGoHomeDelegate(params.getHomeDelegate()));
                    }
                };
                // A share delegate from params decides when, or whether, to run the share step;
                // without one it runs at once.
                IGoShareDelegate shareDelegate = params.getShareDelegate();
                if (shareDelegate != null) {
                    shareDelegate.goShare(MultiFitActivity.this, share);
                } else {
                    share.run();
                }
            }
        });
        PhotoSaveManager.getInstance().start(task);
    }

    /** Draws each photo as its picture (a view of its own, size x size) and writes it. */
    private class SaveAllTask extends PhotoSaveTask2 {
        /**
         * Snapshot of the pages to save, and the square export side in pixels.
         */
        private final List<MultiFitPhoto> list;
        private final int size;
        /**
         * Photos that threw while being loaded, rendered or written; each one counts once.
         */
        private int failedCount;

        SaveAllTask(List<MultiFitPhoto> list, int size) {
            this.list = list;
            this.size = size;
        }

        @Override
        public void run() {
            // Cancellation is checked before each photo. A cancelled run stops early but still
            // reports the end below.
            for (int i = 0; i < list.size() && !cancelToken.isCancelled(); i++) {
                MultiFitPhoto photo = list.get(i);
                try {
                    // Loads the photo synchronously with its own transformation, so the saved
                    // picture carries the chosen filter.
                    Bitmap bitmap = GlideImageUtils.loadBitmapSync(getApplicationContext(), 1, photo.getRealPath(), photo.getTransformation());
                    // A view that is never attached, built for each photo and fed the shared
                    // settings.
                    MultiFitView view = new MultiFitView(MultiFitActivity.this);
                    view.setMultiFitConfigure(multiFitConfigure);
                    view.setImageBitmap(bitmap);
                    if (!multiFitConfigure.isBackgroundEmpty()) {
                        // Pixelation grows with the bitmap's width relative to 560. Blur level 2
                        // on a 1120px-wide bitmap gives 2 * 25 * 1120 / 560 = 100.
                        view.setBgBitmap(BitmapPixelator.pixelate(bitmap, multiFitConfigure.getBlurLevel() * 25 * bitmap.getWidth() / 560));
                    }
                    // Measuring and laying out at exactly size by size lets the unattached view
                    // draw as a square of the export size.
                    view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
                    view.layout(0, 0, size, size);
                    // Renders the view at size by size with scale 1 into the first folder of
                    // PhotoFinder.paths; it is run on this same thread just below.
                    BitmapSaveTask save = new BitmapSaveTask(view, size, size, 1f, null, PhotoFinder.paths[0]);
                    save.setSaveListener(saveListener);
                    save.run();
                    savedPaths.addAll(save.getSavedPaths());
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    failedCount++;
                }
                // Progress reaches only 99 inside the loop; with 3 photos it goes 33, 66, 99, and
                // 100 is set after the loop.
                progress = (i + 1) * 99 / list.size();
            }
            progress = 100;
            // The end callback is posted through MainHandler rather than called on the thread that
            // ran the save.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSaveTaskEnd();
                    }
                }
            });
        }
    }
}
