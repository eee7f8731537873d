/*
 * Hosts the cutout composition editor. It picks one starting source from the intent (server
 * background, downloadable template, saved cutout record, or a blank square), sizes the canvas to
 * a ratio once layout has run, and routes taps from two navigation bars to lazily built menus, a
 * background fragment and photo pickers. Edits reported by CutoutEditView's listener are pushed to
 * the shared HistoryManager, and the undo and redo buttons replay those actions onto the view by
 * type. Download callbacks drive the loading overlay for templates and backgrounds, and saving
 * renders the view into a scaled bitmap queued on SaveManager.
 */
package com.prisario.backgrounderaser.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.prisario.backgrounderaser.adapter.CutoutRatioAdapter;
import com.prisario.backgrounderaser.app.AppGoHomeDelegate;
import com.prisario.backgrounderaser.base.BaseEraserActivity;
import com.prisario.backgrounderaser.dialog.DialogCutoutAnimation;
import com.prisario.backgrounderaser.entity.CutoutRecord;
import com.prisario.backgrounderaser.entity.CutoutTemplateBean;
import com.prisario.backgrounderaser.fragment.CutoutBgFragment;
import com.prisario.backgrounderaser.popup.ExportSizePopup;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutLayerMenu;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutOpacityMenu;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutOutlineMenu;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutRatioMenu;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutShadowMenu;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutSortMenu;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutStickerMenu;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutTextMenu;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuListener;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.view.ColorPickerView;
import com.lb.library.AppHolder;
import com.lb.library.CancelToken;
import com.lb.library.ClickUtil;
import com.lb.library.ExternalPathUtil;
import com.lb.library.KeyboardUtils;
import com.lb.library.DeviceUtils;
import com.lb.library.StatusBarUtil;
import com.lb.library.ToastUtils;
import com.welmerix.common.SoftKeyBoardListener;
import com.welmerix.common.view.intercept.InterceptFrameLayout;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.sticker.StickerUtils;

import com.prisario.photoeditor.entity.FrameBean;
import callback.ExitCallback;
import commonres.IdRes;
import download.DownloadDispatcher;
import downloader.DownloadListener;
import download.DownloadManager;
import event.FontUpdateEvent;
import event.StickerSelectEvent;
import event.StickerUpdateEvent;
import appbus.AppBus;
import executor.TaskExecutor;
import font.FontManager;
import format.ImageFormats;
import frame.FrameBeanManager;
import com.prisario.photoeditor.utils.AppSettings;
import storage.CacheDirUtil;
import helper.PermissionHelper;
import helper.TipHelper;
import history.AddParamsOperation;
import history.BackgroundParams;
import history.DeleteParamsOperation;
import history.HistoryAction;
import history.HistoryManager;
import history.MatrixOperation;
import history.OrderChange;
import history.OutlineOperation;
import history.RatioOperation;
import history.ReplaceImageOperation;
import history.ShadowOperation;
import history.StyleOperation;
import history.TextOperation;
import navigation.NavigationClickListener;
import params.BlurParams;
import params.ColorParams;
import params.CutoutEditListener;
import params.TextParams;
import params.CutoutParams;
import progress.SaveProgressHelper;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import org.greenrobot.eventbus.Subscribe;
import skin.SkinTheme;
import util.FileHelper;
import util.StorageUtil;
import util.TemplateUnzipHelper;
import util.ViewUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The activity is its own root-view touch handler, action-bar animator listener, history stack
 * listener, color picker listener and download listener. Each of these callbacks is implemented
 * further down.
 */
