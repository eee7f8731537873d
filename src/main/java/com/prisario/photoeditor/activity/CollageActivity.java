/*
 * Runs the collage editor screen. It reads CollageParams from the launching intent, wraps each
 * given Photo as a CollagePhoto in the CollageView, applies a template in a posted task, and after
 * 500 ms opens a starting menu chosen from the params. Bottom-bar clicks open menus through a
 * MenuController, whose show and hide callbacks slide the action bar and clear the selected cell.
 * Sticker, text and overlay panels are tracked apart from that controller and are driven by the
 * StickerView listener. Text is typed in an edit panel that appears with the soft keyboard and is
 * committed to a text sticker when the keyboard hides. Saving renders the collage parent view at
 * the configured width through PhotoSaveManager and then opens the share screen, and
 * onActivityResult folds results from the crop, picker, cutout, font and resource screens back
 * into the collage, stickers and menus.
 */
package com.prisario.photoeditor.activity;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.CollageFrameFragment;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.PhotoSaveTask2;
import com.prisario.photoeditor.manager.save.SaveCallback;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuStateListener;
import com.prisario.photoeditor.ui.collage.CollageAddMenu;
import com.prisario.photoeditor.ui.collage.CollageBgMenu;
import com.prisario.photoeditor.ui.collage.CollageDrawMenu;
import com.prisario.photoeditor.ui.collage.CollageFilterMenu;
import com.prisario.photoeditor.ui.collage.CollageGlitchMenu;
import com.prisario.photoeditor.ui.collage.CollageGuideView;
import com.prisario.photoeditor.ui.collage.CollageLayoutMenu;
import com.prisario.photoeditor.ui.collage.CollageOverlayMenu;
import com.prisario.photoeditor.ui.collage.CollageSingleEditMenu;
import com.prisario.photoeditor.ui.collage.CollageSingleRotateMenu;
import com.prisario.photoeditor.ui.sticker.StickerMenuBase;
import com.prisario.photoeditor.ui.sticker.StickerMenuView;
import com.prisario.photoeditor.ui.sticker.StickerTextMenuView;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.DialogStorageUtils;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.welmerix.common.SoftKeyBoardListener;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.CollageAction;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.CollageGuideLineView;
import com.prisario.photoeditor.view.collage.CollageLayout;
import com.prisario.photoeditor.view.collage.CollageOperateListener;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageSpaceView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.draw.DrawStackManager;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.welmerix.sticker.StickerUtils;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.lb.library.DeviceUtils;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtils;
import com.welmerix.crop.CropConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import downloader.DownloadListener;
import download.DownloadManager;
import media.PhotoFinder;

import event.FontUpdateEvent;
import event.ResourceUpdateEvent;
import event.StickerEvent;

import org.greenrobot.eventbus.Subscribe;

import executor.BackgroundExecutor;

import font.FontManager;

import media.MediaChangeListener;
import media.MediaChangeObserver;

import photo.editor.background.eraser.R;

import sticker.StickerItem;

import com.bumptech.glide.request.transition.Transition;

/**
 * The activity itself is the listener for downloads, root touches, clicks, colour picking, both
 * action-bar animators and media-store changes, so each of those callbacks lands in a method of
 * this class.
 */
public class CollageActivity extends BaseEditorActivity implements DownloadListener, View.OnTouchListener, View.OnClickListener, ColorPickerView.OnColorPickerChangeListener, ValueAnimator.AnimatorUpdateListener, MediaChangeListener {
    /**
     * Its height is the starting figure in getCollageSpaceHeight.
     */
    private View rootView;
    private HorizontalScrollView navigationBar;
    /**
     * The banner is visible exactly when the bottom bar is visible; setBannerViewVisible copies
     * that state.
     */
    private View bottomBar, adBannerView;
    private View mEditTextLayout;

    /**
     * The top bar is hidden either by turning it invisible or by animating its top margin to minus
     * its own height, which slides it up out of view.
     */
    private LinearLayout mActionBar;
    private AppCompatEditText mEditText;
    private ImageView mEditOkBtn;

    private CollageParentView collageParentView;
    public CollageFrameView collageFrameView;
    private CollageView collageView;
    private CollageLayoutMenu collageLayoutMenu;
    private CollageFilterMenu collageFilterMenu;
    private CollageSingleEditMenu collageSingleEditMenu;
    private CollageSingleRotateMenu collageSingleRotateMenu;
    private CollageAddMenu collageAddMenu;
    private CollageGlitchMenu collageGlitchMenu;
    private CollageBgMenu collageBgMenu;
    private CollageDrawMenu collageDrawMenu;
    private CollageOverlayMenu overlayMenu;
    private StickerMenuView stickerMenuView;
    private MenuController menuManager;
    private CollageGuideView collageGuideView;
    /**
     * Comes from the intent extra; if it is missing, bindView finishes the activity before any
     * view is set up.
     */
    private CollageParams collageParams;
    /**
     * A preset font. New text stickers use it, or the first entry of FontManager's list when it is
     * null. When set and no resource group applies, the text editor opens at start.
     */
    private FontEntity fontEntity;
    /**
     * Chooses the starting menu together with mUseGroupName: 0 opens the background menu on that
     * group and 1 opens the sticker panel on it.
     */
    private int mResourceType;
    private String mUseGroupName;
    private FrameBean.Frame frame;
    /**
     * Whichever of the sticker panel or the text panel was shown last. A hide request for either
     * panel acts only when this field points at that panel, and the back and touch handlers ask
     * this panel first.
     */
    private StickerMenuBase stickerFunctionView;
    private StickerTextMenuView stickerTextMenuView;
    private DrawBlankView drawView;
    /**
     * Shared by both animators and the immediate path of hideActionBar, so all of them edit the
     * same top margin.
     */
    private LinearLayout.LayoutParams mActionBarLayoutParams;
    /**
     * Created with a placeholder range of 0 to 0. The real range is set from the bar's current
     * height just before each start, because that height is not known while the views are being
     * bound.
     */
    private ValueAnimator showAnimator, hideAnimator;
    /**
     * The ratio last applied through setRatio, read back by the layout menu through
     * getCurrentRatio.
     */
    private RatioEntity currentRatio;
    private CollageSpaceView collageSpace;
    private CollageGuideLineView collageGuideLineView;
    private ColorPickerView colorPickerView;
    private StickerView mStickerView;
    /**
     * Paths picked for blurred backgrounds. A new path is inserted at the front and a path already
     * present is not added again, so the list runs from newest to oldest.
     */
    private ArrayList<String> mBackgroundBlurPictures;

