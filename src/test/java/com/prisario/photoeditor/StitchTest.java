/*
 * Robolectric tests with native graphics at a fixed screen size that open StitchActivity on PNG
 * photos, work its tools with clicks and made-up touch events, and check both the StitchView
 * geometry and the pixels of the saved image. openStitch builds the activity from StitchParams and
 * waits until every photo has a decoded bitmap, because loading is asynchronous. save points the
 * export directory at saveFolder, clicks save and waits for the ShareActivity intent. It then
 * decodes the single file passed to ShareActivity. assertColor compares channels with a tolerance,
 * because scaling and filters do not reproduce colours exactly.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.TestScreens.waitFor;
import static com.prisario.photoeditor.TestScreens.goOffline;
import static com.prisario.photoeditor.TestScreens.layout;
import static com.prisario.photoeditor.TestScreens.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.PhotoSelectTest;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.photoeditor.activity.MosaicActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.StoragePaths;
import com.prisario.photoeditor.view.stitch.StitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

/** The stitch screen: opened from the home's Stitch button, its border and photo tools, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StitchTest {

    /**
     * Border colour expected after picking the fifth palette entry; compared exactly with
     * getBorderColor, but only within tolerance in saved pixels.
     */
    private static final int RED = 0xFFF44336;

    /**
     * Files folder "Stitched", set as the export directory before every save and checked as the
     * saved file's parent.
     */
    private File saveFolder;

    @Before
    public void setUp() {
        // External storage is reported as mounted and legacy to the code under test before any
        // stitch opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // saveFolder sits under the application's files directory.
        saveFolder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Stitched");
        // room to save
        ShadowStatFs.registerStats(StoragePaths.EXTERNAL_STORAGE_PATH, 1 << 18, 1 << 18, 1 << 18);
    }

    /**
     * True only when exactly `count` photos exist and every one has a bitmap; used as a polled
     * condition because decoding finishes later.
     */
    private static boolean loaded(StitchView view, int count) {
        if (view.getPhotos().size() != count) {
            return false;
        }
        for (StitchPhoto photo : view.getPhotos()) {
            if (photo.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    /** Opens the stitch on these photos, as the picker's callback does, and waits until it shows them. */
    private static StitchActivity openStitch(String... paths) {
        List<Photo> photos = new ArrayList<>();
        for (String path : paths) {
            photos.add(new Photo(path));
        }
        // The photos travel as a StitchParams extra under StitchParams.TAG, the same form the
        // picker's callback uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StitchActivity.class)
                .putExtra(StitchParams.TAG, new StitchParams().setPhotos(photos));
        StitchActivity stitch = Robolectric.buildActivity(StitchActivity.class, intent).setup().get();
        StitchView view = stitch.findViewById(R.id.stitchView);
        // The view must also be laid out, since every rectangle is derived from its width.
        waitFor(() -> view.getWidth() > 0 && loaded(view, paths.length));
        return stitch;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the view. DOWN and UP come at the same point 50 ms apart,
        // and the looper is then idled so posted click handling runs.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves, waits for the share screen and returns the picture it was given. */
    private Bitmap save(StitchActivity stitch) {
        AppSettings.getInstance().setExportDirectory(saveFolder.getAbsolutePath());
        stitch.findViewById(R.id.save_btn).performClick();
        // peek leaves the intent queued until the check passes; getNextStartedActivity then takes
        // it.
        waitFor(() -> shadowOf(stitch).peekNextStartedActivity() != null);
        Intent share = shadowOf(stitch).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Exactly one path must be handed to ShareActivity, and it must be inside saveFolder.
        List<String> paths = ((ShareParams) share.getParcelableExtra(ShareParams.TAG)).getPaths();
        assertEquals(1, paths.size());
        assertEquals(saveFolder, new File(paths.get(0)).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(paths.get(0));
        assertNotNull(saved);
        return saved;
    }

    private static void assertColor(int expected, int actual) {
        // Alpha is ignored and each of red, green and blue may differ by at most 23; for example
        // 0xFF0000FF against 0xFF1010F0 passes.
        String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 24);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 24);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void stitchOnTheHomeLeadsThroughThePickerToTheStitchOfThePickedPhotos() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // The media queries go to PhotoSelectTest.MediaProvider, registered under the MediaStore
        // authority, and the read permission is granted so the picker can query it.
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            // Three blue photos 100 wide and 50, 100 and 150 high, in bucket 1 "A", with
            // DATE_MODIFIED 10, 9 and 8.
            values.put(MediaStore.Images.Media.DATA, writePhoto("home" + i + ".png", 100, 50 * (i + 1), Color.BLUE));
            values.put(MediaStore.Images.Media.BUCKET_ID, 1);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 10 - i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        layout(list);
        // The third select button of the home list's first row opens the picker; its start intent
        // is built by hand.
        list.getChildAt(0).findViewById(R.id.select_type_3).performClick();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        layout(grid);
        // Picks every photo in adapter order, idling after each click.
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        picker.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Next must start StitchActivity with the picked photos.
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(StitchActivity.class.getName(), intent.getComponent().getClassName());
        StitchActivity stitch = Robolectric.buildActivity(StitchActivity.class, intent).setup().get();
        StitchView view = stitch.findViewById(R.id.stitchView);
        waitFor(() -> view.getWidth() > 0 && loaded(view, 3));
        // one under the other, each as wide as the view: heights 1/2, 1 and 3/2 of the width
        float width = view.getWidth();
        // Worked through for width W: W/2 + W + 3W/2 = 3W in all, and the second photo's top sits
        // at the first one's height, W/2.
        assertEquals(3 * width, view.getAllPhotoHeight(), 1);
        assertEquals(width / 2, view.getPhotos().get(0).getRect().height(), 1);
        assertEquals(width / 2, view.getPhotos().get(1).getRect().top, 1);
    }

    @Test
    public void savedStitchIsThePhotosOneUnderAnotherAtTheCommonWidth() throws Exception {
        // Aspect ratios 200×100, 100×100 and 400×300 give heights of 1/2, 1 and 3/4 of the width.
        StitchActivity stitch = openStitch(writePhoto("a.png", 200, 100, Color.GREEN),
                writePhoto("b.png", 100, 100, Color.BLUE), writePhoto("c.png", 400, 300, Color.YELLOW));
        Bitmap saved = save(stitch);
        // 720 wide; the heights 1/2, 1 and 3/4 of the width follow one another
        assertEquals(720, saved.getWidth());
        // At 720 wide the strips are 360, 720 and 540 high, for 1620 = 720 × 9 / 4 in all.
        assertEquals(720 * 9 / 4, saved.getHeight(), 1);
        // Each sample is the middle of its strip: y 180 in 0–360, y 720 in 360–1080 and y 1350 in
        // 1080–1620.
        assertColor(Color.GREEN, saved.getPixel(360, 180));
        assertColor(Color.BLUE, saved.getPixel(360, 360 + 360));
        assertColor(Color.YELLOW, saved.getPixel(360, 1080 + 270));
        // the media store row is dated in seconds
        ContentValues row = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(System.currentTimeMillis() / 1000, row.getAsLong(MediaStore.MediaColumns.DATE_ADDED), 60);
        assertEquals(row.getAsLong(MediaStore.MediaColumns.DATE_ADDED), row.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED));
    }

    @Test
    public void offlineTheBackButtonStillAsksBeforeLeaving() throws Exception {
        StitchActivity stitch = openStitch(writePhoto("n1.png", 200, 100, Color.GREEN), writePhoto("n2.png", 100, 100, Color.BLUE));
        // Connectivity is cut after the stitch is open and before back is pressed.
        goOffline();
        stitch.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its class's simple name used as the fragment tag; Discard must
        // then finish the screen.
        DialogExit dialog = (DialogExit) stitch.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName());
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.btn_discard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stitch.isFinishing());
    }

    @Test
    public void aBorderColourAndWidthShowInTheSavedPixels() throws Exception {
        StitchActivity stitch = openStitch(writePhoto("d.png", 200, 100, Color.BLUE),
                writePhoto("e.png", 100, 100, Color.BLUE), writePhoto("f.png", 400, 300, Color.BLUE));
        StitchView view = stitch.findViewById(R.id.stitchView);
        stitch.findViewById(R.id.border).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colors = stitch.findViewById(R.id.color_recyclerView);
        layout(colors);
        // the first entry is "no border", then the palette: white, black, grey, red
        colors.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(RED, view.getBorderColor());

        View seekBar = stitch.findViewById(R.id.seekBar_border);
        // The width bar shows once a colour is picked, and it is tapped only after it has been
        // laid out.
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        waitFor(() -> seekBar.getWidth() > 0);
        // the right end of the bar: the widest border
        tap(seekBar, seekBar.getWidth() - 10, seekBar.getHeight() / 2f);
        // A tap 10 px from the right end sets the ratio to its top, 100.
        assertEquals(100, view.getBorderRatio());
        int border = view.getBorderWidth();
        float width = view.getWidth();
        // Three photos have four border bands (top, two gaps, bottom) and are drawn at width W −
        // 2b. For W = 800 and b = 40 that is 160 + 720 × 9/4 = 1780.
        float expected = 4 * border + (width - 2 * border) * 9 / 4;
        assertEquals(expected, view.getAllPhotoHeight(), 1);
        Bitmap wide = save(stitch);
        // The save scales the view's height by 720 / W.
        assertEquals((int) (expected * 720 / width), wide.getHeight(), 1);
        int savedBorder = Math.round(border * 720 / width);
        // Half a border in from the left at mid height, and half a border down at the centre
        // column, must be red, while 4 px past the border must be the photo.
        assertColor(RED, wide.getPixel(savedBorder / 2, wide.getHeight() / 2));
        assertColor(RED, wide.getPixel(360, savedBorder / 2));
        assertColor(Color.BLUE, wide.getPixel(savedBorder + 4, wide.getHeight() / 2));

        // a narrower border: the same spot is now the photo
        tap(seekBar, seekBar.getWidth() / 5f, seekBar.getHeight() / 2f);
        int narrow = Math.round(view.getBorderWidth() * 720 / width);
        // The narrow border must end before savedBorder / 2, so that spot now falls on the photo.
        assertTrue(narrow < savedBorder / 2);
        Bitmap thin = save(stitch);
        assertColor(RED, thin.getPixel(narrow / 2, thin.getHeight() / 2));
        assertColor(Color.BLUE, thin.getPixel(savedBorder / 2, thin.getHeight() / 2));
    }

    private static void tapItem(RecyclerView list, int position) {
        // The list is laid out, scrolled, then laid out again so the target holder is bound;
        // findViewHolderForAdapterPosition returns null for unbound positions.
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int centrePixel(StitchPhoto photo) {
        // The photo's current bitmap is read, since filters and turns replace it.
        Bitmap bitmap = photo.getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void aFilterPickedForOnePhotoAndABrightnessForAllShowInTheSavedStitch() throws Exception {
        int orange = Color.rgb(200, 100, 0);
        // Two identical 200×100 orange photos, so the filtered one can be told from the other.
        StitchActivity stitch = openStitch(writePhoto("o1.png", 200, 100, orange), writePhoto("o2.png", 200, 100, orange));
        StitchView view = stitch.findViewById(R.id.stitchView);
        StitchPhoto first = view.getPhotos().get(0);
        StitchPhoto second = view.getPhotos().get(1);
        // a tap on the first photo opens its own menu: Filters, the set Art, its filter Invert
        tap(view, first.getRect().centerX() - view.getScrollX(), first.getRect().centerY() - view.getScrollY());
        assertEquals(first, view.getCurrentPhoto());
        stitch.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter positions 7 in the filter sets and 14 in its filters.
        tapItem(stitch.findViewById(R.id.filter_set_recyclerview), 7);
        tapItem(stitch.findViewById(R.id.filter_recyclerview), 14);
        // Inverting (200, 100, 0) gives (55, 155, 255); the wait polls until the filtered bitmap
        // is in place, and the second photo must stay orange.
        waitFor(() -> Color.blue(centrePixel(first)) > 200);
        assertColor(Color.rgb(55, 155, 255), centrePixel(first));
        assertColor(orange, centrePixel(second));

        // back twice: the filter list, then the menu; no photo is picked any more
        stitch.onBackPressed();
        stitch.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After the two backs the view must have no current photo, so Adjust below applies to
        // every photo.
        assertEquals(null, view.getCurrentPhoto());
        // Adjust on the bottom bar: brightness (the first) for every photo
        stitch.findViewById(R.id.adjust).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bar is the second child of layout_adjust_seekBar.
        View bar = ((android.view.ViewGroup) stitch.findViewById(R.id.layout_adjust_seekBar)).getChildAt(1);
        waitFor(() -> bar.isShown() && bar.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at 80% of the bar's width.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.8f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, bar.getHeight() / 2f, 0));
        int brightness = ((com.prisario.idphoto.view.seekbar.FilterSeekBar) bar).getProgress();
        assertTrue(brightness > 60);
        // Brightness above the midpoint 50 lifts each channel. For example, progress 80 gives (30
        // / 200) × 255 = 38.25, rounded to 38.
        int lift = (int) Math.round((brightness - 50) / 200.0 * 255);
        // Waits until the second photo's red has risen by at least half the lift from 200.
        waitFor(() -> Color.red(centrePixel(second)) > 200 + lift / 2);

        Bitmap saved = save(stitch);
        // Both photos are 360 high at width 720, so a quarter of the height is the first photo's
        // centre and three quarters is the second's.
        int quarter = saved.getHeight() / 4;
        // The lift is added to the inverted colour and clamped at 255; blue is already 255.
        assertColor(Color.rgb(Math.min(255, 55 + lift), Math.min(255, 155 + lift), 255), saved.getPixel(360, quarter));
        // The second photo is orange plus the lift: red clamped, green 100 + lift and blue equal
        // to the lift.
        assertColor(Color.rgb(Math.min(255, 200 + lift), 100 + lift, lift), saved.getPixel(360, 3 * quarter));
    }

    @Test
    public void theDirectionButtonPutsThePhotosSideBySideAndTheSaveIs720High() throws Exception {
        StitchActivity stitch = openStitch(writePhoto("h1.png", 200, 100, Color.GREEN), writePhoto("h2.png", 100, 100, Color.BLUE));
        StitchView view = stitch.findViewById(R.id.stitchView);
        stitch.findViewById(R.id.rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the direction button the orientation must read 0, with the photos side by side.
        assertEquals(0, view.getOrientation());
        float height = view.getHeight();
        // as high as the view: widths 2 and 1 times the height
        assertEquals(3 * height, view.getAllPhotoWidth(), 1);
        Bitmap saved = save(stitch);
        // Height 720 and width 3 × 720 = 2160. Green is sampled at x 720, the middle of 0–1440,
        // and blue at x 1800, the middle of 1440–2160.
        assertEquals(720, saved.getHeight());
        assertEquals(3 * 720, saved.getWidth(), 2);
        assertColor(Color.GREEN, saved.getPixel(720, 360));
        assertColor(Color.BLUE, saved.getPixel(1800, 360));
    }

    @Test
    public void aQuarterTurnOfOnePhotoChangesItsShareOfTheStrip() throws Exception {
        StitchActivity stitch = openStitch(writePhoto("r1.png", 200, 100, Color.GREEN), writePhoto("r2.png", 100, 100, Color.BLUE));
        StitchView view = stitch.findViewById(R.id.stitchView);
        StitchPhoto first = view.getPhotos().get(0);
        float width = view.getWidth();
        // Before the turn: W/2 + W.
        assertEquals(1.5f * width, view.getAllPhotoHeight(), 1);
        // The tap selects the first photo; btn_rotate then turns it.
        tap(view, first.getRect().centerX() - view.getScrollX(), first.getRect().centerY() - view.getScrollY());
        stitch.findViewById(R.id.btn_rotate).performClick();
        // now twice as high as wide
        waitFor(() -> first.getBitmap().getHeight() > first.getBitmap().getWidth());
        // Turned to 100×200 at width W the photo is 2W high, so the strip is 2W + W.
        assertEquals(2 * width, first.getRect().height(), 1);
        assertEquals(3 * width, view.getAllPhotoHeight(), 1);
        // the other photo keeps its square
        assertEquals(width, view.getPhotos().get(1).getRect().height(), 1);
    }

    @Test
    public void theFlipsAfterAQuarterTurnMirrorThePhotoAsShown() throws Exception {
        // orange on the left, blue on the right
        int orange = Color.rgb(255, 140, 0);
        // 200×100 blue, with the clip limiting the orange to the left 100 columns.
        Bitmap halves = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(halves);
        canvas.clipRect(0, 0, 100, 100);
        canvas.drawColor(orange);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StitchActivity stitch = openStitch(file.getPath());
        StitchView view = stitch.findViewById(R.id.stitchView);
        StitchPhoto photo = view.getPhotos().get(0);
        tap(view, photo.getRect().centerX() - view.getScrollX(), photo.getRect().centerY() - view.getScrollY());
        stitch.findViewById(R.id.btn_rotate).performClick();
        // a clockwise quarter turn puts the left half on top
        waitFor(() -> photo.getBitmap().getHeight() > photo.getBitmap().getWidth());
        // In the 100×200 turned bitmap, (50, 10) lies in the top half.
        assertColor(orange, photo.getBitmap().getPixel(50, 10));
        // Flip H swaps left and right as shown: orange stays on top; Flip V then puts blue there
        Bitmap turned = photo.getBitmap();
        stitch.findViewById(R.id.btn_flip_h).performClick();
        waitFor(() -> photo.getBitmap() != turned);
        assertColor(orange, photo.getBitmap().getPixel(50, 10));
        Bitmap mirrored = photo.getBitmap();
        stitch.findViewById(R.id.btn_flip_v).performClick();
        waitFor(() -> photo.getBitmap() != mirrored);
        assertColor(Color.BLUE, photo.getBitmap().getPixel(50, 10));
    }

    @Test
    public void thePhotoMenuAddsAPickedPhotoAndNeverTakesOutTheLastOne() throws Exception {
        // One photo, so its delete must be refused with a toast.
        String only = writePhoto("p1.png", 200, 100, Color.GREEN);
        StitchActivity stitch = openStitch(only);
        StitchView view = stitch.findViewById(R.id.stitchView);
        stitch.findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = stitch.findViewById(R.id.rv_photo);
        layout(strip);
        // the add tile, then the photo: its delete is refused
        assertEquals(2, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals(1, view.getPhotos().size());
        assertEquals(stitch.getString(R.string.p_collage_photos_could_not_be_empty),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the add tile opens the picker for one photo, which joins the stitch
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The add tile starts PhotoSelectActivity for a result; the result is made by hand with
        // "key_selected_photo" and delivered to the stitch.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(stitch).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        String added = writePhoto("p2.png", 100, 100, Color.BLUE);
        shadowOf(stitch).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("key_selected_photo", new Photo(added)));
        waitFor(() -> loaded(view, 2));
        // The picked photo is appended after the first, giving W/2 + W.
        assertEquals(added, view.getPhotos().get(1).getPhoto().getData());
        assertEquals(1.5f * view.getWidth(), view.getAllPhotoHeight(), 1);
        layout(strip);
        // The strip grows to the add tile plus two photos.
        assertEquals(3, strip.getAdapter().getItemCount());
        // with two, one can go
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals(1, view.getPhotos().size());
        assertEquals(added, view.getPhotos().get(0).getPhoto().getData());
    }

    @Test
    public void mosaicPaintedOnOnePhotoBecomesThatPhotosPicture() throws Exception {
        // redder from left to right: a mosaic over it is made of flat blocks
        Bitmap gradient = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Red rises by 255/300 per column in integer steps, for example x 150 gives 127, so a flat
        // mosaic block must change the pixels it covers.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                gradient.setPixel(x, y, Color.rgb(x * 255 / 300, 0, 0));
            }
        }
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gradient.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            gradient.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StitchActivity stitch = openStitch(source.getPath(), writePhoto("m.png", 300, 200, Color.BLUE));
        StitchView view = stitch.findViewById(R.id.stitchView);
        StitchPhoto first = view.getPhotos().get(0);
        // The first photo is selected and its mosaic button starts MosaicActivity for a result;
        // visible() lets its views be sized.
        tap(view, first.getRect().centerX() - view.getScrollX(), first.getRect().centerY() - view.getScrollY());
        stitch.findViewById(R.id.btn_mosaic).performClick();
        ShadowActivity.IntentForResult request = shadowOf(stitch).getNextStartedActivityForResult();
        MosaicActivity mosaic = Robolectric.buildActivity(MosaicActivity.class, request.intent).setup().visible().get();
        // The fragment is added asynchronously, so its presence is awaited before its views are
        // read.
        waitFor(() -> mosaic.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MosaicFragment);
        View page = mosaic.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // The doodle surface is the first child of mosaic_view_wrap.
        View doodle = ((ViewGroup) page.findViewById(R.id.mosaic_view_wrap)).getChildAt(0);
        waitFor(() -> doodle.getWidth() > 0);
        long down = SystemClock.uptimeMillis();
        float y = doodle.getHeight() / 2f;
        // One horizontal stroke at half height: DOWN at x 0, then 20 moves each a twentieth of the
        // width further 10 ms apart, then UP at the right edge.
        doodle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int step = 1; step <= 20; step++) {
            doodle.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * step, MotionEvent.ACTION_MOVE, doodle.getWidth() * step / 20f, y, 0));
        }
        doodle.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, doodle.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.ok_btn).performClick();
        waitFor(mosaic::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(mosaic).getResultCode());
        String path = shadowOf(mosaic).getResultIntent().getStringExtra("MOSAIC_PATH");
        // The mosaic's result, carrying "MOSAIC_PATH", is delivered to the stitch, and the first
        // photo's real path must become that file.
        shadowOf(stitch).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(mosaic).getResultIntent());
        assertEquals(path, first.getRealPath());
        Bitmap painted = BitmapFactory.decodeFile(path);
        int changed = 0;
        // Row 100 is the middle of the 200-high picture, where the stroke ran. Over 100 of its 300
        // pixels must change, while row 2 near the top must stay exactly as before.
        for (int x = 0; x < 300; x++) {
            changed += painted.getPixel(x, 100) != gradient.getPixel(x, 100) ? 1 : 0;
            assertEquals(gradient.getPixel(x, 2), painted.getPixel(x, 2));
        }
        assertTrue(changed > 100);
    }
}
