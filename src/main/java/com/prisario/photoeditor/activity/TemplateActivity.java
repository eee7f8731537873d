/*
 * A poster editor that lays photos into a chosen template. Picking a template (strip, list or
 * category) sets it on the TemplateViewGroup and refits posterLayout to the template's ratio.
 * MenuController shows one photo menu at a time. Showing a menu hides the strip; hiding one clears
 * the selected cell. Stickers and texts live on a separate StickerView, with their own panels
 * tracked in stickerFunctionView; an edit box commits text into stickers when the keyboard closes.
 * Saving renders posterLayout at the template's width through PhotoSaveManager, then reads the
 * saved paths to open ShareActivity. onActivityResult routes each request code's answer to the
 * menu or cell that asked.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.TemplateGridAdapter;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.SaveCallback;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuStateListener;
import com.prisario.photoeditor.ui.sticker.StickerMenuBase;
import com.prisario.photoeditor.ui.sticker.StickerMenuView;
import com.prisario.photoeditor.ui.sticker.StickerTextMenuView;
import com.prisario.photoeditor.ui.template.TemplateAddMenu;
import com.prisario.photoeditor.ui.template.TemplateDrawMenu;
import com.prisario.photoeditor.ui.template.TemplateFilterMenu;
import com.prisario.photoeditor.ui.template.TemplateGlitchMenu;
import com.prisario.photoeditor.ui.template.TemplateSingleEditMenu;
import com.prisario.photoeditor.ui.template.TemplateSingleRotateMenu;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.welmerix.common.SoftKeyBoardListener;
import com.welmerix.sticker.StickerUtils;
import com.lb.library.KeyboardUtils;
import com.prisario.photoeditor.view.template.TemplateView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.ToastUtils;
import com.welmerix.crop.CropConfig;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import event.StickerEvent;
import event.TemplateUpdateEvent;
import font.FontManager;
import sticker.StickerItem;
import format.ImageFormats;
import frame.FrameBeanManager;
import media.PhotoFinder;
import photo.editor.background.eraser.R;

/**
 * The poster editor (opened by ConfigManager.openPoster): the catalog's templates in a strip at
 * the bottom (more in TemplateListActivity); a picked template is downloaded and shown at once,
 * and its photo cells are filled from the add menu's photo picker. A tapped cell gets the single
 * photo tools (rotate, filter, adjust, glitch, flips, moves, crop, mosaic, replace); the whole
 * poster gets filters, glitch, drawing, stickers and texts (the sticker layer over the poster).
 * Save writes the poster and opens the share screen.
 */
