/*
 * Robolectric tests drive the home screen, the background list and the template list against files
 * served through useContentServer, checking thumbnails, download state, editor launches and
 * offline toasts. Each test gets a fresh home from home(), which waits until both catalog update
 * events have arrived. The list screens are then opened by clicking the home's more buttons and
 * building the activity from the recorded intent. Downloads and image loads run off the main
 * thread, so waitFor alternates idling the main looper with real sleeps until a condition holds.
 * layout() gives views a fixed 1080x2200 size so the RecyclerViews bind children that the tests
 * can click.
 */
package com.prisario.backgrounderaser;

import static com.prisario.photoeditor.TestScreens.useContentServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppHolder;
import com.prisario.backgrounderaser.activity.CutoutBgListActivity;
import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.activity.CutoutTemplateListActivity;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.backgrounderaser.dialog.DialogCutoutBgDownload;
import com.prisario.backgrounderaser.entity.CutoutTemplateBean;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import download.DownloadManager;
import event.CutoutBgUpdateEvent;
import event.CutoutTemplateUpdateEvent;
import params.ColorParams;
import photo.editor.background.eraser.R;

/**
 * The background and template lists on the home and in their screens, against the content
 * server stand-in: thumbnails, downloads, opening the editor, no network, template categories.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File downloads;

    @Before
    public void setUp() throws Exception {
        // useContentServer returns the directory downloads land in, and the expected paths such as
        // 1/nature_1.zip are built under it.
        downloads = useContentServer();
        // AppHolder's activity list is static: drop the activities earlier tests left in it
        for (Activity activity : AppHolder.getInstance().getActivities()) {
            AppHolder.getInstance().onActivityDestroyed(activity);
        }
    }

    @Test
    public void homeRowAndBackgroundListShowTheCatalogWithThumbnails() {
        MainActivity home = home();
        RecyclerView row = home.findViewById(R.id.background_list);
        // the first two backgrounds of each of the catalog's three groups
        assertEquals(6, row.getAdapter().getItemCount());
        assertThumbnailsLoaded(row, R.id.preview);

        CutoutBgListActivity list = backgroundList(home);
        // texts walks the tab layout in view order, so the group order is checked as well as the
        // names.
        assertEquals(Arrays.asList("Nature", "City", "Texture"), texts(list.findViewById(R.id.TAB_LAYOUT), R.id.TAB_TITLE));
        RecyclerView page = list.findViewById(R.id.RECYCLER);
        // The page on show lists three backgrounds, against six on the home row.
        assertEquals(3, page.getAdapter().getItemCount());
        assertThumbnailsLoaded(page, R.id.THUMB);
    }

    @Test
    public void tapDownloadsWithProgressThenOpensTheEditorWithIt() {
        CutoutBgListActivity list = backgroundList(home());
        View item = ((RecyclerView) list.findViewById(R.id.RECYCLER)).getChildAt(0);
        DownloadProgressView progress = item.findViewById(R.id.DOWNLOAD_PROGRESS);
        File zip = new File(downloads, "1/nature_1.zip");
        // The first tap on a background not yet on disk starts its download, and the progress view
        // turns to waiting at once, before any bytes arrive.
        item.performClick();
        assertEquals(DownloadProgressView.STATE_WAITING, progress.getState());

        // Once the view reports downloaded, the zip and the DownloadManager state for its server
        // URL are both checked.
        waitFor(() -> progress.getState() == DownloadProgressView.STATE_DOWNLOADED);
        assertTrue("the download dialog shows", downloadDialog(list).isVisible());
        assertTrue(zip.isFile());
        String url = DownloadConfig.SERVER_URL + "background/1/nature_1/nature_1.zip";
        assertEquals(DownloadManager.STATE_DOWNLOADED, DownloadManager.getState(url, zip.getPath()));
        assertNull("a download alone opens nothing", shadowOf(list).getNextStartedActivity());
        // The archive is unpacked next, into a folder named after the zip that holds a picture
        // file.
        waitFor(() -> new File(downloads, "1/nature_1/picture").isFile());

        // The second tap on the now downloaded item opens the editor with a ServerImage whose save
        // path is the zip.
        item.performClick();
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(CutoutEditorActivity.class.getName(), editor.getComponent().getClassName());
        ServerImage image = editor.getParcelableExtra("key_cutout_background");
        assertEquals(zip.getPath(), image.getSavePath());
    }

    @Test
    public void downloadedBackgroundOpensAtOnceWithoutNetworkOrDownload() throws Exception {
        File zip = new File(downloads, "1/nature_1.zip");
        zip.getParentFile().mkdirs();
        // Puts the served archive where a download would have written it, so the screens find it
        // already on disk.
        Files.copy(new File("stubs/server/content/background/1/nature_1/nature_1.zip").toPath(), zip.toPath());
        // Kept to prove at the end that nothing rewrote the zip.
        long saved = zip.lastModified();
        MainActivity home = home();
        CutoutBgListActivity list = backgroundList(home);
        waitFor(() -> new File(downloads, "1/nature_1/picture").isFile());
        // The network is turned off only after both screens are built, so any tap that tried to
        // download would end in a toast.
        offline();

        ((RecyclerView) home.findViewById(R.id.background_list)).getChildAt(0).performClick();
        ((RecyclerView) list.findViewById(R.id.RECYCLER)).getChildAt(0).performClick();
        // The home row and the list screen must each open the editor with the same zip path.
        for (Activity screen : new Activity[]{home, list}) {
            Intent editor = shadowOf(screen).getNextStartedActivity();
            assertEquals(CutoutEditorActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(zip.getPath(), ((ServerImage) editor.getParcelableExtra("key_cutout_background")).getSavePath());
        }
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(DownloadManager.isDownloading(DownloadConfig.SERVER_URL + "background/1/nature_1/nature_1.zip"));
        assertEquals(saved, zip.lastModified());
    }

    @Test
    public void offlineTapShowsTheErrorAndOpensNothing() {
        MainActivity home = home();
        CutoutBgListActivity list = backgroundList(home);
        CutoutTemplateListActivity templates = templateList(home);
        offline();
        // ToastUtils drops a repeated text within 500 ms of the last; the clock restarts each test
        ShadowSystemClock.advanceBy(Duration.ofDays(1));

        ((RecyclerView) home.findViewById(R.id.background_list)).getChildAt(0).performClick();
        assertEquals("Network error, try again", ShadowToast.getTextOfLatestToast());
        // Moves the looper clock a second past the first toast, beyond the repeat window, so the
        // second identical text is shown and counted as toast two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View item = ((RecyclerView) list.findViewById(R.id.RECYCLER)).getChildAt(0);
        item.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Network error, try again", ShadowToast.getTextOfLatestToast());
        // The failed tap leaves the item's progress at none.
        assertEquals(DownloadProgressView.STATE_NONE, ((DownloadProgressView) item.findViewById(R.id.DOWNLOAD_PROGRESS)).getState());
        // The outer list's child 1 carries the nested row of templates; its first item is tapped.
        RecyclerView templateRow = ((ViewGroup) templates.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.recycler_view);
        templateRow.getChildAt(0).performClick();
        // The template path reports a different message from the background path.
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());

        for (Activity screen : new Activity[]{home, list, templates}) {
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        assertNull(downloadDialog(list));
        // No zip was written at all.
        assertFalse(new File(downloads, "1/nature_1.zip").exists());
    }

    @Test
    public void templateListFiltersByTheCategoryChosenAndOpensThePick() {
        MainActivity home = home();
        RecyclerView homeRows = home.findViewById(R.id.recycler_view);
        // The home rows and the template screen must list the categories in the same order.
        assertEquals(Arrays.asList("Portrait", "Festival"), texts(homeRows, R.id.template_title));
        CutoutTemplateListActivity templates = templateList(home);
        RecyclerView rows = templates.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Portrait", "Festival"), texts(rows, R.id.tv_title));

        // Rows alternate a category title and its nested row, so child 0 is Portrait's title and
        // child 2 is Festival's.
        rows.getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.cutout_template_recycler_view);
        assertEquals("Festival", ((TextView) dialog.findViewById(R.id.cutout_template_title)).getText().toString());
        assertEquals(1, grid.getAdapter().getItemCount());
        // Closing and then opening Portrait reuses the same dialog object, which is refilled with
        // Portrait's two templates.
        dialog.findViewById(R.id.btn_close).performClick();
        rows.getChildAt(0).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Portrait", ((TextView) dialog.findViewById(R.id.cutout_template_title)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
        // The dialog has its own window, so its decor view is laid out on its own before the grid
        // can bind thumbnails.
        layout(dialog.getWindow().getDecorView());
        assertThumbnailsLoaded(grid, R.id.item_frame_type_detail_preview);

        // the pick downloads; picked again once downloaded, it closes the sheet and opens the editor
        View item = grid.getChildAt(1);
        item.performClick();
        // The picked template unpacks into template/portrait_2 under the downloads directory.
        waitFor(() -> new File(downloads, "template/portrait_2").isDirectory());
        item.performClick();
        assertFalse(dialog.isShowing());
        Intent editor = shadowOf(templates).getNextStartedActivity();
        assertEquals(CutoutEditorActivity.class.getName(), editor.getComponent().getClassName());
        CutoutTemplateBean.Template template = editor.getParcelableExtra("key_cutout_template");
        assertEquals("portrait_2", template.getDirectory());
        // the editor lays the template out: its picture layer on its background
        CutoutEditorActivity opened = Robolectric.buildActivity(CutoutEditorActivity.class, editor).setup().get();
        waitFor(() -> opened.cutoutEditView.getParamsList().size() == 1);
        assertTrue(new File(((ColorParams) opened.cutoutEditView.getParamsList().get(0)).getPath()).isFile());
        assertNull("only the screen on top opens it", shadowOf(home).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Counts the updates the managers post once they have read their catalogs. */
    public static class CatalogUpdates {
        /**
         * Incremented by both subscriber methods; home() waits for two, one per catalog.
         */
        int count;

        @Subscribe
        public void onBackgrounds(CutoutBgUpdateEvent event) {
            count++;
        }

        @Subscribe
        public void onTemplates(CutoutTemplateUpdateEvent event) {
            count++;
        }
    }

    /** The home, once it shows the catalogs as read now (not as an earlier test left them). */
    private MainActivity home() {
        CatalogUpdates updates = new CatalogUpdates();
        EventBus.getDefault().register(updates);
        try {
            // Built while subscribed, so updates posted during setup are counted.
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> updates.count == 2);
            layout(home);
            return home;
        } finally {
            // Unregistered even when the wait fails, so later tests' events never reach this
            // counter.
            EventBus.getDefault().unregister(updates);
        }
    }

    private CutoutBgListActivity backgroundList(MainActivity home) {
        // The click only records a started intent; next builds the screen from it.
        home.findViewById(R.id.more).performClick();
        CutoutBgListActivity list = next(home, CutoutBgListActivity.class);
        // Lays out again on every check, because the page list gets children only after its data
        // is bound and a layout pass has run.
        waitFor(() -> {
            RecyclerView page = layout(list).findViewById(R.id.RECYCLER);
            return page != null && page.getChildCount() > 0;
        });
        return list;
    }

    private CutoutTemplateListActivity templateList(MainActivity home) {
        home.findViewById(R.id.template_more).performClick();
        CutoutTemplateListActivity list = next(home, CutoutTemplateListActivity.class);
        waitFor(() -> ((RecyclerView) layout(list).findViewById(R.id.recycler_view)).getChildCount() > 0);
        return list;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each call consumes one launch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static DialogCutoutBgDownload downloadDialog(CutoutBgListActivity list) {
        // The download dialog is a fragment, found by type among the list's fragments; null when
        // it never showed.
        for (Object fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogCutoutBgDownload) {
                return (DialogCutoutBgDownload) fragment;
            }
        }
        return null;
    }

    private void offline() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Makes a disconnected Wi-Fi network the active one, so connectivity checks find no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    private static View layout(Activity activity) {
        return layout(activity.getWindow().getDecorView());
    }

    private static View layout(View view) {
        // Exact specs force a full measure at 1080x2200, so lists bind children whatever the
        // default window size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2200);
        return view;
    }

    /** Runs the main looper while background work (catalog reads, downloads, images) goes on; 10 s at most. */
    private static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit, because the looper clock moves only when idled.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs due main-thread tasks and advances the looper clock 20 ms; the sleep then gives
            // background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static void assertThumbnailsLoaded(RecyclerView list, int imageId) {
        // An empty list would pass the loop below vacuously, so at least one child is required
        // first.
        assertTrue(list.getChildCount() > 0);
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Waits until every bound child's image has a drawable, that is, its thumbnail has
                // loaded.
                if (((ImageView) list.getChildAt(i).findViewById(imageId)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // A matching view gives its text and its children are not searched; otherwise the search
        // goes depth first, so texts come in view-tree order.
        if (root.getId() == id) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return texts;
    }
}
