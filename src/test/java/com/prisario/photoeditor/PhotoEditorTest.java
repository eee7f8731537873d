/*
 * Opens the single-photo editor on generated blue PNGs, uses its crop tool, save and back buttons,
 * and checks the bitmaps, files and intents that follow. openEditor starts the editor through an
 * EditorParams intent, as the picker does, and waits for the current bitmap. The crop helper finds
 * CropFragment by tag and waits for its size text before pressing rotate and a ratio. The save
 * tests point AppSettings at a folder under the app's files and read back the single path in the
 * share intent. One test instead reaches the editor from the home screen through the picker, using
 * a registered media provider.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.TestScreens.waitFor;
import static com.prisario.photoeditor.TestScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.PhotoSelectTest;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import photo.editor.background.eraser.R;

/** The single-photo editor: opened from the home's Edit button, its crop tool, save and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PhotoEditorTest {

    private File saveFolder;

    @Before
    public void setUp() {
        // External storage is marked mounted and legacy, so saving goes to the plain folder path
        // set in the settings.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // The folder sits under the app's files, so the saved file's parent can be compared with
        // it.
        saveFolder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Saved");
    }

    /** The settings' save folder and format (JPG, the second of the settings' formats). */
    private void chooseSaveSettings() {
        AppSettings.getInstance().setExportDirectory(saveFolder.getAbsolutePath());
        // Format 1 is JPG, as the Javadoc says; the WebP test uses 2.
        AppSettings.getInstance().setOutputFormat(1);
    }

    private static String writePhoto(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every photo is plain blue; only its size matters to these tests.
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens the editor on a photo, as the picker's callback does, and waits until it shows it. */
    private static PhotoEditorActivity openEditor(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(EditorParams.TAG, new EditorParams().setPhotoPath(path));
        return waitForPhoto(Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get());
    }

    private static PhotoEditorActivity waitForPhoto(PhotoEditorActivity editor) {
        waitFor(() -> editor.getCurrentBitmap() != null);
        return editor;
    }

    /** Opens the crop tool, picks the ratio named name, rotates turns times and confirms. */
    private static void crop(PhotoEditorActivity editor, String name, int turns) {
        editor.findViewById(R.id.btn_crop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop tool is a fragment added under the tag CropFragment; a null here means the crop
        // button did not open it.
        CropFragment crop = (CropFragment) editor.getSupportFragmentManager().findFragmentByTag("CropFragment");
        assertNotNull(crop);
        View root = crop.getView();
        // The size text is filled once the tool has the picture, so rotating or choosing before
        // that could be lost.
        waitFor(() -> ((TextView) root.findViewById(R.id.tv_crop_size)).length() > 0);
        for (int i = 0; i < turns; i++) {
            root.findViewById(R.id.r_rotate_btn).performClick();
        }
        if (name != null) {
            RecyclerView ratios = root.findViewById(R.id.rv_ratio);
            for (int i = 0; i < ratios.getAdapter().getItemCount(); i++) {
                View item = ratios.findViewHolderForAdapterPosition(i).itemView;
                // A ratio is found by the label in its cell, so a renamed label finds nothing and
                // no ratio is chosen.
                if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                    item.performClick();
                    break;
                }
            }
        }
        // Lets delayed work of the crop view run for a second before OK, so OK sees the final
        // crop.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        root.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editButtonThroughThePickerOpensTheEditorOnThePickedPhoto() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String path = writePhoto("photo.png", 60, 40);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.BUCKET_ID, 1);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
        // The row gets a modification time along with its folder.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        layout(list);
        // The first card's select_type_0 button, the home's Edit button, opens the picker.
        list.getChildAt(0).findViewById(R.id.select_type_0).performClick();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Here the pick needs Next after the tap.
        picker.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), intent.getComponent().getClassName());
        PhotoEditorActivity editor = waitForPhoto(Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get());
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editor_image)).getDrawable()).getBitmap();
        // The shown bitmap keeps the photo's 60 x 40 size, so the picked file itself was loaded.
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_crop).getVisibility());
    }

    @Test
    public void cropToOneToOneAndRotateChangeThePicture() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("wide.png", 300, 200));
        // A 1:1 crop of a 300 x 200 photo is square; its side must be above 150, so not much of
        // the 200-pixel height is lost.
        crop(editor, "IG 1:1", 0);
        Bitmap square = editor.getCurrentBitmap();
        assertEquals(square.getWidth(), square.getHeight());
        assertTrue(square.getWidth() > 150);

        PhotoEditorActivity other = openEditor(writePhoto("wide2.png", 300, 200));
        // No ratio chosen, only one rotation.
        crop(other, null, 1);
        // a quarter turn: the landscape picture is now portrait
        assertEquals(200, other.getCurrentBitmap().getWidth());
        assertEquals(300, other.getCurrentBitmap().getHeight());
    }

    @Test
    public void saveWritesTheEditedPictureAndOpensTheShareScreen() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("save.png", 300, 200));
        crop(editor, "IG 1:1", 0);
        // The cropped side is kept to check that the written file has the same size.
        int side = editor.getCurrentBitmap().getWidth();
        chooseSaveSettings();
        editor.findViewById(R.id.editor_save).performClick();
        // Saving runs after the click returns; the share screen starts once the file is written.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        List<String> paths = ((ShareParams) share.getParcelableExtra(ShareParams.TAG)).getPaths();
        assertEquals(1, paths.size());
        File saved = new File(paths.get(0));
        // The file goes straight into the chosen folder, not a subfolder.
        assertEquals(saveFolder, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(side, written.getWidth());
        assertEquals(side, written.getHeight());
    }

    @Test
    public void webpChosenInTheSettingsIsSavedAsAWebpFile() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("webp.png", 300, 200));
        AppSettings.getInstance().setExportDirectory(saveFolder.getAbsolutePath());
        AppSettings.getInstance().setOutputFormat(2);
        editor.findViewById(R.id.editor_save).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        File saved = new File(((ShareParams) share.getParcelableExtra(ShareParams.TAG)).getPaths().get(0));
        assertTrue(saved.getName().endsWith(".webp"));
        // A WebP file begins with RIFF, then a four-byte size, then WEBP, so bytes 0 to 3 and 8 to
        // 11 are checked.
        byte[] head = java.nio.file.Files.readAllBytes(saved.toPath());
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WEBP", new String(head, 8, 4, "US-ASCII"));
    }

    @Test
    public void backWithUnsavedChangesAsksBeforeLeaving() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("back.png", 300, 200));
        editor.onBackPressed();
        // nothing changed yet: back leaves at once
        assertTrue(editor.isFinishing());

        PhotoEditorActivity edited = openEditor(writePhoto("back2.png", 300, 200));
        // The crop counts as an unsaved change, so back must ask first.
        crop(edited, "IG 1:1", 0);
        edited.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edited.isFinishing());
        // The exit dialog is found by its class's simple name, the tag it is shown under.
        assertTrue(edited.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()) instanceof DialogExit);
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheEditorWithAMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(EditorParams.TAG, new EditorParams().setPhotoPath("/no/such/photo.png"));
        // The path names no file, so loading fails.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        // The editor closes itself after the failed load rather than showing an empty picture.
        waitFor(editor::isFinishing);
        assertEquals(editor.getString(R.string.load_image_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
