package com.prisario.photoeditor.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import category.EffectCategory;
import photo.editor.background.eraser.R;
import settings.BaseSettings;
import settings.PreferenceStorage;

/**
 * Singleton over BaseSettings. Each String field holds a preference key, not a value. Renaming a
 * key string leaves values already stored under the old key unreachable, and the getter then
 * returns its default.
 */
public class AppSettings extends BaseSettings {
    private static final AppSettings instance = new AppSettings();

    /** Screens pad their content by the keyboard height while it shows. */
    public static boolean adjustForKeyboard = true;
    /** Screens draw under a light navigation bar. */
    public static boolean isImmersive = true;
    /** Paid user (see ConfigManager); locked items open for them. */
    public static boolean isVip = com.prisario.photoeditor.manager.ConfigManager.isVip;
    /** Locked items need a purchase. */
    public static boolean needPurchase = !isVip;
    /** The banner ad row is shown (the ad stand-in shows none). */
    public static boolean showBannerAds = false;

    private final String storagePath;
    private final String exportSize;
    private final String outputFormat;
    private final String lastRequestTime;
    private final String decorateLastRequestTime;
    private final String templateLastRequestTime;
    private final String fontLastRequestTime;
    private final String recentlyStickerJson;
    private final String lastOpenPager;
    private final String lastOpenAlbum;
    private final String isUseEnglishLanguage;
    private final String isShowSaveStickerTips;
    private final String isShowLongPressPhotoTips;
    private final String isExternalStorageLegacy;
    private final String collagePadding;
    private final String collageSpace;
    private final String collageRadius;
    private final String isShowGridGuideLines;
    private final String isShowCutoutMaskGuide1;
    private final String isShowCutoutMaskGuide2;
    private final String isShowCutoutMaskGuide3;
    private final String isShowCutoutMaskGuide4;
    private final String isShowCutoutMaskGuide5;
    private final String isShowCutoutLayerGuide;
    private final String appearance;
    private final String isAutoSave;
    private final String isShowTips;

    /**
     * All keys are fixed here. Every getter below reads with an explicit default, so a key that
     * was never written yields that default rather than null.
     */
    private AppSettings() {
        super(new PreferenceStorage());
        storagePath = "storage_path";
        exportSize = "export_size";
        outputFormat = "output_format";
        lastRequestTime = "last_request_time";
        decorateLastRequestTime = "decorate_last_request_time";
        templateLastRequestTime = "template_last_request_time";
        fontLastRequestTime = "font_last_request_time";
        recentlyStickerJson = "recently_sticker_json";
        lastOpenPager = "last_open_pager";
        lastOpenAlbum = "last_open_album";
        isUseEnglishLanguage = "is_use_english_language";
        isShowSaveStickerTips = "is_show_save_sticker_tips";
        isShowLongPressPhotoTips = "is_show_long_press_photo_tips";
        isExternalStorageLegacy = "is_external_storage_legacy";
        collagePadding = "collage_padding";
        collageSpace = "collage_space";
        collageRadius = "collage_radius";
        isShowGridGuideLines = "is_show_grid_guide_lines";
        isShowCutoutMaskGuide1 = "is_show_cutout_mask_guide_1";
        isShowCutoutMaskGuide2 = "is_show_cutout_mask_guide_2";
        isShowCutoutMaskGuide3 = "is_show_cutout_mask_guide_3";
        isShowCutoutMaskGuide4 = "is_show_cutout_mask_guide_4";
        isShowCutoutMaskGuide5 = "is_show_cutout_mask_guide_5";
        isShowCutoutLayerGuide = "is_show_cutout_layer_guide";
        appearance = "appearance";
        isAutoSave = "is_auto_save";
        isShowTips = "is_show_tips";
    }

    private final EditorConfig editorConfig = new EditorConfig();

    /** What the editor's tools offer. */
    public static class EditorConfig {
        /** The mirror menu's pages: the flat (2D) mirrors, then the reflections (3D). */
        public List<EffectCategory> getMirrorCategories() {
            List<EffectCategory> categories = new ArrayList<>();
            categories.add(new EffectCategory(0, R.string.mirror_2d));
            categories.add(new EffectCategory(1, R.string.mirror_3d));
            return categories;
        }
    }

