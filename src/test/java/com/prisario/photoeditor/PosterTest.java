/*
 * Robolectric tests drive the poster editor end to end. They cover the template strip and its
 * downloads, filling cells from a MediaStore photo menu, per-cell and whole-poster edits, saving a
 * JPEG that opens the share screen, and the template list's category tabs, sift filters and
 * search. Each test starts from setUp, which takes a fresh downloads folder from useContentServer
 * and clears the static catalog and the tracked activities. The helpers share one pattern: run the
 * main looper until a condition holds, lay out the window, then find the visible view and click
 * it. Pixel checks turn 300 x 300 template coordinates into screen pixels by scaling with the
 * view's width over 300.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.TestScreens.useContentServer;
import static com.prisario.photoeditor.TestScreens.goOffline;
import static com.prisario.photoeditor.TestScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.AppHolder;
import com.prisario.backgrounderaser.PhotoSelectTest;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.activity.TemplateCategoryActivity;
import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import frame.FrameBeanManager;
import photo.editor.background.eraser.R;

/**
 * Poster templates against the content server stand-in: the poster screen from the home (a template
 * downloaded, its cells filled from the photo menu, the poster saved), the template list's
 * categories, its ratio and photo-count filters and its search.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PosterTest {

    /**
     * Shared by every test for permission grants, the files folder and building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder returned by useContentServer for this test; template zips and unpacked folders such
     * as poster/travel_2/frame appear beneath it, and the offline test checks that nothing was
     * written there.
     */
    private File downloads;

    @Before
    public void setUp() throws Exception {
        // Called before each test, so each test gets its own downloads folder.
        downloads = useContentServer();
        // the catalog read in an earlier test names that test's download folder: forget it
        java.lang.reflect.Field catalog = FrameBeanManager.class.getDeclaredField("templateBean");
        catalog.setAccessible(true);
        catalog.set(null, null);
        // Activities still held by AppHolder from an earlier test are each passed to its
        // onActivityDestroyed callback before this test builds its own screens.
        for (Activity activity : AppHolder.getInstance().getActivities()) {
            AppHolder.getInstance().onActivityDestroyed(activity);
        }
    }

    /**
     * Polls at most 300 times. Each round gives the main looper 50 ms of virtual time, so posted
     * results run, and sleeps 10 ms of real time, so work on other threads can progress. That
     * bounds a wait at about 15 s of looper time. A condition already true returns without idling,
     * and the final assert turns a timeout into a test failure instead of a hang.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search that returns the first match in child order. Unlike findViewById it skips
     * views that are not shown, because isShown also requires every ancestor to be visible and
     * attached. Where several views share an id, such as one list per page, the visible one wins.
     * Returns null when none is shown; the unchecked cast means the caller's type must fit the
     * view.
     */
    private static <T extends View> T findShown(View root, int id) {
        if (root.getId() == id && root.isShown()) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findShown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Tab titles in order; a tab with no text yields the string "null" through String.valueOf.
     */
    private static List<String> tabs(TabLayout tabLayout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            texts.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return texts;
    }

    /** The template list as the poster screen's "more" opens it, with the catalog loaded. */
    private static TemplateListActivity openList() throws Exception {
        // A bare Activity serves as the caller so that the started intent can be read back from
        // its shadow.
        Activity poster = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateListActivity.openActivity(poster, 64);
        // Robolectric records the request instead of launching it, so the list screen is built
        // from the recorded intent.
        Intent intent = shadowOf(poster).getNextStartedActivityForResult().intent;
        TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class, intent).setup().get();
        TabLayout tabLayout = list.findViewById(R.id.tabLayout);
        // The four category tabs appear only once the catalog has loaded, so their count marks the
        // list as ready.
        waitFor(() -> tabLayout.getTabCount() == 4);
        return list;
    }

    /** The number of templates on the page shown now. */
    private static int shownTemplates(TemplateListActivity list) throws Exception {
        // Idling runs pending adapter updates, and layout attaches the current pager page, so
        // findShown reaches the page on screen. The count comes from the adapter, so items
        // scrolled off screen are counted too. When no list is shown the result is 0.
        shadowOf(Looper.getMainLooper()).idle();
        layout(list.getWindow().getDecorView());
        RecyclerView page = findShown(list.getWindow().getDecorView(), R.id.recyclerView);
        return page == null ? 0 : page.getAdapter().getItemCount();
    }

    /**
     * Only laid-out children are searched, so the wanted item must be on screen. An item's label
     * is its tv_name view, or tv_number when it has none. contentEquals compares the text whatever
     * CharSequence type the label holds. A miss throws an AssertionError naming the text.
     */
    private static void tapItem(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView label = item.findViewById(R.id.tv_name);
            if (label == null) label = item.findViewById(R.id.tv_number);
            if (label != null && text.contentEquals(label.getText())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Puts a width x height picture of one colour into the test's MediaStore. */
    private static void addPhoto(String name, int colour, long modified) throws Exception {
        // The file goes in the app's files folder and is then registered in MediaStore by its
        // absolute path.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A 60 x 40 solid-colour picture; the same size is written to the WIDTH and HEIGHT columns
        // below.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so pixels read back later keep the
            // exact colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_ID, 1);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        // DATE_MODIFIED sets the menu order: red at 200 is newer than blue at 100, so red is
        // listed first.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        values.put(MediaStore.Images.Media.WIDTH, 60);
        values.put(MediaStore.Images.Media.HEIGHT, 40);
        // The insert reaches whatever provider is registered for MediaStore.AUTHORITY, so callers
        // register PhotoSelectTest.MediaProvider before adding photos.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Where the red photo is in the photo menu, once it lists the MediaStore photos: after the camera
     * cell and any picture an earlier save in this run added at the top (the repository lists
     * those first), then the blue one.
     */
    private static int redPhotoPosition(RecyclerView photos) throws Exception {
        // At least three items means the camera cell and both photos are listed. Blue is always
        // last, so red sits second from the end. With three items red is at 1; if an earlier save
        // added a picture at the top there are four, and red is at 2. Blue is then red + 1.
        waitFor(() -> photos.getAdapter().getItemCount() >= 3);
        return photos.getAdapter().getItemCount() - 2;
    }

    /**
     * Renders the view at its current size. The view must be laid out first, because createBitmap
     * throws on a width or height of zero.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void posterFromTheHomeDownloadsATemplateFillsItsCellsFromThePickerAndSaves() throws Exception {
        // Registers the MediaStore provider under its authority so the photo menu's queries reach
        // the photos added below.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        // Without READ_MEDIA_IMAGES granted, the photo menu has no permission to list the photos.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        addPhoto("red.png", Color.RED, 200);
        addPhoto("blue.png", Color.BLUE, 100);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView homeList = home.findViewById(R.id.recycler_view);
        layout(homeList);
        // The poster button sits in the first row of the home list, so the list is laid out first
        // to create that row.
        homeList.getChildAt(0).findViewById(R.id.poster).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue; the poster screen is
        // then built from it by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), intent.getComponent().getClassName());
        TemplateActivity poster = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();

        // the catalog's six templates, thumbnails from the server
        RecyclerView strip = poster.findViewById(R.id.rv_template);
        // Waits for all six catalog entries, which arrive from the server after the screen is set
        // up.
        waitFor(() -> strip.getAdapter().getItemCount() == 6);
        layout(poster.getWindow().getDecorView());
        // Child 1 is birthday_2, the template named by the assertions below.
        View item = strip.getChildAt(1);
        DownloadProgressView progress = item.findViewById(R.id.download_progress);
        assertEquals(DownloadProgressView.STATE_NONE, progress.getState());

        // a tap downloads birthday_2 (two cells, 300 x 300), which then opens at once
        item.performClick();
        // The tap moves the cell to WAITING at once, before any download work has run.
        assertEquals(DownloadProgressView.STATE_WAITING, progress.getState());
        TemplateViewGroup templateView = poster.findViewById(R.id.templateViewGroup);
        // The download finishes off the main thread, so waitFor keeps running the looper until the
        // template is set.
        waitFor(() -> templateView.getTemplate() != null);
        assertEquals("birthday_2", templateView.getTemplate().getDirectory());
        assertEquals(2, templateView.getTemplateViews().size());

        // the photo menu is open: the camera cell, then the two photos, newest first
        RecyclerView photos = findShown(poster.getWindow().getDecorView(), R.id.rv_photo);
        // Red is clicked first and blue second; the pixel checks below show red landing in the
        // left cell and blue in the right.
        int red = redPhotoPosition(photos);
        layout(poster.getWindow().getDecorView());
        photos.getChildAt(red).performClick();
        photos.getChildAt(red + 1).performClick();
        assertNotNull(templateView.getTemplateViews().get(1).getPhoto());
        layout(poster.getWindow().getDecorView());
        Bitmap shown = draw(templateView);
        // The 300 x 300 template is drawn at the view's laid-out width. At a width of 600, for
        // example, scale is 2 and template point (80, 150) in the left cell becomes pixel (160,
        // 300).
        float scale = templateView.getWidth() / 300f;
        assertEquals(Color.RED, shown.getPixel((int) (80 * scale), (int) (150 * scale)));
        assertEquals(Color.BLUE, shown.getPixel((int) (220 * scale), (int) (150 * scale)));
        // the frame over them, birthday_2's orange
        assertEquals(Color.rgb(240, 160, 40), shown.getPixel(2, 2));

        // save: the poster at the template's size in the settings' folder, then the share screen
        Bitmap written = save(poster);
        // The file keeps the template's own 300 x 300 size, whatever size the view had on screen,
        // so unscaled template coordinates are used from here on.
        assertEquals(300, written.getWidth());
        assertEquals(300, written.getHeight());
        // a JPEG: near the colours on the screen
        int left = written.getPixel(80, 150), right = written.getPixel(220, 150);
        // JPEG is lossy, so the channels are checked against thresholds rather than as exact
        // colours.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }

    /** Saves as JPEG into the settings' folder and returns the picture the share screen is opened on. */
    private Bitmap save(TemplateActivity poster) throws Exception {
        // External storage is reported as mounted and legacy before the save, and the file is
        // expected in the folder set below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File saveFolder = new File(app.getFilesDir(), "Saved");
        // The export folder lies under the app's files folder, so each test run writes somewhere
        // it owns.
        AppSettings.getInstance().setExportDirectory(saveFolder.getAbsolutePath());
        AppSettings.getInstance().setOutputFormat(1);
        poster.findViewById(R.id.btn_save).performClick();
        // The save runs off the main thread. peekNextStartedActivity leaves the intent queued, so
        // getNextStartedActivity on the next line still returns it.
        waitFor(() -> shadowOf(poster).peekNextStartedActivity() != null);
        Intent share = shadowOf(poster).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The first path in the ShareParams is the saved file; its parent must be the export
        // folder set above.
        File saved = new File(((ShareParams) share.getParcelableExtra(ShareParams.TAG)).getPaths().get(0));
        assertEquals(saveFolder, saved.getParentFile());
        // decodeFile returns null for an unreadable file, which would then fail the caller's
        // getWidth.
        return BitmapFactory.decodeFile(saved.getPath());
    }

    @Test
    public void offlineTapOnATemplateShowsTheErrorAndDownloadsNothing() throws Exception {
        TemplateActivity poster = Robolectric.buildActivity(TemplateActivity.class, new Intent(app, TemplateActivity.class)).setup().get();
        RecyclerView strip = poster.findViewById(R.id.rv_template);
        // The catalog loads while still online; only after the strip is filled does the network go
        // away.
        waitFor(() -> strip.getAdapter().getItemCount() == 6);
        goOffline();
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        layout(poster.getWindow().getDecorView());
        // Child 0 is birthday_1, whose zip must not appear below.
        View item = strip.getChildAt(0);
        item.performClick();
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
        // The tap leaves the cell in NONE, unlike the WAITING seen after an online tap.
        assertEquals(DownloadProgressView.STATE_NONE, ((DownloadProgressView) item.findViewById(R.id.download_progress)).getState());
        // A second of looper time lets any posted work run, so the missing zip is not merely a
        // matter of timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!new File(downloads, "poster/birthday_1.zip").exists());
        assertEquals(null, ((TemplateViewGroup) poster.findViewById(R.id.templateViewGroup)).getTemplate());
    }

    /**
     * Coordinates are in the view's own space. Dispatching from the given view lets the view tree
     * route the DOWN, then the UP 50 ms later, to whichever child handles the touch at that point.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** The poster screen with birthday_2 (downloaded earlier) open, and its photo menu. */
    private TemplateActivity posterWithBirthday2() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        addPhoto("red.png", Color.RED, 200);
        addPhoto("blue.png", Color.BLUE, 100);
        // birthday_2 downloaded earlier: picked, it opens without the network
        File zip = new File(downloads, "poster/birthday_2.zip");
        zip.getParentFile().mkdirs();
        // The source path is relative to the working directory the tests run in. Files.copy throws
        // if the target already exists.
        Files.copy(new File("stubs/server/content/poster/birthday_2/birthday_2.zip").toPath(), zip.toPath());
        TemplateActivity poster = Robolectric.buildActivity(TemplateActivity.class, new Intent(app, TemplateActivity.class)).setup().get();
        RecyclerView strip = poster.findViewById(R.id.rv_template);
        waitFor(() -> strip.getAdapter().getItemCount() == 6);
        layout(poster.getWindow().getDecorView());
        // Child 1 is birthday_2; its zip is present, so the template opens from it.
        strip.getChildAt(1).performClick();
        TemplateViewGroup templateView = poster.findViewById(R.id.templateViewGroup);
        waitFor(() -> templateView.getTemplate() != null);
        return poster;
    }

    /** The poster screen with birthday_2 open, its cells red and blue. */
    private TemplateActivity posterWithTwoPhotos() throws Exception {
        TemplateActivity poster = posterWithBirthday2();
        RecyclerView photos = findShown(poster.getWindow().getDecorView(), R.id.rv_photo);
        int red = redPhotoPosition(photos);
        layout(poster.getWindow().getDecorView());
        photos.getChildAt(red).performClick();
        photos.getChildAt(red + 1).performClick();
        // Closes the photo menu so the poster's own bar and cell menus can be reached.
        poster.onBackPressed();
        layout(poster.getWindow().getDecorView());
        return poster;
    }

    @Test
    public void cellsLeftEmptyAreSavedWithoutTheEditingPlaceholder() throws Exception {
        TemplateActivity poster = posterWithBirthday2();
        // Closes the photo menu with no photo picked, leaving both cells empty.
        poster.onBackPressed();
        layout(poster.getWindow().getDecorView());
        // on screen an empty cell is grey with a white plus; the saved poster shows neither
        View templateView = poster.findViewById(R.id.templateViewGroup);
        float scale = templateView.getWidth() / 300f;
        // Template point (50, 100) lies inside the left cell, which shows LTGRAY while empty.
        assertEquals(Color.LTGRAY, draw(templateView).getPixel((int) (50 * scale), (int) (100 * scale)));
        Bitmap written = save(poster);
        // On the saved poster, (50, 100) is the same cell and (82, 150) is checked as the plus's
        // position.
        int cell = written.getPixel(50, 100), plus = written.getPixel(82, 150);
        // LTGRAY's red channel is 204, so red above 240 rules the grey out. The plus point must be
        // high in red and blue. On failure the message shows the cell pixel in hex.
        assertTrue(Integer.toHexString(cell), Color.red(cell) > 240 && Color.red(plus) > 240 && Color.blue(plus) > 240);
    }

    @Test
    public void replaceOnACellPutsThePickedPhotoInThatCellOnly() throws Exception {
        TemplateActivity poster = posterWithTwoPhotos();
        TemplateViewGroup templateView = poster.findViewById(R.id.templateViewGroup);

        // the left cell, then Replace in its menu, then the blue photo
        layout(poster.getWindow().getDecorView());
        // through the sticker and drawing layers over the cells
        tap(poster.findViewById(R.id.poster_layout), templateView.getWidth() * 0.25f, templateView.getHeight() / 2f);
        layout(poster.getWindow().getDecorView());
        // The Replace button belongs to the cell menu that the tap opened, so it is looked up only
        // among shown views.
        findShown(poster.getWindow().getDecorView(), R.id.btn_replace).performClick();
        layout(poster.getWindow().getDecorView());
        RecyclerView replacePhotos = findShown(poster.getWindow().getDecorView(), R.id.rv_photo);
        // red + 1 is the blue photo.
        replacePhotos.getChildAt(redPhotoPosition(replacePhotos) + 1).performClick();
        // Replace swaps the left cell's photo, so both cells now hold blue.png.
        assertTrue(templateView.getTemplateViews().get(0).getPhoto().getRealPath().endsWith("blue.png"));
        assertTrue(templateView.getTemplateViews().get(1).getPhoto().getRealPath().endsWith("blue.png"));
        // The poster still has two photos: replacing changes a cell's photo without adding
        // another.
        assertEquals(2, templateView.getTemplatePhotos().size());
    }

    @Test
    public void aFilterChosenInACellsMenuChangesThatCellOnly() throws Exception {
        TemplateActivity poster = posterWithTwoPhotos();
        TemplateViewGroup templateView = poster.findViewById(R.id.templateViewGroup);
        // through the sticker and drawing layers over the cells
        tap(poster.findViewById(R.id.poster_layout), templateView.getWidth() * 0.25f, templateView.getHeight() / 2f);
        layout(poster.getWindow().getDecorView());
        View menus = poster.findViewById(R.id.menu_container);
        findShown(menus, R.id.btn_filter).performClick();
        layout(poster.getWindow().getDecorView());
        // the set Art, its filter Invert
        RecyclerView sets = findShown(menus, R.id.filter_set_recyclerview);
        // Position 7 may be off screen; scrolling and laying out create its holder, since
        // findViewHolderForAdapterPosition returns null for items not laid out.
        sets.scrollToPosition(7);
        layout(poster.getWindow().getDecorView());
        sets.findViewHolderForAdapterPosition(7).itemView.performClick();
        layout(poster.getWindow().getDecorView());
        RecyclerView filters = findShown(menus, R.id.filter_recyclerview);
        // Same reason as above: position 14 needs scrolling and layout before its holder exists.
        filters.scrollToPosition(14);
        layout(poster.getWindow().getDecorView());
        filters.findViewHolderForAdapterPosition(14).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the left cell's photo carries a filter; the right one's stays null.
        assertNotNull(templateView.getTemplateViews().get(0).getPhoto().getFilter());
        assertEquals(null, templateView.getTemplateViews().get(1).getPhoto().getFilter());
        Bitmap shown = draw(templateView);
        float scale = templateView.getWidth() / 300f;
        // Inverting red (255, 0, 0) gives (0, 255, 255), which is cyan; the blue right cell is
        // unchanged.
        assertEquals(Color.CYAN, shown.getPixel((int) (80 * scale), (int) (150 * scale)));
        assertEquals(Color.BLUE, shown.getPixel((int) (220 * scale), (int) (150 * scale)));
    }

    @Test
    public void aGlitchChosenFromTheBarGoesToEveryPhoto() throws Exception {
        TemplateActivity poster = posterWithTwoPhotos();
        TemplateViewGroup templateView = poster.findViewById(R.id.templateViewGroup);
        poster.findViewById(R.id.btn_glitch).performClick();
        layout(poster.getWindow().getDecorView());
        RecyclerView glitches = findShown(poster.findViewById(R.id.menu_container), R.id.rv_glitch);
        // Child 1 of the glitch list is picked; the assertions below require it to set a filter.
        glitches.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(templateView.getGlitchFilter());
        // The bar's glitch is shared: the group and both cell photos hold the same filter.
        assertEquals(templateView.getGlitchFilter(), templateView.getTemplateViews().get(0).getPhoto().getGlitchFilter());
        assertEquals(templateView.getGlitchFilter(), templateView.getTemplateViews().get(1).getPhoto().getGlitchFilter());
        // its strength bar shows
        assertTrue(poster.findViewById(R.id.layout_glitch_seekBar).isShown());
    }

    @Test
    public void aStrokeDrawnOnThePosterShowsOverItsCellsAndFrame() throws Exception {
        TemplateActivity poster = posterWithTwoPhotos();
        poster.findViewById(R.id.btn_draw).performClick();
        layout(poster.getWindow().getDecorView());
        assertTrue(poster.findViewById(R.id.draw_title_view).isShown());
        View posterLayout = poster.findViewById(R.id.poster_layout);
        View drawView = poster.findViewById(R.id.drawView);
        // The stroke runs along the draw view's middle row, from x = 10 to width - 10.
        float y = drawView.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        drawView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Twenty moves 10 ms apart each advance 1/20 of the span. At a width of 820, for example,
        // each step is 40 px, ending at 810.
        for (int step = 1; step <= 20; step++) {
            drawView.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * step, MotionEvent.ACTION_MOVE,
                    10 + (drawView.getWidth() - 20) * step / 20f, y, 0));
        }
        drawView.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, drawView.getWidth() - 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the pen's colour (the sixth of the list) across both cells
        Bitmap shown = draw(posterLayout);
        // A quarter and three quarters of the width fall in the left and right cells.
        // poster_layout is drawn as a whole so the stroke is checked over cells and frame
        // together.
        assertEquals(0xFF9C27B0, shown.getPixel(posterLayout.getWidth() / 4, (int) y));
        assertEquals(0xFF9C27B0, shown.getPixel(posterLayout.getWidth() * 3 / 4, (int) y));
        // After OK the stroke must stay on the poster, checked again at the left point.
        poster.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0xFF9C27B0, draw(posterLayout).getPixel(posterLayout.getWidth() / 4, (int) y));
    }

    @Test
    public void aStickerAndATextGoOnThePoster() throws Exception {
        TemplateActivity poster = posterWithTwoPhotos();
        StickerView stickerView = poster.findViewById(R.id.sticker_view);
        poster.findViewById(R.id.btn_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View panel = poster.findViewById(R.id.sticker_function_view_group);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // the built-in stickers' page; its first row is a title, the first sticker follows
        RecyclerView pages = (RecyclerView) ((ViewPager2) panel.findViewById(R.id.viewPager)).getChildAt(0);
        // Adapter position 1 is the built-in stickers' page.
        RecyclerView builtIn = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_default_sticker);
        // The built-in stickers load asynchronously; more than one item means at least one sticker
        // follows the title row.
        waitFor(() -> builtIn.getAdapter().getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        builtIn.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> stickerView.getStickerCount() == 1);

        // Closes the sticker panel before the text button is used.
        poster.onBackPressed();
        poster.findViewById(R.id.btn_text).performClick();
        assertEquals(View.VISIBLE, poster.findViewById(R.id.edit_text_layout).getVisibility());
        ((EditText) poster.findViewById(R.id.edit_text)).setText("Hello");
        poster.findViewById(R.id.edit_ok_btn).performClick();
        // Half a second of looper time lets the edit panel close and the text sticker be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, poster.findViewById(R.id.edit_text_layout).getVisibility());
        assertEquals(2, stickerView.getStickerCount());
        // The text sticker is added after the picture sticker, so it sits at index 1.
        assertEquals("Hello", ((TextSticker) stickerView.getStickers().get(1)).getText());
    }

    @Test
    public void categoriesOpenTheListOnTheCategoryPickedAndItsPickComesBackToThePoster() throws Exception {
        Intent intent = new Intent(app, TemplateActivity.class);
        TemplateActivity poster = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        poster.findViewById(R.id.btn_category).performClick();
        // The poster starts the categories screen for a result, and the recorded request is read
        // from its shadow.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(poster).getNextStartedActivityForResult();
        assertEquals(TemplateCategoryActivity.class.getName(), request.intent.getComponent().getClassName());
        TemplateCategoryActivity categories = Robolectric.buildActivity(TemplateCategoryActivity.class, request.intent).setup().get();
        RecyclerView rows = categories.findViewById(R.id.recyclerView);
        // Four rows once the catalog has loaded; row 2 is Travel, matching the list's tab order.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        layout(rows);
        assertEquals("Travel", ((TextView) rows.getChildAt(2)).getText().toString());
        rows.getChildAt(2).performClick();
        assertTrue(categories.isFinishing());
        // Robolectric does not return results between activities, so the categories screen's
        // result is handed to the poster by hand.
        shadowOf(poster).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(categories).getResultIntent());

        // On that result the poster starts the template list for a result, opened on the chosen
        // category.
        request = shadowOf(poster).getNextStartedActivityForResult();
        TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class, request.intent).setup().get();
        TabLayout tabLayout = list.findViewById(R.id.tabLayout);
        // Ready once all four tabs exist and tab 2, Travel, is selected.
        waitFor(() -> tabLayout.getTabCount() == 4 && tabLayout.getSelectedTabPosition() == 2);
        assertEquals(2, shownTemplates(list));

        // a template downloaded on the page, picked again, goes back to the poster
        layout(list.getWindow().getDecorView());
        View item = ((RecyclerView) findShown(list.getWindow().getDecorView(), R.id.recyclerView)).getChildAt(1);
        // The first tap downloads the template.
        item.performClick();
        // The unpacked frame file marks the download as finished.
        waitFor(() -> new File(downloads, "poster/travel_2/frame").isFile());
        // The second tap, on a downloaded template, picks it and finishes the list.
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        // The list's result goes back to the poster by hand, and the poster opens travel_2 from
        // it.
        shadowOf(poster).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        TemplateViewGroup templateView = poster.findViewById(R.id.templateViewGroup);
        assertEquals("travel_2", templateView.getTemplate().getDirectory());
    }

    @Test
    public void listShowsTheCatalogByCategoryAndTheSiftFiltersLeaveOnlyMatchingTemplates() throws Exception {
        TemplateListActivity list = openList();
        assertEquals(Arrays.asList("Hot", "Birthday", "Travel", "Love"), tabs(list.findViewById(R.id.tabLayout)));
        // Hot: birthday_1 (3:4, one photo), travel_1 (4:3, three), love_1 (1:1, one)
        assertEquals(3, shownTemplates(list));

        // Opens the sift panel holding the ratio and photo-count lists.
        list.findViewById(R.id.btn_sift).performClick();
        RecyclerView ratios = findShown(list.getWindow().getDecorView(), R.id.ratio_recycler);
        RecyclerView numbers = findShown(list.getWindow().getDecorView(), R.id.number_recycler);
        assertNotNull(ratios);
        // Only love_1 is 1:1. Ratios combine with OR: adding 3:4 brings in birthday_1, giving 2.
        tapItem(ratios, "1:1");
        assertEquals(1, shownTemplates(list));
        // The first ratio item is 1:1, so it is marked selected.
        assertTrue(ratios.getChildAt(0).isSelected());

        // both 1:1 and 3:4, then only those with one photo
        tapItem(ratios, "3:4");
        assertEquals(2, shownTemplates(list));
        // Tapping a selected ratio clears it; with none selected all three Hot templates show.
        tapItem(ratios, "1:1");
        tapItem(ratios, "3:4");
        assertEquals(3, shownTemplates(list));
        // One photo keeps birthday_1 and love_1, giving 2. Clearing 1 and choosing 3 leaves
        // travel_1 alone.
        tapItem(numbers, "1");
        assertEquals(2, shownTemplates(list));
        tapItem(numbers, "1");
        tapItem(numbers, "3");
        assertEquals(1, shownTemplates(list));

        // the filters hold on the other categories too: Love has no template of three photos
        list.onBackPressed();
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Love has no three-photo template, so its page shows nothing and the count is 0.
        assertEquals(0, shownTemplates(list));
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertEquals(1, shownTemplates(list));
    }

    @Test
    public void searchFindsTemplatesByCategoryAndAPickDownloadsItAndGoesBack() throws Exception {
        TemplateListActivity list = openList();
        list.findViewById(R.id.btn_search).performClick();
        EditText input = findShown(list.getWindow().getDecorView(), R.id.search_input);
        // Setting the text runs the search as typed; "trav" matches two templates by category.
        input.setText("trav");
        RecyclerView results = findShown(list.getWindow().getDecorView(), R.id.result_list);
        assertEquals(2, results.getAdapter().getItemCount());
        // The search action records the keyword, which the history list below shows.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);

        layout(list.getWindow().getDecorView());
        // The first result is travel_1, as the picked template confirms.
        View item = results.getChildAt(0);
        DownloadProgressView progress = item.findViewById(R.id.download_progress);
        item.performClick();
        // Downloading finishes when travel_1's frame file exists, and the cell then shows
        // DOWNLOADED.
        waitFor(() -> new File(downloads, "poster/travel_1/frame").isFile());
        assertEquals(DownloadProgressView.STATE_DOWNLOADED, progress.getState());
        // The second tap on the downloaded template picks it and finishes the list.
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        TemplateBean.Template picked = shadowOf(list).getResultIntent().getParcelableExtra(TemplateListActivity.KEY_TEMPLATE);
        assertEquals("travel_1", picked.getDirectory());

        // the keyword is offered again next time
        TemplateListActivity again = openList();
        again.findViewById(R.id.btn_search).performClick();
        ViewGroup history = findShown(again.getWindow().getDecorView(), R.id.history_list);
        assertEquals("trav", ((TextView) history.getChildAt(0)).getText().toString());
    }
}
