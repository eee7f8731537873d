package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Shows a policy page from the app's assets under a title bar. The config is handed over in
 * memory (it holds drawables); a screen recreated without it closes.
 */
public class PrivacyPolicyActivity extends Activity {

    /**
     * Never cleared, so any later onCreate in the same process reuses the last config handed to
     * open.
     */
    private static PrivacyConfig pendingConfig;

    public static void open(Activity activity, PrivacyConfig config) {
        pendingConfig = config;
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    /**
     * Checks that the asset exists by opening it; try-with-resources closes the stream at once. A
     * null or empty name returns false without touching the assets.
     */
    private boolean assetExists(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try (InputStream ignored = getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyConfig config = pendingConfig;
        if (config == null) {
            finish();
            return;
        }
        // Converts dp to pixels: at density 2, the 16dp padding is 32px and the 56dp bar is 112px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (config.getContentBackground() != null) {
            root.setBackground(config.getContentBackground());
        }

        TextView title = new TextView(this);
        title.setText(config.getTitle());
        title.setTextColor(config.getToolbarTextColor());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(16 * density);
        title.setPadding(padding, 0, padding, 0);
        if (config.getToolbarBackground() != null) {
            title.setBackground(config.getToolbarBackground());
        }
        // The title bar doubles as the way back.
        title.setOnClickListener(v -> finish());
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(56 * density)));

        WebView webView = new WebView(this);
        // Colour 0 is fully transparent, letting the root's content background show through.
        webView.setBackgroundColor(0);
        // A height of 0 with weight 1 gives the WebView all the space below the fixed 56dp title.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // Only the language is compared, so every Chinese region picks the Chinese asset.
        boolean chinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
        String asset = chinese && assetExists(config.getAssetFileCn()) ? config.getAssetFileCn() : config.getAssetFile();
        // When neither asset exists, the WebView stays blank instead of loading anything.
        if (assetExists(asset)) {
            webView.loadUrl("file:///android_asset/" + asset);
        }
    }
}
