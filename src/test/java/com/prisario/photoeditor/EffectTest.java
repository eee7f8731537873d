/*
 * Robolectric tests that open the photo editor on a generated PNG, open one tab of the effect
 * panel, apply that effect and check pixels of the editor's current bitmap or of the saved file.
 * writePhoto makes the input, a blue picture with a red square left of centre, and every pixel
 * probe below is placed relative to that square. openEditor starts the editor and waits for its
 * bitmap. layout forces a measure and layout pass and drains the main looper. openEffect taps the
 * effect button, then picks a tab by index; the tests use 0 light, 1 neon, 2 motion, 3 double
 * exposure and 4 mirror. addToGallery and pickFirstPhoto seed MediaStore through a test provider
 * and drive the photo picker, and FitTest reuses them.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.TestScreens.useContentServer;
import static com.prisario.photoeditor.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.PhotoSelectTest;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.view.editor.effect.DoubleExposureView;
import com.welmerix.common.view.navigation.NavigationLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


import photo.editor.background.eraser.R;

/** The editor's effects: opened from the bottom bar, each changes the picture as named. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class EffectTest {

    /** A blue photo with a red square (the subject) left of its middle. */
    static String writePhoto(String name, int width, int height) throws Exception {
        // The file goes in the app's files directory, and its absolute path is returned so it can
        // be passed straight to EditorParams or MediaStore.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The square spans 20% to 45% of the width and 30% to 70% of the height; for 300 x 200
        // that is x 60..135, y 60..140. The probes at (70, 100) and (100, 100) fall inside it, and
        // (180, 95), (280, 95), (150, 100) and (28, 100) fall on the blue outside it.
        new Canvas(bitmap).drawRect(width * 0.2f, height * 0.3f, width * 0.45f, height * 0.7f, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixels are exactly BLUE and RED and the assertEquals
            // colour checks can hold.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Same colour give or take the smoothing at an edge. */
    static boolean near(int a, int b) {
        // Each channel must differ by strictly less than 64. RED against BLUE differs by 255 in
        // two channels and fails, while a slightly blended edge pixel passes.
        return Math.abs(Color.red(a) - Color.red(b)) < 64 && Math.abs(Color.green(a) - Color.green(b)) < 64
                && Math.abs(Color.blue(a) - Color.blue(b)) < 64;
    }

    static Bitmap draw(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out view still yields a
        // 1 x 1 bitmap instead of throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static PhotoEditorActivity openEditor(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(EditorParams.TAG, new EditorParams().setPhotoPath(path));
        // setup() drives the activity through create, start and resume with the EditorParams extra
        // in its intent.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        // Returns only once the editor holds a current bitmap, which the tests keep as "before"
        // and compare by reference to detect that an effect has replaced it.
        waitFor(() -> editor.getCurrentBitmap() != null);
        return editor;
    }

    /** Lays the screen out at the qualifiers' size, so posted size-dependent work can run. */
    static void layout(PhotoEditorActivity editor) {
        View root = editor.getWindow().getDecorView();
        // 822 x 1782 px is the qualifiers' 411dp x 891dp at xhdpi (2 px per dp).
        root.measure(View.MeasureSpec.makeMeasureSpec(822, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1782, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 822, 1782);
        // Runs whatever the layout pass posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EffectFragment openEffect(PhotoEditorActivity editor, int tab) {
        editor.findViewById(R.id.btn_effect).performClick();
        // Draining the looper commits the fragment transaction the click started, so
        // findFragmentByTag can find it next.
        shadowOf(Looper.getMainLooper()).idle();
        EffectFragment fragment = (EffectFragment) editor.getSupportFragmentManager().findFragmentByTag("EffectFragment");
        assertNotNull(fragment);
        // The panel is laid out before the tab click so the navigation's children exist and have
        // bounds.
        layout(editor);
        NavigationLayout navigation = fragment.getView().findViewById(R.id.navigation);
        navigation.onClick(navigation.getChildAt(tab));
        // Two passes, each draining the looper, so work posted during the first pass is itself
        // laid out by the second.
        layout(editor);
        layout(editor);
        return fragment;
    }

    @Test
    public void mirrorMakesTheTwoHalvesMatch() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("mirror.png", 300, 200));
        EffectFragment fragment = openEffect(editor, 4);
        View menu = fragment.getView().findViewById(R.id.fl_container_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Entry 0 is "none" (see noMirrorLeavesThePictureAsItWas), so at least two entries are
        // needed before the preview can show a real mirror.
        waitFor(() -> ((RecyclerView) menu.findViewById(R.id.rv_mirror_list)).getAdapter().getItemCount() > 1);
        // the preview shows the first mirror (left onto right): the subject on both sides
        View preview = menu.findViewById(R.id.mirror_view);
        waitFor(() -> {
            Bitmap shown = draw(preview);
            // Three quarters across is plain blue in the input, since the square ends at 45%; it
            // reads RED only once the left half has been mirrored onto the right.
            return shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2) == Color.RED;
        });
        menu.findViewById(R.id.iv_top_confirm).performClick();
        // The input is 300 x 200, so a square current bitmap means the confirmed mirror has
        // replaced it.
        waitFor(() -> editor.getCurrentBitmap().getWidth() == editor.getCurrentBitmap().getHeight());
        Bitmap result = editor.getCurrentBitmap();
        int w = result.getWidth();
        int h = result.getHeight();
        // the left half mirrored onto the right
        for (int y = h / 16; y < h; y += h / 8) {
            for (int x = w / 16; x < w / 2; x += w / 8) {
                assertTrue("x=" + x + " y=" + y, near(result.getPixel(x, y), result.getPixel(w - 1 - x, y)));
            }
        }
        // the subject, left of the middle, shows again right of it
        assertEquals(Color.RED, result.getPixel(w / 4, h / 2));
        assertEquals(Color.RED, result.getPixel(w - 1 - w / 4, h / 2));

        // the saved picture (PNG) holds the mirror
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Saved");
        AppSettings.getInstance().setExportDirectory(folder.getAbsolutePath());
        AppSettings.getInstance().setOutputFormat(0);
        editor.findViewById(R.id.editor_save).performClick();
        // A finished save starts the share screen. peek waits without consuming the intent, then
        // getNextStartedActivity takes it to read the saved path.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        ShareParams share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(ShareParams.TAG);
        Bitmap saved = BitmapFactory.decodeFile(share.getPaths().get(0));
        // The decoded file must be square like the confirmed bitmap, with red at both a quarter
        // and three quarters across.
        assertEquals(saved.getWidth(), saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2));
    }

    @Test
    public void motionLeavesATrailOfTheSubjectBehindIt() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("motion.png", 300, 200));
        // Kept so the wait below can tell, by reference, when the effect has produced a new
        // bitmap.
        Bitmap before = editor.getCurrentBitmap();
        EffectFragment fragment = openEffect(editor, 2);
        // the subject is cut out first, then the motion menu shows
        View menu = fragment.getView().findViewById(R.id.fl_container_menu);
        // The menu exists before the cut-out finishes, so the wait also requires the motion image
        // to be present.
        waitFor(() -> menu.getVisibility() == View.VISIBLE && menu.findViewById(R.id.iv_motion) != null);
        layout(editor);
        menu.findViewById(R.id.iv_top_confirm).performClick();
        waitFor(() -> editor.getCurrentBitmap() != before);
        Bitmap result = editor.getCurrentBitmap();
        assertEquals(300, result.getWidth());
        // the trail runs right of the subject (x 60..135), where the photo was plain blue
        assertTrue(Color.red(result.getPixel(180, 95)) > 0);
        // (280, 95) is far enough right that the trail must not reach it, so it stays exactly
        // blue.
        assertEquals(Color.BLUE, result.getPixel(280, 95));
        // the subject itself stays on top, opaque
        assertEquals(Color.RED, result.getPixel(70, 100));
    }

    /** A photo in MediaStore, as the picker lists it. */
    static String addToGallery(String path) {
        // Registers the test MediaStore provider under the real authority, so the insert below and
        // the picker's queries reach it.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        // Without this grant, the picker could not read the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // Every photo is put in the same bucket with the same modified time, so the picker shows
        // it under one folder.
        values.put(MediaStore.Images.Media.BUCKET_ID, 1);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    /** Picks the gallery's first photo in the picker the editor started, and hands the result back. */
    static void pickFirstPhoto(PhotoEditorActivity editor) {
        // The editor started the picker for a result. The intent is kept so the result can be
        // delivered against it below.
        Intent started = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectActivity.class.getName(), started.getComponent().getClassName());
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, started).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // The grid is sized by hand so its view holders exist; otherwise
        // findViewHolderForAdapterPosition(0) would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next must finish the picker; only then are its result code and intent final.
        assertTrue(picker.isFinishing());
        // Hands the picker's result to the editor as the system would, then drains the looper so
        // the editor handles it.
        shadowOf(editor).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doubleExposureBlendsASecondPhotoIntoTheFirst() throws Exception {
        File green = new File(RuntimeEnvironment.getApplication().getFilesDir(), "green.png");
        // A 120 x 80 all-green photo, so any green in the result can only come from the blend.
        Bitmap second = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        second.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(green)) {
            second.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        addToGallery(green.getAbsolutePath());
        PhotoEditorActivity editor = openEditor(writePhoto("double.png", 300, 200));
        Bitmap before = editor.getCurrentBitmap();
        EffectFragment fragment = openEffect(editor, 3);
        View menu = fragment.getView().findViewById(R.id.menu_container);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // nothing to blend yet: the blend list is off until a photo is added
        assertFalse(menu.findViewById(R.id.seek_bar_opacity).isEnabled());
        menu.findViewById(R.id.layout_add_photo).performClick();
        pickFirstPhoto(editor);
        DoubleExposureView view = menu.findViewById(R.id.double_exposure_view);
        // The preview's top centre is blue until the added photo is drawn into it, so a change
        // there means the pick arrived.
        waitFor(() -> draw(view).getPixel(view.getWidth() / 2, 2) != Color.BLUE);
        assertTrue(menu.findViewById(R.id.seek_bar_opacity).isEnabled());
        menu.findViewById(R.id.iv_save).performClick();
        waitFor(() -> editor.getCurrentBitmap() != before);
        Bitmap result = editor.getCurrentBitmap();
        assertEquals(300, result.getWidth());
        // 80 % of the green photo over the blue one
        int pixel = result.getPixel(280, 20);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 150 && Color.blue(pixel) < 100);
    }

    @Test
    public void lightEffectDownloadsFromTheServerAndLightsThePicture() throws Exception {
        useContentServer();
        PhotoEditorActivity editor = openEditor(writePhoto("light.png", 300, 200));
        Bitmap before = editor.getCurrentBitmap();
        EffectFragment fragment = openEffect(editor, 0);
        View menu = fragment.getView().findViewById(R.id.menu_container);
        RecyclerView effects = menu.findViewById(R.id.effect_recycler);
        // Position 2 is tapped below, so at least three items must be bound.
        waitFor(() -> effects.getAdapter().getItemCount() > 2);
        // A fresh layout creates the view holder for position 2.
        layout(editor);
        // the first light: downloaded and unpacked on the first tap, then put on the picture
        effects.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The tools row appears once the download and unpacking have finished and the light is on
        // the picture.
        waitFor(() -> menu.findViewById(R.id.layout_tools).getVisibility() == View.VISIBLE);
        menu.findViewById(R.id.iv_save).performClick();
        waitFor(() -> editor.getCurrentBitmap() != before);
        Bitmap result = editor.getCurrentBitmap();
        assertEquals(300, result.getWidth());
        // a warm light (screen blend) in the middle of the picture; the corners stay as they were
        int middle = result.getPixel(150, 100);
        // (150, 100) is right of the square (it ends at x 135), so it started as pure blue. Red
        // and green above 150 there can only come from the light.
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 150 && Color.green(middle) > 150);
        // The corner pixel must stay exactly blue, not just near it.
        assertEquals(Color.BLUE, result.getPixel(295, 5));
    }

    @Test
    public void neonGlowsBehindTheSubject() throws Exception {
        useContentServer();
        PhotoEditorActivity editor = openEditor(writePhoto("neon.png", 300, 200));
        Bitmap before = editor.getCurrentBitmap();
        EffectFragment fragment = openEffect(editor, 1);
        // the subject is cut out first, then the neon menu shows
        View menu = fragment.getView().findViewById(R.id.menu_container);
        waitFor(() -> menu.getVisibility() == View.VISIBLE && menu.findViewById(R.id.options_layout) != null);
        RecyclerView effects = menu.findViewById(R.id.effect_recycler);
        // Position 4 is tapped, so at least five items must be bound.
        waitFor(() -> effects.getAdapter().getItemCount() > 4);
        layout(editor);
        // the first neon, after the two lights: a ring behind the subject and a bar in front of it
        effects.scrollToPosition(4);
        layout(editor);
        effects.findViewHolderForAdapterPosition(4).itemView.performClick();
        waitFor(() -> menu.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
        menu.findViewById(R.id.save).performClick();
        waitFor(() -> editor.getCurrentBitmap() != before);
        Bitmap result = editor.getCurrentBitmap();
        // the ring left of the subject glows magenta on the blue background
        int ring = result.getPixel(28, 100);
        assertTrue(Integer.toHexString(ring), Color.red(ring) > 150);
        // the subject stays in front of the ring
        assertEquals(Color.RED, result.getPixel(100, 100));
    }

    @Test
    public void aPhotoWithoutASubjectGetsAMessageAndNoNeonMenu() throws Exception {
        // A single-colour photo with nothing to cut out, so segmentation fails.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain.png");
        Bitmap plain = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEditorActivity editor = openEditor(file.getAbsolutePath());
        EffectFragment fragment = openEffect(editor, 1);
        // The failure is reported asynchronously, so the test waits for the toast before checking
        // it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(editor.getString(R.string.segment_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.menu_container).getVisibility());
        // The processing overlay must be hidden again after the failure.
        assertEquals(View.GONE, editor.findViewById(R.id.layout_processing).getVisibility());
        // the other effects still open
        NavigationLayout navigation = fragment.getView().findViewById(R.id.navigation);
        // Tab 0 (light) needs no cut-out, so it opens even though the neon tab failed.
        navigation.onClick(navigation.getChildAt(0));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.menu_container).getVisibility());
    }

    @Test
    public void noMirrorLeavesThePictureAsItWas() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("nomirror.png", 300, 200));
        Bitmap before = editor.getCurrentBitmap();
        EffectFragment fragment = openEffect(editor, 4);
        View menu = fragment.getView().findViewById(R.id.fl_container_menu);
        RecyclerView list = menu.findViewById(R.id.rv_mirror_list);
        // The list needs its entries bound, and then laid out, before position 0's view holder can
        // be clicked.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        layout(editor);
        // the first entry is "none": the plain photo shows and OK changes nothing
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_icon_preview).getVisibility());
        menu.findViewById(R.id.iv_top_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After "none" and confirm, the current bitmap is still the one from before and the effect
        // fragment has been removed.
        assertEquals(before, editor.getCurrentBitmap());
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("EffectFragment"));
    }
}
