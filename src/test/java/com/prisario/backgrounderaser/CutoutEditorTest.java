/*
 * Drives the cutout editor screen under Robolectric, with native graphics and a 411x891dp xhdpi
 * display, mostly by clicks, touches and activity results as a user would. Most tests open the
 * editor on a generated 200x200 cut-out through openWithCutout, which starts it from an intent as
 * a caller would and waits until its one item has loaded. Helpers click navigation children by
 * index, lay out lists so their rows exist, search every window's root view for popup and dialog
 * content, and draw the edit view into a bitmap so single pixels and whole drawings can be
 * compared across edits, undo and redo. The undo counter's text shows how many history steps each
 * action records. The history and the click guard's last time are shared across tests, so both are
 * reset before each one.
 */
package com.prisario.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.activity.CutoutEditorGuideActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.backgrounderaser.entity.CutoutRecord;
import com.prisario.backgrounderaser.entity.CutoutTemplateBean;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.DeviceMemory;

import org.junit.Before;
import org.junit.Test;

import history.HistoryManager;
import params.BlurParams;
import params.TextParams;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import photo.editor.background.eraser.R;

/** The cutout editor, driven through its screen as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class CutoutEditorTest {

    /**
     * Runs before every test. The click time is a private static field, so it is reached by
     * reflection and written with a null instance; resetting it to zero lets the first click of a
     * test pass the guard however soon it follows the last test's clicks.
     */
    @Before
    public void freshHistory() throws Exception {
        // the history is app-wide; an editor left open by an earlier test is never destroyed
        HistoryManager.getInstance().clear();
        // ClickUtil keeps the last click's time: forget the clicks of earlier tests
        Field last = com.lb.library.ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** A 200x200 cut-out: transparent, with an opaque square in its middle, red with a blue left edge. */
    private static CutoutRecord writeCutout() throws Exception {
        // The same cache file is overwritten on every call, so each opened editor reads the
        // picture written just before it.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cutout.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        // The opaque square spans pixels 50 to 149 on both axes; columns 50 to 69, the first 20 of
        // its 100, are blue, so the centre (100, 100) is red.
        for (int x = 50; x < 150; x++) for (int y = 50; y < 150; y++) bitmap.setPixel(x, y, x < 70 ? Color.BLUE : Color.RED);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The one file serves as both the original and the cut-out path of the record.
        CutoutRecord record = new CutoutRecord();
        record.setOriginalPath(png.getAbsolutePath());
        record.setCutoutPath(png.getAbsolutePath());
        return record;
    }

    /**
     * Polls a condition that work on background threads or posted to the main looper must make
     * true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds: each advances the main looper clock by 50 ms, 10 s in all, and
        // sleeps 10 ms of real time so background threads can finish.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that never holds fails here with a
        // plain assertion error.
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the editor the way the cutout screen does, and waits until the cut-out is on it. */
    private static CutoutEditorActivity openWithCutout() throws Exception {
        // a device with 1 GB free where exports go
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        // Both directories get 262144 total, free and available blocks, so a free-space check on
        // either storage sees the same room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 18, 1 << 18, 1 << 18);
        // A bare activity stands in as the caller only so that the intent openActivity builds can
        // be captured from its started activities.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutEditorActivity.openActivity(caller, writeCutout());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // setup() runs the editor through create, start, resume and becoming visible before the
        // wait for its item.
        CutoutEditorActivity editor = Robolectric.buildActivity(CutoutEditorActivity.class, intent).setup().get();
        waitFor(() -> editor.cutoutEditView.getParamsList().size() == 1);
        return editor;
    }

    /**
     * Clicks the child at the given index of a navigation layout, so tests depend on the order of
     * that layout's children.
     */
    private static void clickNavigation(Activity activity, int layoutId, int index) {
        ViewGroup navigation = activity.findViewById(layoutId);
        navigation.getChildAt(index).performClick();
        // Idling runs whatever the click posted to the main looper before the test looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Renders the view at its current size into a software bitmap; tests clear the current item
     * before drawing when they compare pictures, so both sides share the same selection state.
     */
    private static Bitmap drawView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A large exact size lays out enough rows that getChildAt with the indexes the tests use
     * returns a bound row.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 2000);
    }

    @Test
    public void colourBackgroundThenExportWritesThePictureAndOpensShare() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        // the background panel: pick the first preset colour, then close the panel
        clickNavigation(editor, R.id.navigation_layout1, 1);
        // The background panel's list of groups appears asynchronously, so the test waits for its
        // adapter before laying it out.
        RecyclerView groups = editor.findViewById(R.id.recycler_view);
        waitFor(() -> groups.getAdapter() != null);
        layout(groups);
        RecyclerView colours = groups.getChildAt(0).findViewById(R.id.color_recycler_view);
        // Waiting for more than five items makes sure the child at index 5 exists before it is
        // clicked.
        waitFor(() -> colours.getAdapter().getItemCount() > 5);
        layout(colours);
        colours.getChildAt(5).performClick();
        // The chosen background is read back as a colour integer; it is kept to compare with the
        // exported file's corner pixel.
        Object colour = editor.cutoutEditView.getBgObject();
        assertTrue(colour instanceof Integer);
        editor.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the size popup: the smallest size
        editor.findViewById(R.id.btn_more).performClick();
        // The size choices open in a popup window, not in the activity's view tree, so its button
        // is searched for among all window roots.
        shadowOf(Looper.getMainLooper()).idle();
        View smallest = null;
        // The first shown match across the roots is kept; later roots are ignored once one is
        // found.
        for (View root : windowRoots()) {
            if (smallest == null) smallest = findShown(root, R.id.btnSelect0);
        }
        smallest.performClick();

        editor.findViewById(R.id.btn_save).performClick();
        // Saving runs off the main thread; the share screen starts only when it is done, so the
        // test waits for that start.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Exactly one saved path is expected, written into the storage folder from the settings.
        List<String> paths = SaveManager.getInstance().getSavedPaths();
        assertEquals(1, paths.size());
        File file = new File(paths.get(0));
        assertEquals(new File(AppSettings.getInstance().getStoragePath()), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The smallest size gives 1920 pixels on a large-memory device and 960 otherwise; the
        // export is square, like the canvas.
        assertEquals(DeviceMemory.getInstance().isLargeMemory() ? 1920 : 960, saved.getWidth());
        assertEquals(saved.getWidth(), saved.getHeight());
        // The corner is transparent in the cut-out, so the export shows the chosen background
        // colour there.
        assertEquals((int) (Integer) colour, saved.getPixel(2, 2));
        // The export's centre maps to the square's red centre, not its blue left edge.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0, event time now, no meta state; the event is recycled once dispatched and
        // posted work is run.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the middle of the picture, which selects the cut-out. */
    private static void selectItem(CutoutEditorActivity editor) {
        // The cut-out sits centred on the canvas, so a tap at the view's middle lands on its
        // opaque square.
        View view = editor.cutoutEditView;
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        assertNotNull(editor.cutoutEditView.getCurrentParams());
    }

    /**
     * Depth-first search in child order: returns the first view with the id that is shown, meaning
     * it and its ancestors are visible and attached, or null when none is.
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
     * Reads the private list of root views held by WindowManagerGlobal, which includes popup and
     * dialog windows besides the activity's own.
     */
    @SuppressWarnings("unchecked")
    private static List<View> windowRoots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // The list is copied so that windows opened or closed while a test loops over it do not
        // change what it iterates.
        return new ArrayList<>((List<View>) views.get(instance));
    }

    /**
     * The counter shows the number of undo steps, as the text the tests compare against "1", "2"
     * or "3".
     */
    private static String undoCount(Activity editor) {
        return ((TextView) editor.findViewById(R.id.tv_undo_size)).getText().toString();
    }

    @Test
    public void moveAndFlipAreUndoneAndRedone() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        View view = editor.cutoutEditView;
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        Bitmap start = drawView(view);
        // One down, two moves and one up make a single drag of 100 by 80 pixels.
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx + 50, cy + 40);
        touch(view, MotionEvent.ACTION_MOVE, cx + 100, cy + 80);
        touch(view, MotionEvent.ACTION_UP, cx + 100, cy + 80);
        // Clearing the current item before drawing keeps selection decoration out of the
        // comparison.
        editor.cutoutEditView.setCurrentParamsNone();
        Bitmap moved = drawView(view);
        assertEquals(Color.RED, moved.getPixel((int) cx + 100, (int) cy + 80));
        // The whole drag counts as one history step.
        assertEquals("1", undoCount(editor));

        // Undo and redo must restore the drawings pixel for pixel, not just roughly.
        editor.findViewById(R.id.btn_undo).performClick();
        assertTrue(drawView(view).sameAs(start));
        editor.findViewById(R.id.btn_redo).performClick();
        assertTrue(drawView(view).sameAs(moved));

        // flip: the blue edge goes to the right side
        selectItem(editor);
        // the picture fills 0.8 of the view: the blue edge lies 0.12 to 0.2 of the width left of its middle
        int leftX = (int) (cx + 100 - view.getWidth() * 0.16f), rightX = (int) (cx + 100 + view.getWidth() * 0.16f);
        // 0.16 of the width is halfway between 0.12 and 0.2, so leftX falls in the middle of the
        // blue band and rightX at its mirror image; the moved drawing confirms blue there before
        // the flip.
        assertEquals(Color.BLUE, moved.getPixel(leftX, (int) cy + 80));
        // The child at index 7 of the item tools flips the selected item horizontally.
        clickNavigation(editor, R.id.navigation_layout2, 7);
        editor.cutoutEditView.setCurrentParamsNone();
        Bitmap flipped = drawView(view);
        assertEquals(Color.RED, flipped.getPixel(leftX, (int) cy + 80));
        assertEquals(Color.BLUE, flipped.getPixel(rightX, (int) cy + 80));
        // Undoing the flip returns exactly to the moved drawing, so the flip is its own step after
        // the move.
        editor.findViewById(R.id.btn_undo).performClick();
        assertTrue(drawView(view).sameAs(moved));
        editor.findViewById(R.id.btn_redo).performClick();
        assertTrue(drawView(view).sameAs(flipped));
    }

    @Test
    public void outlineShadowAndOpacityChangeThePicture() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        View view = editor.cutoutEditView;
        selectItem(editor);
        Bitmap before = drawView(view);

        // Children 1, 2 and 3 of the item tools open the outline, shadow and opacity panels in
        // turn.
        clickNavigation(editor, R.id.navigation_layout2, 1);
        RecyclerView styles = editor.findViewById(R.id.RV_STYLE);
        layout(styles);
        styles.getChildAt(2).performClick();
        Bitmap outlined = drawView(view);
        assertTrue(!outlined.sameAs(before));
        // The outline is the first step, since selecting the item recorded nothing.
        assertEquals("1", undoCount(editor));

        clickNavigation(editor, R.id.navigation_layout2, 2);
        // Several views may carry the id, so only the one shown on screen is taken.
        RecyclerView shadowColours = findShown(editor.getWindow().getDecorView(), R.id.rv_color);
        layout(shadowColours);
        shadowColours.getChildAt(3).performClick();
        Bitmap shadowed = drawView(view);
        assertTrue(!shadowed.sameAs(outlined));

        clickNavigation(editor, R.id.navigation_layout2, 3);
        View seekBar = editor.findViewById(R.id.SEEKBAR_OPACITY);
        int y = seekBar.getHeight() / 2;
        // The thumb is pressed at 90% of the bar and released at 30%, lowering the opacity in one
        // drag.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() * 0.9f, y);
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getWidth() * 0.5f, y);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() * 0.3f, y);
        int centre = drawView(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // Pure red has no green; a fully opaque centre with green above 100 means what lies
        // beneath now shows through the item.
        assertTrue(Color.red(centre) > 0 && Color.alpha(centre) == 255 && Color.green(centre) > 100);
        // Outline, shadow and the whole opacity drag give three steps, one each.
        assertEquals("3", undoCount(editor));
    }

    @Test
    public void copyThenDeleteRemovesTheItem() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        selectItem(editor);
        ViewGroup tools = editor.findViewById(R.id.navigation_layout2);
        // With one item the child at index 8 is hidden.
        assertEquals(View.GONE, tools.getChildAt(8).getVisibility());
        // Index 6 copies the selected item; the copy is a second item and makes index 8 appear.
        clickNavigation(editor, R.id.navigation_layout2, 6);
        assertEquals(2, editor.cutoutEditView.getParamsList().size());
        assertEquals(View.VISIBLE, tools.getChildAt(8).getVisibility());
        // Index 8 removes the current item, leaving one, and the flipper returns to its first
        // child.
        clickNavigation(editor, R.id.navigation_layout2, 8);
        assertEquals(1, editor.cutoutEditView.getParamsList().size());
        assertEquals(0, ((ViewFlipper) editor.findViewById(R.id.view_flipper)).getDisplayedChild());
        // Undo brings the removed item back, so removal is recorded like any edit.
        editor.findViewById(R.id.btn_undo).performClick();
        assertEquals(2, editor.cutoutEditView.getParamsList().size());
    }

    @Test
    public void backAfterAChangeAsksBeforeLeaving() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        selectItem(editor);
        clickNavigation(editor, R.id.navigation_layout2, 7);
        // After the flip the first back press shows no dialog.
        editor.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // The second press asks for confirmation: a dialog shows and the editor keeps running
        // until its confirm button is tapped.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!editor.isFinishing());
        dialog.findViewById(R.id.dialog_eraser_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    /**
     * The soft keyboard opens (or closes): under Robolectric the window's visible frame is the
     * display, so the display gets shorter by the keyboard's height.
     */
    private static void keyboard(Activity activity, boolean open) {
        View decor = activity.getWindow().getDecorView();
        // Opening shortens the display by 700 pixels below the decor's height; closing sets it
        // back to the decor's height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - (open ? 700 : 0));
        // Dispatching a global layout makes any layout listener on the decor measure the new
        // visible height at once.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedTextIsAddedAndDrawn() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        View view = editor.cutoutEditView;
        Bitmap before = drawView(view);
        // Index 3 of the main navigation starts text entry, which waits for the keyboard before
        // showing its entry field.
        clickNavigation(editor, R.id.navigation_layout1, 3);
        keyboard(editor, true);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_text_layout).getVisibility());
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Hello");
        editor.findViewById(R.id.edit_ok).performClick();
        keyboard(editor, false);
        assertEquals(View.GONE, editor.findViewById(R.id.edit_text_layout).getVisibility());
        // Confirming adds the text as a second item beside the cut-out and makes it current.
        assertEquals(2, editor.cutoutEditView.getParamsList().size());
        assertEquals("Hello", ((TextParams) editor.cutoutEditView.getCurrentParams()).getText());
        editor.cutoutEditView.setCurrentParamsNone();
        Bitmap after = drawView(view);
        int changed = 0;
        // Every other pixel on both axes is sampled, a quarter of the view; more than 200 changed
        // samples show the text was drawn.
        for (int x = 0; x < after.getWidth(); x += 2) {
            for (int y = 0; y < after.getHeight(); y += 2) {
                if (after.getPixel(x, y) != before.getPixel(x, y)) changed++;
            }
        }
        assertTrue("text pixels: " + changed, changed > 200);
    }

    @Test
    public void copiedTextSitsJustBelowRightOfTheOriginal() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        clickNavigation(editor, R.id.navigation_layout1, 3);
        keyboard(editor, true);
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Hello");
        editor.findViewById(R.id.edit_ok).performClick();
        keyboard(editor, false);
        TextParams text = (TextParams) editor.cutoutEditView.getCurrentParams();
        float[] centre = text.getCenter();
        clickNavigation(editor, R.id.navigation_layout2, 6);
        // Cut-out, text and its copy make three items; the copy becomes current.
        assertEquals(3, editor.cutoutEditView.getParamsList().size());
        TextParams copy = (TextParams) editor.cutoutEditView.getCurrentParams();
        assertNotSame(text, copy);
        assertEquals("Hello", copy.getText());
        // the copy is offset by 15dp (30px at xhdpi) both ways, and has the original's size
        float offset = 15 * editor.getResources().getDisplayMetrics().density;
        // A 2-pixel tolerance absorbs rounding of the offset position.
        assertEquals(centre[0] + offset, copy.getCenter()[0], 2f);
        assertEquals(centre[1] + offset, copy.getCenter()[1], 2f);
        assertEquals(text.getWidth(), copy.getWidth());
        assertEquals(text.getHeight(), copy.getHeight());
    }

    private static File writePng(File file, int width, int height, int colour) throws Exception {
        // Creates missing folders, then writes a single-colour PNG of the given size, overwriting
        // any file there.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static CutoutEditorActivity open(Intent intent) {
        // Starts the editor from a captured intent and runs it through setup without waiting for
        // anything to load.
        return Robolectric.buildActivity(CutoutEditorActivity.class, intent).setup().get();
    }

    @Test
    public void opensBlankWithADownloadedBackgroundAndWithATemplate() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Save and unzip paths are laid out under the app's files folder, as the editor reads
        // them.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();

        // the home's blank editor: an empty square canvas
        CutoutEditorActivity.openActivity(caller, (CutoutTemplateBean.Template) null);
        // With a null template the editor opens blank; the wait is for it to finish loading, since
        // there is no item to count.
        CutoutEditorActivity blank = open(shadowOf(caller).getNextStartedActivity());
        waitFor(() -> blank.cutoutEditView.isLoaded());
        View parent = blank.findViewById(R.id.cutout_parent_view);
        // The blank canvas's parent is square and holds no items.
        assertEquals(parent.getWidth(), parent.getHeight());
        assertTrue(blank.cutoutEditView.getParamsList().isEmpty());

        // a downloaded background from the home's background row: 720 x 960
        ServerImage image = new ServerImage();
        image.setDownloadPath("http://127.0.0.1/bg/1.zip");
        // A 1x1 file is written at the save path so that a file exists there.
        image.setSavePath(writePng(new File(dir, "bg/1.zip"), 1, 1, 0).getPath());
        image.setUnzipPath(new File(dir, "bg/1").getPath());
        // The background picture is a file named picture inside the unzip folder; 72x96 has the
        // same 3:4 ratio as 720x960.
        writePng(new File(dir, "bg/1/picture"), 72, 96, Color.GREEN);
        CutoutEditorActivity.openActivity(caller, image);
        CutoutEditorActivity withBackground = open(shadowOf(caller).getNextStartedActivity());
        // The background is loaded as a bitmap asynchronously, so the test waits for it.
        waitFor(() -> withBackground.cutoutEditView.getBgObject() instanceof Bitmap);
        View canvas = withBackground.cutoutEditView;
        // The canvas takes the picture's ratio, 0.75, within 0.01.
        assertEquals(720 / 960f, canvas.getWidth() / (float) canvas.getHeight(), 0.01f);
        assertEquals(Color.GREEN, drawView(canvas).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));

        // a downloaded template: its colour and its picture layer
        CutoutTemplateBean.Template template = new CutoutTemplateBean.Template();
        // The template's directory, save path and unzip path all point at files written here, with
        // one picture layer inside its unzip folder.
        template.setDirectory("t1");
        template.setDownloadPath("http://127.0.0.1/template/t1.zip");
        template.setSavePath(writePng(new File(dir, "template/t1.zip"), 1, 1, 0).getPath());
        template.setUnzipPath(new File(dir, "template/t1").getPath());
        writePng(new File(dir, "template/t1/layer.png"), 50, 50, Color.RED);
        // A 600x600 template gives a square canvas.
        template.setWidth(600);
        template.setHeight(600);
        template.setBgColor("#FF0000FF");
        CutoutTemplateBean.Template.Layer layer = new CutoutTemplateBean.Template.Layer();
        layer.setImagePath("layer.png");
        // The layer is centred at half of each side and sized at half, so the canvas's centre is
        // on it.
        layer.setX(0.5f);
        layer.setY(0.5f);
        layer.setSize(0.5f);
        template.setLayers(Collections.singletonList(layer));
        CutoutEditorActivity.openActivity(caller, template);
        CutoutEditorActivity withTemplate = open(shadowOf(caller).getNextStartedActivity());
        // Loading the template adds one item, its picture layer.
        waitFor(() -> withTemplate.cutoutEditView.getParamsList().size() == 1);
        Bitmap drawn = drawView(withTemplate.cutoutEditView);
        // The corner lies outside the centred layer, so it shows the template's background colour.
        assertEquals(Color.BLUE, drawn.getPixel(2, 2));
        assertEquals(Color.RED, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }

    /** Opens the ratio menu, taps the custom entry, types its sides, confirms and closes the menu. */
    private static void chooseCustomRatio(CutoutEditorActivity editor, String width, String height) throws Exception {
        // Index 0 of the main navigation opens the ratio menu; child 1 of its list is the custom
        // entry.
        clickNavigation(editor, R.id.navigation_layout1, 0);
        RecyclerView ratios = findShown(editor.getWindow().getDecorView(), R.id.ratioRecyclerView);
        layout(ratios);
        // past the guard against double taps on dialogs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ratios.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The size dialog is its own window, so every root is searched; each root holding the
        // width field has both sides typed and OK tapped.
        for (View root : windowRoots()) {
            if (findShown(root, R.id.et_width) != null) {
                ((EditText) findShown(root, R.id.et_width)).setText(width);
                ((EditText) findShown(root, R.id.et_height)).setText(height);
                findShown(root, R.id.btn_ok).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the menu is the moment the ratio change is recorded.
        findShown(editor.getWindow().getDecorView(), R.id.btnClose).performClick();
    }

    @Test
    public void editingTheCurrentCustomRatioAgainIsASecondUndoStep() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        // Choosing 2 by 1.5 and then 1 by 2 gives two custom ratios; each close records its own
        // step.
        chooseCustomRatio(editor, "2", "1.5");
        assertEquals("1", undoCount(editor));
        chooseCustomRatio(editor, "1", "2");
        assertEquals("2", undoCount(editor));
    }

    @Test
    public void ratioStickerLayerReplaceAndCutAgain() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        // The canvas's parent changes shape with the ratio.
        View parent = editor.findViewById(R.id.cutout_parent_view);
        // one item: no layers button
        assertEquals(View.GONE, editor.findViewById(R.id.layerMenuButton).getVisibility());

        // ratio: another ratio reshapes the canvas; closing the menu records one step
        clickNavigation(editor, R.id.navigation_layout1, 0);
        RecyclerView ratios = findShown(editor.getWindow().getDecorView(), R.id.ratioRecyclerView);
        layout(ratios);
        // The ratio at child 3 is not square, so width and height differ afterwards.
        ratios.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(parent.getWidth(), parent.getHeight());
        findShown(editor.getWindow().getDecorView(), R.id.btnClose).performClick();
        assertEquals("1", undoCount(editor));

        // sticker: a built-in sticker is placed
        clickNavigation(editor, R.id.navigation_layout1, 2);
        // Stickers load asynchronously: the panel is polled for up to 100 rounds of 50 ms until a
        // thumbnail is shown, and its parent row is clicked.
        View sticker = null;
        for (int i = 0; i < 100 && sticker == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View thumb = findShown(editor.getWindow().getDecorView(), R.id.stickerThumb);
            sticker = thumb == null ? null : (View) thumb.getParent();
        }
        sticker.performClick();
        // Placing a sticker adds a second item.
        waitFor(() -> editor.cutoutEditView.getParamsList().size() == 2);
        editor.onBackPressed();

        // layer: the popup lists both layers (the first tap ever shows the layer guide)
        editor.cutoutEditView.setCurrentParamsNone();
        // With two items the layers button is visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layerMenuButton).getVisibility());
        editor.findViewById(R.id.layerMenuButton).performClick();
        Intent guide = shadowOf(editor).getNextStartedActivity();
        // On the first tap the guide screen starts instead of the popup, so the button is tapped
        // once more; later taps open the popup directly.
        if (guide != null) {
            assertEquals(CutoutEditorGuideActivity.class.getName(), guide.getComponent().getClassName());
            editor.findViewById(R.id.layerMenuButton).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView layers = null;
        // The layer list is in a popup window, so the roots are searched for the first shown list.
        for (View root : windowRoots()) {
            if (layers == null) layers = findShown(root, R.id.rvLayer);
        }
        assertEquals(2, layers.getAdapter().getItemCount());

        // replace and cut again go to the picker and the cutout screen
        editor.cutoutEditView.setCurrentParams(editor.cutoutEditView.getParamsList().get(0));
        // Selecting the first item, the cut-out, shows the item tools.
        shadowOf(Looper.getMainLooper()).idle();
        clickNavigation(editor, R.id.navigation_layout2, 0);
        // Index 0 starts the photo picker for a result with request code 98.
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(98, picker.requestCode);
        assertEquals(PhotoSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Index 4 starts the cutout screen for a result with request code 83.
        clickNavigation(editor, R.id.navigation_layout2, 4);
        ShadowActivity.IntentForResult cutout = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(83, cutout.requestCode);
        assertEquals(CutoutActivity.class.getName(), cutout.intent.getComponent().getClassName());
        CutoutRecord again = new CutoutRecord();
        again.setCutoutPath(writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "again.png"), 200, 200, Color.GREEN).getPath());
        View view = editor.cutoutEditView;
        // The current item is kept so it can be selected again once a clean drawing has been
        // taken.
        BlurParams image = (BlurParams) editor.cutoutEditView.getCurrentParams();
        editor.cutoutEditView.setCurrentParamsNone();
        Bitmap before = drawView(view);
        // The item is current again before the result arrives, so the new cut-out applies to it.
        editor.cutoutEditView.setCurrentParams(image);
        // The result carries the new record under the extra key the editor reads.
        shadowOf(editor).receiveResult(cutout.intent, Activity.RESULT_OK, new Intent().putExtra("key_cutout_record", again));
        editor.cutoutEditView.setCurrentParamsNone();
        // The new picture is loaded asynchronously; the wait ends when the drawing differs from
        // before.
        waitFor(() -> !drawView(view).sameAs(before));
        // The item's record now points at the new cut-out file.
        assertEquals(again.getCutoutPath(), image.getCutoutRecord().getCutoutPath());
    }
}
