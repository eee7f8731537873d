package com.prisario.photoeditor.activity;

import util.BitmapUtil;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.fragment.BlurFragment;
import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.fragment.DrawFragment;
import com.prisario.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.fragment.GlitchFilterFragment;
import com.prisario.photoeditor.fragment.FilterProxy;
import com.prisario.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.fragment.PosterFragment;
import com.prisario.photoeditor.fragment.OverlayFragment;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.SaveCallback;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.BottomMenuManager;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuStateListener;
import com.prisario.photoeditor.ui.sticker.StickerMenuBase;
import com.prisario.photoeditor.ui.sticker.StickerMenuView;
import com.prisario.photoeditor.ui.sticker.StickerTextMenuView;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.DialogStorageUtils;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.editor.frame.FrameView;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.lb.library.KeyboardUtils;
import com.welmerix.common.SoftKeyBoardListener;
import com.welmerix.sticker.StickerUtils;
import com.prisario.photoeditor.ui.editor.overlay.FilterMenu;
import sticker.StickerItem;
import com.welmerix.crop.CropConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import event.ResourceUpdateEvent;
import event.StickerSelectEvent;
import executor.BackgroundExecutor;
import font.FontManager;
import filter.AdjustFilter;
import gpufilter.FilterTransformation;
import gpufilter.GpuFilter;
import format.ImageFormats;
import org.greenrobot.eventbus.Subscribe;
import sticker.StickerItem;
import photo.editor.background.eraser.R;
import storage.CacheDirUtil;

/**
 * The single-photo editor. It loads the photo of its {@link EditorParams}, shows it, and offers its
 * tools on the bottom bar: each tool is a fragment over the screen (crop with transform, blur) or a
 * menu of the {@link MenuController}; a tool hands its result back through onBitmapChanged. Save
 * writes the picture to the save folder of the settings, in the format and at most the size they
 * give, tells the params' save listener and goes on to the share screen. Back with unsaved changes
 * asks before leaving.
 * <p>
 * Stickers and texts are laid on the picture in a sticker view over it, picked in the sticker and
 * text panels that slide up from the bottom (sticker_function_view_group); they become part of
 * the picture when another tool opens or the picture is saved. A text is typed in the edit
 * overlay. Draw, mosaic, overlay (a picked photo laid over the picture), frame and decorate are
 * fragments like the crop. A frame is drawn around the picture it was chosen on; choosing again
 * replaces it.
 */
