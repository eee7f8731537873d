/*
 * Hosts the photo-stitching editor. It reads StitchParams from the launching intent and builds
 * StitchPhoto objects for the StitchView. Toolbar clicks open menus that are created on first use
 * and shown through one MenuController. Showing or hiding a menu drives two ValueAnimators, which
 * slide the action bar by animating its top margin. Photos returned by other screens (added,
 * replaced, cropped or edited) are applied in onActivityResult. Saving renders at a fixed 720
 * across the strip through PhotoSaveManager and then opens the share screen.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.PhotoSaveTask2;
import com.prisario.photoeditor.manager.save.SaveCallback;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuStateListener;
import com.prisario.photoeditor.ui.stitch.StitchAddMenu;
import com.prisario.photoeditor.ui.stitch.StitchBorderMenu;
import com.prisario.photoeditor.ui.stitch.StitchFilterMenu;
import com.prisario.photoeditor.ui.stitch.StitchGlitchMenu;
import com.prisario.photoeditor.ui.stitch.StitchSingleEditMenu;
import com.lb.library.CollectionUtil;
import com.prisario.photoeditor.utils.DialogStorageUtils;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.stitch.StitchOperateListener;
import com.prisario.photoeditor.view.stitch.StitchPreview;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.ToastUtils;
import com.welmerix.crop.CropConfig;

import java.util.ArrayList;
import java.util.List;

import media.MediaChangeListener;
import media.MediaChangeObserver;
import media.PhotoFinder;
import executor.BackgroundExecutor;
import photo.editor.background.eraser.R;

public class StitchActivity extends BaseEditorActivity implements MediaChangeListener, View.OnTouchListener, View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    private StitchView stitchView;
    private FrameLayout mActionBar;
    /**
     * Shared by both animators, which write topMargin in place. A topMargin of 0 means the bar is
     * shown and minus its height means it is hidden, so this value is the only record of the bar's
     * state.
     */
    private ConstraintLayout.LayoutParams mActionBarLayoutParams;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private View bottomBar;
    /**
     * Assigned in bindView after the operate listener is registered, so that listener needs it to
     * be set before any photo operation fires.
     */
    private MenuController menuManager;

    /**
     * The five menus stay null until first requested, then are created once and reused.
     */
    private StitchFilterMenu stitchFilterMenu;
    private StitchGlitchMenu stitchGlitchMenu;
    private StitchAddMenu stitchAddMenu;
    private StitchBorderMenu stitchBorderMenu;
    private StitchSingleEditMenu stitchSingleEditMenu;

    /**
     * Besides the photos, supplies the save path, save listener, share delegate and home delegate
     * that savePhoto uses.
     */
    private StitchParams stitchParams;
    private StitchPreview stitchPreview;
    private ImageView btnFullscreen;

    /**
     * Starts the editor for a result and disables the transition animation. The caller may get
     * back the photo list under key_selected_photo.
     */
    public static void openActivity(Activity activity, int requestCode, StitchParams stitchParams) {
        Intent intent = new Intent(activity, StitchActivity.class);
        intent.putExtra(StitchParams.TAG, stitchParams);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Sends the view's current photos, in the view's order, with RESULT_OK. Only the discard
     * branch of the exit dialog calls this.
     */
    private void setBackData() {
        ArrayList<Photo> selectPhoto = getSelectPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", selectPhoto);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stitch;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        stitchParams = getIntent().getParcelableExtra(StitchParams.TAG);
        // Missing params or an empty photo list closes the screen before any view is wired.
        if (stitchParams == null || CollectionUtil.isEmpty(stitchParams.getPhotos())) {
            finish();
            return;
        }
        List<Photo> photos = stitchParams.getPhotos();

        // Touches reaching the root go to onTouch, which closes an open menu.
        rootView.setOnTouchListener(this);
        mActionBar = findViewById(R.id.action_bar);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        mActionBarLayoutParams = (ConstraintLayout.LayoutParams) mActionBar.getLayoutParams();
        // Both animators start with empty 0 to 0 ranges; hideActionBar and showActionBar set the
        // real range just before each start.
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);
        bottomBar = findViewById(R.id.bottom_bar);
        ViewUtils.centerLayoutIfNarrow(this, findViewById(R.id.navigation_container));
        stitchView = findViewById(R.id.stitchView);
        stitchPreview = findViewById(R.id.stitchPreview);
        btnFullscreen = findViewById(R.id.btn_fullscreen);
        btnFullscreen.setOnClickListener(this);
        // Orientation and photos are applied in a posted runnable, so they run after bindView
        // returns rather than during setup.
        stitchView.post(new Runnable() {
            @Override
            public void run() {
                // 1 = vertical
                stitchView.setOrientation(1);
                List<StitchPhoto> stitchPhotos = new ArrayList<>();
                for (Photo item : photos) {
                    stitchPhotos.add(new StitchPhoto(StitchActivity.this, item));
                }
                stitchView.setPhotos(stitchPhotos);
            }
        });
        // A non-null photo means one was selected. If the filter or glitch menu is already open,
        // that menu is shown again; otherwise the single-edit menu opens. A null photo closes
        // whatever menu is open.
        stitchView.setOperateListener(new StitchOperateListener() {
            @Override
            public void onPhotoOperate(StitchPhoto stitchPhoto) {
                if (stitchPhoto != null) {
                    if (stitchSingleEditMenu == null) {
                        stitchSingleEditMenu = new StitchSingleEditMenu(StitchActivity.this, stitchView);
                    }
                    if (menuManager.isMenuShown(stitchFilterMenu)) {
                        menuManager.showMenu(stitchFilterMenu);
                    } else if (menuManager.isMenuShown(stitchGlitchMenu)) {
                        menuManager.showMenu(stitchGlitchMenu);
                    } else {
                        menuManager.showMenu(stitchSingleEditMenu);
                    }
                } else {
                    hideMenu();
                }
            }
        });
        // The action bar follows the menus. A menu that wants the bar hidden slides it up when
        // shown and back down when hidden. Every hide also clears the view's current photo.
        menuManager = new MenuController(this, new MenuStateListener() {
            @Override
            public void onMenuShown(BaseMenu menu) {
                if (menu.isHideActionBar()) {
                    hideActionBar();
                } else {
                    showActionBar();
                }
            }

            @Override
            public void onMenuHidden(BaseMenu menu) {
                if (menu.isHideActionBar()) {
                    showActionBar();
                }
                stitchView.setCurrentPhotoNull();
            }
        });

        // Paired with the unregister call in onDestroy.
        MediaChangeObserver.register(this);
    }

    /**
     * Builds a new list on each call, so callers can keep or change it without touching the view.
     */
    public ArrayList<Photo> getSelectPhotos() {
        ArrayList<Photo> photos = new ArrayList<>();
        for (StitchPhoto stitchPhoto : stitchView.getPhotos()) {
            photos.add(stitchPhoto.getPhoto());
        }
        return photos;
    }

    /**
     * Starts the animation only when the margin is not already fully hidden. For example, a bar
     * 120 high animates topMargin from 0 to -120.
     */
    public void hideActionBar() {
        if (-mActionBar.getHeight() != mActionBarLayoutParams.topMargin) {
            hideAnimator.setIntValues(0, -mActionBar.getHeight());
            hideAnimator.start();
        }
    }

    public void hideMenu() {
        menuManager.hideCurrentMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive after destruction; returning here keeps views and menus from being
        // used.
        if (isDestroyed()) {
            return;
        }
        // Code 49 adds the returned photo and reopens the add menu. Code 50 hands the photo to
        // replacePhoto. Codes 65 and 66 point the current photo at the returned file and reload
        // it, and 65 also stores the crop config.
        if (requestCode == 49 && resultCode == RESULT_OK) {
            if (data != null) {
                StitchPhoto stitchPhoto = new StitchPhoto(this, data.getParcelableExtra("key_selected_photo"));
                stitchView.addPhoto(stitchPhoto);
                stitchAddMenu.show();
            }
        } else if (requestCode == 50 && resultCode == RESULT_OK) {
            if (data != null) {
                StitchPhoto stitchPhoto = new StitchPhoto(this, data.getParcelableExtra("key_selected_photo"));
                stitchView.replacePhoto(stitchPhoto);
            }
        } else if (requestCode == 65 && RESULT_OK == resultCode) {
            if (data != null) {
                String path = data.getStringExtra("key_crop_path");
                CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
                StitchPhoto stitchPhoto = stitchView.getCurrentPhoto();
                stitchPhoto.setRealPath(path);
                stitchPhoto.setCropConfig(cropConfig);
                stitchView.loadPhoto(stitchPhoto, true, true);
            }
        } else if (requestCode == 66 && RESULT_OK == resultCode) {
            if (data != null) {
                String path = data.getStringExtra("MOSAIC_PATH");
                StitchPhoto stitchPhoto = stitchView.getCurrentPhoto();
                stitchPhoto.setRealPath(path);
                stitchView.loadPhoto(stitchPhoto, false, false);
            }
        }
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame writes the animated margin and reapplies the params so layout picks it up.
        mActionBarLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the fullscreen preview, then an open menu, and only then shows the
        // exit dialog. The screen finishes only on discard, after the result is set.
        if (stitchPreview.getVisibility() == View.VISIBLE) {
            stitchPreview.setVisibility(View.GONE);
            btnFullscreen.setSelected(false);
            return;
        }

        if (menuManager.onBackPressed()) {
            return;
        }
        showExitDialog(false, new ExitDialogListener() {
            @Override
            public void onDiscard() {
                setBackData();
                StitchActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.save_btn) {
            savePhoto();
        } else if (id == R.id.btn_fullscreen) {
            // The button's selected state mirrors preview visibility. On opening, the preview gets
            // the current photos, orientation, border color and width.
            if (stitchPreview.getVisibility() == View.VISIBLE) {
                stitchPreview.setVisibility(View.GONE);
                btnFullscreen.setSelected(false);
            } else {
                stitchPreview.setVisibility(View.VISIBLE);
                btnFullscreen.setSelected(true);
                stitchPreview.show(stitchView.getPhotos(), stitchView.getOrientation(), stitchView.getBorderColor(), stitchView.getBorderWidth());
            }
        } else if (id == R.id.rotate) {
            // toggle between vertical (1) and horizontal (0)
            if (stitchView.getOrientation() == 1) {
                // Switches between vertical (1) and horizontal (0) each time it is pressed.
                stitchView.setOrientation(0);
            } else {
                stitchView.setOrientation(1);
            }
        } else if (id == R.id.border) {
            if (stitchBorderMenu == null) {
                stitchBorderMenu = new StitchBorderMenu(StitchActivity.this, stitchView);
            }
            menuManager.showMenu(stitchBorderMenu);
        } else if (id == R.id.filter) {
            // Filter and adjust share one menu, opened on item 0 or 1.
            showFilterMenu(0);
        } else if (id == R.id.adjust) {
            showFilterMenu(1);
        } else if (id == R.id.glitch) {
            showGlitchMenu();
        } else if (id == R.id.add) {
            if (stitchAddMenu == null) {
                stitchAddMenu = new StitchAddMenu(StitchActivity.this, stitchView);
            }
            menuManager.showMenu(stitchAddMenu);
        }
    }

    @Override
    public void onDataChange() {
    }

    @Override
    protected void onDestroy() {
        // Unregisters and releases the media observer, then clears cache directories on the
        // background executor so that work stays off the main thread.
        MediaChangeObserver.unregister(this);
        MediaChangeObserver.release();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DialogStorageUtils.clearCacheDirs();
            }
        });
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // On touch down, an open menu is closed and the event consumed. Otherwise it returns false
        // so the touch passes on to other handlers.
        if (action == MotionEvent.ACTION_DOWN) {
            if (menuManager.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public void savePhoto() {
        // 达到阈值，不懂存
        if (DialogStorageUtils.getAvailableStorage() <= 50 * 1000 * 1000) {
            ToastUtils.show(this, R.string.p_space_is_running_out_of);
            return;
        }
        // Clears the current photo selection before the output size is measured and the save
        // starts.
        stitchView.setCurrentPhotoNull();

        int outWidth, outHeight;
        float scale;
        // A vertical strip fixes width at 720 and scales height by the same ratio. For example, a
        // view 1080 wide whose photos total 3240 high gives scale 0.667 and a 720x2160 output. A
        // horizontal strip does the same from the view height, fixing height at 720.
        if (stitchView.getOrientation() == 1) {
            scale = 720 / (float) stitchView.getWidth();
            outWidth = 720;
            outHeight = (int) (stitchView.getAllPhotoHeight() * scale);
        } else {
            scale = 720 / (float) stitchView.getHeight();
            outWidth = (int) (stitchView.getAllPhotoWidth() * scale);
            outHeight = 720;
        }

        PhotoSaveTask2 saveTask = new BitmapSaveTask(
                stitchView, outWidth, outHeight, scale, stitchParams.getSavePath(), PhotoFinder.paths[0]
        );
        saveTask.setSaveListener(stitchParams.getSaveListener());
        // The share screen opens once the save has ended, with the saved picture.
        saveTask.setCallback(new SaveCallback() {
            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onSaveTaskEnd() {
                // The saved paths are copied, so the list given to the share screen doesn't change
                // with later saves.
                final List<String> paths = new ArrayList<>(PhotoSaveManager.getInstance().getSavedPaths());
                IGoShareDelegate shareDelegate =  stitchParams.getShareDelegate();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.openActivity(StitchActivity.this, new ShareParams().setPaths(paths).setGoHomeDelegate(stitchParams.getHomeDelegate()));
                    }
                };
                // If a share delegate is given, it decides when to run the share-screen launch;
                // otherwise the launch runs at once.
                if (shareDelegate != null) {
                    shareDelegate.goShare(StitchActivity.this, runnable);
                } else {
                    runnable.run();
                }
            }
        });
        PhotoSaveManager.getInstance().start(saveTask);
    }

    public void showActionBar() {
        // The bar is made visible before animating. The slide from minus its height to 0 is
        // skipped when topMargin is already 0.
        mActionBar.setVisibility(View.VISIBLE);
        if (mActionBarLayoutParams.topMargin != 0) {
            showAnimator.setIntValues(-mActionBar.getHeight(), 0);
            showAnimator.start();
        }
    }

    public void showFilterMenu(int type) {
        if (stitchFilterMenu == null) {
            stitchFilterMenu = new StitchFilterMenu(StitchActivity.this, stitchView);
        }
        // The item is set before showing, so the menu opens on the requested one (0 from the
        // filter button, 1 from adjust).
        stitchFilterMenu.setCurrentItem(type);
        menuManager.showMenu(stitchFilterMenu);
    }

    public void showGlitchMenu() {
        if (stitchGlitchMenu == null) {
            stitchGlitchMenu = new StitchGlitchMenu(StitchActivity.this, stitchView);
        }
        menuManager.showMenu(stitchGlitchMenu);
    }
}
