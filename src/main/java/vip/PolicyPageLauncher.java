/*
 * Builds a policy-page configuration from a title resource, asset files and URLs, colours its
 * toolbar from the theme, and opens the policy activity with it.
 */
package vip;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.prisario.privacy.PrivacyConfig;
import com.prisario.privacy.PrivacyPolicyActivity;

import theme.ThemeColors;

/**
 * Opens a policy page (terms, privacy) of the purchase screen.
 */
public class PolicyPageLauncher {

    public static void launch(Activity activity, int titleRes, String assetFile, String assetFileCn,
                              String url, String urlCn) {
        // The toolbar colours are fetched from ThemeColors at each call rather than kept here, and
        // each Cn argument is passed next to its plain counterpart.
        PrivacyPolicyActivity.open(activity, new PrivacyConfig()
                .setTitle(activity.getString(titleRes))
                .setToolbarBackground(new ColorDrawable(ThemeColors.primaryColor()))
                .setToolbarTextColor(ThemeColors.titleTextColor())
                .setAssetFile(assetFile)
                .setAssetFileCn(assetFileCn)
                .setUrl(url)
                .setUrlCn(urlCn));
    }
}
