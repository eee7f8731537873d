/*
 * Robolectric tests for the route from the home screen's photo buttons through PhotoSelectActivity
 * to the next screen. Before each test, an in-memory provider is registered under the MediaStore
 * authority, image reading is granted, and three 8x8 PNGs are inserted in two albums, so the
 * picker's own MediaStore query reads these rows. Each test taps a top button of MainActivity,
 * checks the PhotoSelectParams and callback in the resulting intent, then opens the picker with
 * that intent and waits for the grid to fill. Picks are read from the next intent the picker
 * starts: either the stitch screen with StitchParams, or CutoutActivity with a file path, whose
 * bytes are compared for camera and gallery results.
 */
package com.prisario.backgrounderaser;

import static com.prisario.photoeditor.TestScreens.waitFor;
import static com.prisario.photoeditor.TestScreens.layout;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.backgrounderaser.app.AppPhotoSelectCallback;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.editor.background.eraser.R;

/** The home's photo buttons open the picker, which lists MediaStore's photos by album and hands a pick on. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectTest {

    /**
     * Absolute file paths of the three photos, set before each test and compared with what the
     * picker passes on.
     */
    private String a1, b1, b2;

    /** MediaStore for the test: the images table in an in-memory database. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens a database held only in memory, fresh for each
            // provider instance.
            db = SQLiteDatabase.create(null);
            // The column names are MediaStore's own, so the picker's projection, selection and
            // sort order run here unchanged; addPhoto never fills datetaken, so it stays null.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, datetaken INTEGER, date_modified INTEGER, width INTEGER, height INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, and every query goes to the single images table.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended, as MediaStore does for inserts.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void putPhotosIntoMediaStore() throws Exception {
        ProviderInfo info = new ProviderInfo();
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore resolver calls to
        // this provider.
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaProvider.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // newest first: a1 (album A), b1 and b2 (album B)
        a1 = addPhoto("a1.png", 1, "A", 300);
        // b1 and b2 share bucket 2, so album B holds two photos, and a1 alone makes up album A.
        b1 = addPhoto("b1.png", 2, "B", 200);
        b2 = addPhoto("b2.png", 2, "B", 100);
    }

    /**
     * Writes an 8x8 red PNG into the files directory and inserts a row pointing at it. The
     * returned absolute path is the same string the picker later hands on as the photo's data.
     */
    private String addPhoto(String name, int bucketId, String bucketName, long modified) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        values.put(MediaStore.Images.Media.WIDTH, 8);
        values.put(MediaStore.Images.Media.HEIGHT, 8);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** Clicks a top button of the home and returns the intent it sent. */
    private Intent clickHomeButton(int id) {
        // The home's top buttons sit in the first child of its list, and laying the list out first
        // makes that child exist.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        layout(list);
        list.getChildAt(0).findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the picker from the home's intent and waits until it shows its photos. */
    private PhotoSelectActivity openPicker(Intent intent) {
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // The grid fills after the picker's load, so the test waits for items instead of reading
        // the adapter at once.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        return picker;
    }

    private static void clickItem(RecyclerView list, int position) {
        // Layout creates the view holders that findViewHolderForAdapterPosition needs, and idling
        // runs the click's posted work.
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photos the stitch route received from the callback. */
    private static List<String> pickedPaths(Intent stitch) {
        // Fails unless the intent targets the stitch screen, then reads the photo paths from its
        // StitchParams in order.
        assertEquals(ConfigManager.STITCH_ACTIVITY, stitch.getComponent().getClassName());
        List<String> paths = new ArrayList<>();
        for (Photo photo : ((StitchParams) stitch.getParcelableExtra("StitchParams")).getPhotos()) {
            paths.add(photo.getData());
        }
        return paths;
    }

    @Test
    public void homeButtonOpensPickerWithItsParams() {
        Intent intent = clickHomeButton(R.id.select_type_4);
        assertEquals(ConfigManager.PHOTO_SELECT_ACTIVITY, intent.getComponent().getClassName());
        PhotoSelectParams params = intent.getParcelableExtra(PhotoSelectParams.TAG);
        // Type 4 allows up to 9 photos and turns the camera off, which the picker shows as the
        // "0/9" counter and a hidden camera button.
        assertEquals(4, params.getSelectType());
        assertEquals(9, params.getMaxCount());
        assertFalse(params.isShowCamera());
        assertTrue(intent.getParcelableExtra(ConfigManager.KEY_CALLBACK) instanceof AppPhotoSelectCallback);

        PhotoSelectActivity picker = openPicker(intent);
        // With no album chosen, the picker lists all three photos.
        assertEquals("All photos", ((TextView) picker.findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.rv_photo)).getAdapter().getItemCount());
        assertEquals("0/9", ((TextView) picker.findViewById(R.id.layout_select).findViewById(R.id.tv_select_size)).getText().toString());
        // Multi-Fit turns the camera entry off
        assertEquals(View.GONE, picker.findViewById(R.id.btn_camera).getVisibility());
    }

    @Test
    public void twoPickedPhotosConfirmedGoToTheCallbackInPickOrder() {
        PhotoSelectActivity picker = openPicker(clickHomeButton(R.id.select_type_3));
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // The grid runs newest first (a1, b1, b2), so position 2 is b2 and position 0 is a1; the
        // result keeps pick order, not grid order.
        clickItem(grid, 2);
        clickItem(grid, 0);
        View next = picker.findViewById(R.id.btn_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();

        // type 3 goes on to the stitch screen with exactly the picked photos
        assertEquals(Arrays.asList(b2, a1), pickedPaths(shadowOf(picker).getNextStartedActivity()));
    }

    @Test
    public void confirmWithNothingPickedLeavesThePickerAsItIs() {
        PhotoSelectActivity picker = openPicker(clickHomeButton(R.id.select_type_1));
        View next = picker.findViewById(R.id.btn_next);
        // With nothing picked the next button is hidden, but performClick still reaches its
        // listener, which must do nothing: no screen started, no finish, and the grid unchanged.
        assertEquals(View.GONE, next.getVisibility());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.rv_photo)).getAdapter().getItemCount());
    }

    @Test
    public void albumSwitchShowsThatAlbumsPhotos() {
        PhotoSelectActivity picker = openPicker(clickHomeButton(R.id.select_type_3));
        picker.findViewById(R.id.layout_album).performClick();
        RecyclerView albums = picker.findViewById(R.id.rv_album);
        assertEquals(View.VISIBLE, albums.getVisibility());
        // all photos, the gallery app entry, A, B
        assertEquals(4, albums.getAdapter().getItemCount());
        layout(albums);
        // Position 3 is album B, whose count reads 2.
        assertEquals("2", ((TextView) albums.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.album_count)).getText().toString());
        clickItem(albums, 3);

        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // Choosing an album reloads the grid, so the test waits for exactly B's two items.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals("B", ((TextView) picker.findViewById(R.id.tv_album_name)).getText().toString());
        // the grid now holds b1 and b2
        clickItem(grid, 0);
        clickItem(grid, 1);
        picker.findViewById(R.id.btn_next).performClick();
        // Within B, b1 is newer than b2, so picking positions 0 then 1 yields b1, b2.
        assertEquals(Arrays.asList(b1, b2), pickedPaths(shadowOf(picker).getNextStartedActivity()));
    }

    @Test
    public void cutoutButtonsPickOpensTheCutoutScreen() {
        PhotoSelectActivity picker = openPicker(clickHomeButton(R.id.select_type_11));
        // Type 11 picks a single photo: there is no selection bar, and one tap on position 1 (b1)
        // starts the cutout screen directly with its path.
        assertEquals(View.GONE, picker.findViewById(R.id.layout_select).getVisibility());
        clickItem(picker.findViewById(R.id.rv_photo), 1);

        Intent cutout = shadowOf(picker).getNextStartedActivity();
        assertEquals(CutoutActivity.class.getName(), cutout.getComponent().getClassName());
        assertEquals(b1, cutout.getStringExtra("key_selected_photo"));
        // Building the cutout screen from that intent checks that it accepts the path and does not
        // finish at once.
        Activity screen = Robolectric.buildActivity(CutoutActivity.class, cutout).setup().get();
        assertFalse(screen.isFinishing());
    }

    /**
     * Encodes a solid 6x4 PNG in memory; comparing its exact bytes later checks that the file
     * handed on matches what was supplied.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The photo the cutout screen was opened with. */
    private static byte[] cutoutPhoto(Intent cutout) throws Exception {
        // Fails unless the intent targets CutoutActivity, then reads the whole file named under
        // "key_selected_photo".
        assertEquals(CutoutActivity.class.getName(), cutout.getComponent().getClassName());
        return Files.readAllBytes(new File(cutout.getStringExtra("key_selected_photo")).toPath());
    }

    @Test
    public void cameraEntryHandsThePhotoTakenOn() throws Exception {
        PhotoSelectActivity picker = openPicker(clickHomeButton(R.id.select_type_11));
        View camera = picker.findViewById(R.id.btn_camera);
        // For type 11 the camera entry is shown, unlike type 4.
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();

        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes its picture where the picker asked
        byte[] taken = png(Color.BLUE);
        // Writes the picture to the EXTRA_OUTPUT uri the picker put in the capture intent, then
        // answers with RESULT_OK and an empty intent, as a camera does once it has saved to that
        // uri.
        try (OutputStream out = picker.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(taken);
        }
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());

        assertArrayEquals(taken, cutoutPhoto(shadowOf(picker).getNextStartedActivity()));
    }

    @Test
    public void galleryAlbumHandsThePhotoChosenThereOn() throws Exception {
        PhotoSelectActivity picker = openPicker(clickHomeButton(R.id.select_type_11));
        picker.findViewById(R.id.layout_album).performClick();
        RecyclerView albums = picker.findViewById(R.id.rv_album);
        layout(albums);
        // Position 1 of the album list is the gallery app entry; tapping it hides the list and
        // starts an ACTION_PICK.
        assertEquals("Gallery", ((TextView) albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.album_name)).getText().toString());
        clickItem(albums, 1);

        assertEquals(View.GONE, albums.getVisibility());
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery app answers with a content uri of the picture chosen
        Uri chosen = Uri.parse("content://media/external/images/media/77");
        byte[] picture = png(Color.GREEN);
        // registerInputStream makes the resolver return these bytes when the picker opens the
        // chosen uri.
        shadowOf(picker.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(picture));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));

        // The cutout screen is started only after the picture has been read, so the test waits for
        // the started intent.
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        assertArrayEquals(picture, cutoutPhoto(shadowOf(picker).getNextStartedActivity()));
    }
}