public class CutoutEditorActivity extends BaseEraserActivity
        implements View.OnClickListener, View.OnTouchListener,
        ValueAnimator.AnimatorUpdateListener, HistoryManager.StackChangeListener,
        ColorPickerView.OnColorPickerChangeListener, DownloadListener {

    /**
     * Area available to the canvas; setRatio uses its height as the vertical bound.
     */
    public FrameLayout cutoutSpaceView;
    private View adBannerView;
    /**
     * Public so the background load and apply tasks can reach the view directly.
     */
    public CutoutEditView cutoutEditView;
    /**
     * Parent that setCollageViewSize resizes. It intercepts touches while a fragment is on the
     * back stack, and again after the background fragment's color pick ends.
     */
    private InterceptFrameLayout cutoutParentView;
    /**
     * Displayed child 0 is the state with no layer selected, and child 1 is shown while a layer is
     * selected; setViewFlipperDisplayedChild keeps the selection in step.
     */
    private ViewFlipper viewFlipper;
    /**
     * Per-layer tool bar: 0 replace, 1 outline, 2 shadow, 3 opacity, 4 re-cut, 5 text, 6 copy, 7
     * flip, 8 delete.
     */
    private NavigationLayout navigationLayout2;
    /**
     * Main tool bar: 0 ratio, 1 background fragment, 2 stickers, 3 new text, 4 add a photo layer.
     */
    private NavigationLayout navigationLayout1;
    private ColorPickerView colorPickerView;

    // edit
    private View mEditTextLayout;
    /**
     * Text entry field. Its contents are committed when the keyboard hides, not when OK is tapped.
     */
    private AppCompatEditText mEditText;
    private ImageView mEditOkBtn;

    private ConstraintLayout mActionBar;
    /**
     * Held so that onAnimationUpdate can write topMargin; a margin of minus the bar height slides
     * the bar off screen.
     */
    private LinearLayout.LayoutParams mActionBarLayoutParams;
    private ImageView btnUndo;
    private ImageView btnRedo;
    private TextView tvUndoSize;
    private TextView tvRedoSize;
    private ImageView btnMore;
    /**
     * Both animators start with the range 0..0; setViewVisible gives them real ranges before each
     * start.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    /**
     * Last ratio passed to setRatio, exposed through getCurrentRatio.
     */
    private RatioEntity currentRatio;
    /**
     * Pending move or scale record. It is created at the start of a gesture, completed and pushed
     * at its end, then cleared, so each gesture yields one history entry.
     */
    private MatrixOperation paramsMatrixOperation;

    private MenuManager menuManager;
    /**
     * The outline, shadow, opacity, ratio, sticker and text menus are built on first use and may
     * still be null when checked with isMenuShowing.
     */
    private CutoutOutlineMenu cutoutOutlineMenu;
    private CutoutShadowMenu cutoutShadowMenu;
    private CutoutOpacityMenu cutoutOpacityMenu;
    private CutoutRatioMenu cutoutRatioMenu;
    /**
     * Reference content size. setRatio divides these for a ratio whose width is -2, so they must
     * be set before the first setRatio call.
     */
    public int originalWidth;
    public int originalHeight;
    private CutoutStickerMenu cutoutStickerMenu;
    private CutoutTextMenu cutoutTextMenu;
    private CutoutSortMenu cutoutSortMenu;
    private CutoutLayerMenu cutoutLayerMenu;
    /**
     * Read from the intent in bindView. Download callbacks match paths against the download paths
     * of this and template.
     */
    private ServerImage serverImage;
    private CutoutTemplateBean.Template template;

    /**
     * Keeps the chrome in step with the fragment back stack. While any fragment is stacked, the
     * banner and action bar are hidden, the navigation bar is shown and the canvas parent
     * intercepts touches. When the stack empties, the fragment container is hidden and the
     * activity's own navigation-bar preference returns.
     */
    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackCount == 0) {
                StatusBarUtil.setNavigationBarHidden(CutoutEditorActivity.this, CutoutEditorActivity.this.hideNavigationBar());
                findViewById(ViewIds.fragment_container).setVisibility(View.GONE);
            } else {
                StatusBarUtil.setNavigationBarHidden(CutoutEditorActivity.this, false);
            }
            adBannerView.setVisibility(backStackCount > 0 ? View.INVISIBLE : View.VISIBLE);
            mActionBar.setVisibility(backStackCount > 0 ? View.INVISIBLE : View.VISIBLE);
            cutoutParentView.setInterceptEvent(backStackCount > 0);
        }
    };


    @Override
    public int getLayoutId() {
        return LayoutIds.activity_cutout_editor;
    }

    /**
     * Wires every view and listener, then reads the intent to decide how the canvas is filled.
     * Sizing and loading are deferred with post() because cutoutSpaceView and the edit view report
     * zero size until the first layout, and setRatio depends on those sizes.
     */
    @Override
    public void bindView(View view, Bundle bundle) {
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        view.setOnTouchListener(this);
        mActionBar = findViewById(ViewIds.action_bar);
        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);
        adBannerView = findViewById(IdRes.banner_layout);
        findViewById(ViewIds.btn_back).setOnClickListener(this);
        findViewById(ViewIds.btn_save).setOnClickListener(this);
        btnMore = findViewById(ViewIds.btn_more);
        btnMore.setOnClickListener(this);
        btnUndo = findViewById(ViewIds.btn_undo);
        btnRedo = findViewById(ViewIds.btn_redo);
        btnUndo.setOnClickListener(this);
        btnRedo.setOnClickListener(this);
        // Undo and redo start disabled and dimmed to 0.4 alpha; onStackChanged updates them from
        // the history counts.
        btnUndo.setEnabled(false);
        btnUndo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        btnRedo.setAlpha(0.4f);
        tvUndoSize = findViewById(ViewIds.tv_undo_size);
        tvRedoSize = findViewById(ViewIds.tv_redo_size);
        // HistoryManager is a single shared instance; onDestroy clears it when this screen goes
        // away.
        HistoryManager.getInstance().setStackChangeListener(this);

        cutoutSpaceView = view.findViewById(ViewIds.cutout_space_view);
        cutoutParentView = view.findViewById(ViewIds.cutout_parent_view);
        cutoutEditView = view.findViewById(ViewIds.cutout_edit_view);
        cutoutEditView.setListener(new CutoutEditListener() {
            // Only the first start of a gesture creates the record. A copy of the matrix is kept
            // because currentParams.matrix goes on changing as the layer moves.
            @Override
            public void onMatrixChangeStart(CutoutParams currentParams) {
                if (paramsMatrixOperation == null) {
                    paramsMatrixOperation = new MatrixOperation(currentParams);
                    paramsMatrixOperation.setOldMatrix(new Matrix(currentParams.matrix));
                }
            }

            // Chooses the per-layer tools that suit the selected layer's type and keeps an open
            // menu in step with the new selection.
            @Override
            public void onParamsSelected(CutoutParams params, boolean text) {
                if (params instanceof BlurParams) {
                    // Delete (index 8) is offered for an image layer only when more than one image
                    // exists. For example, with one image, indices 0 to 4, 6 and 7 are shown and
                    // delete is hidden.
                    if (cutoutEditView.getImageCount() > 1) {
                        setNavigationLayoutChildShow(0, 1, 2, 3, 4, 6, 7, 8);
                    } else {
                        setNavigationLayoutChildShow(0, 1, 2, 3, 4, 6, 7);
                    }
                    // An open outline, shadow or opacity menu is shown again for the new
                    // selection. An open text menu is closed, since it is not among this layer's
                    // tools.
                    if (!menuManager.isMenuShowing(cutoutOutlineMenu)) {
                        if (menuManager.isMenuShowing(cutoutShadowMenu)) {
                            cutoutShadowMenu.show();
                        } else if (menuManager.isMenuShowing(cutoutOpacityMenu)) {
                            cutoutOpacityMenu.show();
                        } else if (menuManager.isMenuShowing(cutoutTextMenu)) {
                            menuManager.hideMenu();
                        }
                    } else {
                        cutoutOutlineMenu.show();
                    }
                } else if (params instanceof ColorParams) {
                    // Colour layers get outline, shadow, opacity, copy, flip and delete, but not
                    // replace (0), re-cut (4) or text (5).
                    setNavigationLayoutChildShow(1, 2, 3, 6, 7, 8);
                    if (!menuManager.isMenuShowing(cutoutOutlineMenu)) {
                        if (menuManager.isMenuShowing(cutoutShadowMenu)) {
                            cutoutShadowMenu.show();
                        } else if (menuManager.isMenuShowing(cutoutOpacityMenu)) {
                            cutoutOpacityMenu.show();
                        } else if (menuManager.isMenuShowing(cutoutTextMenu)) {
                            menuManager.hideMenu();
                        }
                    } else {
                        cutoutOutlineMenu.show();
                    }
                } else {
                    // Every other layer type gets only text (5), copy (6) and delete (8). The text
                    // menu stays open if it was showing; any other menu is closed.
                    setNavigationLayoutChildShow(5, 6, 8);
                    if (menuManager.isMenuShowing(cutoutTextMenu)) {
                        cutoutTextMenu.show();
                    } else {
                        hideMenu();
                    }
                }
                // Selecting any layer switches to child 1, shows the sort menu and hides the layer
                // menu; onParamsUnselected reverses all three.
                setViewFlipperDisplayedChild(1);
                cutoutSortMenu.show();
                cutoutLayerMenu.hide();
            }

            // Forwards the end of a drag to the shadow menu only while that menu is open.
            @Override
            public void onOperationEnd(CutoutParams currentParams) {
                if (menuManager.isMenuShowing(cutoutShadowMenu)) {
                    cutoutShadowMenu.onOperationEnd();
                }
            }

            // Showing child 0 also clears the view's current selection through
            // setViewFlipperDisplayedChild.
            @Override
            public void onParamsUnselected() {
                setViewFlipperDisplayedChild(0);
                cutoutSortMenu.hide();
                cutoutLayerMenu.show();
                hideMenu();
            }

            // Opens a single-photo picker under request code 98. onActivityResult then cuts out
            // the chosen photo and replaces the selected image layer.
            @Override
            public void onReplaceImage(CutoutParams param) {
                PhotoSelectActivity.openActivity(CutoutEditorActivity.this, 98,
                        new PhotoSelectCallback(), new PhotoSelectParams()
                                .setMaxCount(1)
                                .setSelectType(6)
                                .setCloseOnSelect(true));
            }

            // The delete is recorded before the chrome returns to the unselected state.
            @Override
            public void onParamsDeleted(CutoutParams param) {
                HistoryManager.getInstance().push(new DeleteParamsOperation(param));
                setViewFlipperDisplayedChild(0);
                cutoutSortMenu.hide();
                cutoutLayerMenu.show();
                hideMenu();
            }

            // An image layer is left out of history when the params list size is 1 or less at this
            // point, which keeps undo from removing a lone image. Any other layer type is always
            // recorded.
            @Override
            public void onParamsAdded(CutoutParams param) {
                if (cutoutEditView.getParamsList().size() > 1 || !(param instanceof BlurParams)) {
                    HistoryManager.getInstance().push(new AddParamsOperation(param));
                }
            }

            @Override
            public void onOperationStart(CutoutParams currentParams) {
                if (menuManager.isMenuShowing(cutoutShadowMenu)) {
                    cutoutShadowMenu.onOperationStart();
                }
            }

            // Completes the pending record with a copy of the final matrix and pushes it. The null
            // check skips an end with no matching start, and clearing the field lets the next
            // gesture begin a new record.
            @Override
            public void onMatrixChangeEnd(CutoutParams currentParams) {
                if (paramsMatrixOperation != null) {
                    paramsMatrixOperation.setNewMatrix(new Matrix(currentParams.matrix));
                    HistoryManager.getInstance().push(paramsMatrixOperation);
                    paramsMatrixOperation = null;
                }
            }
        });
        colorPickerView = findViewById(ViewIds.color_picker_view);
        colorPickerView.setOnColorPickerChangeListener(this);

        viewFlipper = view.findViewById(ViewIds.view_flipper);
        navigationLayout1 = view.findViewById(ViewIds.navigation_layout1);
        navigationLayout1.setOnNavigationClickListener(new NavigationClickListener() {
            // Tools 0 and 2 reuse one lazily built menu each; tool 4 opens the picker under
            // request code 49, which onActivityResult turns into a new image layer.
            @Override
            public void onNavigationClick(int i) {
                if (i == 0) {
                    if (cutoutRatioMenu == null) {
                        cutoutRatioMenu = new CutoutRatioMenu(CutoutEditorActivity.this);
                    }
                    menuManager.showMenu(cutoutRatioMenu);
                } else if (i == 1) {
                    startFragment(new CutoutBgFragment());
                } else if (i == 2) {
                    if (cutoutStickerMenu == null) {
                        cutoutStickerMenu = new CutoutStickerMenu(CutoutEditorActivity.this);
                    }
                    menuManager.showMenu(cutoutStickerMenu);
                } else if (i == 3) {
                    // Adding text is refused once getStickerCount reaches 25, the same limit that
                    // onSelectedSticker and request code 82 apply.
                    if (cutoutEditView.getStickerCount() >= 25) {
                        TipHelper.showStickerLimitTip(CutoutEditorActivity.this);
                    } else {
                        showEditLayout();
                    }
                } else if (i == 4) {
                    PhotoSelectActivity.openActivity(CutoutEditorActivity.this, 49,
                            new PhotoSelectCallback(), new PhotoSelectParams()
                                    .setMaxCount(1)
                                    .setSelectType(6)
                                    .setCloseOnSelect(true));
                }
            }
        });
        view.findViewById(ViewIds.btn_params_back).setOnClickListener(this);
        navigationLayout2 = view.findViewById(ViewIds.navigation_layout2);
        navigationLayout2.setOnNavigationClickListener(new NavigationClickListener() {
            @Override
            public void onNavigationClick(int i) {
                // Every per-layer tool needs a selected layer, so taps with nothing selected are
                // ignored.
                if (cutoutEditView.getCurrentParams() == null) {
                    return;
                }

                switch (i) {
                    case 0:
                        // Replace applies only to image layers and shares request code 98 with
                        // onReplaceImage.
                        if (cutoutEditView.getCurrentParams() instanceof BlurParams) {
                            PhotoSelectActivity.openActivity(CutoutEditorActivity.this, 98,
                                    new PhotoSelectCallback(), new PhotoSelectParams()
                                            .setMaxCount(1)
                                            .setSelectType(6)
                                            .setCloseOnSelect(true));
                        }
                        break;
                    case 1:
                        if (cutoutOutlineMenu == null) {
                            cutoutOutlineMenu = new CutoutOutlineMenu(CutoutEditorActivity.this, cutoutEditView);
                        }
                        menuManager.showMenu(cutoutOutlineMenu);
                        break;
                    case 2:
                        if (cutoutShadowMenu == null) {
                            cutoutShadowMenu = new CutoutShadowMenu(CutoutEditorActivity.this, cutoutEditView);
                        }
                        menuManager.showMenu(cutoutShadowMenu);
                        break;
                    case 3:
                        if (cutoutOpacityMenu == null) {
                            cutoutOpacityMenu = new CutoutOpacityMenu(CutoutEditorActivity.this, cutoutEditView);
                        }
                        menuManager.showMenu(cutoutOpacityMenu);
                        break;
                    case 4:
                        if (cutoutEditView.getCurrentParams() instanceof BlurParams) {
                            // Re-opens the cutout screen on the layer's record. The result returns
                            // under request code 83 and is recorded as a ReplaceImageOperation.
                            CutoutActivity.cutoutImageParams(CutoutEditorActivity.this,
                                    ((BlurParams) cutoutEditView.getCurrentParams()).getCutoutRecord(), 83);
                        }
                        break;
                    case 5:
                        showTextMenu();
                        break;
                    case 6:
                        cutoutEditView.copyCurrentParams();
                        break;
                    case 7:
                        // A flip is recorded as a MatrixOperation flagged as a flip. Undo and redo
                        // both just flip again, because a flip is its own inverse.
                        cutoutEditView.flipParams(cutoutEditView.getCurrentParams());
                        MatrixOperation flip = new MatrixOperation(cutoutEditView.getCurrentParams());
                        flip.setFlip(true);
                        HistoryManager.getInstance().push(flip);
                        break;
                    case 8:
                        cutoutEditView.deleteCurrentParams();
                        break;
                }
            }
        });


        mEditTextLayout = findViewById(ViewIds.edit_text_layout);
        // Consumes every touch on the text-entry overlay, so none fall through to the canvas or to
        // the root view's onTouch.
        mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditOkBtn = findViewById(ViewIds.edit_ok);
        findViewById(ViewIds.edit_cancel).setOnClickListener(this);
        findViewById(ViewIds.edit_ok).setOnClickListener(this);
        mEditText = findViewById(ViewIds.edit_text);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The OK button is hidden while the field is empty.
                mEditOkBtn.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Text is committed here, when the keyboard closes, because both OK and cancel only hide
        // the keyboard.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int height) {
                // While a fragment occupies the container, the keyboard belongs to it, so only the
                // navigation bar is adjusted.
                if (getSupportFragmentManager().findFragmentById(ViewIds.fragment_container) != null) {
                    StatusBarUtil.setNavigationBarHidden(CutoutEditorActivity.this, false);
                    return;
                }
                if (menuManager.hasMenuShowing()) {
                    StatusBarUtil.setNavigationBarHidden(CutoutEditorActivity.this, false);
                } else {
                    StatusBarUtil.setNavigationBarHidden(CutoutEditorActivity.this, CutoutEditorActivity.this.hideNavigationBar());
                }
                // While the ratio menu shows, the text overlay and the canvas text are left
                // untouched.
                if (menuManager.isMenuShowing(cutoutRatioMenu)) {
                    return;
                }
                mEditTextLayout.setVisibility(View.GONE);
                mActionBar.setVisibility(View.VISIBLE);
                // An empty field adds nothing. A selected TextParams is edited in place as an
                // undoable TextOperation, with the old state saved before setText and the new
                // state after the redraw. With no text layer selected, a new text layer is added.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    CutoutParams param = cutoutEditView.getCurrentParams();
                    if (param instanceof TextParams) {
                        final String text = mEditText.getText().toString();
                        final TextParams textParam = (TextParams) param;
                        // Unchanged text creates no history entry.
                        if (text.equals(textParam.getText())) {
                            return;
                        }
                        final TextOperation operation = new TextOperation(textParam);
                        operation.saveOldState();
                        textParam.setText(mEditText.getText().toString()).updateLayout();
                        cutoutEditView.invalidate();
                        operation.saveNewState();
                        HistoryManager.getInstance().push(operation);
                    } else {
                        cutoutEditView.addText(mEditText.getText().toString());
                    }
                }
            }

            @Override
            public void keyBoardShow(int height) {
                if (getSupportFragmentManager().findFragmentById(ViewIds.fragment_container) != null) {
                    StatusBarUtil.setNavigationBarHidden(CutoutEditorActivity.this, false);
                    return;
                }
                if (menuManager.hasMenuShowing()) {
                    StatusBarUtil.setNavigationBarHidden(CutoutEditorActivity.this, false);
                }
                if (menuManager.isMenuShowing(cutoutRatioMenu)) {
                    return;
                }
                // Pads the overlay so it sits between the status bar (when translucent) and the
                // top of the keyboard, using the keyboard height as bottom padding.
                mEditTextLayout.setPadding(0, ConfigManager.translucentStatusBar
                        ? DeviceUtils.getStatusBarHeight(CutoutEditorActivity.this) : 0, 0, height);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.INVISIBLE);
            }
        });

        // The sort and layer menus are built now because the selection callbacks show and hide
        // them directly, without null checks.
        cutoutSortMenu = new CutoutSortMenu(this, cutoutEditView);
        cutoutLayerMenu = new CutoutLayerMenu(this, cutoutEditView);

        // Each menu show or hide sets the navigation bar from that menu or from the activity, then
        // re-runs setViewVisible for the action bar and banner.
        menuManager = new MenuManager(this, new MenuListener() {
            @Override
            public void onMenuShow(BaseMenu menu) {
                StatusBarUtil.setNavigationBarHidden(CutoutEditorActivity.this, menu.hideNavigationBar());
                setViewVisible();
            }

            @Override
            public void onMenuHide(BaseMenu menu) {
                StatusBarUtil.setNavigationBarHidden(CutoutEditorActivity.this, CutoutEditorActivity.this.hideNavigationBar());
                setViewVisible();
            }
        });

        // Download callbacks below are received from here until onDestroy unregisters.
        DownloadDispatcher.register(this);

        // Only one start path runs, checked in this order: server background, template, cutout
        // record, otherwise a blank canvas.
        final CutoutRecord record = getIntent().getParcelableExtra("key_cutout_record");
        template = getIntent().getParcelableExtra("key_cutout_template");
        serverImage = getIntent().getParcelableExtra("key_cutout_background");

        if (serverImage != null) {
            // A server background uses a fixed 720x960 reference, so a ratio with width -2 in
            // setRatio becomes 720/960 = 0.75.
            originalWidth = 720;
            originalHeight = 960;
            // The first post waits for layout so setRatio can read real heights. The nested post
            // queues the background load behind the resize that setRatio requests.
            cutoutEditView.post(new Runnable() {
                @Override
                public void run() {
                    setRatio(CutoutRatioAdapter.findRatioByPosition(CutoutEditorActivity.this, -1));
                    cutoutEditView.post(new Runnable() {
                        @Override
                        public void run() {
                            initBackground();
                        }
                    });
                }
            });
        } else if (template != null) {
            // A template supplies its own reference size; loading is deferred the same way as for
            // a server background.
            originalWidth = template.getWidth();
            originalHeight = template.getHeight();
            cutoutEditView.post(new Runnable() {
                @Override
                public void run() {
                    setRatio(CutoutRatioAdapter.findRatioByPosition(CutoutEditorActivity.this, -1));
                    cutoutEditView.post(new Runnable() {
                        @Override
                        public void run() {
                            initTemplate();
                        }
                    });
                }
            });
        } else if (record != null) {
            // A record whose cutout file no longer exists closes the editor before anything is
            // drawn.
            if (!ExternalPathUtil.exists(record.getCutoutPath())) {
                finish();
                return;
            }

            // A bounds-only decode reads the image size without allocating pixels; a non-positive
            // width or height means the file could not be decoded.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(record.getCutoutPath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                ToastUtils.showError(this, StringIds.load_image_failed);
                finish();
                return;
            }
            originalWidth = options.outWidth;
            originalHeight = options.outHeight;
            cutoutEditView.post(new Runnable() {
                @Override
                public void run() {
                    setRatio(CutoutRatioAdapter.findRatioByPosition(CutoutEditorActivity.this, -1));
                    cutoutEditView.addImage(record, false);
                }
            });
        } else {
            cutoutEditView.post(new Runnable() {
                @Override
                public void run() {
                    // A blank canvas uses the smaller view side for both reference sides, so a
                    // width -2 ratio is square; for example, a 1080x1500 view gives 1080x1080.
                    originalWidth = originalHeight = Math.min(cutoutEditView.getWidth(), cutoutEditView.getHeight());
                    cutoutEditView.setLoaded(true);
                    setRatio(CutoutRatioAdapter.findRatioByPosition(CutoutEditorActivity.this, -1));
                }
            });
        }

        // Asks for storage permission under request code 144 when it is missing.
        if (!PermissionHelper.hasPermission(this)) {
            PermissionHelper.requestPermission(this, 144);
        }
    }

    /**
     * Download state 3 is taken as downloaded. The unzip folder is read directly if it exists;
     * otherwise the saved archive is unzipped first and the bitmap is decoded on the UI thread
     * from the unzip callback. Any other state shows the loading overlay and starts the download,
     * and onDownloadEnd calls this method again once it finishes.
     */
    private void initBackground() {
        if (serverImage == null) {
            return;
        }
        int state = DownloadManager.getDownloadState(serverImage.getDownloadPath(), serverImage.getSavePath());
        if (state == 3) {
            if (FileHelper.exists(serverImage.getUnzipPath())) {
                // The background image is the file named picture inside the unzip folder.
                Bitmap bitmap = BitmapFactory.decodeFile(serverImage.getUnzipPath().concat("/picture"));
                cutoutEditView.setServerImageBg(bitmap, serverImage);
            } else {
                TemplateUnzipHelper.unzip(serverImage.getSavePath(), serverImage.getUnzipPath(),
                        new TemplateUnzipHelper.UnzipCallback() {
                            @Override
                            public void onUnzipFinished() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = BitmapFactory.decodeFile(serverImage.getUnzipPath()
                                                .concat("/picture"));
                                        cutoutEditView.setServerImageBg(bitmap, serverImage);
                                    }
                                });
                            }
                        });
            }
        } else {
            showDownloadProgress(state, 0F);
            DownloadManager.startDownload(serverImage.getDownloadPath(), serverImage.getSavePath(), true, null);
        }
    }

    /**
     * Uses the same state-3 rule as initBackground. Once the template is downloaded, frame beans
     * are loaded first, and loadTemplateBackground runs as their callback.
     */
    private void initTemplate() {
        if (template == null) {
            return;
        }
        int state = DownloadManager.getDownloadState(template.getDownloadPath(), template.getSavePath());
        if (state == 3) {
            FrameBeanManager.loadFrameBeans(true, this::loadTemplateBackground);
        } else {
            showDownloadProgress(state, 0F);
            DownloadManager.startDownload(template.getDownloadPath(), template.getSavePath(), true, null);
        }
    }

    /**
     * Applies the template once its unzip folder exists, unzipping the saved archive first when
     * needed. The unzip callback switches back to the UI thread before touching the view.
     */
    private void loadTemplateBackground(FrameBean frame) {
        if (FileHelper.exists(template.getUnzipPath())) {
            cutoutEditView.setTemplate(template);
        } else {
            TemplateUnzipHelper.unzip(template.getSavePath(), template.getUnzipPath(), new TemplateUnzipHelper.UnzipCallback() {
                @Override
                public void onUnzipFinished() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cutoutEditView.setTemplate(template);
                        }
                    });
                }
            });
        }
    }

    /**
     * Each overload sets at most one extra, and that extra decides the start path in bindView.
     */
    public static void openActivity(Activity activity, CutoutRecord cutoutRecord) {
        Intent intent = new Intent(activity, CutoutEditorActivity.class);
        intent.putExtra("key_cutout_record", cutoutRecord);
        activity.startActivity(intent);
    }

    /**
     * A null template sets no extra, so bindView falls through to the blank canvas. Passing 0, 0
     * to overridePendingTransition suppresses the transition animation.
     */
    public static void openActivity(Activity activity, CutoutTemplateBean.Template template) {
        Intent intent = new Intent(activity, CutoutEditorActivity.class);
        if (template != null) {
            intent.putExtra("key_cutout_template", template);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the editor on a downloadable background image, without a transition animation.
     */
    public static void openActivity(Activity activity, ServerImage image) {
        Intent intent = new Intent(activity, CutoutEditorActivity.class);
        intent.putExtra("key_cutout_background", image);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    // Shows only the navigation items at the given positions.
    private void setNavigationLayoutChildShow(int... position) {
        // The inner loop marks a child VISIBLE on the first matching position and stops. Before a
        // match, each mismatch sets it GONE, so a child ends GONE only when no position matches.
        // For example, with positions (1, 2), child 2 is set GONE for 1, then VISIBLE for 2. An
        // empty list leaves every child unchanged.
        for (int i = 0, count = navigationLayout2.getChildCount(); i < count; i++) {
            for (int p : position) {
                if (i == p) {
                    navigationLayout2.getChildAt(i).setVisibility(View.VISIBLE);
                    break;
                } else {
                    navigationLayout2.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Showing child 0 always clears the canvas selection, so every way back to the main bar
     * deselects the layer.
     */
    private void setViewFlipperDisplayedChild(int index) {
        if (viewFlipper.getDisplayedChild() != index) {
            viewFlipper.setDisplayedChild(index);
        }
        if (index == 0) {
            cutoutEditView.setCurrentParamsNone();
        }
    }

    /**
     * The action bar has three states. A menu in the full-screen container slides the bar up by
     * animating its top margin to minus its height (GONE). The sticker or text menu hides it in
     * place with the margin reset to 0 (INVISIBLE). Otherwise the bar is shown and slid back to
     * margin 0 if it was shifted. The banner takes the same visibility value.
     */
    private void setViewVisible() {
        int type;
        if (menuManager.hasMenuShowing() && menuManager.getCurrentMenu().getContainerViewId() == ViewIds.full_menu_container) {
            type = View.GONE;
        } else if (menuManager.isMenuShowing(cutoutStickerMenu) || menuManager.isMenuShowing(cutoutTextMenu)) {
            type = View.INVISIBLE;
        } else {
            type = View.VISIBLE;
        }
        if (type == View.VISIBLE) {
            mActionBar.setVisibility(View.VISIBLE);
            if (mActionBarLayoutParams.topMargin != 0) {
                // The margin checks stop the animators restarting when the bar is already where it
                // belongs; for example, a 150 px bar sitting at -150 animates from -150 to 0.
                showAnimator.setIntValues(-mActionBar.getHeight(), 0);
                showAnimator.start();
            }
        } else if (type == View.INVISIBLE) {
            mActionBar.setVisibility(View.INVISIBLE);
            if (mActionBarLayoutParams.topMargin != 0) {
                mActionBarLayoutParams.topMargin = 0;
                mActionBar.setLayoutParams(mActionBarLayoutParams);
            }
        } else {
            if (mActionBarLayoutParams.topMargin != -mActionBar.getHeight()) {
                hideAnimator.setIntValues(0, -mActionBar.getHeight());
                hideAnimator.start();
            }
        }
        adBannerView.setVisibility(type);
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    /**
     * Safe to call with no menu open; the check avoids asking the manager to hide nothing.
     */
    public void hideMenu() {
        if (menuManager.hasMenuShowing()) {
            menuManager.hideMenu();
        }
    }

    /**
     * Dispatches on request code. 49 adds a picked photo as an image layer; 83 replaces the
     * selected layer with a re-cut record. 33 and 38 refresh stickers, and 35 applies a chosen
     * font. 81 sends a picked photo to the sticker cutout, whose result (82) becomes a sticker. 98
     * cuts out a picked photo and puts it in the selected image layer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 49 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null && cutoutEditView != null) {
                    CutoutRecord cutoutRecord = new CutoutRecord();
                    // The new record carries only the original path; addImage gets true here,
                    // while the intent record in bindView is added with false.
                    cutoutRecord.setOriginalPath(photo.getData());
                    cutoutEditView.addImage(cutoutRecord, true);
                }
            }
        } else if (requestCode == 83 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                CutoutRecord cutoutRecord = data.getParcelableExtra("key_cutout_record");
                if (cutoutRecord != null) {
                    // The history entry is built before replaceImage so that getCutoutRecord still
                    // returns the old record when it is captured.
                    ReplaceImageOperation replace = new ReplaceImageOperation(((BlurParams) cutoutEditView.getCurrentParams()));
                    replace.setOldRecord(((BlurParams) cutoutEditView.getCurrentParams()).getCutoutRecord());
                    replace.setNewRecord(cutoutRecord);
                    HistoryManager.getInstance().push(replace);
                    cutoutEditView.replaceImage(((BlurParams) cutoutEditView.getCurrentParams()), cutoutRecord);
                }
            }
        } else if (requestCode == 33 && Activity.RESULT_OK == resultCode) {
            if (cutoutStickerMenu != null) {
                cutoutStickerMenu.refreshData();
                String packName = data.getStringExtra("key_use_group");
                if (packName != null) {
                    cutoutStickerMenu.setSelectPager(packName);
                }
            }
        } else if (requestCode == 38) {
            // Requests 38 and 35 are handled whatever the result code is.
            if (cutoutStickerMenu != null) {
                cutoutStickerMenu.refreshData();
            }
        } else if (requestCode == 35) {
            if (cutoutTextMenu != null && data != null) {
                FontEntity entity = data.getParcelableExtra("key_use_font");
                cutoutTextMenu.useFontEntity(entity);
            }
        } else if (requestCode == 81 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    CutoutActivity.cutoutSticker(this, photo.getData(), 82);
                }
            }
        } else if (requestCode == 82 && Activity.RESULT_OK == resultCode) {
            if (cutoutStickerMenu != null) {
                cutoutStickerMenu.refreshCustomSticker();
            }
            // The custom sticker list is refreshed either way, but the cut-out sticker is added
            // only while under the 25-item limit.
            if (cutoutEditView.getStickerCount() < 25) {
                String path = data.getStringExtra("key_result_photo");
                // Type 0 keeps the sticker out of the recent list, which onSelectedSticker fills
                // only for type 1.
                onSelectedSticker(new StickerSelectEvent(0, path));
            }
        } else if (requestCode == 98 && Activity.RESULT_OK == resultCode) {
            // Request 98 acts only while an image layer is still selected when the result arrives.
            if (data != null && cutoutEditView.getCurrentParams() instanceof BlurParams) {
                final Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    // processing(true) is paired with processing(false) on both the success path
                    // and the failure path below.
                    processing(true);
                    // Glide's get() blocks, so the photo is loaded on the executor (capped at
                    // 720x720), and the cutout dialog is shown back on the UI thread.
                    TaskExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bitmap = Glide.with(CutoutEditorActivity.this)
                                        .asBitmap().load(photo.getData())
                                        .override(720, 720).submit().get();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final DialogCutoutAnimation dialog = new DialogCutoutAnimation(
                                                new CancelToken(), bitmap);
                                        // Both outcomes record a ReplaceImageOperation before
                                        // setting the image on the selected layer, so the old
                                        // record is captured first. onResult also stores the
                                        // cutout file path; onFailure keeps only the original
                                        // photo path.
                                        dialog.setListener(new DialogCutoutAnimation.CutoutListener() {
                                            @Override
                                            public void onResult(Bitmap bitmap, String path) {
                                                ReplaceImageOperation replace = new ReplaceImageOperation(((BlurParams) cutoutEditView.getCurrentParams()));
                                                replace.setOldRecord(((BlurParams) cutoutEditView.getCurrentParams()).getCutoutRecord());
                                                CutoutRecord cutoutRecord = new CutoutRecord();
                                                cutoutRecord.setOriginalPath(photo.getData());
                                                cutoutRecord.setCutoutPath(path);
                                                replace.setNewRecord(cutoutRecord);
                                                HistoryManager.getInstance().push(replace);
                                                ((BlurParams) cutoutEditView.getCurrentParams()).setImage(bitmap, cutoutRecord);
                                            }

                                            @Override
                                            public void onFailure() {
                                                ReplaceImageOperation replace = new ReplaceImageOperation(((BlurParams) cutoutEditView.getCurrentParams()));
                                                replace.setOldRecord(((BlurParams) cutoutEditView.getCurrentParams()).getCutoutRecord());
                                                CutoutRecord cutoutRecord = new CutoutRecord();
                                                cutoutRecord.setOriginalPath(photo.getData());
                                                replace.setNewRecord(cutoutRecord);
                                                HistoryManager.getInstance().push(replace);
                                                ((BlurParams) cutoutEditView.getCurrentParams()).setImage(bitmap, cutoutRecord);
                                            }
                                        });
                                        dialog.show(getSupportFragmentManager(), DialogCutoutAnimation.class.getSimpleName());
                                        processing(false);
                                    }
                                });
                            } catch (ExecutionException | InterruptedException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        processing(false);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Writes each animated value into the action bar's top margin; setLayoutParams is what makes
     * the new margin take effect.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        mActionBarLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    /**
     * Back is consumed by the first step that applies: the top fragment's own handler, popping the
     * back stack, a blocking loading overlay, an open menu, flipper child 1, or the current
     * selection. Only after all of these does the exit dialog appear. An open color picker is
     * closed without consuming the press.
     */
    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        final BaseFragment fragment = (BaseFragment) fm.findFragmentById(ViewIds.fragment_container);
        if (fragment != null && fragment.onBack()) {
            return;
        } else if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return;
        }
        if (isShowLoadingView()) {
            return;
        }
        if (colorPickerView.isShown()) {
            onColorPickerEnd();
        }
        if (menuManager.handleBackPressed()) {
            return;
        }
        if (viewFlipper.getDisplayedChild() != 0) {
            setViewFlipperDisplayedChild(0);
        } else {
            if (cutoutEditView.getCurrentParams() != null) {
                cutoutEditView.setCurrentParamsNone();
                return;
            }
            showExitDialog(new ExitCallback() {
                @Override
                public void onExit() {
                    // The super call skips this override so that the screen really closes after
                    // the user confirms.
                    CutoutEditorActivity.super.onBackPressed();
                }
            });
        }
    }

    /**
     * Routes the toolbar, layer-back and text-entry buttons. Undo and redo replay the actions that
     * HistoryManager returns for one step.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_back) {
            onBackPressed();
        } else if (id == ViewIds.btn_save) {
            saveCurrentBitmap();
        } else if (id == ViewIds.btn_more) {
            if (ClickUtil.isClickAllowed()) {
                new ExportSizePopup(this).show(v);
            }
        } else if (id == ViewIds.btn_undo) {
            // Actions in the returned list are reverted from last to first, each back to its old
            // value. Add and delete swap restore modes: mode 1 where the layer must disappear,
            // mode 0 where it must come back; a move uses mode 2 with the old matrix.
            List<HistoryAction> undoList = HistoryManager.getInstance().undo();
            for (int i = undoList.size() - 1; i >= 0; i--) {
                HistoryAction action = undoList.get(i);
                if (action instanceof AddParamsOperation) {
                    cutoutEditView.restore(((AddParamsOperation) action).getParams(), 1, null);
                    // Branches ending in continue redraw on their own or load asynchronously; the
                    // others fall through to the single invalidate at the end of the loop.
                    continue;
                } else if (action instanceof DeleteParamsOperation) {
                    cutoutEditView.restore(((DeleteParamsOperation) action).getParams(), 0, null);
                    continue;
                } else if (action instanceof MatrixOperation) {
                    MatrixOperation transform = (MatrixOperation) action;
                    if (transform.isFlip()) {
                        cutoutEditView.flipParams(transform.getParams());
                    } else {
                        cutoutEditView.restore(transform.getParams(), 2, transform.getOldMatrix());
                    }
                    continue;
                } else if (action instanceof TextOperation) {
                    TextOperation textAction = (TextOperation) action;
                    textAction.getParams().restoreState(textAction.getOldState());
                } else if (action instanceof RatioOperation) {
                    setRatio(((RatioOperation) action).getOldRatio());
                    continue;
                } else if (action instanceof BackgroundParams) {
                    // Background info is tested in order: none, a non-zero colour, a server image,
                    // a custom image, otherwise a template image. A colour of 0 therefore falls
                    // through to the image cases.
                    BackgroundParams.BackgroundInfo info = ((BackgroundParams) action).getOldInfo();
                    if (info.isNone) {
                        cutoutEditView.setNoneBg();
                    } else if (info.color != 0) {
                        cutoutEditView.setColorBg(info.color, info.colorPosition);
                    } else if (info.serverImage != null) {
                        // Server images are decoded synchronously from the unzip folder, and then
                        // their crop is restored.
                        Bitmap bitmap = BitmapFactory.decodeFile(info.serverImage.getUnzipPath().concat("/picture"));
                        cutoutEditView.setServerImageBg(bitmap, info.serverImage);
                        cutoutEditView.setCropInfo(info.cropInfo);
                    } else if (info.isCustom) {
                        // Custom and template images are loaded on the executor by the load tasks,
                        // which apply them on the UI thread later.
                        TaskExecutor.getExecutor().execute(new CustomBgLoadTask(this, info));
                    } else {
                        TaskExecutor.getExecutor().execute(new TemplateBgLoadTask(this, info));
                    }
                    continue;
                } else if (action instanceof StyleOperation) {
                    StyleOperation styleAction = (StyleOperation) action;
                    styleAction.getTarget().restoreStyle(styleAction.getOldStyle());
                } else if (action instanceof ReplaceImageOperation) {
                    ReplaceImageOperation replaceImageAction = (ReplaceImageOperation) action;
                    cutoutEditView.replaceImage(replaceImageAction.getParams(), replaceImageAction.getOldRecord());
                    continue;
                } else if (action instanceof OutlineOperation) {
                    OutlineOperation op = (OutlineOperation) action;
                    CutoutParams params = op.getParams();
                    if (params instanceof BlurParams) {
                        BlurParams blurParams = (BlurParams) params;
                        blurParams.setOutlineType(op.getOldType());
                        blurParams.setOutlineColor(op.getOldColor(), op.getOldColorPosition());
                        blurParams.setOutlineSize(op.getOldSize());
                    } else if (params instanceof ColorParams) {
                        ColorParams colorParams = (ColorParams) params;
                        colorParams.setOutlineType(op.getOldType());
                        colorParams.setOutlineColor(op.getOldColor(), op.getOldColorPosition());
                        colorParams.setOutlineSize(op.getOldSize());
                    }
                } else if (action instanceof ShadowOperation) {
                    ShadowOperation op = (ShadowOperation) action;
                    CutoutParams params = op.getParams();
                    if (params instanceof BlurParams) {
                        BlurParams blurParams = (BlurParams) params;
                        blurParams.setShadowColor(op.getOldColor(), op.getOldColorPosition());
                        blurParams.setShadowBlur(op.getOldBlur());
                        blurParams.setShadowOpacity(op.getOldOpacity());
                        blurParams.setShadowOffset(op.getOldOffset());
                    } else if (params instanceof ColorParams) {
                        ColorParams colorParams = (ColorParams) params;
                        colorParams.setShadowColor(op.getOldColor(), op.getOldColorPosition());
                        colorParams.setShadowBlur(op.getOldBlur());
                        colorParams.setShadowOpacity(op.getOldOpacity());
                        colorParams.setShadowOffset(op.getOldOffset());
                    }
                } else if (action instanceof OrderChange) {
                    OrderChange op = (OrderChange) action;
                    // Swapping the same pair reverses a reorder; redo passes the pair in the
                    // opposite order.
                    cutoutEditView.swapParams(op.getFirst(), op.getSecond());
                } else {
                    continue;
                }
                cutoutEditView.invalidate();
            }
            // After the replay, an open text menu and the sort and layer menus are shown again.
            if (menuManager.isMenuShowing(cutoutTextMenu)) {
                cutoutTextMenu.show();
            }
            cutoutSortMenu.show();
            cutoutLayerMenu.show();
        } else if (id == ViewIds.btn_redo) {
            // Redo replays in forward order with the new values and mirrors undo case by case: add
            // and delete use swapped restore modes, and background images load through the Reload
            // tasks.
            List<HistoryAction> redoList = HistoryManager.getInstance().redo();
            for (int i = 0, size = redoList.size(); i < size; i++) {
                HistoryAction action = redoList.get(i);
                if (action instanceof AddParamsOperation) {
                    cutoutEditView.restore(((AddParamsOperation) action).getParams(), 0, null);
                    continue;
                } else if (action instanceof DeleteParamsOperation) {
                    cutoutEditView.restore(((DeleteParamsOperation) action).getParams(), 1, null);
                    continue;
                } else if (action instanceof MatrixOperation) {
                    MatrixOperation transform = (MatrixOperation) action;
                    if (transform.isFlip()) {
                        cutoutEditView.flipParams(transform.getParams());
                    } else {
                        cutoutEditView.restore(transform.getParams(), 2, transform.getNewMatrix());
                    }
                    continue;
                } else if (action instanceof TextOperation) {
                    TextOperation textAction = (TextOperation) action;
                    textAction.getParams().restoreState(textAction.getNewState());
                } else if (action instanceof RatioOperation) {
                    setRatio(((RatioOperation) action).getNewRatio());
                    continue;
                } else if (action instanceof BackgroundParams) {
                    BackgroundParams.BackgroundInfo info = ((BackgroundParams) action).getNewInfo();
                    if (info.isNone) {
                        cutoutEditView.setNoneBg();
                    } else if (info.color != 0) {
                        cutoutEditView.setColorBg(info.color, info.colorPosition);
                    } else if (info.serverImage != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(info.serverImage.getUnzipPath().concat("/picture"));
                        cutoutEditView.setServerImageBg(bitmap, info.serverImage);
                        cutoutEditView.setCropInfo(info.cropInfo);
                    } else if (info.isCustom) {
                        TaskExecutor.getExecutor().execute(new CustomBgReloadTask(this, info));
                    } else {
                        TaskExecutor.getExecutor().execute(new TemplateBgReloadTask(this, info));
                    }
                    continue;
                } else if (action instanceof StyleOperation) {
                    StyleOperation styleAction = (StyleOperation) action;
                    styleAction.getTarget().restoreStyle(styleAction.getNewStyle());
                } else if (action instanceof ReplaceImageOperation) {
                    ReplaceImageOperation replaceImageAction = (ReplaceImageOperation) action;
                    cutoutEditView.replaceImage(replaceImageAction.getParams(), replaceImageAction.getNewRecord());
                    continue;
                } else if (action instanceof OutlineOperation) {
                    OutlineOperation op = (OutlineOperation) action;
                    CutoutParams params = op.getParams();
                    if (params instanceof BlurParams) {
                        BlurParams blurParams = (BlurParams) params;
                        blurParams.setOutlineType(op.getNewType());
                        blurParams.setOutlineColor(op.getNewColor(), op.getNewColorPosition());
                        blurParams.setOutlineSize(op.getNewSize());
                    } else if (params instanceof ColorParams) {
                        ColorParams colorParams = (ColorParams) params;
                        colorParams.setOutlineType(op.getNewType());
                        colorParams.setOutlineColor(op.getNewColor(), op.getNewColorPosition());
                        colorParams.setOutlineSize(op.getNewSize());
                    }
                } else if (action instanceof ShadowOperation) {
                    ShadowOperation op = (ShadowOperation) action;
                    CutoutParams params = op.getParams();
                    if (params instanceof BlurParams) {
                        BlurParams blurParams = (BlurParams) params;
                        blurParams.setShadowColor(op.getNewColor(), op.getNewColorPosition());
                        blurParams.setShadowBlur(op.getNewBlur());
                        blurParams.setShadowOpacity(op.getNewOpacity());
                        blurParams.setShadowOffset(op.getNewOffset());
                    } else if (params instanceof ColorParams) {
                        ColorParams colorParams = (ColorParams) params;
                        colorParams.setShadowColor(op.getNewColor(), op.getNewColorPosition());
                        colorParams.setShadowBlur(op.getNewBlur());
                        colorParams.setShadowOpacity(op.getNewOpacity());
                        colorParams.setShadowOffset(op.getNewOffset());
                    }
                } else if (action instanceof OrderChange) {
                    OrderChange op = (OrderChange) action;
                    cutoutEditView.swapParams(op.getSecond(), op.getFirst());
                } else {
                    continue;
                }
                cutoutEditView.invalidate();
            }
            if (menuManager.isMenuShowing(cutoutTextMenu)) {
                cutoutTextMenu.show();
            }
            cutoutSortMenu.show();
            cutoutLayerMenu.show();
        } else if (id == ViewIds.btn_params_back) {
            setViewFlipperDisplayedChild(0);
        } else if (id == ViewIds.edit_cancel || id == ViewIds.edit_ok) {
            // Cancel resets the field to the selected layer's text, or empties it when no text
            // layer is selected, before the keyboard hides. In those cases the keyboard-hide
            // handler then finds nothing new to commit.
            if (id == ViewIds.edit_cancel) {
                CutoutParams c = cutoutEditView.getCurrentParams();
                if (c instanceof TextParams) {
                    String text = ((TextParams) c).getText();
                    if (!TextUtils.isEmpty(text)) {
                        mEditText.setText(text);
                        mEditText.setSelection(text.length());
                    }
                } else {
                    mEditText.setText("");
                }
            }
            // OK only hides the keyboard; keyBoardHide applies the text.
            KeyboardUtils.hideKeyboard(mEditText, this);
        }
    }

    /**
     * A pick of 0 is dropped. Otherwise the colour goes to the open outline, shadow or text menu,
     * checked in that order, or to the background fragment when none of them is open.
     */
    @Override
    public void onColorPicker(int pickedColor) {
        if (pickedColor == 0) {
            return;
        }
        if (menuManager.isMenuShowing(cutoutOutlineMenu)) {
            cutoutOutlineMenu.setPickerColor(pickedColor);
        } else if (menuManager.isMenuShowing(cutoutShadowMenu)) {
            cutoutShadowMenu.setPickerColor(pickedColor);
        } else if (menuManager.isMenuShowing(cutoutTextMenu)) {
            cutoutTextMenu.setPickerColor(pickedColor);
        } else {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
            if (fragment instanceof CutoutBgFragment) {
                ((CutoutBgFragment) fragment).setPickerColor(pickedColor);
            }
        }
    }

    /**
     * Ends the pick on the same consumer that started it, then hides the picker, releases its
     * snapshot and restores the bottom bar. For the background fragment, interception is turned
     * back on to match the back-stack state.
     */
    @Override
    public void onColorPickerEnd() {
        if (menuManager.isMenuShowing(cutoutOutlineMenu)) {
            cutoutOutlineMenu.onOperationEnd();
        } else if (menuManager.isMenuShowing(cutoutShadowMenu)) {
            cutoutShadowMenu.onOperationEnd();
        } else if (menuManager.isMenuShowing(cutoutTextMenu)) {
            cutoutTextMenu.onOperationEnd();
        } else {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
            if (fragment instanceof CutoutBgFragment) {
                cutoutParentView.setInterceptEvent(true);
            }
        }
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
        findViewById(ViewIds.bottom_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Snapshots the edit view into the picker so colours are sampled from the rendered canvas. For
     * the background fragment, interception is lifted so touches get through while picking.
     */
    @Override
    public void onColorPickerStart() {
        if (menuManager.isMenuShowing(cutoutOutlineMenu)) {
            cutoutOutlineMenu.onOperationStart();
        } else if (menuManager.isMenuShowing(cutoutShadowMenu)) {
            cutoutShadowMenu.onOperationStart();
        } else if (menuManager.isMenuShowing(cutoutTextMenu)) {
            cutoutTextMenu.onOperationStart();
        } else {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
            if (fragment instanceof CutoutBgFragment) {
                cutoutParentView.setInterceptEvent(false);
            }
        }
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setCurrentBitmap(ViewUtil.getViewBitmap(cutoutEditView));
        colorPickerView.reset();
        findViewById(ViewIds.bottom_layout).setVisibility(View.GONE);
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    /**
     * Clears the shared history so the next editor session starts empty, and deletes the
     * Cutout_Edit cache directory on a worker thread.
     */
    @Override
    public void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        DownloadDispatcher.unregister(this);
        HistoryManager.getInstance().clear();
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ExternalPathUtil.delete(new File(CacheDirUtil.getPath("Cutout_Edit")));
            }
        });
        super.onDestroy();
    }

    /**
     * Template and background downloads count only while this activity is on top. A non-zero
     * result closes the editor; zero hides the overlay and re-runs the matching init method after
     * a post. Other successful downloads refresh the sticker pages or register a font.
     */
    @Override
    public void onDownloadEnd(String path, int result) {
        if (AppHolder.getInstance().getTopActivity() == this && template != null
                && path.equals(template.getDownloadPath())) {
            if (result != 0) {
                finish();
                return;
            }
            showDownloadProgress(3, 100);
            cutoutEditView.post(new Runnable() {
                @Override
                public void run() {
                    initTemplate();
                }
            });
        } else if (AppHolder.getInstance().getTopActivity() == this && serverImage != null
                && path.equals(serverImage.getDownloadPath())) {
            if (result != 0) {
                finish();
                return;
            }
            showDownloadProgress(3, 100);
            cutoutEditView.post(new Runnable() {
                @Override
                public void run() {
                    initBackground();
                }
            });
        } else {
            if (result == 0) {
                if (cutoutStickerMenu != null && cutoutStickerMenu.isSticker(path)) {
                    cutoutStickerMenu.refreshData();
                    cutoutStickerMenu.setSelectPager(path);
                } else if (path.contains("font")) {
                    // Paths containing font are registered off the UI thread, and a
                    // FontUpdateEvent is posted afterwards.
                    TaskExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            FontManager.getInstance().addFont(path);
                            AppBus.getInstance().post(new FontUpdateEvent());
                        }
                    });
                }
            }
        }
    }

    /**
     * Template or background download shown over the editor: below state 3 (not downloaded,
     * waiting, downloading) the loading overlay blocks the screen; state 3 (downloaded) hides it.
     */
    private void showDownloadProgress(int state, float progress) {
        showLoadingView(state != 3);
    }

    /**
     * Progress is reported with state 2, which keeps the loading overlay up until onDownloadEnd.
     */
    @Override
    public void onDownloadProgress(String path, long current, long total) {
        if (AppHolder.getInstance().getTopActivity() == this && template != null
                && path.equals(template.getDownloadPath())) {
            showDownloadProgress(2, (float) current / total);
        } else if (AppHolder.getInstance().getTopActivity() == this && serverImage != null
                && path.equals(serverImage.getDownloadPath())) {
            showDownloadProgress(2, (float) current / total);
        }
    }

    @Override
    public void onDownloadStart(String path) {
        if (AppHolder.getInstance().getTopActivity() == this && template != null
                && path.equals(template.getDownloadPath())) {
            showDownloadProgress(2, 0);
        } else if (AppHolder.getInstance().getTopActivity() == this && serverImage != null
                && path.equals(serverImage.getDownloadPath())) {
            showDownloadProgress(2, 0);
        }
    }

    /**
     * Returns the view to normal drawing after saveCurrentBitmap switched it to output mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cutoutEditView != null) {
            cutoutEditView.setOutput(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Sticker choices arrive through the app bus. The 25-item limit is checked here as well, and
     * only type 1 events go into the recent stickers.
     */
    @Subscribe
    public void onSelectedSticker(StickerSelectEvent event) {
        if (cutoutEditView.getStickerCount() >= 25) {
            TipHelper.showStickerLimitTip(this);
        } else {
            cutoutEditView.addSticker(event.getPath());
            if (event.getType() == 1) {
                StickerUtils.addRecentSticker(event.getPath());
                if (cutoutStickerMenu != null) {
                    cutoutStickerMenu.refreshRecentSticker();
                }
            }
        }
    }

    /**
     * Posting to the UI thread lets this run from whatever thread changed the history. A count of
     * 0 disables and dims its button and hides its counter with alpha 0.
     */
    @Override
    public void onStackChanged(final int undoCount, final int redoCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnUndo.setEnabled(undoCount > 0);
                btnUndo.setAlpha(undoCount > 0 ? 1f : 0.4f);
                tvUndoSize.setText(String.valueOf(undoCount));
                tvUndoSize.setAlpha(undoCount > 0 ? 1f : 0f);
                btnRedo.setEnabled(redoCount > 0);
                btnRedo.setAlpha(redoCount > 0 ? 1f : 0.4f);
                tvRedoSize.setText(String.valueOf(redoCount));
                tvRedoSize.setAlpha(redoCount > 0 ? 1f : 0f);
            }
        });
    }

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        if (cutoutStickerMenu != null) {
            cutoutStickerMenu.refreshData();
        }
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        if (menuManager != null) {
            if (menuManager.getCurrentMenu() != null) {
                menuManager.getCurrentMenu().onThemeChanged();
            }
        }
    }

    /**
     * A down-touch on the root view dismisses one layer of UI at a time, in the same order as
     * onBackPressed but without fragments or the exit dialog. Returning true consumes that
     * gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShowLoadingView()) {
                return true;
            }
            if (colorPickerView.isShown()) {
                onColorPickerEnd();
            }
            if (menuManager.handleBackPressed()) {
                return true;
            }
            if (viewFlipper.getDisplayedChild() != 0) {
                setViewFlipperDisplayedChild(0);
                return true;
            }
            if (cutoutEditView.getCurrentParams() != null) {
                cutoutEditView.setCurrentParamsNone();
                return true;
            }
        }
        return false;
    }

    /**
     * Needs more than 50,000,000 bytes free. It clears the selection and sets output mode before
     * rendering, and the render is posted so both take effect first.
     */
    public void saveCurrentBitmap() {
        // Exporting needs more than 50 MB of free storage.
        if (StorageUtil.getAvailableSize() <= 50000000L) {
            ToastUtils.showMessage(this, StringIds.storage_not_enough);
            return;
        }
        if (cutoutEditView.getCurrentParams() != null) {
            cutoutEditView.setCurrentParamsNone();
        }
        cutoutEditView.setOutput(true);
        cutoutEditView.post(new Runnable() {
            @Override
            public void run() {
                // With no background object, the export uses format index 2 and no fill; with a
                // background, it uses index 0 and a white fill under the view.
                final String bgTypeRef = cutoutEditView.getBgObject() == null ? ImageFormats.FORMATS[2] : ImageFormats.FORMATS[0];
                BitmapProvider source = new BitmapProvider() {
                    @Override
                    public Bitmap createBitmap() {
                        // Scales the view to the configured export width; for example, width 2000
                        // on a 1000x1250 view gives scale 2.0 and a 2000x2500 bitmap.
                        int outWidth = AppSettings.getInstance().getExportSizeLarge();
                        float scale = (float) outWidth / cutoutEditView.getWidth();
                        int outHeight = Math.round(cutoutEditView.getHeight() * scale);
                        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        if (!bgTypeRef.equals(ImageFormats.FORMATS[2])) {
                            canvas.drawColor(Color.WHITE);
                        }
                        canvas.scale(scale, scale);
                        cutoutEditView.draw(canvas);
                        return bitmap;
                    }
                };
                // The save runs through SaveManager; the progress helper opens the share screen
                // when its callback fires.
                SaveTask task = new SaveTask(source, null, bgTypeRef);
                SaveManager.getInstance().addTask(task);
                SaveProgressHelper.show(CutoutEditorActivity.this, true, new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.openActivity(CutoutEditorActivity.this,
                                new ShareParams().setGoHomeDelegate(new AppGoHomeDelegate()));
                    }
                });
            }
        });
    }

    /**
     * Sets an exact size on the canvas parent; setRatio is the caller here.
     */
    public void setCollageViewSize(int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cutoutParentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        cutoutParentView.setLayoutParams(layoutParams);
    }

    /**
     * Width 0 fills the screen width and the space height; width -2 uses the original content
     * ratio; any other width uses width/height. The canvas then fits whichever bound is tighter,
     * rounding to the nearest pixel.
     */
    public void setRatio(RatioEntity ratio) {
        this.currentRatio = ratio;
        int maxWidth;
        int maxHeight;
        if (ratio.getWidth() == 0) {
            maxWidth = DeviceUtils.getScreenWidth(this);
            maxHeight = cutoutSpaceView.getHeight();
        } else {
            float ratioWidth;
            if (ratio.getWidth() == -2) {
                ratioWidth = (float) originalWidth / originalHeight;
            } else {
                ratioWidth = ratio.getWidth() / ratio.getHeight();
            }
            // For example, with a 1080 screen and a 1600 space height (limit 0.675), ratio 1.0 is
            // wider, giving 1080x1080; ratio 0.5 is narrower, giving 800x1600.
            if (ratioWidth > (float) DeviceUtils.getScreenWidth(this) / cutoutSpaceView.getHeight()) {
                maxWidth = DeviceUtils.getScreenWidth(this);
                maxHeight = (int) (DeviceUtils.getScreenWidth(this) / ratioWidth + 0.5F);
            } else {
                maxHeight = cutoutSpaceView.getHeight();
                maxWidth = (int) (cutoutSpaceView.getHeight() * ratioWidth + 0.5F);
            }
        }
        setCollageViewSize(maxWidth, maxHeight);
    }

    /**
     * Skipped while a menu or fragment is up, because their own handlers set the navigation bar
     * then.
     */
    @Override
    public void setSystemUiFlags(Bundle savedInstanceState) {
        if (menuManager != null) {
            if (menuManager.hasMenuShowing()) {
                return;
            }
        }
        if (getSupportFragmentManager().findFragmentById(ViewIds.fragment_container) != null) {
            return;
        }
        super.setSystemUiFlags(savedInstanceState);
    }

    public void showCutoutLayerMenu() {
        cutoutLayerMenu.show();
    }

    /**
     * Prefills the field with the selected text layer's text and puts the cursor at the end, or
     * clears it for new text. It then opens the keyboard, whose show callback reveals the overlay.
     */
    public void showEditLayout() {
        CutoutParams params = cutoutEditView.getCurrentParams();
        if (params instanceof TextParams) {
            String text = ((TextParams) params).getText();
            if (!TextUtils.isEmpty(text)) {
                mEditText.setText(text);
                mEditText.setSelection(text.length());
            }
        } else {
            mEditText.setText("");
        }
        mEditText.requestFocus();
        KeyboardUtils.showKeyboard(mEditText, this);
    }

    /**
     * Builds the text menu on first use and reuses it afterwards.
     */
    public void showTextMenu() {
        if (cutoutTextMenu == null) {
            cutoutTextMenu = new CutoutTextMenu(this, cutoutEditView);
        }
        menuManager.showMenu(cutoutTextMenu);
    }
}
