/*
 * Lets the user place an ID photo on a solid or gradient background, adjust its border, add text
 * overlays, change the dpi and then save the result. bindView reads one of two intent extras: a
 * size entity for a fresh edit, or IDPhotoParams when reopening a saved photo, in which case the
 * entity is rebuilt from the stored IDPhoto. It then wires the views and defers initData until
 * borderLayout has been measured. initData loads the bitmap, sizes the frame, applies the stored
 * background and border, and restores saved text. saveCurrentBitmap collects the text overlays,
 * background and border into a SaveTask and an IDPhoto. It hands the task to PhotoSaveManager and
 * opens SaveDoneActivity. The dpi dialog changes the shared entity and the tracked pixel size that
 * saving reads.
 */
package com.prisario.idphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.prisario.base.activity.BDialog;
import com.prisario.idphoto.background.pager.editor.CutoutTextMenu;
import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.idphoto.dialog.DialogDPI;
import com.prisario.idphoto.entity.ReEditEntity;
import com.prisario.idphoto.entity.TextParamsEntity;
import com.prisario.idphoto.fragment.pager.EditBgPager;
import com.prisario.idphoto.fragment.pager.EditFramePager;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.idphoto.manager.data.IDPhoto;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.idphoto.manager.params.IDPhotoParams;
import util.FileHelper;
import util.StorageUtil;
import com.prisario.idphoto.utils.ToolbarUtils;
import com.prisario.idphoto.view.BorderLayout;
import com.prisario.idphoto.view.ColorPickerView;
import com.prisario.idphoto.view.CustomBgView;
import com.prisario.idphoto.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.adapter.PagerItemAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuManagerListener;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.DeviceUtils;
import com.lb.library.ToastUtils;
import com.lb.library.StreamUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.KeyboardUtils;
import com.welmerix.common.SoftKeyBoardListener;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import billing.BillingStateEvent;

import params.CutoutParams;

import org.greenrobot.eventbus.Subscribe;

import executor.BackgroundExecutor;

import util.JsonUtil;
import util.ViewUtil;

import navigation.NavigationClickListener;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;

import task.ResumeTaskRunner;

import saving.SaveTask;

import text.ParamsListener;
import params.TextParams;

import skin.SkinTheme;

import theme.ThemeColors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity handles clicks for the save, dpi and edit-bar buttons, touches on the root view,
 * bottom navigation clicks and colour picker callbacks.
 */
public class EditBackgroundActivity extends BaseBannerActivity implements View.OnClickListener, View.OnTouchListener, NavigationClickListener, ColorPickerView.ColorPickerListener {

    /**
     * Photo drawn over the background. It is chosen in initData and stays null until that posted
     * call runs.
     */
    private Bitmap originBitmap;
    public BorderLayout borderLayout;
    public CustomBgView customBgView;
    /**
     * Pixel size of the output, copied from the entity in initData and scaled by each dpi change.
     * Saving uses it when the unit is neither inch nor mm.
     */
    private float width;
    private float height;
    /**
     * Size, unit and dpi description, taken from the intent or rebuilt from the re-edit IDPhoto in
     * bindView.
     */
    private IDPhotoEntity entity;
    private Toolbar mToolbar;
    private TextView mDPIBtn;
    private NoScrollViewPager viewPager;
    private EditBgPager editBgPager;
    private EditFramePager editFramePager;
    /**
     * Non-null only when the activity was opened through the IDPhotoParams overload.
     */
    private IDPhotoParams mIDPhotoParams;
    /**
     * Holds either an Integer colour or a ColorEntity gradient, depending on how bindView parsed
     * the stored background.
     */
    private Object bgEntity;
    /**
     * Stays -1 unless a re-edited IDPhoto supplies a border colour.
     */
    private int borderColor = -1;
    private View mEditTextLayout;
    private AppCompatEditText mEditText;
    private ImageView mEditOkBtn;
    private CutoutEditView cutoutEditView;
    private MenuManager menuManager;
    private CutoutTextMenu cutoutTextMenu;
    private ColorPickerView colorPickerView;
    private NavigationLayout navigationLayout;
    /**
     * The list order fixes the pager indices: 0 is the background pager and 1 the frame pager, as
     * onBackPressed and onNavigationClick assume.
     */
    private List<BasePager> pagerItems;