public class TemplateActivity extends BaseEditorActivity implements View.OnClickListener,
        TemplateGridAdapter.TemplateSelectListener, TemplateViewGroup.OnTemplateViewListener {
    /**
     * These two codes are this screen's own. They must differ from the other request codes handled
     * in onActivityResult (16, 33, 35, 53, 65 and 66).
     */
    private static final int REQUEST_CATEGORY = 63;
    private static final int REQUEST_TEMPLATE_LIST = 64;

    private PosterParams posterParams;
    private View posterLayout;
    private TemplateViewGroup templateViewGroup;
    private View templatePanel;
    private TemplateGridAdapter templateGridAdapter;
    /**
     * Owns the photo menus; all of them below are created lazily on first use and reused
     * afterwards.
     */
    private MenuController menuManager;
    private TemplateAddMenu addMenu;
    private TemplateSingleEditMenu singleEditMenu;
    private TemplateSingleRotateMenu singleRotateMenu;
    private TemplateFilterMenu filterMenu;
    private TemplateGlitchMenu glitchMenu;
    private TemplateDrawMenu drawMenu;
    private StickerView stickerView;
    private StickerMenuView stickerMenuView;
    private StickerTextMenuView stickerTextMenuView;
    /** The sticker or text panel shown last: back and touches go to it. */
    private StickerMenuBase stickerFunctionView;
    private View editTextLayout;
    private EditText editText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // With no extra, empty PosterParams stand in, so the save, share and home delegates may
        // all be null.
        posterParams = getIntent().getParcelableExtra(PosterParams.TAG);
        if (posterParams == null) {
            posterParams = new PosterParams();
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_category).setOnClickListener(this);
        // These ids share onClick, which routes them by id; the order of its branches decides
        // which need a template.
        int[] buttons = {R.id.btn_template, R.id.btn_add, R.id.btn_filter, R.id.btn_glitch, R.id.btn_draw,
                R.id.btn_sticker, R.id.btn_text, R.id.edit_ok_btn, R.id.edit_cancel_btn};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        posterLayout = findViewById(R.id.poster_layout);
        // The poster (cells, frame and the drawing over them) takes the template's shape.
        findViewById(R.id.centerView).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Any resize of the center view, for example when the bottom panels change, refits
                // the poster to it.
                fitPosterLayout();
            }
        });
        templateViewGroup = findViewById(R.id.templateViewGroup);
        templateViewGroup.setOnTemplateViewListener(this);
        ((ColorPickerView) findViewById(R.id.colorPickerView)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorPickerStart() {
            }

            @Override
            public void onColorPicker(int color) {
                // the colour picked on the poster goes to the pen, else to the text shown
                if (color == 0) {
                    return;
                }
                // While the draw menu is shown the pen takes the colour, and the text panel is not
                // touched.
                if (drawMenu != null && menuManager.isMenuShown(drawMenu)) {
                    drawMenu.setPickerColor(color);
                } else if (stickerTextMenuView != null && stickerTextMenuView.isShow()) {
                    stickerTextMenuView.setPickerColor(color);
                }
            }

            @Override
            public void onColorPickerEnd() {
            }
        });
        templatePanel = findViewById(R.id.template_panel);
        RecyclerView rvTemplate = findViewById(R.id.rv_template);
        rvTemplate.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        templateGridAdapter = new TemplateGridAdapter(this, this);
        rvTemplate.setAdapter(templateGridAdapter);
        menuManager = new MenuController(this, new MenuStateListener() {
            @Override
            public void onMenuShown(BaseMenu menu) {
                // Any photo menu shown hides the template strip, so the two never overlap.
                templatePanel.setVisibility(View.GONE);
            }

            @Override
            public void onMenuHidden(BaseMenu menu) {
                // Clearing the selected cell when a menu closes means the next tool acts on the
                // whole poster until a cell is tapped.
                templateViewGroup.setCurrentTemplateView(null);
            }
        });
        bindStickers();
        // Fills the strip from whatever template index is already loaded; the null event is never
        // read.
        onTemplateUpdate(null);
        // Loading the index is what later fills the strip again, through onTemplateUpdate.
        FrameBeanManager.load();
    }

    /** The sticker layer: a text sticker opens the text panel, a tap off the stickers closes the panels. */
    private void bindStickers() {
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerAdded(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    // Only text stickers open the text panel when added; image stickers leave the
                    // panels as they are.
                    showTextStickerFunctionView(true);
                }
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
            public void onStickerSelected(StickerItem sticker) {
                // Selecting an image sticker passes false, which closes the text panel only if it
                // is the panel shown last.
                showTextStickerFunctionView(sticker instanceof TextSticker);
            }

            @Override
            public void onBlankTouched(MotionEvent event) {
                // A touch off the stickers closes whichever of the two panels is current; the
                // other call does nothing.
                showStickerFunctionView(false);
                showTextStickerFunctionView(false);
            }
        });
        editTextLayout = findViewById(R.id.edit_text_layout);
        editText = findViewById(R.id.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button shows only while there is text, so an empty edit can only be
                // cancelled.
                findViewById(R.id.edit_ok_btn).setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.KeyBoardListener() {
            // Hiding the keyboard commits the text: into the current text sticker, or a new one.
            @Override
            public void keyBoardHide(int height) {
                // Both this listener and the OK button call commitText. The visibility check at
                // its start makes the second call return early, so the text is committed once.
                commitText();
            }

            @Override
            public void keyBoardShow(int height) {
                // the editor stays above the keyboard
                editTextLayout.setPadding(0, 0, 0, height);
            }
        });
    }

    /** The edited text into the current text sticker, or a new one; empty text commits nothing. */
    private void commitText() {
        // Returns early when the editor is already closed; this guard is what makes a repeated
        // commit harmless.
        if (editTextLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        editTextLayout.setVisibility(View.GONE);
        // The current text sticker is shown again before the empty check, so cancelling still
        // brings it back.
        stickerView.setHideCurrentTextSticker(false);
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }
        String text = editText.getText().toString();
        StickerItem sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            // An unchanged text leaves the sticker and its size untouched.
            if (!text.equals(((TextSticker) sticker).getText())) {
                ((TextSticker) sticker).setText(text).resizeText();
                stickerView.invalidate();
            }
        } else {
            // A new sticker starts at size 24, centred, in the first font of FontManager's list;
            // the font page then opens so it can be changed at once.
            TextSticker textSticker = new TextSticker(this, 0);
            textSticker.setText(text).setTextSize(24).setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textSticker.setFontEntity((FontEntity) FontManager.getInstance().getFontList().get(0));
            textSticker.resizeText();
            stickerView.addSticker(textSticker);
            stickerTextMenuView.showFontPager();
        }
    }

    /** A sticker picked in the sticker panel goes on the poster. */
    @Subscribe
    public void onSelectedSticker(StickerEvent event) {
        // Every picked path is placed on the poster. Only type 1 is also stored in the recent
        // list, and the open sticker panel is refreshed to show it.
        GlideImageUtils.addStickerFromUrl(this, stickerView, event.getPath());
        if (event.getType() == 1) {
            StickerUtils.addRecentSticker(event.getPath());
            if (stickerMenuView != null) {
                stickerMenuView.refreshRecentSticker();
            }
        }
    }

    public void showStickerFunctionView(boolean visible) {
        if (visible) {
            // Opening a sticker panel closes any photo menu first, since both compete for the
            // bottom area.
            hideMenu();
            if (stickerMenuView == null) {
                stickerMenuView = new StickerMenuView(this);
                // The first showing passes true as the second argument; later showings of the same
                // reused view pass false.
                stickerMenuView.show(false, true);
            } else {
                stickerMenuView.show(false, false);
            }
            stickerFunctionView = stickerMenuView;
        } else if (stickerMenuView != null && stickerFunctionView == stickerMenuView) {
            stickerMenuView.hide(true);
        }
    }

    public void showTextStickerFunctionView(boolean visible) {
        if (visible) {
            hideMenu();
            if (stickerTextMenuView == null) {
                stickerTextMenuView = new StickerTextMenuView(this, stickerView);
                stickerTextMenuView.show(true, true);
            } else {
                stickerTextMenuView.show(true, false);
                // A reused text panel reloads its data so it reflects the sticker now selected.
                stickerTextMenuView.refreshData();
            }
            stickerFunctionView = stickerTextMenuView;
        } else if (stickerTextMenuView != null && stickerFunctionView == stickerTextMenuView) {
            stickerTextMenuView.hide(true);
        }
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        TemplateBean bean = FrameBeanManager.getTemplateBean();
        if (bean != null) {
            // A null index leaves the strip as it was.
            templateGridAdapter.setData(bean.getTemplates());
        }
    }

    public TemplateViewGroup getTemplateViewGroup() {
        return templateViewGroup;
    }

    @Override
    public void onTemplateSelected(TemplateBean.Template template) {
        // The layout listener fires only when the center view changes. The poster is refitted here
        // by hand, because a new template's ratio changes nothing in the center view's own layout.
        templateViewGroup.setTemplate(template);
        fitPosterLayout();
        // refreshAll redraws every item so the strip marks the newly selected template.
        templateGridAdapter.refreshAll();
        // The cells are filled next: the picker adds to the first empty one.
        if (!templateViewGroup.getTemplateViews().isEmpty()) {
            showAddMenu(2);
        }
    }

    /** Sizes the poster to the largest rectangle of the template's ratio that fits the center. */
    private void fitPosterLayout() {
        TemplateBean.Template template = templateViewGroup.getTemplate();
        View center = findViewById(R.id.centerView);
        // Only the space inside the padding is available to the poster.
        int width = center.getWidth() - center.getPaddingLeft() - center.getPaddingRight();
        int height = center.getHeight() - center.getPaddingTop() - center.getPaddingBottom();
        // Before the first layout, or with no template, the sizes are unknown and the poster keeps
        // its current size.
        if (template == null || width <= 0 || height <= 0) {
            return;
        }
        float ratio = (float) template.getWidth() / template.getHeight();
        // Example: 1080×1500 free with a 1000×2000 template (ratio 0.5). Since 0.72 > 0.5 the
        // height limits: width = round(1500×0.5) = 750, height stays 1500.
        if ((float) width / height > ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        ViewGroup.LayoutParams params = posterLayout.getLayoutParams();
        // Params are set only on a real change, which avoids requesting a layout pass that would
        // change nothing.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            posterLayout.setLayoutParams(params);
        }
    }

    @Override
    public TemplateBean.Template getSelectedTemplate() {
        return templateViewGroup.getTemplate();
    }

    @Override
    public void onTemplateViewSelected(TemplateView view) {
        // An empty cell opens the add menu instead of the photo tools.
        if (view.getPhoto() == null) {
            showAddMenu(2);
            return;
        }
        // A photo tool already open stays open for the newly picked photo.
        if (filterMenu != null && menuManager.isMenuShown(filterMenu)) {
            menuManager.showMenu(filterMenu);
            return;
        }
        if (glitchMenu != null && menuManager.isMenuShown(glitchMenu)) {
            menuManager.showMenu(glitchMenu);
            return;
        }
        // With neither filter nor glitch shown, a photo cell always opens the single-photo edit
        // menu.
        if (singleEditMenu == null) {
            singleEditMenu = new TemplateSingleEditMenu(this, templateViewGroup);
        }
        menuManager.showMenu(singleEditMenu);
    }

    @Override
    public void onTemplateViewUnselected() {
        hideMenu();
    }

    /** type 2 adds photos to the empty cells, any other type replaces the current cell's photo. */
    public void showAddMenu(int type) {
        if (addMenu == null) {
            addMenu = new TemplateAddMenu(this, templateViewGroup);
        }
        // The open type is set before every showing, because the one menu instance serves both
        // adding and replacing.
        addMenu.setOpenType(type);
        menuManager.showMenu(addMenu);
    }

    public void showSingleRotateMenu() {
        if (singleRotateMenu == null) {
            singleRotateMenu = new TemplateSingleRotateMenu(this, templateViewGroup);
        }
        menuManager.showMenu(singleRotateMenu);
    }

    /** item 0 opens the filters, 1 the adjustments. */
    public void showFilterMenu(int item) {
        if (filterMenu == null) {
            filterMenu = new TemplateFilterMenu(this, templateViewGroup);
        }
        menuManager.showMenu(filterMenu);
        // The tab is picked after showMenu, on the menu already shown, so reopening switches pages
        // on a visible menu.
        filterMenu.setCurrentItem(item);
    }

    public void showGlitchMenu() {
        if (glitchMenu == null) {
            glitchMenu = new TemplateGlitchMenu(this, templateViewGroup);
        }
        menuManager.showMenu(glitchMenu);
    }

    public void hideMenu() {
        menuManager.hideCurrentMenu();
    }

    /** The photos in the cells, for the picker's counts. */
    public List<Photo> getSelectPhotos() {
        // One entry per template photo, in the order getTemplatePhotos returns them.
        List<Photo> photos = new ArrayList<>();
        for (TemplatePhoto photo : templateViewGroup.getTemplatePhotos()) {
            photos.add(photo.getPhoto());
        }
        return photos;
    }

    public void openCamera() {
        PhotoIntentUtils.openCamera(this);
    }

    /** The colour picker over the poster: it samples a snapshot taken when it opens. */
    public void onColorPickerStart() {
        ColorPickerView picker = findViewById(R.id.colorPickerView);
        picker.setVisibility(View.VISIBLE);
        // The snapshot is taken once, when the picker opens, so strokes or filters applied later
        // are not sampled until it reopens.
        picker.setCurrentBitmap(ViewUtils.createViewBitmap(posterLayout));
        picker.reset();
    }

    public void onColorPickerEnd() {
        ColorPickerView picker = findViewById(R.id.colorPickerView);
        picker.setVisibility(View.GONE);
        // Dropping the bitmap lets the snapshot be freed while the picker is hidden.
        picker.setCurrentBitmap(null);
    }

    /** top: the poster moves up, out of the way of a tall menu; else it is centred. */
    public void setCenterViewGravity(boolean top) {
        // posterLayout's params must be FrameLayout.LayoutParams, or this cast throws.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) posterLayout.getLayoutParams();
        params.gravity = top ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        posterLayout.setLayoutParams(params);
    }

    /** While a sticker or text is being worked on, the tool bar steps aside. */
    public void hideOperationBar() {
        findViewById(R.id.bottom_bar).setVisibility(View.INVISIBLE);
    }

    public void showOperationBar() {
        findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
        // Clearing the handled sticker removes its selection frame once the bar is back.
        stickerView.setHandlingSticker(null);
    }

    /** The text panel, for the shared text menus. */
    public void showTextMenu(boolean visible, boolean force) {
        showTextStickerFunctionView(visible);
    }

    /** The text editor over the poster, with the current text sticker's text. */
    public void showEditLayout() {
        StickerItem sticker = stickerView.getCurrentSticker();
        // A non-text current sticker, or none, opens an empty editor, and committing that text
        // makes a new sticker.
        editText.setText(sticker instanceof TextSticker ? ((TextSticker) sticker).getText() : "");
        editText.setSelection(editText.length());
        // The text sticker being edited is hidden while its text is in the editor; commitText
        // shows it again.
        stickerView.setHideCurrentTextSticker(sticker instanceof TextSticker);
        editTextLayout.setVisibility(View.VISIBLE);
        editText.requestFocus();
        KeyboardUtils.showKeyboard(editText, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_save) {
            save();
        } else if (id == R.id.btn_more) {
            TemplateListActivity.openActivity(this, REQUEST_TEMPLATE_LIST);
        } else if (id == R.id.btn_category) {
            startActivityForResult(new Intent(this, TemplateCategoryActivity.class), REQUEST_CATEGORY);
        } else if (id == R.id.btn_template) {
            hideMenu();
            templatePanel.setVisibility(templatePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (templateViewGroup.getTemplate() == null) {
            // The other tools need a template.
            templatePanel.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_add) {
            // Clearing the cell makes the add menu fill the empty cells rather than replace one
            // photo.
            templateViewGroup.setCurrentTemplateView(null);
            showAddMenu(2);
        } else if (id == R.id.btn_filter) {
            // with no cell current, the filter goes to every photo
            templateViewGroup.setCurrentTemplateView(null);
            showFilterMenu(0);
        } else if (id == R.id.btn_glitch) {
            templateViewGroup.setCurrentTemplateView(null);
            showGlitchMenu();
        } else if (id == R.id.btn_sticker) {
            showStickerFunctionView(true);
        } else if (id == R.id.btn_text) {
            // The handled sticker is cleared before the editor reads the current sticker.
            stickerView.setHandlingSticker(null);
            showEditLayout();
        } else if (id == R.id.edit_ok_btn) {
            KeyboardUtils.hideKeyboard(editText, this);
            commitText();
        } else if (id == R.id.edit_cancel_btn) {
            // nothing is committed
            KeyboardUtils.hideKeyboard(editText, this);
            // Emptying the text first makes commitText close the editor and restore the sticker,
            // then return at its empty check.
            editText.setText("");
            commitText();
        } else if (id == R.id.btn_draw) {
            templateViewGroup.setCurrentTemplateView(null);
            if (drawMenu == null) {
                drawMenu = new TemplateDrawMenu(this);
            }
            menuManager.showMenu(drawMenu);
        }
    }

    /**
     * Writes the poster (the template's cells and frame with the drawing over them) at the
     * template's own size into the save folder, then opens the share screen (through the params'
     * share delegate when there is one).
     */
    private void save() {
        TemplateBean.Template template = templateViewGroup.getTemplate();
        // A zero poster width would make the scale below divide by zero, so saving waits for a
        // laid-out poster.
        if (template == null || posterLayout.getWidth() == 0) {
            return;
        }
        hideMenu();
        templateViewGroup.setCurrentTemplateView(null);
        // Output mode is on only for the render and is switched off in onSaveTaskEnd, whatever the
        // result.
        templateViewGroup.setOutput(true);
        stickerView.setHandlingSticker(null);
        // Example: template 2000 wide, poster 750×1500 on screen. Scale is 2000/750 ≈ 2.667, so
        // the output is 2000 × round(1500×2.667) = 2000×4000.
        float scale = (float) template.getWidth() / posterLayout.getWidth();
        BitmapSaveTask task = new BitmapSaveTask(posterLayout, template.getWidth(),
                Math.round(posterLayout.getHeight() * scale), scale, AppSettings.getInstance().getStoragePath(),
                ImageFormats.fromSetting(AppSettings.getInstance().getExportFormat()));
        task.setSaveListener(posterParams.getSaveListener());
        processing(true);
        task.setCallback(new SaveCallback() {
            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onSaveTaskEnd() {
                processing(false);
                templateViewGroup.setOutput(false);
                // A copy of PhotoSaveManager's saved paths is taken, so the list handed to the
                // share screen does not change with later saves. An empty list counts as a failed
                // save.
                final List<String> paths = new ArrayList<>(PhotoSaveManager.getInstance().getSavedPaths());
                if (paths.isEmpty()) {
                    ToastUtils.show(TemplateActivity.this, R.string.p_save_failed);
                    return;
                }
                Runnable share = new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.openActivity(TemplateActivity.this,
                                new ShareParams().setPaths(paths).setGoHomeDelegate(posterParams.getHomeDelegate()));
                    }
                };
                if (posterParams.getShareDelegate() != null) {
                    // The delegate gets the share step as a runnable and decides when, or whether,
                    // to run it.
                    posterParams.getShareDelegate().goShare(TemplateActivity.this, share);
                } else {
                    share.run();
                }
            }
        });
        PhotoSaveManager.getInstance().start(task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers that arrive after destruction, or that were cancelled, are dropped before any
        // view is touched.
        if (isDestroyed() || resultCode != RESULT_OK) {
            return;
        }
        // The camera answer carries no data, so it is handled before the null-data check that
        // every other request needs.
        if (requestCode == 16) {
            // The camera wrote its picture where openCamera asked it to.
            Photo photo = PhotoIntentUtils.copyLastCapturedPhoto();
            if (photo != null && addMenu != null) {
                addMenu.onCameraResult(photo);
            }
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == 33 && stickerMenuView != null) {
            // back from the shop's sticker tab: its group is shown
            stickerMenuView.refreshData();
            // An answer without key_use_group still refreshes the panel so groups downloaded in
            // the shop appear.
            if (data.getStringExtra("key_use_group") != null) {
                stickerMenuView.setSelectPager(data.getStringExtra("key_use_group"));
            }
        } else if (requestCode == 35 && stickerTextMenuView != null) {
            stickerTextMenuView.useFontEntity((FontEntity) data.getParcelableExtra("key_use_font"));
        } else if (requestCode == REQUEST_CATEGORY) {
            // the list opens on the category picked
            TemplateListActivity.openActivity(this, REQUEST_TEMPLATE_LIST, data.getIntExtra("key_open_index", 0));
        } else if (requestCode == REQUEST_TEMPLATE_LIST) {
            TemplateBean.Template template = data.getParcelableExtra(TemplateListActivity.KEY_TEMPLATE);
            if (template != null) {
                onTemplateSelected(template);
            }
        } else if (requestCode == 65) {
            // The crop and mosaic answers apply to the current cell only; with no cell selected
            // they are dropped.
            TemplatePhoto photo = templateViewGroup.getCurrentPhoto();
            if (photo != null) {
                photo.setRealPath(data.getStringExtra("key_crop_path"));
                photo.setCropConfig((CropConfig) data.getParcelableExtra("key_crop_config"));
                templateViewGroup.refreshCurrentPhoto();
            }
        } else if (requestCode == 66) {
            TemplatePhoto photo = templateViewGroup.getCurrentPhoto();
            if (photo != null) {
                photo.setRealPath(data.getStringExtra("MOSAIC_PATH"));
                templateViewGroup.refreshCurrentPhoto();
            }
        } else if (requestCode == 53 && addMenu != null && data.getClipData() != null) {
            // Only the first item of the clip data is passed on, resolved to a file path.
            addMenu.onGoogleGalleryResult(PhotoFinder.getPath(this, data.getClipData().getItemAt(0).getUri()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes first to the sticker or text panel, then to the open menu; each may consume
        // it.
        if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
            return;
        }
        if (menuManager.onBackPressed()) {
            return;
        }
        // With no template there is no work to lose, so back leaves at once.
        if (templateViewGroup.getTemplate() == null) {
            super.onBackPressed();
            return;
        }
        showExitDialog(false, new ExitDialogListener() {
            @Override
            public void onDiscard() {
                // The discard calls the superclass directly, because calling this override would
                // reopen the dialog.
                TemplateActivity.super.onBackPressed();
            }
        });
    }
}