    public EditorConfig getEditorConfig() {
        return editorConfig;
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public String getRecentlyStickerJson() {
        // With nothing stored, this returns the literal "0", not an empty string or null. Callers
        // that parse it as JSON must cope with "0".
        return getString(recentlyStickerJson, "0");
    }

    public String getStoragePath() {
        // The default given to getString only covers a missing key.
        String storagePath = getString(this.storagePath, StoragePaths.EXTERNAL_STORAGE_PATH + "/Pictures");
        // A stored empty string, for example one saved through setStoragePath(""), also falls back
        // to <external storage>/Pictures.
        return !TextUtils.isEmpty(storagePath) ? storagePath : StoragePaths.EXTERNAL_STORAGE_PATH + "/Pictures";
    }

    public long getTemplateLastRequestTime() {
        return getLong(templateLastRequestTime, 0);
    }

    public boolean isExternalStorageLegacy() {
        // Defaults to true. StoragePaths.updateRootPath sets it to false once it picks the
        // non-legacy root. Among the shown code, only setExternalStorageLegacy can set it back.
        return getBoolean(isExternalStorageLegacy, true);
    }

    public boolean isShowCutoutLayerGuide() {
        return getBoolean(isShowCutoutLayerGuide, true);
    }

    /**
     * Every guide and tip flag defaults to true: it shows until its setter stores false.
     */
    public boolean isShowCutoutMaskGuide1() {
        return getBoolean(isShowCutoutMaskGuide1, true);
    }

    public boolean isShowCutoutMaskGuide2() {
        return getBoolean(isShowCutoutMaskGuide2, true);
    }

    public boolean isShowCutoutMaskGuide3() {
        return getBoolean(isShowCutoutMaskGuide3, true);
    }

    public boolean isShowCutoutMaskGuide4() {
        return getBoolean(isShowCutoutMaskGuide4, true);
    }

    public boolean isShowCutoutMaskGuide5() {
        return getBoolean(isShowCutoutMaskGuide5, true);
    }

    public boolean isShowGridGuideLines() {
        return getBoolean(isShowGridGuideLines, true);
    }

    public boolean isShowLongPressPhotoTips() {
        return getBoolean(isShowLongPressPhotoTips, true);
    }

    public boolean isUseEnglishLanguage() {
        // Defaults to false, unlike the other boolean flags.
        return getBoolean(isUseEnglishLanguage, false);
    }

    public void setCollagePadding(int padding) {
        putInt(collagePadding, padding);
    }

    public void setCollageRadius(int radius) {
        putInt(collageRadius, radius);
    }

    public void setCollageSpace(int space) {
        putInt(collageSpace, space);
    }

    public void saveDecorateLastRequestTime() {
        // Stores wall-clock milliseconds. The matching getters default to 0, meaning "never
        // saved", so elapsed time measured against a missing value spans the whole epoch.
        putLong(decorateLastRequestTime, System.currentTimeMillis());
    }

    /**
     * Stores an index, not pixels. The size getters treat 0 and 1 specially and map any other
     * value, including negatives, like 2.
     */
    public void setExportSize(int exportSize) {
        putInt(this.exportSize, exportSize);
    }

    public void setExternalStorageLegacy(boolean external) {
        putBoolean(isExternalStorageLegacy, external);
    }

    public void saveFontLastRequestTime() {
        putLong(fontLastRequestTime, System.currentTimeMillis());
    }

    public void setLastOpenAlbum(String album) {
        putString(lastOpenAlbum, album);
    }

    public void saveLastRequestTime() {
        putLong(lastRequestTime, System.currentTimeMillis());
    }

    public void setOutputFormat(int outputFormat) {
        putInt(this.outputFormat, outputFormat);
    }

    public void setRecentlyStickerJson(String json) {
        putString(recentlyStickerJson, json);
    }

    public void setShowCutoutLayerGuide(boolean showCutoutLayerGuide) {
        putBoolean(isShowCutoutLayerGuide, showCutoutLayerGuide);
    }

    public void setShowCutoutMaskGuide1(boolean showCutoutMaskGuide1) {
        putBoolean(isShowCutoutMaskGuide1, showCutoutMaskGuide1);
    }

    public void setShowCutoutMaskGuide2(boolean showCutoutMaskGuide2) {
        putBoolean(isShowCutoutMaskGuide2, showCutoutMaskGuide2);
    }

    public void setShowCutoutMaskGuide3(boolean showCutoutMaskGuide3) {
        putBoolean(isShowCutoutMaskGuide3, showCutoutMaskGuide3);
    }

    public void setShowCutoutMaskGuide4(boolean showCutoutMaskGuide4) {
        putBoolean(isShowCutoutMaskGuide4, showCutoutMaskGuide4);
    }

    public void setShowCutoutMaskGuide5(boolean showCutoutMaskGuide5) {
        putBoolean(isShowCutoutMaskGuide5, showCutoutMaskGuide5);
    }

    public void setShowGridGuideLines(boolean showGridGuideLines) {
        putBoolean(isShowGridGuideLines, showGridGuideLines);
    }

    public void setShowLongPressPhotoTips(boolean showLongPressPhotoTips) {
        putBoolean(isShowLongPressPhotoTips, showLongPressPhotoTips);
    }

    public void setStoragePath(String path) {
        putString(storagePath, path);
    }

    public void saveTemplateLastRequestTime() {
        putLong(templateLastRequestTime, System.currentTimeMillis());
    }

    public void setUseEnglishLanguage(boolean useEnglishLanguage) {
        putBoolean(isUseEnglishLanguage, useEnglishLanguage);
    }

    public int getCollagePadding() {
        // Padding, radius and space all default to 30 when never set.
        return getInt(collagePadding, 30);
    }

    public int getCollageRadius() {
        return getInt(collageRadius, 30);
    }

    public int getCollageSpace() {
        return getInt(collageSpace, 30);
    }

    public long getDecorateLastRequestTime() {
        return getLong(decorateLastRequestTime, 0);
    }

    /**
     * Maps the stored index to a pixel size: 0 gives 1920 or 960, 1 gives 2160 or 1080, anything
     * else gives 4096 or 1920 (large-memory value first). An untouched setting resolves to 4096 on
     * large memory and 1080 otherwise.
     */
    public int getExportSizeLarge() {
        boolean largeMemory = DeviceMemory.getInstance().isLargeMemory();
        // This default index (2 on large memory, else 1) must stay equal to the defaults in
        // getExportSize and getExportSizeSmall, or the getters disagree for an unset key.
        int exportSize = getInt(this.exportSize, largeMemory ? 2 : 1);
        if (exportSize == 0) {
            return largeMemory ? 1920 : 960;
        } else if (exportSize == 1) {
            return largeMemory ? 2160 : 1080;
        } else {
            return largeMemory ? 4096 : 1920;
        }
    }

    public int getExportSize() {
        return getInt(exportSize, DeviceMemory.getInstance().isLargeMemory() ? 2 : 1);
    }

    public long getFontLastRequestTime() {
        return getLong(fontLastRequestTime, 0);
    }

    public String getLastOpenAlbum() {
        // Empty string when no album has been saved.
        return getString(lastOpenAlbum, "");
    }

    public long getLastRequestTime() {
        return getLong(lastRequestTime, 0);
    }

    public int getOutputFormat() {
        // Defaults to 0 when never set.
        return getInt(outputFormat, 0);
    }

    /**
     * Smaller counterpart of getExportSizeLarge: 0 gives 960 or 480, 1 gives 1080 or 640, anything
     * else gives 1920 or 1080. An untouched setting resolves to 1920 on large memory and 640
     * otherwise.
     */
    public int getExportSizeSmall() {
        boolean largeMemory = DeviceMemory.getInstance().isLargeMemory();
        int exportSize = getInt(this.exportSize, largeMemory ? 2 : 1);
        if (exportSize == 0) {
            return largeMemory ? 960 : 480;
        } else if (exportSize == 1) {
            return largeMemory ? 1080 : 640;
        } else {
            return largeMemory ? 1920 : 1080;
        }
    }

    /**
     * The appearance picked in the appearance dialog: 0 follows the system, 1 is light, 2 is dark.
     * Defaults to 0. ThemeManager builds the first theme from it when the app starts.
     */
    public int getAppearance() {
        return getInt(appearance, 0);
    }

    public int getAppearanceIndex() {
        return getAppearance();
    }

    public void setAppearance(int appearance) {
        putInt(this.appearance, appearance);
    }

    public boolean isAutoSaveEnabled() {
        return getBoolean(isAutoSave, false);
    }

    public void setAutoSaveEnabled(boolean autoSave) {
        putBoolean(isAutoSave, autoSave);
    }

    public boolean isShowTips() {
        return getBoolean(isShowTips, true);
    }

    public void setShowTips(boolean showTips) {
        putBoolean(isShowTips, showTips);
    }

    /**
     * The export size option (0, 1 or 2) under the names the settings screen, the size dialog and
     * the size popup use; all read and write the same stored index as getExportSize.
     */
    public int getExportSizeIndex() {
        return getExportSize();
    }

    public int getExportSizeType() {
        return getExportSize();
    }

    public void setExportSizeType(int exportSizeType) {
        setExportSize(exportSizeType);
    }

    /**
     * The export format option (0, 1 or 2, in the order of the "picFormats" array), stored as the
     * output format.
     */
    public int getExportFormat() {
        return getOutputFormat();
    }

    public void setExportFormat(int exportFormat) {
        setOutputFormat(exportFormat);
    }

    public int getPicFormatIndex() {
        return getOutputFormat();
    }

    /**
     * The folder pictures are saved to, stored as the storage path.
     */
    public String getExportDirectory() {
        return getStoragePath();
    }

    public void setExportDirectory(String directory) {
        setStoragePath(directory);
    }
    // The ID photo maker's settings.

    public boolean isShowAdjustGuide() {
        return getBoolean("is_show_adjust_guide", true);
    }

    public void setShowAdjustGuide(boolean show) {
        putBoolean("is_show_adjust_guide", show);
    }

    public boolean isShowGuide() {
        return getBoolean("is_show_guide", true);
    }

    public void setShowGuide(boolean show) {
        putBoolean("is_show_guide", show);
    }

    public boolean isShowSelectPhotoTips() {
        return getBoolean("is_show_select_photo_tips", true);
    }

    public void setShowSelectPhotoTips(boolean show) {
        putBoolean("is_show_select_photo_tips", show);
    }

    public boolean shouldShowAutoGuide() {
        return getBoolean("auto_guide", true);
    }

    public void setAutoGuideShown(boolean show) {
        putBoolean("auto_guide", show);
    }

    public boolean shouldShowEraserGuide() {
        return getBoolean("eraser_guide", true);
    }

    public void setEraserGuideShown(boolean show) {
        putBoolean("eraser_guide", show);
    }

    public boolean shouldShowMagicGuide() {
        return getBoolean("magic_guide", true);
    }

    public void setMagicGuideShown(boolean show) {
        putBoolean("magic_guide", show);
    }

    public boolean shouldShowSegmentGuide() {
        return getBoolean("segment_guide", true);
    }

    public void setSegmentGuideShown(boolean show) {
        putBoolean("segment_guide", show);
    }

    public boolean shouldShowSmoothGuide() {
        return getBoolean("smooth_guide", true);
    }

    public void setSmoothGuideShown(boolean show) {
        putBoolean("smooth_guide", show);
    }

    public boolean isAutoAddClothes() {
        return getBoolean("auto_add_clothes", false);
    }

    public String getCountryName() {
        return getString("country_name", "");
    }

    public void setCountryName(String name) {
        putString("country_name", name);
    }

    public String getSelectedCountry() {
        return getString("selected_country", "");
    }

    public void setSelectedCountry(String country) {
        putString("selected_country", country);
    }

    public String getCountry() {
        return getSelectedCountry();
    }

    public int getNameMode() {
        return getInt("name_mode", 0);
    }

    public int getSaveSource() {
        return getInt("save_source", 0);
    }

    /** Longer side of a saved picture in pixels, from the export size setting. */
    public int getOutputSize() {
        return getExportSizeLarge();
    }

    public int getOutputWidth() {
        return getOutputSize();
    }

    public int getSaveSize() {
        return getOutputSize();
    }
}
