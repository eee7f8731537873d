/*
 * Runs the cutout editing screen. A worker thread decodes the chosen image to at most 1080x1080,
 * then sizes the alpha frame to fit the space view by aspect ratio. After that it either restores
 * a passed CutoutRecord or runs AiCutoutTask on SegmentExecutor. While segmentation runs,
 * onSegmenting locks touch, the OK button, undo/redo and the navigation items, and the success or
 * error callback unlocks them on the UI thread. Navigation tabs set the CutoutView action and the
 * bottom menu, and undo/redo counts arrive through the CutoutCacheManager stack listener. OK
 * passes the current bitmap to SaveBitmapTask, and SaveResultTask routes the result by openType.
 */
package com.prisario.backgrounderaser.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.coocent.media.grapher.ImageSegment;
import com.prisario.backgrounderaser.base.BaseEraserActivity;
import com.prisario.backgrounderaser.entity.CutoutRecord;
import com.prisario.backgrounderaser.fragment.CutoutMaskGuideFragment;
import com.prisario.backgrounderaser.fragment.CutoutPreviewFragment;
import com.prisario.backgrounderaser.fragment.CutoutShapeFragment;
import com.prisario.backgrounderaser.ui.cutout.EraserRepairMenu;
import com.prisario.backgrounderaser.ui.cutout.SmoothMenu;
import com.prisario.backgrounderaser.view.cutout.CutoutCacheManager;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuListener;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;
import com.prisario.photoeditor.view.AlphaFrameLayout;
import com.lb.library.CancelToken;
import com.lb.library.DisplayUtils;
import com.lb.library.ExternalPathUtil;
import com.lb.library.MainHandler;
import com.welmerix.common.view.navigation.NavigationLayout;

import java.io.File;
import java.util.Objects;

import cutout.MaskGuideConfig;
import executor.SegmentExecutor;
import callback.ExitCallback;
import executor.TaskExecutor;
import menu.AutoMenu;
import menu.MagicMenu;
import navigation.NavigationClickListener;
import res.LayoutIds;
import res.ViewIds;
import storage.CacheDirUtil;
import skin.SkinTheme;
import util.BitmapUtil;

public class CutoutActivity extends BaseEraserActivity implements View.OnClickListener, NavigationClickListener, CutoutCacheManager.CutoutStackListener {
    /**
     * Intent extra holding one of the TYPE_ values below. bindView copies it into openType, which
     * the save and result tasks use to choose the output path and what to return.
     */
    private static final String KEY_OPEN_TYPE = "open_type";
    private static final int TYPE_CUTOUT = 0;
    private static final int TYPE_CUTOUT_IMAGE_PARAMS = 1;
    private static final int TYPE_CUTOUT_EDITOR_IMAGE = 2;
    private static final int TYPE_CUTOUT_STICKER = 3;

