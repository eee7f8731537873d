/*
 * Hosts the editor that composes cut-out images, stickers and text on a resizable canvas and
 * exports the result. bindView reads the image size from the file, wires two navigation bars, a
 * layer listener, a text-entry overlay and a menu controller, then sizes the canvas and adds the
 * first image after layout. Layer events from cutoutEditView switch a ViewFlipper between the
 * general toolbar (child 0) and the per-layer toolbar (child 1), and choose which per-layer
 * buttons are visible. Menus are created lazily on first tap and shown through one MenuController,
 * whose callbacks slide or hide the action bar. Results from pickers, the cutout screen and the
 * sticker and font stores come back through request codes in onActivityResult.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.SaveCallback;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuStateListener;
import com.prisario.photoeditor.ui.cutout.editor.CutoutBgMenu;
import com.prisario.photoeditor.ui.cutout.editor.CutoutLayerMenu;
import com.prisario.photoeditor.ui.cutout.editor.CutoutOpacityMenu;
import com.prisario.photoeditor.ui.cutout.editor.CutoutOutlineMenu;
import com.prisario.photoeditor.ui.cutout.editor.CutoutRatioMenu;
import com.prisario.photoeditor.ui.cutout.editor.CutoutShadowMenu;
import com.prisario.photoeditor.ui.cutout.editor.CutoutSortMenu;
import com.prisario.photoeditor.ui.cutout.editor.CutoutStickerMenu;
import com.prisario.photoeditor.ui.cutout.editor.CutoutTextMenu;
import com.welmerix.common.SoftKeyBoardListener;
import com.prisario.photoeditor.utils.DialogStorageUtils;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.RunnableUtils;
import com.prisario.photoeditor.utils.StoragePaths;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.EraseLayer;
import com.prisario.photoeditor.view.cutout.editor.LayerListener;
import com.prisario.photoeditor.view.cutout.editor.RestoreLayer;
import com.prisario.photoeditor.view.cutout.editor.TextSticker;
import navigation.NavigationClickListener;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.sticker.StickerUtils;
import com.lb.library.DeviceUtils;
import com.lb.library.ToastUtils;
import com.lb.library.ExternalPathUtil;
import com.lb.library.KeyboardUtils;

import java.io.File;

import appbus.AppBus;

import downloader.DownloadListener;
import downloader.DownloadListenerRegistry;

import org.greenrobot.eventbus.Subscribe;

import event.FontUpdateEvent;
import event.ResourceUpdateEvent;
import event.StickerEvent;

import executor.BackgroundExecutor;

import media.PhotoFinder;

import layer.CutoutParams;

import photo.editor.background.eraser.R;

public class CutoutEditorActivity extends BaseEditorActivity
        implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener, ColorPickerView.OnColorPickerChangeListener, DownloadListener {
    /**
     * Intent extra holding the path of the first image; bindView finishes the activity if no file
     * exists there.
     */
    private static final String KEY_IMAGE_PATH = "key_image_path";
    public FrameLayout cutoutSpaceView;
    public CutoutEditView cutoutEditView;
    public CutoutBgMenu cutoutBgMenu;
    private CutoutStickerMenu cutoutStickerMenu;
    private CutoutTextMenu cutoutTextMenu;
    private CutoutOutlineMenu cutoutOutlineMenu;
    private CutoutShadowMenu cutoutShadowMenu;
    private CutoutOpacityMenu cutoutOpacityMenu;
    private CutoutRatioMenu cutoutRatioMenu;
    private CutoutSortMenu cutoutSortMenu;
    private CutoutLayerMenu cutoutLayerMenu;

    private NavigationLayout navigationLayout1;
    private NavigationLayout navigationLayout2;

    private LinearLayout mActionBar;
    private ColorPickerView colorPickerView;
    private MenuController menuManager;
    private ViewFlipper viewFlipper;
    private FrameLayout cutoutParentView;
    private RatioEntity currentRatio;

    private LinearLayout.LayoutParams mActionBarLayoutParams;
    private ValueAnimator showAnimator, hideAnimator;

    /**
     * Pixel size of the first image, read without decoding its pixels; setRatio uses it for the
     * ratio entry that keeps the original aspect.
     */
    public int originalWidth;
    public int originalHeight;

    private View mEditTextLayout;
    private ImageView mEditOkBtn;
    private AppCompatEditText mEditText;

    /**
     * Starts the editor for the image at imagePath; the path is only checked once bindView runs.
     */
    public static void openActivity(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, CutoutEditorActivity.class);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        activity.startActivity(intent);
    }

    /**
     * Shows exactly the children of navigationLayout2 whose indexes are listed and hides the rest.
     * The inner loop may set a child GONE on earlier entries before a later entry matches it; for
     * (4, 5, 7) and child 5, entry 4 sets it GONE, entry 5 sets it VISIBLE and breaks, so the last
     * write decides. With no indexes given, nothing changes.
     */
    private void setNavigationLayoutChildShow(int... visibleIndexes) {
        int indexCount = navigationLayout2.getChildCount();
        for (int i = 0; i < indexCount; i++) {
            for (int visibleIndex : visibleIndexes) {
                if (i == visibleIndex) {
                    navigationLayout2.getChildAt(i).setVisibility(View.VISIBLE);
                    break;
                }
                navigationLayout2.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Child 0 is the general toolbar, so going back to it also clears the selected layer in
     * cutoutEditView, even when child 0 was already displayed.
     */
    private void setViewFlipperDisplayedChild(int child) {
        if (viewFlipper.getDisplayedChild() != child) {
            viewFlipper.setDisplayedChild(child);
        }
        if (child == 0) {
            cutoutEditView.setCurrentParamsNone();
        }
    }

    @Override
    protected int getLayoutId() {
        // The photo editor's own layout (activity_cutout_editor is the app's, with other views).
        return R.layout.activity_photo_cutout_editor;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // The image must exist and have readable bounds before any view is wired; both failures
        // finish the activity and return early.
        String imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        if (!ExternalPathUtil.exists(imagePath)) {
            finish();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels, so large files are cheap to measure; a file it cannot decode leaves the sizes
        // non-positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        if (originalWidth <= 0 || originalHeight <= 0) {
            ToastUtils.show(this, R.string.p_load_error);
            finish();
            return;
        }
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;

        mActionBar = (LinearLayout) findViewById(com.google.android.material.R.id.action_bar);
        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
        // Placeholder ranges: showActionBar and hideActionBar set the real start and end values
        // from the bar's height before each start, and both animators feed onAnimationUpdate.
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);

        cutoutSpaceView = rootView.findViewById(R.id.cutoutSpaceView);
        cutoutParentView = rootView.findViewById(R.id.cutoutParentView);
        cutoutEditView = rootView.findViewById(R.id.cutoutEditView);
        // Keeps the toolbars in step with what cutoutEditView selects: a changed layer opens the
        // per-layer toolbar and sort menu, while a selection or clearing event returns to the
        // general toolbar and layer menu.
        cutoutEditView.setListener(new LayerListener() {
            @Override
            public void onLayerChanged(CutoutParams params, boolean isAddMode) {
                // For a RestoreLayer the cutout button (3) is offered, and delete (7) appears only
                // when more than one image is on the canvas; for one image the buttons are 0, 1,
                // 2, 3, 5 and 6.
                if (params instanceof RestoreLayer) {
                    if (cutoutEditView.getImageCount() > 1) {
                        setNavigationLayoutChildShow(0, 1, 2, 3, 5, 6, 7);
                    } else {
                        setNavigationLayoutChildShow(0, 1, 2, 3, 5, 6);
                    }
                    // An open outline, shadow or opacity menu gets show() again so it stays open
                    // for the new layer; an open text menu is closed, since this branch offers no
                    // text button.
                    if (!CutoutEditorActivity.this.menuManager.isMenuShown(cutoutOutlineMenu)) {
                        if (CutoutEditorActivity.this.menuManager.isMenuShown(cutoutShadowMenu)) {
                            cutoutShadowMenu.show();
                        } else if (CutoutEditorActivity.this.menuManager.isMenuShown(cutoutOpacityMenu)) {
                            cutoutOpacityMenu.show();
                        } else if (CutoutEditorActivity.this.menuManager.isMenuShown(cutoutTextMenu)) {
                            CutoutEditorActivity.this.menuManager.hideCurrentMenu();
                        }
                    } else {
                        cutoutOutlineMenu.show();
                    }
                } else if (params instanceof EraseLayer) {
                    setNavigationLayoutChildShow(0, 1, 2, 5, 6, 7);
                    if (!CutoutEditorActivity.this.menuManager.isMenuShown(cutoutOutlineMenu)) {
                        if (CutoutEditorActivity.this.menuManager.isMenuShown(cutoutShadowMenu)) {
                            cutoutShadowMenu.show();
                        } else if (CutoutEditorActivity.this.menuManager.isMenuShown(cutoutOpacityMenu)) {
                            cutoutOpacityMenu.show();
                        } else if (CutoutEditorActivity.this.menuManager.isMenuShown(cutoutTextMenu)) {
                            CutoutEditorActivity.this.menuManager.hideCurrentMenu();
                        }
                    } else {
                        cutoutOutlineMenu.show();
                    }
                } else {
                    setNavigationLayoutChildShow(4, 5, 7);
                    if (CutoutEditorActivity.this.menuManager.isMenuShown(cutoutTextMenu)) {
                        cutoutTextMenu.show();
                    } else {
                        hideMenu();
                    }
                }
                setViewFlipperDisplayedChild(1);
                cutoutSortMenu.show();
                cutoutLayerMenu.hide();
            }

            @Override
            public void onLayerSelected(CutoutParams currentParams) {
                setViewFlipperDisplayedChild(0);
                cutoutSortMenu.hide();
                cutoutLayerMenu.show();
                hideMenu();
            }

            @Override
            public void onLayersCleared() {
                setViewFlipperDisplayedChild(0);
                cutoutSortMenu.hide();
                cutoutLayerMenu.show();
                hideMenu();
            }
        });

        colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setOnColorPickerChangeListener(this);

        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
        navigationLayout1 = (NavigationLayout) rootView.findViewById(R.id.navigationLayout1);
        // Each menu field stays null until its button is first tapped and is reused afterwards,
        // which is why other methods null-check these fields.
        navigationLayout1.setOnNavigationClickListener(new NavigationClickListener() {
            @Override
            public void onNavigationClick(int index) {
                switch (index) {
                    case 0:
                        if (cutoutRatioMenu == null) {
                            cutoutRatioMenu = new CutoutRatioMenu(CutoutEditorActivity.this);
                        }
                        menuManager.showMenu(cutoutRatioMenu);
                        break;
                    case 1:
                        if (cutoutBgMenu == null) {
                            cutoutBgMenu = new CutoutBgMenu(CutoutEditorActivity.this, cutoutEditView);
                        }
                        menuManager.showMenu(cutoutBgMenu);
                        break;
                    case 2:
                        if (cutoutStickerMenu == null) {
                            cutoutStickerMenu = new CutoutStickerMenu(CutoutEditorActivity.this);
                        }
                        menuManager.showMenu(cutoutStickerMenu);
                        break;
                    case 3:
                        // Adding text is refused once the canvas reports 25 stickers, the same
                        // limit checked before adding a sticker.
                        if (cutoutEditView.getStickerCount() >= 25) {
                            DialogStorageUtils.showStickerTips(CutoutEditorActivity.this);
                        } else {
                            showEditLayout();
                        }
                        break;
                    case 4:
                        // Request 49 asks for one photo; onActivityResult adds it to the canvas as
                        // a new image layer.
                        PhotoSelectActivity.openActivity(CutoutEditorActivity.this, 49,
                                new PhotoSelectParams().setMaxCount(1).setMode(7).setDirectReturn(true).setListener(new PhotoSelectListener()));
                        break;
                }
            }
        });
        rootView.findViewById(R.id.btn_dropdown).setOnClickListener(this);

        navigationLayout2 = (NavigationLayout) rootView.findViewById(R.id.navigationLayout2);
        // Indexes here match those passed to setNavigationLayoutChildShow by the layer listener,
        // so only buttons valid for the current layer can be tapped.
        navigationLayout2.setOnNavigationClickListener(new NavigationClickListener() {
            @Override
            public void onNavigationClick(int index) {
                switch (index) {
                    case 0:
                        if (cutoutOutlineMenu == null) {
                            cutoutOutlineMenu = new CutoutOutlineMenu(CutoutEditorActivity.this, cutoutEditView);
                        }
                        menuManager.showMenu(cutoutOutlineMenu);
                        break;
                    case 1:
                        if (cutoutShadowMenu == null) {
                            cutoutShadowMenu = new CutoutShadowMenu(CutoutEditorActivity.this, cutoutEditView);
                        }
                        menuManager.showMenu(cutoutShadowMenu);
                        break;
                    case 2:
                        if (cutoutOpacityMenu == null) {
                            cutoutOpacityMenu = new CutoutOpacityMenu(CutoutEditorActivity.this, cutoutEditView);
                        }
                        menuManager.showMenu(cutoutOpacityMenu);
                        break;
                    case 3:
                        // Reopens the cutout screen on the selected restore layer's file; request
                        // 83 swaps the result back in through replaceImage.
                        if (cutoutEditView.getCurrentParams() instanceof RestoreLayer) {
                            RestoreLayer restoreLayer = (RestoreLayer) cutoutEditView.getCurrentParams();
                            CutoutActivity.cutoutEditorImage(CutoutEditorActivity.this, restoreLayer.getFilePath(), 83);
                        }
                        break;
                    case 4:
                        showTextMenu();
                        break;
                    case 5:
                        cutoutEditView.copyCurrentParams();
                        break;
                    case 6:
                        cutoutEditView.flipCurrentParams();
                        break;
                    case 7:
                        cutoutEditView.deleteCurrentParams();
                        break;
                }
            }
        });

        mEditTextLayout = findViewById(R.id.edit_text_layout);
        // Returning true consumes every touch on the text-entry overlay, so taps do not reach the
        // canvas beneath it while typing.
        mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mEditOkBtn = findViewById(R.id.edit_ok_btn);
        findViewById(R.id.edit_cancel_btn).setOnClickListener(this);
        findViewById(R.id.edit_ok_btn).setOnClickListener(this);
        mEditText = (AppCompatEditText) findViewById(R.id.edit_text);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button is hidden while the field is empty, because hiding the keyboard
                // with empty text commits nothing.
                if (s.length() == 0) {
                    mEditOkBtn.setVisibility(View.GONE);
                } else {
                    mEditOkBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Text is committed when the keyboard hides, not when OK is tapped; OK and cancel only
        // hide the keyboard. Keyboard events are ignored entirely while the ratio menu is shown.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.KeyBoardListener() {
            @Override
            public void onKeyBoardShown(int height) {
                if (CutoutEditorActivity.this.menuManager.isMenuShown(cutoutRatioMenu)) {
                    return;
                }
                // Bottom padding equal to the keyboard height lifts the entry row above the
                // keyboard; the action bar is hidden behind it.
                mEditTextLayout.setPadding(0, 0, 0, height);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onKeyBoardHidden(int height) {
                if (CutoutEditorActivity.this.menuManager.isMenuShown(cutoutRatioMenu)) {
                    return;
                }
                mEditTextLayout.setVisibility(View.GONE);
                mActionBar.setVisibility(View.VISIBLE);
                // Empty text commits nothing. A selected TextSticker is updated only when the text
                // differs, then re-laid out and redrawn; with no TextSticker selected, the text
                // becomes a new text layer. Cancel restores the field before hiding, so this path
                // usually finds nothing to change.
                if (TextUtils.isEmpty(mEditText.getText())) {
                    return;
                }
                CutoutParams cutoutParams = cutoutEditView.getCurrentParams();
                if (cutoutParams instanceof TextSticker) {
                    String text = mEditText.getText().toString();
                    TextSticker textSticker = (TextSticker) cutoutParams;
                    if (text.equals(textSticker.getText())) {
                        return;
                    }
                    textSticker.setText(mEditText.getText().toString()).updateLayout();
                    cutoutEditView.invalidate();
                } else {
                    cutoutEditView.addText(mEditText.getText().toString());
                }

            }
        });

        cutoutSortMenu = new CutoutSortMenu(this, cutoutEditView);
        cutoutLayerMenu = new CutoutLayerMenu(this, cutoutEditView);
        // Menus that hide the action bar either cover it (overlay) or slide it up; menus that keep
        // it bring it back.
        menuManager = new MenuController(this, new MenuStateListener() {
            @Override
            public void onMenuShown(BaseMenu menu) {
                if (menu.isHideActionBar()) {
                    hideActionBar(menu.isOverlay());
                } else {
                    showActionBar();
                }
            }

            @Override
            public void onMenuHidden(BaseMenu menu) {
                if (menu.isHideActionBar()) {
                    showActionBar();
                }
            }
        });
        // Posted to the view's queue so setRatio runs after layout, when cutoutSpaceView reports
        // its real height instead of zero; the first image is added only once the canvas has that
        // size.
        cutoutEditView.post(new Runnable() {
            @Override
            public void run() {
                setRatio(RatioEntity.getRatioEntity(CutoutEditorActivity.this, -1));
                cutoutEditView.addImage(imagePath, false);
            }
        });
        // Paired with the unregister call in onDestroy so download results for stickers and fonts
        // reach onDownloadEnd.
        DownloadListenerRegistry.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cutoutEditView is null when bindView finished early; output mode, switched on for
        // saving, is switched off whenever the editor is visible again.
        if (cutoutEditView != null) {
            cutoutEditView.setOutput(false);
        }
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    /**
     * Fits the canvas to the chosen ratio inside the free space: width 0 fills the whole area,
     * width -2 uses the first image's aspect, and other entries use width over height. A ratio
     * wider than the area fills the screen width, otherwise the area height. With screen width
     * 1080 and height 1440 (area ratio 0.75), 1:1 gives 1080 by 1080, and 9:16 (0.5625) gives 1440
     * times 0.5625 plus 0.5, so 810 by 1440; the added 0.5 rounds instead of truncating.
     */
    public void setRatio(RatioEntity ratioEntity) {
        currentRatio = ratioEntity;
        int itemWidth;
        int itemHeight;
        if (ratioEntity.getWidth() == 0) {
            itemWidth = DeviceUtils.getScreenWidth(this);
            itemHeight = cutoutSpaceView.getHeight();
        } else {
            // -2 keeps the ratio of the original image
            float ratio = ratioEntity.getWidth() == -2 ? ((float) originalWidth / originalHeight) : (ratioEntity.getWidth() / ratioEntity.getHeight());
            if (ratio > (DeviceUtils.getScreenWidth(this) * 1.0f / cutoutSpaceView.getHeight())) {
                itemWidth = DeviceUtils.getScreenWidth(this);
                itemHeight = (int) (DeviceUtils.getScreenWidth(this) / ratio + 0.5f);
            } else {
                itemWidth = (int) (cutoutSpaceView.getHeight() * ratio + 0.5f);
                itemHeight = cutoutSpaceView.getHeight();
            }
        }
        setCollageViewSize(itemWidth, itemHeight);
    }

    /**
     * Resizes the canvas's parent frame; setting the layout params again triggers a new layout
     * with the new size.
     */
    public void setCollageViewSize(int collageViewWidth, int collageViewHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cutoutParentView.getLayoutParams();
        layoutParams.width = collageViewWidth;
        layoutParams.height = collageViewHeight;
        cutoutParentView.setLayoutParams(layoutParams);
    }

    /**
     * The picker samples from a bitmap snapshot of the canvas taken now, so edits made while
     * picking do not show in it.
     */
    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setCurrentBitmap(ViewUtils.createViewBitmap(cutoutEditView));
        colorPickerView.reset();
    }

    @Override
    public void onColorPickerEnd() {
        // Dropping the snapshot reference lets the bitmap be freed once the picker closes.
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    @Override
    public void onColorPicker(int color) {
        // Transparent samples are ignored; any other color goes to the first open menu among
        // background, outline, shadow and text, and to none if none of those is open.
        if (color != Color.TRANSPARENT) {
            if (menuManager.isMenuShown(cutoutBgMenu)) {
                cutoutBgMenu.setPickerColor(color);
            } else if (menuManager.isMenuShown(cutoutOutlineMenu)) {
                cutoutOutlineMenu.setPickerColor(color);
            } else if (menuManager.isMenuShown(cutoutShadowMenu)) {
                cutoutShadowMenu.setPickerColor(color);
            } else if (menuManager.isMenuShown(cutoutTextMenu)) {
                cutoutTextMenu.setPickerColor(color);
            }
        }
    }

    public void hideMenu() {
        if (menuManager.isCurrentMenuShown()) {
            menuManager.hideCurrentMenu();
        }
    }

    public void showTextMenu() {
        if (cutoutTextMenu == null) {
            cutoutTextMenu = new CutoutTextMenu(CutoutEditorActivity.this, cutoutEditView);
        }
        menuManager.showMenu(cutoutTextMenu);
    }

    /**
     * Prefills the field with the selected text sticker's text and puts the cursor at the end, or
     * clears it for a new text; showing the keyboard then fires onKeyBoardShown, which reveals the
     * entry layout.
     */
    public void showEditLayout() {
        CutoutParams cutoutParams = cutoutEditView.getCurrentParams();
        if (cutoutParams instanceof TextSticker) {
            String originalValue = ((TextSticker) cutoutParams).getText();
            // An empty sticker text leaves whatever the field already holds.
            if (!TextUtils.isEmpty(originalValue)) {
                mEditText.setText(originalValue);
                mEditText.setSelection(originalValue.length());
            }
        } else {
            mEditText.setText("");
        }
        mEditText.requestFocus();
        KeyboardUtils.showSoftInput(mEditText, this);
    }

    @Override
    public void onBackPressed() {
        // An open fragment handles back first, and is removed when it does not consume the press.
        // The fragment is looked up in fragment_container, which startFragment fills.
        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (baseFragment != null) {
            if (baseFragment.onBack()) {
                return;
            } else {
                removeFragment(baseFragment);
            }
        } else {
            // Without a fragment, back is handled in order: ignored during loading, closes the
            // color picker, then closes a menu, then returns to the general toolbar, then
            // deselects the layer; only when none of these applies does the exit dialog appear.
            // Closing the picker does not return, so the same press can also close a menu.
            if (isShowLoadingView()) {
                return;
            }
            if (colorPickerView.isShown()) {
                onColorPickerEnd();
            }
            if (menuManager.onBackPressed()) {
                return;
            }
            if (viewFlipper.getDisplayedChild() != 0) {
                setViewFlipperDisplayedChild(0);
                return;
            } else if (cutoutEditView.getCurrentParams() != null) {
                cutoutEditView.setCurrentParamsNone();
                return;
            }
            showExitDialog(false, new ExitDialogListener() {
                @Override
                public void onDiscard() {
                    // Discarding calls the base back handling directly, which skips this override
                    // and leaves the editor.
                    CutoutEditorActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.save_btn) {
            saveCurrentBitmap();
        } else if (id == R.id.btn_dropdown) {
            setViewFlipperDisplayedChild(0);
        } else if (id == R.id.edit_cancel_btn) {
            // Cancel restores the field to the selected sticker's text, or clears it, before
            // hiding the keyboard, so the commit in onKeyBoardHidden sees unchanged or empty text
            // and does nothing.
            CutoutParams cutoutParams = cutoutEditView.getCurrentParams();
            if (cutoutParams instanceof TextSticker) {
                String originalValue = ((TextSticker) cutoutParams).getText();
                if (!TextUtils.isEmpty(originalValue)) {
                    mEditText.setText(originalValue);
                    mEditText.setSelection(originalValue.length());
                }
            } else {
                mEditText.setText("");
            }
            KeyboardUtils.hideSoftInput(mEditText, this);
        } else if (id == R.id.edit_ok_btn) {
            KeyboardUtils.hideSoftInput(mEditText, this);
        }
    }

    /**
     * A non-zero top margin means the bar was slid up, so it is animated from minus its height
     * back to 0; a bar hidden in overlay mode already has margin 0 and only becomes visible again.
     */
    public void showActionBar() {
        mActionBar.setVisibility(View.VISIBLE);
        if (mActionBarLayoutParams.topMargin != 0) {
            showAnimator.setIntValues(-mActionBar.getHeight(), 0);
            showAnimator.start();
        }
    }

    /**
     * Overlay mode resets the margin to 0 at once and makes the bar INVISIBLE, which keeps its
     * space so the menu covers it; otherwise the margin animates to minus the bar's height,
     * pulling the content up into that space. The animation is skipped when the margin is already
     * there.
     */
    public void hideActionBar(boolean overlay) {
        if (overlay) {
            if (mActionBarLayoutParams.topMargin != 0) {
                mActionBarLayoutParams.topMargin = 0;
                mActionBar.setLayoutParams(mActionBarLayoutParams);
            }
            mActionBar.setVisibility(View.INVISIBLE);
        } else if (mActionBarLayoutParams.topMargin != -mActionBar.getHeight()) {
            hideAnimator.setIntValues(0, -mActionBar.getHeight());
            hideAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame writes the animated value into the shared top margin and reapplies the params
        // so the layout moves with it.
        mActionBarLayoutParams.topMargin = (int) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    /**
     * Refuses to save when getAvailableStorage reports 50000000 or less. Otherwise it deselects
     * the layer and turns on output mode, then posts the capture so it runs after the view has
     * taken those changes; onResume turns output mode off again.
     */
    public void saveCurrentBitmap() {
        if (DialogStorageUtils.getAvailableStorage() <= 50000000L) {
            ToastUtils.showMessage(this, R.string.p_space_is_running_out_of);
            return;
        }
        if (cutoutEditView.getCurrentParams() != null) {
            cutoutEditView.setCurrentParamsNone();
        }
        cutoutEditView.setOutput(true);
        cutoutEditView.post(new Runnable() {
            @Override
            public void run() {
                // The export width is fixed by settings and the height keeps the canvas aspect:
                // for an export width of 2048 and a 1024 by 1365 canvas, scale is 2.0 and height
                // is 2730.
                int width = AppSettings.getInstance().getExportSizeLarge();
                float scale = width * 1.0f / cutoutEditView.getWidth();
                int height = (int) (cutoutEditView.getHeight() * scale);
                // A canvas without a background object is saved with a different file suffix than
                // one with a background.
                String suffix = cutoutEditView.getBgObject() == null ? PhotoFinder.SUFFIXES[2] : PhotoFinder.SUFFIXES[0];
                BitmapSaveTask task = new BitmapSaveTask(cutoutEditView, width, height, scale, null, suffix);
                // The share screen shows the file written, so it opens once the task has ended,
                // with the task's paths.
                processing(true);
                task.setCallback(new SaveCallback() {
                    @Override
                    public void onProgressChanged(int progress) {
                    }

                    @Override
                    public void onSaveTaskEnd() {
                        // The progress state is cleared before the share screen opens, so it is
                        // not left showing when the user returns.
                        processing(false);
                RunnableUtils.execute(CutoutEditorActivity.this, true, new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.openActivity(CutoutEditorActivity.this,
                                new ShareParams().setPaths(PhotoSaveManager.getInstance().getSavedPaths()));
                    }
                });
                    }
                });
                // The callback is set before start so the end of the task cannot be missed.
                PhotoSaveManager.getInstance().start(task);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results come back by request code: 49 adds a picked photo as a layer, 54 sets a custom
        // background image, 83 replaces the restore layer with the recut image, 33 and 38 refresh
        // stickers, 35 applies a font, and 81 and 82 turn a picked photo into a custom sticker.
        if (requestCode == 49 && RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    if (cutoutEditView != null) {
                        cutoutEditView.addImage(photo.getData(), true);
                    }
                }
            }
        } else if (requestCode == 54 && RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    // The background menu is the one that started request 54, so a null field
                    // means there is no menu to receive the image.
                    if (cutoutBgMenu != null) {
                        cutoutBgMenu.setCustomImagePath(photo.getData());
                    }
                }
            }
        } else if (requestCode == 83 && RESULT_OK == resultCode) {
            if (data != null) {
                String path = data.getStringExtra("key_result_photo");
                if (path != null) {
                    cutoutEditView.replaceImage(path);
                }
            }
        } else if (requestCode == 33 && RESULT_OK == resultCode) {
            if (cutoutStickerMenu != null) {
                cutoutStickerMenu.refreshData();
                // When the store returns a group id, the sticker menu jumps to that group's page
                // after reloading.
                String groupId = data.getStringExtra("key_use_group");
                if (groupId != null) {
                    cutoutStickerMenu.setSelectPager(groupId);
                }
            }
        } else if (requestCode == 38) {
            if (cutoutStickerMenu != null) {
                cutoutStickerMenu.refreshData();
            }
        } else if (requestCode == 35) {
            if (cutoutTextMenu != null) {
                if (data != null) {
                    FontEntity fontEntity = data.getParcelableExtra("key_use_font");
                    cutoutTextMenu.useFontEntity(fontEntity);
                }
            }
        } else if (requestCode == 81 && RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    // Request 81 sends the picked photo to the cutout screen; its result returns
                    // as request 82.
                    CutoutActivity.cutoutSticker(CutoutEditorActivity.this, photo.getData(), 82);
                }
            }
        } else if (requestCode == 82 && RESULT_OK == resultCode) {
            if (cutoutStickerMenu != null) {
                cutoutStickerMenu.refreshCustomSticker();
            }
            // The new custom sticker is placed on the canvas only while under the 25-sticker
            // limit; type 0 keeps it out of the recent list in onSelectedSticker.
            if (cutoutEditView.getStickerCount() < 25) {
                String path = data.getStringExtra("key_result_photo");
                onSelectedSticker(new StickerEvent(0, path));
            }
        }
    }

    @Override
    protected int navigationColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean isBlackNavigationIcon() {
        return true;
    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        if (cutoutStickerMenu != null) {
            cutoutStickerMenu.refreshData();
        }
    }

    /**
     * Adds a sticker chosen from any menu unless the canvas already holds 25; only type 1 stickers
     * are recorded as recent, after which the recent page is reloaded.
     */
    @Subscribe
    public void onSelectedSticker(StickerEvent event) {
        if (cutoutEditView.getStickerCount() >= 25) {
            DialogStorageUtils.showStickerTips(CutoutEditorActivity.this);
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

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The working folder Cutout_Edit is deleted on a background thread so the file removal
        // does not block the main thread while the activity closes.
        DownloadListenerRegistry.unregister(this);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ExternalPathUtil.delete(new File(StoragePaths.resolveRootPath("Cutout_Edit")));
            }
        });
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String pid) {

    }

    @Override
    public void onDownloadProgress(String pid, long currentSize, long totalSize) {

    }

    @Override
    public void onDownloadEnd(String pid, int state) {
        // Only state 0 is acted on. A finished download that the sticker menu recognises reloads
        // it and opens that group; any other id containing "font" is broadcast as a font update
        // for the text menu.
        if (state == 0) {
            if (cutoutStickerMenu != null && cutoutStickerMenu.isSticker(pid)) {
                cutoutStickerMenu.refreshData();
                cutoutStickerMenu.setSelectPager(pid);
            } else if (pid.contains("font")) {
                AppBus.getInstance().post(new FontUpdateEvent());
            }
        }
    }
}
