/*
 * Drives the ID photo editor and the screens after it through Robolectric, then checks the pixels
 * of the files they write. Each test builds the editor as the adjust screen's Next opens it, for a
 * scene whose person has been segmented. It works the editor's tabs and buttons and taps save,
 * then decodes the saved file and compares sample pixels with assertClose. The saved photo's
 * params are handed on to build the saved photo's screen and the background, annotation and print
 * screens it opens. Shared singletons (ClickUtil's last tap time, CurrentPhotoManager,
 * PhotoSaveManager, PhotoRepository) are reset around each test so the tests can run in any order.
 */
package com.prisario.idphoto;

import static com.prisario.photoeditor.TestScreens.useContentServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.camera.view.PreviewView;

import com.lb.library.AppHolder;
import com.lb.library.ClickUtil;
import com.prisario.idphoto.activity.AdjustIDPhotoActivity;
import com.prisario.idphoto.activity.EditorIDPhotoActivity;
import com.prisario.idphoto.activity.AnnotationActivity;
import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.activity.SaveDoneActivity;
import com.prisario.idphoto.activity.SaveDonePreviewActivity;
import com.prisario.idphoto.activity.TypeSettingActivity;
import com.prisario.idphoto.view.StepperView;
import com.prisario.idphoto.view.TypeSettingView;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.idphoto.manager.data.IDPhoto;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.idphoto.manager.params.IDPhotoParams;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import repository.PhotoRepository;
import download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadConfig;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.prisario.purchase.activity.ActivityBillingPurchase;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import photo.editor.background.eraser.R;

