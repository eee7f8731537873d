/*
 * Checks that banner ads follow the billing state and that the folder picker returns to the
 * scrolled row after going back. The paid flag is written by reflection into the BillingManager
 * singleton, ConfigManager is refreshed, and a BillingStateEvent is posted so the home reacts. The
 * flag is restored in a finally block because the singleton outlives the test. The folder test
 * lays the list out by hand so rows exist and scroll positions are applied.
 */
package com.prisario.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.backgrounderaser.activity.SelectFolderActivity;
import com.prisario.photoeditor.manager.ConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import billing.BillingManager;
import billing.BillingStateEvent;
import photo.editor.background.eraser.R;
import storage.CacheDirUtil;

/** Rules the home and settings screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesHomeTest {

    /**
     * The field is written before refreshBillingState so the refresh sees the new value.
     */
    private static void setPaid(boolean paid) throws Exception {
        Field field = BillingManager.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(BillingManager.getInstance(), paid);
        ConfigManager.refreshBillingState();
    }

    @Test
    public void homeBannerAdsShowOnlyToUnpaidUsers() throws Exception {
        // the home connects to billing, which answers with the (unpaid) state
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Relies on the default unpaid state the home receives from billing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerView).getVisibility());
        try {
            setPaid(true);
            EventBus.getDefault().post(new BillingStateEvent());
            assertEquals(View.GONE, home.findViewById(R.id.bannerView).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.bannerViewTop).getVisibility());
        } finally {
            // Restored even when an assertion fails, so later tests in the same process start
            // unpaid.
            setPaid(false);
        }
    }

    /**
     * Exact 1080x1000 specs make the ListView create its row views; without a layout getChildAt
     * returns null and the first visible position does not change.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
    }

    @Test
    public void folderBackReturnsToTheScrolledRow() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheDirUtil.rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Forty folders dir00 to dir39 (%02d pads, e.g. dir07), each holding one sub folder;
        // isDirectory() lets reruns pass when they already exist.
        for (int i = 0; i < 40; i++) {
            File dir = new File(Environment.getExternalStorageDirectory(), String.format("dir%02d/sub", i));
            assertTrue(dir.isDirectory() || dir.mkdirs());
        }
        SelectFolderActivity select = Robolectric.buildActivity(SelectFolderActivity.class).setup().get();
        ListView list = select.findViewById(R.id.listView);
        layout(list);
        // The second layout applies the scroll so row 20 becomes the first visible row.
        list.setSelectionFromTop(20, 0);
        layout(list);
        assertEquals(20, list.getFirstVisiblePosition());

        // Child 0 is row 20 after the scroll; opening it lists only its "sub" folder, so the count
        // is 1.
        list.performItemClick(list.getChildAt(0), 20, 20);
        layout(list);
        assertEquals(1, list.getCount());
        // Going back must restore the parent list at row 20, not at the top.
        select.onBackPressed();
        layout(list);
        assertEquals(20, list.getFirstVisiblePosition());
    }
}
