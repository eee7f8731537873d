/*
 * Covers four flows: images shared into the app reaching the collage screen, a save folder chosen
 * in settings getting the next save, the appearance choice being stored and shown again, and the
 * share screen's home button closing everything above the home. setUp runs before each test; it
 * mounts external storage, points the static CacheDirUtil root there and zeroes ClickUtil's static
 * last click time. idleUntil polls background work, and openSettingsFromHome reaches settings
 * through the home's settings button.
 */
package com.prisario.backgrounderaser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.backgrounderaser.activity.SelectFolderActivity;
import com.prisario.backgrounderaser.activity.SettingActivity;
import com.prisario.backgrounderaser.activity.ShareEntryGridActivity;
import com.prisario.backgrounderaser.app.AppGoHomeDelegate;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.utils.AppSettings;
import com.lb.library.ClickUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import photo.editor.background.eraser.R;
import skin.ThemeManager;
import storage.CacheDirUtil;

/** Share entries, the share screen after a save, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndSettingsTest {

    @Before
    public void setUp() throws Exception {
        // A device with its external storage mounted (the save-folder list starts there).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // rootDir is static, so each test sets it to the mounted storage root before any screen
        // reads it.
        CacheDirUtil.rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The double-tap guard keeps its last click time across tests, whose clocks restart.
        Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * Sleeps first so background threads can post results, then idle() runs tasks due now without
     * moving the clock; 100 rounds of 50 ms give about 5 s.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Asserts the home started SettingActivity, then builds it with that same intent.
     */
    private static SettingActivity openSettingsFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.image_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void twoSharedImagesReachTheCollageCall() throws Exception {
        Uri first = Uri.parse("content://gallery.app/images/1");
        Uri second = Uri.parse("content://gallery.app/images/2");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(first);
        uris.add(second);
        // Two content URIs in EXTRA_STREAM, as a gallery sends several images.
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        ActivityController<ShareEntryGridActivity> controller = Robolectric.buildActivity(ShareEntryGridActivity.class, share);
        // get() creates the activity without running onCreate, so its content resolver can be
        // stubbed before setup() reads the streams.
        Activity running = controller.get();
        // The sender's app answers with the image bytes.
        shadowOf(running.getContentResolver()).registerInputStream(first, new ByteArrayInputStream(new byte[]{1, 2}));
        shadowOf(running.getContentResolver()).registerInputStream(second, new ByteArrayInputStream(new byte[]{3}));
        controller.setup();
        // The entry screen finishes once it has started the collage screen.
        idleUntil(running::isFinishing);

        Intent collage = shadowOf(running).getNextStartedActivity();
        assertEquals(ConfigManager.COLLAGE_ACTIVITY, collage.getComponent().getClassName());
        CollageParams params = collage.getParcelableExtra(CollageParams.KEY_PARAMS);
        List<Photo> photos = params.getPhotos();
        assertEquals(2, photos.size());
        // Each photo's data path names a local file that must hold exactly the bytes of its URI,
        // in the shared order.
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(photos.get(0).getData()).toPath()));
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(new File(photos.get(1).getData()).toPath()));
    }

    @Test
    public void folderChosenInSettingsGetsTheNextSave() throws Exception {
        // The folder must exist before the picker lists it.
        File folder = new File(Environment.getExternalStorageDirectory(), "MySaves");
        assertTrue(folder.isDirectory() || folder.mkdirs());
        SettingActivity settings = openSettingsFromHome();
        settings.findViewById(R.id.saveFolderItem).performClick();
        // The picker is started for a result, so its result code can be fed back to settings
        // below.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SelectFolderActivity.class.getName(), pick.getComponent().getClassName());

        SelectFolderActivity select = Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get();
        ListView list = select.findViewById(R.id.listView);
        // Plain ints used as measure specs have zero mode bits, so 1080 and 2000 are UNSPECIFIED
        // sizes.
        list.measure(1080, 2000);
        list.layout(0, 0, 1080, 2000);
        // Stays -1 when no row reads "MySaves"; getChildAt(-1) then returns null and the click
        // throws.
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("MySaves".equals(((TextView) list.getChildAt(i).findViewById(R.id.folderName)).getText().toString())) {
                row = i;
            }
        }
        // The folder icon opens a confirmation dialog; its positive button picks the folder and
        // finishes the picker.
        list.getChildAt(row).findViewById(R.id.folderIcon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(select.isFinishing());
        // Hands the picker's result code to settings with null data, after which settings must
        // show the folder's path.
        shadowOf(settings).receiveResult(pick, shadowOf(select).getResultCode(), null);
        assertEquals(folder.getAbsolutePath(),
                ((TextView) settings.findViewById(R.id.saveFolderText)).getText().toString());

        // The editor's save (no folder of its own) writes into the chosen folder.
        SaveManager.getInstance().addTask(new SaveTask(new BitmapProvider() {
            // A 4x4 red bitmap is enough for the save to write a file.
            @Override
            public Bitmap createBitmap() {
                Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                return bitmap;
            }
        }, null, "png"));
        // The save runs in the background, so the test waits until the manager reports finished.
        idleUntil(() -> SaveManager.getInstance().isFinished());
        String saved = SaveManager.getInstance().getSavedPaths().get(0);
        // The first saved file's parent directory must be the folder picked in settings.
        assertEquals(folder.getAbsolutePath(), new File(saved).getParent());
    }

    @Test
    public void appearanceChoiceIsKeptAndReadBack() {
        SettingActivity settings = openSettingsFromHome();
        // The appearance dialog is looked up by the tag "DialogExportFormat"; option 2 must show
        // "Dark" and switch to a theme that is not light.
        settings.findViewById(R.id.appearanceItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("DialogExportFormat");
        dialog.getView().findViewById(R.id.btn_appearance_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Dark", ((TextView) settings.findViewById(R.id.appearanceText)).getText().toString());
        assertFalse(ThemeManager.getInstance().getCurrentTheme().isLight());
        // A settings screen opened later shows the kept choice, and its dialog marks it.
        SettingActivity again = openSettingsFromHome();
        // Gives the new settings screen a second of simulated time to read back the stored choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Dark", ((TextView) again.findViewById(R.id.appearanceText)).getText().toString());
        again.findViewById(R.id.appearanceItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reopened = (DialogFragment) again.getSupportFragmentManager()
                .findFragmentByTag("DialogExportFormat");
        // The dialog reopened on the new screen must mark option 2 and not option 0.
        assertTrue(reopened.getView().findViewById(R.id.btn_appearance_2).isSelected());
        assertFalse(reopened.getView().findViewById(R.id.btn_appearance_0).isSelected());
        // Resets the appearance setting to option 0 at the end.
        AppSettings.getInstance().setAppearance(0);
    }

    @Test
    public void shareScreenHomeLeavesOnlyTheHome() {
        // The home is built first so that it sits below the other screens.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity other = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // as the cutout editor opens it after a save
        ShareActivity.openActivity(other, new ShareParams().setGoHomeDelegate(new AppGoHomeDelegate()));
        Intent intent = shadowOf(other).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertNotNull(share.findViewById(R.id.share_home));
        share.findViewById(R.id.share_home).performClick();

        // The home button must finish the share screen and the one below it, while the home keeps
        // running.
        assertTrue(share.isFinishing());
        assertTrue(other.isFinishing());
        assertFalse(home.isFinishing());
    }
}
