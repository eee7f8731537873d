/*
 * Runs the cutout editor for the photo held by CurrentPhotoManager: bindView hands that bitmap to
 * CutoutView and starts segmentation on a background executor, and segmentListener posts the
 * result back to the view on the UI thread. The navigation tabs switch CutoutView's action index
 * and swap the tool menu shown in MenuContainer, opening a mask guide the first time some tools
 * are chosen. CutoutCacheManager reports undo/redo depths through onStackChanged, and the
 * undo/redo buttons load its cache paths back into the view. Saving writes the view's current
 * bitmap back to CurrentPhotoManager and finishes with RESULT_OK. segmenterHelper is shared
 * between the worker thread and onDestroy, so every access to it holds segmenterLock.
 */
package com.prisario.idphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.backgrounderaser.fragment.CutoutGuideFragment;
import com.prisario.backgrounderaser.view.cutout.CutoutCacheManager;
import com.prisario.idphoto.R;
import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.idphoto.dialog.DialogQuit;
import com.prisario.idphoto.fragment.CutoutMaskGuideFragment;
import com.prisario.idphoto.fragment.CutoutPreviewFragment;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.idphoto.ui.cutout.AutoMenu;
import com.prisario.idphoto.ui.cutout.EraserRepairMenu;
import com.prisario.idphoto.ui.cutout.MagicMenu;
import com.prisario.idphoto.ui.cutout.MenuContainer;
import com.prisario.idphoto.ui.cutout.SmoothMenu;
import com.prisario.idphoto.view.AlphaFrameLayout;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.utils.PathHelper;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.SegmenterHelper;
import com.welmerix.common.view.navigation.NavigationLayout;

import java.io.File;

import billing.BillingStateEvent;
import callback.ActionCallback;
import org.greenrobot.eventbus.Subscribe;
import executor.BackgroundExecutor;
import navigation.NavigationClickListener;
import task.ResumeTaskRunner;
import skin.SkinTheme;

