/*
 * Robolectric tests drive the editor's glitch tool through its real views. Each test opens the
 * editor on a 300 by 200 photo from writePhoto, taps the glitch button, idles the main looper and
 * lays out the activity before touching the fragment's list. The first test checks that picking
 * entries installs a new GlitchFilter on the GPU view and shows the strength bar, and that
 * confirming gives the editor another bitmap and removes the fragment. The second checks that the
 * compare button drops the glitch while pressed and restores it on release.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.EffectTest.layout;
import static com.prisario.photoeditor.EffectTest.openEditor;
import static com.prisario.photoeditor.TestScreens.waitFor;
import static com.prisario.photoeditor.EffectTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.fragment.GlitchFilterFragment;
import com.prisario.photoeditor.view.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import glitch.GlitchFilter;
import photo.editor.background.eraser.R;

/** The editor's glitch tool: a choice in its list becomes the filter the picture is drawn with. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class GlitchTest {

    @Test
    public void aGlitchChoiceChangesTheAppliedFilter() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("glitch.png", 300, 200));
        Bitmap before = editor.getCurrentBitmap();
        editor.findViewById(R.id.btn_glitch).performClick();
        // Idling runs the pending work posted by the click, so the fragment can be found by its
        // tag on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        GlitchFilterFragment fragment = (GlitchFilterFragment) editor.getSupportFragmentManager().findFragmentByTag("GlitchFilterFragment");
        assertNotNull(fragment);
        // Without a layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null below.
        layout(editor);
        View root = fragment.getView();
        GPUImageView image = root.findViewById(R.id.gpuimage);
        LinearLayout strength = root.findViewById(R.id.layout_glitch_seekBar);
        // the first entry is the picture as it is: no glitch, no strength bar
        assertTrue(!(image.getFilter() instanceof GlitchFilter));
        assertEquals(View.INVISIBLE, strength.getVisibility());

        RecyclerView list = root.findViewById(R.id.rv_glitch);
        // Any entry past position 0 carries a glitch; 2 picks one without depending on a
        // particular effect.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        layout(editor);
        assertTrue(image.getFilter() instanceof GlitchFilter);
        GlitchFilter chosen = (GlitchFilter) image.getFilter();
        assertEquals(View.VISIBLE, strength.getVisibility());
        // The strength bar's second child is the label, which must read the filter's intensity as
        // text; an intensity of 5, for example, must show "5".
        assertEquals(String.valueOf(chosen.getIntensity()), ((TextView) strength.getChildAt(1)).getText().toString());
        // The selection frame moves to the tapped entry and leaves the first one.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_select_frame).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_frame).getVisibility());

        // another choice replaces it
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The new choice installs a separate filter object rather than reusing the previous one.
        assertNotSame(chosen, image.getFilter());
        assertTrue(image.getFilter() instanceof GlitchFilter);

        root.findViewById(R.id.btn_ok).performClick();
        // `before` was captured at the start, so this compares references; it polls because the
        // new bitmap may not be set at once.
        waitFor(() -> editor.getCurrentBitmap() != before);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("GlitchFilterFragment"));
    }

    @Test
    public void holdingCompareShowsThePictureWithoutTheGlitch() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("glitch2.png", 300, 200));
        editor.findViewById(R.id.btn_glitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(editor);
        View root = editor.getSupportFragmentManager().findFragmentByTag("GlitchFilterFragment").getView();
        GPUImageView image = root.findViewById(R.id.gpuimage);
        RecyclerView list = root.findViewById(R.id.rv_glitch);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Object chosen = image.getFilter();
        View compare = root.findViewById(R.id.btn_compare);
        // The arguments are down time, event time, action, x, y and meta state; (5, 5) falls
        // inside the button.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(!(image.getFilter() instanceof GlitchFilter));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // The filter picked before the press is expected back once the finger lifts.
        assertEquals(chosen, image.getFilter());
    }
}
