/*
 * Checks where three app entry points lead, reading the intents Robolectric records instead of
 * opening the next screens. The splash is idled for two seconds and must start the home and
 * finish. The cutout delegate is called with three request codes, and the intent each starts for a
 * result is read back. For the picker, a media provider is registered with one photo, and
 * pickFirst opens the picker with the editor's PhotoSelectListener for a select type and taps the
 * first cell. The started intent or the result then shows where that type goes. The After step
 * clears the app-wide started flag the splash sets.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppHolder;
import com.prisario.backgrounderaser.PhotoSelectTest;
import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.backgrounderaser.app.AppGoCutoutDelegate;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.WelcomeActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import photo.editor.background.eraser.R;

/** Where the photo editor's hooks lead: its splash, the cutout delegate and the picker callback. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorRoutesTest {

    @After
    public void forgetTheStart() {
        // the splash marks the app started, which is app-wide
        AppHolder.getInstance().setInitialized(false);
    }

    @Test
    public void splashPassesToTheHome() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Right after setup the splash has started nothing; the home follows only after its delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Runs main-looper tasks due within 2 seconds, which lets the splash's delayed start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void goCutoutOpensTheCutoutScreenForAnEditorImageOrASticker() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppGoCutoutDelegate delegate = new AppGoCutoutDelegate();
        // Request code 83 is expected to open the cutout screen for an editor image.
        delegate.goCutout(caller, "/sdcard/a.png", 83);
        ShadowActivity.IntentForResult image = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CutoutActivity.class.getName(), image.intent.getComponent().getClassName());
        assertEquals(83, image.requestCode);
        assertEquals("/sdcard/a.png", image.intent.getStringExtra("key_selected_photo"));
        // the cutout screen's modes: 2 cuts out an editor image, 3 a sticker
        assertEquals(2, image.intent.getIntExtra("open_type", -1));

        // Code 82 is expected to give the sticker mode.
        delegate.goCutout(caller, "/sdcard/b.png", 82);
        ShadowActivity.IntentForResult sticker = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(82, sticker.requestCode);
        assertEquals(3, sticker.intent.getIntExtra("open_type", -1));

        delegate.goCutout(caller, "/sdcard/c.png", 81);
        // Code 81 starts nothing.
        assertNull(shadowOf(caller).getNextStartedActivityForResult());
    }

    /** Opens the picker for that select type with the photo editor's callback and picks the first photo. */
    private static PhotoSelectActivity pickFirst(int type) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Direct return is set, so a single tap on a photo finishes the pick with no Next button.
        PhotoSelectActivity.openActivity(caller, 49, new PhotoSelectParams().setMode(type).setDirectReturn(true)
                .setListener(new PhotoSelectListener()));
        // The picker is built from the intent the caller recorded, so it gets the same params and
        // listener.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // The photo list loads after setup; the looper is idled up to 500 times until the grid has
        // items.
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fixed size and layout bind the first cell, so its view holder exists to be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void aPickGoesToTheScreenItsTypeNames() throws Exception {
        // The test media provider is registered under the MediaStore authority, so the picker's
        // queries reach it.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        // Without this permission the picker would have no photos to show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String photo = PhotoCutoutEditorTest.writeCutout().getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo);
        values.put(MediaStore.Images.Media.BUCKET_ID, 1);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "A");
        values.put(MediaStore.Images.Media.WIDTH, 200);
        values.put(MediaStore.Images.Media.HEIGHT, 200);
        // One image row pointing at a written cutout file; the picker's first cell is this photo.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // 6: the app's cutout screen
        PhotoSelectActivity picker = pickFirst(6);
        Intent cutout = shadowOf(picker).getNextStartedActivity();
        assertEquals(CutoutActivity.class.getName(), cutout.getComponent().getClassName());
        assertEquals(photo, cutout.getStringExtra("key_selected_photo"));

        // 7: back to the screen that asked, with the photo
        picker = pickFirst(7);
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(photo, ((Photo) shadowOf(picker).getResultIntent().getParcelableExtra("key_selected_photo")).getData());

        // 0: the photo editor with the photo
        picker = pickFirst(0);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(ConfigManager.EDITOR_ACTIVITY, editor.getComponent().getClassName());
        assertEquals(photo, ((EditorParams) editor.getParcelableExtra(EditorParams.TAG)).getPhotoPath());
        // The picker stays open after starting the editor, unlike type 7, which finishes with a
        // result.
        assertFalse(picker.isFinishing());
    }
}
