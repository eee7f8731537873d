/*
 * Robolectric tests for CutoutEditorActivity, run with native graphics on a fixed phone-sized
 * screen and driven through its views as a user would. Most tests write a 200x200 transparent PNG
 * with a red square in the middle, open the editor through its openActivity entry from a plain
 * caller activity, and wait until the editor holds one image. Package-visible static helpers poll
 * the main looper, draw a view into a bitmap, lay out lists, send taps, fake the soft keyboard and
 * list every window's root view; tests then assert on the editor's layers, bars, menus and
 * exported pixels. Two tests hand it a missing file and a non-image file and expect it to finish.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.fragment.CutoutLayerGuideFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.cutout.editor.EraseLayer;
import com.prisario.photoeditor.view.cutout.editor.TextSticker;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.utils.StoragePaths;
import com.prisario.photoeditor.view.cutout.editor.RestoreLayer;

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
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import photo.editor.background.eraser.R;

/** The photo editor's own cutout editor, driven through its screen as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PhotoCutoutEditorTest {

    /** A 200x200 cut-out: transparent, with an opaque red square in its middle. */
    static File writeCutout() throws Exception {
        // The file name is fixed in the cache folder, so each call overwrites the same file and
        // returns its path.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_cutout.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        // x and y run 50 to 149, giving a 100x100 red square centred in the 200x200 picture with
        // transparent pixels around it.
        for (int x = 50; x < 150; x++) for (int y = 50; y < 150; y++) bitmap.setPixel(x, y, Color.RED);
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG keeps the transparency; the quality argument has no effect for this lossless
            // format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each advancing the main looper by 50 ms of simulated time and sleeping
        // 10 ms of real time for work off the main thread; at most 10 simulated seconds and about
        // 2 real seconds pass before the final assert fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Bitmap drawView(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out: a width
        // or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Opens the editor by its intent with the cut-out, and waits until the picture is on it. */
    static CutoutEditorActivity openWithCutout() throws Exception {
        // a device with its storage mounted and 1 GB free, where the app saves through the media
        // store (it has no all-files access)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external storage path is added as an external directory of the shadow environment.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ShadowStatFs.registerStats(StoragePaths.EXTERNAL_STORAGE_PATH, 1 << 18, 1 << 18, 1 << 18);
        // A bare activity serves as the caller; openActivity starts the editor from it, and the
        // started intent is read back from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutEditorActivity.openActivity(caller, writeCutout().getAbsolutePath());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // visible() attaches the window so the editor's views are measured and laid out, which
        // drawing and tap coordinates need.
        CutoutEditorActivity editor = Robolectric.buildActivity(CutoutEditorActivity.class, intent).setup().visible().get();
        // Returns once the edit view holds exactly one image, the cut-out.
        waitFor(() -> editor.cutoutEditView.getImageCount() == 1);
        return editor;
    }

    @Test
    public void opensWithTheCutoutOnTheCheckerboard() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        View view = editor.cutoutEditView;
        assertTrue(editor.cutoutEditView.getParamsList().get(0) instanceof RestoreLayer);
        Bitmap shown = drawView(view);
        // The view's centre lands in the red square; the corner pixel must be one of the two
        // checkerboard shades accepted here.
        assertEquals(Color.RED, shown.getPixel(view.getWidth() / 2, view.getHeight() / 2));
        int corner = shown.getPixel(1, 1);
        assertTrue(corner == 0xFFFFFFFF || corner == 0xFFCBCBCB);
    }

    static void clickNavigation(Activity activity, int layoutId, int index) {
        // In these tests navigationLayout1's children 0 to 4 open ratios, background, stickers,
        // text and add photo; the index counts child views in layout order.
        ViewGroup navigation = activity.findViewById(layoutId);
        navigation.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out as the screen would, wide enough to hold all its rows. */
    static void layout(View view) {
        // Exactly 1000 by 2000 pixels, so the RecyclerView binds enough rows for
        // findViewHolderForAdapterPosition to find the ones tests click.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    static boolean near(int expected, int actual) {
        // Alpha is ignored and each of red, green and blue must be within 11: ff0000 against
        // f50505 differs by 10, 5 and 5 and is near, against f00000 it is 15 off and is not.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    @Test
    public void colourBackgroundThenExportWritesThatColourBehindTheCutout() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        // Index 1 opens the background menu in menu_overlay_container; its colour list appears
        // there after the click, hence the wait.
        clickNavigation(editor, R.id.navigationLayout1, 1);
        View menu = editor.findViewById(R.id.menu_overlay_container);
        waitFor(() -> menu.findViewById(R.id.recyclerView) != null);
        RecyclerView colours = menu.findViewById(R.id.recyclerView);
        layout(colours);
        // slots 0 and 1 are the picker and "none"; the colours follow
        colours.getChildAt(5).performClick();
        Object colour = editor.cutoutEditView.getBgObject();
        assertTrue(colour instanceof Integer);
        // OK confirms the colour before the export.
        menu.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the media store of the test device has no named volume: what the export writes to the
        // picture's row lands here
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The next inserted media row gets id 1, and bytes written to that row's image URI go into
        // written instead of a file.
        shadowOf(resolver).setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(null), 1), written);
        editor.findViewById(R.id.save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The save manager records one path, ending in .jpg, for this single export.
        List<String> paths = PhotoSaveManager.getInstance().getSavedPaths();
        assertEquals(1, paths.size());
        assertTrue(paths.get(0).endsWith(".jpg"));
        byte[] bytes = written.toByteArray();
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The export keeps the view's shape: for a 1080x1500 view exported 720 wide the ratio is
        // 0.667, so the height must be 1000, give or take 1.
        float ratio = saved.getWidth() / (float) editor.cutoutEditView.getWidth();
        assertEquals(Math.round(editor.cutoutEditView.getHeight() * ratio), saved.getHeight(), 1);
        // A pixel 3 in from the top-left corner lies outside the red square and must show the
        // chosen colour; the centre must stay red.
        assertTrue(near((Integer) colour, saved.getPixel(3, 3)));
        assertTrue(near(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
    }

    /** Taps the middle of the picture. */
    static void tapCentre(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    static void tap(View view, float x, float y) {
        // A down and an up at the same point 50 ms apart; both events are recycled and the looper
        // idled, so the view's reaction has run on return.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A second photo added through the add-photo tab and the picker's result. */
    private void addSecondPhoto(CutoutEditorActivity editor) throws Exception {
        // Index 4 starts the picker for a result, which is delivered straight back with the photo
        // under "key_selected_photo" without building the picker screen.
        clickNavigation(editor, R.id.navigationLayout1, 4);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_selected_photo", new Photo(writeCutout().getAbsolutePath())));
        waitFor(() -> editor.cutoutEditView.getImageCount() == 2);
    }

    @Test
    public void anAddedPhotoBecomesASecondImageLayerAndTheLayerToolsShow() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        clickNavigation(editor, R.id.navigationLayout1, 4);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // the picker hands the photo back (its callback's type 7)
        Intent picked = new Intent().putExtra("key_selected_photo", new Photo(writeCutout().getAbsolutePath()));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        waitFor(() -> editor.cutoutEditView.getImageCount() == 2);
        // The newly added image is selected, so the flipper shows its second bar.
        assertEquals(1, ((ViewFlipper) editor.findViewById(R.id.viewFlipper)).getDisplayedChild());
        // two layers: the layer order buttons show for the selected one
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_cutout_sort).getVisibility());
        // The dropdown returns to the first bar, where the layer button shows.
        editor.findViewById(R.id.btn_dropdown).performClick();
        assertEquals(0, ((ViewFlipper) editor.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_cutout_layer).getVisibility());
    }

    @Test
    public void theLastPhotoHasNoDeleteIconToHit() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        addSecondPhoto(editor);
        // the added photo's delete icon, at its top right corner
        float[] corners = editor.cutoutEditView.getCurrentParams().getCornerPoints();
        // Drawn before the tap, as before the later tap, so both hit a freshly drawn view; the
        // corner's x and y sit at indices 2 and 3.
        drawView(editor.cutoutEditView);
        tap(editor.cutoutEditView, corners[2], corners[3]);
        // The tap removed the added photo.
        assertEquals(1, editor.cutoutEditView.getImageCount());

        // with the first photo selected and drawn, no delete icon shows: the same tap deletes nothing
        tapCentre(editor.cutoutEditView);
        // The centre tap selected the only image left.
        assertSame(editor.cutoutEditView.getParamsList().get(0), editor.cutoutEditView.getCurrentParams());
        drawView(editor.cutoutEditView);
        tap(editor.cutoutEditView, corners[2], corners[3]);
        assertEquals(1, editor.cutoutEditView.getImageCount());
    }

    /** The soft keyboard opens or closes: the display gets shorter by the keyboard's height. */
    static void keyboard(Activity activity, boolean open) {
        // Only the display height changes: opening sets it 700 pixels below the decor view's
        // height, closing sets it back to that height, and a global layout is dispatched so
        // listeners comparing sizes see the change.
        View decor = activity.getWindow().getDecorView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - (open ? 700 : 0));
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedTextIsAddedAsATextLayer() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        View view = editor.cutoutEditView;
        Bitmap before = drawView(view);
        // Index 3 opens text entry; its input layout is checked once the keyboard is faked open.
        clickNavigation(editor, R.id.navigationLayout1, 3);
        keyboard(editor, true);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_text_layout).getVisibility());
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Hello");
        editor.findViewById(R.id.edit_ok_btn).performClick();
        keyboard(editor, false);
        // Closing the keyboard hides the input, and the current layer is then a text sticker with
        // the typed text.
        assertEquals(View.GONE, editor.findViewById(R.id.edit_text_layout).getVisibility());
        assertEquals("Hello", ((TextSticker) editor.cutoutEditView.getCurrentParams()).getText());
        // Deselected before drawing, so the comparison is made with no layer selected.
        editor.cutoutEditView.setCurrentParamsNone();
        Bitmap after = drawView(view);
        int changed = 0;
        // Every second pixel along each axis is compared, a quarter of all pixels; more than 100
        // differences means the text was drawn.
        for (int x = 0; x < after.getWidth(); x += 2) {
            for (int y = 0; y < after.getHeight(); y += 2) {
                if (after.getPixel(x, y) != before.getPixel(x, y)) changed++;
            }
        }
        assertTrue("text pixels: " + changed, changed > 100);
    }

    @Test
    public void aBuiltInStickerIsAddedAsAStickerLayer() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        clickNavigation(editor, R.id.navigationLayout1, 2);
        // The sticker menu's views are searched from the window's decor view.
        View menu = editor.getWindow().getDecorView();
        ViewPager2 pages = menu.findViewById(R.id.viewPager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 1);
        // Page 1 of the pager holds the built-in sticker list; jumping without smooth scroll shows
        // it at once.
        pages.setCurrentItem(1, false);
        waitFor(() -> menu.findViewById(R.id.rv_default_sticker) != null);
        RecyclerView stickers = menu.findViewById(R.id.rv_default_sticker);
        waitFor(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() > 1);
        layout(stickers);
        // row 0 is the group's title
        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Adding the sticker raises the sticker count to one and makes its layer the current one.
        waitFor(() -> editor.cutoutEditView.getStickerCount() == 1);
        assertTrue(editor.cutoutEditView.getCurrentParams() instanceof EraseLayer);
    }

    @Test
    public void aSquareRatioMakesTheCanvasSquare() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        clickNavigation(editor, R.id.navigationLayout1, 0);
        // Index 0 opens the ratio list inside menu_container.
        RecyclerView ratios = editor.findViewById(R.id.menu_container).findViewById(R.id.rv_ratio);
        layout(ratios);
        int square = -1;
        // Rows are scanned for the one named "IG 1:1", stopping at the first match; rows without a
        // tv_name are skipped, and if none matches square stays -1 and no holder is found for it.
        for (int i = 0; i < ratios.getAdapter().getItemCount() && square < 0; i++) {
            TextView name = ratios.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name);
            if (name != null && "IG 1:1".contentEquals(name.getText())) square = i;
        }
        ratios.findViewHolderForAdapterPosition(square).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View canvas = editor.findViewById(R.id.cutoutParentView);
        // The canvas's layout width equals its height and matches the width of the space view
        // around it.
        assertEquals(canvas.getLayoutParams().width, canvas.getLayoutParams().height);
        assertEquals(editor.findViewById(R.id.cutoutSpaceView).getWidth(), canvas.getLayoutParams().width);
    }

    @SuppressWarnings("unchecked")
    static List<View> windowRoots() throws Exception {
        // WindowManagerGlobal is a hidden platform class, reached by reflection; its mViews list
        // holds the root view of every window added in the process, and a copy is returned so the
        // caller's loop works on a fixed list.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    @Test
    public void theLayerListFirstExplainsItselfThenPicksALayer() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        addSecondPhoto(editor);
        editor.findViewById(R.id.btn_dropdown).performClick();
        View layers = editor.findViewById(R.id.layout_cutout_layer);

        // the first tap shows the guide; back closes it
        layers.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide goes into fragment_container; back removes it, leaving the container empty.
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CutoutLayerGuideFragment);
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // then the list: the top layer first; picking the bottom one selects it
        layers.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        // The layer list is looked for in every window's root, not just the activity's, keeping
        // the first match.
        for (View root : windowRoots()) {
            if (list == null && root.findViewById(R.id.rv_layer) != null) list = root.findViewById(R.id.rv_layer);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list);
        // Position 1 is the bottom layer, so tapping its layerView selects the first image in the
        // params list.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layerView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(editor.cutoutEditView.getParamsList().get(0), editor.cutoutEditView.getCurrentParams());
    }

    @Test
    public void aPictureThatIsGoneClosesTheEditor() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The path names a file that was never written.
        CutoutEditorActivity.openActivity(caller, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getAbsolutePath());
        CutoutEditorActivity editor = Robolectric.buildActivity(CutoutEditorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The editor is already finishing right after setup.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aFileThatIsNotAPictureClosesTheEditor() throws Exception {
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        try (OutputStream out = new FileOutputStream(notAPicture)) {
            // Plain text under a .png name, so the file exists but does not decode as a picture.
            out.write("just some text, not an image".getBytes("UTF-8"));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutEditorActivity.openActivity(caller, notAPicture.getAbsolutePath());
        CutoutEditorActivity editor = Robolectric.buildActivity(CutoutEditorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backStepsOutOfTheMenuThenTheLayerThenAsksBeforeLeaving() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        // Tapping the centre selects the cut-out and switches the flipper to its second bar.
        tapCentre(editor.cutoutEditView);
        ViewFlipper bars = editor.findViewById(R.id.viewFlipper);
        assertEquals(1, bars.getDisplayedChild());
        // Index 2 of the second navigation bar opens a menu in menu_container.
        clickNavigation(editor, R.id.navigationLayout2, 2);
        View menu = editor.findViewById(R.id.menu_container);
        assertEquals(View.VISIBLE, menu.getVisibility());

        editor.onBackPressed();
        // One second of looper time lets work the back press scheduled for later run before the
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(1, bars.getDisplayedChild());

        // The second back leaves the layer: first bar, no current layer, and still no dialog.
        editor.onBackPressed();
        assertEquals(0, bars.getDisplayedChild());
        assertNull(editor.cutoutEditView.getCurrentParams());
        assertNull(ShadowDialog.getLatestDialog());

        // The third back shows a dialog instead of closing the editor.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }
}
