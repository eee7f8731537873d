/*
 * Robolectric tests of the editor's fit tool, built on EffectTest's helpers: a 300 x 200 photo is
 * opened, the fit fragment is shown, and a background, a border colour or a gallery background is
 * chosen. OK then replaces the editor's current bitmap, whose pixels are probed. The tool opens at
 * 1:1, so the wide photo spans the square's width with bands above and below, and those bands are
 * where the chosen background shows. Expected colours are read from the same index of the colour
 * resource arrays as the tapped list cell. FitView's getBgObject exposes the background as a
 * Bitmap (the blurred photo) or an Integer (a colour).
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.EffectTest.addToGallery;
import static com.prisario.photoeditor.EffectTest.layout;
import static com.prisario.photoeditor.EffectTest.openEditor;
import static com.prisario.photoeditor.EffectTest.pickFirstPhoto;
import static com.prisario.photoeditor.TestScreens.waitFor;
import static com.prisario.photoeditor.EffectTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.view.editor.fit.FitView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import photo.editor.background.eraser.R;

/** The editor's fit tool: the photo fitted into a ratio over a background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class FitTest {

    private static FitFragment openFit(PhotoEditorActivity editor) {
        // Draining the looper commits the fragment transaction before the lookup by tag.
        editor.findViewById(R.id.btn_fit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FitFragment fragment = (FitFragment) editor.getSupportFragmentManager().findFragmentByTag("FitFragment");
        assertNotNull(fragment);
        // Laid out twice, draining the looper each time, so size-dependent work the first pass
        // posts is laid out by the second.
        layout(editor);
        layout(editor);
        return fragment;
    }

    @Test
    public void squareWithAColourBackgroundBordersThePhotoInThatColour() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("fit.png", 300, 200));
        Bitmap before = editor.getCurrentBitmap();
        FitFragment fragment = openFit(editor);
        View root = fragment.getView();
        // it opens at 1:1 on the background tab; its colour page, then the colour list
        View fitView = root.findViewById(R.id.layout_fit_view);
        // Opening at 1:1 makes the fit view square.
        assertEquals(fitView.getWidth(), fitView.getHeight());
        TabLayout tabs = root.findViewById(R.id.fit_one_level_view).findViewById(R.id.tabLayout);
        // Tab 1 is the background tab; its colour button then opens the colour list.
        tabs.getTabAt(1).select();
        layout(editor);
        root.findViewById(R.id.btn_color).performClick();
        layout(editor);
        RecyclerView colors = root.findViewById(R.id.rv_color);
        waitFor(() -> colors.getAdapter().getItemCount() > 2);
        layout(editor);
        // The expected colour comes from the same index as the tapped cell, so this holds only
        // while the list shows the array's colours in order from position 0.
        int red = editor.getResources().getIntArray(R.array.photoeditor_color_picker_colors)[2];
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The colour list's own OK confirms the colour; the fit tool's OK below then applies the
        // fit to the editor.
        root.findViewById(R.id.fit_two_level_view).findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> editor.getCurrentBitmap() != before);

        Bitmap result = editor.getCurrentBitmap();
        assertEquals(result.getWidth(), result.getHeight());
        int side = result.getWidth();
        // the wide photo fills the width; the bands above and below it are the picked colour
        assertEquals(red, result.getPixel(side / 2, 2));
        assertEquals(red, result.getPixel(side / 2, side - 3));
        // Near the right edge at mid-height lies the photo's blue, since the red square ends at
        // 45% across.
        assertEquals(Color.BLUE, result.getPixel(side - 3, side / 2));
    }

    @Test
    public void leavingTheColourListWithoutOkPutsTheBackgroundBack() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("fitcancel.png", 300, 200));
        FitFragment fragment = openFit(editor);
        View root = fragment.getView();
        FitView fitView = root.findViewById(R.id.layout_fit_view);
        // the photo itself, blurred, is the first background
        waitFor(() -> fitView.getBgObject() instanceof Bitmap);
        Object blurred = fitView.getBgObject();
        TabLayout tabs = root.findViewById(R.id.fit_one_level_view).findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        layout(editor);
        root.findViewById(R.id.btn_color).performClick();
        layout(editor);
        RecyclerView colors = root.findViewById(R.id.rv_color);
        waitFor(() -> colors.getAdapter().getItemCount() > 2);
        layout(editor);
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping a colour previews it at once: the background becomes an Integer colour.
        assertTrue(fitView.getBgObject() instanceof Integer);
        // back (like the list's cancel) closes the list and drops the previewed colour
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The exact same object must come back, not an equal copy.
        assertSame(blurred, fitView.getBgObject());
        // Back closes only the colour list: the fit fragment stays open.
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("FitFragment"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_title).getVisibility());
    }

    @Test
    public void borderColourOutlinesThePhoto() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("fitborder.png", 300, 200));
        Bitmap before = editor.getCurrentBitmap();
        FitFragment fragment = openFit(editor);
        View root = fragment.getView();
        root.findViewById(R.id.layout_border).performClick();
        layout(editor);
        RecyclerView colors = root.findViewById(R.id.fit_one_level_view).findViewById(R.id.rv_color);
        waitFor(() -> colors.getAdapter().getItemCount() > 3);
        layout(editor);
        // Border colours come from the _pro array; index 3 matches the tapped cell at position 3.
        int red = editor.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro)[3];
        colors.findViewHolderForAdapterPosition(3).itemView.performClick();
        // the line's width bar shows once a colour is picked
        assertEquals(View.VISIBLE, root.findViewById(R.id.seekBar_layout).getVisibility());
        root.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> editor.getCurrentBitmap() != before);

        Bitmap result = editor.getCurrentBitmap();
        int side = result.getWidth();
        // the 3:2 photo spans the square's width, from a sixth of its height to five sixths
        int top = side / 6;
        assertEquals(red, result.getPixel(side / 2, top - 3));
        // The centre is inside the photo and right of the square, so it is blue.
        assertEquals(Color.BLUE, result.getPixel(side / 2, side / 2));
    }

    @Test
    public void blurBackgroundFromAGalleryPhoto() throws Exception {
        File green = new File(RuntimeEnvironment.getApplication().getFilesDir(), "greenbg.png");
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(green)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        addToGallery(green.getAbsolutePath());
        PhotoEditorActivity editor = openEditor(writePhoto("fitblur.png", 300, 200));
        Bitmap before = editor.getCurrentBitmap();
        FitFragment fragment = openFit(editor);
        View root = fragment.getView();
        RecyclerView blurs = root.findViewById(R.id.bg_blur_recyclerView);
        // Before any pick the list has two cells, the first opening the picker. After the pick the
        // background adds a third.
        waitFor(() -> blurs.getAdapter().getItemCount() == 2);
        layout(editor);
        // the first cell opens the picker; the pick becomes the (blurred) background
        blurs.findViewHolderForAdapterPosition(0).itemView.performClick();
        pickFirstPhoto(editor);
        waitFor(() -> blurs.getAdapter().getItemCount() == 3);
        root.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> editor.getCurrentBitmap() != before);
        Bitmap result = editor.getCurrentBitmap();
        int side = result.getWidth();
        // The top band shows the blurred all-green pick, so green stays high and blue low.
        int band = result.getPixel(side / 2, 2);
        assertTrue(Integer.toHexString(band), Color.green(band) > 200 && Color.blue(band) < 50);
    }
}