    /**
     * Starts a fresh edit. The extra key must match the one read in bindView.
     */
    public static void openActivity(Activity activity, IDPhotoEntity entity) {
        Intent intent = new Intent(activity, EditBackgroundActivity.class);
        intent.putExtra("key_id_photo_entity", entity);
        activity.startActivity(intent);
    }

    /**
     * Starts a re-edit. bindView builds the size entity from the IDPhoto inside these params.
     */
    public static void openActivity(Activity activity, IDPhotoParams params) {
        Intent intent = new Intent(activity, EditBackgroundActivity.class);
        intent.putExtra(EditorParams.TAG, params);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_edit_background;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // A DPI dialog restored after recreation is dismissed, because its selection listener is
        // only attached in onClick when the dialog is first shown.
        if (savedInstanceState != null) {
            BDialog baseFragment = (DialogDPI) getSupportFragmentManager().findFragmentByTag(DialogDPI.class.getSimpleName());
            if (baseFragment != null) {
                baseFragment.dismissAllowingStateLoss();
            }
        }
        entity = getIntent().getParcelableExtra("key_id_photo_entity");
        mIDPhotoParams = getIntent().getParcelableExtra(EditorParams.TAG);
        // Without params the default background colour is used. Otherwise an integer string such
        // as "-16777216" becomes a plain colour, and any other content is parsed by Gson as a
        // gradient ColorEntity. If the params hold no IDPhoto, bgEntity stays null.
        if (mIDPhotoParams == null) {
            bgEntity = getResources().getColor(ColorRes.default_background);
        } else {
            if (mIDPhotoParams.getIDPhoto() != null) {
                String bgContent = mIDPhotoParams.getIDPhoto().getBgContent();
                try {
                    int color = Integer.parseInt(bgContent);
                    bgEntity = color;
                } catch (NumberFormatException e) {
                    ColorEntity colorEntity = new Gson().fromJson(bgContent, ColorEntity.class);
                    bgEntity = colorEntity;
                }
                borderColor = mIDPhotoParams.getIDPhoto().getBorderColor();
            }
        }
        // With neither an entity nor an IDPhoto there is nothing to size, so the activity finishes
        // before any view is bound. Otherwise the size, unit, dpi and specification fields are
        // copied over.
        if (entity == null) {
            if (mIDPhotoParams == null || mIDPhotoParams.getIDPhoto() == null) {
                finish();
                return;
            }
            IDPhoto photo = mIDPhotoParams.getIDPhoto();
            entity = new IDPhotoEntity();
            entity.setDpi(photo.getDpi());
            entity.setUnit(photo.getUnit());
            entity.setMmWidth(photo.getMmWidth());
            entity.setMmHeight(photo.getMmHeight());
            entity.setInchWidth(photo.getInchWidth());
            entity.setInchHeight(photo.getInchHeight());
            entity.setPxWidth(photo.getPxWidth());
            entity.setPxHeight(photo.getPxHeight());
            entity.setSpecification(mIDPhotoParams.getIDPhoto().getSpecification());
        }
        // Root-level touches go to onTouch, which clears text selection and closes menus.
        view.setOnTouchListener(this);
        mToolbar = view.findViewById(IdRes.toolbar);
        ToolbarUtils.autoSizeTitle(mToolbar);
        mToolbar.setNavigationOnClickListener(v -> EditBackgroundActivity.this.onBackPressed());
        mToolbar.setTitle(StringRes.edit_background_title);
        View save = view.findViewById(IdRes.save);
        save.setOnClickListener(this);
        mDPIBtn = view.findViewById(IdRes.dpi);
        mDPIBtn.setOnClickListener(this);
        mDPIBtn.setText(entity.getDpi() + "dpi");
        borderLayout = view.findViewById(IdRes.border_layout);
        // initData runs after a layout pass, so borderLayout reports a real width and height for
        // the aspect-ratio fit.
        borderLayout.post(new Runnable() {
            @Override
            public void run() {
                EditBackgroundActivity.this.initData();
            }
        });
        customBgView = view.findViewById(IdRes.custom_bg_view);
        viewPager = view.findViewById(IdRes.view_pager);
        FrameLayout fl = findViewById(IdRes.pager_container);
        // Both pagers share the same container and toolbar.
        editBgPager = new EditBgPager(this, fl, mToolbar);
        editFramePager = new EditFramePager(this, fl, mToolbar);
        pagerItems = new ArrayList<>();
        pagerItems.add(editBgPager);
        pagerItems.add(editFramePager);
        PagerItemAdapter pagerAdapter = new PagerItemAdapter(this, pagerItems);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so pages change only through navigation clicks.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        cutoutEditView = view.findViewById(IdRes.cutout_edit_view);
        // Of these callbacks, only deletion, selection and blank taps act. Deletion and blank taps
        // hide the text menu, and selecting a text overlay opens it.
        cutoutEditView.setListener(new ParamsListener() {
            @Override
            public void onParamsReplaced(CutoutParams params) {

            }

            @Override
            public void onParamsAdded(CutoutParams params) {

            }

            @Override
            public void onParamsDeleted(CutoutParams params) {
                hideMenu();
            }

            @Override
            public void onParamsSelected(CutoutParams params, boolean drag) {
                // menuManager is created further down in bindView, so a selection reported before
                // then is ignored.
                if (params instanceof TextParams && menuManager != null) {
                    showTextMenu();
                }
            }

            @Override
            public void onParamsEdited(CutoutParams params) {

            }

            @Override
            public void onParamsCopied(CutoutParams params) {

            }

            @Override
            public void onParamsDoubleClick(CutoutParams params) {

            }

            @Override
            public void onBlankClick() {
                cutoutEditView.setCurrentParamsNone();
                hideMenu();
            }
        });
        mEditTextLayout = findViewById(IdRes.edit_text_layout);
        // Consuming every touch keeps taps on the edit bar from falling through to the views below
        // or to the root touch listener.
        mEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditOkBtn = findViewById(IdRes.edit_ok);
        findViewById(IdRes.edit_cancel).setOnClickListener(this);
        findViewById(IdRes.edit_ok).setOnClickListener(this);
        mEditText = findViewById(IdRes.edit_text);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button only appears while the field holds text.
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

        // Text is committed when the keyboard hides, not when a button is pressed. Both the OK and
        // cancel buttons simply close the keyboard.
        SoftKeyBoardListener.addListener(this, new SoftKeyBoardListener.OnKeyBoardListener() {
            @Override
            public void onKeyBoardHidden(int height) {
                StatusBarUtil.setNavigationBarHidden(EditBackgroundActivity.this, hideNavigationBar());
                mEditTextLayout.setVisibility(View.GONE);
                mToolbar.setVisibility(View.VISIBLE);
                // Empty text commits nothing. If a text overlay is selected and its text is
                // unchanged, the method returns early and the menu is not reopened. Changed text
                // replaces the overlay's text and triggers a redraw. With no text overlay
                // selected, a new one is added.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    CutoutParams params = cutoutEditView.getCurrentParams();
                    if (params instanceof TextParams) {
                        if (mEditText.getText().toString().equals(((TextParams) params).getText())) {
                            return;
                        }
                        ((TextParams) params).setText(mEditText.getText().toString()).refresh();
                        cutoutEditView.invalidate();
                    } else {
                        cutoutEditView.addText(mEditText.getText().toString());
                    }
                    showTextMenu();
                }
            }

            @Override
            public void onKeyBoardShown(int height) {
                // The navigation bar is shown while typing, and onKeyBoardHidden restores the
                // state given by hideNavigationBar.
                StatusBarUtil.setNavigationBarHidden(EditBackgroundActivity.this, false);
                // Bottom padding equal to the keyboard height keeps the edit bar above the
                // keyboard.
                mEditTextLayout.setPadding(0, 0, 0, height);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mToolbar.setVisibility(View.INVISIBLE);
            }
        });
        colorPickerView = findViewById(IdRes.color_picker);
        colorPickerView.setOnColorPickerChangeListener(this);
        menuManager = new MenuManager(this, new MenuManagerListener() {
            @Override
            public void onMenuShown(BaseMenu baseEffectMenu) {

            }

            @Override
            public void onMenuHidden(BaseMenu baseEffectMenu) {

            }
        });
        navigationLayout = view.findViewById(IdRes.navigation_layout);
        navigationLayout.setOnNavigationClickListener(this);
    }

    /**
     * A single CutoutTextMenu is created lazily and reused. The theme and colour picker callbacks
     * act on this same instance.
     */
    public void showTextMenu() {
        if (cutoutTextMenu == null) {
            cutoutTextMenu = new CutoutTextMenu(this, cutoutEditView);
        }
        menuManager.show(cutoutTextMenu);
    }

    public void hideMenu() {
        if (menuManager.isShowing()) {
            menuManager.dismiss();
        }
    }

    /**
     * Bitmap source: without params it is the current photo. With params, origin types 1 and 3 use
     * the manager's cutout bitmap, and any other type is decoded from the stored bitmap path. A
     * null result, for example an unreadable file, finishes the activity.
     */
    private void initData() {
        if (mIDPhotoParams == null) {
            originBitmap = CurrentPhotoManager.getInstance().getPhotoBitmap();
        } else if (mIDPhotoParams.getIDPhoto().getOriginType() != 1 && mIDPhotoParams.getIDPhoto().getOriginType() != 3) {
            originBitmap = BitmapFactory.decodeFile(mIDPhotoParams.getIDPhoto().getBitmapPath());
        } else {
            originBitmap = CurrentPhotoManager.getInstance().getCutoutBitmap();
        }
        if (originBitmap == null) {
            finish();
            return;
        }
        // The tracked pixel size starts from the entity here, and calculateAndSetSizeTexts scales
        // it afterward.
        width = entity.getPxWidth();
        height = entity.getPxHeight();
        float annotationPadding = 0;
        boolean hasAnnotation = false;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) borderLayout.getLayoutParams();
        int padding = borderLayout.getPadding();
        // This fits the photo to the frame's inner area. Example: a 600x800 photo has a ratio of
        // 0.75, and a 1000x1400 frame with padding 20 has an inner ratio of 960/1360 ≈ 0.706.
        // Since 0.75 is larger, the frame takes the full screen width. On a 1080-wide screen,
        // contentWidth = 1040 and height = (int)(1040/0.75 + 40) = 1426. A 0.6-ratio photo takes
        // the other branch instead: contentWidth = 1360*0.6 = 816 and width = 856.
        float widthHeightRate = (float) originBitmap.getWidth() / originBitmap.getHeight();
        float borderHeightRate = (float) (borderLayout.getWidth() - 2 * padding) / (borderLayout.getHeight() - 2 * padding);
        float contentWidth;
        if (widthHeightRate > borderHeightRate) {//横版照片
            lp.width = DeviceUtils.getScreenWidth(this);
            contentWidth = lp.width - 2 * padding;
            lp.height = (int) (contentWidth / widthHeightRate + 2 * padding);
        } else {//竖版照片
            lp.height = borderLayout.getHeight();
            contentWidth = (lp.height - 2 * padding) * widthHeightRate;
            lp.width = (int) (contentWidth + 2 * padding);
        }
        if (mIDPhotoParams != null && mIDPhotoParams.getIDPhoto() != null) {
            if (!TextUtils.isEmpty(mIDPhotoParams.getIDPhoto().getAnnotation())) {
                hasAnnotation = true;
                // The annotation strip is sized relative to the photo width. For example,
                // contentWidth 816 with an annotation size of 0.05 gives 40.8, and the frame grows
                // by 40.8/0.6 = 68 px.
                annotationPadding = contentWidth * mIDPhotoParams.getIDPhoto().getAnnotationSize();
                lp.height += (int) (annotationPadding / 0.6f);
                borderLayout.setAnnotationSize(annotationPadding);
                borderLayout.setAnnotation(mIDPhotoParams.getIDPhoto().getAnnotation(), annotationPadding / 0.6f);
            }
        }
        borderLayout.setLayoutParams(lp);
        // The re-edit background is applied to the view with the same integer-or-gradient rule
        // used in bindView. Empty content leaves the view's own default.
        if (mIDPhotoParams != null) {
            if (!TextUtils.isEmpty(mIDPhotoParams.getIDPhoto().getBgContent())) {
                String bgContent = mIDPhotoParams.getIDPhoto().getBgContent();
                try {
                    int color = Integer.parseInt(bgContent);
                    customBgView.setColorBg(color);
                } catch (NumberFormatException e) {
                    ColorEntity colorEntity = new Gson().fromJson(bgContent, ColorEntity.class);
                    customBgView.setGradientBg(colorEntity);
                }
            }
            // Copied into an effectively final local so the lambda below can read it.
            boolean finalHasAnnotation = hasAnnotation;
            // Posted so that the border settings and the annotation height are read after the new
            // layout params take effect. checkReEditContent runs last because it needs the bitmap
            // already set for its draw matrix.
            borderLayout.post(() -> {
                borderLayout.setBorderColor(mIDPhotoParams.getIDPhoto().getBorderColor());
                borderLayout.setBorderPercent(mIDPhotoParams.getIDPhoto().getBorderPercent());
                editFramePager.setProgress(borderLayout.getProgress());
                customBgView.setBitmap(originBitmap, finalHasAnnotation ? borderLayout.getAnnotationViewHeight() : 0);
                borderLayout.hasBitmap = true;
                checkReEditContent();
            });
        } else {
            // hasAnnotation can only be true when params exist, so a fresh edit always places the
            // bitmap with no annotation offset.
            customBgView.setColorBg(entity.getBgColor());
            customBgView.setBitmap(originBitmap, hasAnnotation ? borderLayout.getAnnotationViewHeight() : 0);
            borderLayout.hasBitmap = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.dpi) {
            DialogDPI dpi = DialogDPI.create(entity.getDpi());
            dpi.setListener(new DialogDPI.OnDpiSelectListener() {
                @Override
                public void onDpiSelected(int dpi) {
                    // The rate must be computed before setDpi overwrites the old value. For
                    // example, going from 300 to 600 dpi gives 2.0, which doubles the tracked
                    // pixel size.
                    float rate = dpi / (float) entity.getDpi();
                    entity.setDpi(dpi);
                    mDPIBtn.setText(String.valueOf(dpi) + "dpi");
                    calculateAndSetSizeTexts(rate);
                }
            });
            dpi.show(getSupportFragmentManager(), DialogDPI.class.getSimpleName());
        } else if (id == IdRes.save) {
            saveCurrentBitmap();
        } else if (id == IdRes.edit_cancel) {//恢复当前文字并关闭键盘
            // After the original text is restored, hiding the keyboard reaches onKeyBoardHidden
            // with unchanged text and returns early. With no text overlay selected, the cleared
            // field adds nothing.
            CutoutParams params = cutoutEditView.getCurrentParams();
            if (params instanceof TextParams) {
                String content = ((TextParams) params).getText();
                if (!TextUtils.isEmpty(content)) {
                    mEditText.setText(content);
                    mEditText.setSelection(mEditText.getText().toString().length());
                }
            } else {
                mEditText.setText("");
            }
            KeyboardUtils.hideSoftInput(mEditText, this);
        } else if (id == IdRes.edit_ok) {//底部确定布局
            // Only closes the keyboard, and the commit happens in onKeyBoardHidden.
            KeyboardUtils.hideSoftInput(mEditText, this);
        }
    }

    /**
     * Scales only the pixel size, and the inch and mm fields are left as they are. Example:
     * 413x531 at rate 2 becomes 826x1062, and switching back at rate 0.5 returns to the original
     * size.
     */
    private void calculateAndSetSizeTexts(float rate) {
        width *= rate;
        height *= rate;
        entity.setPxWidth(width);
        entity.setPxHeight(height);
    }

    /**
     * Restores text overlays saved alongside a re-edited photo. The JSON sits in the ReEdit
     * directory under the bitmap's file name as FileHelper.getName returns it, so nothing is
     * restored without a bitmap path or when no such file exists.
     */
    private void checkReEditContent() {
        if (mIDPhotoParams == null || mIDPhotoParams.getIDPhoto() == null) return;
        String bitmapPath = mIDPhotoParams.getIDPhoto().getBitmapPath();
        if (TextUtils.isEmpty(bitmapPath)) return;
        // The JSON file is read on a background thread, and the parsed overlays are posted back to
        // cutoutEditView so addParams runs on the UI thread.
        BackgroundExecutor.getInstance().execute(() -> {
            String name = FileHelper.getName(bitmapPath, false);
            String jsonPath = CurrentPhotoManager.getInstance().getDirectory("ReEdit") + File.separator + name;
            if (FileHelper.exists(jsonPath)) {
                ReEditEntity re = null;
                try {
                    re = JsonUtil.fromJson(StreamUtil.readString(new FileInputStream(jsonPath)), ReEditEntity.class);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (re != null) {
                    List<TextParamsEntity> paramsEntities = re.getTextParamsEntities();
                    List<TextParams> params = new ArrayList<>();
                    // Each saved entity becomes a new TextParams carrying that entity's stored
                    // settings.
                    for (TextParamsEntity entity : paramsEntities) {
                        TextParams params1 = new TextParams(EditBackgroundActivity.this, 0);
                        params1.setEntity(entity);
                        params.add(params1);
                    }
                    // The saved draw-view size is passed with the bitmap size and the background
                    // view's current draw matrix to addParams.
                    int drawViewWidth = re.getOriginalDrawViewWidth();
                    int drawViewHeight = re.getOriginalDrawViewHeight();
                    if (cutoutEditView != null && originBitmap != null && customBgView != null) {
                        cutoutEditView.post(() -> cutoutEditView.addParams(params,
                                originBitmap.getWidth(), originBitmap.getHeight(),
                                customBgView.getDrawBitmapMatrix(), drawViewWidth, drawViewHeight));
                    }
                }
            }
        });
    }

    private void saveCurrentBitmap() {
        // Saving is refused with a toast when the available storage is at or below this threshold.
        if (StorageUtil.getAvailableSize() <= 50000000) {
            ToastUtils.show(this, StringRes.storage_not_enough);
            return;
        }
        cutoutEditView.setCurrentParamsNone();
        SaveTask saveTask = new SaveTask(entity, originBitmap, customBgView.getBgObject(), customBgView.getGradientColorEntity());
        // Only text overlays are saved. ParamsInfo is attached only when at least one exists,
        // together with the background view size without margins.
        if (cutoutEditView.getParamsCount() > 0) {
            List<CutoutParams> allParams = cutoutEditView.getParamsList();
            List<TextParams> textList = new ArrayList<>();
            for (CutoutParams ps : allParams) {
                if (ps instanceof TextParams) {
                    textList.add((TextParams) ps);
                }
            }
            if (!textList.isEmpty()) {
                saveTask.setParamsInfo(new SaveTask.ParamsInfo(customBgView.getViewWidthWithoutMargin(),
                        customBgView.getViewHeightWithoutMargin(), textList));
            }
        }
        IDPhoto photo;
        float pw, ph;
        // Despite its name, this holds the unit: 0 takes the inch size, 1 the mm size (as IDPhoto
        // takes them), and anything else the pixel size tracked in width and height.
        int dpi = entity.getUnit();
        if (dpi == 0) {
            pw = entity.getInchWidth();
            ph = entity.getInchHeight();
        } else if (dpi == 1) {
            pw = entity.getMmWidth();
            ph = entity.getMmHeight();
        } else {
            pw = width;
            ph = height;
        }
        // The first argument is the unit value, followed by the size in that unit and the current
        // dpi.
        photo = new IDPhoto(dpi, pw, ph, entity.getDpi());
        photo.setSpecification(entity.getSpecification());
        // The annotation and photo tag carry over only from a re-edited photo, so a fresh edit
        // saves none.
        if (mIDPhotoParams != null && mIDPhotoParams.getIDPhoto() != null) {
            if (!TextUtils.isEmpty(mIDPhotoParams.getIDPhoto().getAnnotation())) {
                photo.setAnnotation(mIDPhotoParams.getIDPhoto().getAnnotation());
                photo.setAnnotationSize(mIDPhotoParams.getIDPhoto().getAnnotationSize());
            }
            photo.setPhotoTag(mIDPhotoParams.getIDPhoto().getPhotoTag());
        }
        photo.setUnit(entity.getUnit());
        photo.setBorderColor(borderLayout.getBorderColor());
        photo.setBorderPercent(borderLayout.getBorderPercent());
        // Every photo saved here gets origin type 2, so reopening it for re-edit takes the
        // decodeFile branch in initData.
        photo.setOriginType(2);
        saveTask.setPhoto(photo);
        PhotoSaveManager.getInstance().save(saveTask);
        // The done screen opens right after the task is handed to PhotoSaveManager, and receives
        // the same IDPhoto.
        SaveDoneActivity.openActivity(this, new IDPhotoParams().setIDPhoto(photo).setReEdit(false));
    }

    @Override
    public int statusBarColor() {
        return ThemeColors.getPrimaryColor();
    }

    @Override
    public int navigationBarColor() {
        return ThemeColors.getPrimaryColor();
    }

    /**
     * Back is handled in order: the current pager page first, then a visible loading view swallows
     * it. A shown colour picker is closed but does not consume the press. After that a text
     * selection is cleared, then an open menu is closed, and only then does the activity go back.
     */
    @Override
    public void onBackPressed() {
        if (viewPager != null && editBgPager != null && editFramePager != null) {
            int index = viewPager.getCurrentItem();
            if (index == 0 && editBgPager.onBackPressed()) {
                return;
            }
            if (index == 1 && editFramePager.onBackPressed()) {
                return;
            }
        }

        if (isShowLoadingView()) {
            return;
        }
        if (colorPickerView.isShown()) {
            onColorPickerEnd();
        }
        if (cutoutEditView.getCurrentParams() != null) {
            cutoutEditView.setCurrentParamsNone();
            return;
        }
        if (menuManager.closeIfShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This mirrors onBackPressed for a touch-down. Returning false when nothing was dismissed
        // lets the touch continue normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShowLoadingView()) {
                return true;
            }
            if (colorPickerView.isShown()) {
                onColorPickerEnd();
            }
            if (cutoutEditView.getCurrentParams() != null) {
                cutoutEditView.setCurrentParamsNone();
                return true;
            }
            if (menuManager.closeIfShowing()) {
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        // The billing refresh is deferred until the activity is resumed.
        runAfterResumed(new ResumeTaskRunner.NamedResumeTask(getClass().getSimpleName()) {
            @Override
            public void run() {
                initBillingState();
                onBillingStateChanged();
            }
        }, true);
    }

    /**
     * The toolbar, both pagers and the text menu (if already created) are refreshed for the new
     * theme colours.
     */
    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
        mToolbar.setBackgroundColor(ThemeColors.getPrimaryColor());
        if (editBgPager != null) {
            editBgPager.notifyDataSetChanged();
        }
        if (editFramePager != null) {
            editFramePager.notifyDataSetChanged();
        }
        if (cutoutTextMenu != null) {
            cutoutTextMenu.notifyThemeChanged();
        }
    }

    /**
     * The picker samples a snapshot of the background view. If the text menu is current, it is
     * told an operation has started.
     */
    public void onColorPickerStart() {
        if (menuManager.isCurrent(cutoutTextMenu)) {
            cutoutTextMenu.onOperationStart();
        }
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setCurrentBitmap(ViewUtil.getViewBitmap(customBgView));
        colorPickerView.reset();
    }

    @Override
    public void onColorPicker(int color) {
        // A colour of 0 is ignored, and colours are only forwarded while the text menu is current.
        if (color != 0) {
            if (menuManager.isCurrent(cutoutTextMenu)) {
                cutoutTextMenu.setPickerColor(color);
            }
        }
    }

    @Override
    public void onColorPickerEnd() {
        if (menuManager.isCurrent(cutoutTextMenu)) {
            cutoutTextMenu.onOperationEnd();
        }
        colorPickerView.setVisibility(View.GONE);
        // Dropping the snapshot releases the bitmap while the picker is hidden.
        colorPickerView.setCurrentBitmap(null);
    }

    /**
     * The field is prefilled with the selected overlay's text, or cleared if no text overlay is
     * selected. Showing the keyboard then triggers onKeyBoardShown, which reveals the edit bar.
     */
    public void showEditLayout() {
        CutoutParams params = cutoutEditView.getCurrentParams();
        if (params instanceof TextParams) {
            String content = ((TextParams) params).getText();
            if (!TextUtils.isEmpty(content)) {
                mEditText.setText(content);
                mEditText.setSelection(mEditText.getText().toString().length());
            }
        } else {
            mEditText.setText("");
        }
        mEditText.requestFocus();
        KeyboardUtils.showSoftInput(mEditText, this);
    }

    @Override
    public void onNavigationClick(int i) {
        // Index 2 opens text editing without changing the selected tab. Any other index switches
        // the pager only if it differs from the current selection.
        if (i == 2) {
            showEditLayout();
        } else if (navigationLayout.getSelectedIndex() != i) {
            navigationLayout.selectItem(i);
            viewPager.setCurrentItem(i);
        }
    }

    /**
     * bgEntity is assigned only in bindView, so this returns the starting background, not later
     * changes.
     */
    public Object getBgEntity() {
        return bgEntity;
    }

    /**
     * Returns -1 unless a re-edited IDPhoto supplied a border colour.
     */
    public int getBorderColor() {
        return borderColor;
    }
}
