/*
 * Robolectric tests with native graphics drive the cutout editor as a user would: opening it on a
 * generated cut-out, tapping its navigation bars, panels and lists, and checking the edit view's
 * background object, layer list, crop info and saved files. openWithCutout writes a 200x200 PNG,
 * launches the editor through its openActivity helper and waits until the cut-out layer is in the
 * params list. Clicks and touches idle the main looper after each event, and waitFor polls up to
 * 200 rounds for work done on other threads. Before and After reset the history, export format and
 * last click time, which outlive a single test.
 */
package com.prisario.backgrounderaser;

import static com.prisario.photoeditor.TestScreens.useContentServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.CutoutBgListActivity;
import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.backgrounderaser.activity.SettingActivity;
import com.prisario.backgrounderaser.entity.CutoutRecord;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.utils.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.prisario.photoeditor.model.download.DownloadProgressView;

import history.HistoryManager;
import params.CutoutParams;
import params.TextParams;
import photo.editor.background.eraser.R;

/** The cutout editor's background panel, crop, text pages, sort buttons and JPG export, driven through the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class CutoutEditorPanelTest {

    @Before
    public void freshHistory() {
        // HistoryManager is one shared instance; clearing it keeps earlier tests' entries out of
        // the undo count read in the text test.
        HistoryManager.getInstance().clear();
    }

    @After
    public void pngAgain() throws Exception {
        // Restores export format 0 after every test, since the JPG test changes the stored
        // setting.
        AppSettings.getInstance().setExportFormat(0);
        // the clock starts again in the next test: forget this test's last click
        java.lang.reflect.Field last = com.lb.library.ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        // The field is static, so the object argument is null.
        last.setLong(null, 0);
    }

    /** A 200x200 cut-out: transparent, with an opaque square in its middle, red with a blue left edge. */
    private static CutoutRecord writeCutout() throws Exception {
        File png = writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cutout.png"), 200, 200, Color.TRANSPARENT);
        // Decoded bitmaps are immutable and setPixel needs a mutable one, hence the copy.
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        // Columns 50 to 69 turn blue and 70 to 149 red, over rows 50 to 149; the border stays
        // transparent.
        for (int x = 50; x < 150; x++) for (int y = 50; y < 150; y++) bitmap.setPixel(x, y, x < 70 ? Color.BLUE : Color.RED);
        try (OutputStream out = new FileOutputStream(png)) {
            // Written back over the same file; PNG ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CutoutRecord record = new CutoutRecord();
        record.setOriginalPath(png.getAbsolutePath());
        // The same file is both the original and the cut-out.
        record.setCutoutPath(png.getAbsolutePath());
        return record;
    }

    private static File writePng(File file, int width, int height, int colour) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles 50 ms of looper time and sleeps 10 ms of real time: at most 10 s of
        // looper time and about 2 s of sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition still false fails here.
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the editor the way the cutout screen does, and waits until the cut-out is on it. */
    private static CutoutEditorActivity openWithCutout() throws Exception {
        // Gives both volumes storage stats of 262144 blocks total, free and available, so
        // free-space checks have numbers to read.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 18, 1 << 18, 1 << 18);
        // A plain activity is the caller, so the recorded intent is exactly what openActivity
        // builds.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutEditorActivity.openActivity(caller, writeCutout());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CutoutEditorActivity editor = Robolectric.buildActivity(CutoutEditorActivity.class, intent).setup().get();
        waitFor(() -> editor.cutoutEditView.getParamsList().size() == 1);
        return editor;
    }

    private static void click(View view) {
        view.performClick();
        // Idles after the click so posted work, such as fragment transactions and adapter updates,
        // has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickNavigation(Activity activity, int layoutId, int index) {
        // Tools are addressed by their child index in a bar layout, so reordering a bar changes
        // which tool an index opens.
        click(((ViewGroup) activity.findViewById(layoutId)).getChildAt(index));
    }

    private static void layout(RecyclerView list) {
        // A large 4000x2000 area lets horizontal rows bind many children, e.g. at least six colour
        // cells for getChildAt(5).
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 2000);
    }

    private static Bitmap drawView(View view) {
        // The view must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the background panel and returns its colour row, laid out. */
    private static RecyclerView openColourRow(CutoutEditorActivity editor) throws Exception {
        // Index 1 of the first navigation bar opens the background panel.
        clickNavigation(editor, R.id.navigation_layout1, 1);
        RecyclerView groups = editor.findViewById(R.id.recycler_view);
        waitFor(() -> groups.getAdapter() != null);
        layout(groups);
        // The first group row holds the colour cells.
        RecyclerView colours = groups.getChildAt(0).findViewById(R.id.color_recycler_view);
        // More than five cells, so indexes up to 5 exist.
        waitFor(() -> colours.getAdapter().getItemCount() > 5);
        layout(colours);
        return colours;
    }

    @Test
    public void jpgChosenInTheSettingsIsWhatTheEditorExports() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.image_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The format is chosen through the real settings screen and its dialog, so the stored
        // setting has to reach the editor.
        click(settings.findViewById(R.id.picFormatItem));
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("DialogExportFormat");
        // The .jpg name checked below shows this option selects JPG.
        click(dialog.getView().findViewById(R.id.dialog_format_1));

        CutoutEditorActivity editor = openWithCutout();
        // Cell 5 is a plain colour, so the background object afterwards is an Integer.
        click(openColourRow(editor).getChildAt(5));
        int colour = (Integer) editor.cutoutEditView.getBgObject();
        click(editor.findViewById(R.id.btn_back));
        editor.findViewById(R.id.btn_save).performClick();
        // Saving ends by starting another screen; peek waits for it without consuming it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        List<String> paths = SaveManager.getInstance().getSavedPaths();
        // The last saved path is this save.
        File file = new File(paths.get(paths.size() - 1));
        assertTrue(file.getName(), file.getName().endsWith(".jpg"));
        try (InputStream in = new FileInputStream(file)) {
            // FF D8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // Pixel (2, 2) lies outside the cut-out square, so it shows the background colour; 8
        // levels of slack allow for JPEG loss.
        int corner = BitmapFactory.decodeFile(file.getPath()).getPixel(2, 2);
        assertEquals(Color.red(colour), Color.red(corner), 8);
        assertEquals(Color.green(colour), Color.green(corner), 8);
        assertEquals(Color.blue(colour), Color.blue(corner), 8);
    }

    @Test
    public void sortButtonsMoveTheSelectedItemDownAndUp() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        View view = editor.cutoutEditView;
        // The cut-out sits in the middle, so a tap on the centre selects it.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        View sort = editor.findViewById(R.id.sortMenuLayout);
        assertEquals(View.GONE, sort.getVisibility());
        // Index 6 of the second bar adds a copy of the selected cut-out at the top of the list,
        // index 1, and shows the sort buttons.
        clickNavigation(editor, R.id.navigation_layout2, 6);
        CutoutParams copy = editor.cutoutEditView.getCurrentParams();
        assertSame(copy, editor.cutoutEditView.getParamsList().get(1));
        assertEquals(View.VISIBLE, sort.getVisibility());
        View up = editor.findViewById(R.id.btnMoveUp), down = editor.findViewById(R.id.btnMoveDown);
        // At the top, up is disabled; after down the copy is at index 0, down turns disabled and
        // up enabled.
        assertFalse(up.isEnabled());
        click(down);
        assertSame(copy, editor.cutoutEditView.getParamsList().get(0));
        assertTrue(up.isEnabled());
        assertFalse(down.isEnabled());
        click(up);
        assertSame(copy, editor.cutoutEditView.getParamsList().get(1));
    }

    @Test
    public void colourPickerTakesTheColourUnderItAsTheBackground() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        RecyclerView colours = openColourRow(editor);
        // Colour cell 2 shows the colour picker and hides the bottom bar.
        click(colours.getChildAt(2));
        View picker = editor.findViewById(R.id.color_picker_view);
        assertTrue(picker.isShown());
        assertEquals(View.GONE, editor.findViewById(R.id.bottom_layout).getVisibility());
        // the picker starts in the middle, on the red cut-out; drag it onto the blue edge
        float cx = picker.getWidth() / 2f, cy = picker.getHeight() / 2f;
        touch(picker, MotionEvent.ACTION_DOWN, cx, cy);
        // In bitmap pixels the blue band lies 30 to 50 left of centre column 100, that is 15% to
        // 25% of the width of 200, so a 0.16 move lands inside it when the cut-out spans the edit
        // view's width.
        touch(picker, MotionEvent.ACTION_MOVE, cx - editor.cutoutEditView.getWidth() * 0.16f, cy);
        touch(picker, MotionEvent.ACTION_UP, cx - editor.cutoutEditView.getWidth() * 0.16f, cy);
        assertEquals(Color.BLUE, editor.cutoutEditView.getBgObject());
        assertTrue(editor.cutoutEditView.isPickerColor());
        assertFalse(picker.isShown());
        // Laid out again so the rebound cell is read, now marked with a foreground.
        layout(colours);
        assertNotNull(((android.widget.FrameLayout) colours.getChildAt(2)).getForeground());
    }

    @Test
    public void panelBackgroundDownloadsAppliesThenCropsToARatio() throws Exception {
        useContentServer();
        CutoutEditorActivity editor = openWithCutout();
        clickNavigation(editor, R.id.navigation_layout1, 1);
        RecyclerView groups = editor.findViewById(R.id.recycler_view);
        // More than one group, because group 0 is the colour row and the images are in group 1.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 1);
        layout(groups);
        RecyclerView images = groups.getChildAt(1).findViewById(R.id.image_recycler_view);
        layout(images);
        View item = images.getChildAt(0);
        DownloadProgressView progress = item.findViewById(R.id.progress_view);
        // The first tap downloads and applies the picture: the background object becomes a Bitmap
        // and the progress view hides.
        click(item);
        waitFor(() -> editor.cutoutEditView.getBgObject() instanceof Bitmap);
        assertEquals(View.GONE, progress.getVisibility());
        assertNotNull(editor.cutoutEditView.getServerImage());
        layout(images);
        assertEquals(View.VISIBLE, item.findViewById(R.id.select_mark).getVisibility());

        // the chosen picture tapped again: the crop screen; 3:4 and confirm make the canvas 3:4
        click(item);
        View crop = editor.findViewById(R.id.CROP_VIEW);
        waitFor(crop::isShown);
        RecyclerView ratios = editor.findViewById(R.id.RECYCLER_RATIO);
        layout(ratios);
        View square = null;
        for (int i = 0; i < ratios.getChildCount() && square == null; i++) {
            View child = ratios.getChildAt(i);
            // text returns the first TextView text found depth first in the cell.
            if ("3:4".equals(text(child))) square = child;
        }
        click(square);
        // A second of looper time lets the ratio change settle before confirming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(editor.findViewById(R.id.BTN_CONFIRM));
        waitFor(() -> !crop.isShown());
        assertNotNull(editor.cutoutEditView.getCropInfo());
        View parent = editor.findViewById(R.id.cutout_parent_view);
        // The parent view takes the chosen ratio: width over height 0.75, within 0.01.
        waitFor(() -> Math.abs(parent.getWidth() / (float) parent.getHeight() - 0.75f) < 0.01f);
    }

    @Test
    public void ownPhotoFromThePickerBecomesTheBackgroundAndOpensTheCrop() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers the media provider from PhotoSelectTest under the MediaStore authority, so the
        // photo picker's queries reach it.
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File photo = writePng(new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.png"), 60, 40, Color.GREEN);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_ID, 1);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 1);
        values.put(MediaStore.Images.Media.WIDTH, 60);
        values.put(MediaStore.Images.Media.HEIGHT, 40);
        // One green 60x40 photo in bucket A.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        CutoutEditorActivity editor = openWithCutout();
        RecyclerView colours = openColourRow(editor);
        // Colour cell 1 starts the photo picker for a result.
        click(colours.getChildAt(1));
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, request.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        layout(grid);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        // A pick either finishes the picker at once or needs the next button; either way the
        // picker must be finishing.
        if (!picker.isFinishing()) click(picker.findViewById(R.id.btn_next));
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the editor explicitly.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitFor(() -> editor.findViewById(R.id.CROP_VIEW) != null && editor.findViewById(R.id.CROP_VIEW).isShown());
        View crop = editor.findViewById(R.id.CROP_VIEW);
        assertTrue(editor.cutoutEditView.isCustomImage());
        Bitmap background = (Bitmap) editor.cutoutEditView.getBgObject();
        // A green centre pixel shows that the chosen photo became the background.
        assertEquals(Color.GREEN, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        click(editor.findViewById(R.id.BTN_BACK));
        assertFalse(crop.isShown());
        layout(colours);
        assertNotNull(((android.widget.FrameLayout) colours.getChildAt(1)).getForeground());
    }

    /** Under Robolectric the window's visible frame is the display: the keyboard shortens the display. */
    private static void keyboard(Activity activity, boolean open) {
        View decor = activity.getWindow().getDecorView();
        // 700 px shorter while open; dispatching a global layout lets listeners read the new
        // frame.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - (open ? 700 : 0));
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int changedPixels(Bitmap a, Bitmap b) {
        int changed = 0;
        // Samples every second column and row, a quarter of the pixels; both bitmaps must have the
        // same size.
        for (int x = 0; x < a.getWidth(); x += 2) {
            for (int y = 0; y < a.getHeight(); y += 2) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) changed++;
            }
        }
        return changed;
    }

    @Test
    public void textFontAndColourPagesRestyleTheText() throws Exception {
        CutoutEditorActivity editor = openWithCutout();
        clickNavigation(editor, R.id.navigation_layout1, 3);
        // The keyboard is shown before typing and hidden after OK, driving layout listeners both
        // ways.
        keyboard(editor, true);
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Hello");
        click(editor.findViewById(R.id.edit_ok));
        keyboard(editor, false);
        TextParams text = (TextParams) editor.cutoutEditView.getCurrentParams();
        // If the style pages are not already on screen, index 5 of the second bar opens them.
        if (findShown(editor.getWindow().getDecorView(), R.id.font_btn) == null) clickNavigation(editor, R.id.navigation_layout2, 5);

        // the font page: another font
        click(findShown(editor.getWindow().getDecorView(), R.id.font_btn));
        RecyclerView fonts = findShown(editor.getWindow().getDecorView(), R.id.rv_font);
        waitFor(() -> fonts.getAdapter().getItemCount() > 1);
        layout(fonts);
        // Kept by reference; the loop stops at the first click that gives the text another font
        // entity.
        Object font = text.getFontEntity();
        Bitmap before = drawView(editor.cutoutEditView);
        TextView undo = editor.findViewById(R.id.tv_undo_size);
        // The undo count is read as text and must grow by one after the font change.
        String undoBefore = undo.getText().toString();
        for (int i = 0; i < fonts.getChildCount() && font == text.getFontEntity(); i++) click(fonts.getChildAt(i));
        assertNotSame(font, text.getFontEntity());
        Bitmap fontChanged = drawView(editor.cutoutEditView);
        // More than 50 sampled pixels must differ.
        assertTrue(changedPixels(before, fontChanged) > 50);
        assertEquals(Integer.parseInt(undoBefore) + 1, Integer.parseInt(undo.getText().toString()));

        // the colour page: a preset colour for the letters
        click(findShown(editor.getWindow().getDecorView(), R.id.color_btn));
        RecyclerView colours = findShown(editor.getWindow().getDecorView(), R.id.menu_style_color_rv);
        waitFor(() -> colours.getAdapter().getItemCount() > 5);
        layout(colours);
        click(colours.getChildAt(4));
        assertTrue(changedPixels(fontChanged, drawView(editor.cutoutEditView)) > 50);
    }

    private static <T extends View> T findShown(View root, int id) {
        // Only a shown match counts, because several pages can hold views with the same id.
        if (root.getId() == id && root.isShown()) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findShown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void panelStoreCellOpensTheBackgroundListAndItsPickComesBack() throws Exception {
        useContentServer();
        CutoutEditorActivity editor = openWithCutout();
        // Cell 0 of the colour row opens the background list screen for a result.
        click(openColourRow(editor).getChildAt(0));
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CutoutBgListActivity.class.getName(), request.intent.getComponent().getClassName());
        CutoutBgListActivity list = Robolectric.buildActivity(CutoutBgListActivity.class, request.intent).setup().get();
        View decor = list.getWindow().getDecorView();
        // Lays the list's decor out on each check, because the page binds children only after a
        // layout pass.
        BooleanSupplier laidOut = () -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 2200);
            RecyclerView page = decor.findViewById(R.id.RECYCLER);
            return page != null && page.getChildCount() > 0;
        };
        waitFor(laidOut);
        View item = ((RecyclerView) decor.findViewById(R.id.RECYCLER)).getChildAt(0);
        click(item);
        // Clicks on every round: the first click starts the download, and a click once it is on
        // disk finishes the list with the pick.
        waitFor(() -> {
            click(item);
            return list.isFinishing();
        });
        Intent picked = shadowOf(list).getResultIntent();
        ServerImage image = picked.getParcelableExtra("key_cutout_background");
        shadowOf(editor).receiveResult(request.intent, shadowOf(list).getResultCode(), picked);
        // The editor holds the same ServerImage that the list returned.
        assertEquals(image, editor.cutoutEditView.getServerImage());
        assertTrue(editor.cutoutEditView.getBgObject() instanceof Bitmap);
    }

    private static String text(View view) {
        // Depth first: the first TextView found gives the text, and a view holding none gives
        // null.
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = text(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
