/*
 * Fluent settings holder: each setter returns this so calls chain, and nothing is checked. Every
 * field stays null until set, except the two text colours, which have defaults.
 */
package com.prisario.privacy;

import android.graphics.drawable.Drawable;

/**
 * What the policy page shows: a page from assets (a Chinese variant for Chinese locales), its
 * title and colors. The urls name the online copies; the page itself is read from the assets.
 */
public class PrivacyConfig {

    /**
     * An asset path under the app's assets. PrivacyPolicyActivity loads it unless the Chinese
     * variant applies.
     */
    private String assetFile;
    /**
     * Used only when the default language is Chinese and this asset exists; otherwise assetFile is
     * shown.
     */
    private String assetFileCn;
    private String url;
    private String urlCn;
    private String title;
    /**
     * Left null, the title bar keeps the TextView's default background.
     */
    private Drawable toolbarBackground;
    /**
     * Opaque white in ARGB; the alpha byte FF keeps it fully visible.
     */
    private int toolbarTextColor = 0xFFFFFFFF;
    /**
     * Set on the whole root layout, and it shows behind the page because the WebView is made
     * transparent.
     */
    private Drawable contentBackground;
    /**
     * Opaque black by default.
     */
    private int contentTextColor = 0xFF000000;

    public String getAssetFile() {
        return assetFile;
    }

    public PrivacyConfig setAssetFile(String assetFile) {
        this.assetFile = assetFile;
        return this;
    }

    public String getAssetFileCn() {
        return assetFileCn;
    }

    public PrivacyConfig setAssetFileCn(String assetFileCn) {
        this.assetFileCn = assetFileCn;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public PrivacyConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrlCn() {
        return urlCn;
    }

    public PrivacyConfig setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PrivacyConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public Drawable getToolbarBackground() {
        return toolbarBackground;
    }

    public PrivacyConfig setToolbarBackground(Drawable toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
        return this;
    }

    public int getToolbarTextColor() {
        return toolbarTextColor;
    }

    public PrivacyConfig setToolbarTextColor(int toolbarTextColor) {
        this.toolbarTextColor = toolbarTextColor;
        return this;
    }

    public Drawable getContentBackground() {
        return contentBackground;
    }

    public PrivacyConfig setContentBackground(Drawable contentBackground) {
        this.contentBackground = contentBackground;
        return this;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public PrivacyConfig setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        return this;
    }
}