public class CutoutActivity extends BaseBannerActivity implements View.OnClickListener, NavigationClickListener,
        CutoutCacheManager.CutoutStackListener {

    private CutoutView cutoutView;
    private MenuContainer menuContainer;
    private ImageView btnAlphaSwitch, btnPreview, btnUndo, btnRedo, btnGuide;
    private LinearLayout layoutRightTopButton;
    private EraserRepairMenu eraserRepairMenu;
    private AutoMenu autoMenu;
    private SmoothMenu smoothMenu;
    private MagicMenu magicMenu;
    private TextView tvUndoSize, tvRedoSize;
    /**
     * Cache path returned by cutoutView.setSegmentBitmap; tab 0 compares it with the cache
     * manager's current path to tell whether the view still shows the segmentation result. It
     * stays null until segmentation succeeds.
     */
    private String segmentCachePath;
    private SegmenterHelper segmenterHelper;
    /**
     * Guards segmenterHelper so the worker thread in segment() and onDestroy never create and
     * release it at the same time.
     */
    private final Object segmenterLock = new Object();
    private Bitmap originalBitmap;
    private Bitmap segmentBitmap;
    private boolean segmenting;
    private NavigationLayout navigationLayout;
    private AlphaFrameLayout alphaFrameLayout;

    private String getImageOutputPath() {
        // The name carries the current millisecond time, so calls made in different milliseconds
        // get different file names inside the Cutout_Edit folder.
        String fileName = "cutout_edit" + System.currentTimeMillis() + ".tmp";
        return PathHelper.getFolderPath("Cutout_Edit").concat(File.separator).concat(fileName);
    }

    /**
     * 启动界面
     *
     * @param activity    当前activity
     * @param requestCode requestCode
     */
    public static void openActivity(Activity activity, int requestCode) {
        // The caller gets RESULT_OK back under requestCode only when saveBitmap runs; other exits
        // do not set a result here.
        activity.startActivityForResult(new Intent(activity, CutoutActivity.class), requestCode);
    }

    private void segment() {
        // Segmentation runs only once per screen: once segmentBitmap is set, calling this again
        // does nothing.
        if (segmentBitmap == null) {
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    SegmenterHelper helper;
                    synchronized (segmenterLock) {
                        // Checked inside the lock so no helper is created after onDestroy has
                        // taken the lock to release it.
                        if (isDestroyed())
                            return;
                        if (segmenterHelper == null) {
                            segmenterHelper = new SegmenterHelper(CutoutActivity.this, segmentListener);
                        }
                        // The helper is copied to a local so the long startSegment call runs
                        // outside the lock and onDestroy does not wait for it.
                        helper = segmenterHelper;
                    }
                    // The result arrives through segmentListener, not as a return value.
                    helper.startSegment(originalBitmap, null);
                }
            });
        }
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        btnUndo = findViewById(R.id.btn_undo);
        btnRedo = findViewById(R.id.btn_redo);
        btnUndo.setOnClickListener(this);
        btnRedo.setOnClickListener(this);
        // Undo and redo start disabled and dimmed to 0.4 alpha until onStackChanged reports
        // non-zero counts.
        btnUndo.setEnabled(false);
        btnUndo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        btnRedo.setAlpha(0.4f);
        btnGuide = findViewById(R.id.btn_guide);
        btnGuide.setOnClickListener(this);
        tvUndoSize = findViewById(R.id.tv_undo_size);
        tvRedoSize = findViewById(R.id.tv_redo_size);
        alphaFrameLayout = findViewById(R.id.alpha_frame_layout);
        layoutRightTopButton = findViewById(R.id.layout_right_top_button);
        btnAlphaSwitch = findViewById(R.id.btn_alpha_switch);
        btnPreview = findViewById(R.id.btn_preview);
        btnAlphaSwitch.setOnClickListener(this);
        btnPreview.setOnClickListener(this);

        originalBitmap = CurrentPhotoManager.getInstance().getBitmap();
        // Without a source bitmap there is nothing to edit, so the screen closes before any
        // listener or menu is set up; menuContainer and navigationLayout then stay null.
        if (originalBitmap == null) {
            finish();
            return;
        }
        cutoutView = findViewById(R.id.cutout_view);
        cutoutView.setOnCutoutViewListener(new CutoutView.OnCutoutTouchListener() {
            @Override
            public void onCutoutTouchStart() {
                // navigationLayout is assigned further down in this method; the listener depends
                // on touches arriving only after bindView has finished. On tabs 0 and 5 the
                // top-right buttons stay visible during a touch.
                if (navigationLayout.getSelectedIndex() != 0
                        && navigationLayout.getSelectedIndex() != 5) {
                    layoutRightTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCutoutTouchEnd() {
                layoutRightTopButton.setVisibility(View.VISIBLE);
            }
        });
        // Registers onStackChanged so undo/redo buttons follow the cache manager's stack depths.
        CutoutCacheManager.getInstance().addStackListener(this);
        // The loading view stays up until segmentListener reports success or failure.
        showLoadingView(true);

        if (originalBitmap == null) {
            finish();
        }
        cutoutView.setOriginalBitmap(originalBitmap);
        segment();

        navigationLayout = rootView.findViewById(R.id.navigation_bar);
        navigationLayout.setOnNavigationClickListener(this);
        menuContainer = new MenuContainer(this);
    }

    @Override
    public int getLayoutId() {
        // The eraser's cutout screen already owns the name activity_cutout (with other views),
        // so this screen's layout has its own name.
        return R.layout.activity_id_photo_cutout;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public Bitmap getCurrentBitmap() {
        return cutoutView.getCurrentBitmap();
    }

    @Override
    public void onBackPressed() {
        // A guide fragment shown over the editor gets the back press first; if it does not consume
        // it, the fragment is removed and the screen stays open. (startFragment adds the guides to
        // fragment_container.)
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            if (!fragment.onBack()) {
                removeFragment(fragment);
            }
            return;
        }
        showExitDialog(true, new ActionCallback() {
            @Override
            public void onConfirm() {
                CutoutActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_guide) {
            // Guide pages are indexed from 0 for tab 1 onward, e.g. tab 3 opens guide 2;
            // onNavigationClick hides this button on tab 0.
            startFragment(CutoutGuideFragment.create(navigationLayout.getSelectedIndex() - 1));
        } else if (id == R.id.btn_save) {
            saveBitmap(cutoutView.getCurrentBitmap());
        } else if (id == R.id.btn_alpha_switch) {
            alphaFrameLayout.switchBackground();
            btnAlphaSwitch.setSelected(isBlackStyle());
        } else if (id == R.id.btn_preview) {
            startFragment(new CutoutPreviewFragment());
        } else if (id == R.id.btn_undo) {
            // Undo and redo reload a stored cache file into the view rather than replaying edits.
            cutoutView.setCacheFilePath(CutoutCacheManager.getInstance().getUndoCachePath());
        } else if (id == R.id.btn_redo) {
            cutoutView.setCacheFilePath(CutoutCacheManager.getInstance().getRedoCachePath());
        }
    }

    @Override
    public void onDestroy() {
        // Releases the shared cache manager and the segmentation helper; the helper is released
        // under the same lock segment() uses to create it.
        CutoutCacheManager.getInstance().release();
        synchronized (segmenterLock) {
            if (null != segmenterHelper) {
                segmenterHelper.release();
            }
        }
        showLoadingView(false);
        super.onDestroy();
    }

    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        // The billing refresh is deferred until the activity is resumed, tagged with this class's
        // simple name.
        runAfterResumed(new ResumeTaskRunner.NamedResumeTask(getClass().getSimpleName()) {
            @Override
            public void run() {
                initBillingState();
                onBillingStateChanged();
            }
        }, true);
    }

    @Override
    public void onNavigationClick(int position) {
        // Tapping the already selected tab returns early, so tools such as tab 6's reset do not
        // run again.
        if (navigationLayout.getSelectedIndex() == position) return;
        navigationLayout.selectItem(position);
        switch (position) {
            case 0:
                // Restores the segmentation result only when it exists and the view has moved to
                // another cache state, e.g. after an eraser stroke; the new cache path returned
                // replaces the stored one.
                if (null != segmentCachePath && !segmentCachePath.equals(CutoutCacheManager.getInstance().getCurrentCachePath()))
                    segmentCachePath = cutoutView.setSegmentBitmap(segmentBitmap);
                cutoutView.setAction(0);
                menuContainer.showMenu(null);
                break;
            case 1:
                cutoutView.setAction(1);
                if (eraserRepairMenu == null)
                    eraserRepairMenu = new EraserRepairMenu(this, cutoutView);
                menuContainer.showMenu(eraserRepairMenu);
                if (AppSettings.getInstance().shouldShowEraserGuide()) {
                    startFragment(CutoutMaskGuideFragment.create(2));
                    AppSettings.getInstance().setEraserGuideShown(false);
                }
                break;
            case 2:
                cutoutView.setAction(2);
                if (eraserRepairMenu == null)
                    eraserRepairMenu = new EraserRepairMenu(this, cutoutView);
                menuContainer.showMenu(eraserRepairMenu);
                if (AppSettings.getInstance().shouldShowEraserGuide()) {
                    startFragment(CutoutMaskGuideFragment.create(2));
                    AppSettings.getInstance().setEraserGuideShown(false);
                }
                break;
            case 3:
                cutoutView.setAction(3);
                if (autoMenu == null)
                    autoMenu = new AutoMenu(this, cutoutView);
                menuContainer.showMenu(autoMenu);
                if (AppSettings.getInstance().shouldShowAutoGuide()) {
                    startFragment(CutoutMaskGuideFragment.create(3));
                    AppSettings.getInstance().setAutoGuideShown(false);
                }
                break;
            case 4:
                cutoutView.setAction(4);
                if (magicMenu == null)
                    magicMenu = new MagicMenu(this, cutoutView);
                menuContainer.showMenu(magicMenu);
                if (AppSettings.getInstance().shouldShowMagicGuide()) {
                    startFragment(CutoutMaskGuideFragment.create(4));
                    AppSettings.getInstance().setMagicGuideShown(false);
                }
                break;
            case 5:
                cutoutView.setAction(5);
                if (smoothMenu == null)
                    smoothMenu = new SmoothMenu(this, cutoutView);
                menuContainer.showMenu(smoothMenu);
                break;
            case 6:
                // Tab 6 resets the view before switching action and shows no tool menu.
                cutoutView.reset();
                cutoutView.setAction(6);
                menuContainer.showMenu(null);
                if (AppSettings.getInstance().shouldShowSmoothGuide()) {
                    // This tab uses mask guide 5 and the smooth-guide setting, while tab 5, which
                    // shows the SmoothMenu, opens no guide.
                    startFragment(CutoutMaskGuideFragment.create(5));
                    AppSettings.getInstance().setSmoothGuideShown(false);
                }
                break;
        }
        // Tab 5 hides undo and redo entirely. On other tabs a counter is shown only if its button
        // is enabled; e.g. moving from tab 5 to tab 1 with three undo steps shows the undo counter
        // again.
        btnUndo.setVisibility(position == 5 ? View.GONE : View.VISIBLE);
        tvUndoSize.setVisibility(position != 5 && btnUndo.isEnabled() ? View.VISIBLE : View.GONE);
        btnRedo.setVisibility(position == 5 ? View.GONE : View.VISIBLE);
        tvRedoSize.setVisibility(position != 5 && btnRedo.isEnabled() ? View.VISIBLE : View.GONE);
        btnGuide.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStackChanged(int undoCount, int redoCount) {
        // The stack listener may be called off the UI thread, so view updates are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnUndo.setEnabled(undoCount > 0);
                // A depth of 0 disables the button, dims it to 0.4 alpha and hides its counter;
                // any positive depth enables it at full alpha.
                btnUndo.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
                tvUndoSize.setText(String.valueOf(undoCount));
                tvUndoSize.setVisibility(undoCount > 0 ? View.VISIBLE : View.GONE);
                btnRedo.setEnabled(redoCount > 0);
                btnRedo.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
                tvRedoSize.setText(String.valueOf(redoCount));
                tvRedoSize.setVisibility(redoCount > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }


    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
        // menuContainer is null when bindView closed the screen early, and only the menu currently
        // shown is told of the theme change.
        if (menuContainer != null && menuContainer.getMenu() != null)
            menuContainer.getMenu().onThemeChanged();
    }

    private final SegmenterHelper.SegmentListener segmentListener = new SegmenterHelper.SegmentListener() {
        @Override
        public void onSegmentFailed(String errorMessage) {
            // Results that arrive after the activity is destroyed are dropped so no views are
            // touched.
            if (isDestroyed())
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure only the loading view is hidden; segmentBitmap and
                    // segmentCachePath stay null, so tab 0 has no result to restore.
                    segmenting = false;
                    showLoadingView(false);
                }
            });
        }

        @Override
        public void onSegmentSuccess(Bitmap bitmap, String bitmapPath) {
            if (isDestroyed())
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    segmenting = false;
                    segmentBitmap = bitmap;
                    // Keeps the cache path of the segmentation result so tab 0 can later tell
                    // whether the view has moved away from it.
                    segmentCachePath = cutoutView.setSegmentBitmap(segmentBitmap);
                    showLoadingView(false);
                    // The segment guide opens after the result is shown, for mask guide 1.
                    if (AppSettings.getInstance().shouldShowSegmentGuide()) {
                        startFragment(CutoutMaskGuideFragment.create(1));
                        AppSettings.getInstance().setSegmentGuideShown(false);
                    }
                }
            });
        }

        @Override
        public void onSegmentStart() {
        }
    };

    public boolean isBlackStyle() {
        // Used to set btnAlphaSwitch's selected state after each background switch.
        return alphaFrameLayout.isBlackStyle();
    }

    public void saveBitmap(Bitmap bitmap) {
        // Writes the edited bitmap back to CurrentPhotoManager before the result is set and the
        // screen closes.
        CurrentPhotoManager.getInstance().save(bitmap);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void showExitDialog(DialogQuit.QuitListener listener) {
        // A new dialog is built on each call, with the listener attached before it is shown.
        DialogQuit dialogQuit = new DialogQuit(this);
        dialogQuit.setListener(listener);
        dialogQuit.show();
    }

}