public class PhotoEditorActivity extends BaseEditorActivity implements View.OnClickListener,
        ColorPickerView.OnColorPickerChangeListener {
    /** Longest side a photo is loaded at. */
    private static final int MAX_LOAD_SIZE = 2048;

    private EditorParams params;
    private ImageView imageView;
    private MenuController menuController;
    private Bitmap originalBitmap;
    private Bitmap currentBitmap;
    private String currentPath;
    private CropConfig cropConfig;
    private RatioEntity currentRatio;
    private FrameBean.Frame currentFrame;
    /** The picture the current frame was drawn around, and the framed result. */
    private Bitmap frameBaseBitmap, framedBitmap;
    /** The photo picked for the overlay tool and for a cut-out sticker. */
    private static final int REQUEST_OVERLAY_PHOTO = 49;
    private static final int REQUEST_STICKER_PHOTO = 81;
    private static final int REQUEST_CUTOUT_STICKER = 82;
    /** The stickers and texts laid on the picture. */
    private StickerView stickerLayer;
    private StickerMenuBase stickerFunctionView;
    private StickerMenuView stickerMenuView;
    private StickerTextMenuView stickerTextMenuView;
    private ColorPickerView colorPickerView;
    private View editTextLayout, editOkBtn;
    private EditText editText;
    /**
     * The filter tool: its menu (Filters and Adjust pages), and the sticker holding the picture
     * the tool started from, on which the pages set the chosen filter and adjustments.
     */
    private FilterMenu filterMenu;
    private StickerView stickerView;
    private BitmapSticker filterSticker;
    private Bitmap filterSource;
    /** What the filter tool gave last; while it is the current picture the tool goes on from its sticker. */
    private Bitmap filteredBitmap;

    /**
     * A new file in the editor's cache folder; each call names a new file.
     */
    public static File getOutputFile() {
        File dir = new File(CacheDirUtil.getDir("PhotoEditor"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "editor_" + System.currentTimeMillis() + ".png");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_editor;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(EditorParams.TAG);
        if (params == null) {
            params = new EditorParams();
        }
        imageView = view.findViewById(R.id.editor_image);
        view.findViewById(R.id.editor_back).setOnClickListener(this);
        view.findViewById(R.id.editor_save).setOnClickListener(this);
        view.findViewById(R.id.btn_crop).setOnClickListener(this);
        for (int id : new int[]{R.id.btn_sticker, R.id.btn_text, R.id.btn_draw, R.id.btn_mosaic,
                R.id.btn_overlay, R.id.btn_frame, R.id.btn_poster, R.id.btn_decorate}) {
            view.findViewById(id).setOnClickListener(this);
        }
        view.findViewById(R.id.btn_effect).setOnClickListener(this);
        view.findViewById(R.id.btn_glitch).setOnClickListener(this);
        view.findViewById(R.id.btn_fit).setOnClickListener(this);
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        view.findViewById(R.id.btn_adjust).setOnClickListener(this);
        view.findViewById(R.id.btn_blur).setOnClickListener(this);
        stickerView = view.findViewById(R.id.editor_sticker_view);
        new BottomMenuManager(view.findViewById(R.id.editor_bottom_bar));
        bindStickerViews(view);
        menuController = new MenuController(this, new MenuStateListener() {
            @Override
            public void onMenuHidden(BaseMenu menu) {
                findViewById(R.id.editor_bottom_bar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuShown(BaseMenu menu) {
                findViewById(R.id.editor_bottom_bar).setVisibility(View.GONE);
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    findViewById(R.id.fragment_container).setVisibility(View.GONE);
                }
            }
        });
        loadPhoto(params.getPhotoPath());
    }

    private void loadPhoto(final String path) {
        currentPath = path;
        processing(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processing(false);
                        if (bitmap == null) {
                            com.lb.library.ToastUtils.show(PhotoEditorActivity.this, R.string.load_image_failed);
                            finish();
                            return;
                        }
                        originalBitmap = bitmap;
                        showBitmap(bitmap);
                        onPhotoLoaded();
                    }
                });
            }
        });
    }

    /** The photo is on the screen: a screen that opens on one tool opens it here. */
    protected void onPhotoLoaded() {
    }

    /** The photo scaled down by powers of two until its longer side is at most MAX_LOAD_SIZE. */
    private static Bitmap decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_LOAD_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    private void showBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        FilterProxy.getInstance().setImagePreviewBitmap(bitmap);
        imageView.setImageBitmap(bitmap);
        stickerLayer.setImageBitmap(bitmap);
    }

    private void bindStickerViews(View view) {
        stickerLayer = view.findViewById(R.id.sticker_view);
        stickerLayer.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerAdded(StickerItem sticker) {
                isChange = true;
                if (sticker instanceof TextSticker) {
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
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                } else if (stickerTextMenuView != null && stickerTextMenuView.isShow()) {
                    showTextStickerFunctionView(false);
                }
            }

            @Override
            public void onBlankTouched(MotionEvent event) {
                showStickerFunctionView(false);
                showTextStickerFunctionView(false);
            }
        });
        colorPickerView = view.findViewById(R.id.color_picker_view);
        colorPickerView.setOnColorPickerChangeListener(this);
        editTextLayout = view.findViewById(R.id.edit_text_layout);
        // the edit overlay takes every touch, so none reaches the picture below
        editTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        editOkBtn = view.findViewById(R.id.edit_ok_btn);
        editOkBtn.setOnClickListener(this);
        view.findViewById(R.id.edit_cancel_btn).setOnClickListener(this);
        editText = view.findViewById(R.id.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editOkBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.KeyBoardListener() {
            @Override
            public void keyBoardHide(int height) {
                commitEditText();
            }
        });
    }

    /**
     * Shows the edit overlay with the current text sticker's text (empty for a new text) and
     * brings up the keyboard; OK, or the keyboard going down, puts the text on the picture.
     */
    public void showEditLayout() {
        StickerItem sticker = stickerLayer.getCurrentSticker();
        String text = sticker instanceof TextSticker ? ((TextSticker) sticker).getText() : null;
        editText.setText(TextUtils.isEmpty(text) ? "" : text);
        editText.setSelection(editText.getText().length());
        stickerLayer.setHideCurrentTextSticker(sticker instanceof TextSticker);
        editTextLayout.setVisibility(View.VISIBLE);
        editText.requestFocus();
        KeyboardUtils.showKeyboard(editText, this);
    }

    /** The text typed goes to the current text sticker, or becomes a new one. */
    private void commitEditText() {
        if (editTextLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        editTextLayout.setVisibility(View.GONE);
        stickerLayer.setHideCurrentTextSticker(false);
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        StickerItem sticker = stickerLayer.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            if (!text.equals(((TextSticker) sticker).getText())) {
                ((TextSticker) sticker).setText(text).resizeText();
                stickerLayer.invalidate();
                isChange = true;
            }
        } else if (stickerLayer.getStickerCount() >= StickerView.MAX_STICKER_COUNT) {
            DialogStorageUtils.showStickerTips(this);
        } else {
            TextSticker textSticker = new TextSticker(this, 0);
            textSticker.setText(text).setTextSize(24).setTextAlign(Layout.Alignment.ALIGN_CENTER);
            List<FontEntity> fonts = FontManager.getInstance().getFontList();
            if (!fonts.isEmpty()) {
                textSticker.setFontEntity(fonts.get(0));
            }
            textSticker.resizeText();
            stickerLayer.addSticker(textSticker);
            showTextStickerFunctionView(true);
            stickerTextMenuView.showFontPager();
        }
    }

    /** Shows (or hides, when it is the one showing) the sticker panel. */
    public void showStickerFunctionView(boolean visible) {
        if (visible) {
            if (stickerMenuView == null) {
                stickerMenuView = new StickerMenuView(this);
                stickerMenuView.show(false, true);
            } else {
                stickerMenuView.show(false, false);
            }
            stickerFunctionView = stickerMenuView;
        } else if (stickerMenuView != null && stickerFunctionView == stickerMenuView) {
            stickerMenuView.hide(true);
        }
    }

    /** Shows (or hides, when it is the one showing) the text panel. */
    public void showTextStickerFunctionView(boolean visible) {
        if (visible) {
            if (stickerTextMenuView == null) {
                stickerTextMenuView = new StickerTextMenuView(this, stickerLayer);
                stickerTextMenuView.show(true, true);
            } else {
                stickerTextMenuView.show(true, false);
                stickerTextMenuView.refreshData();
            }
            stickerFunctionView = stickerTextMenuView;
        } else if (stickerTextMenuView != null && stickerFunctionView == stickerTextMenuView) {
            stickerTextMenuView.hide(true);
        }
    }

    /** The panels call this as they slide up: the tool bar makes room. */
    public void hideOperationBar() {
        findViewById(R.id.editor_bottom_bar).setVisibility(View.INVISIBLE);
    }

    /** The panels call this as they slide away: the tool bar comes back, no sticker selected. */
    public void showOperationBar() {
        findViewById(R.id.editor_bottom_bar).setVisibility(View.VISIBLE);
        stickerLayer.setHandlingSticker(null);
    }

    /**
     * The picture is centred in its area (true) or kept to the area's top while a tall menu
     * covers the lower part (false).
     */
    public void setCenterViewGravity(boolean center) {
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) stickerLayer.getLayoutParams();
        params.gravity = center ? android.view.Gravity.CENTER : android.view.Gravity.TOP;
        stickerLayer.setLayoutParams(params);
    }

    /** The text panel: shown fully (force) or just its title bar, or hidden. */
    public void showTextMenu(boolean visible, boolean force) {
        if (!visible) {
            showTextStickerFunctionView(false);
            return;
        }
        showTextStickerFunctionView(true);
        if (force) {
            stickerTextMenuView.show(false);
        }
    }

    /** Opens the colour picker over the picture with the picture as it shows now. */
    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setCurrentBitmap(ViewUtils.createViewBitmap(stickerLayer));
        colorPickerView.reset();
    }

    @Override
    public void onColorPicker(int color) {
        if (color != 0 && stickerTextMenuView != null && stickerTextMenuView.isShow()) {
            stickerTextMenuView.setPickerColor(color);
        }
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    /**
     * The stickers and texts become part of the picture (at its own size) and leave the sticker
     * view; the panels close.
     */
    private void applyStickers() {
        if (stickerLayer.getStickers().isEmpty()) {
            return;
        }
        stickerLayer.setHandlingSticker(null);
        Bitmap bitmap = stickerLayer.createImageBitmap(false);
        for (StickerItem sticker : new ArrayList<>(stickerLayer.getStickers())) {
            stickerLayer.remove(sticker);
        }
        showStickerFunctionView(false);
        showTextStickerFunctionView(false);
        onBitmapChanged(bitmap);
    }

    /** A tool fragment over the screen, on the picture with its stickers in it. */
    private void openTool(androidx.fragment.app.Fragment fragment) {
        applyStickers();
        startFragment(fragment);
    }

    @Subscribe
    public void onSelectedSticker(StickerSelectEvent event) {
        if (stickerLayer.getStickerCount() >= StickerView.MAX_STICKER_COUNT) {
            DialogStorageUtils.showStickerTips(this);
            return;
        }
        GlideImageUtils.addStickerFromUrl(this, stickerLayer, event.getPath());
        // built-in stickers (type 1) join the recent ones
        if (event.getType() == 1) {
            StickerUtils.addRecentSticker(event.getPath());
            if (stickerMenuView != null) {
                stickerMenuView.refreshRecentSticker();
            }
        }
    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        if (stickerMenuView != null) {
            stickerMenuView.refreshData();
        }
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || isDestroyed()) {
            return;
        }
        if (requestCode == REQUEST_OVERLAY_PHOTO && data != null) {
            Photo photo = data.getParcelableExtra(PhotoSelectCallback.KEY_SELECTED_PHOTO);
            if (photo != null) {
                openTool(OverlayFragment.create(photo));
            }
        } else if (requestCode == REQUEST_STICKER_PHOTO && data != null) {
            Photo photo = data.getParcelableExtra(PhotoSelectCallback.KEY_SELECTED_PHOTO);
            if (photo != null) {
                CutoutActivity.cutoutSticker(this, photo.getData(), REQUEST_CUTOUT_STICKER);
            }
        } else if (requestCode == REQUEST_CUTOUT_STICKER && data != null) {
            if (stickerMenuView != null) {
                stickerMenuView.refreshCustomSticker();
            }
            String path = data.getStringExtra("key_result_photo");
            if (path != null) {
                onSelectedSticker(new StickerSelectEvent(0, path));
            }
        } else if (requestCode == 33 && stickerMenuView != null) {
            stickerMenuView.refreshData();
            String group = data == null ? null : data.getStringExtra("key_use_group");
            if (group != null) {
                stickerMenuView.setSelectPager(group);
            }
        } else if (requestCode == 35 && stickerTextMenuView != null && data != null) {
            FontEntity font = data.getParcelableExtra("key_use_font");
            if (font != null) {
                stickerTextMenuView.useFontEntity(font);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (currentBitmap == null && id != R.id.editor_back) {
            return;
        }
        if (id == R.id.editor_back) {
            onBackPressed();
        } else if (id == R.id.editor_save) {
            save();
        } else if (id == R.id.btn_crop) {
            openTool(CropFragment.create(cropConfig));
        } else if (id == R.id.btn_sticker) {
            showTextStickerFunctionView(false);
            showStickerFunctionView(true);
        } else if (id == R.id.btn_text) {
            if (stickerLayer.getStickerCount() >= StickerView.MAX_STICKER_COUNT) {
                DialogStorageUtils.showStickerTips(this);
            } else {
                stickerLayer.setHandlingSticker(null);
                showEditLayout();
            }
        } else if (id == R.id.btn_draw) {
            openTool(new DrawFragment());
        } else if (id == R.id.btn_mosaic) {
            openTool(new MosaicFragment());
        } else if (id == R.id.btn_overlay) {
            PhotoSelectActivity.openActivity(this, REQUEST_OVERLAY_PHOTO, new PhotoSelectCallback(),
                    new PhotoSelectParams().setMaxCount(1).setOpenDirectly(true).setShowCamera(false));
        } else if (id == R.id.btn_frame) {
            openTool(new FrameFragment());
        } else if (id == R.id.btn_poster) {
            openTool(new PosterFragment());
        } else if (id == R.id.btn_decorate) {
            openTool(DecorateFragment.create(null));
        } else if (id == R.id.edit_ok_btn) {
            KeyboardUtils.hideKeyboard(editText, this);
            commitEditText();
        } else if (id == R.id.edit_cancel_btn) {
            KeyboardUtils.hideKeyboard(editText, this);
            editText.setText("");
            commitEditText();
        } else if (id == R.id.btn_effect) {
            startFragment(EffectFragment.create(null));
        } else if (id == R.id.btn_glitch) {
            startFragment(new GlitchFilterFragment());
        } else if (id == R.id.btn_fit) {
            startFragment(new FitFragment());
        } else if (id == R.id.btn_filter) {
            showFilterMenu(0);
        } else if (id == R.id.btn_adjust) {
            showFilterMenu(1);
        } else if (id == R.id.btn_blur) {
            startFragment(new BlurFragment());
        }
    }

    /**
     * Opens the filter tool on its page (0 Filters, 1 Adjust). It goes on from its last choices
     * while its result is the current picture; after another tool changed the picture it starts
     * over from that one.
     */
    private void showFilterMenu(int page) {
        // the tool shows its picture in the image below the sticker layer
        applyStickers();
        stickerLayer.setVisibility(View.GONE);
        if (filterSticker == null || currentBitmap != filteredBitmap) {
            filterSource = currentBitmap;
            filterSticker = new BitmapSticker(this, currentBitmap, writeFilterSource(currentBitmap), 0);
            stickerView.getStickers().clear();
            stickerView.addStickers(Collections.<StickerItem>singletonList(filterSticker));
            // its pages read the sticker when they are made
            filterMenu = new FilterMenu(this, findViewById(android.R.id.content), stickerView);
        }
        findViewById(R.id.editor_bottom_bar).setVisibility(View.GONE);
        findViewById(R.id.layout_overlay_filter).setVisibility(View.VISIBLE);
        filterMenu.show(true);
        TabLayout.Tab tab = ((TabLayout) findViewById(R.id.tabLayout)).getTabAt(page);
        if (tab != null) {
            tab.select();
        }
    }

    /** The sticker reloads its picture (drawn through its filters) from this file. */
    private String writeFilterSource(Bitmap bitmap) {
        File file = getOutputFile();
        BitmapUtil.save(bitmap, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    private boolean isFilterMenuShowing() {
        return filterMenu != null && filterMenu.isShow();
    }

    /**
     * Closes the filter tool and draws the picture it started from, at full size, through the
     * sticker's filter and adjustments; that becomes the current picture (with None and no
     * adjustment: the picture it started from, undoing an earlier filter).
     */
    private void hideFilterMenu() {
        filterMenu.show(false);
        stickerLayer.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_overlay_filter).setVisibility(View.GONE);
        findViewById(R.id.editor_bottom_bar).setVisibility(View.VISIBLE);
        final GpuFilter filter = filterSticker.getFilter();
        final AdjustFilter adjustFilter = filterSticker.getAdjustFilter();
        final Bitmap source = filterSource;
        if (filter == null && adjustFilter == null) {
            if (currentBitmap != source) {
                filteredBitmap = source;
                onBitmapChanged(source);
            }
            imageView.setImageBitmap(currentBitmap);
            return;
        }
        processing(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = FilterTransformation.apply(PhotoEditorActivity.this, source, filter, adjustFilter);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processing(false);
                        filteredBitmap = result;
                        onBitmapChanged(result);
                    }
                });
            }
        });
    }

    /**
     * While the filter tool is open, each change its pages make ends with processing(false): the
     * screen then shows the sticker's picture as the chosen filter and adjustments draw it.
     */
    @Override
    public void processing(boolean processing) {
        super.processing(processing);
        if (!processing && isFilterMenuShowing()) {
            imageView.setImageBitmap(filterSticker.getBitmap());
        }
    }

    /** cancelable is not offered: the busy overlay cannot be dismissed. */
    public void processing(boolean processing, boolean cancelable) {
        processing(processing);
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /** The photo as loaded, before any tool changed it. */
    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    /** The file the photo was loaded from. */
    public String getCurrentPath() {
        return currentPath;
    }

    /** A tool's result becomes the current picture; the edit now counts as unsaved. */
    public void onBitmapChanged(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        isChange = true;
        showBitmap(bitmap);
    }

    /**
     * The crop's result: with resetOriginal it also becomes the picture tools start over from;
     * config (null after a transform) lets the next crop start from the same ratio. changed says
     * whether the picture counts as edited.
     */
    public void onBitmapChanged(Bitmap bitmap, boolean resetOriginal, boolean changed, CropConfig config) {
        if (bitmap == null) {
            return;
        }
        cropConfig = config;
        if (resetOriginal) {
            originalBitmap = bitmap;
        }
        isChange |= changed;
        showBitmap(bitmap);
    }

    /** Removes every tool fragment shown over the screen. */
    public void clearFragment() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        findViewById(R.id.fragment_container).setVisibility(View.GONE);
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    public void setRatio(RatioEntity ratio) {
        this.currentRatio = ratio;
    }

    public FrameBean.Frame getCurrentFrame() {
        return currentFrame;
    }

    /**
     * Draws the frame around the picture (no frame: the picture as it was before the last frame).
     * A frame chosen right after another replaces it instead of going around it.
     */
    public void onFrameChanged(FrameBean.Frame frame) {
        if (frame == null ? currentFrame == null : frame.equals(currentFrame)) {
            return;
        }
        this.currentFrame = frame;
        Bitmap base = currentBitmap == framedBitmap && frameBaseBitmap != null ? frameBaseBitmap : currentBitmap;
        if (frame == null) {
            framedBitmap = null;
            onBitmapChanged(base);
            return;
        }
        FrameView frameView = new FrameView(this);
        frameView.setImageBitmap(base);
        frameView.setFrame(frame);
        frameView.measure(View.MeasureSpec.makeMeasureSpec(base.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(base.getHeight(), View.MeasureSpec.EXACTLY));
        frameView.layout(0, 0, base.getWidth(), base.getHeight());
        Bitmap framed = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        frameView.draw(new Canvas(framed));
        frameBaseBitmap = base;
        framedBitmap = framed;
        onBitmapChanged(framed);
    }

    public MenuController getMenuController() {
        return menuController;
    }

    /**
     * Writes the current picture into the save folder, then opens the share screen (through the
     * params' share delegate when there is one).
     */
    private void save() {
        applyStickers();
        final Bitmap bitmap = currentBitmap;
        int max = AppSettings.getInstance().getExportSizeLarge();
        float scale = Math.min(1f, max / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        ImageView source = new ImageView(this);
        source.setScaleType(ImageView.ScaleType.FIT_XY);
        source.setImageBitmap(bitmap);
        source.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.EXACTLY));
        source.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
        String format = ImageFormats.fromSetting(AppSettings.getInstance().getExportFormat());
        BitmapSaveTask task = new BitmapSaveTask(source, width, height, scale,
                AppSettings.getInstance().getStoragePath(), format);
        task.setSaveListener(params.getPhotoSaveListener());
        processing(true);
        // The callback is set before the task starts, so its end cannot be missed.
        task.setCallback(new SaveCallback() {
            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onSaveTaskEnd() {
                processing(false);
                final List<String> paths = new ArrayList<>(PhotoSaveManager.getInstance().getSavedPaths());
                if (paths.isEmpty()) {
                    com.lb.library.ToastUtils.show(PhotoEditorActivity.this, R.string.p_save_failed);
                    return;
                }
                isChange = false;
                Runnable share = new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.openActivity(PhotoEditorActivity.this,
                                new ShareParams().setPaths(paths).setGoHomeDelegate(params.getGoHomeDelegate()));
                    }
                };
                if (params.getGoShareDelegate() != null) {
                    params.getGoShareDelegate().goShare(PhotoEditorActivity.this, share);
                } else {
                    share.run();
                }
            }
        });
        PhotoSaveManager.getInstance().start(task);
    }

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.layout_processing).getVisibility() == View.VISIBLE) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The tool on top closes its own inner level (a menu, a sub-panel) first.
            Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (top instanceof BaseFragment && ((BaseFragment) top).onBack()) {
                return;
            }
            getSupportFragmentManager().popBackStack();
            return;
        }
        if (editTextLayout.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideKeyboard(editText, this);
            commitEditText();
            return;
        }
        if (colorPickerView.getVisibility() == View.VISIBLE) {
            onColorPickerEnd();
            return;
        }
        if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
            return;
        }
        if (isFilterMenuShowing()) {
            // back (and the menu's OK) first closes an open filter list, then the tool
            if (!filterMenu.onBackPressed()) {
                hideFilterMenu();
            }
            return;
        }
        if (menuController.onBackPressed()) {
            return;
        }
        if (isChange) {
            showExitDialog(false, new ExitDialogListener() {
                @Override
                public void onDiscard() {
                    finish();
                }
            });
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        SoftKeyBoardListener.unregister(this);
        super.onDestroy();
    }
}
