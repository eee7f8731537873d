/*
 * Robolectric tests of the freestyle screen. Photos are generated in solid colours and opened in
 * FreestyleActivity, driven with spaced-out clicks and synthetic touch, then saved; the file the
 * share screen receives is decoded. Positions are found by colour: centreOf gives the centroid of
 * pixels near a colour as fractions of the picture, so before and after can be compared whatever
 * the output size. setUp resets static state carried over between tests (ClickUtil's last click
 * time and PhotoRepository's added list) and reports storage as mounted with free space, which
 * every save needs. Some tests read the activity's mFreeStyleView directly.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.TestScreens.waitFor;
import static com.prisario.photoeditor.TestScreens.layout;
import static com.prisario.photoeditor.TestScreens.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.StoragePaths;
import com.prisario.backgrounderaser.PhotoSelectTest;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.view.freestyle.FreestylePhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

/** The freestyle screen: photos as items placed freely on a background, moved, saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class FreestyleTest {

    /**
     * Set in setUp. save() makes it the export directory and asserts the saved file landed in it.
     */
    private File saveFolder;

    @Before
    public void setUp() throws Exception {
        // ClickUtil keeps the last click's time: forget the clicks of earlier tests
        java.lang.reflect.Field last = com.lb.library.ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // the pictures saved by earlier tests, which the gallery lists first
        java.lang.reflect.Field added = repository.PhotoRepository.class.getDeclaredField("added");
        added.setAccessible(true);
        ((List<?>) added.get(repository.PhotoRepository.getInstance())).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        saveFolder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Freestyle");
        // room to save
        ShadowStatFs.registerStats(StoragePaths.EXTERNAL_STORAGE_PATH, 1 << 18, 1 << 18, 1 << 18);
    }

    /** A tap, after a pause: the screen drops taps that follow another within half a second. */
    private static void click(View view) {
        // Waits 600 ms, more than the half-second window, before the tap. The 300 ms after lets
        // posted work and short animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private static boolean photosShown(FreestyleActivity activity) {
        // True only when the list is non-empty, every photo has its bitmap, and the parent has
        // been laid out to a positive width. An empty list gives false.
        List<FreestylePhoto> photos = activity.mFreeStyleView.getFreestylePhotos();
        for (FreestylePhoto photo : photos) {
            if (photo.getBitmap() == null) {
                return false;
            }
        }
        return !photos.isEmpty() && activity.findViewById(R.id.freestyle_parent).getWidth() > 0;
    }

    private static FreestyleActivity open(Intent intent) {
        FreestyleActivity activity = Robolectric.buildActivity(FreestyleActivity.class, intent).setup().get();
        // Returns only once photosShown holds, so callers can draw or tap at once.
        waitFor(() -> photosShown(activity));
        return activity;
    }

    private static FreestyleActivity openFreestyle(String... paths) {
        List<Photo> photos = new ArrayList<>();
        for (String path : paths) {
            // One Photo per path, in argument order, which becomes the items' order.
            photos.add(new Photo(path));
        }
        return open(new Intent(RuntimeEnvironment.getApplication(), FreestyleActivity.class)
                .putExtra(FreestyleParams.KEY, new FreestyleParams().setPhotos(photos)));
    }

    /** Saves, waits for the share screen and gives back the picture it shows. */
    private Bitmap save(FreestyleActivity activity) {
        AppSettings.getInstance().setExportDirectory(saveFolder.getAbsolutePath());
        click(activity.findViewById(R.id.save_btn));
        // getNextStartedActivity consumes the intent, so a second save in the same test waits for
        // and reads its own share intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        List<String> paths = ((ShareParams) share.getParcelableExtra(ShareParams.TAG)).getPaths();
        // Exactly one saved file, directly inside saveFolder.
        assertEquals(1, paths.size());
        assertEquals(saveFolder, new File(paths.get(0)).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(paths.get(0));
        assertNotNull(saved);
        return saved;
    }

    private static boolean near(int expected, int actual) {
        // Tolerance is 24 per channel, far tighter than EffectTest's 64, so only close shades
        // count.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    /** Centre of the pixels of that colour, as fractions of the picture; null when there are none. */
    private static float[] centreOf(Bitmap picture, int color) {
        // Sums are longs so large pictures cannot overflow them.
        long sumX = 0, sumY = 0, count = 0;
        // Every second pixel on both axes, a quarter of all pixels, is enough for a centroid.
        for (int y = 0; y < picture.getHeight(); y += 2) {
            for (int x = 0; x < picture.getWidth(); x += 2) {
                if (near(color, picture.getPixel(x, y))) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        // For example, matches at x 10 and 30 in a 100-wide picture give a centre of 20 / 100 =
        // 0.2. A colour with no matching pixel returns null, which the replace test relies on.
        return count == 0 ? null : new float[]{sumX / (float) count / picture.getWidth(), sumY / (float) count / picture.getHeight()};
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All events share one down time. Ten moves, 10 ms apart, each cover a tenth of the path,
        // and the up comes at +120 ms. From y 100 to 300 the moves land at 120, 140, ... 300.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freestyleOnTheHomeShowsBothPickedPhotosAsItems() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        int[] colors = {Color.RED, Color.GREEN};
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, writePhoto("home" + i + ".png", 120, 80, colors[i]));
            values.put(MediaStore.Images.Media.BUCKET_ID, 1);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
            // Modified times 10 and 9 put the red photo first, as the newest.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 10 - i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        layout(list);
        // The first row's second option opens the picker whose result starts the freestyle screen.
        list.getChildAt(0).findViewById(R.id.select_type_2).performClick();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // Exactly the two inserted photos must be listed before both are tapped.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        layout(grid);
        for (int i = 0; i < 2; i++) {
            click(grid.findViewHolderForAdapterPosition(i).itemView);
        }
        click(picker.findViewById(R.id.btn_next));

        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(FreestyleActivity.class.getName(), intent.getComponent().getClassName());
        FreestyleActivity activity = open(intent);
        assertEquals(2, activity.getPhotoSize());
        // both photos are drawn on the white background, apart
        Bitmap shown = com.prisario.photoeditor.utils.ViewUtils.createViewBitmap(activity.findViewById(R.id.freestyle_parent));
        float[] red = centreOf(shown, Color.RED);
        float[] green = centreOf(shown, Color.GREEN);
        assertNotNull(red);
        assertNotNull(green);
        // The two centres must be at least a fifth of the picture apart on one axis.
        assertTrue(Math.abs(red[0] - green[0]) > 0.2f || Math.abs(red[1] - green[1]) > 0.2f);
    }

    @Test
    public void movingAPhotoMovesItInTheSavedPicture() throws Exception {
        FreestyleActivity activity = openFreestyle(writePhoto("r.png", 120, 80, Color.RED),
                writePhoto("g.png", 120, 80, Color.GREEN));
        Bitmap before = save(activity);
        float[] red = centreOf(before, Color.RED);
        float[] green = centreOf(before, Color.GREEN);

        View view = activity.findViewById(R.id.freestyle_view);
        // The saved picture's fractions are mapped onto the view, which holds only while the view
        // and the saved picture share their proportions.
        float x = red[0] * view.getWidth(), y = red[1] * view.getHeight();
        // Dragged straight down by a fifth of the view's height, so the red centre should move 0.2
        // down and not across.
        drag(view, x, y, x, y + view.getHeight() * 0.2f);
        Bitmap after = save(activity);
        float[] movedRed = centreOf(after, Color.RED);
        float[] sameGreen = centreOf(after, Color.GREEN);
        assertEquals(red[0], movedRed[0], 0.02f);
        // A wider 0.03 tolerance on the moved axis, against 0.02 elsewhere.
        assertEquals(red[1] + 0.2f, movedRed[1], 0.03f);
        assertEquals(green[0], sameGreen[0], 0.02f);
        assertEquals(green[1], sameGreen[1], 0.02f);
    }

    @Test
    public void aColourBackgroundFillsTheEmptyPartOfTheSavedPicture() throws Exception {
        FreestyleActivity activity = openFreestyle(writePhoto("c.png", 120, 80, Color.RED));
        click(activity.findViewById(R.id.background));
        // the background menu opens on its colour page: the colour list, a colour, OK
        click(activity.findViewById(R.id.btn_color));
        RecyclerView colors = activity.findViewById(R.id.rv_color);
        layout(colors);
        int[] palette = activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors);
        // The same index, 6, is read from the palette and tapped in the list.
        click(colors.findViewHolderForAdapterPosition(6).itemView);
        click(activity.findViewById(R.id.ok_btn));
        Bitmap saved = save(activity);
        // Corner pixels, 2 or 3 px in from the edge, lie outside the photo item and so show the
        // background.
        assertTrue(near(palette[6], saved.getPixel(2, 2)));
        assertTrue(near(palette[6], saved.getPixel(saved.getWidth() - 3, saved.getHeight() - 3)));
        assertNotNull(centreOf(saved, Color.RED));
    }

    @Test
    public void ratioOneToOneGivesASquarePicture() throws Exception {
        FreestyleActivity activity = openFreestyle(writePhoto("s.png", 120, 80, Color.RED));
        click(activity.findViewById(R.id.ratio));
        RecyclerView ratios = activity.findViewById(R.id.rv_ratio);
        layout(ratios);
        for (int i = 0; i < ratios.getAdapter().getItemCount(); i++) {
            View item = ratios.findViewHolderForAdapterPosition(i).itemView;
            // The ratio is found by its label, not by position, and the loop stops at the first
            // match.
            if ("IG 1:1".equals(((android.widget.TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                click(item);
                break;
            }
        }
        View parent = activity.findViewById(R.id.freestyle_parent);
        // The root is laid out again so the new ratio's size takes effect before the parent's
        // sides are compared.
        layout(activity.findViewById(R.id.rootView));
        assertEquals(parent.getWidth(), parent.getHeight());
        Bitmap saved = save(activity);
        assertEquals(saved.getWidth(), saved.getHeight());
        assertNotNull(centreOf(saved, Color.RED));
    }

    @Test
    public void anImageSharedToFreestyleOpensTheScreenWithIt() throws Exception {
        // A made-up content URI; its bytes come from the stream registered below.
        android.net.Uri uri = android.net.Uri.parse("content://gallery.app/images/7");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        org.robolectric.android.controller.ActivityController<com.prisario.backgrounderaser.activity.ShareEntryFreeActivity> controller =
                Robolectric.buildActivity(com.prisario.backgrounderaser.activity.ShareEntryFreeActivity.class, share);
        // The controller is built but not yet set up, so the stream can be registered before the
        // entry screen reads the URI.
        android.app.Activity entry = controller.get();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(entry.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
        controller.setup();
        // The entry screen reads the shared image and finishes after starting the freestyle
        // screen.
        waitFor(entry::isFinishing);

        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(FreestyleActivity.class.getName(), intent.getComponent().getClassName());
        FreestyleActivity activity = open(intent);
        assertEquals(1, activity.getPhotoSize());
        Bitmap shown = com.prisario.photoeditor.utils.ViewUtils.createViewBitmap(activity.findViewById(R.id.freestyle_parent));
        assertNotNull(centreOf(shown, Color.GREEN));
    }

    @Test
    public void aLayoutPresetPlacesEachPhotoWhereItSays() throws Exception {
        FreestyleActivity activity = openFreestyle(writePhoto("l1.png", 120, 80, Color.RED),
                writePhoto("l2.png", 120, 80, Color.GREEN));
        click(activity.findViewById(R.id.layout));
        RecyclerView presets = activity.findViewById(R.id.rv_layout);
        // Exactly four presets are expected; the third (position 2) is the diagonal one.
        waitFor(() -> presets.getAdapter().getItemCount() == 4);
        layout(presets);
        // the third preset: the photos along the diagonal, the first at a quarter, the second at three quarters
        click(presets.findViewHolderForAdapterPosition(2).itemView);
        Bitmap saved = save(activity);
        float[] red = centreOf(saved, Color.RED);
        float[] green = centreOf(saved, Color.GREEN);
        // The third preset is expected to put the red photo at (0.25, 0.25) and the green one at
        // (0.75, 0.75), each within 0.02.
        assertEquals(0.25f, red[0], 0.02f);
        assertEquals(0.25f, red[1], 0.02f);
        assertEquals(0.75f, green[0], 0.02f);
        assertEquals(0.75f, green[1], 0.02f);
    }

    @Test
    public void aBorderColourFramesEachPhoto() throws Exception {
        FreestyleActivity activity = openFreestyle(writePhoto("b.png", 120, 80, Color.RED));
        click(activity.findViewById(R.id.border));
        RecyclerView colors = activity.findViewById(R.id.rv_color);
        layout(colors);
        // the list: no border, the picker, then the colours; the fourth is black
        click(colors.findViewHolderForAdapterPosition(3).itemView);
        Bitmap saved = save(activity);
        float[] red = centreOf(saved, Color.RED);
        int x = (int) (red[0] * saved.getWidth()), y = (int) (red[1] * saved.getHeight());
        // outwards from the photo's centre: red, then the black band, then the white background
        int top = y;
        while (near(Color.RED, saved.getPixel(x, top))) {
            top--;
        }
        // 8 px above the photo must be black, and height/20 above it (50 px for a 1000 px picture)
        // white, so the band ends between them.
        assertTrue(near(Color.BLACK, saved.getPixel(x, top - 8)));
        assertTrue(near(Color.WHITE, saved.getPixel(x, top - saved.getHeight() / 20)));
    }

    @Test
    public void aCutOutPhotoComesBackAsASticker() throws Exception {
        FreestyleActivity activity = openFreestyle(writePhoto("p.png", 120, 80, Color.RED));
        // A 400 x 300 white picture with a black 100 x 100 square in the middle (a new Paint draws
        // black) to serve as the subject.
        Bitmap subject = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        subject.eraseColor(Color.WHITE);
        new android.graphics.Canvas(subject).drawRect(150, 100, 250, 200, new android.graphics.Paint());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "subject.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            subject.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the picker gives back the photo to cut out (the sticker panel's own photo entry)
        Intent picked = new Intent().putExtra("key_selected_photo", new Photo(file.getAbsolutePath()));
        // Request 81 stands for the picker returning a photo. The screen must answer by starting
        // the cut-out screen with request 82.
        shadowOf(activity).callOnActivityResult(81, android.app.Activity.RESULT_OK, picked);
        org.robolectric.shadows.ShadowActivity.IntentForResult cutout = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.prisario.backgrounderaser.activity.CutoutActivity.class.getName(), cutout.intent.getComponent().getClassName());
        assertEquals(82, cutout.requestCode);

        com.prisario.backgrounderaser.activity.CutoutActivity screen = Robolectric.buildActivity(
                com.prisario.backgrounderaser.activity.CutoutActivity.class, cutout.intent).setup().get();
        // OK stays disabled until the cut-out screen is ready.
        waitFor(() -> screen.findViewById(R.id.btn_ok).isEnabled());
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor(screen::isFinishing);
        // Delivers the cut-out screen's result back, as the system would.
        shadowOf(activity).receiveResult(cutout.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        com.prisario.photoeditor.view.sticker.StickerView stickers = activity.findViewById(R.id.sticker_view);
        waitFor(() -> stickers.getStickerCount() == 1);
    }

    @Test
    public void backAsksBeforeLeavingAndGivesBackThePhotos() throws Exception {
        FreestyleActivity activity = openFreestyle(writePhoto("x.png", 120, 80, Color.RED));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        com.prisario.photoeditor.dialog.DialogExit dialog = (com.prisario.photoeditor.dialog.DialogExit)
                activity.getSupportFragmentManager().findFragmentByTag(com.prisario.photoeditor.dialog.DialogExit.class.getSimpleName());
        assertNotNull(dialog);
        assertTrue(!activity.isFinishing());
        // Discarding finishes the screen with RESULT_OK and returns the photos under
        // key_selected_photo.
        dialog.getView().findViewById(R.id.btn_discard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Photo> photos = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("key_selected_photo");
        assertEquals(1, photos.size());
    }

    /** A tap on the item whose colour shows at (fraction x, y) of the picture. */
    private static void tap(View view, float[] at) {
        // Fractions of the picture are turned into view coordinates, then a down and an up 50 ms
        // apart at the same point make a tap, not a drag.
        float x = at[0] * view.getWidth(), y = at[1] * view.getHeight();
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    @Test
    public void aFilterAndAnAdjustmentOnOnePhotoLeaveTheOtherAsItWas() throws Exception {
        // Mid-tone colours rather than pure ones, so a filter or brightness change can move them
        // beyond near's tolerance in either direction.
        int darkRed = Color.rgb(128, 40, 40), darkGreen = Color.rgb(40, 128, 40);
        FreestyleActivity activity = openFreestyle(writePhoto("f1.png", 120, 80, darkRed),
                writePhoto("f2.png", 120, 80, darkGreen));
        Bitmap before = save(activity);
        float[] red = centreOf(before, darkRed);
        float[] green = centreOf(before, darkGreen);
        View view = activity.findViewById(R.id.freestyle_view);
        // Tapping the red item selects it, so the filter and adjustment apply to it alone.
        tap(view, red);
        // the photo's own menu: Filters, a look of the first set
        click(activity.findViewById(R.id.btn_filter));
        RecyclerView sets = activity.findViewById(R.id.filter_set_recyclerview);
        layout(sets);
        // Position 1 in the filter set list, then position 1 in that set's looks.
        click(sets.findViewHolderForAdapterPosition(1).itemView);
        RecyclerView looks = activity.findViewById(R.id.filter_recyclerview);
        layout(looks);
        click(looks.findViewHolderForAdapterPosition(1).itemView);
        // Applying a filter loads the photo again, so the test waits for that to finish.
        waitFor(() -> !activity.mFreeStyleView.isLoadingPhoto());
        // the same photo tapped again: its menus show what it has (the adjust page reads its adjustments)
        tap(view, red);
        // Adjust: the first item (brightness) up to the end of the bar
        ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        android.view.ViewGroup row = activity.findViewById(R.id.layout_adjust_seekBar);
        // The bar is the row's second child.
        View bar = row.getChildAt(1);
        // From the bar's middle to 2 px short of its end, which pushes the first adjustment to its
        // maximum.
        drag(bar, bar.getWidth() * 0.5f, bar.getHeight() / 2f, bar.getWidth() - 2, bar.getHeight() / 2f);
        waitFor(() -> !activity.mFreeStyleView.isLoadingPhoto());

        Bitmap after = save(activity);
        // Every pixel is read at the centres found before, so the green item is probed where it
        // was, unmoved.
        int redBefore = before.getPixel((int) (red[0] * before.getWidth()), (int) (red[1] * before.getHeight()));
        int redAfter = after.getPixel((int) (red[0] * after.getWidth()), (int) (red[1] * after.getHeight()));
        int greenAfter = after.getPixel((int) (green[0] * after.getWidth()), (int) (green[1] * after.getHeight()));
        // The red item must have changed beyond tolerance, and the green one must stay near its
        // original colour.
        assertTrue(Integer.toHexString(redBefore) + " " + Integer.toHexString(redAfter), !near(redBefore, redAfter));
        assertTrue(near(darkGreen, greenAfter));
    }

    /** The gallery (MediaStore) holds these photos, newest first. */
    private static void gallery(String... paths) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (int i = 0; i < paths.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, paths[i]);
            values.put(MediaStore.Images.Media.BUCKET_ID, 1);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
            // Modified times count down from 10, so the first path given is the newest and is
            // listed first.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 10 - i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    @Test
    public void replaceShowsThePickedPhotoInTheTappedItemAndDeleteKeepsTheLastOne() throws Exception {
        String red = writePhoto("rp1.png", 120, 80, Color.RED);
        String green = writePhoto("rp2.png", 120, 80, Color.GREEN);
        String blue = writePhoto("rp3.png", 120, 80, Color.BLUE);
        gallery(blue, green, red);
        FreestyleActivity activity = openFreestyle(red, green);
        View view = activity.findViewById(R.id.freestyle_view);
        float[] at = centreOf(com.prisario.photoeditor.utils.ViewUtils.createViewBitmap(view), Color.RED);
        tap(view, at);
        click(activity.findViewById(R.id.btn_replace));
        RecyclerView grid = activity.findViewById(R.id.rv_photo);
        // One camera cell plus the three gallery photos makes four.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        layout(grid);
        // cell 0 is the camera, then the gallery: the blue photo first
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> photosShown(activity));
        // The replacement takes the tapped item's place, index 0, and the second photo keeps index
        // 1.
        assertEquals(blue, activity.getSelectPhotos().get(0).getData());
        assertEquals(green, activity.getSelectPhotos().get(1).getData());
        Bitmap shown = com.prisario.photoeditor.utils.ViewUtils.createViewBitmap(view);
        float[] blueAt = centreOf(shown, Color.BLUE);
        assertEquals(at[0], blueAt[0], 0.02f);
        assertEquals(at[1], blueAt[1], 0.02f);
        // No red may remain anywhere once its item shows blue.
        assertEquals(null, centreOf(shown, Color.RED));

        // the photo menu's delete: the blue photo leaves; the green one, then the only one, stays
        layout(grid);
        click(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete));
        assertEquals(1, activity.getPhotoSize());
        layout(grid);
        // Position 2 is green's cell in the camera, blue, green, red order.
        click(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_delete));
        assertEquals(1, activity.getPhotoSize());
        assertEquals(green, activity.getSelectPhotos().get(0).getData());
    }

    @Test
    public void theBackdropOfALayoutMovesOnlyThroughThePositionToolAndBackUndoesIt() throws Exception {
        FreestyleActivity activity = openFreestyle(writePhoto("bd1.png", 120, 80, Color.RED),
                writePhoto("bd2.png", 120, 80, Color.GREEN));
        click(activity.findViewById(R.id.layout));
        RecyclerView presets = activity.findViewById(R.id.rv_layout);
        waitFor(() -> presets.getAdapter().getItemCount() == 4);
        layout(presets);
        // the fourth preset: the first photo as the backdrop in the middle, the other in front of it
        click(presets.findViewHolderForAdapterPosition(3).itemView);
        activity.onBackPressed();
        View view = activity.findViewById(R.id.freestyle_view);
        float[] red = centreOf(com.prisario.photoeditor.utils.ViewUtils.createViewBitmap(view), Color.RED);
        // The fourth preset centres the red backdrop horizontally.
        assertEquals(0.5f, red[0], 0.02f);
        // dragged on the picture, the backdrop stays
        float[] grab = {0.5f, 0.4f};
        // A 100 px drag to the right across the picture at (0.5, 0.4).
        drag(view, grab[0] * view.getWidth(), grab[1] * view.getHeight(), grab[0] * view.getWidth() + 100, grab[1] * view.getHeight());
        assertEquals(0.5f, centreOf(com.prisario.photoeditor.utils.ViewUtils.createViewBitmap(view), Color.RED)[0], 0.02f);

        // tapped, its menu offers Position; a drag there (down a tenth of the picture) and OK move it
        tap(view, grab);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_position).getVisibility());
        click(activity.findViewById(R.id.btn_position));
        View touch = activity.findViewById(R.id.touchView);
        layout(activity.findViewById(R.id.rootView));
        // Dragged down by a tenth of the picture's height on the position tool's touch view.
        drag(touch, 300, 500, 300, 500 + view.getHeight() * 0.1f);
        click(activity.findViewById(R.id.ok_btn));
        float[] moved = centreOf(com.prisario.photoeditor.utils.ViewUtils.createViewBitmap(view), Color.RED);
        // After OK the backdrop's centre must sit 0.1 lower than before.
        assertEquals(red[1] + 0.1f, moved[1], 0.02f);

        // moved again, then left with back: it stays where OK put it
        tap(view, moved);
        click(activity.findViewById(R.id.btn_position));
        touch = activity.findViewById(R.id.touchView);
        layout(activity.findViewById(R.id.rootView));
        // Moved 100 px up, but back is pressed instead of OK.
        drag(touch, 300, 500, 300, 400);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A tight 0.005 tolerance: back must restore the position OK set.
        assertEquals(moved[1], centreOf(com.prisario.photoeditor.utils.ViewUtils.createViewBitmap(view), Color.RED)[1], 0.005f);
    }

    @Test
    public void aStickerFromThePanelAndADrawnStrokeAreInTheSavedPicture() throws Exception {
        FreestyleActivity activity = openFreestyle(writePhoto("st.png", 120, 80, Color.RED));
        com.prisario.photoeditor.view.sticker.StickerView stickers = activity.findViewById(R.id.sticker_view);
        click(activity.findViewById(R.id.sticker));
        View panel = activity.findViewById(R.id.sticker_function_view_group);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // the built-in stickers' page; its first row is a title, the first sticker follows
        androidx.viewpager2.widget.ViewPager2 pages = panel.findViewById(R.id.viewPager);
        // ViewPager2's first child is its internal RecyclerView, which holds the pages.
        RecyclerView pageList = (RecyclerView) pages.getChildAt(0);
        // Waits until the page at position 1 is bound before reading its sticker list.
        waitFor(() -> pageList.findViewHolderForAdapterPosition(1) != null);
        RecyclerView builtIn = pageList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_default_sticker);
        waitFor(() -> builtIn.getAdapter().getItemCount() > 1);
        layout(builtIn);
        click(builtIn.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> stickers.getStickerCount() == 1);
        activity.onBackPressed();

        // Doodle: a stroke across the middle, OK
        click(activity.findViewById(R.id.doodle));
        View draw = activity.findViewById(R.id.drawView);
        // A stroke at 90% of the height from 20% to 80% across; the saved picture is probed at the
        // same 90% and halfway across.
        float y = draw.getHeight() * 0.9f;
        drag(draw, draw.getWidth() * 0.2f, y, draw.getWidth() * 0.8f, y);
        click(activity.findViewById(R.id.draw_title_view).findViewById(R.id.btn_ok));

        Bitmap saved = save(activity);
        int pen = saved.getPixel(saved.getWidth() / 2, (int) (saved.getHeight() * 0.9f));
        assertTrue(Integer.toHexString(pen), !near(Color.WHITE, pen));
        // The sticker's centre is in sticker-view coordinates and is scaled to the saved picture's
        // size before it is probed.
        android.graphics.PointF centre = stickers.getStickers().get(0).getMappedCenterPoint();
        int sticker = saved.getPixel((int) (centre.x / stickers.getWidth() * saved.getWidth()),
                (int) (centre.y / stickers.getHeight() * saved.getHeight()));
        assertTrue(Integer.toHexString(sticker), !near(Color.WHITE, sticker));
    }
}
