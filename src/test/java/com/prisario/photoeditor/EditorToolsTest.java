/*
 * Opens the photo editor on a one-colour or gradient PNG written to the app's files folder, then
 * drives each decoration tool the way a user would. Tools are reached by clicking bottom-bar
 * buttons, filling panels and fragments, and dispatching synthetic drags. Results are read as
 * pixels from a snapshot of the tool's view, from the editor's current bitmap, or from the file
 * the save button hands to the share screen. The helpers convert sticker-view points into picture
 * coordinates and count differing pixels along rows or inside boxes. Some tests use TestScreens'
 * content server for downloads, and a test media provider so the photo picker finds a gallery
 * photo.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.TestScreens.useContentServer;
import static com.prisario.photoeditor.TestScreens.waitFor;
import static com.prisario.photoeditor.TestScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.backgrounderaser.PhotoSelectTest;
import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.view.draw.DrawStackManager;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import photo.editor.background.eraser.R;
import sticker.StickerItem;

/**
 * The editor's decoration tools, each opened from the editor's bottom bar and used as a user
 * would: stickers and texts, draw, mosaic, overlay, frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class EditorToolsTest {
    /**
     * Export folder set on AppSettings before each save; only its path is computed here.
     */
    private File saveFolder;

    @Before
    public void setUp() {
        // Mounted, legacy external storage lets the editor's export and download paths use storage
        // without scoped-storage rules.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        saveFolder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Saved");
    }

    @After
    public void emptyDrawStack() {
        // The draw stack is a singleton shared by every test in the process, so it is emptied
        // after each one.
        DrawStackManager.getInstance().clear();
    }

    /** A photo of width x height in one colour. */
    private static String writePhoto(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return write(name, bitmap);
    }

    private static String write(String name, Bitmap bitmap) throws Exception {
        // PNG keeps each pixel's colour exactly, so tests can compare decoded pixels with plain
        // equality.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void idle(long millis) {
        // The main looper is paused under Robolectric; this advances its clock by millis and runs
        // every task that falls due, including delayed posts and animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PhotoEditorActivity openEditor(String path) {
        // The photo path reaches the editor inside EditorParams under its TAG extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(EditorParams.TAG, new EditorParams().setPhotoPath(path));
        // visible() attaches the window so views get measured and laid out before the test reads
        // their sizes.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().visible().get();
        // Loading the photo is asynchronous, so the test waits until the editor has a current
        // bitmap.
        waitFor(() -> editor.getCurrentBitmap() != null);
        idle(100);
        return editor;
    }

    /** A finger put down at the first point, moved through the others in small steps, lifted. */
    private static void drag(View view, float... points) {
        // Every event of the gesture shares this down time while event times grow step by step.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        float x = points[0], y = points[1];
        // Each later pair is a waypoint reached in 10 even moves; from (cx-100, cy) to (cx+100,
        // cy) each move advances 20 px.
        for (int i = 2; i < points.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                float px = x + (points[i] - x) * step / 10f;
                float py = y + (points[i + 1] - y) * step / 10f;
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * step + i, MotionEvent.ACTION_MOVE, px, py, 0));
            }
            x = points[i];
            y = points[i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The item view the pager shows at position. */
    private static View page(ViewPager2 pager, int position) {
        // ViewPager2's first child is its inner RecyclerView; a page not yet laid out has no
        // holder, which the assertion reports with its position.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position);
        assertNotNull("page " + position, holder);
        return holder.itemView;
    }

    /** Saves the picture and returns the file the share screen is opened on. */
    private Bitmap save(PhotoEditorActivity editor) {
        // Saves go to the test's folder in output format 0.
        AppSettings.getInstance().setExportDirectory(saveFolder.getAbsolutePath());
        AppSettings.getInstance().setOutputFormat(0);
        // Drains screens started earlier, such as the picker or cutout, so the next started
        // activity read below is the one the save click opens.
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // screens opened before (picker, cutout) are not the share screen
        }
        editor.findViewById(R.id.editor_save).performClick();
        // Saving runs asynchronously; the test waits until some screen has been started, then
        // checks that it is ShareActivity.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The first path in ShareParams is decoded, so the returned value is the saved picture as
        // a bitmap.
        String path = ((ShareParams) share.getParcelableExtra(ShareParams.TAG)).getPaths().get(0);
        return BitmapFactory.decodeFile(path);
    }

    /** Where a point of the sticker view lands in the picture (the picture is fitted in it). */
    private static PointF toPicture(StickerView stickerView, Bitmap picture, PointF point) {
        // The picture is fitted with one scale for both axes and centred. Example: a 600 x 400
        // picture in an 800 x 800 view gives scale min(1.333, 2) = 1.333, left 0, top (800 -
        // 533.3) / 2 = 133.3, so view point (400, 400) maps to (300, 200).
        float scale = Math.min(stickerView.getWidth() / (float) picture.getWidth(), stickerView.getHeight() / (float) picture.getHeight());
        float left = (stickerView.getWidth() - picture.getWidth() * scale) / 2f;
        float top = (stickerView.getHeight() - picture.getHeight() * scale) / 2f;
        return new PointF((point.x - left) / scale, (point.y - top) / scale);
    }

    /** A sticker's box in the picture. */
    private static RectF box(StickerView stickerView, Bitmap picture, StickerItem sticker) {
        // The sticker's bounds are taken through its final matrix into sticker-view coordinates;
        // both corners are then mapped into the picture and clamped to its edges.
        RectF box = new RectF(sticker.getBounds());
        sticker.getFinalMatrix().mapRect(box);
        PointF a = toPicture(stickerView, picture, new PointF(box.left, box.top));
        PointF b = toPicture(stickerView, picture, new PointF(box.right, box.bottom));
        return new RectF(Math.max(0, a.x), Math.max(0, a.y), Math.min(picture.getWidth(), b.x), Math.min(picture.getHeight(), b.y));
    }

    /**
     * Coordinates are truncated to whole pixels and the right and bottom edges are excluded.
     */
    private static int countNot(Bitmap bitmap, RectF box, int color) {
        int count = 0;
        for (int y = (int) box.top; y < (int) box.bottom; y++) {
            for (int x = (int) box.left; x < (int) box.right; x++) {
                if (bitmap.getPixel(x, y) != color) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void stickerAndTextAreSavedWhereTheyStand() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("blue.png", 600, 400, Color.BLUE));
        StickerView stickerView = editor.findViewById(R.id.sticker_view);

        // The sticker panel opens with an animation, hence the idle before its visibility is
        // checked.
        editor.findViewById(R.id.btn_sticker).performClick();
        idle(500);
        View panel = editor.findViewById(R.id.sticker_function_view_group);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewPager2 pages = panel.findViewById(R.id.viewPager);
        // the built-in stickers' page; its first row is a title, the first sticker follows
        RecyclerView builtIn = page(pages, 1).findViewById(R.id.rv_default_sticker);
        // The built-in list loads asynchronously; more than one item means at least one sticker
        // follows the title row.
        waitFor(() -> builtIn.getAdapter().getItemCount() > 1);
        idle(100);
        builtIn.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Adding the sticker also runs asynchronously, so the test waits for it to appear.
        waitFor(() -> stickerView.getStickerCount() == 1);
        StickerItem sticker = stickerView.getStickers().get(0);

        // moved right by a fifth of the view (the first 40 px hold it on the centre line)
        PointF start = sticker.getMappedCenterPoint();
        // Example: in an 822 px wide view dx is 164.4, and the centre is expected about 124.4 px
        // to the right, give or take 10.
        float dx = stickerView.getWidth() / 5f;
        drag(stickerView, start.x, start.y, start.x + dx, start.y);
        PointF moved = sticker.getMappedCenterPoint();
        assertEquals(start.x + dx - 40, moved.x, 10);

        // The text tool opens an input layout; OK closes it and adds a TextSticker after the
        // sticker.
        editor.findViewById(R.id.btn_text).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_text_layout).getVisibility());
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Hello");
        editor.findViewById(R.id.edit_ok_btn).performClick();
        idle(500);
        assertEquals(View.GONE, editor.findViewById(R.id.edit_text_layout).getVisibility());
        assertEquals(2, stickerView.getStickerCount());
        assertTrue(stickerView.getStickers().get(1) instanceof TextSticker);
        assertEquals("Hello", ((TextSticker) stickerView.getStickers().get(1)).getText());

        // Positions are mapped into picture coordinates before saving, while the views still show
        // the stickers.
        Bitmap picture = editor.getCurrentBitmap();
        PointF at = toPicture(stickerView, picture, moved);
        PointF was = toPicture(stickerView, picture, start);
        RectF text = box(stickerView, picture, stickerView.getStickers().get(1));

        Bitmap saved = save(editor);
        // The saved file keeps the photo's 600 px width, so picture coordinates index it directly.
        assertEquals(600, saved.getWidth());
        // The sticker's new centre is drawn over the blue.
        assertNotEquals(Color.BLUE, saved.getPixel((int) at.x, (int) at.y));
        // the text's box holds drawn letters
        assertTrue(countNot(saved, text, Color.BLUE) > 0);
        // where the sticker stood before the move the picture shows again (the text may lie above)
        float left = was.x - (at.x - was.x) / 2;
        // When the text box covers that point, a row 4 px past the text box's edge is used
        // instead.
        float y = text.contains(left, was.y) ? (text.top > was.y ? text.top - 4 : text.bottom + 4) : was.y;
        assertEquals(Color.BLUE, saved.getPixel((int) left, (int) y));
    }

    /** The colour the view shows at x, y. */
    private static int shown(View view, float x, float y) {
        return snapshot(view).getPixel((int) x, (int) y);
    }

    /** The view as it shows now. */
    private static Bitmap snapshot(View view) {
        // The view and its children are drawn into a bitmap of the view's own size, giving what it
        // shows right now.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels of row y, from x0 to x1, differ between the two pictures. */
    private static int changed(Bitmap a, Bitmap b, int y, int x0, int x1) {
        int count = 0;
        for (int x = x0; x < x1; x++) {
            if (a.getPixel(x, y) != b.getPixel(x, y)) {
                count++;
            }
        }
        return count;
    }

    /** A picture that grows redder from left to right: a mosaic over it is made of flat blocks. */
    private static Bitmap gradient(int width, int height) {
        // The red channel is x * 255 / width in whole numbers; at a width of 600 each level spans
        // two or three columns, e.g. x = 300 gives 127.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, 0, 0));
            }
        }
        return bitmap;
    }

    /** The fragment the editor shows over its screen. */
    private static View tool(PhotoEditorActivity editor, Class<?> type) {
        // Lets the fragment transaction and its animation finish, then checks that the container
        // holds the expected fragment type before returning its view.
        idle(300);
        androidx.fragment.app.Fragment fragment = editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(type.isInstance(fragment));
        return fragment.getView();
    }

    @Test
    public void drawStrokeChangesThePixelsUnderItAndUndoRestoresThem() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("white.png", 600, 400, Color.WHITE));
        editor.findViewById(R.id.btn_draw).performClick();
        View draw = tool(editor, com.prisario.photoeditor.fragment.DrawFragment.class);
        // The stroke is dragged across the middle of the draw view, 100 px to each side of its
        // centre.
        View drawView = draw.findViewById(R.id.drawView);
        float cx = drawView.getWidth() / 2f, cy = drawView.getHeight() / 2f;
        drag(drawView, cx - 100, cy, cx + 100, cy);
        idle(100);
        // the pen draws in the sixth colour of the list
        assertEquals(0xFF9C27B0, shown(drawView, cx, cy));
        // Undo removes the only stroke, so the centre shows the white photo again.
        draw.findViewById(R.id.btn_undo).performClick();
        idle(100);
        assertEquals(Color.WHITE, shown(drawView, cx, cy));
        // Redo brings the stroke back before OK, so it is what gets applied to the picture.
        draw.findViewById(R.id.btn_redo).performClick();
        idle(100);
        draw.findViewById(R.id.btn_ok).performClick();
        // An empty back stack means the tool's fragment has closed and handed its result to the
        // editor.
        waitFor(() -> editor.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // The picture's centre lies on the redone stroke, while a point 20 px from the top lies
        // off it.
        assertEquals(0xFF9C27B0, editor.getCurrentBitmap().getPixel(300, 200));
        assertEquals(Color.WHITE, editor.getCurrentBitmap().getPixel(300, 20));
    }

    /** How many times the colour along row y, from x0 to x1, steps from one pixel to the next. */
    private static int steps(Bitmap bitmap, int y, int x0, int x1) {
        int count = 0;
        // Each column is compared with the one to its left, so a span of n columns yields at most
        // n - 1 steps.
        for (int x = x0 + 1; x < x1; x++) {
            if (bitmap.getPixel(x, y) != bitmap.getPixel(x - 1, y)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aBlurStillBeingBuiltDoesNotReplaceTheStyleChosenAfterIt() throws Exception {
        PhotoEditorActivity editor = openEditor(write("gradient.png", gradient(600, 400)));
        editor.findViewById(R.id.btn_mosaic).performClick();
        View mosaic = tool(editor, com.prisario.photoeditor.fragment.MosaicFragment.class);
        // The drawing surface is the first child of the mosaic wrap.
        View doodle = ((ViewGroup) mosaic.findViewById(R.id.mosaic_view_wrap)).getChildAt(0);
        RecyclerView styles = mosaic.findViewById(R.id.rv_mosaic);
        // blur, then the pixel blocks at once, before the blur is built
        styles.getChildAt(1).performClick();
        styles.getChildAt(0).performClick();
        // The blur is built on another thread, so real time is allowed to pass, and idle then runs
        // whatever that work posted to the main thread.
        Thread.sleep(1000);
        idle(100);
        int mx = doodle.getWidth() / 2, my = doodle.getHeight() / 2;
        drag(doodle, mx - 100, my, mx + 100, my);
        idle(100);
        // flat blocks step about 18 times along the row; the blurred ramp about twice as often
        assertTrue(steps(snapshot(doodle), my, mx - 60, mx + 60) < 25);
    }

    @Test
    public void mosaicStrokeChangesThePixelsUnderItAndUndoRestoresThem() throws Exception {
        Bitmap red = gradient(600, 400);
        PhotoEditorActivity mosaicEditor = openEditor(write("gradient.png", red));
        mosaicEditor.findViewById(R.id.btn_mosaic).performClick();
        View mosaic = tool(mosaicEditor, com.prisario.photoeditor.fragment.MosaicFragment.class);
        View doodle = ((ViewGroup) mosaic.findViewById(R.id.mosaic_view_wrap)).getChildAt(0);
        int mx = doodle.getWidth() / 2, my = doodle.getHeight() / 2;
        // Taken before the stroke, this is the reference for what changed and for what undo must
        // restore.
        Bitmap before = snapshot(doodle);
        drag(doodle, mx - 100, my, mx + 100, my);
        idle(100);
        // More than 20 of the 120 pixels under the stroke differ once the mosaic is drawn.
        assertTrue(changed(before, snapshot(doodle), my, mx - 60, mx + 60) > 20);
        mosaic.findViewById(R.id.mosaic_undo_btn).performClick();
        idle(100);
        // After undo not one pixel of that window differs from before.
        assertEquals(0, changed(before, snapshot(doodle), my, mx - 60, mx + 60));
        mosaic.findViewById(R.id.mosaic_redo_btn).performClick();
        idle(100);
        mosaic.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> mosaicEditor.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // In the applied picture, row 200 around the centre column is changed, while row 20 is
        // untouched across its full width.
        assertTrue(changed(red, mosaicEditor.getCurrentBitmap(), 200, 260, 340) > 10);
        assertEquals(0, changed(red, mosaicEditor.getCurrentBitmap(), 20, 0, 600));
    }

    @Test
    public void frameDownloadedFromTheServerIsDrawnAroundThePictureAndSaved() throws Exception {
        // Returns the folder the downloaded content is written to.
        File downloads = useContentServer();
        PhotoEditorActivity editor = openEditor(writePhoto("plain.png", 600, 400, Color.WHITE));
        editor.findViewById(R.id.btn_frame).performClick();
        View frames = tool(editor, com.prisario.photoeditor.fragment.FrameFragment.class);
        ViewPager2 types = frames.findViewById(R.id.viewPager);
        // The frame types load asynchronously; the test waits for an adapter and a laid-out first
        // page.
        waitFor(() -> types.getAdapter() != null && ((RecyclerView) types.getChildAt(0)).getChildCount() > 0);
        idle(200);
        RecyclerView grid = page(types, 0).findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 4);
        // no frame, the black border, then the red and gold frames of the server
        View red = grid.findViewHolderForAdapterPosition(2).itemView;
        // A visible progress view marks a server frame that is not downloaded yet.
        assertEquals(View.VISIBLE, red.findViewById(R.id.download_progress).getVisibility());
        // Clicking starts the download; the preview frame is set once it completes, and the file
        // then exists in the downloads folder.
        red.performClick();
        com.prisario.photoeditor.view.editor.frame.FrameView preview = frames.findViewById(R.id.frameView);
        waitFor(() -> preview.getFrame() != null);
        assertTrue(new File(downloads, "Frame/red/frame.png").isFile());
        assertEquals(View.GONE, red.findViewById(R.id.download_progress).getVisibility());

        frames.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> editor.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // The frame's red is drawn at the picture's corner, while the centre keeps the white
        // photo.
        assertEquals(Color.RED, editor.getCurrentBitmap().getPixel(3, 3));
        assertEquals(Color.WHITE, editor.getCurrentBitmap().getPixel(300, 200));
        Bitmap saved = save(editor);
        assertEquals(Color.RED, saved.getPixel(3, 3));
        // The right edge, 4 px in from x = 600, is red too, so the frame surrounds the picture in
        // the saved file.
        assertEquals(Color.RED, saved.getPixel(596, 200));
        assertEquals(Color.WHITE, saved.getPixel(300, 200));
    }

    @Test
    public void decorationDownloadedFromTheServerIsPutOnThePicture() throws Exception {
        File downloads = useContentServer();
        PhotoEditorActivity editor = openEditor(writePhoto("plain.png", 600, 400, Color.WHITE));
        Bitmap before = editor.getCurrentBitmap();
        editor.findViewById(R.id.btn_decorate).performClick();
        View decorate = tool(editor, com.prisario.photoeditor.fragment.DecorateFragment.class);
        ViewPager2 groups = decorate.findViewById(R.id.viewPager);
        waitFor(() -> groups.getAdapter() != null && ((RecyclerView) groups.getChildAt(0)).getChildCount() > 0);
        idle(200);
        View ribbon = page(groups, 0);
        // The ribbon group is downloaded first; its button disappears once the download finishes,
        // leaving two files in its folder.
        ribbon.findViewById(R.id.download_btn).performClick();
        waitFor(() -> ribbon.findViewById(R.id.download_btn).getVisibility() == View.GONE);
        assertEquals(2, new File(downloads, "Sticker/ribbon").list().length);

        RecyclerView pictures = ribbon.findViewById(R.id.sticker_list);
        waitFor(() -> pictures.getChildCount() == 2);
        // Clicking the first downloaded picture places it as a bitmap sticker in the tool's own
        // sticker view.
        pictures.getChildAt(0).performClick();
        StickerView stickers = decorate.findViewById(R.id.stickerView);
        waitFor(() -> stickers.getBitmapStickerCount() == 1);
        decorate.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> editor.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // More than 10 pixels of row 200 differ from the photo once the decoration is applied.
        assertTrue(changed(before, editor.getCurrentBitmap(), 200, 0, 600) > 10);
    }

    @Test
    public void posterDownloadedFromTheServerFramesThePicture() throws Exception {
        useContentServer();
        PhotoEditorActivity editor = openEditor(writePhoto("plain.png", 600, 400, Color.WHITE));
        editor.findViewById(R.id.btn_poster).performClick();
        View poster = tool(editor, com.prisario.photoeditor.fragment.PosterFragment.class);
        ViewPager2 types = poster.findViewById(R.id.viewPager);
        waitFor(() -> types.getAdapter() != null && ((RecyclerView) types.getChildAt(0)).getChildCount() > 0);
        idle(200);
        // "Hot": the one-photo posters birthday_1 (300 x 400, its cell at 30,30 240 x 280) and love_1
        RecyclerView grid = page(types, 0).findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 2);
        View birthday = grid.getChildAt(0);
        birthday.performClick();
        // Each check clicks the poster again until the fragment reports a current template, so a
        // click before the template was ready is retried.
        waitFor(() -> {
            birthday.performClick();
            return ((com.prisario.photoeditor.fragment.PosterFragment) editor.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container)).getCurrentTemplate() != null;
        });
        // a frame passes, so the poster is laid out at the frame's size before OK
        idle(100);
        poster.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> editor.getSupportFragmentManager().getBackStackEntryCount() == 0);
        Bitmap framed = editor.getCurrentBitmap();
        // The applied picture takes birthday_1's 300 x 400 shape, a height-to-width ratio of 4 /
        // 3.
        assertEquals(4f / 3, (float) framed.getHeight() / framed.getWidth(), 0.01f);
        assertTrue(framed.getPixel(3, 3) != Color.WHITE);
        // The photo cell runs from x 30 to 270 and y 30 to 310 of 400, so x at half the width and
        // y at 170 / 400 of the height fall at the cell's centre, where the white photo shows.
        assertEquals(Color.WHITE, framed.getPixel(framed.getWidth() / 2, framed.getHeight() * 170 / 400));
    }

    @Test
    public void ownStickerIsCutOutOfAPhotoInTheCutoutScreenAndComesBackAsASticker() throws Exception {
        // a subject of coloured noise with a red core on white: the cutout keeps the subject and
        // clears the white around it (the noise makes the cut-out picture as big as a photo's)
        Bitmap subject = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        subject.eraseColor(Color.WHITE);
        // A fixed seed makes the noise, and so the cutout, the same on every run.
        java.util.Random random = new java.util.Random(1);
        for (int y = 150; y < 450; y++) {
            for (int x = 200; x < 600; x++) {
                // The red core is 200 x 150 px, centred at (400, 300) inside the 400 x 300 noise
                // block.
                boolean core = x >= 300 && x < 500 && y >= 225 && y < 375;
                subject.setPixel(x, y, core ? Color.RED : Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            }
        }
        String path = write("subject.png", subject);
        inGallery(path);

        PhotoEditorActivity editor = openEditor(writePhoto("back.png", 600, 400, Color.BLUE));
        editor.findViewById(R.id.btn_sticker).performClick();
        idle(500);
        View panel = editor.findViewById(R.id.sticker_function_view_group);
        ((com.google.android.material.tabs.TabLayout) panel.findViewById(R.id.tabLayout)).getTabAt(0).select();
        idle(300);
        page(panel.findViewById(R.id.viewPager), 0).findViewById(R.id.choose_photo_btn).performClick();

        // The picker is opened by the editor with request code 81, and its first photo is the
        // subject put in the gallery above.
        pickInPicker(editor, 81);

        // After the pick, the editor starts CutoutActivity for a result with request code 82.
        ShadowActivity.IntentForResult cut = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CutoutActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertEquals(82, cut.requestCode);
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, cut.intent).setup().get();
        // the automatic cutout runs, shows its mask a moment, then the screen unlocks
        for (int i = 0; i < 100 && !cutout.findViewById(R.id.btn_ok).isEnabled(); i++) {
            idle(50);
            Thread.sleep(20);
        }
        cutout.findViewById(R.id.btn_ok).performClick();
        waitFor(cutout::isFinishing);
        // The cutout screen's result is handed back to the editor as if it had returned on its
        // own.
        shadowOf(editor).receiveResult(cut.intent, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());

        StickerView stickerView = editor.findViewById(R.id.sticker_view);
        waitFor(() -> stickerView.getStickerCount() == 1);
        // the cut-out is listed on the own-sticker page, after its add cell
        idle(300);
        RecyclerView own = page(panel.findViewById(R.id.viewPager), 0).findViewById(R.id.recyclerView);
        // The own-sticker list holds the add cell and the new cut-out.
        assertEquals(2, own.getAdapter().getItemCount());
        // The box is read before saving, while the sticker view still shows the sticker.
        RectF box = box(stickerView, editor.getCurrentBitmap(), stickerView.getStickers().get(0));
        Bitmap saved = save(editor);
        // the sticker sits in the middle: red, with the photo's blue where its white was cleared
        assertEquals(Color.RED, saved.getPixel(300, 200));
        // 3 px inside the sticker's left edge on row 200 is blue, so the cleared white lets the
        // photo through.
        assertEquals(Color.BLUE, saved.getPixel((int) box.left + 3, 200));
        assertTrue(box.width() > 50);
    }

    /** Puts the photo in the device's gallery, where the picker finds it. */
    private static void inGallery(String path) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers the test's media provider under MediaStore's authority so the insert below and
        // the picker's query reach it.
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        // The picker reads the gallery only with this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // Bucket 1, named "A", is the album the photo is listed under.
        values.put(MediaStore.Images.Media.BUCKET_ID, 1);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** In the picker the editor opened (for requestCode), picks the first photo; the editor gets it. */
    private static void pickInPicker(PhotoEditorActivity editor, int requestCode) {
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The editor must have opened the picker with the expected request code.
        assertEquals(requestCode, pick.requestCode);
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Lays out the grid before the holder at position 0 is looked up.
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A tap may finish the picker at once; otherwise Next confirms the choice, and either way
        // the picker must end up finishing.
        if (!picker.isFinishing()) {
            picker.findViewById(R.id.btn_next).performClick();
        }
        assertTrue(picker.isFinishing());
        // The picker's result is forwarded to the editor as the answer to its request.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void overlayPhotoIsLaidOverThePictureWithThePartErasedInItsCutoutMenuLeftOut() throws Exception {
        // A 300 x 300 red photo goes into the gallery; the picture under it is 600 x 400 blue.
        inGallery(writePhoto("red.png", 300, 300, Color.RED));
        PhotoEditorActivity editor = openEditor(writePhoto("under.png", 600, 400, Color.BLUE));
        editor.findViewById(R.id.btn_overlay).performClick();
        // The overlay tool opens the picker with request code 49, and the chosen photo is passed
        // straight to the overlay fragment.
        pickInPicker(editor, 49);
        View overlay = tool(editor, com.prisario.photoeditor.fragment.OverlayFragment.class);
        StickerView stickerView = overlay.findViewById(R.id.stickerView);
        // the picked photo is laid over the picture as an overlay photo (not counted as a sticker)
        waitFor(() -> stickerView.getBitmapStickerCount() == 1);
        idle(100);

        overlay.findViewById(R.id.btn_cutout).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.layout_overlay_cutout_menu).getVisibility());
        // The overlay photo's rectangle in sticker-view coordinates, through its final matrix.
        RectF shown = new RectF(stickerView.getStickers().get(0).getBounds());
        stickerView.getStickers().get(0).getFinalMatrix().mapRect(shown);
        // The erase starts 10 px left of the photo and ends 10 px right of it along its middle
        // row, so the band crosses the photo's full width.
        drag(stickerView, shown.left - 10, shown.centerY(), shown.right + 10, shown.centerY());
        // OK keeps the erase and goes back to the overlay's own tools
        overlay.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.GONE, overlay.findViewById(R.id.layout_overlay_cutout_menu).getVisibility());

        // This second OK applies the overlay to the editor's picture and closes the tool.
        overlay.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> editor.getSupportFragmentManager().getBackStackEntryCount() == 0);
        Bitmap picture = editor.getCurrentBitmap();
        // View coordinates are scaled by picture width over view width to reach picture pixels.
        float scale = picture.getWidth() / (float) stickerView.getWidth();
        // the photo lies over the middle; the erased band across it shows the picture again
        assertEquals(Color.RED, picture.getPixel((int) (shown.centerX() * scale), (int) ((shown.top + 4) * scale)));
        // The photo's centre lies on the erased band, so the blue picture shows through.
        assertEquals(Color.BLUE, picture.getPixel((int) (shown.centerX() * scale), (int) (shown.centerY() * scale)));
        // The corner lies outside the overlay photo and keeps the picture's blue.
        assertEquals(Color.BLUE, picture.getPixel(5, 5));
    }
}
