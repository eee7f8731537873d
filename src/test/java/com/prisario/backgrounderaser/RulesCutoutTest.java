/*
 * Builds a small photo, opens the cutout screen through its own launcher method the way the app
 * does, and checks how the smooth-level buttons are coloured. openCutout writes the photo as a PNG
 * and captures the intent the launcher produces from a plain host activity. It then builds the
 * screen with that intent, waits until the OK button is enabled and pops every fragment pushed on
 * top. The controller is kept in a field so the @After step can pause, stop and destroy the
 * screen.
 */
package com.prisario.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.welmerix.common.view.navigation.NavigationLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import photo.editor.background.eraser.R;
import theme.ThemeColors;

/** Rules of the cutout screen, driven through the screen the way the app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class RulesCutoutTest {
    /**
     * Stays null if openCutout failed before building the screen, which close() checks.
     */
    private ActivityController<CutoutActivity> screen;

    /**
     * Polls up to 600 rounds, each advancing the looper clock 50 ms and sleeping 20 ms of real
     * time, so the limit is about 30 s simulated and 12 s real; a condition already true skips the
     * loop.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the cutout screen on a photo (white border, red subject) as the home does, unlocked. */
    private CutoutActivity openCutout() throws Exception {
        // White 400x300 image whose 200x100 middle (x 100–299, y 100–199) gets coordinate-derived
        // colours; every channel is below 150, so no pixel there is white; e.g. (120,110) gives
        // rgb(120, 110, 13200 % 150 = 0).
        int w = 400, h = 300;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 100; y < 200; y++) {
            for (int x = 100; x < 300; x++) {
                bitmap.setPixel(x, y, Color.rgb(x % 150, y % 150, (x * y) % 150));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rules_photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric records the intent instead of starting it, so the screen below gets exactly
        // the extras openActivity puts in.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutActivity.openActivity(host, file.getPath());
        Intent intent = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(CutoutActivity.class, intent).setup();
        CutoutActivity activity = screen.get();
        waitFor(() -> activity.findViewById(R.id.btn_ok).isEnabled());
        // popBackStackImmediate runs at once, so the loop ends with no fragment left over the base
        // screen.
        while (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
        return activity;
    }

    /**
     * Assumes the tab order matches the navigation layout's child order; an index past the last
     * child gives a null child and a NullPointerException.
     */
    private static void tab(CutoutActivity activity, int index) {
        NavigationLayout nav = activity.findViewById(R.id.navigation_layout);
        nav.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void smoothLevelTappedIsHighlightedInTheAccentColour() throws Exception {
        CutoutActivity activity = openCutout();
        // Selects the sixth navigation child before the smooth-level buttons are used.
        tab(activity, 5);
        TextView level2 = activity.findViewById(R.id.BTN_SMOOTH_2);
        TextView level0 = activity.findViewById(R.id.BTN_SMOOTH_0);
        level2.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getCurrent() takes the drawable for the button's present state, and its default fill
        // colour is compared; the tapped level must have the accent fill and white text, while
        // level 0 keeps COLOR_NORMAL.
        assertEquals(ThemeColors.getAccentColor(), ((GradientDrawable) level2.getBackground().getCurrent()).getColor().getDefaultColor());
        assertEquals(Color.WHITE, level2.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.COLOR_NORMAL), ((GradientDrawable) level0.getBackground().getCurrent()).getColor().getDefaultColor());
    }
}