    private NavigationLayout navigationLayout;
    private MenuManager menuManager;
    private LinearLayout layoutRightTopButton;
    private CutoutView cutoutView;
    private FrameLayout cutoutSpaceView;
    private EraserRepairMenu eraserRepairMenu;
    private AlphaFrameLayout alphaFrameLayout;
    private ImageView btnOk, btnGuide, btnAlphaSwitch, btnPreview;
    private ImageView btnUndo, btnRedo;
    private Group groupUndoRedo;
    private TextView tvUndoSize, tvRedoSize;
    private AutoMenu autoMenu;
    private MagicMenu magicMenu;
    private SmoothMenu smoothMenu;
    private AiCutoutTask aiCutoutTask = new AiCutoutTask();
    /**
     * True while segmentation is loading or its mask is briefly shown; the touch listener ignores
     * events while it is set.
     */
    private boolean segmenting;
    /**
     * Set only by onSegmentError and never cleared here, so tab 0 does not start segmentation
     * again after a failure.
     */
    private boolean segmentationFailed;
    private Bitmap originalBitmap, segmentBitmap;
    /**
     * Cache path returned by cutoutView.setSegmentBitmap. Tab 0 compares it with the manager's
     * current path to decide whether the AI mask must be reapplied.
     */
    private String segmentCachePath;
    /**
     * Package-private together with openType so that SaveBitmapTask and SaveResultTask can read
     * them from the activity.
     */
    String originalPath;
    int openType;
    private CutoutRecord cutoutRecord;
    /**
     * Hides the fragment container once the last back-stack entry is popped; it is registered in
     * bindView and removed in onDestroy.
     */
    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                findViewById(ViewIds.fragment_container).setVisibility(View.GONE);
            }
        }
    };


    /**
     * Opens the screen for a result with the image path; the result comes back as a plain photo
     * path under "key_result_photo".
     */
    public static void cutoutEditorImage(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, CutoutActivity.class);
        intent.putExtra("key_selected_photo", path);
        intent.putExtra(KEY_OPEN_TYPE, TYPE_CUTOUT_EDITOR_IMAGE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen with an earlier record; bindView then takes originalPath from the record
     * rather than from a path extra.
     */
    public static void cutoutImageParams(Activity activity, CutoutRecord record, int requestCode) {
        Intent intent = new Intent(activity, CutoutActivity.class);
        intent.putExtra("key_cutout_record", record);
        intent.putExtra(KEY_OPEN_TYPE, TYPE_CUTOUT_IMAGE_PARAMS);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cutoutSticker(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, CutoutActivity.class);
        intent.putExtra("key_selected_photo", path);
        intent.putExtra(KEY_OPEN_TYPE, TYPE_CUTOUT_STICKER);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes no open type, so it defaults to TYPE_CUTOUT and saving continues into
     * CutoutEditorActivity instead of returning a result.
     */
    public static void openActivity(Activity activity, String path) {
        Intent intent = new Intent(activity, CutoutActivity.class);
        intent.putExtra("key_selected_photo", path);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_cutout;
    }

    @Override
    public void bindView(View view, Bundle bundle) {
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        openType = getIntent().getIntExtra(KEY_OPEN_TYPE, TYPE_CUTOUT);
        cutoutRecord = getIntent().getParcelableExtra("key_cutout_record");
        // A passed record takes priority, so an image path extra is ignored whenever a record is
        // present.
        originalPath = cutoutRecord != null ? cutoutRecord.getOriginalPath() : getIntent().getStringExtra("key_selected_photo");
        findViewById(ViewIds.btn_back).setOnClickListener(this);
        btnOk = findViewById(ViewIds.btn_ok);
        btnOk.setOnClickListener(this);
        groupUndoRedo = findViewById(ViewIds.group_undo_redo);
        btnUndo = findViewById(ViewIds.btn_undo);
        btnRedo = findViewById(ViewIds.btn_redo);
        btnUndo.setOnClickListener(this);
        btnRedo.setOnClickListener(this);
        // Undo and redo start disabled and dimmed until onStackChanged reports non-zero counts.
        btnUndo.setEnabled(false);
        btnUndo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        btnRedo.setAlpha(0.4f);
        btnGuide = findViewById(ViewIds.btn_guide);
        btnGuide.setOnClickListener(this);
        tvUndoSize = findViewById(ViewIds.tv_undo_size);
        tvRedoSize = findViewById(ViewIds.tv_redo_size);
        cutoutSpaceView = findViewById(ViewIds.cutout_space_view);
        alphaFrameLayout = findViewById(ViewIds.alpha_frame_layout);
        layoutRightTopButton = findViewById(ViewIds.layout_right_top_button);
        btnAlphaSwitch = findViewById(ViewIds.btn_alpha_switch);
        btnPreview = findViewById(ViewIds.btn_preview);
        btnAlphaSwitch.setOnClickListener(this);
        btnPreview.setOnClickListener(this);
        cutoutView = findViewById(ViewIds.cutout_view);
        cutoutView.setOnCutoutViewListener(new CutoutView.OnCutoutTouchListener() {
            @Override
            public void onCutoutTouchStart() {
                if (segmenting)
                    return;
                // The top-right buttons are hidden during a stroke on every tab except 0 and 5,
                // and shown again when the touch ends.
                if (navigationLayout.getSelectedIndex() != 0 && navigationLayout.getSelectedIndex() != 5) {
                    layoutRightTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCutoutTouchEnd() {
                if (segmenting)
                    return;
                layoutRightTopButton.setVisibility(View.VISIBLE);
            }
        });
        // onStackChanged may be delivered from any thread, which is why it posts its UI work to
        // the UI thread.
        CutoutCacheManager.getInstance().addStackListener(this);
        navigationLayout = view.findViewById(ViewIds.navigation_layout);
        navigationLayout.setOnNavigationClickListener(this);
        navigationLayout.setNavigationItemWidth(DisplayUtils.dp2px(this, 70.0f), true);
        menuManager = new MenuManager(this, new MenuListener() {
            @Override
            public void onMenuShow(BaseMenu baseMenu) {

            }

            @Override
            public void onMenuHide(BaseMenu baseMenu) {

            }
        });
        // Locks the UI before decoding starts. The restore branches, onSegmentSuccess or
        // onSegmentError unlock it later.
        onSegmenting(true);
        showLoadingView(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Synchronous Glide load on the worker thread through submit().get(),
                    // bypassing the disk and memory caches, with both sides bounded to 1080.
                    originalBitmap = Glide.with(CutoutActivity.this).asBitmap().load(originalPath).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(1080, 1080).submit().get();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have been destroyed while decoding was in progress.
                            if (isDestroyed())
                                return;
                            // Posted so that cutoutSpaceView has been measured before its width
                            // and height are read.
                            alphaFrameLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    float scaleFactor = (float) originalBitmap.getWidth() / originalBitmap.getHeight();
                                    FrameLayout.LayoutParams lp;

                                    int imgWidth;
                                    int imgHeight;
                                    // Fit by aspect ratio. For a 1080x720 bitmap (ratio 1.5) in a
                                    // 1000x1200 space (ratio 0.833), width limits the fit, so the
                                    // width is 1000 and the height is (int)(1000/1.5+0.5) = 667.
                                    if (scaleFactor > (float) cutoutSpaceView.getWidth() / cutoutSpaceView.getHeight()) {
                                        imgWidth = cutoutSpaceView.getWidth();
                                        imgHeight = (int) (imgWidth / scaleFactor + 0.5f);
                                    } else {
                                        imgHeight = cutoutSpaceView.getHeight();
                                        imgWidth = (int) (imgHeight * scaleFactor + 0.5f);
                                    }
                                    lp = (FrameLayout.LayoutParams) alphaFrameLayout.getLayoutParams();
                                    lp.width = imgWidth;
                                    lp.height = imgHeight;
                                    alphaFrameLayout.setLayoutParams(lp);
                                    cutoutView.setOriginalBitmap(originalBitmap);
                                    // Shape records reopen the shape fragment, and records with a
                                    // cutout path decode that file and go to tab 1; both skip
                                    // segmentation. Any other case runs AiCutoutTask.
                                    if (cutoutRecord != null) {
                                        if (cutoutRecord.isShapeCutout()) {
                                            onSegmenting(false);
                                            showLoadingView(false);
                                            onNavigationClick(1);
                                            startFragment(CutoutShapeFragment.create(cutoutRecord.getShapeEntity(), cutoutRecord.getShapeMatrixValues()));
                                        } else if (cutoutRecord.getCutoutPath() != null) {
                                            onSegmenting(false);
                                            showLoadingView(false);
                                            cutoutView.setCutoutBitmap(BitmapFactory.decodeFile(cutoutRecord.getCutoutPath()));
                                            onNavigationClick(1);
                                        } else {
                                            SegmentExecutor.getInstance().execute(aiCutoutTask);
                                        }
                                    } else {
                                        SegmentExecutor.getInstance().execute(aiCutoutTask);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e1) {
                    // Any failure while loading the image closes the screen.
                    finish();
                }
            }
        });
    }

    public Bitmap getCurrentBitmap() {
        return cutoutView.getCurrentBitmap();
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public boolean isBlackStyle() {
        return alphaFrameLayout.isBlackStyle();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The cast requires that whatever sits in the fragment container is a BaseFragment.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(ViewIds.fragment_container);
        if (fragment != null) {
            // The visible fragment gets the first chance to consume Back, then the back stack is
            // popped, and only then is the exit dialog shown.
            if (fragment.onBack()) {
                return;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        showExitDialog(new ExitCallback() {
            @Override
            public void onExit() {
                CutoutActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_back) {
            onBackPressed();
        } else if (id == ViewIds.btn_guide) {
            // The guide button is hidden on tab 0, so the selected index is at least 1 here and
            // the guide page passed is one less.
            CutoutGuideActivity.openActivity(this, navigationLayout.getSelectedIndex() - 1);
        } else if (id == ViewIds.btn_ok) {
            Bitmap currentBitmap = cutoutView.getCurrentBitmap();
            // Passes no shape data, so SaveResultTask does not mark the record as a shape cutout.
            saveBitmap(currentBitmap, null, null);
        } else if (id == ViewIds.btn_alpha_switch) {
            alphaFrameLayout.switchBackground();
            btnAlphaSwitch.setSelected(isBlackStyle());
        } else if (id == ViewIds.btn_preview) {
            startFragment(new CutoutPreviewFragment());
        } else if (id == ViewIds.btn_undo) {
            // Undo and redo only load the cache path that the manager returns for that direction;
            // the stack counts come back through onStackChanged.
            cutoutView.setCacheFilePath(CutoutCacheManager.getInstance().getUndoCachePath());
        } else if (id == ViewIds.btn_redo) {
            cutoutView.setCacheFilePath(CutoutCacheManager.getInstance().getRedoCachePath());
        }
    }

    @Override
    public void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        CutoutCacheManager.getInstance().release();
        // Cancellation only takes effect at the token checks inside run, not in the middle of
        // segmenter.segment.
        aiCutoutTask.cancel();
        super.onDestroy();
    }

    @Override
    public void onNavigationClick(int index) {
        // Tab 7 only opens the shape fragment: it neither selects the tab nor falls through the
        // same-tab check.
        if (index == 7) {
            startFragment(CutoutShapeFragment.create(null, null));
            return;
        }
        // Selecting the current tab again does nothing.
        if (navigationLayout.getSelectedIndex() == index)
            return;
        navigationLayout.selectItem(index);
        switch (index) {
            // 抠图
            case 0:
                // segmenting
                if (segmentCachePath == null && !segmentationFailed) {
                    // Runs segmentation only when no result exists and no failure was recorded.
                    onSegmenting(true);
                    showLoadingView(true);
                    SegmentExecutor.getInstance().execute(aiCutoutTask);
                } else if (segmentCachePath != null && !segmentCachePath.equals(CutoutCacheManager.getInstance().getCurrentCachePath())) {
                    // A result exists but the current cache state is a different one (for example
                    // after edits), so the AI mask is reapplied and the new cache path is stored.
                    segmentCachePath = cutoutView.setSegmentBitmap(segmentBitmap);
                }
                cutoutView.setAction(0);
                menuManager.hideMenu();
                break;
            // 擦除修复
            case 1:
                cutoutView.setAction(1);
                // Menus are created lazily on first use and reused; tabs 1 and 2 share the same
                // EraserRepairMenu.
                if (eraserRepairMenu == null) {
                    eraserRepairMenu = new EraserRepairMenu(this, cutoutView);
                }
                menuManager.showMenu(eraserRepairMenu);
                // Each guide page shows once, after which its flag in MaskGuideConfig is turned
                // off.
                if (MaskGuideConfig.getInstance().shouldShowEraserGuide()) {
                    startFragment(CutoutMaskGuideFragment.create(2));
                    MaskGuideConfig.getInstance().setEraserGuideEnabled(false);
                }
                break;
            // 修复
            case 2:
                cutoutView.setAction(2);
                if (eraserRepairMenu == null) {
                    eraserRepairMenu = new EraserRepairMenu(this, cutoutView);
                }
                menuManager.showMenu(eraserRepairMenu);
                if (MaskGuideConfig.getInstance().shouldShowEraserGuide()) {
                    startFragment(CutoutMaskGuideFragment.create(2));
                    MaskGuideConfig.getInstance().setEraserGuideEnabled(false);
                }
                break;
            case 3:
                cutoutView.setAction(3);
                if (autoMenu == null) {
                    autoMenu = new AutoMenu(this, cutoutView);
                }
                menuManager.showMenu(autoMenu);
                if (MaskGuideConfig.getInstance().shouldShowAutoGuide()) {
                    startFragment(CutoutMaskGuideFragment.create(3));
                    MaskGuideConfig.getInstance().setAutoGuideEnabled(false);
                }
                break;
            case 4:
                cutoutView.setAction(4);
                if (magicMenu == null) {
                    magicMenu = new MagicMenu(this, cutoutView);
                }
                menuManager.showMenu(magicMenu);
                if (MaskGuideConfig.getInstance().shouldShowMagicGuide()) {
                    startFragment(CutoutMaskGuideFragment.create(4));
                    MaskGuideConfig.getInstance().setMagicGuideEnabled(false);
                }
                break;
            case 5:
                cutoutView.setAction(5);
                if (smoothMenu == null) {
                    smoothMenu = new SmoothMenu(this, cutoutView);
                }
                menuManager.showMenu(smoothMenu);
                break;
            case 6:
                // Tab 6 (lasso) shows guide page 5 under the smooth-guide flag; tab 5 shows none.
                cutoutView.reset();
                cutoutView.setAction(6);
                menuManager.hideMenu();
                if (MaskGuideConfig.getInstance().shouldShowSmoothGuide()) {
                    startFragment(CutoutMaskGuideFragment.create(5));
                    MaskGuideConfig.getInstance().setSmoothGuideEnabled(false);
                }
                break;
        }
        // Undo/redo is hidden on tab 5 and the guide button on tab 0; any other tab shows both.
        groupUndoRedo.setVisibility(index == 5 ? View.GONE : View.VISIBLE);
        btnGuide.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Checked both before posting and inside the runnable, because the activity can be destroyed
     * in between.
     */
    private void onSegmentSuccess(final Bitmap bitmap) {
        if (isDestroyed())
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed())
                    return;
                segmentBitmap = bitmap;
                segmentCachePath = cutoutView.setSegmentBitmap(segmentBitmap);
                // The AI mask is shown for 1500 ms and the UI stays locked during that time. The
                // delayed runnable hides the mask, unlocks the UI and shows the segment guide
                // once.
                cutoutView.setShowAiMask(true);
                showLoadingView(false);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed())
                            return;
                        cutoutView.setShowAiMask(false);
                        onSegmenting(false);
                        if (MaskGuideConfig.getInstance().shouldShowSegmentGuide()) {
                            startFragment(CutoutMaskGuideFragment.create(1));
                            MaskGuideConfig.getInstance().setSegmentGuideEnabled(false);
                        }
                    }
                }, 1500L);
            }
        });
    }

    /**
     * On failure the UI is unlocked with no mask, and the failure flag stops tab 0 from retrying.
     */
    private void onSegmentError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed())
                    return;
                segmentationFailed = true;
                onSegmenting(false);
                showLoadingView(false);
                if (MaskGuideConfig.getInstance().shouldShowSegmentGuide()) {
                    startFragment(CutoutMaskGuideFragment.create(1));
                    MaskGuideConfig.getInstance().setSegmentGuideEnabled(false);
                }
            }
        });
    }

    private void onSegmenting(boolean b) {
        segmenting = b;
        // Besides the view and buttons, every child of the navigation layout is made unclickable
        // while segmenting.
        cutoutView.setTouchable(!b);
        btnOk.setEnabled(!b);
        groupUndoRedo.setVisibility(b ? View.GONE : View.VISIBLE);
        layoutRightTopButton.setVisibility(b ? View.GONE : View.VISIBLE);
        for (int index = 0; index < navigationLayout.getChildCount(); index++) {
            navigationLayout.getChildAt(index).setClickable(!b);
        }
    }

    @Override
    public void onStackChanged(final int undo, final int redo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: undo=0 disables the button at alpha 0.4 and makes its count label fully
                // transparent; undo=3 enables it and shows "3".
                btnUndo.setEnabled(undo > 0);
                btnUndo.setAlpha(undo > 0 ? 1f : 0.4f);
                tvUndoSize.setText(String.valueOf(undo));
                tvUndoSize.setAlpha(undo > 0 ? 1f : 0f);
                btnRedo.setEnabled(redo > 0);
                btnRedo.setAlpha(redo > 0 ? 1f : 0.4f);
                tvRedoSize.setText(String.valueOf(redo));
                tvRedoSize.setAlpha(redo > 0 ? 1f : 0f);
            }
        });
    }

    @Override
    public void onThemeChanged(SkinTheme skinTheme) {
        super.onThemeChanged(skinTheme);
        // Forwards the theme change only to the menu currently shown; the others are themed when
        // they are shown later.
        if (menuManager != null && menuManager.getCurrentMenu() != null) {
            menuManager.getCurrentMenu().onThemeChanged();
        }
    }

    @Override
    public void showLoadingView(boolean show) {
        super.showLoadingView(show);
        // Clearing FLAG_NOT_TOUCHABLE after the base call keeps the window touchable in both
        // states; input is gated by onSegmenting instead.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void saveBitmap(Bitmap bitmap, ShapeEntity shapeEntity, float[] values) {
        // A null bitmap is ignored. Otherwise processing(true) stays on until SaveResultTask calls
        // processing(false).
        if (bitmap == null) return;
        processing(true);
        TaskExecutor.getInstance().execute(new SaveBitmapTask(this, bitmap, shapeEntity, values));
    }

    /**
     * One instance is held per activity and reused for every run. equals and hashCode use only the
     * constant task name, so any two instances compare equal.
     */
    public class AiCutoutTask implements Runnable {
        public final String taskName;
        public CancelToken cancelToken;
        public ImageSegment segmenter;

        public AiCutoutTask() {
            taskName = "AiCutoutTask";
            cancelToken = new CancelToken();
            segmenter = new ImageSegment();
        }

        public void cancel() {
            cancelToken.cancel();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AiCutoutTask that = (AiCutoutTask) o;
            return taskName.equals(that.taskName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(taskName);
        }

        @Override
        public void run() {
            // The token is checked at the start, after a fresh segmentation and before reporting,
            // so a cancel stops the run at the next check.
            if (cancelToken.isCancelled()) return;
            // The cache file name comes from the hash of the image path, so segmenting the same
            // path again reads the stored PNG instead of running the model.
            String fileName = originalPath.hashCode() + ".tmp";
            String segmentCachePath = CacheDirUtil.getDir("Cutout_Edit").concat(File.separator).concat(fileName);
            Bitmap segmentBitmap;
            // Reuse the cached segmentation result of the same image if present
            if (ExternalPathUtil.exists(segmentCachePath)) {
                segmentBitmap = BitmapFactory.decodeFile(segmentCachePath);
            } else {
                // The model is initialised and released around each segmentation. It receives a
                // mutable ARGB_8888 copy rather than originalBitmap itself.
                segmenter.init();
                segmentBitmap = segmenter.segment(originalBitmap.copy(Bitmap.Config.ARGB_8888, true));
                segmenter.release();
                if (cancelToken.isCancelled()) return;
                BitmapUtil.saveBitmap(segmentBitmap, segmentCachePath, Bitmap.CompressFormat.PNG, false);
            }
            if (cancelToken.isCancelled()) return;
            // Checks the size of the cached PNG file on disk, not the bitmap's pixel size: files
            // under 100,000 bytes count as failure, even when a bitmap was decoded.
            if (segmentBitmap == null || new File(segmentCachePath).length() < 100 * 1000) { // 图片太小
                onSegmentError();
            } else {
                onSegmentSuccess(segmentBitmap);
            }
        }
    }

}