    /**
     * Passes the params under CollageParams.KEY_PARAMS and starts for a result. The two zero
     * arguments switch off the window transition animation.
     */
    public static void openActivity(Activity activity, int requestCode, CollageParams collageParams) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra(CollageParams.KEY_PARAMS, collageParams);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Hands the collage's current photos back to the caller under "key_selected_photo" with
     * RESULT_OK. It is called only when the user discards from the exit dialog, just before the
     * activity closes.
     */
    private void setBackData() {
        ArrayList<Photo> photos = getSelectPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", photos);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindView(View layout, Bundle savedInstanceState) {
        // Nothing can be built without params, so the activity finishes and returns before any
        // listener or view is set up.
        collageParams = getIntent().getParcelableExtra(CollageParams.KEY_PARAMS);
        if (collageParams == null) {
            finish();
            return;
        }
        fontEntity = collageParams.getFontEntity();
        mResourceType = collageParams.getResourceType();
        mUseGroupName = collageParams.getUseGroupName();
        frame = collageParams.getFrame();
        // Touches on the root layout go to onTouch, which cancels swaps, clears the selected cell
        // and closes open panels.
        layout.setOnTouchListener(this);
        rootView = findViewById(R.id.root_view);
        mActionBar = (LinearLayout) findViewById(com.google.android.material.R.id.action_bar);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.guide_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        adBannerView = findViewById(R.id.ad_banner_view);
        bottomBar = findViewById(R.id.bottom_look);
        navigationBar = (HorizontalScrollView) findViewById(R.id.navigation_bar);
        collageSpace = (CollageSpaceView) findViewById(R.id.collage_space);
        collageParentView = (CollageParentView) findViewById(R.id.collage_parent_view);
        collageFrameView = (CollageFrameView) findViewById(R.id.collage_frame_view);
        drawView = (DrawBlankView) findViewById(R.id.draw_view);
        // Ties the free space to the collage parent view.
        collageSpace.bindView(collageParentView);
        collageView = (CollageView) findViewById(R.id.collage_view);
        // Reacts to cell and photo events from the CollageView by opening, reusing or closing
        // menus and by choosing a template.
        collageView.setOperateListener(new CollageOperateListener() {

            @Override
            public void onLayoutUnselected() {
                // Both branches close the current menu: a per-cell menu (filter, glitch or single
                // edit) has nothing to act on once no cell is selected.
                if (menuManager.isMenuShown(collageFilterMenu) || menuManager.isMenuShown(collageGlitchMenu)) {
                    hideMenu();
                } else if (menuManager.isMenuShown(collageSingleEditMenu)) {
                    hideMenu();
                }
            }

            @Override
            public void onPhotoRemoved() {
                // After a photo is removed, the layout is reset to the default template for the
                // new count, so no cell is left without a photo.
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getCollagePhotos().size()));
            }

            @Override
            public void onPhotoAdded() {
                // Same as removal: the default template for the new photo count replaces the
                // current one.
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getCollagePhotos().size()));
            }

            @Override
            public void onLayoutSelected(CollageLayout o) {
                // If a per-cell menu is already open, showMenu is called on that same menu again
                // for the newly selected cell rather than switching menus. With none of these
                // three open, selecting a cell opens nothing.
                if (menuManager.isMenuShown(collageSingleRotateMenu)) {
                    menuManager.showMenu(collageSingleRotateMenu);
                } else if (menuManager.isMenuShown(collageFilterMenu)) {
                    menuManager.showMenu(collageFilterMenu);
                } else if (menuManager.isMenuShown(collageGlitchMenu)) {
                    menuManager.showMenu(collageGlitchMenu);
                }
            }

            @Override
            public void onLayoutClicked(CollageLayout o) {
                // a negative index means the clicked cell holds no photo
                if (o.getPhotoIndex() >= 0) {
                    // The single-edit menu is created on first use and reused afterwards.
                    if (collageSingleEditMenu == null) {
                        collageSingleEditMenu = new CollageSingleEditMenu(CollageActivity.this, collageView);
                    }
                    // A per-cell menu already open stays in use for the clicked cell. Only when
                    // none of the rotate, filter or glitch menus is shown does the single-edit
                    // menu open.
                    if (menuManager.isMenuShown(collageSingleRotateMenu)) {
                        menuManager.showMenu(collageSingleRotateMenu);
                    } else if (menuManager.isMenuShown(collageFilterMenu)) {
                        menuManager.showMenu(collageFilterMenu);
                    } else if (menuManager.isMenuShown(collageGlitchMenu)) {
                        menuManager.showMenu(collageGlitchMenu);
                    } else {
                        menuManager.showMenu(collageSingleEditMenu);
                    }
                } else {
                    // An empty cell opens the photo menu with open type 0.
                    showAddMenu(0);
                }
            }

            @Override
            public void onTemplateChanged() {
                // The layout menu may not have been created yet, so the null check guards the
                // refresh.
                if (collageLayoutMenu != null) {
                    collageLayoutMenu.refreshTemplate();
                }
            }
        });
        collageGuideLineView = (CollageGuideLineView) findViewById(R.id.guide_line_view);
        // The guide lines follow the CollageView's cells.
        collageGuideLineView.bindCollageView(collageView);
        colorPickerView = (ColorPickerView) findViewById(R.id.color_picker_view);
        colorPickerView.setOnColorPickerChangeListener(this);
        mStickerView = (StickerView) findViewById(R.id.sticker_view);
        // Keeps the text panel and the overlay menu in step with the kind of sticker that is
        // added, selected, deleted or tapped.
        mStickerView.setOnStickerOperationListener(new StickerOperationListener() {

            @Override
            public void onStickerAdded(StickerItem sticker) {
                // A new text sticker opens the text panel, and a new bitmap sticker opens the
                // overlay menu.
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                }
                if (sticker instanceof BitmapSticker) {
                    showOverlayMenu(true);
                }
            }

            @Override
            public void onStickerDeleted(StickerItem sticker) {
                // Any deletion closes the text panel. The overlay menu is closed only when a
                // bitmap sticker was deleted.
                showTextStickerFunctionView(false);
                if (sticker instanceof BitmapSticker) {
                    showOverlayMenu(false);
                }
            }

            @Override
            public void onStickerDoubleTapped(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                    // A double tap on a text sticker opens the keyboard editor filled with that
                    // sticker's text, through showEditLayout.
                    showEditLayout();
                }
            }

            @Override
            public void onStickerSelected(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                } else {
                    // Selecting a non-text sticker while the text panel is open only closes that
                    // panel. The early return leaves the overlay menu unchanged for that tap, so a
                    // second tap is needed to open it.
                    if (stickerTextMenuView != null && stickerTextMenuView.isShow()) {
                        showTextStickerFunctionView(false);
                        return;
                    }
                }
                if (sticker instanceof BitmapSticker) {
                    showOverlayMenu(true);
                } else {
                    showOverlayMenu(false);
                }
            }

            @Override
            public void onBlankTouched(MotionEvent event) {
                // Touching empty space closes the sticker panel, the text panel and the overlay
                // menu.
                showStickerFunctionView(false);
                showTextStickerFunctionView(false);
                showOverlayMenu(false);
            }
        });

        mEditTextLayout = findViewById(R.id.edit_text_layout);
        // Returning true consumes every touch on the edit panel, so touches there do not fall
        // through to the collage or the root layout's listener.
        mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditOkBtn = (ImageView) findViewById(R.id.edit_ok_btn);
        findViewById(R.id.edit_cancel_btn).setOnClickListener(this);
        findViewById(R.id.edit_ok_btn).setOnClickListener(this);
        mEditText = (AppCompatEditText) findViewById(R.id.edit_text);

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is shown only while the field holds text.
                mEditOkBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The soft keyboard drives text editing: showing it opens the edit panel, and hiding it
        // commits the typed text.
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.KeyBoardListener() {

            @Override
            public void keyBoardHide(int height) {
                // While the layout menu is shown, keyboard changes are ignored and the edit panel
                // is left as it is.
                if (menuManager.isMenuShown(collageLayoutMenu)) {
                    return;
                }
                // Restores the current text sticker, which keyBoardShow hid during editing, and
                // swaps the edit panel back for the action bar.
                mStickerView.setHideCurrentTextSticker(false);
                mEditTextLayout.setVisibility(View.GONE);
                mActionBar.setVisibility(View.VISIBLE);
                // Empty text changes nothing, so clearing the field does not blank an existing
                // sticker.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    StickerItem sticker = mStickerView.getCurrentSticker();
                    if (sticker instanceof TextSticker) {
                        // Unchanged text returns early and skips the resize and redraw.
                        if (mEditText.getText().toString().equals(((TextSticker) sticker).getText())) {
                            return;
                        }
                        ((TextSticker) sticker).setText(mEditText.getText().toString()).resizeText();
                        mStickerView.invalidate();
                    } else {
                        // With no text sticker selected, the text becomes a new sticker built by
                        // createTextStickerWithColor, and the text panel moves to its font page.
                        mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
                        stickerTextMenuView.showFontPager();
                    }
                }
            }

            @Override
            public void keyBoardShow(int height) {
                if (menuManager.isMenuShown(collageLayoutMenu)) {
                    return;
                }
                // Hides the sticker being edited while typing. The panel is padded by the keyboard
                // height so it sits above the keyboard, and the action bar turns invisible but
                // keeps its space.
                mStickerView.setHideCurrentTextSticker(true);
                mEditTextLayout.setPadding(0, 0, 0, height);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.INVISIBLE);
            }
        });

        // Every menu shown through the controller reports here. Menus that hide the action bar
        // slide it away, or remove it at once for overlay menus, and other menus bring it back.
        menuManager = new MenuController(CollageActivity.this, new MenuStateListener() {

            @Override
            public void onMenuShown(BaseMenu showMenu) {
                if (showMenu.isHideActionBar()) {
                    hideActionBar(showMenu.isOverlay());
                } else {
                    showActionBar();
                }
            }

            @Override
            public void onMenuHidden(BaseMenu hideMenu) {
                if (hideMenu.isHideActionBar()) {
                    showActionBar();
                }
                // Closing a menu clears the selected cell, except while a swap is pending (SWAP2),
                // so the swap can still finish.
                if (collageView.getAction() != CollageAction.SWAP2) {
                    collageView.setCurrentLayoutNull();
                }
            }
        });
        // Starts as a square of the screen width. The true flag skips scaling, because the collage
        // space may not be measured yet.
        int width = DeviceUtils.getScreenWidth(this);
        setCollageViewSize(width, width, true);
        currentRatio = RatioEntity.getRatioEntity(this, 6);
        List<Photo> photos = collageParams.getPhotos();
        List<CollagePhoto> collagePhotos = new ArrayList<>();
        // Each Photo from the params is wrapped in a CollagePhoto in the same order.
        for (Photo photo : photos) {
            collagePhotos.add(new CollagePhoto(this, photo));
        }
        collageView.setCollagePhotos(collagePhotos);
        // The template comes from the params or, when none is given, is the default template for
        // the photo count, for example the default for 3 when three photos were passed.
        Template template = collageParams.getTemplate() == null ? TemplateHelper.get().getDefaultTemplate(photos.size()) : collageParams.getTemplate();
        // Posted so the template is applied on a later main-thread pass, after the current binding
        // work has finished.
        collageView.post(new Runnable() {

            @Override
            public void run() {
                collageView.setTemplate(template);
            }
        });
        // Picks one starting screen in this order: background group, sticker group, text editing
        // for a preset font, the preset frame, and otherwise the layout menu on its layout tab.
        // Each is delayed by 500 ms.
        if (mResourceType == 0 && !TextUtils.isEmpty(mUseGroupName)) {
            collageView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    collageBgMenu = new CollageBgMenu(CollageActivity.this, collageParentView);
                    collageBgMenu.openGroup(mUseGroupName);
                    menuManager.showMenu(collageBgMenu);
                }
            }, 500);
        } else if (mResourceType == 1 && !TextUtils.isEmpty(mUseGroupName)) {
            collageView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showStickerFunctionView(true);
                    stickerMenuView.setSelectPager(mUseGroupName);
                }
            }, 500);
        } else if (fontEntity != null) {
            collageView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showEditLayout();
                }
            }, 500);
        } else if (frame != null) {
            collageView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    collageFrameView.setFrame(frame);
                    showFrameMenu();
                }
            }, 500);
        } else {
            collageView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showLayoutMenu(1);
                }
            }, 500);
        }
        // Blur pictures start empty on each launch. The download and media listeners registered
        // here are removed in onDestroy.
        mBackgroundBlurPictures = new ArrayList<>();
        DownloadManager.getInstance().addListener(this);
        MediaChangeObserver.register(this);
    }

    /**
     * The photo menu: index 0 adds photos to the collage, any other value replaces the photo of
     * the current cell with the one picked.
     */
    public void showAddMenu(int index) {
        // The add menu is created once; each call only resets its open type before showing it.
        if (collageAddMenu == null) {
            collageAddMenu = new CollageAddMenu(this, collageView);
        }
        collageAddMenu.setOpenType(index);
        menuManager.showMenu(collageAddMenu);
    }

    /**
     * Sizes the collage parent view. The first call at start-up only sets the size; later calls
     * also scale the view down when it is taller than the collage space, for example a height of
     * 1600 in a space of 1200 gives a scale of 0.75, while a view that fits keeps a scale of 1.
     */
    public void setCollageViewSize(int width, int height, boolean first) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collageParentView.getLayoutParams();
        params.width = width;
        params.height = height;
        collageParentView.setLayoutParams(params);
        if (!first) {
            float scale = 1f;
            // Only height is checked; setRatio never makes the width larger than the screen width.
            if (height > collageSpace.getHeight()) {
                scale = collageSpace.getHeight() / (float) height;
            }
            collageParentView.setScaleX(scale);
            collageParentView.setScaleY(scale);
        }
    }

    /**
     * 显示布局菜单
     *
     * @param current 0 ratio
     *                1 layout
     *                2 space
     *                3 border
     */
    public void showLayoutMenu(int current) {
        // The layout menu is built on first use with both the collage and its parent view, so it
        // can change cells and the overall size.
        if (collageLayoutMenu == null) {
            collageLayoutMenu = new CollageLayoutMenu(this, collageView, collageParentView);
        }
        collageLayoutMenu.setCurrentItem(current);
        menuManager.showMenu(collageLayoutMenu);
    }

    /**
     * 显示滤镜菜单
     *
     * @param current 滤镜/调整
     */
    public void showFilterMenu(int current) {
        // Created on first use; the argument picks the tab shown, with 0 for filter and 1 for
        // adjust, as the click handler passes them.
        if (collageFilterMenu == null) {
            collageFilterMenu = new CollageFilterMenu(this, collageView);
        }
        collageFilterMenu.setCurrentItem(current);
        menuManager.showMenu(collageFilterMenu);
    }

    public void showGlitchMenu() {
        // Glitch and rotate menus are also built lazily and work on the selected cell of the
        // collage.
        if (collageGlitchMenu == null) {
            collageGlitchMenu = new CollageGlitchMenu(this, collageView);
        }
        menuManager.showMenu(collageGlitchMenu);
    }

    public void showSingleRotateMenu() {
        if (collageSingleRotateMenu == null) {
            collageSingleRotateMenu = new CollageSingleRotateMenu(this, collageView);
        }
        menuManager.showMenu(collageSingleRotateMenu);
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    /**
     * Fits the given ratio into the free space. When the ratio is wider than the space, the width
     * is pinned to the screen width; otherwise the height is pinned to the space height. For
     * example, with a screen 1080 wide and a space 1500 high (0.72), a ratio of 1 gives 1080 x
     * 1080 and a ratio of 0.5625 gives 1500 high and (int)(843.75 + 0.5) = 844 wide.
     */
    public void setRatio(RatioEntity ratioEntity) {
        this.currentRatio = ratioEntity;
        int newWidth, newHeight;
        float ratio = ratioEntity.getWidth() / ratioEntity.getHeight();
        if (ratio > DeviceUtils.getScreenWidth(this) / (float) getCollageSpaceHeight()) {
            newWidth = DeviceUtils.getScreenWidth(this);
            // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
            newHeight = (int) (DeviceUtils.getScreenWidth(this) / ratio + 0.5f);
        } else {
            newHeight = getCollageSpaceHeight();
            newWidth = (int) (getCollageSpaceHeight() * ratio + 0.5f);
        }
        setCollageViewSize(newWidth, newHeight, false);
    }

    public int getCollageSpaceHeight() {
        // The free space is the root height minus the action bar, banner and navigation bar, so it
        // is only correct after layout has measured these views.
        return rootView.getHeight() - mActionBar.getHeight() - adBannerView.getHeight() - navigationBar.getHeight();
    }

    public int getPhotoSize() {
        return collageView.getCollagePhotos().size();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame writes the animated value into the top margin; negative values move the bar
        // above the top edge.
        mActionBarLayoutParams.topMargin = (int) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    public void hideActionBar(boolean immediately) {
        // The immediate path drops any slide offset and just turns the bar invisible, so it keeps
        // its place in the layout.
        if (immediately) {
            if (mActionBarLayoutParams.topMargin != 0) {
                mActionBarLayoutParams.topMargin = 0;
                mActionBar.setLayoutParams(mActionBarLayoutParams);
            }
            mActionBar.setVisibility(View.INVISIBLE);
            setBannerViewVisible();
        } else {
            setBannerViewVisible();
            // The animated path always runs from 0 to minus the bar height and is skipped when the
            // bar is already fully slid up.
            if (mActionBarLayoutParams.topMargin != -mActionBar.getHeight()) {
                hideAnimator.setIntValues(0, -mActionBar.getHeight());
                hideAnimator.start();
            }
        }
    }

    public void showActionBar() {
        mActionBar.setVisibility(View.VISIBLE);
        setBannerViewVisible();
        // Slides back only if a margin is left from an earlier slide; after an immediate hide,
        // making the bar visible is enough.
        if (mActionBarLayoutParams.topMargin != 0) {
            showAnimator.setIntValues(-mActionBar.getHeight(), 0);
            showAnimator.start();
        }
    }

    /**
     * Builds a new list on each call, in the collage's photo order, from each CollagePhoto's
     * Photo.
     */
    public ArrayList<Photo> getSelectPhotos() {
        ArrayList<Photo> photos = new ArrayList<>();
        for (CollagePhoto collagePhoto : collageView.getCollagePhotos()) {
            photos.add(collagePhoto.getPhoto());
        }
        return photos;
    }

    /**
     * 隐藏菜单
     */
    public void hideMenu() {
        // Closes whichever menu the MenuController currently shows.
        menuManager.hideCurrentMenu();
    }

    /**
     * Back is handled by the first layer that takes it: the fragment container, the guide, the
     * colour picker, the sticker or text panel, the overlay menu and then the menu controller.
     * Only when none of them handles it does the exit dialog appear.
     */
    @Override
    public void onBackPressed() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            if (fragment.onBack()) {
                return;
            } else {
                // A fragment that does not handle back itself is removed, and the action bar that
                // showFrameMenu hid is made visible again.
                removeFragment(fragment);
                mActionBar.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (collageGuideView != null && collageGuideView.isShow()) {
            collageGuideView.hide();
            return;
        }
        if (colorPickerView.isShown()) {
            onColorPickerEnd();
            return;
        }
        if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
            return;
        }
        if (overlayMenu != null && overlayMenu.onBackPressed()) {
            return;
        }
        if (menuManager.onBackPressed()) {
            return;
        }
        showExitDialog(true, new ExitDialogListener() {

            @Override
            public void onDiscard() {
                // On discard, the current photos are returned to the caller before the default
                // back handling closes the activity.
                setBackData();
                CollageActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click first cancels a pending swap.
        if (collageView.getAction() == CollageAction.SWAP2) {
            collageView.cancelSwap();
        }
        int id = v.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.guide_btn) {
            if (collageGuideView == null) {
                collageGuideView = new CollageGuideView(this);
            }
            collageGuideView.show();
        } else if (id == R.id.save_btn) {
            // The sticker panel is closed and the overlay menu hidden before the save starts.
            if (stickerFunctionView != null && stickerFunctionView.isShow()) {
                stickerFunctionView.hide(false);
            }
            showOverlayMenu(false);
            savePhoto();
        } else if (id == R.id.ratio) {
            showLayoutMenu(0);
        } else if (id == com.google.android.material.R.id.layout) {
            showLayoutMenu(1);
        } else if (id == R.id.margin) {
            showLayoutMenu(2);
        } else if (id == R.id.border) {
            showLayoutMenu(3);
        } else if (id == R.id.background) {
            if (collageBgMenu == null) {
                collageBgMenu = new CollageBgMenu(this, collageParentView);
            }
            menuManager.showMenu(collageBgMenu);
        } else if (id == R.id.filter) {
            showFilterMenu(0);
        } else if (id == R.id.adjust) {
            showFilterMenu(1);
        } else if (id == R.id.glitch) {
            showGlitchMenu();
        } else if (id == R.id.sticker) {
            showStickerFunctionView(true);
        } else if (id == R.id.doodle) {
            if (collageDrawMenu == null) {
                collageDrawMenu = new CollageDrawMenu(this, drawView);
            }
            menuManager.showMenu(collageDrawMenu);
        } else if (id == R.id.text_sticker) {
            // Text stickers share the cap of 25 stickers checked in onSelectedSticker; at the cap
            // a tip is shown instead of the editor.
            if (mStickerView.getStickerCount() >= 25) {
                DialogStorageUtils.showStickerTips(this);
            } else {
                showEditLayout();
            }
        } else if (id == R.id.frame) {
            showFrameMenu();
        } else if (id == com.google.android.material.R.id.add) {
            showAddMenu(0);
        } else if (id == R.id.pop) {
            // At most 4 bitmap stickers. Below that, the picker opens for one photo with request
            // code 49, and onActivityResult turns the chosen photo into a BitmapSticker.
            if (mStickerView.getBitmapStickerCount() >= 4) {
                ToastUtils.showText(this, String.format(getString(R.string.p_photo_amount_tip), 4));
            } else {
                PhotoSelectActivity.openActivity(CollageActivity.this, 49,
                        new PhotoSelectParams().setMaxCount(1).setSelectType(7).setListener(new PhotoSelectListener()));
            }
        } else if (id == R.id.edit_ok_btn) {
            // Confirming only hides the keyboard; the keyboard-hide callback then commits the
            // text.
            KeyboardUtils.hideKeyboard(mEditText, this);
        } else if (id == R.id.edit_cancel_btn) {
            // Cancel resets the field to the selected text sticker's text, or clears it when no
            // text sticker is selected, and leaves the keyboard open.
            StickerItem sticker = mStickerView.getCurrentSticker();
            if (sticker instanceof TextSticker) {
                String text = ((TextSticker) sticker).getText();
                if (!TextUtils.isEmpty(text)) {
                    mEditText.setText(text);
                    mEditText.setSelection(text.length());
                }
            } else {
                mEditText.setText("");
            }
        }
    }

    public void showFrameMenu() {
        // The action bar stays invisible while the frame fragment is open and comes back when
        // onBackPressed removes the fragment.
        mActionBar.setVisibility(View.INVISIBLE);
        startFragment(new CollageFrameFragment());
    }

    public void savePhoto() {
        // Refuses to save when DialogStorageUtils reports 50000000 or less available, and shows a
        // low-space toast instead.
        if (DialogStorageUtils.getAvailableStorage() <= 50000000L) {
            ToastUtils.showResource(this, R.string.p_space_is_running_out_of);
            return;
        }
        // Clears the sticker and cell selections and switches the collage to output mode, so the
        // capture taken in the posted task shows the collage without them.
        mStickerView.setHandlingSticker(null);
        collageView.setCurrentLayoutNull();
        collageView.setOutput(true);
        // Posted so the capture runs on a later main-thread pass, after these changes have been
        // applied to the views.
        collageView.post(new Runnable() {

            @Override
            public void run() {
                int width = AppSettings.getInstance().getSaveSize();
                // Scales the on-screen collage to the configured save width and keeps the aspect
                // ratio. For example, a save width of 2048 and a view of 1080x1350 give a ratio of
                // about 1.896 and a height of 2560. The height is rounded: truncated, a square
                // collage came out one pixel short (960 x 959), as the float ratio falls just short.
                float ratio = width / (float) collageParentView.getWidth();
                int height = Math.round(collageParentView.getHeight() * ratio);
                // Renders the collage parent view at the scaled size to the save path from the
                // params, using the first MIME type of PhotoFinder.
                PhotoSaveTask2 saveTask = new BitmapSaveTask(collageParentView, width, height, ratio, collageParams.getSavePath(), PhotoFinder.MIME_TYPES[0]);
                saveTask.setSaveListener(collageParams.getSaveListener());
                // The share screen shows the saved picture, so it opens once the save has ended
                // (as the other editors do); a save that wrote nothing says so instead.
                saveTask.setCallback(new SaveCallback() {
                    @Override
                    public void onProgressChanged(int progress) {
                    }

                    @Override
                    public void onSaveTaskEnd() {
                        // Copies the manager's saved paths, so the share params keep the list as
                        // it stood when this save ended.
                        final List<String> paths = new ArrayList<>(PhotoSaveManager.getInstance().getSavedPaths());
                        if (paths.isEmpty()) {
                            // An empty result turns output mode off again, so the collage returns
                            // to its editing look before the failure toast.
                            collageView.setOutput(false);
                            ToastUtils.showResource(CollageActivity.this, R.string.p_save_failed);
                            return;
                        }
                        IGoShareDelegate delegate = collageParams.getGoShareDelegate();
                        Runnable runnable = new Runnable() {

                            @Override
                            public void run() {
                                // The share screen gets the saved paths along with the go-home
                                // delegate and share option from the params.
                                ShareActivity.openActivity(CollageActivity.this, new ShareParams().setPaths(paths)
                                        .setGoHomeDelegate(collageParams.getGoHomeDelegate()).setShareOption(collageParams.getShareOption()));
                            }
                        };
                        // When a share delegate is set, it decides when to run the step that opens
                        // the share screen. Otherwise that screen opens at once.
                        if (delegate != null) {
                            delegate.goShare(CollageActivity.this, runnable);
                        } else {
                            runnable.run();
                        }
                    }
                });
                // The task is handed to the shared save manager; onSaveTaskEnd above is its
                // completion step.
                PhotoSaveManager.getInstance().start(saveTask);
            }
        });
    }

    /**
     * While a half-screen panel (sticker or text) is open the collage sits at the top of its
     * space, so the panel does not cover it; otherwise it is centred.
     */
    public void setCenterViewGravity(boolean top) {
        // Only the gravity changes; the size and scale set by setCollageViewSize are kept.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collageParentView.getLayoutParams();
        params.gravity = top ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        collageParentView.setLayoutParams(params);
    }

    /** The text panel, for the shared text menus. */
    public void showTextMenu(boolean visible, boolean force) {
        // Forwards to showTextStickerFunctionView.
        showTextStickerFunctionView(visible);
    }

    public void hideOperationBar() {
        // Hiding the bottom bar also hides the banner, because the banner follows the bar's
        // visibility.
        bottomBar.setVisibility(View.INVISIBLE);
        setBannerViewVisible();
    }

    public void showOperationBar() {
        bottomBar.setVisibility(View.VISIBLE);
        setBannerViewVisible();
        // Showing the bottom bar also clears the sticker selection.
        mStickerView.setHandlingSticker(null);
    }

    public void setBannerViewVisible() {
        // Invisible rather than gone, so the banner keeps its height, which getCollageSpaceHeight
        // subtracts.
        adBannerView.setVisibility(bottomBar.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Returning true has the base class register this activity on the app event bus, which the
        // @Subscribe methods below rely on.
        return true;
    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        // A resource update only reloads the sticker menu's data, and only once that menu exists.
        if (stickerMenuView != null) {
            stickerMenuView.refreshData();
        }
    }

    @Subscribe
    public void onSelectedSticker(StickerEvent event) {
        // At 25 stickers a tip is shown and nothing is added. Otherwise the sticker is loaded from
        // the event path, and type 1 events are also recorded as recent stickers.
        if (mStickerView.getStickerCount() >= 25) {
            DialogStorageUtils.showStickerTips(this);
        } else {
            GlideImageUtils.addStickerFromUrl(CollageActivity.this, mStickerView, event.getPath());
            if (event.getType() == 1) {
                StickerUtils.addRecentSticker(event.getPath());
                if (stickerMenuView != null) {
                    stickerMenuView.refreshRecentSticker();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results can arrive after the activity is destroyed; the check stops them from touching
        // views that are gone.
        super.onActivityResult(requestCode, resultCode, data);
        if (isDestroyed()) {
            return;
        }

        // A crop result replaces the selected cell's photo path and crop config and reloads the
        // bitmaps. With no selected cell the result is dropped.
        if (requestCode == 65 && RESULT_OK == resultCode) {
            String cropPath = data.getStringExtra("key_crop_path");
            CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
            CollagePhoto photo = collageView.getCurrentPhoto();
            if (photo == null) {
                return;
            }
            photo.setRealPath(cropPath);
            photo.setCropConfig(cropConfig);
            collageView.loadBitmaps();
        } else if (requestCode == 66 && -1 == resultCode) {
            String path = data.getStringExtra("MOSAIC_PATH");
            CollagePhoto photo = collageView.getCurrentPhoto();
            if (photo == null) {
                return;
            }
            photo.setRealPath(path);
            collageView.loadBitmaps();
        } else if (requestCode == 34 || requestCode == 39) {
            if (collageBgMenu != null) {
                collageBgMenu.refreshImageData();
                if (data != null) {
                    String groupName = data.getStringExtra("key_use_group");
                    if (groupName != null) {
                        collageBgMenu.openGroup(groupName);
                    }
                }
            }
        } else if (requestCode == 33 && RESULT_OK == resultCode) {
            if (stickerMenuView != null) {
                stickerMenuView.refreshData();
                String groupName = data.getStringExtra("key_use_group");
                if (groupName != null) {
                    stickerMenuView.setSelectPager(groupName);
                }
            }
        } else if (requestCode == 38) {
            if (stickerMenuView != null) {
                stickerMenuView.refreshData();
            }
        } else if (requestCode == 35) {
            // Applies the font returned under "key_use_font" to the text panel.
            if (stickerTextMenuView != null && data != null) {
                FontEntity entity = data.getParcelableExtra("key_use_font");
                stickerTextMenuView.useFontEntity(entity);
            }
        } else if (requestCode == 81 && RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    // The picked photo is sent to the cutout screen with request code 82, whose
                    // result is handled in the next branch.
                    CutoutActivity.cutoutSticker(CollageActivity.this, photo.getData(), 82);
                }
            }
        } else if (requestCode == 82 && RESULT_OK == resultCode) {
            // The cut-out result refreshes the custom stickers and is added with type 0 while
            // under the cap of 25, so it is not recorded in the recent list.
            if (stickerMenuView != null) {
                stickerMenuView.refreshCustomSticker();
            }
            if (mStickerView.getStickerCount() < 25) {
                String path = data.getStringExtra("key_result_photo");
                onSelectedSticker(new StickerEvent(0, path));
            }
        } else if (requestCode == 51 && RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    if (!mBackgroundBlurPictures.contains(photo.getData())) {
                        mBackgroundBlurPictures.add(0, photo.getData());
                    }
                    collageBgMenu.onImageBlurPickBack(photo.getData(), false);
                }
            }
        } else if (requestCode == 52 && RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    if (!mBackgroundBlurPictures.contains(photo.getData())) {
                        mBackgroundBlurPictures.add(0, photo.getData());
                    }
                    collageBgMenu.onImageBlurPickBack(photo.getData(), true);
                }
            }
        } else if (requestCode == 49 && RESULT_OK == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    // The photo from the picker opened with code 49 is decoded at most 640 x 640
                    // with no disk cache, then added as a BitmapSticker on the main thread once it
                    // is ready.
                    Glide.with(this).asBitmap().load(photo.getData())
                            .diskCacheStrategy(DiskCacheStrategy.NONE).override(640, 640).into(new CustomTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap b, Transition<? super Bitmap> t) {
                                    mStickerView.addSticker(new BitmapSticker(CollageActivity.this, b, photo.getData(), 0));
                                }

                                @Override
                                public void onLoadCleared(Drawable placeHolder) {
                                }
                            });
                }
            }
        } else if (requestCode == 97 && RESULT_OK == resultCode) {
            // A crop result for the selected bitmap sticker updates its path and crop config and
            // redraws it. With no bitmap sticker selected, it is dropped.
            if (data != null && mStickerView.getCurrentBitmapSticker() != null) {
                String cropPath = data.getStringExtra("key_crop_path");
                CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
                BitmapSticker sticker = mStickerView.getCurrentBitmapSticker();
                sticker.setPath(cropPath);
                sticker.setCropConfig(cropConfig);
                mStickerView.refreshSticker(CollageActivity.this, sticker);
            }
        } else if (requestCode == 53 && RESULT_OK == resultCode && data != null && collageAddMenu != null) {
            ClipData clipData = data.getClipData();
            String path = PhotoFinder.getPath(this, clipData.getItemAt(0).getUri());
            collageAddMenu.onGoogleGalleryResult(path);
        }
    }

    @Override
    public void onCameraResult(Photo photo) {
        // Camera results go to the add menu only if it has been created.
        if (collageAddMenu != null) {
            collageAddMenu.onCameraResult(photo);
        }
    }

    /**
     * Merges picked blur pictures, newest first, with the real paths of the collage photos,
     * dropping duplicates. For example, picked [b, a] and photos at [a, c] give [b, a, c].
     */
    public ArrayList<String> getBackgroundBlurPictures() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (String path : mBackgroundBlurPictures) {
            if (!arrayList.contains(path)) {
                arrayList.add(path);
            }
        }
        for (CollagePhoto photo : collageView.getCollagePhotos()) {
            if (!arrayList.contains(photo.getRealPath())) {
                arrayList.add(photo.getRealPath());
            }
        }
        return arrayList;
    }

    public void setFrame(FrameBean.Frame f) {
        // The frame is kept on the frame view; getCurrentFrame reads it back from there.
        collageFrameView.setFrame(f);
    }

    public FrameBean.Frame getCurrentFrame() {
        return collageFrameView.getFrame();
    }

    @Override
    public void onColorPicker(int color) {
        // A colour of 0 is ignored. Otherwise the colour goes to the first shown menu among
        // layout, background and draw, and only then to the text panel if it is showing.
        if (color != 0) {
            if (menuManager.isMenuShown(collageLayoutMenu)) {
                collageLayoutMenu.setPickerColor(color);
            } else if (menuManager.isMenuShown(collageBgMenu)) {
                collageBgMenu.setPickerColor(color);
            } else if (menuManager.isMenuShown(collageDrawMenu)) {
                collageDrawMenu.setPickerColor(color);
            } else {
                if (stickerTextMenuView != null) {
                    if (stickerTextMenuView.isShow()) {
                        stickerTextMenuView.setPickerColor(color);
                    }
                }
            }
        }
    }

    @Override
    public void onColorPickerEnd() {
        // Clearing the bitmap releases the snapshot taken in onColorPickerStart.
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples from a bitmap snapshot of the collage parent view taken when picking
        // starts, then resets itself.
        colorPickerView.setCurrentBitmap(ViewUtils.createViewBitmap(collageParentView));
        colorPickerView.reset();
    }

    @Override
    public void onDataChange() {
        // Called on media changes: the collage checks that its photos still exist, and the add
        // menu, if built, refreshes.
        collageView.checkPhotoExists();
        if (collageAddMenu != null) {
            collageAddMenu.onDataChange();
        }
    }

    /**
     * 显示贴纸菜单
     *
     * @param visiable 是否显示
     */
    public void showStickerFunctionView(boolean visiable) {
        // The first show creates the panel and passes true as the second argument; later shows
        // pass false. Either way the panel becomes the tracked panel.
        if (visiable) {
            if (stickerMenuView == null) {
                stickerMenuView = new StickerMenuView(this);
                stickerMenuView.show(false, true);
            } else {
                stickerMenuView.show(false, false);
            }
            stickerFunctionView = stickerMenuView;
        } else {
            // Hides the sticker panel only when it was the last panel shown, so a call meant for
            // the sticker panel does not close the text panel.
            if (stickerMenuView != null && stickerFunctionView instanceof StickerMenuView) {
                stickerMenuView.hide(true);
            }
        }
    }

    /**
     * 显示覆盖菜单
     *
     * @param visiable 是否显示
     */
    public void showOverlayMenu(boolean visiable) {
        // Showing the overlay menu closes the current menu first. The menu is created even on a
        // hide request, so show(false) always has a target.
        if (visiable) {
            hideMenu();
        }
        if (overlayMenu == null) {
            overlayMenu = new CollageOverlayMenu(this, mStickerView);
        }
        overlayMenu.show(visiable);
    }

    /**
     * 显示文本贴纸菜单
     *
     * @param visiable 是否显示
     */
    public void showTextStickerFunctionView(boolean visiable) {
        // Showing the text panel closes the current menu. A reopened panel reloads its data, and
        // the panel becomes the tracked one.
        if (visiable) {
            hideMenu();
            if (stickerTextMenuView == null) {
                stickerTextMenuView = new StickerTextMenuView(this, mStickerView);
                stickerTextMenuView.show(true, true);
            } else {
                stickerTextMenuView.show(true, false);
                stickerTextMenuView.refreshData();
            }
            stickerFunctionView = stickerTextMenuView;
        } else {
            // As with the sticker panel, the hide request acts only while the text panel is the
            // tracked one.
            if (stickerTextMenuView != null && stickerFunctionView instanceof StickerTextMenuView) {
                stickerTextMenuView.hide(true);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On a press on the root layout, the colour picker is closed, a pending swap cancelled and
        // the selected cell cleared. Then the first of the menu, the tracked panel and the overlay
        // menu that handles back consumes the touch.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            if (colorPickerView.isShown()) {
                onColorPickerEnd();
            }
            if (collageView.getAction() == CollageAction.SWAP2) {
                collageView.cancelSwap();
            }
            if (collageView.getCurrentLayout() != null) {
                collageView.setCurrentLayoutNull();
            }
            if (menuManager.onBackPressed()) {
                return true;
            }
            if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
                return true;
            }
            if (overlayMenu != null && overlayMenu.onBackPressed()) {
                return true;
            }
        }

        // Returning false lets the touch reach other handlers when nothing was closed, and for
        // every event other than the press.
        return false;
    }

    /**
     * Builds a centred text sticker of size 24 from the given string. It uses the preset font or,
     * without one, the first font FontManager lists, and sizes the sticker to its text last, once
     * text and font are set.
     */
    public TextSticker createTextStickerWithColor(String color) {
        TextSticker sticker = new TextSticker(this, 0);
        sticker.setText(color).setTextSize(24).setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.setFontEntity(fontEntity == null ? (FontEntity) FontManager.getInstance().getFontList().get(0) : fontEntity);
        sticker.resizeText();
        return sticker;
    }

    public void showEditLayout() {
        // Fills the field with the selected text sticker's text and puts the cursor at its end, or
        // clears it when no text sticker is selected. Showing the keyboard then brings up the edit
        // panel through keyBoardShow.
        StickerItem sticker = mStickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            String text = ((TextSticker) sticker).getText();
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

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in bindView and clears the shared draw stack. The cache
        // directories are cleared on a background thread so the file work stays off the main
        // thread.
        DownloadManager.getInstance().removeListener(this);
        MediaChangeObserver.unregister(this);
        MediaChangeObserver.release();
        SoftKeyBoardListener.unregister(this);
        DrawStackManager.getInstance().clear();
        BackgroundExecutor.get().execute(new Runnable() {

            @Override
            public void run() {
                DialogStorageUtils.clearCacheDirs();
            }
        });
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (collageView != null) {
            // Output mode set for a save is turned off whenever the screen returns, for example
            // after coming back from the share screen.
            collageView.setOutput(false);
        }
    }

    @Override
    public void onDownloadStart(String key) {
    }

    @Override
    public void onDownloadProgress(String key, long currentSize, long totalSize) {
    }

    @Override
    public void onDownloadEnd(String key, int completeCode) {
        // Only a completed download with code 0 is acted on. A sticker key reloads the sticker
        // menu and selects that page, and any other key containing "font" posts a FontUpdateEvent.
        if (completeCode == 0) {
            if (stickerMenuView != null && stickerMenuView.isSticker(key)) {
                stickerMenuView.refreshData();
                stickerMenuView.setSelectPager(key);
            } else if (key.contains("font")) {
                EventBus.getDefault().post(new FontUpdateEvent());
            }
        }
    }
}
