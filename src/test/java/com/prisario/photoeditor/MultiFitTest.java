/*
 * Robolectric tests for the multi-fit screen, run with native graphics on a fixed phone-sized
 * screen so saved pictures hold real pixels. Each test writes solid-colour photos, opens
 * MultiFitActivity either straight from an intent carrying MultiFitParams or through the home
 * screen and the photo picker, and drives its tools with clicks that idle the main looper
 * afterwards. Saving sets the export folder, clicks save, then reads the paths handed to the share
 * screen and decodes each file, so assertions compare real pixels with a per-channel tolerance.
 * setUp mounts external storage and registers free space before every test.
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
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.PhotoSelectTest;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.StoragePaths;
import com.prisario.photoeditor.view.multifit.MultiFitView;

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

/** The multi-fit screen: opened from the home's Multi-Fit button, its background tools, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class MultiFitTest {

    /**
     * Export folder for the test, set just before each save; every saved file must sit directly in
     * it. It is not created here.
     */
    private File saveFolder;

    @Before
    public void setUp() {
        // External storage reports mounted and legacy for the whole test, before any activity is
        // built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        saveFolder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Fitted");
        // room to save
        ShadowStatFs.registerStats(StoragePaths.EXTERNAL_STORAGE_PATH, 1 << 18, 1 << 18, 1 << 18);
    }

    /** The picture views on screen, once each shows its photo. */
    private static List<MultiFitView> shownPictures(MultiFitActivity activity) {
        // Only rows the RecyclerView currently has attached are returned, not every adapter item,
        // and each entry is that row's multiFitView; the list stays empty until the first layout
        // pass.
        RecyclerView pictures = activity.findViewById(R.id.rv_multifit);
        List<MultiFitView> views = new ArrayList<>();
        for (int i = 0; i < pictures.getChildCount(); i++) {
            views.add(pictures.getChildAt(i).findViewById(R.id.multiFitView));
        }
        return views;
    }

    private static MultiFitActivity openMultiFit(String... paths) {
        List<Photo> photos = new ArrayList<>();
        for (String path : paths) {
            // Photos keep argument order; the colour save test relies on it, taking the first
            // saved file as the wide photo and the second as the tall one.
            photos.add(new Photo(path));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiFitActivity.class)
                .putExtra(MultiFitParams.TAG, new MultiFitParams().setPhotos(photos));
        // setup() takes the activity through create, start and resume with the params in its
        // intent.
        MultiFitActivity activity = Robolectric.buildActivity(MultiFitActivity.class, intent).setup().get();
        // Returns only once a row exists and the first row's view holds a bitmap, so later clicks
        // and pixel reads see a loaded picture; waitFor fails the test if that never happens.
        waitFor(() -> !shownPictures(activity).isEmpty() && shownPictures(activity).get(0).getImageBitmap() != null);
        return activity;
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, so the next assertion sees its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves, waits for the share screen and returns the pictures it was given. */
    private List<Bitmap> save(MultiFitActivity activity) {
        // Set before the click so the export writes into saveFolder; each returned path is then
        // checked to have exactly that parent.
        AppSettings.getInstance().setExportDirectory(saveFolder.getAbsolutePath());
        click(activity.findViewById(R.id.save_btn));
        // peek leaves the intent queued; the following getNextStartedActivity takes it off the
        // queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        List<Bitmap> saved = new ArrayList<>();
        // The share screen's ShareParams lists one path per saved picture, in the order returned
        // here; a file that does not decode makes decodeFile return null and fails the
        // assertNotNull below.
        for (String path : ((ShareParams) share.getParcelableExtra(ShareParams.TAG)).getPaths()) {
            assertEquals(saveFolder, new File(path).getParentFile());
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            assertNotNull(bitmap);
            saved.add(bitmap);
        }
        return saved;
    }

    private static void assertColor(int expected, int actual) {
        // Alpha is ignored and red, green and blue may each differ by at most 23: expected
        // ffff0000 and actual fff00a05 differ by 15, 10 and 5 and pass, while a red channel of e0
        // (31 off) fails with both colours in hex in the message.
        String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 24);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 24);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void multiFitOnTheHomeLeadsThroughThePickerToThePickedPhotos() throws Exception {
        // The test media provider is registered under the media store's authority and image
        // reading is granted, so the picker's queries read the two rows inserted below.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, writePhoto("home" + i + ".png", 100, 60, Color.BLUE));
            values.put(MediaStore.Images.Media.BUCKET_ID, 1);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
            // Both rows share bucket 1, named "A"; home0 gets date 10 and home1 date 9, so home0
            // is the newer.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 10 - i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Laying the list out gives it child views so the first row's select_type_4 button can be
        // clicked; the picker is then built from the intent the home screen started.
        layout(list);
        list.getChildAt(0).findViewById(R.id.select_type_4).performClick();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // Waits until the grid lists both inserted photos, then lays it out so view holders exist
        // for positions 0 and 1.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        layout(grid);
        for (int i = 0; i < 2; i++) {
            // Each tap picks one photo; idling after each lets the selection register before the
            // next.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Next starts the multi-fit screen with both picks; that intent is taken from the picker
        // and built into a real activity below.
        picker.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(MultiFitActivity.class.getName(), intent.getComponent().getClassName());
        MultiFitActivity activity = Robolectric.buildActivity(MultiFitActivity.class, intent).setup().get();
        waitFor(() -> !shownPictures(activity).isEmpty() && shownPictures(activity).get(0).getImageBitmap() != null);
        // Both picks reach the screen's list, and the index label counts the first of two as
        // "1/2".
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_multifit)).getAdapter().getItemCount());
        assertEquals("1/2", ((android.widget.TextView) activity.findViewById(R.id.tv_index)).getText().toString());
        MultiFitView first = shownPictures(activity).get(0);
        // a square picture
        assertEquals(first.getWidth(), first.getHeight());
    }

    @Test
    public void twoPhotosOnAColourAreSavedAsTwoSquaresWithTheColourAround() throws Exception {
        // A 200x100 red photo and a 100x200 green one, so one is wider than tall and the other
        // taller than wide.
        MultiFitActivity activity = openMultiFit(writePhoto("wide.png", 200, 100, Color.RED),
                writePhoto("tall.png", 100, 200, Color.GREEN));
        click(activity.findViewById(R.id.fit));
        // the background tab opens on its colours: the colour list, a colour, OK
        click(activity.findViewById(R.id.btn_color));
        RecyclerView colors = activity.findViewById(R.id.rv_color);
        layout(colors);
        // The expected colour is read from the same resource array the colour list shows, so the
        // check follows the resource rather than a fixed number.
        int[] palette = activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors);
        click(colors.findViewHolderForAdapterPosition(6).itemView);
        click(activity.findViewById(R.id.ok_btn));
        // After OK the chosen palette colour is the configured background.
        assertEquals(palette[6], activity.multiFitConfigure.getBackground());

        List<Bitmap> saved = save(activity);
        // One file per photo, each asserted square below.
        assertEquals(2, saved.size());
        Bitmap wide = saved.get(0);
        Bitmap tall = saved.get(1);
        for (Bitmap picture : saved) {
            assertEquals(picture.getWidth(), picture.getHeight());
        }
        // The wide picture's side is used for both, so with a side of 1000 the samples fall at 500
        // for the centre and at 100 and 900 on each photo's short axis, near the edges where the
        // background colour must show.
        int size = wide.getWidth();
        // the photo in the middle, the colour above and below the wide one, beside the tall one
        assertColor(Color.RED, wide.getPixel(size / 2, size / 2));
        assertColor(palette[6], wide.getPixel(size / 2, size / 10));
        assertColor(palette[6], wide.getPixel(size / 2, size * 9 / 10));
        assertColor(Color.GREEN, tall.getPixel(size / 2, size / 2));
        assertColor(palette[6], tall.getPixel(size / 10, size / 2));
        assertColor(palette[6], tall.getPixel(size * 9 / 10, size / 2));
    }

    @Test
    public void aColourTriedInTheListAndCancelledGivesBackTheBackgroundBefore() throws Exception {
        // A single red photo; black is chosen first so there is a known background to return to.
        MultiFitActivity activity = openMultiFit(writePhoto("c.png", 200, 100, Color.RED));
        click(activity.findViewById(R.id.fit));
        click(activity.findViewById(R.id.btn_black_color));
        assertEquals(Color.BLACK, activity.multiFitConfigure.getBackground());
        click(activity.findViewById(R.id.btn_color));
        RecyclerView colors = activity.findViewById(R.id.rv_color);
        layout(colors);
        // Tapping a colour in the list changes the background before any OK.
        click(colors.findViewHolderForAdapterPosition(6).itemView);
        // tried on the pictures at once
        assertEquals(activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors)[6],
                activity.multiFitConfigure.getBackground());
        // Cancel restores black, the background set before the list opened, and closes the fit
        // tool's second-level panel.
        click(activity.findViewById(R.id.cancel_btn));
        assertEquals(Color.BLACK, activity.multiFitConfigure.getBackground());
        assertEquals(View.GONE, activity.findViewById(R.id.fit_two_level_view).getVisibility());
    }

    @Test
    public void thePhotoMenuAddsAndTakesOutPhotosButNeverTheLastOne() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Same provider setup as the first test; first gets date 2 and second date 1, so first is
        // the newer row.
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String first = writePhoto("m1.png", 100, 60, Color.BLUE);
        String second = writePhoto("m2.png", 60, 100, Color.RED);
        for (String path : new String[]{first, second}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.BUCKET_ID, 1);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
            values.put(MediaStore.Images.Media.DATE_MODIFIED, path.equals(first) ? 2 : 1);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The screen starts with only the first photo picked.
        MultiFitActivity activity = openMultiFit(first);
        RecyclerView pictures = activity.findViewById(R.id.rv_multifit);
        // The add button opens the picker grid inside the multi-fit screen itself.
        click(activity.findViewById(R.id.add));
        RecyclerView grid = activity.findViewById(R.id.rv_photo);
        // the camera entry, then the photos, newest first (pictures saved earlier in this run
        // come before MediaStore's)
        waitFor(() -> grid.getAdapter().getItemCount() >= 3);
        // The older photo is listed last, so the last adapter position holds second.
        int secondAt = grid.getAdapter().getItemCount() - 1;
        layout(grid);
        // Tapping it adds it after the first: the list grows to two and the second picked entry
        // has second's path.
        click(grid.findViewHolderForAdapterPosition(secondAt).itemView);
        assertEquals(2, pictures.getAdapter().getItemCount());
        assertEquals(second, activity.getSelectPhotos().get(1).getData());
        // a picked photo tapped again goes out
        click(grid.findViewHolderForAdapterPosition(secondAt).itemView);
        assertEquals(1, pictures.getAdapter().getItemCount());
        // The entry just above is first, now the only photo picked; tapping it would empty the
        // list, so it stays and the toast shows the could-not-be-empty message.
        click(grid.findViewHolderForAdapterPosition(secondAt - 1).itemView);
        assertEquals(1, pictures.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.p_collage_photos_could_not_be_empty),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoBackgroundChosenEachPhotoIsSavedOverItselfBlurredInsideItsBorder() throws Exception {
        // A 200x100 picture, red over x 0 to 99 and blue over x 100 to 199, written as PNG so the
        // two halves can still be told apart after saving.
        Bitmap halves = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        // The Paint is made blue through an initializer block.
        new android.graphics.Canvas(halves).drawRect(100, 0, 200, 100, new android.graphics.Paint() {{
            setColor(Color.BLUE);
        }});
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MultiFitActivity activity = openMultiFit(file.getAbsolutePath());
        click(activity.findViewById(R.id.fit));
        click(activity.findViewById(R.id.btn_border));
        View seekBar = activity.findViewById(R.id.seekBar_size);
        // Waits for the bar to be laid out, since the touch position is taken from its width and
        // height.
        waitFor(() -> seekBar.getWidth() > 0);
        // the right end of the size bar: the widest border, a tenth of the side
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 pixels from the right end and halfway down, move
        // the bar there; the configured border width reads 100 afterwards.
        seekBar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, seekBar.getWidth() - 10, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, seekBar.getWidth() - 10, seekBar.getHeight() / 2f, 0));
        assertEquals(100, activity.multiFitConfigure.getBorderWidth());
        RecyclerView colors = activity.findViewById(R.id.rv_color);
        layout(colors);
        // the palette starts white, black, grey
        click(colors.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(Color.BLACK, activity.multiFitConfigure.getBorderColor());

        Bitmap saved = save(activity).get(0);
        int size = saved.getWidth();
        // the photo (2:1) inside a black border a tenth of the side wide, all on the photo blurred:
        // red on the left, blue on the right
        assertColor(Color.RED, saved.getPixel(size / 4, size / 2));
        assertColor(Color.BLUE, saved.getPixel(size * 3 / 4, size / 2));
        // s/5 + s/20 is a quarter of the side; for a side of 1000 this samples (500, 250), which
        // must be black.
        assertColor(Color.BLACK, saved.getPixel(size / 2, size / 5 + size / 20));
        // The strip above the photo is blurred, so it is tested by loose channel bounds instead of
        // assertColor: red above 150 and blue below 100 at (125, 50) on the left, the reverse at
        // (875, 50) on the right for a side of 1000.
        int above = saved.getPixel(size / 8, size / 20);
        assertTrue(Integer.toHexString(above), Color.red(above) > 150 && Color.blue(above) < 100);
        int aboveRight = saved.getPixel(size * 7 / 8, size / 20);
        assertTrue(Integer.toHexString(aboveRight), Color.blue(aboveRight) > 150 && Color.red(aboveRight) < 100);
    }

    @Test
    public void aFilterPickedInTheFilterMenuGoesOnEveryPhoto() throws Exception {
        // Orange is rgb(200, 100, 0); both photos use it so one expected colour covers both saved
        // pictures.
        int orange = Color.rgb(200, 100, 0);
        MultiFitActivity activity = openMultiFit(writePhoto("f1.png", 200, 100, orange), writePhoto("f2.png", 100, 200, orange));
        click(activity.findViewById(R.id.filter));
        // the set Art, its filter Invert
        RecyclerView sets = activity.findViewById(R.id.filter_set_recyclerview);
        layout(sets);
        // Scrolling and laying out again makes position 7 a bound row, since
        // findViewHolderForAdapterPosition finds no holder for rows not laid out; position 14 in
        // the filter list is reached the same way.
        sets.scrollToPosition(7);
        layout(sets);
        click(sets.findViewHolderForAdapterPosition(7).itemView);
        RecyclerView filters = activity.findViewById(R.id.filter_recyclerview);
        layout(filters);
        filters.scrollToPosition(14);
        layout(filters);
        click(filters.findViewHolderForAdapterPosition(14).itemView);
        MultiFitView shown = shownPictures(activity).get(0);
        // The first preview is polled until its pixel at (10, 10) turns strongly blue, showing the
        // filter reached the screen before saving.
        waitFor(() -> shown.getImageBitmap() != null && Color.blue(shown.getImageBitmap().getPixel(10, 10)) > 200);

        List<Bitmap> saved = save(activity);
        assertEquals(2, saved.size());
        for (Bitmap picture : saved) {
            // Inverting orange gives 255-200, 255-100 and 255-0, which is rgb(55, 155, 255),
            // expected at the centre of both saved pictures.
            assertColor(Color.rgb(55, 155, 255), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        }
    }
}
