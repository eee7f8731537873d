/*
 * Robolectric tests that open CutoutActivity through its static entry methods with a generated
 * 800x600 photo and check the resulting bitmaps, undo counter, saved files and returned intents.
 * Each test calls an entry method on a plain host activity, which records the intent; start() then
 * builds the screen from that intent, and ready() polls until the automatic cutout unlocks the OK
 * button. Guides shown as back-stack fragments are tapped away before touches reach the cutout
 * view, and tools are switched through the navigation tabs. Every built screen is kept in the
 * screens list, so later starts and the @After method can destroy it.
 */
package com.prisario.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.entity.CutoutRecord;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.welmerix.common.view.navigation.NavigationLayout;

import cutout.MaskGuideConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import photo.editor.background.eraser.R;

/**
 * The cutout screen, opened the ways the app opens it, with a photo of known pixels: a white
 * background around a subject of coloured noise with a red core. Glide loads it at 1440x1080, so
 * the bitmap centre (720, 540) is red, (400, 300) is subject noise and (5, 5) is background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class CutoutTest {
    /**
     * Color.RED is fully opaque, so comparing a pixel to it with assertEquals also checks that its
     * alpha is 255.
     */
    private static final int RED = Color.RED;

    /**
     * Builds the photo row by row in an int array, where pixel (x, y) sits at index y * 800 + x.
     * At the 1.8 scale to 1440x1080, the red core 300..499 x 225..374 becomes about 540..898 x
     * 405..674, the noise band 200..599 x 150..449 becomes about 360..1078 x 270..808, and
     * everything else is white.
     */
    private static File photo() throws Exception {
        int w = 800, h = 600;
        // A fixed seed makes the noise the same on each run, and so every noise pixel the tests
        // compare.
        Random random = new Random(1);
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int color = Color.WHITE;
                // The core test comes first, so red wins over noise inside the core rectangle.
                if (x >= 300 && x < 500 && y >= 225 && y < 375) {
                    color = RED;
                } else if (x >= 200 && x < 600 && y >= 150 && y < 450) {
                    // Each channel is below 150, so no noise pixel can equal the white border
                    // colour.
                    color = Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
                }
                px[y * w + x] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        // Written into the app's cache directory so the screen can open it by path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the file keeps exactly the colours
            // built above.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Polls the condition up to 600 times. Each round advances the main looper's clock by 50 ms,
     * running posted work, and sleeps 20 ms of real time so background threads can progress. At
     * worst that is 30 s of looper time and 12 s of sleep, and the final assertion fails the test
     * if the condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A plain resumed activity that only sends the entry intents; its shadow records them for
     * start() to pick up.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every controller that start() builds, in order, so finished screens can be destroyed later.
     */
    private final List<ActivityController<CutoutActivity>> screens = new ArrayList<>();

    /**
     * Starts the screen with the intent the caller sent; screens that finished before are
     * destroyed first, as the system does.
     */
    private CutoutActivity start(Activity host) {
        for (ActivityController<CutoutActivity> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Takes the oldest intent the host recorded and removes it, so each entry call is used by
        // one start.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() drives the activity through create, start and resume and makes it visible.
        ActivityController<CutoutActivity> screen = Robolectric.buildActivity(CutoutActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Destroys any screen still alive after a test, including a finished one that no later start()
     * reached.
     */
    @After
    public void closeScreens() {
        for (ActivityController<CutoutActivity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** Waits until the automatic cutout is done and the screen unlocks. */
    private static CutoutActivity ready(CutoutActivity activity) throws Exception {
        // The OK button is disabled until the cutout is done, so its enabled state serves as the
        // ready signal.
        waitFor(() -> activity.findViewById(R.id.btn_ok).isEnabled());
        return activity;
    }

    private static CutoutView cutoutView(Activity activity) {
        return activity.findViewById(R.id.cutout_view);
    }

    /** Taps the shown guides away. */
    private static void closeGuides(CutoutActivity activity) {
        // Each round taps the root view of the fragment in the container, then idles so the pop
        // completes. Five rounds bound the loop in case a tap does nothing, and the assertion then
        // fails.
        for (int i = 0; i < 5 && activity.getSupportFragmentManager().getBackStackEntryCount() > 0; i++) {
            activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    private static void tab(CutoutActivity activity, int index) {
        // Tabs are the navigation layout's children in order; the tests use index 1 for the eraser
        // and 2 for the repair pen.
        NavigationLayout nav = activity.findViewById(R.id.navigation_layout);
        nav.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A horizontal finger stroke over the middle 30% of the view, through its centre. */
    private static void stroke(View view) {
        // All events share the down time t, so they form one gesture. The ten moves step 3% of the
        // width, 10 ms apart, from 0.38 to 0.65 of the width, and the up also lands at 0.65.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.35f, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, view.getWidth() * (0.35f + 0.03f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, view.getWidth() * 0.65f, y, 0));
        // Idling runs any work the view posted for the stroke before the bitmap is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap draw(View view) {
        // Draws the view as laid out into a bitmap of its own size; the class's NATIVE graphics
        // mode is what gives real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void editorImageEntryShowsThePhoto() throws Exception {
        Activity host = host();
        CutoutActivity.cutoutEditorImage(host, photo().getPath(), 83);
        CutoutActivity activity = ready(start(host));
        closeGuides(activity);
        CutoutView view = cutoutView(activity);

        Bitmap original = view.getOriginalBitmap();
        // 800 / 600 = 1.333, so the loaded original must keep the photo's shape to within 0.01.
        assertEquals(4f / 3f, (float) original.getWidth() / original.getHeight(), 0.01f);
        // the view is fitted to the photo and draws it
        assertEquals(4f / 3f, (float) view.getWidth() / view.getHeight(), 0.01f);
        Bitmap screen = draw(view);
        // The view's centre maps to the bitmap centre (720, 540), which lies inside the red core.
        assertEquals(RED, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
    }

    @Test
    public void autoCutoutClearsTheBorderColourAndKeepsTheSubject() throws Exception {
        Activity host = host();
        CutoutActivity.openActivity(host, photo().getPath());
        CutoutActivity activity = ready(start(host));

        Bitmap cutout = activity.getCurrentBitmap();
        // (5, 5) and (1435, 1075) sit in opposite corners of the 1440x1080 bitmap, and both are
        // white in the photo.
        assertEquals(0, Color.alpha(cutout.getPixel(5, 5)));
        assertEquals(0, Color.alpha(cutout.getPixel(1435, 1075)));
        // (300, 540) maps back to about (167, 300) in the photo, left of the noise band that
        // starts at x 200. It is white background beside the subject, so it must be cleared too.
        assertEquals(0, Color.alpha(cutout.getPixel(300, 540)));
        assertEquals(RED, cutout.getPixel(720, 540));
        // (400, 300) maps back to about (222, 167), in the noise band but outside the core, so the
        // subject there must be kept unchanged.
        assertEquals(activity.getOriginalBitmap().getPixel(400, 300), cutout.getPixel(400, 300));
        // The automatic cutout counts as one undo step.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_undo_size)).getText().toString());
    }

    @Test
    public void eraseStrokeClearsUnderItAndRepairBringsItBack() throws Exception {
        Activity host = host();
        CutoutActivity.openActivity(host, photo().getPath());
        CutoutActivity activity = ready(start(host));
        closeGuides(activity);
        CutoutView view = cutoutView(activity);

        // The guide flag lives in a shared singleton, so setting it makes the eraser tab show its
        // guide even though this test has already closed the first ones.
        MaskGuideConfig.getInstance().setEraserGuideEnabled(true);
        tab(activity, 1);
        // the eraser guide is shown over the screen (also after an earlier guide closed)
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_container).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().isShown());
        closeGuides(activity);
        // The stroke crosses the centre row 540, through the core.
        stroke(view);
        Bitmap erased = activity.getCurrentBitmap();
        assertEquals(0, Color.alpha(erased.getPixel(720, 540)));
        assertEquals(0, Color.alpha(erased.getPixel(500, 540)));
        // (720, 420) lies in the core rows 405..674 but 120 pixels above the stroke row, so it
        // must stay red: the pen clears only near its path.
        assertEquals(RED, erased.getPixel(720, 480 - 60));
        // The noise pixel (400, 300) lies off the stroke and keeps its original colour.
        assertEquals(activity.getOriginalBitmap().getPixel(400, 300), erased.getPixel(400, 300));

        tab(activity, 2);
        closeGuides(activity);
        stroke(view);
        Bitmap repaired = activity.getCurrentBitmap();
        assertEquals(RED, repaired.getPixel(720, 540));
        // (500, 540) maps back to about (278, 300), which is noise outside the core, so repair
        // must restore the original noise colour rather than paint red.
        assertEquals(activity.getOriginalBitmap().getPixel(500, 540), repaired.getPixel(500, 540));
    }

    @Test
    public void undoRestoresTheStateBeforeTheStrokeAndRedoRepeatsIt() throws Exception {
        Activity host = host();
        CutoutActivity.openActivity(host, photo().getPath());
        CutoutActivity activity = ready(start(host));
        closeGuides(activity);
        tab(activity, 1);
        closeGuides(activity);
        stroke(cutoutView(activity));
        assertEquals(0, Color.alpha(activity.getCurrentBitmap().getPixel(720, 540)));
        TextView undoSize = activity.findViewById(R.id.tv_undo_size);
        // Two steps by now: the automatic cutout and the stroke.
        assertEquals("2", undoSize.getText().toString());

        activity.findViewById(R.id.btn_undo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap undone = activity.getCurrentBitmap();
        assertEquals(RED, undone.getPixel(720, 540));
        // still the automatic cutout, not the untouched photo
        assertEquals(0, Color.alpha(undone.getPixel(5, 5)));
        assertEquals("1", undoSize.getText().toString());
        // Undoing a step enables redo.
        assertTrue(activity.findViewById(R.id.btn_redo).isEnabled());

        activity.findViewById(R.id.btn_redo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Redo clears the centre of the core again.
        assertEquals(0, Color.alpha(activity.getCurrentBitmap().getPixel(720, 540)));
    }

    @Test
    public void penPopupSwitchesTheSizeSliderToTheRepairPen() throws Exception {
        Activity host = host();
        CutoutActivity.openActivity(host, photo().getPath());
        CutoutActivity activity = ready(start(host));
        closeGuides(activity);
        tab(activity, 1);
        closeGuides(activity);
        CutoutView view = cutoutView(activity);
        // The size label names the pen the slider sets, and it starts on the eraser.
        TextView label = activity.findViewById(R.id.TV_SIZE);
        assertEquals(activity.getString(R.string.ERASER_SIZE), label.getText().toString());

        label.performClick();
        // The popup opened by the label tap is read from the application shadow as the latest one
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btnConfirm).performClick();
        assertEquals(activity.getString(R.string.REPAIR_SIZE), label.getText().toString());

        // Dragging the thumb from the middle to 90% of the width must raise the repair size above
        // 60 while the eraser size stays at 30, so the slider is bound to the repair pen alone.
        View slider = activity.findViewById(R.id.SEEK_BAR_SIZE);
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.5f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, slider.getWidth() * 0.9f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, slider.getWidth() * 0.9f, y, 0));
        assertTrue(view.eraserPen.getRepairSize() > 60);
        assertEquals(30, view.eraserPen.getEraserSize());
    }

    @Test
    public void saveWritesTransparentPngAndOpensTheEditorWithIt() throws Exception {
        Activity host = host();
        File photo = photo();
        CutoutActivity.openActivity(host, photo.getPath());
        CutoutActivity activity = ready(start(host));
        closeGuides(activity);

        activity.findViewById(R.id.btn_ok).performClick();
        // waitFor covers the time the save takes before the screen finishes.
        waitFor(activity::isFinishing);
        // The editor is started from the cutout screen itself, with the record under
        // "key_cutout_record".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutoutEditorActivity.class.getName(), next.getComponent().getClassName());
        CutoutRecord record = next.getParcelableExtra("key_cutout_record");
        assertEquals(photo.getPath(), record.getOriginalPath());
        // A PNG file begins with the byte 0x89 followed by the ASCII letters PNG, so bytes 1..3
        // identify the format.
        byte[] magic = new byte[4];
        try (InputStream in = new FileInputStream(record.getCutoutPath())) {
            assertEquals(4, in.read(magic));
        }
        assertEquals("PNG", new String(magic, 1, 3, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeFile(record.getCutoutPath());
        // The saved cutout keeps the full 1440-pixel width, with a cleared corner and the red
        // core.
        assertEquals(1440, saved.getWidth());
        assertEquals(0, Color.alpha(saved.getPixel(5, 5)));
        assertEquals(RED, saved.getPixel(720, 540));
    }

    @Test
    public void toolEntriesReturnTheirResultToTheCaller() throws Exception {
        Activity host = host();
        File photo = photo();
        CutoutActivity.cutoutSticker(host, photo.getPath(), 82);
        CutoutActivity sticker = ready(start(host));
        sticker.findViewById(R.id.btn_ok).performClick();
        waitFor(sticker::isFinishing);
        // The sticker entry returns a file path under "key_result_photo". Its longer side is 300
        // pixels, so it is scaled down from 1440.
        assertEquals(Activity.RESULT_OK, shadowOf(sticker).getResultCode());
        Bitmap small = BitmapFactory.decodeFile(shadowOf(sticker).getResultIntent().getStringExtra("key_result_photo"));
        assertEquals(300, Math.max(small.getWidth(), small.getHeight()));
        assertEquals(0, Color.alpha(small.getPixel(1, 1)));

        CutoutRecord record = new CutoutRecord();
        record.setOriginalPath(photo.getPath());
        // A record holding only an original path starts a fresh cutout, and the result record must
        // carry the saved cutout's path.
        CutoutActivity.cutoutImageParams(host, record, 5);
        // start() destroys the finished sticker screen before it builds this one.
        CutoutActivity params = ready(start(host));
        params.findViewById(R.id.btn_ok).performClick();
        waitFor(params::isFinishing);
        CutoutRecord result = shadowOf(params).getResultIntent().getParcelableExtra("key_cutout_record");
        assertNotNull(result.getCutoutPath());

        // reopening the record shows the saved cutout on the eraser tab
        CutoutActivity.cutoutImageParams(host, result, 5);
        CutoutActivity again = ready(start(host));
        assertEquals(1, ((NavigationLayout) again.findViewById(R.id.navigation_layout)).getSelectedIndex());
        assertEquals(0, Color.alpha(again.getCurrentBitmap().getPixel(5, 5)));
        assertEquals(RED, again.getCurrentBitmap().getPixel(720, 540));
    }
}
