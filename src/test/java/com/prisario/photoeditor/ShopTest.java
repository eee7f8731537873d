/*
 * Robolectric tests that open the shop from a plain AppCompatActivity on one tab, wait for the
 * tab's list to fill from the server's index, and then download a group and use it. Each test ends
 * by checking that the shop finishes with the used item in its result intent. The helpers split
 * the work. waitFor drives the main looper until a condition holds. openShop builds the shop from
 * the intent the caller tried to start. list lays the RecyclerView out so its rows exist as
 * children. downloadAndUseOnDetails runs the details activity by hand and hands its result back to
 * the shop, because Robolectric passes no results between activities by itself.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.TestScreens.useContentServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppHolder;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import download.DownloadPathConstants;
import font.FontManager;
import photo.editor.background.eraser.R;

/**
 * The shop's tabs against the content server stand-in: each lists the groups of the resource
 * index, a group downloads (on its details page, or in its row for fonts) into the folder the
 * editors read it from, and "use" closes the shop with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File downloads;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test gets the content server afresh; the folder it
        // returns is kept.
        downloads = useContentServer();
        // Each activity AppHolder still tracks is reported destroyed, so activities built in
        // earlier tests do not stay in its list.
        for (Activity activity : AppHolder.getInstance().getActivities()) {
            AppHolder.getInstance().onActivityDestroyed(activity);
        }
    }

    /**
     * Polls up to 300 times. Each round advances the main looper's clock by 50 ms and also sleeps
     * 10 ms of real time so background download threads can progress. That is at most 15 s of
     * looper time. A condition that is already true returns at once.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a wait that runs out fails the
        // test here rather than later.
        assertTrue(condition.getAsBoolean());
    }

    /** The shop as an editor opens it (request 33..36), on one tab. */
    private ShopActivity openShop(AppCompatActivity caller, int tab) {
        ShopActivity.openActivity(caller, 0, tab, false, 33);
        // Robolectric does not launch the started activity; the intent is taken from the caller's
        // shadow and the shop is built from it by hand.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // Runs the work posted during setup, such as the first load of the tab's list.
        shadowOf(Looper.getMainLooper()).idle();
        return shop;
    }

    private static RecyclerView list(Activity shop) {
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        // An exact 1080 × 1800 pass is needed because without a measure and layout the
        // RecyclerView has no child views and getChildAt returns null. Calling this again inside
        // waitFor re-binds rows after the adapter changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        // position is a child index among the laid-out rows, not an adapter position; the two
        // match while every row fits in 1800 px.
        return ((TextView) list.getChildAt(position).findViewById(R.id.group_name)).getText().toString();
    }

    /** Taps the group's row, downloads it on its details page and taps "use" there. */
    private static void downloadAndUseOnDetails(ShopActivity shop, RecyclerView list, String group, File folder, int files) throws Exception {
        int position = -1;
        // Keeps the last row whose name matches ignoring case. With no match position stays -1,
        // getChildAt gives null and the click throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (group.equalsIgnoreCase(name(list, i))) position = i;
        }
        list.getChildAt(position).performClick();
        ShadowActivity.IntentForResult request = shadowOf(shop).getNextStartedActivityForResult();
        // The row click must start ShopDetailsActivity for a result; the request is kept so its
        // result can be delivered later.
        assertEquals(ShopDetailsActivity.class.getName(), request.intent.getComponent().getClassName());
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, request.intent).setup().get();
        ButtonProgressView button = details.findViewById(R.id.btn_download);
        // The first click starts the download; the same button is clicked again below once it
        // reports STATE_DOWNLOADED.
        button.performClick();
        waitFor(() -> button.getState() == ButtonProgressView.STATE_DOWNLOADED);
        // The download must leave exactly `files` entries in the folder the editors read.
        assertEquals(files, folder.list().length);
        // On a downloaded group the click means "use" and must finish the details page.
        button.performClick();
        assertTrue(details.isFinishing());
        // The details page's result is fed to the shop under the original request, and the looper
        // runs the shop's handling of it.
        shadowOf(shop).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stickerTabDownloadsAGroupWhereTheStickerMenusReadItAndUseHandsItBack() throws Exception {
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShopActivity shop = openShop(editor, ShopActivity.TAB_STICKER);
        // Exactly one group is expected from the server's sticker index.
        waitFor(() -> list(shop).getAdapter().getItemCount() == 1);
        RecyclerView list = list(shop);
        assertEquals("emoji", name(list, 0));

        // The emoji group must unpack three files under STICKER_PATH.
        downloadAndUseOnDetails(shop, list, "emoji", new File(DownloadPathConstants.STICKER_PATH + "emoji"), 3);
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals("emoji", shadowOf(shop).getResultIntent().getStringExtra("key_use_group"));
    }

    @Test
    public void backgroundAndDecorationTabsListTheServersGroupsAndHandBackTheDownloadedOne() throws Exception {
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShopActivity backgrounds = openShop(editor, ShopActivity.TAB_BACKGROUND);
        // the shipped index has no backgrounds: the server's index brings one group
        waitFor(() -> list(backgrounds).getAdapter().getItemCount() == 1);
        RecyclerView list = list(backgrounds);
        assertEquals("pastel", name(list, 0));
        // Background groups land under DownloadConfig.primaryDownloadDir, not the sticker path.
        downloadAndUseOnDetails(backgrounds, list, "pastel", new File(DownloadConfig.primaryDownloadDir + "pastel"), 3);
        assertEquals("pastel", shadowOf(backgrounds).getResultIntent().getStringExtra("key_use_group"));

        // The same editor opens a second, fresh shop; its start intent is the next one in the
        // editor's queue.
        ShopActivity decorations = openShop(editor, ShopActivity.TAB_DECORATE);
        waitFor(() -> list(decorations).getAdapter().getItemCount() == 1);
        RecyclerView decorationList = list(decorations);
        // Decoration groups share the sticker folder; this one unpacks two files.
        downloadAndUseOnDetails(decorations, decorationList, "ribbon", new File(DownloadPathConstants.STICKER_PATH + "ribbon"), 2);
        assertEquals("ribbon", shadowOf(decorations).getResultIntent().getStringExtra("key_use_group"));
    }

    @Test
    public void fontTabDownloadsAFontIntoTheFontListAndUseHandsItBack() throws Exception {
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShopActivity shop = openShop(editor, ShopActivity.TAB_FONT);
        waitFor(() -> list(shop).getAdapter().getItemCount() == 1);
        RecyclerView list = list(shop);
        View row = list.getChildAt(0);
        // Font rows carry their own download button, which starts in STATE_NONE.
        ButtonProgressView button = row.findViewById(R.id.downloadButton);
        assertEquals(ButtonProgressView.STATE_NONE, button.getState());
        // The font count is taken first, so the download shows up as exactly one more font.
        int fonts = FontManager.getInstance().getFonts().size();

        // On the font tab a tap on the row downloads directly, with no details page.
        row.performClick();
        waitFor(() -> FontManager.getInstance().getFonts().size() == fonts + 1);
        // The new font is looked up by its download URL, SERVER_URL + "font/sample.zip".
        FontEntity font = FontManager.getInstance().findFont(DownloadConfig.SERVER_URL + "font/sample.zip");
        assertNotNull(font.getFontPath());
        assertTrue(font.getFontPath().endsWith(".ttf"));
        // A fresh layout pass re-binds the row so its button shows the new state; the returned
        // list is the same view.
        list(shop);
        assertEquals(ButtonProgressView.STATE_DOWNLOADED, ((ButtonProgressView) list.getChildAt(0).findViewById(R.id.downloadButton)).getState());

        // A tap on a downloaded font row uses it and hands back a FontEntity under "key_use_font".
        list.getChildAt(0).performClick();
        assertTrue(shop.isFinishing());
        FontEntity used = shadowOf(shop).getResultIntent().getParcelableExtra("key_use_font");
        assertEquals(font.getFontPath(), used.getFontPath());
    }

    @Test
    public void frameTabDownloadsAFrameBeforeHandingItBackAndLayoutTabHandsBackALayout() throws Exception {
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShopActivity frames = openShop(editor, ShopActivity.TAB_FRAME);
        // The frame tab's list can appear later, so its presence is checked before its three
        // items.
        waitFor(() -> frames.findViewById(R.id.recyclerView) != null && list(frames).getAdapter().getItemCount() == 3);
        RecyclerView list = list(frames);
        // The first tap on a frame that is not yet downloaded must leave the shop open.
        list.getChildAt(1).performClick();
        assertFalse(frames.isFinishing());
        // The row is tapped again on every poll until a tap, after the download completes,
        // finishes the shop.
        waitFor(() -> {
            list.getChildAt(1).performClick();
            return frames.isFinishing();
        });
        FrameBean.Frame frame = shadowOf(frames).getResultIntent().getParcelableExtra("key_use_frame");
        // The returned frame points at its server zip and at an existing unpacked folder.
        assertTrue(frame.getDownloadPath().endsWith("frame/red/red.zip"));
        assertTrue(new File(frame.getUnzipPath()).isDirectory());

        ShopActivity layouts = openShop(editor, ShopActivity.TAB_LAYOUT);
        // The layout tab uses rv_layout rather than recyclerView, so it is laid out by hand here
        // like list() does.
        RecyclerView layoutList = layouts.findViewById(R.id.rv_layout);
        waitFor(() -> layoutList.getAdapter().getItemCount() > 0);
        layoutList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        layoutList.layout(0, 0, 1080, 1800);
        // A tap on the second layout uses it at once and finishes with "key_use_layout".
        layoutList.getChildAt(1).performClick();
        assertTrue(layouts.isFinishing());
        assertNotNull(shadowOf(layouts).getResultIntent().getParcelableExtra("key_use_layout"));
    }
}
