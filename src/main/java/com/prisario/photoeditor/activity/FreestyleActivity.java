/*
 * Hosts the freestyle collage editor. It reads FreestyleParams from the launching intent, wraps
 * each photo for FreeStyleView, applies a default template and aspect ratio, and routes clicks,
 * touches, keyboard events, picked colors and activity results to menus and sticker panels that
 * are created on first use. A MenuController tracks the open menu, and its state listener slides
 * the action bar away or back by animating the bar's top margin. Stickers and text are edited over
 * the collage in StickerView; text is typed into an overlay that sits above the soft keyboard, and
 * adding stops at 25 stickers. Saving renders freestyleParentView at the export width and opens
 * the share screen, while backing out returns the current photos as the activity result.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.CollageFrameFragment;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.PhotoSaveTask2;
import com.prisario.photoeditor.manager.save.SaveCallback;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuStateListener;
import com.prisario.photoeditor.ui.freestyle.FreestyleAddMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleBgMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleBorderMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleDrawMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleFilterMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleGlitchMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleLayoutMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleSingleEditMenu;
import com.prisario.photoeditor.ui.sticker.StickerMenuBase;
import com.prisario.photoeditor.ui.sticker.StickerMenuView;
import com.prisario.photoeditor.ui.sticker.StickerTextMenuView;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.DialogStorageUtils;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.welmerix.common.SoftKeyBoardListener;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.BannerAdsViewGroup;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.idphoto.view.CustomHorizontalScrollView;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.draw.DrawStackManager;
import com.prisario.photoeditor.view.freestyle.FreeStyleOperateListener;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;
import com.prisario.photoeditor.view.freestyle.FreestyleGuideLineView;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.prisario.photoeditor.view.freestyle.FreestylePhoto;
import com.prisario.photoeditor.view.freestyle.FreestyleSpaceView;
import com.prisario.photoeditor.view.freestyle.FreestyleTouchTarget;
import com.welmerix.sticker.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.welmerix.sticker.StickerUtils;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.lb.library.ClickUtil;
import com.lb.library.DeviceUtils;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtils;
import com.welmerix.crop.CropConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import downloader.DownloadListener;
import download.DownloadManager;
import media.PhotoFinder;
import event.FontUpdateEvent;
import event.ResourceUpdateEvent;
import event.StickerEvent;
import executor.BackgroundExecutor;
import font.FontManager;
import media.MediaChangeListener;
import media.MediaChangeObserver;
import sticker.StickerItem;

import photo.editor.background.eraser.R;

public class FreestyleActivity extends BaseEditorActivity implements DownloadListener, View.OnClickListener,
        View.OnTouchListener, ColorPickerView.OnColorPickerChangeListener, ValueAnimator.AnimatorUpdateListener,
        MediaChangeListener {

    /**
     * Shown only while a color is being picked; it samples a snapshot of freestyleParentView taken
     * in onColorPickerStart.
     */
    private ColorPickerView colorPickerView;
    public FreeStyleView mFreeStyleView;
    private DrawBlankView drawView;
    /**
     * Holds the single open menu; several callbacks ask it which menu is shown to decide what to
     * refresh or close.
     */
    private MenuController menuManager;

    public FreestyleFrameView freestyleFrameView;
    private FreestyleSpaceView freestyleSpaceView;
    private FreestyleParams freestyleParams;
    private FreestyleFilterMenu freestyleFilterMenu;
    private FreestyleGuideLineView freestyleGuideLineView;
    private FreestyleBorderMenu freestyleBorderMenu;
    private FreestyleBgMenu freestyleBgMenu;
    private FreestyleGlitchMenu freestyleGlitchMenu;
    private FreestyleAddMenu freestyleAddMenu;
    private FreestyleSingleEditMenu freestyleSingleEditMenu;
    private FreestyleDrawMenu freestyleDrawMenu;
    /**
     * Paths picked for the blurred background, newest first and without duplicates; merged with
     * the collage photos in getBackgroundBlurPictures.
     */
    private ArrayList<String> mBackgroundBlurPictures;
    private BannerAdsViewGroup adBannerView;

    /**
     * The sticker or text panel that was shown last. Back handling, root touches and saving use it
     * to close that panel.
     */
    private StickerMenuBase stickerFunctionView;
    private StickerTextMenuView stickerTextMenuView;
    private StickerMenuView stickerMenuView;
    private StickerView mStickerView;
    private FreestyleParentView freestyleParentView;

    private AppCompatEditText mEditText;
    private View mEditTextLayout;
    private ImageView mEditOkBtn;
    private View rootView;
    /**
     * The last ratio applied; it is applied again when the banner changes size, because the
     * available height changes with it.
     */
    private RatioEntity currentRatio;
    /**
     * Shared by both animators: a topMargin of 0 shows the bar, and a topMargin of minus its
     * height slides it above the screen.
     */
    private LinearLayout.LayoutParams mActionBarLayoutParams;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;

    private FreestyleLayoutMenu freestyleLayoutMenu;
    private FrameLayout mBottomBar;
    private FrameLayout mActionBar;
    private CustomHorizontalScrollView navigationBar;

    /**
     * Launches the editor for a result without a transition animation; bindView finishes at once
     * if the params are absent.
     */
    public static void openActivity(Activity activity, int requestCode, FreestyleParams params) {
        Intent intent = new Intent(activity, FreestyleActivity.class);
        intent.putExtra(FreestyleParams.KEY, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_style;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }


    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Everything below depends on the params, so a missing extra ends the activity before any
        // view is bound.
        freestyleParams = getIntent().getParcelableExtra(FreestyleParams.KEY);
        if (freestyleParams == null) {
            finish();
            return;
        }
        rootView.setOnTouchListener(this);
        this.rootView = findViewById(R.id.rootView);
        mActionBar = findViewById(com.google.android.material.R.id.action_bar);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.btn_shuffle).setOnClickListener(this);
        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
        // The ranges are placeholders; hideActionBar and showActionBar set the real values before
        // each start, and onAnimationUpdate writes the animated value into the bar's margin.
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        adBannerView = findViewById(R.id.layout_ad_banner);
        // A banner size change alters the collage space height, so the current ratio is applied
        // again after a post, once layout has settled.
        adBannerView.setOnViewSizeChangeListener((w, h) -> freestyleSpaceView.post(() -> {
            if (currentRatio != null) {
                setRatio(currentRatio);
            }
        }));
        mBottomBar = findViewById(R.id.bottom_bar);
        navigationBar = findViewById(R.id.navigation_bar);

        freestyleSpaceView = findViewById(R.id.freestyle_space);

        freestyleParentView = findViewById(R.id.freestyle_parent);
        freestyleSpaceView.bindView(freestyleParentView);
        drawView = findViewById(R.id.drawView);
        mFreeStyleView = findViewById(R.id.freestyle_view);
        // Keeps the open menu in step with the photo being edited; re-showing a menu that is
        // already open lets it refresh for the touched photo.
        mFreeStyleView.setOperateListener(new FreeStyleOperateListener() {
            @Override
            public void onPhotoUpdate(FreestyleTouchTarget touchTarget) {
                if (menuManager.isMenuShown(freestyleFilterMenu)) {
                    menuManager.showMenu(freestyleFilterMenu);
                } else if (menuManager.isMenuShown(freestyleGlitchMenu)) {
                    menuManager.showMenu(freestyleGlitchMenu);
                } else if (menuManager.isMenuShown(freestyleBorderMenu)) {
                    menuManager.showMenu(freestyleBorderMenu);
                } else if (menuManager.isMenuShown(freestyleSingleEditMenu)) {
                    menuManager.showMenu(freestyleSingleEditMenu);
                }
            }

            @Override
            public void onPhotoSelected(FreestyleTouchTarget touchTarget) {
                // The single-photo menu is created on first selection. If the filter, glitch or
                // border menu is already open, that menu is re-shown for the new photo instead.
                BaseMenu upDateMenu = freestyleSingleEditMenu;
                if (upDateMenu == null) {
                    freestyleSingleEditMenu = new FreestyleSingleEditMenu(FreestyleActivity.this, mFreeStyleView);
                    upDateMenu = freestyleSingleEditMenu;
                }
                if (menuManager.isMenuShown(freestyleFilterMenu)) {
                    upDateMenu = freestyleFilterMenu;
                } else if (menuManager.isMenuShown(freestyleGlitchMenu)) {
                    upDateMenu = freestyleGlitchMenu;
                } else if (menuManager.isMenuShown(freestyleBorderMenu)) {
                    upDateMenu = freestyleBorderMenu;
                }
                menuManager.showMenu(upDateMenu);
            }

            @Override
            public void onLayoutChange() {
                if (freestyleLayoutMenu != null) {
                    freestyleLayoutMenu.refreshLayoutPager();
                }
            }

            @Override
            public void onBlankClick() {
                // A blank tap re-shows an open filter, glitch or border menu, but closes the
                // single-photo menu, because no photo is selected any more.
                BaseMenu upDateMenu = null;
                if (menuManager.isMenuShown(freestyleFilterMenu)) {
                    upDateMenu = freestyleFilterMenu;
                } else if (menuManager.isMenuShown(freestyleGlitchMenu)) {
                    upDateMenu = freestyleGlitchMenu;
                } else if (menuManager.isMenuShown(freestyleBorderMenu)) {
                    upDateMenu = freestyleBorderMenu;
                } else if (menuManager.isMenuShown(freestyleSingleEditMenu)) {
                    hideMenu();
                }
                if (upDateMenu != null) {
                    menuManager.showMenu(upDateMenu);
                }
            }

            @Override
            public void onPhotosChanged() {
                // When the photo set changes, the single-photo menu closes since its target may be
                // gone, and an open add menu is re-shown so it reflects the new set.
                if (menuManager.isMenuShown(freestyleSingleEditMenu)) {
                    hideMenu();
                }
                if (menuManager.isMenuShown(freestyleAddMenu)) {
                    menuManager.showMenu(freestyleAddMenu);
                }
                if (freestyleLayoutMenu != null) {
                    freestyleLayoutMenu.refreshLayoutPager();
                }
            }
        });
        freestyleFrameView = findViewById(R.id.freestyleFrameView);
        freestyleGuideLineView = findViewById(R.id.guideLineView);
        freestyleGuideLineView.bindFreestyleView(mFreeStyleView);
        colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setOnColorPickerChangeListener(this);
        mStickerView = findViewById(R.id.sticker_view);
        mStickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerSelected(StickerItem sticker) {
                showTextStickerFunctionView(sticker instanceof TextSticker);
            }

            @Override
            public void onStickerDeleted(StickerItem sticker) {
                showTextStickerFunctionView(false);
            }

            @Override
            public void onStickerDoubleTapped(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                    showEditLayout();
                }
            }

            @Override
            public void onStickerAdded(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                }
            }

            @Override
            public void onTouchBlank(MotionEvent event) {
                showStickerFunctionView(false);
                showTextStickerFunctionView(false);
            }
        });
        mEditTextLayout = findViewById(R.id.edit_text_layout);
        // Consumes every touch so taps on the text-entry overlay do not reach the collage or
        // stickers below it.
        mEditTextLayout.setOnTouchListener((v, event) -> true);
        mEditOkBtn = findViewById(R.id.edit_ok_btn);
        findViewById(R.id.edit_cancel_btn).setOnClickListener(this);
        findViewById(R.id.edit_ok_btn).setOnClickListener(this);
        mEditText = findViewById(R.id.edit_text);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button is only offered while the field holds text.
                mEditOkBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The text overlay follows the keyboard: padding by the keyboard height lifts it above the
        // keyboard, and the sticker being edited is hidden while typing. Both callbacks do nothing
        // while the layout menu is open.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.KeyBoardListener() {

            @Override
            public void keyBoardShow(int height) {
                if (menuManager.isMenuShown(freestyleLayoutMenu)) {
                    return;
                }
                mStickerView.setHideCurrentTextSticker(true);
                mEditTextLayout.setPadding(0, 0, 0, height);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                if (menuManager.isMenuShown(freestyleLayoutMenu)) {
                    return;
                }
                mStickerView.setHideCurrentTextSticker(false);
                mEditTextLayout.setVisibility(View.GONE);
                mActionBar.setVisibility(View.VISIBLE);
                // On hide, non-empty text either updates the selected text sticker or adds a new
                // one. Unchanged text returns early, which is how edit_cancel_btn discards edits:
                // it restores the sticker's own text before hiding the keyboard.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    StickerItem currentStick = mStickerView.getCurrentSticker();
                    if (currentStick instanceof TextSticker) {
                        if (mEditText.getText().toString().equals(((TextSticker) currentStick).getText())) {
                            return;
                        }
                        ((TextSticker) currentStick).setText(mEditText.getText().toString()).resizeText();
                        mStickerView.invalidate();
                    } else {
                        // No text sticker is selected, so the text becomes a new sticker, and the
                        // font pager of the text panel is opened for it.
                        mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
                        stickerTextMenuView.showFontPager();
                    }
                }
            }
        });
        // Menus that hide the action bar either overlay it (instantly invisible) or slide it away.
        // Closing any menu also clears the current layout selection in FreeStyleView.
        menuManager = new MenuController(this, new MenuStateListener() {
            @Override
            public void onMenuShown(BaseMenu v) {
                if (v.isHideActionBar()) {
                    hideActionBar(v.isOverlay());
                } else {
                    showActionBar();
                }
            }

            @Override
            public void onMenuHidden(BaseMenu v) {
                if (v.isHideActionBar()) {
                    showActionBar();
                }
                mFreeStyleView.setCurrentLayoutNull();
            }
        });

        List<Photo> photos = freestyleParams.getPhotos();
        List<FreestylePhoto> freestylePhotos = new ArrayList<>();
        for (Photo photo : photos) {
            freestylePhotos.add(new FreestylePhoto(this, photo));
        }
        mFreeStyleView.setFreestylePhotos(freestylePhotos);
        // The default template depends on how many photos were passed in.
        Template template = TemplateHelper.get().getDefaultTemplate(photos.size());
        // Posted so that views are measured first; setRatio reads the root, action bar and
        // navigation bar heights, which are zero before layout.
        mFreeStyleView.post(() -> {
            RatioEntity ratioEntity = RatioEntity.getRatioEntity(this, 2);
            setRatio(ratioEntity);
            mFreeStyleView.setTemplate(template);
        });
        // Runs once on the first layout and then removes itself. It scrolls the navigation bar to
        // its end and then back to the start over 1000 ms.
        navigationBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                navigationBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                navigationBar.scrollToEnd();
                navigationBar.scrollToStart(1000L);
            }
        });
        mBackgroundBlurPictures = new ArrayList<>();
        DownloadManager.getInstance().addListener(this);
        MediaChangeObserver.register(this);
    }

    /**
     * Builds a centred, size-24 text sticker in the first installed font, so the font list must
     * not be empty. resizeText is called last so the size fits the text just set.
     */
    public TextSticker createTextStickerWithColor(String text) {
        TextSticker layoutItem = new TextSticker(this, 0);
        layoutItem.setText(text).setTextSize(24).setTextAlign(Layout.Alignment.ALIGN_CENTER);
        layoutItem.setFontEntity(FontManager.getInstance().getFonts().get(0));
        layoutItem.resizeText();
        return layoutItem;
    }

    /**
     * Picked blur pictures come first, then the collage photo paths, with duplicates dropped. For
     * example, picked [a, b] and photos [b, c] give [a, b, c].
     */
    public ArrayList<String> getBackgroundBlurPictures() {
        ArrayList<String> paths = new ArrayList<>();
        for (String path : mBackgroundBlurPictures) {
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        for (FreestylePhoto photo : mFreeStyleView.getFreestylePhotos()) {
            if (!paths.contains(photo.getPath())) {
                paths.add(photo.getPath());
            }
        }
        return paths;
    }

    /**
     * Height left for the collage: the root minus the action bar and navigation bar, e.g. 2000 -
     * 150 - 250 = 1600.
     */
    public int getCollageSpaceHeight() {
        return rootView.getHeight() - mActionBar.getHeight() - navigationBar.getHeight();
    }

    public FrameBean.Frame getCurrentFrame() {
        return freestyleFrameView.getFrame();
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    public int getPhotoSize() {
        return mFreeStyleView.getFreestylePhotos().size();
    }

    /**
     * The Photo objects in FreeStyleView's current order; setBackData returns this list as the
     * result.
     */
    public ArrayList<Photo> getSelectPhotos() {
        ArrayList<Photo> photos = new ArrayList<>();
        for (FreestylePhoto photo : mFreeStyleView.getFreestylePhotos()) {
            photos.add(photo.getPhoto());
        }
        return photos;
    }

    /**
     * An overlay menu sets the margin to 0 and makes the bar invisible with no animation.
     * Otherwise the margin animates from 0 to minus the bar height, unless it is already there.
     */
    public void hideActionBar(boolean overlay) {
        if (overlay) {
            if (mActionBarLayoutParams.topMargin != 0) {
                mActionBarLayoutParams.topMargin = 0;
                mActionBar.setLayoutParams(mActionBarLayoutParams);
            }
            mActionBar.setVisibility(View.INVISIBLE);
            setBannerViewVisible();
        } else {
            setBannerViewVisible();
            if (mActionBarLayoutParams.topMargin != -mActionBar.getHeight()) {
                hideAnimator.setIntValues(0, -mActionBar.getHeight());
                hideAnimator.start();
            }
        }
    }

    public void hideMenu() {
        menuManager.hideCurrentMenu();
    }

    /**
     * While a half-screen panel (sticker or text) is open the picture sits at the top of its
     * space, so the panel does not cover it; otherwise it is centred.
     */
    public void setCenterViewGravity(boolean top) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) freestyleParentView.getLayoutParams();
        params.gravity = top ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        freestyleParentView.setLayoutParams(params);
    }

    /** The text panel, for the shared text menus. */
    public void showTextMenu(boolean visible, boolean force) {
        showTextStickerFunctionView(visible);
    }

    public void hideOperationBar() {
        mBottomBar.setVisibility(View.INVISIBLE);
        setBannerViewVisible();
    }

    /**
     * Each request code is handled, then returns, except 65 (crop) and 66 (mosaic). Those two
     * change the current photo's path and fall through to loadBitmaps at the end so the collage
     * reloads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isDestroyed()) {
            return;
        }
        // 贴图
        if (requestCode == 33 && RESULT_OK == resultCode) {
            // The sticker store result refreshes the sticker menu and, when a group is named,
            // opens that group's pager.
            if (stickerMenuView != null) {
                stickerMenuView.refreshData();
                String path = data.getStringExtra("key_use_group");
                if (path != null) {
                    stickerMenuView.setSelectPager(path);
                }
            }
            return;
        }
        // Refreshes the sticker menu whatever the result code.
        if (requestCode == 38) {
            if (stickerMenuView != null) {
                stickerMenuView.refreshData();
            }
            return;
        }
        if (requestCode == 35) {
            if (stickerTextMenuView != null && data != null) {
                FontEntity fontResource = data.getParcelableExtra("key_use_font");
                stickerTextMenuView.useFontEntity(fontResource);
            }
            return;
        }
        // A photo picked for a custom sticker is sent to CutoutActivity; its result comes back as
        // request 82.
        if (requestCode == 81 && RESULT_OK == resultCode) {
            Photo photo = null;
            if (data != null) {
                photo = data.getParcelableExtra("key_selected_photo");
            }
            if (photo != null) {
                CutoutActivity.cutoutSticker(this, photo.getData(), 82);
            }
            return;
        }
        // The cut-out becomes a custom sticker and is added through onSelectedSticker with type 0,
        // so it is not recorded as a recent sticker.
        if (requestCode == 82 && RESULT_OK == resultCode) {
            if (stickerMenuView != null) {
                stickerMenuView.refreshCustomSticker();
            }
            // 加点限制
            if (mStickerView.getStickerCount() < 25) {
                String outPath = data.getStringExtra("key_result_photo");
                onSelectedSticker(new StickerEvent(0, outPath));
            }
            return;
        }
        // Requests 51 and 52 differ only in the flag passed to the background menu. The picked
        // photo is first moved to the front of the blur list unless it is already there.
        if (requestCode == 51 && RESULT_OK == resultCode) {
            Photo photo = null;
            if (data != null) {
                photo = data.getParcelableExtra("key_selected_photo");
            }
            if (photo != null) {
                if (!mBackgroundBlurPictures.contains(photo.getData())) {
                    mBackgroundBlurPictures.add(0, photo.getData());
                }
                freestyleBgMenu.onImageBlurPickBack(photo.getData(), false);
            }
            return;
        }
        if (requestCode == 52 && RESULT_OK == resultCode) {
            Photo photo = null;
            if (data != null) {
                photo = data.getParcelableExtra("key_selected_photo");
            }
            if (photo != null) {
                if (!mBackgroundBlurPictures.contains(photo.getData())) {
                    mBackgroundBlurPictures.add(0, photo.getData());
                }
                freestyleBgMenu.onImageBlurPickBack(photo.getData(), true);
            }
            return;
        }
        // The crop result replaces the selected photo's path and crop config; nothing changes if
        // no photo is selected.
        if (requestCode == 65 && RESULT_OK == resultCode) {
            String mPath = data.getStringExtra("key_crop_path");
            CropConfig config = data.getParcelableExtra("key_crop_config");
            FreestylePhoto selectPhoto = mFreeStyleView.getCurrentPhoto();
            if (selectPhoto == null) {
                return;
            }
            selectPhoto.setPath(mPath);
            selectPhoto.setCropConfig(config);
        } else if (requestCode == 66 && RESULT_OK == resultCode) {
            String mMosaicPath = data.getStringExtra("MOSAIC_PATH");
            FreestylePhoto selectPhoto = mFreeStyleView.getCurrentPhoto();
            if (selectPhoto == null) {
                return;
            }
            selectPhoto.setPath(mMosaicPath);
        } else if (requestCode == 34 || requestCode == 39) {
            if (freestyleBgMenu != null) {
                freestyleBgMenu.refreshImageData();
                if (data != null) {
                    String path = data.getStringExtra("key_use_group");
                    if (path != null) {
                        freestyleBgMenu.openGroup(path);
                    }
                }
            }
            return;
        } else {
            // Request 53 takes the first item of the returned clip data, resolves it to a file
            // path and hands it to the add menu.
            if (requestCode == 53 && resultCode == Activity.RESULT_OK && data != null && freestyleAddMenu != null) {
                String path = PhotoFinder.getPath(this, data.getClipData().getItemAt(0).getUri());
                freestyleAddMenu.onGoogleGalleryResult(path);
            }
            return;
        }
        mFreeStyleView.loadBitmaps();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Shared by both animators: each frame writes the current margin back so the bar moves.
        mActionBarLayoutParams.topMargin = (int) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    /**
     * Back closes things in order: a fragment in fragment_view_container, a fragment in
     * fragment_container (which also shows the action bar again), the color picker, the sticker or
     * text panel, and then the open menu. Only when none of these consumes it is the exit dialog
     * shown.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragment_view_container);
        if (fragment != null) {
            if (fragment.onBack()) {
                return;
            } else {
                removeFragment(fragment);
                return;
            }
        }
        fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            if (fragment.onBack()) {
                return;
            } else {
                removeFragment(fragment);
                mActionBar.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (colorPickerView.isShown()) {
            onColorPickerEnd();
            return;
        }
        if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
            return;
        }
        if (menuManager.onBackPressed()) {
            return;
        }
        showExitDialog(true, new ExitDialogListener() {
            @Override
            public void onDiscard() {
                // Discarding still returns the current photo list as RESULT_OK before the activity
                // finishes.
                setBackData();
                FreestyleActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onCameraResult(Photo photo) {
        if (freestyleAddMenu != null) {
            freestyleAddMenu.onCameraResult(photo);
        }
    }

    /**
     * Clicks rejected by ClickUtil.isValidClick are dropped entirely.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtil.isValidClick()) {
            return;
        }
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.save_btn) {
            // The sticker or text panel is closed first so it is not open while the collage is
            // captured.
            if (stickerFunctionView != null && stickerFunctionView.isShow()) {
                stickerFunctionView.hide(false);
            }
            savePic();
        } else if (v.getId() == R.id.btn_shuffle) {
            mFreeStyleView.shuffleLayout();
        }
        // 贴图输入
        else if (v.getId() == R.id.edit_cancel_btn) {
            // Cancel puts back the selected text sticker's text, or clears the field when no text
            // sticker is selected. The keyboard-hide callback then finds nothing new to apply.
            StickerItem item = mStickerView.getCurrentSticker();
            if (item instanceof TextSticker) {
                String text = ((TextSticker) item).getText();
                if (!TextUtils.isEmpty(text)) {
                    mEditText.setText(text);
                    mEditText.setSelection(text.length());
                }
            } else {
                mEditText.setText("");
            }
            KeyboardUtils.hideKeyboard(mEditText, this);
        } else if (v.getId() == R.id.edit_ok_btn) {
            // Hiding the keyboard is enough: the keyboard-hide callback applies the typed text.
            KeyboardUtils.hideKeyboard(mEditText, this);
        } else if (v.getId() == com.google.android.material.R.id.add) {
            showAddMenu(0);
        } else if (v.getId() == R.id.ratio) {
            showLayoutMenu(0);
        } else if (v.getId() == com.google.android.material.R.id.layout) {
            showLayoutMenu(1);
        } else if (v.getId() == R.id.border) {
            showBorderMenu();
        } else if (v.getId() == R.id.background) {
            if (freestyleBgMenu == null) {
                freestyleBgMenu = new FreestyleBgMenu(this, freestyleParentView);
            }
            menuManager.showMenu(freestyleBgMenu);
        } else if (v.getId() == R.id.filter) {
            showFilterMenu(0);
        } else if (v.getId() == R.id.adjust) {
            showFilterMenu(1);
        } else if (v.getId() == R.id.glitch) {
            showGlitchMenu();
            // 贴图
        } else if (v.getId() == R.id.sticker) {
            showStickerFunctionView(true);
        } else if (v.getId() == R.id.doodle) {
            if (freestyleDrawMenu == null) {
                freestyleDrawMenu = new FreestyleDrawMenu(this, drawView);
            }
            menuManager.showMenu(freestyleDrawMenu);
        } else if (v.getId() == R.id.text_sticker) {
            // 加点限制
            if (mStickerView.getStickerCount() >= 25) {
                DialogStorageUtils.showStickerTips(this);
            } else {
                showEditLayout();
            }
        } else if (v.getId() == R.id.frame) {
            // The action bar stays hidden while the frame fragment is shown; onBackPressed makes
            // it visible again when that fragment is removed.
            mActionBar.setVisibility(View.INVISIBLE);
            BaseFragment fragment = new CollageFrameFragment();
            startFragment(fragment);
        }
    }

    @Override
    public void onColorPicker(int color) {
        // A color of 0 is ignored. Otherwise the color goes to the first open menu among border,
        // background and draw, and only then to the text panel.
        if (color != 0) {
            if (menuManager.isMenuShown(freestyleBorderMenu)) {
                freestyleBorderMenu.setPickerColor(color);
            } else if (menuManager.isMenuShown(freestyleBgMenu)) {
                freestyleBgMenu.setPickerColor(color);
            } else if (menuManager.isMenuShown(freestyleDrawMenu)) {
                freestyleDrawMenu.setPickerColor(color);
            } else if (stickerTextMenuView != null && stickerTextMenuView.isShow()) {
                stickerTextMenuView.setPickerColor(color);
            }
        }
    }

    @Override
    public void onColorPickerEnd() {
        // The shuffle button stays hidden when the draw menu is open.
        if (!menuManager.isMenuShown(freestyleDrawMenu)) {
            findViewById(R.id.btn_shuffle).setVisibility(View.VISIBLE);
        }
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    /**
     * Hides shuffle and gives the picker a bitmap of the whole collage, so colors are sampled from
     * what is on screen.
     */
    public void onColorPickerStart() {
        findViewById(R.id.btn_shuffle).setVisibility(View.GONE);
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setCurrentBitmap(ViewUtils.createViewBitmap(freestyleParentView));
        colorPickerView.reset();
    }

    /**
     * Media changed on the device: FreeStyleView drops photos that no longer exist, and the add
     * menu refreshes.
     */
    @Override
    public void onDataChange() {
        mFreeStyleView.checkPhotoExists();
        if (freestyleAddMenu != null) {
            freestyleAddMenu.onDataChange();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the download manager, media observer and keyboard listener, clears the
        // draw history, and clears cache directories on a background thread.
        DownloadManager.getInstance().removeListener(this);
        MediaChangeObserver.unregister(this);
        MediaChangeObserver.release();
        SoftKeyBoardListener.removeListener(this);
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
    public void onDownloadEnd(String url, int errorCode) {
        // Only successful downloads (errorCode 0) count. A sticker download refreshes and selects
        // its pager; otherwise a URL containing "font" triggers a FontUpdateEvent.
        if (errorCode == 0) {
            if (stickerMenuView != null && stickerMenuView.isSticker(url)) {
                stickerMenuView.refreshData();
                stickerMenuView.setSelectPager(url);
            } else if (url.contains("font")) {
                EventBus.getDefault().post(new FontUpdateEvent());
            }
        }
    }

    @Override
    public void onDownloadProgress(String url, long totalSize, long downloadSize) {

    }

    @Override
    public void onDownloadStart(String url) {

    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        if (stickerMenuView != null) {
            stickerMenuView.refreshData();
        }
    }

    /**
     * Adds a sticker from a path or URL unless 25 are already placed. Only type 1 events are also
     * stored as recent stickers.
     */
    @Subscribe
    public void onSelectedSticker(StickerEvent event) {
        // 加点限制
        if (mStickerView.getStickerCount() >= 25) {
            DialogStorageUtils.showStickerTips(this);
            return;
        }
        GlideImageUtils.addStickerFromUrl(this, mStickerView, event.getPath());
        if (event.getType() == 1) {
            StickerUtils.addRecentSticker(event.getPath());
            if (stickerMenuView != null) {
                stickerMenuView.refreshRecentSticker();
            }
        }
    }

    /**
     * Attached to the root view. On a down event with no fragment in fragment_container, it closes
     * the color picker and then consumes the touch if it closed a menu or sticker panel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
                return false;
            }
            if (colorPickerView.isShown()) {
                onColorPickerEnd();
            }
            if (menuManager.onBackPressed()) {
                return true;
            }
            if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The banner mirrors the bottom bar: visible when the bar is visible, otherwise invisible, so
     * its space stays reserved.
     */
    public void setBannerViewVisible() {
        boolean visible = mBottomBar.getVisibility() == View.VISIBLE;
        adBannerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets the collage size. Without animation, a height taller than the space is scaled down to
     * fit: h 1600 in a 1400 space gives scale 0.875 on both axes.
     */
    public void setCollageViewSize(int w, int h, boolean anim) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) freestyleParentView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        freestyleParentView.setLayoutParams(layoutParams);
        if (!anim) {
            float s = 1f;
            if (h > freestyleSpaceView.getHeight()) {
                s = freestyleSpaceView.getHeight() / (float) h;
            }
            freestyleParentView.setScaleX(s);
            freestyleParentView.setScaleY(s);
        }
    }

    public void setFrame(FrameBean.Frame frame) {
        freestyleFrameView.setFrame(frame);
    }

    /**
     * A width of 0 or less fills the whole space. Otherwise the ratio is fitted to the screen
     * width and space height: on a 1080x1600 space, 1:1 (1.0 > 0.675) gives 1080x1080, and 9:16
     * (0.5625) gives 900x1600.
     */
    public void setRatio(RatioEntity ratioEntity) {
        currentRatio = ratioEntity;
        int width, height;
        if (ratioEntity.getWidth() <= 0f) {
            width = DeviceUtils.getScreenWidth(this);
            height = getCollageSpaceHeight();
        } else {
            float ratio = ratioEntity.getWidth() / ratioEntity.getHeight();
            float deviceRatio = (float) DeviceUtils.getScreenWidth(this) / getCollageSpaceHeight();
            if (ratio > deviceRatio) {
                width = DeviceUtils.getScreenWidth(this);
                height = (int) ((DeviceUtils.getScreenWidth(this) / ratio) + 0.5f);
            } else {
                width = (int) ((getCollageSpaceHeight() * ratio) + 0.5f);
                height = getCollageSpaceHeight();
            }
        }
        setCollageViewSize(width, height, false);
    }

    /**
     * Makes the bar visible and, if its margin was shifted, animates it from minus its height back
     * to 0.
     */
    public void showActionBar() {
        mActionBar.setVisibility(View.VISIBLE);
        setBannerViewVisible();
        if (mActionBarLayoutParams.topMargin != 0) {
            showAnimator.setIntValues(-mActionBar.getHeight(), 0);
            showAnimator.start();
        }
    }

    /**
     * The photo menu: 0 adds the picked photos, any other value replaces the current item's photo
     * with the one picked (its body was empty: the Add and Replace buttons opened nothing).
     */
    public void showAddMenu(int pagerIndex) {
        if (freestyleAddMenu == null) {
            freestyleAddMenu = new FreestyleAddMenu(this, mFreeStyleView);
        }
        freestyleAddMenu.setOpenType(pagerIndex);
        menuManager.showMenu(freestyleAddMenu);
    }

    public void showBorderMenu() {
        if (freestyleBorderMenu == null) {
            freestyleBorderMenu = new FreestyleBorderMenu(this, mFreeStyleView);
        }
        menuManager.showMenu(freestyleBorderMenu);
    }

    public void showEditLayout() {
        StickerItem item = mStickerView.getCurrentSticker();
        if (item instanceof TextSticker) {
            String text = ((TextSticker) item).getText();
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
     * Page 0 is filter and page 1 is adjust, as used by onClick.
     */
    public void showFilterMenu(int pagerIndex) {
        if (freestyleFilterMenu == null) {
            freestyleFilterMenu = new FreestyleFilterMenu(this, mFreeStyleView);
        }
        freestyleFilterMenu.setCurrentItem(pagerIndex);
        menuManager.showMenu(freestyleFilterMenu);
    }

    public void showGlitchMenu() {
        if (freestyleGlitchMenu == null) {
            freestyleGlitchMenu = new FreestyleGlitchMenu(this, mFreeStyleView);
        }
        menuManager.showMenu(freestyleGlitchMenu);
    }

    /**
     * Page 0 is ratio and page 1 is layout, as used by onClick.
     */
    public void showLayoutMenu(int index) {
        if (freestyleLayoutMenu == null) {
            freestyleLayoutMenu = new FreestyleLayoutMenu(this, mFreeStyleView);
        }
        freestyleLayoutMenu.setCurrentItem(index);
        menuManager.showMenu(freestyleLayoutMenu);
    }

    /**
     * Showing the bottom bar again also clears the sticker being handled.
     */
    public void showOperationBar() {
        mBottomBar.setVisibility(View.VISIBLE);
        setBannerViewVisible();
        mStickerView.setHandlingSticker(null);
    }

    /**
     * Nothing is saved when DialogStorageUtils.getAvailableStorage() reports 50,000,000 or less;
     * only a toast is shown. Both selections are cleared so the capture is taken with no photo
     * layout or sticker being handled. The export keeps the on-screen aspect ratio: a 1080x1440
     * view with an export width of 2160 gives scaleRatio 2.0 and a height of 2880. The share
     * screen opens when the save task has ended. A share delegate, when present, decides when that runnable runs.
     */
    private void savePic() {
        if (DialogStorageUtils.getAvailableStorage() <= 50 * 1000 * 1000) {
            ToastUtils.show(this, R.string.p_space_is_running_out_of);
            return;
        }
        mFreeStyleView.setCurrentLayoutNull();
        mStickerView.setHandlingSticker(null);
        int newWidth = AppSettings.getInstance().getExportSizeLarge();
        float scaleRatio = (float) newWidth / freestyleParentView.getWidth();
        // rounded, so a square picture does not come out a pixel short
        int newHeight = Math.round(freestyleParentView.getHeight() * scaleRatio);
        PhotoSaveTask2 photoSaveTask = new BitmapSaveTask(freestyleParentView, newWidth, newHeight, scaleRatio,
                freestyleParams.getSaveConfig(), PhotoFinder.SAVE_TYPES[0]);
        photoSaveTask.setSaveListener(freestyleParams.getSaveListener());
        // The share screen opens once the save has ended, with the saved picture.
        photoSaveTask.setCallback(new SaveCallback() {
            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onSaveTaskEnd() {
                // The saved paths are copied into a new list, so the share screen gets them as
                // they were when this save ended.
                final List<String> paths = new ArrayList<>(PhotoSaveManager.getInstance().getSavedPaths());
                IGoShareDelegate shareDelegate = freestyleParams.getShareDelegate();
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        ShareActivity.openActivity(FreestyleActivity.this,
                                new ShareParams().setPaths(paths).setGoHomeDelegate(freestyleParams.getHomeDelegate()));
                    }
                };
                if (shareDelegate != null) {
                    shareDelegate.goShare(FreestyleActivity.this, runnable);
                } else {
                    runnable.run();
                }
            }
        });
        PhotoSaveManager.getInstance().start(photoSaveTask);
    }

    /**
     * Returns the collage's current photos under "key_selected_photo" as RESULT_OK.
     */
    private void setBackData() {
        ArrayList<Photo> selectPhotoList = getSelectPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", selectPhotoList);
        setResult(RESULT_OK, intent);
    }

    /**
     * The first show passes true as the second argument and later shows pass false. Hiding only
     * closes the sticker menu when it is the panel last shown, so the text panel is left alone.
     */
    public void showStickerFunctionView(boolean show) {
        if (show) {
            if (stickerMenuView == null) {
                stickerMenuView = new StickerMenuView(this);
                stickerMenuView.show(false, true);
            } else {
                stickerMenuView.show(false, false);
            }
            stickerFunctionView = stickerMenuView;
        } else {
            if (stickerMenuView != null) {
                if (stickerFunctionView instanceof StickerMenuView) {
                    stickerMenuView.hide(true);
                }
            }
        }
    }

    /**
     * Showing the text panel first closes any open menu; a reused panel refreshes its data. Hiding
     * works like showStickerFunctionView: only when the text panel was the last shown.
     */
    public void showTextStickerFunctionView(boolean show) {
        if (show) {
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
            if (stickerTextMenuView != null) {
                if (stickerFunctionView instanceof StickerTextMenuView) {
                    stickerTextMenuView.hide(true);
                }
            }
        }
    }
}
