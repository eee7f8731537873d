/*
 * Robolectric tests that drive the collage screen end to end, with native graphics and a fixed
 * screen size. They seed solid-colour photos through a MediaStore provider or a multi-image share
 * intent, then open the collage through the home screen and the picker, or through the share entry
 * screen. Each test changes the layout, ratio, border, corners, cell order or photo set, or
 * presses back. It checks the result by sampling colours at cell centres on the drawn view, or in
 * the picture that saving hands to the share screen. JUnit builds a fresh instance per test, so
 * only the app settings reset in setUp carry state between tests.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.TestScreens.waitFor;
import static com.prisario.photoeditor.TestScreens.goOffline;
import static com.prisario.photoeditor.TestScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppHolder;
import com.prisario.backgrounderaser.PhotoSelectTest;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.backgrounderaser.activity.ShareEntryGridActivity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.StoragePaths;
import com.prisario.photoeditor.view.collage.CollageLayout;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import photo.editor.background.eraser.R;

/** The collage: opened from the home and from a share, its layout, ratio and border, save, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class CollageTest {
    /**
     * Index i becomes file photo i with DATE_MODIFIED 100 - i, so red gets 100, green 99 and blue
     * 98, which makes red the newest.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * Only a path: it is set as the export directory but is not created here.
     */
    private File saveFolder;

    @Before
    public void setUp() {
        // A mounted, legacy external storage lets the storage checks pass under Robolectric.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // a device with room for the picture (1 GiB free)
        ShadowStatFs.registerStats(StoragePaths.EXTERNAL_STORAGE_PATH, 1 << 18, 1 << 18, 1 << 18);
        saveFolder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Saved");
        // Runs before AppSettings.getInstance() is used below.
        AppHolder.init(RuntimeEnvironment.getApplication());
        AppSettings.getInstance().setExportDirectory(saveFolder.getAbsolutePath());
        // collage settings carry over between runs: back to their defaults
        AppSettings.getInstance().setCollagePadding(30);
        AppSettings.getInstance().setCollageSpace(30);
        AppSettings.getInstance().setCollageRadius(0);
    }

    /**
     * Encodes a 40x40 picture of one colour as PNG, which is lossless, so a decoded pixel equals
     * the colour exactly. The quality argument 100 has no effect for PNG. The same bytes feed both
     * the MediaStore files and the shared streams.
     */
    private static byte[] png(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Three photos in MediaStore, newest first: red, green, blue. */
    private static void putPhotos() throws Exception {
        // Registers PhotoSelectTest's provider under the MediaStore authority, so both the insert
        // below and the picker's queries reach it.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        // The picker reads media only with READ_MEDIA_IMAGES granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (int i = 0; i < COLOURS.length; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(png(COLOURS[i]));
            }
            ContentValues values = new ContentValues();
            // DATA carries the absolute path of the PNG just written, so the photo can be decoded
            // from that file.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.BUCKET_ID, 1);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 100 - i);
            values.put(MediaStore.Images.Media.WIDTH, 40);
            values.put(MediaStore.Images.Media.HEIGHT, 40);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Lays the list out first, because findViewHolderForAdapterPosition returns null for a
     * position with no bound holder and the click would then throw. Idling afterwards runs what
     * the click posted.
     */
    private static void clickItem(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home, Collage button, the picker: picks the three photos in grid order and goes on. */
    private static CollageActivity openFromHome() throws Exception {
        putPhotos();
        // setup() takes the activity through create, start and resume.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        layout(list);
        list.getChildAt(0).findViewById(R.id.select_type_1).performClick();
        // The picker is built from the intent the home screen started. getNextStartedActivity
        // consumes that intent.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // Three because putPhotos inserts three images; the grid fills after loading, so the count
        // is awaited rather than read once.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // Clicking positions 0, 1 and 2 selects red, green and blue in that order, and that order
        // is the one the cell colours are later checked against.
        for (int i = 0; i < 3; i++) {
            clickItem(grid, i);
        }
        picker.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        // The target is compared by class name against the ConfigManager constant, which is a
        // String.
        assertEquals(ConfigManager.COLLAGE_ACTIVITY, intent.getComponent().getClassName());
        return shown(Robolectric.buildActivity(CollageActivity.class, intent).setup().get());
    }

    /**
     * Waits until the collage has its layout and every photo is drawn, and the menu it opens with
     * (half a second later) is up.
     */
    private static CollageActivity shown(CollageActivity collage) {
        CollageView view = collage.findViewById(R.id.collage_view);
        // All three must hold together: a template chosen, no load in progress, and a bitmap in
        // every photo. With no photos, allDecoded returns true.
        waitFor(() -> view.getTemplate() != null && !view.isLoadingPhoto() && allDecoded(view));
        // One second of looper time covers the half-second delay before the menu opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return collage;
    }

    private static boolean allDecoded(CollageView view) {
        for (CollagePhoto photo : view.getCollagePhotos()) {
            if (photo.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws at the view's current size. An unlaid-out view has zero width, and Bitmap.createBitmap
     * throws on a zero size.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** The colour at the centre of each cell of the collage as shown. */
    private static List<Integer> cellColours(CollageActivity collage) {
        CollageView view = collage.findViewById(R.id.collage_view);
        Bitmap shown = draw(view);
        List<Integer> colours = new ArrayList<>();
        // Colours come out in getLayouts() order, so list position k is cell k. Sampling at the
        // centre keeps away from spacing and borders.
        for (CollageLayout layout : view.getLayouts()) {
            RectF rect = layout.getRect();
            // The float centre is truncated, for example 150.7 becomes pixel 150.
            colours.add(shown.getPixel((int) rect.centerX(), (int) rect.centerY()));
        }
        return colours;
    }

    /** Saves and returns the picture the share screen then shows. */
    private static Bitmap save(CollageActivity collage) {
        // peekNextStartedActivity leaves the intent queued for the wait. getNextStartedActivity
        // then removes it, so a second save in the same test waits for a new share intent rather
        // than finding the old one.
        collage.findViewById(R.id.save_btn).performClick();
        waitFor(() -> shadowOf(collage).peekNextStartedActivity() != null);
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // A single collage save must yield exactly one output path.
        List<String> paths = ((ShareParams) share.getParcelableExtra(ShareParams.TAG)).getPaths();
        assertEquals(1, paths.size());
        // Decodes the saved file itself, so the check covers what was written and not what the
        // screen shows.
        return BitmapFactory.decodeFile(paths.get(0));
    }

    /** Taps the point (x, y) of the collage view. */
    private static void tap(CollageView view, float x, float y) {
        // A down and an up at the same point 50 ms apart, with no meta state, form a tap rather
        // than a drag.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threePhotosPickedFromTheHomeFillThreeCells() throws Exception {
        CollageActivity collage = openFromHome();
        CollageView view = collage.findViewById(R.id.collage_view);
        // One cell per picked photo.
        assertEquals(3, view.getLayouts().size());
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE), cellColours(collage));
    }

    @Test
    public void anotherLayoutKeepsTheThreePhotos() throws Exception {
        CollageActivity collage = openFromHome();
        CollageView view = collage.findViewById(R.id.collage_view);
        // Kept so the wait below can tell that a different template has been applied.
        Template first = view.getTemplate();
        collage.findViewById(R.id.layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView layouts = collage.findViewById(R.id.rv_layout);
        waitFor(() -> layouts.getAdapter().getItemCount() > 1);
        // Position 2 picks the third layout in the list.
        clickItem(layouts, 2);
        waitFor(() -> !first.equals(view.getTemplate()) && !view.isLoadingPhoto());
        assertEquals(3, view.getLayouts().size());
        // Compared as sets, because a new layout may place the same three photos in another cell
        // order.
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE)), new HashSet<>(cellColours(collage)));
    }

    @Test
    public void squareRatioGivesASquareSavedPicture() throws Exception {
        CollageActivity collage = openFromHome();
        collage.findViewById(R.id.ratio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ratios = collage.findViewById(R.id.rv_ratio);
        // With 3:4, width equals three quarters of height within 2 px of rounding; a 1600 px high
        // picture is expected 1200 px wide.
        clickRatio(ratios, "3:4");
        Bitmap tall = save(collage);
        assertEquals(3 * tall.getHeight() / 4f, tall.getWidth(), 2);
        // Picking another ratio on the same screen after the first save checks that the change
        // also reaches the second saved picture.
        clickRatio(ratios, "IG 1:1");
        Bitmap square = save(collage);
        assertEquals(square.getWidth(), square.getHeight());
    }

    /**
     * Matches the label text exactly and clicks the first match. It only finds items that are laid
     * out, and it fails with AssertionError when no label matches.
     */
    private static void clickRatio(RecyclerView ratios, String name) {
        layout(ratios);
        for (int i = 0; i < ratios.getAdapter().getItemCount(); i++) {
            View item = ratios.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no ratio " + name);
    }

    @Test
    public void borderWidthWidensTheSavedBorder() throws Exception {
        CollageActivity collage = openFromHome();
        collage.findViewById(R.id.border).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the third cell of the colour list is the first preset colour (none, picker, colours)
        clickItem(collage.findViewById(R.id.rv_color), 2);
        // Read after the click, so it is the colour the view now uses for borders.
        int colour = ((CollageView) collage.findViewById(R.id.collage_view)).getBorderColor();
        CustomSeekBar width = collage.findViewById(R.id.seekBar_border);
        width.setProgress(10);
        // The count is taken from the saved picture. Ten times the width has to give more than
        // twice the border pixels, a margin that leaves room for JPEG error.
        int thin = countColour(save(collage), colour);
        width.setProgress(100);
        int wide = countColour(save(collage), colour);
        assertTrue(thin > 0);
        assertTrue(wide > 2 * thin);
    }

    @Test
    public void roundedCornersKeepThePhotoInsideTheBorder() throws Exception {
        CollageActivity collage = openFromHome();
        collage.findViewById(R.id.margin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the corner radius dragged near its top
        CustomSeekBar radius = collage.findViewById(R.id.radius_seekbar);
        long now = android.os.SystemClock.uptimeMillis();
        // A press and a release at 90% of the track, at mid height, set the radius the way a
        // user's touch does. The assertion only needs the result to land above 70.
        radius.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, radius.getWidth() * 0.9f, radius.getHeight() / 2f, 0));
        radius.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, radius.getWidth() * 0.9f, radius.getHeight() / 2f, 0));
        assertTrue(radius.getProgress() > 70);
        collage.findViewById(R.id.border).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a grey, unlike the white around the cells
        clickItem(collage.findViewById(R.id.rv_color), 4);
        CollageView view = collage.findViewById(R.id.collage_view);
        int border = view.getBorderColor();
        ((CustomSeekBar) collage.findViewById(R.id.seekBar_border)).setProgress(100);
        Bitmap saved = save(collage);

        // inwards along the first cell's corner diagonal, the border comes before the photo
        View parent = collage.findViewById(R.id.collage_parent_view);
        // Window locations give the collage view's offset inside the parent. The saved picture is
        // the parent scaled by saved width over parent width. For example, with the parent 800 px
        // wide, the picture 1600 px wide and the view 20 px in, a cell left edge of 10 maps to (20
        // + 10) * 2 = 60.
        int[] at = new int[2], parentAt = new int[2];
        view.getLocationInWindow(at);
        parent.getLocationInWindow(parentAt);
        float scale = saved.getWidth() / (float) parent.getWidth();
        RectF rect = view.getLayouts().get(0).getRect();
        float left = (at[0] - parentAt[0] + rect.left) * scale, top = (at[1] - parentAt[1] + rect.top) * scale;
        // The photo's own colour is sampled at the cell centre of the saved picture, using the
        // same mapping.
        int photo = saved.getPixel((int) ((at[0] - parentAt[0] + rect.centerX()) * scale), (int) ((at[1] - parentAt[1] + rect.centerY()) * scale));
        // Walks diagonally from the cell's top-left corner, for up to half the cell width. It
        // stops at the first pixel close to the border colour or the photo colour, and the border
        // is tested first. first stays 0 while neither matches, and colours here are opaque, so
        // neither match is 0.
        int first = 0;
        for (int k = 0; k < rect.width() * scale / 2 && first == 0; k++) {
            int p = saved.getPixel((int) left + k, (int) top + k);
            first = close(p, border) ? border : close(p, photo) ? photo : 0;
        }
        // Comparing as hex strings makes a failure show readable colours.
        assertEquals(Integer.toHexString(border), Integer.toHexString(first));
    }

    /**
     * Alpha is ignored. Each channel may differ by up to 23: 0xFF against 0xE9 (22 apart) is
     * close, 0xFF against 0xE7 (24 apart) is not.
     */
    private static boolean close(int p, int colour) {
        return Math.abs(Color.red(p) - Color.red(colour)) < 24 && Math.abs(Color.green(p) - Color.green(colour)) < 24
                && Math.abs(Color.blue(p) - Color.blue(colour)) < 24;
    }

    /** Pixels (every second row and column) within a JPEG's error of the colour. */
    private static int countColour(Bitmap bitmap, int colour) {
        // A stride of 2 in both directions samples a quarter of the pixels, which is enough to
        // compare the two widths.
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (close(bitmap.getPixel(x, y), colour)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Shares the images (a colour each) as another app does and opens the collage it starts. */
    private static CollageActivity openFromShare(int... colours) {
        // The URIs only need to be distinct. Their content comes from the streams registered
        // below, one per index.
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < colours.length; i++) {
            uris.add(Uri.parse("content://gallery.app/images/" + i));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        ActivityController<ShareEntryGridActivity> controller = Robolectric.buildActivity(ShareEntryGridActivity.class, share);
        Activity entry = controller.get();
        // The streams are registered before setup() runs the lifecycle, so they are there when the
        // entry screen opens the URIs. A ByteArrayInputStream can be read only once.
        for (int i = 0; i < colours.length; i++) {
            shadowOf(entry.getContentResolver()).registerInputStream(uris.get(i), new ByteArrayInputStream(png(colours[i])));
        }
        controller.setup();
        // The entry screen finishing is the sign that it has started the collage.
        waitFor(entry::isFinishing);
        Intent intent = shadowOf(entry).getNextStartedActivity();
        return shown(Robolectric.buildActivity(CollageActivity.class, intent).setup().get());
    }

    @Test
    public void twoSharedImagesOpenTheCollageWithTwoCells() throws Exception {
        // The cells follow the order in which the images were shared.
        assertEquals(Arrays.asList(Color.RED, Color.BLUE), cellColours(openFromShare(Color.RED, Color.BLUE)));
    }

    @Test
    public void moreSharedImagesThanTheLargestLayoutFillItsCells() throws Exception {
        // Twenty images against the 18 cells asserted below: the extra two get no cell.
        int[] colours = new int[20];
        Arrays.fill(colours, Color.GREEN);
        CollageView view = openFromShare(colours).findViewById(R.id.collage_view);
        assertEquals(18, view.getLayouts().size());
    }

    @Test
    public void backAsksBeforeLeavingAndDiscardGivesThePhotosBack() throws Exception {
        CollageActivity collage = openFromHome();
        // the layout menu opened at the start: back closes it first
        collage.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(collage.isFinishing());
        collage.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by the tag it is shown with, its simple class name.
        DialogExit dialog = (DialogExit) collage.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName());
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.btn_discard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(collage.isFinishing());
        // Discarding puts all three picked photos in the result under key_selected_photo.
        assertEquals(3, shadowOf(collage).getResultIntent().getParcelableArrayListExtra("key_selected_photo").size());
    }

    @Test
    public void offlineTheBackButtonStillAsksBeforeLeaving() throws Exception {
        CollageActivity collage = openFromHome();
        // Offline is set only after the collage is shown, so the back button is exercised without
        // a network.
        goOffline();
        // the first tap closes the layout menu the collage opened with, the second asks
        collage.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        collage.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the exit dialog shows", collage.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()));
    }

    @Test
    public void swapFromTheCellMenuExchangesTwoPhotos() throws Exception {
        CollageActivity collage = openFromHome();
        CollageView view = collage.findViewById(R.id.collage_view);
        // The rects are read before any tap, while the cells still hold red, green and blue.
        RectF first = view.getLayouts().get(0).getRect();
        RectF third = view.getLayouts().get(2).getRect();
        // Tapping the first cell opens its menu. Swap, then a tap on the third cell, exchanges red
        // and blue, leaving green in the middle.
        tap(view, first.centerX(), first.centerY());
        collage.findViewById(R.id.btn_swap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(view, third.centerX(), third.centerY());
        assertEquals(Arrays.asList(Color.BLUE, Color.GREEN, Color.RED), cellColours(collage));
    }

    @Test
    public void deletingAPhotoLaysTheRestOutAgain() throws Exception {
        CollageActivity collage = openFromHome();
        CollageView view = collage.findViewById(R.id.collage_view);
        RectF second = view.getLayouts().get(1).getRect();
        // Deleting the second cell's photo, green, leaves two cells in order: red, then blue.
        tap(view, second.centerX(), second.centerY());
        collage.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, view.getLayouts().size());
        assertEquals(Arrays.asList(Color.RED, Color.BLUE), cellColours(collage));
        // the last photo cannot go: the cell menu offers no delete then
        tap(view, view.getLayouts().get(0).getRect().centerX(), view.getLayouts().get(0).getRect().centerY());
        collage.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read again after the second delete, because the remaining photo may now fill a cell with
        // a different rect.
        RectF last = view.getLayouts().get(0).getRect();
        tap(view, last.centerX(), last.centerY());
        assertEquals(View.GONE, collage.findViewById(R.id.btn_delete).getVisibility());
        // Only one photo remains after the two deletes.
        assertEquals(1, view.getCollagePhotos().size());
    }
}
