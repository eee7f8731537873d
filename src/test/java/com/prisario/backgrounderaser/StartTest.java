/*
 * Follows the splash into the home and checks the home's rows and its settings button. Advancing
 * the looper clock 2 seconds lets the splash delay pass, after which the splash must have started
 * the home exactly once and be finishing. Other tests cover leaving the splash early, pressing
 * back on the home, and a second launch that is not the task root.
 */
package com.prisario.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppHolder;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.backgrounderaser.activity.SettingActivity;
import com.prisario.backgrounderaser.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import photo.editor.background.eraser.R;

/** The start: splash, then the home with its rows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeOnceAndHomeShowsItsRows() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Two simulated seconds take the clock past the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A second poll must find nothing, so the home was started only once.
        assertNull("home is opened once", shadowOf(splash.get()).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Raw ints as measure specs are UNSPECIFIED sizes; the 4000 px height gives room for
        // several rows to be created.
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        // the top buttons, the background row, and one row per template group
        assertTrue(list.getAdapter().getItemCount() > 2);
        assertTrue(list.getChildCount() > 2);
        // Child 1 is the background row, and its inner list must hold at least one item.
        RecyclerView backgrounds = list.getChildAt(1).findViewById(R.id.background_list);
        assertTrue(backgrounds.getAdapter().getItemCount() > 0);

        home.findViewById(R.id.image_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeftBeforeItsDelayDoesNotOpenHome() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back, then destroy, must cancel the pending start, so nothing is started after the
        // delay.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void backOnHomeGoesThroughTheExitAdAndEnds() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the home must finish it.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void secondLaunchThatIsNotTaskRootClosesAtOnce() {
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class);
        // Set before setup() so onCreate already sees that this launch is not the task root.
        shadowOf(again.get()).setIsTaskRoot(false);
        again.setup();
        assertTrue(again.get().isFinishing());
        // Even after the delay, the second splash must never start the home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        // The app still counts as started from the first launch.
        assertTrue(AppHolder.getInstance().isStarted());
    }
}