/**
 * The ID photo maker after the adjust screen: the editor (background, clothes, save), the saved
 * photo's screen and what it opens (background, annotation, print layout).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class IDPhotoEditorTest {

    /**
     * Each test starts from the same process-wide state, because these singletons outlive a single
     * test.
     */
    @Before
    public void newUser() throws Exception {
        // ClickUtil holds the last tap's time in a static field; zeroing it keeps an earlier
        // test's last tap from making this test's first tap count as a double tap.
        java.lang.reflect.Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        AppHolder.init(RuntimeEnvironment.getApplication());
        AppSettings.getInstance().setShowAdjustGuide(false);
        // Clears any bitmap that an earlier test left in the shared photo manager.
        CurrentPhotoManager.getInstance().setSourceBitmap(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Registers 262144 total, free and available blocks for both volumes, so the save's
        // storage check passes; fullStorageStopsTheSaveWithAMessage replaces these numbers.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 18, 1 << 18, 1 << 18);
        // saved photos go to a file path (the app's legacy storage access)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Legacy storage lets the save write a plain file under the Pictures folder set below,
        // which saved() can decode by its path.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        AppSettings.getInstance().setStoragePath(new File(Environment.getExternalStorageDirectory(), "Pictures").getPath());
    }

    /** The photos saved here leave the app's "saved in this run" list (other screens list it). */
    @After
    public void forgetSavedPhotos() throws Exception {
        // A save may still be writing when a test ends, so the list is cleared only after the
        // manager reports it is finished.
        waitFor(() -> PhotoSaveManager.getInstance().isFinished());
        // The repository's list is private, so it is reached by reflection and emptied in place.
        java.lang.reflect.Field added = PhotoRepository.class.getDeclaredField("added");
        added.setAccessible(true);
        ((java.util.List<?>) added.get(PhotoRepository.getInstance())).clear();
    }

    /**
     * Polls the condition while running the main looper in 50 ms steps of looper time. The 20 ms
     * real sleep gives background threads time to post their results. The final assert checks once
     * more, so a condition that turns true on the last turn still passes.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The limit is 40 s of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 40_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Lays the window out at the configured screen: 411 x 891 dp at xhdpi (2 px per dp) is 822 x
     * 1782 px.
     */
    private static void layout(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(822, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1782, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 822, 1782);
        // Idling afterwards runs the work the layout posted, so a second call measures again with
        // its effects in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, a moment after the last one (the screens drop double taps). */
    private static void click(View view) {
        // Moves the looper clock 600 ms past the last tap before tapping, so ClickUtil does not
        // drop this tap as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A UK passport photo (35 x 45 mm) at 300 dpi on the size's grey. */
    private static IDPhotoEntity passport() {
        // Size type 1 selects the millimetre fields; the inch size in
        // inchSizeKeepsItsPixelsOnTheBackgroundScreen uses type 0 with inch fields.
        IDPhotoEntity entity = new IDPhotoEntity();
        entity.setTitleId("idPhotos_uk_passport");
        entity.setRequiredSizeType(1);
        entity.setMmWidth(35);
        entity.setMmHeight(45);
        entity.setDpi(300);
        entity.setBgColor(0xFFE6E6E6);
        return entity;
    }

    /** The editor as the adjust screen's Next opens it, for a person cut out of a wall. */
    private static EditorIDPhotoActivity openEditor() throws Exception {
        return openEditor(passport());
    }

    /**
     * Fills CurrentPhotoManager with a 600 x 800 scene and its segmentation, the state that the
     * adjust screen reads, then taps Next on the adjust screen. The intent that Next starts is
     * used to build the editor, so the editor gets exactly the extras the adjust screen passes.
     */
    private static EditorIDPhotoActivity openEditor(IDPhotoEntity size) throws Exception {
        Bitmap person = PreviewView.scene(600, 800);
        CurrentPhotoManager.getInstance().setSourceBitmap(person);
        CurrentPhotoManager.getInstance().setSegmentedBitmap(segment.BitmapSegmenter.segment(person));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdjustIDPhotoActivity.class)
                .putExtra("key_id_photo_entity", size);
        AdjustIDPhotoActivity adjust = Robolectric.buildActivity(AdjustIDPhotoActivity.class, intent).setup().get();
        layout(adjust);
        click(adjust.findViewById(R.id.btn_next));
        Intent editorIntent = shadowOf(adjust).getNextStartedActivity();
        assertEquals(EditorIDPhotoActivity.class.getName(), editorIntent.getComponent().getClassName());
        EditorIDPhotoActivity editor = Robolectric.buildActivity(EditorIDPhotoActivity.class, editorIntent).setup().get();
        // Laid out twice: the second pass measures after the looper has run what the first pass
        // queued.
        layout(editor);
        layout(editor);
        return editor;
    }

    /** Taps the editor's bottom tab (0 adjust, 1 beauty, 2 clothes, 3 background, 4 frame). */
    private static void tab(EditorIDPhotoActivity editor, int index) {
        // The tabs are picked by child index, so reordering the navigation layout's children
        // changes which tab each index opens.
        ViewGroup navigation = editor.findViewById(R.id.navigation_layout);
        click(navigation.getChildAt(index));
        layout(editor);
    }

    /** Save: waits for the saved photo's screen and the file; returns the screen's params. */
    private static IDPhotoParams save(Activity screen, int saveButton) throws Exception {
        // The save runs in the background: first the saved photo's screen's intent is awaited,
        // then the save manager's finish.
        click(screen.findViewById(saveButton));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent done = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaveDoneActivity.class.getName(), done.getComponent().getClassName());
        waitFor(() -> PhotoSaveManager.getInstance().isFinished());
        // The returned params are the ones the saved photo's screen would receive, so tests can
        // open that screen with them.
        return done.getParcelableExtra("key_id_photo_params");
    }

    private static Bitmap saved(IDPhotoParams params) throws Exception {
        IDPhoto photo = params.getPhoto();
        // The path is set only once the file is written, so waiting for it keeps the decode from
        // seeing a missing file.
        waitFor(() -> photo.getFilePath() != null);
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getFilePath());
        assertNotNull(bitmap);
        return bitmap;
    }

    @Test
    public void redBackgroundIsSavedAroundTheSubjectAtTheSizesPixels() throws Exception {
        EditorIDPhotoActivity editor = openEditor();
        // Tab 3 is the background tab.
        tab(editor, 3);
        click(editor.findViewById(R.id.btn_red));
        IDPhotoParams params = save(editor, R.id.btn_save);

        Bitmap photo = saved(params);
        // 35 x 45 mm at 300 dpi
        assertEquals(413, photo.getWidth());
        assertEquals(531, photo.getHeight());
        int red = 0xFFD9001B;
        // Corner pixels sit outside the person, so they show the chosen background colour.
        assertClose(red, photo.getPixel(4, 4));
        assertClose(red, photo.getPixel(photo.getWidth() - 5, 60));
        // the face keeps its skin colour
        int face = photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 2 / 5);
        assertTrue(Integer.toHexString(face), Color.red(face) > 150 && Color.blue(face) < 170);
    }

    @Test
    public void cancelAfterTheFirstMoreColourPutsTheSizesGreyBack() throws Exception {
        EditorIDPhotoActivity editor = openEditor();
        tab(editor, 3);
        // Opens the colour list, picks its first colour, then cancels; the saved corner must show
        // the size's grey again, not the picked colour.
        click(editor.findViewById(R.id.btn_morecolor));
        layout(editor);
        RecyclerView colours = editor.findViewById(R.id.rc_color);
        click(colours.findViewHolderForAdapterPosition(0).itemView);
        click(editor.findViewById(R.id.tv_cancel));

        Bitmap photo = saved(save(editor, R.id.btn_save));
        assertClose(0xFFE6E6E6, photo.getPixel(4, 4));
    }

    /** The clothes list's row at the position, laid out. */
    private static View clothesRow(EditorIDPhotoActivity editor, int position) throws Exception {
        // The clothes list fills in the background, so the wait lays out again on each turn until
        // the row at the position is bound.
        RecyclerView list = editor.findViewById(R.id.clothes_list);
        waitFor(() -> {
            layout(editor);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > position
                    && list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void clothesChangeThePixelsBelowTheFace() throws Exception {
        // The clothes images are downloaded, so this test and the others that put on clothes point
        // the downloads at the test content server first.
        useContentServer();
        EditorIDPhotoActivity editor = openEditor();
        // The pixel at (206, 500) is near the bottom centre, below the face; its colour without
        // clothes is the baseline.
        int plain = saved(save(editor, R.id.btn_save)).getPixel(206, 500);

        // A second editor is opened; openEditor overwrites the photo manager's bitmaps, so the
        // dressed photo starts from the same scene.
        editor = openEditor();
        putOnClothes(editor);
        Bitmap photo = saved(save(editor, R.id.btn_save));

        int dressed = photo.getPixel(206, 500);
        assertTrue(Integer.toHexString(plain) + " " + Integer.toHexString(dressed), plain != dressed);
        assertClose(Color.rgb(31, 42, 68), dressed);
        // the face above stays
        int face = photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 2 / 5);
        assertTrue(Integer.toHexString(face), Color.red(face) > 150);
    }

    /** Puts the first men's clothes on: the first tap downloads them, the next puts them on. */
    private static void putOnClothes(EditorIDPhotoActivity editor) throws Exception {
        tab(editor, 2);
        click(clothesRow(editor, 1));
        // The download is tracked by the file's full URL under DownloadConfig.BASE_URL; the second
        // tap comes only after its state reaches 3.
        waitFor(() -> DownloadManager.getState(DownloadConfig.BASE_URL + "data/clothes/clothes_man_1.png") == 3);
        click(clothesRow(editor, 1));
        // clothesView is a field of the editor; hasClothes turns true once the downloaded image
        // has been applied.
        waitFor(() -> editor.clothesView.hasClothes());
        layout(editor);
    }

    @Test
    public void eraserClearsThePhotoWhereTheFingerGoes() throws Exception {
        useContentServer();
        EditorIDPhotoActivity editor = openEditor();
        putOnClothes(editor);
        // The eraser is opened after clothes are on, so the stroke erases the dressed photo.
        click(editor.findViewById(R.id.btn_eraser));
        View eraser = editor.findViewById(R.id.remove_view);
        assertEquals(View.VISIBLE, eraser.getVisibility());
        layout(editor);
        // a stroke across the face
        float y = eraser.getHeight() * 2 / 5f;
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, eraser.getWidth() * 0.3f, y, 0));
        // Ten moves step 4 % of the width each, from 34 % to 70 %, ten looper milliseconds apart;
        // the up event ends at 70 % after 120 ms.
        for (int i = 1; i <= 10; i++) {
            float x = eraser.getWidth() * (0.3f + 0.04f * i);
            eraser.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, eraser.getWidth() * 0.7f, y, 0));
        // back closes the eraser before anything else
        editor.onBackPressed();
        assertEquals(View.GONE, eraser.getVisibility());
        assertTrue(!editor.isFinishing());

        Bitmap photo = saved(save(editor, R.id.btn_save));
        // the size's grey shows where the face was
        assertClose(0xFFE6E6E6, photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 2 / 5));
    }

    @Test
    public void frameOfTheChosenColourAndWidthIsSavedAroundThePhoto() throws Exception {
        EditorIDPhotoActivity editor = openEditor();
        tab(editor, 4);
        // The frame tab has its own btn_red, so the lookup is scoped to the parent of its black
        // button instead of using the editor's first btn_red.
        View framePage = (View) editor.findViewById(R.id.editor_frame_btn_black).getParent();
        click(framePage.findViewById(R.id.btn_red));
        // the width's bar dragged to its end
        View bar = ((View) framePage.getParent().getParent()).findViewById(R.id.seekbar);
        float y = bar.getHeight() / 2f;
        // Dragging from the middle to the right edge sets the widest frame.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        layout(editor);

        Bitmap photo = saved(save(editor, R.id.btn_save));
        int red = 0xFFD9001B;
        // Pixels 2 px from the left and 3 px from the bottom fall inside the widest frame.
        assertClose(red, photo.getPixel(2, photo.getHeight() / 2));
        assertClose(red, photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 3));
        // inside the frame the size's grey
        assertClose(0xFFE6E6E6, photo.getPixel(photo.getWidth() / 8, photo.getHeight() / 8));
    }

    /** The saved photo's screen as the save opens it, once the save is done. */
    private static SaveDoneActivity openSaveDone(IDPhotoParams params) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveDoneActivity.class)
                .putExtra("key_id_photo_params", params);
        SaveDoneActivity done = Robolectric.buildActivity(SaveDoneActivity.class, intent).setup().get();
        layout(done);
        return done;
    }

    /** Taps a stepper's "-" (or "+") as a finger does. */
    private static void step(StepperView stepper, boolean plus) {
        // Child 1 is the stepper's minus and child 3 its plus; a down and up pair is sent so the
        // stepper's touch handling runs, not only a click listener.
        View button = stepper.getChildAt(plus ? 3 : 1);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Bands of rows holding pictures, and the most pictures met along one line of pixels. */
    private static int[] countCopies(Bitmap sheet) {
        // Scans every 8th row of pixels. On each row, a run of at least 100 non-white pixels
        // counts as one picture. A band is a stretch of scanned rows that each have at least one
        // picture. Four copies side by side give one band with 4 pictures on its busiest row.
        int bands = 0, most = 0;
        boolean inBand = false;
        for (int y = 0; y < sheet.getHeight(); y += 8) {
            // a picture: at least 100 pixels in a row that are not the paper's white
            int runs = 0, length = 0;
            // The loop goes one step past the last column and treats it as white paper, so a run
            // that reaches the right edge is still counted.
            for (int x = 0; x <= sheet.getWidth(); x++) {
                int pixel = x < sheet.getWidth() ? sheet.getPixel(x, y) : Color.WHITE;
                // Paper is any pixel whose three channels are all above 240, so light tints near
                // white also count as paper.
                boolean paper = Color.red(pixel) > 240 && Color.green(pixel) > 240 && Color.blue(pixel) > 240;
                if (paper) {
                    runs += length >= 100 ? 1 : 0;
                    length = 0;
                } else {
                    length++;
                }
            }
            most = Math.max(most, runs);
            if (runs > 0 && !inBand) {
                bands++;
            }
            inBand = runs > 0;
        }
        return new int[]{bands, most};
    }

    @Test
    public void printLayoutOfFourCopiesIsSavedAtThePapersPixels() throws Exception {
        // Starts from the passport photo saved by the editor, then opens the print screen from the
        // saved photo's screen.
        IDPhotoParams params = save(openEditor(), R.id.btn_save);
        SaveDoneActivity done = openSaveDone(params);
        click(done.findViewById(R.id.save_print));
        Intent intent = shadowOf(done).getNextStartedActivity();
        assertEquals(TypeSettingActivity.class.getName(), intent.getComponent().getClassName());
        TypeSettingActivity print = Robolectric.buildActivity(TypeSettingActivity.class, intent).setup().get();
        layout(print);
        layout(print);
        // 35 x 45 mm photos go on 4 x 6 inch paper first; the user picks A4 instead
        assertTrue(text(print.getWindow().getDecorView(), R.id.tv_print_paper).contains("4.0x6.0 in"));
        click(print.findViewById(R.id.btn_paper));
        // Picks A4 in the paper dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.b));
        layout(print);
        assertEquals("A4(210.0x297.0 mm)", text(print.getWindow().getDecorView(), R.id.tv_print_paper));

        click(print.findViewById(R.id.btn_copies));
        Dialog copies = ShadowDialog.getLatestDialog();
        StepperView stepper = copies.findViewById(R.id.f6);
        // Steps down from the default number of copies until the stepper reads 4.
        while (stepper.getValue() > 4) {
            step(stepper, false);
        }
        click(copies.findViewById(R.id.F0));
        assertEquals(4, ((TypeSettingView) print.findViewById(R.id.type_setting_view)).getCopiesCount());

        Bitmap sheet = saved(save(print, R.id.save_id));
        // A4 at the photo's 300 dpi
        assertEquals(2480, sheet.getWidth());
        assertEquals(3508, sheet.getHeight());
        int[] copiesFound = countCopies(sheet);
        // One band that holds all four copies: the copies lie in a single row on the sheet.
        assertEquals(1, copiesFound[0]);
        assertEquals(4, copiesFound[1]);
    }

    @Test
    public void annotationTextShowsBelowTheSavedPhoto() throws Exception {
        SaveDoneActivity done = openSaveDone(save(openEditor(), R.id.btn_save));
        click(done.findViewById(R.id.save_btn_annotation));
        Intent intent = shadowOf(done).getNextStartedActivity();
        assertEquals(AnnotationActivity.class.getName(), intent.getComponent().getClassName());
        AnnotationActivity annotation = Robolectric.buildActivity(AnnotationActivity.class, intent).setup().get();
        layout(annotation);
        layout(annotation);
        EditText text = annotation.findViewById(R.id.et_anno);
        // The caption strip is drawn from this text when the annotation screen saves.
        text.setText("JANE DOE");
        layout(annotation);

        Bitmap photo = saved(save(annotation, R.id.annotation_save));
        // the photo at its width, taller by the caption strip: the size's grey above, black letters
        // on white below
        assertEquals(413, photo.getWidth());
        assertTrue(photo.getHeight() > 531);
        assertClose(0xFFE6E6E6, photo.getPixel(4, 4));
        int dark = 0, light = 0;
        // Rows from 533 down lie in the caption strip added under the 531-row photo; the two-row
        // gap skips the edge between them.
        for (int y = 531 + 2; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int pixel = photo.getPixel(x, y);
                // Only the red channel is tested: below 60 counts as a letter pixel, above 240 as
                // the strip's white.
                dark += Color.red(pixel) < 60 ? 1 : 0;
                light += Color.red(pixel) > 240 ? 1 : 0;
            }
        }
        assertTrue("letters " + dark, dark > 50);
        assertTrue("strip " + light, light > dark);
    }

    @Test
    public void backgroundScreenSavesTheSavedPhotoOnAnotherColour() throws Exception {
        SaveDoneActivity done = openSaveDone(save(openEditor(), R.id.btn_save));
        // The background screen gets the saved photo through the intent of the saved photo's
        // screen and saves a new file.
        click(done.findViewById(R.id.save_btn_background));
        Intent intent = shadowOf(done).getNextStartedActivity();
        assertEquals(EditBackgroundActivity.class.getName(), intent.getComponent().getClassName());
        EditBackgroundActivity background = Robolectric.buildActivity(EditBackgroundActivity.class, intent).setup().get();
        layout(background);
        layout(background);
        click(background.findViewById(R.id.btn_blue));

        Bitmap photo = saved(save(background, R.id.save));
        assertEquals(413, photo.getWidth());
        assertEquals(531, photo.getHeight());
        assertClose(0xFF438EDB, photo.getPixel(4, 4));
        int face = photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 2 / 5);
        assertTrue(Integer.toHexString(face), Color.red(face) > 150 && Color.blue(face) < 170);
    }

    @Test
    public void savedPhotoScreenShowsItsSizeAndSharesTheFile() throws Exception {
        IDPhotoParams params = save(openEditor(), R.id.btn_save);
        SaveDoneActivity done = openSaveDone(params);
        View root = done.getWindow().getDecorView();
        // The title, size, pixels and resolution come from the passport size; 413 x 531 px is its
        // 35 x 45 mm at 300 dpi.
        assertEquals("UK passport", text(root, R.id.save_txt_title));
        assertEquals("35.0 x 45.0 mm", text(root, R.id.save_txt_size));
        assertEquals("413 x 531 px", text(root, R.id.save_txt_pixel));
        assertEquals("300 dpi", text(root, R.id.save_txt_resolution));

        click(done.findViewById(R.id.save_share));
        // Share is sent through a chooser that wraps an ACTION_SEND intent carrying the file as
        // its stream.
        Intent chooser = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the preview shows the saved file full screen
        click(done.findViewById(R.id.share_btn));
        Intent preview = shadowOf(done).getNextStartedActivity();
        assertEquals(SaveDonePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is opened on the first path that the save manager reports.
        assertEquals(PhotoSaveManager.getInstance().getResultPaths().get(0), preview.getStringExtra("key_selected_photo"));
        SaveDonePreviewActivity previewPage = Robolectric.buildActivity(SaveDonePreviewActivity.class, preview).setup().get();
        layout(previewPage);
        // The image is loaded after the screen starts, so the check waits until the view has a
        // drawable.
        waitFor(() -> ((ImageView) previewPage.findViewById(R.id.imagePreview)).getDrawable() != null);
        assertFalse(previewPage.isFinishing());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void lockedClothesAskAnUnpaidUserToBuy() throws Exception {
        useContentServer();
        EditorIDPhotoActivity editor = openEditor();
        tab(editor, 2);
        // Switches to the women's clothes; row 2 there is locked for a user who has not paid.
        click(editor.findViewById(R.id.clothes_tab_woman));
        click(clothesRow(editor, 2));
        Intent purchase = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityBillingPurchase.class.getName(), purchase.getComponent().getClassName());
        // The tap only opens the purchase screen; nothing is put on the photo.
        assertTrue(!editor.clothesView.hasClothes());
    }

    @Test
    public void inchSizeKeepsItsPixelsOnTheBackgroundScreen() throws Exception {
        // 2 x 2 inches at 300 dpi
        IDPhotoEntity size = new IDPhotoEntity();
        size.setTitleId("idPhotos_us_passport");
        // Type 0 selects the inch fields; 2 in x 300 dpi gives 600 px on each side.
        size.setRequiredSizeType(0);
        size.setInchWidth(2);
        size.setInchHeight(2);
        size.setDpi(300);
        size.setBgColor(Color.WHITE);
        // The inch size is carried through the editor, the save and the background screen, and the
        // file saved from that screen must keep 600 x 600 px.
        SaveDoneActivity done = openSaveDone(save(openEditor(size), R.id.btn_save));
        click(done.findViewById(R.id.save_btn_background));
        EditBackgroundActivity background = Robolectric.buildActivity(EditBackgroundActivity.class,
                shadowOf(done).getNextStartedActivity()).setup().get();
        layout(background);
        layout(background);

        Bitmap photo = saved(save(background, R.id.save));
        assertEquals(600, photo.getWidth());
        assertEquals(600, photo.getHeight());
    }

    @Test
    public void fullStorageStopsTheSaveWithAMessage() throws Exception {
        EditorIDPhotoActivity editor = openEditor();
        // Reset drops the ample space that newUser registered. Then 10 of 100 blocks are
        // available, and the save's storage check refuses to start.
        ShadowStatFs.reset();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        click(editor.findViewById(R.id.btn_save));
        assertEquals(editor.getString(R.string.storage_insufficient), ShadowToast.getTextOfLatestToast());
        // No saved photo's screen is started when the save is stopped.
        assertEquals(null, shadowOf(editor).peekNextStartedActivity());
    }

    /**
     * Each of red, green and blue may differ by up to 11; alpha is not compared.
     */
    private static void assertClose(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }
}
