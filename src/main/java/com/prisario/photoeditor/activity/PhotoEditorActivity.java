package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.BlurFragment;
import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.fragment.FilterProxy;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.BitmapSaveTask;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.SaveCallback;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.BottomMenuManager;
import com.prisario.photoeditor.ui.base.MenuController;
import com.prisario.photoeditor.ui.base.MenuStateListener;
import com.prisario.photoeditor.ui.editor.overlay.FilterMenu;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import sticker.StickerItem;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.crop.CropConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import executor.BackgroundExecutor;
import filter.AdjustFilter;
import gpufilter.FilterTransformation;
import gpufilter.GpuFilter;
import format.ImageFormats;
import photo.editor.background.eraser.R;
import storage.CacheDirUtil;

/**
 * The single-photo editor. It loads the photo of its {@link EditorParams}, shows it, and offers its
 * tools on the bottom bar: each tool is a fragment over the screen (crop with transform, blur) or a
 * menu of the {@link MenuController}; a tool hands its result back through onBitmapChanged. Save
 * writes the picture to the save folder of the settings, in the format and at most the size they
 * give, tells the params' save listener and goes on to the share screen. Back with unsaved changes
 * asks before leaving.
 */
public class PhotoEditorActivity extends BaseEditorActivity implements View.OnClickListener {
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
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        view.findViewById(R.id.btn_adjust).setOnClickListener(this);
        view.findViewById(R.id.btn_blur).setOnClickListener(this);
        stickerView = view.findViewById(R.id.editor_sticker_view);
        new BottomMenuManager(view.findViewById(R.id.editor_bottom_bar));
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
                    }
                });
            }
        });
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
            startFragment(CropFragment.create(cropConfig));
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
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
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
        findViewById(R.id.layout_overlay_filter).setVisibility(View.GONE);
        findViewById(R.id.editor_bottom_bar).setVisibility(View.VISIBLE);
        final GpuFilter filter = filterSticker.getFilter();
        final AdjustFilter adjustFilter = filterSticker.getAdjustFilter();
        final Bitmap source = filterSource;
        if (filter == null && adjustFilter == null) {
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

    public void onFrameChanged(FrameBean.Frame frame) {
        this.currentFrame = frame;
    }

    public MenuController getMenuController() {
        return menuController;
    }

    /**
     * Writes the current picture into the save folder, then opens the share screen (through the
     * params' share delegate when there is one).
     */
    private void save() {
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
            getSupportFragmentManager().popBackStack();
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
}
