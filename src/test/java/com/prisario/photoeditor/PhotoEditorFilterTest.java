/*
 * Drives the photo editor's filter tool through its screens and checks the pixels it draws, then
 * calls FilterManager directly for the list and copy rules those screens depend on. Each screen
 * test writes a plain photo and opens the editor on it through an EditorParams intent. It waits
 * for the bitmap to load, then taps lists and seek bars with helpers that first lay the window out
 * at 1080 x 1920. Colours are checked at the centre of the shown bitmap or at a point of the
 * applied result, within 3 per channel. The last four tests need no screen, only the FilterManager
 * built in setUp.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adjust.BrightnessAdjustItem;
import adjust.ContrastAdjustItem;
import adjust.FisheyeAdjustItem;
import adjust.GrainAdjustItem;
import adjust.VignetteAdjustItem;
import app.filter.AdjustValues;
import app.filter.FilterManager;
import app.filter2.ArtFilter15;
import app.filter2.HefeFilter;
import filter.AdjustFilter;
import gpufilter.GpuFilter;
import photo.editor.background.eraser.R;

/**
 * The photo editor's filter tool: a filter and adjustments chosen on its pages, what the picture
 * shows and what OK applies; the blur tool (drawn by the renderer stand-in here, as Robolectric has
 * no OpenGL ES); then the engine's rules the pages rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PhotoEditorFilterTest {

    private Context context;
    private FilterManager manager;

    /**
     * Each test gets a fresh FilterManager on the application context, so list entries changed by
     * one test do not carry into another.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = new FilterManager(context);
    }

    /**
     * Gives the decor view a fixed size and lays it out, then runs the main looper so posted work
     * finishes. Lists and bars need this to have a width and bound cells before they are measured
     * or tapped.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell at position of a list, scrolling it into view first. */
    private static void tapItem(Activity activity, RecyclerView list, int position) {
        // Scrolling only asks for the position; the list's own measure and layout below bind the
        // cell. Without them findViewHolderForAdapterPosition returns null for a cell not yet on
        // screen, and the click would throw.
        layout(activity);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down on a seek bar at fraction of its width and lifted: the position it gives. */
    private static int tapSeekBar(Activity activity, View seekBar, float fraction) {
        layout(activity);
        // The touch lands at that share of the bar's width and at half its height, e.g. 0.4 of a
        // 600-pixel bar gives x = 240.
        float x = seekBar.getWidth() * fraction;
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifting 10 ms after the press at the same point makes a tap; the bar sets its progress
        // from where the finger was.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        return ((FilterSeekBar) seekBar).getProgress();
    }

    private static int shownPixel(PhotoEditorActivity editor) {
        // Reads the bitmap the editor's image view shows, which is the preview with the current
        // filter drawn in, not the stored current bitmap.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editor_image)).getDrawable()).getBitmap();
        // The centre pixel; a plain 40 x 30 photo gives (20, 15), and every pixel has the same
        // colour.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** The photo editor opened on a 40 x 30 photo of one colour. */
    private PhotoEditorActivity openOnPlainPhoto(String name, int color) throws Exception {
        File photo = new File(context.getFilesDir(), name);
        Bitmap plain = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        plain.eraseColor(color);
        // PNG is lossless, so the decoded photo has exactly the colour given and the colour checks
        // start from known values.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, PhotoEditorActivity.class)
                .putExtra(EditorParams.TAG, new EditorParams().setPhotoPath(photo.getAbsolutePath()));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        // The photo is decoded after setup returns, so the editor is not usable until its current
        // bitmap is set.
        waitFor(() -> editor.getCurrentBitmap() != null);
        return editor;
    }

    /**
     * Each channel may differ by up to 3, which absorbs rounding in blending and in the brightness
     * step.
     */
    private static void assertColor(double red, double green, double blue, int color) {
        assertEquals(red, Color.red(color), 3);
        assertEquals(green, Color.green(color), 3);
        assertEquals(blue, Color.blue(color), 3);
    }

    @Test
    public void choosingAFilterAndAnAdjustValueChangesWhatIsApplied() throws Exception {
        // Orange has blue 0 and inverts to (55, 155, 255), so blue alone shows how much of the
        // filter is applied.
        PhotoEditorActivity editor = openOnPlainPhoto("orange.png", Color.rgb(200, 100, 0));

        // Filter on the bottom bar; the set Art, its filter Invert
        editor.findViewById(R.id.btn_filter).performClick();
        layout(editor);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_overlay_filter_menu).getVisibility());
        tapItem(editor, editor.findViewById(R.id.filter_set_recyclerview), 7);
        RecyclerView filters = editor.findViewById(R.id.filter_recyclerview);
        assertTrue(filters.isShown());
        tapItem(editor, filters, 14);
        StickerView stickerView = editor.findViewById(R.id.editor_sticker_view);
        BitmapSticker sticker = (BitmapSticker) stickerView.getStickers().get(0);
        assertTrue(sticker.getFilter() instanceof ArtFilter15);
        // the sticker holds its own copy, the list keeps its entry
        assertNotSame(new FilterManager(context).getFiltersByTab(7).get(14), sticker.getFilter());
        // Rendering finishes after the tap returns; blue above 200 only appears once the inverted
        // picture is shown.
        waitFor(() -> Color.blue(shownPixel(editor)) > 200);
        assertColor(55, 155, 255, shownPixel(editor));

        // its intensity bar, dragged to about 40
        View intensityBar = ((ViewGroup) editor.findViewById(R.id.layout_overlay_filter_seekBar)).getChildAt(0);
        assertTrue(intensityBar.isShown());
        // The progress the bar reports is read back rather than assumed, since 0.4 of the width
        // need not map to exactly 40.
        int intensity = tapSeekBar(editor, intensityBar, 0.4f);
        assertTrue(intensity > 20 && intensity < 60);
        assertEquals(intensity, sticker.getFilter().getIntensity());
        // The shown colour is expected to blend the photo and its inverse by k, e.g. intensity 40
        // gives k = 0.4 and red 200 x 0.6 + 55 x 0.4 = 142.
        double k = intensity / 100.0;
        waitFor(() -> Math.abs(Color.blue(shownPixel(editor)) - 255 * k) < 3);
        assertColor(200 * (1 - k) + 55 * k, 100 * (1 - k) + 155 * k, 255 * k, shownPixel(editor));

        // the Adjust tab: brightness (first and chosen), its bar tapped at about 80
        ((TabLayout) editor.findViewById(R.id.tabLayout)).getTabAt(1).select();
        layout(editor);
        // Child 1 of the adjust overlay is the bar and child 2 the text showing its value.
        View adjustBar = ((ViewGroup) editor.findViewById(R.id.layout_overlay_adjust_seekBar)).getChildAt(1);
        assertTrue(adjustBar.isShown());
        int brightness = tapSeekBar(editor, adjustBar, 0.8f);
        assertTrue(brightness > 60);
        BrightnessAdjustItem item = (BrightnessAdjustItem) sticker.getAdjustFilter().getFilters().get(0);
        // Brightness runs from -50 to 50 with 50 as the centre, so a progress of 80 gives an
        // offset of 30.
        assertEquals(brightness - 50, item.getOffset(), 0f);
        assertEquals(String.valueOf(brightness - 50),
                ((TextView) ((ViewGroup) editor.findViewById(R.id.layout_overlay_adjust_seekBar)).getChildAt(2)).getText().toString());
        // The offset is expected to lift each channel by offset / 200 of 255, e.g. 30 gives 38.25.
        double lift = (brightness - 50) / 200.0 * 255;
        waitFor(() -> Math.abs(Color.blue(shownPixel(editor)) - (255 * k + lift)) < 3);

        // OK: the whole picture is drawn through both
        editor.findViewById(R.id.btn_filter_ok).performClick();
        // Waits until a 40-pixel-wide bitmap with some blue is current; the untouched orange photo
        // has blue 0, so this only matches after OK has drawn the result.
        waitFor(() -> editor.getCurrentBitmap().getWidth() == 40 && Color.blue(editor.getCurrentBitmap().getPixel(5, 5)) > 0);
        Bitmap result = editor.getCurrentBitmap();
        assertEquals(30, result.getHeight());
        assertColor(200 * (1 - k) + 55 * k + lift, 100 * (1 - k) + 155 * k + lift, 255 * k + lift, result.getPixel(5, 5));
        // After OK the tool closes and the editor's own bottom bar is back.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_bottom_bar).getVisibility());

        // back to the filter tool: None takes the filter off again
        editor.findViewById(R.id.btn_filter).performClick();
        ((TabLayout) editor.findViewById(R.id.tabLayout)).getTabAt(0).select();
        layout(editor);
        editor.onBackPressed(); // closes the open filter list
        layout(editor);
        // Entry 0 of the set list is None, which takes the filter off the sticker.
        tapItem(editor, editor.findViewById(R.id.filter_set_recyclerview), 0);
        // Both the filter change and the processing overlay going away must be seen before OK, or
        // OK could apply the old state.
        waitFor(() -> !(sticker.getFilter() instanceof ArtFilter15)
                && editor.findViewById(R.id.layout_processing).getVisibility() != View.VISIBLE);
        editor.findViewById(R.id.btn_filter_ok).performClick();
        waitFor(() -> editor.getCurrentBitmap() != result);
        // The expected colour is the original orange plus the same lift, so the second OK draws
        // the photo with the brightness kept and no filter, not on top of the first result.
        assertColor(200 + lift, 100 + lift, lift, editor.getCurrentBitmap().getPixel(5, 5));
    }

    @Test
    public void theIntensityChosenForHefeIsTheOneItKeeps() throws Exception {
        PhotoEditorActivity editor = openOnPlainPhoto("grey.png", Color.GRAY);

        // Filter on the bottom bar; the set Natural, its ninth filter (Hefe)
        editor.findViewById(R.id.btn_filter).performClick();
        layout(editor);
        // Set 4 is Natural and position 8 its ninth filter, as the comment above names them.
        tapItem(editor, editor.findViewById(R.id.filter_set_recyclerview), 4);
        tapItem(editor, editor.findViewById(R.id.filter_recyclerview), 8);
        BitmapSticker sticker = (BitmapSticker) ((StickerView) editor.findViewById(R.id.editor_sticker_view)).getStickers().get(0);
        assertTrue(sticker.getFilter() instanceof HefeFilter);

        View intensityBar = ((ViewGroup) editor.findViewById(R.id.layout_overlay_filter_seekBar)).getChildAt(0);
        int intensity = tapSeekBar(editor, intensityBar, 0.4f);
        assertTrue(intensity > 20 && intensity < 60);
        // The sticker's filter must report the intensity the bar gave, not a value of its own.
        assertEquals(intensity, sticker.getFilter().getIntensity());
    }

    @Test
    public void theBlurToolBlursOutsideItsRegion() throws Exception {
        // a 1-pixel checkerboard: blurred it turns grey, sharp it stays black and white
        File photo = new File(context.getFilesDir(), "checks.png");
        Bitmap checks = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 80; x++) {
                // Neighbouring pixels alternate, so any blur mixes black and white into grey.
                checks.setPixel(x, y, (x + y) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            checks.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, PhotoEditorActivity.class)
                .putExtra(EditorParams.TAG, new EditorParams().setPhotoPath(photo.getAbsolutePath()));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        waitFor(() -> editor.getCurrentBitmap() != null);
        Bitmap before = editor.getCurrentBitmap();

        editor.findViewById(R.id.btn_blur).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(editor);
        // OK is tapped without moving the region, so the default region is the one in the middle.
        editor.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> editor.getCurrentBitmap() != before);

        Bitmap after = editor.getCurrentBitmap();
        assertEquals(80, after.getWidth());
        assertEquals(60, after.getHeight());
        // the round region in the middle stays sharp, a corner is blurred
        assertEquals(before.getPixel(40, 30), after.getPixel(40, 30));
        // The centre pixel and its right neighbour are compared, one of each colour, so both black
        // and white must stay unchanged inside the region.
        assertEquals(before.getPixel(41, 30), after.getPixel(41, 30));
        int corner = Color.red(after.getPixel(2, 2));
        // A blurred corner should be near middle grey; red between 60 and 200 excludes both black
        // (0) and white (255).
        assertTrue("corner " + corner, corner > 60 && corner < 200);
    }

    @Test
    public void aFilterChosenAgainKeepsItsObjectAndTakesTheNewIntensity() {
        // Tab 9, entries 2 and 3 are used only as two different entries of one list.
        GpuFilter entry = manager.getFiltersByTab(9).get(2);
        // With no current filter a new one is built from the entry.
        GpuFilter current = FilterManager.updateOrCreateFilter(null, entry, context);
        entry.setIntensity(30);
        // The same entry again returns the current object, now carrying the entry's intensity of
        // 30.
        assertSame(current, FilterManager.updateOrCreateFilter(current, entry, context));
        assertEquals(30, current.getIntensity());
        // another entry of the list gives a new filter
        assertNotSame(current, FilterManager.updateOrCreateFilter(current, manager.getFiltersByTab(9).get(3), context));
    }

    @Test
    public void everyListEntryIsFoundAgainByTheFilterBuiltForIt() {
        // the filter list marks the chosen filter by finding it in the list
        for (int tab = 1; tab < manager.getFilterSets().size(); tab++) {
            List<GpuFilter> list = manager.getFiltersByTab(tab);
            for (int i = 0; i < list.size(); i++) {
                GpuFilter built = FilterManager.updateOrCreateFilter(null, list.get(i), context);
                // indexOf uses equals, so each built filter must equal its own entry and no
                // earlier one, or the wrong cell would be marked.
                assertEquals("tab " + tab + " entry " + i, i, list.indexOf(built));
            }
        }
    }

    @Test
    public void adjustCopiesKeepTheirKindAndValue() {
        // contrast and grain are tested after the plain item when copying: they must not be taken for it;
        ContrastAdjustItem contrast = new ContrastAdjustItem();
        AdjustValues.setProgress(contrast, 20);
        GrainAdjustItem grain = new GrainAdjustItem(context);
        AdjustValues.setProgress(grain, 70);
        // the page's fisheye had no copy at all (it gave null)
        FisheyeAdjustItem fisheye = new FisheyeAdjustItem();
        AdjustValues.setProgress(fisheye, 10);
        // The page's list holds contrast, grain and fisheye in that order, and the merged list is
        // checked at the same positions.
        AdjustFilter fromPage = new AdjustFilter(new ArrayList<GpuFilter>(Arrays.asList(contrast, grain, fisheye)));

        // Merging into no filter builds a new AdjustFilter of copies.
        AdjustFilter merged = (AdjustFilter) FilterManager.mergeFilters(null, fromPage, context);
        assertTrue(merged.getFilters().get(0) instanceof ContrastAdjustItem);
        // A copy, not the page's item, so later moves on the page do not change the sticker until
        // the next merge.
        assertNotSame(contrast, merged.getFilters().get(0));
        assertEquals(20, AdjustValues.getProgress(merged.getFilters().get(0)));
        assertEquals(70, AdjustValues.getProgress(merged.getFilters().get(1)));
        assertTrue(merged.getFilters().get(2) instanceof FisheyeAdjustItem);
        assertEquals(10, AdjustValues.getProgress(merged.getFilters().get(2)));

        // merging into the sticker's filter changes it in place
        AdjustValues.setProgress(contrast, 90);
        // Merging into an existing filter returns that same object and takes the page's new value,
        // 90.
        assertSame(merged, FilterManager.mergeFilters(merged, fromPage, context));
        assertEquals(90, AdjustValues.getProgress(merged.getFilters().get(0)));
        // A fresh vignette item counts as default, with no value to apply.
        assertTrue(AdjustValues.isDefault(new VignetteAdjustItem()));
    }

    @Test
    public void aTabOutOfRangeShowsTheDownloadSet() {
        // Tabs 0, -1 and 11 all return the same list object, the download set of 10 entries.
        assertSame(manager.getFiltersByTab(11), manager.getFiltersByTab(0));
        assertSame(manager.getFiltersByTab(11), manager.getFiltersByTab(-1));
        assertEquals(10, manager.getFiltersByTab(11).size());
    }
}
