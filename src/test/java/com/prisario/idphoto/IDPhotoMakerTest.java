/*
 * Drives the ID photo maker from its main screen as a new user would: choosing a country changes
 * the size tabs and rows, and tapping a size opens a sheet for taking or choosing a photo. Photos
 * come from the camera screen or from an ID picker that reads a MediaStore provider filled by the
 * test. Each path ends when the adjust screen's intent is started; the tests then read the size
 * entity that intent carries and the bitmaps left in CurrentPhotoManager. The adjust and cutout
 * screens are also built directly on a scene already segmented. newUser resets the shared
 * settings, so each test sees the first-visit guides and no country.
 */
package com.prisario.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.AppHolder;
import com.lb.library.ClickUtil;
import com.prisario.backgrounderaser.PhotoSelectTest;
import com.prisario.idphoto.activity.AdjustIDPhotoActivity;
import com.prisario.idphoto.activity.CameraActivity;
import com.prisario.idphoto.activity.CameraHelpActivity;
import com.prisario.idphoto.activity.CutoutActivity;
import com.prisario.idphoto.activity.IDPhotoMainActivity;
import com.prisario.idphoto.activity.PhotoSelectActivity;
import com.prisario.idphoto.activity.SelectCountryActivity;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.idphoto.fragment.TakePhotoFragment;
import com.prisario.photoeditor.utils.AppSettings;
import com.welmerix.common.view.navigation.NavigationLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import photo.editor.background.eraser.R;

/**
 * The ID photo maker as a new user drives it from IDPhotoMainActivity's intent: country and size,
 * a photo from the camera (stand-in) or the ID picker (MediaStore), then adjust and cutout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class IDPhotoMakerTest {

    /**
     * AppSettings and CurrentPhotoManager are process-wide, so each test resets them to a new
     * user's state.
     */
    @Before
    public void newUser() throws Exception {
        // ClickUtil keeps the last click's time: forget the clicks of earlier tests
        java.lang.reflect.Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        AppHolder.init(RuntimeEnvironment.getApplication());
        AppSettings settings = AppSettings.getInstance();
        // An empty country makes the main screen show Other country and its four tabs.
        settings.setCountryName("");
        settings.setSelectedCountry("");
        // The adjust guide is left on; openAdjust closes it with back.
        settings.setShowAdjustGuide(true);
        settings.setShowSelectPhotoTips(true);
        settings.setSegmentGuideShown(true);
        CurrentPhotoManager.getInstance().setSourceBitmap(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Runs the main looper until the condition holds; background work gets up to 40 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Runs 50 ms of looper time and then sleeps 20 ms of real time on each turn, for at most
        // 40 s of wall-clock time; the last check decides the result.
        long end = System.currentTimeMillis() + 40_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * 822 x 1782 px is the configured 411 x 891 dp at 2 px per dp. Unlike the editor test's
     * helper, it does not idle the looper afterwards.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(822, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1782, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 822, 1782);
    }

    /**
     * Taps without moving the clock, so the ClickUtil reset in newUser matters for each test's
     * first tap.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IDPhotoMainActivity openMain() throws Exception {
        IDPhotoMainActivity main = Robolectric.buildActivity(IDPhotoMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IDPhotoMainActivity.class)).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The size tabs are filled after start, so the screen is returned only once a tab exists.
        waitFor(() -> tabs.getTabCount() > 0);
        return main;
    }

    private static List<String> tabTitles(IDPhotoMainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab has a custom view, and its title is read from that view's tab_title text.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        }
        return titles;
    }

    /** The list of the tab shown (the first, All, unless another was picked). */
    private static RecyclerView shownList(IDPhotoMainActivity main) throws Exception {
        View pager = main.findViewById(R.id.view_pager);
        layout(main.getWindow().getDecorView());
        // The pager keeps several fragments. The wanted one is resumed and holds a recyclerView,
        // and the wait lasts until that list has laid out at least one row.
        waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment.isResumed() && fragment.getView() != null
                        && fragment.getView().findViewById(R.id.recyclerView) != null) {
                    RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                    layout(list);
                    return list.getChildCount() > 0;
                }
            }
            return false;
        });
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.getView() != null && fragment.getView().findViewById(R.id.recyclerView) != null) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError(pager);
    }

    /** The row titled so in the shown list (scrolled to), after layout. */
    private static View row(RecyclerView list, String title) {
        // Only bound rows have views, so each position is scrolled to and laid out before its
        // holder's title is compared.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layout(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && title.equals(((TextView) holder.itemView.findViewById(R.id.type_title)).getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the country on the country screen the main screen opens, and applies it. */
    private static void chooseCountry(IDPhotoMainActivity main, String country) throws Exception {
        click(main, R.id.country_region);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCountryActivity.class.getName(), intent.getComponent().getClassName());
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class, intent).setup().get();
        RecyclerView countries = select.findViewById(R.id.rvCountryRegion);
        layout(countries);
        // Only the rows currently laid out are checked; a country further down the list would not
        // be found and tapped.
        for (int i = 0; i < countries.getChildCount(); i++) {
            View item = countries.getChildAt(i);
            if (country.equals(text(item, R.id.country_region_name))) {
                item.performClick();
            }
        }
        click(select, R.id.applyBtn);
        assertTrue(select.isFinishing());
        // The country screen finishes with a result; handing it to the main screen stands for the
        // return from startActivityForResult.
        shadowOf(main).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a size and waits for its sheet (take a photo or choose one). */
    private static View openSize(IDPhotoMainActivity main, String title) throws Exception {
        row(shownList(main), title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a fragment in the main screen's container, which must be a
        // TakePhotoFragment.
        Fragment sheet = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        assertTrue(sheet instanceof TakePhotoFragment);
        return sheet.getView();
    }

    private static IDPhotoEntity sizeOf(Intent adjust) {
        assertEquals(AdjustIDPhotoActivity.class.getName(), adjust.getComponent().getClassName());
        // The chosen size travels to the adjust screen as the key_id_photo_entity extra.
        return adjust.getParcelableExtra("key_id_photo_entity");
    }

    /** A person on a plain grey-blue wall, as the camera stand-in shows one. */
    private static File personPhoto(String name) throws Exception {
        // A 600 x 800 scene written as PNG to the app's files folder.
        return write(name, PreviewView.scene(600, 800));
    }

    private static File write(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void addToMediaStore(File file) {
        // The row carries the file path, a Camera bucket, a modified time and a size of 600 x 800
        // px, matching personPhoto's bitmap.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_ID, 1);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 100);
        values.put(MediaStore.Images.Media.WIDTH, 600);
        values.put(MediaStore.Images.Media.HEIGHT, 800);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void mediaStore(File... photos) {
        // Creates the provider from PhotoSelectTest under MediaStore's authority, so the inserts
        // below and the picker's queries reach it.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectTest.MediaProvider.class).create(info);
        for (File photo : photos) {
            addToMediaStore(photo);
        }
    }

    /** Opens the ID picker the sheet's "choose from album" starts and waits for its photos. */
    private static PhotoSelectActivity openPicker(IDPhotoMainActivity main, View sheet) throws Exception {
        sheet.findViewById(R.id.take_photo_from_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), intent.getComponent().getClassName());
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // The picker loads its grid in the background, so the grid is laid out only once it has
        // items.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        layout(grid);
        return picker;
    }

    @Test
    public void mainScreenListsTheSizesOfTheChosenCountry() throws Exception {
        IDPhotoMainActivity main = openMain();
        // Without a country, the main screen shows Other country and the four tabs listed below.
        assertEquals("Other country", text(main.getWindow().getDecorView(), R.id.country_region));
        assertEquals(List.of("All", "Common", "Social media", "Other"), tabTitles(main));

        chooseCountry(main, "United Kingdom");
        waitFor(() -> tabTitles(main).contains("Passport"));
        assertEquals("United Kingdom", text(main.getWindow().getDecorView(), R.id.country_region));
        // United Kingdom adds the Visa and Passport tabs between Common and Social media.
        assertEquals(List.of("All", "Common", "Visa", "Passport", "Social media", "Other"), tabTitles(main));
        View passport = row(shownList(main), "UK passport");
        assertEquals("35.0 x 45.0 mm", text(passport, R.id.type_size_text));
        assertEquals("413 x 531 px", text(passport, R.id.type_size_pixel));
    }

    @Test
    public void cameraPhotoOpensTheAdjustScreenWithTheSizeChosen() throws Exception {
        IDPhotoMainActivity main = openMain();
        chooseCountry(main, "United Kingdom");
        waitFor(() -> tabTitles(main).contains("Passport"));
        View sheet = openSize(main, "UK passport");
        // This dpi button selects 600 dpi, as the size handed on below shows. 35 mm / 25.4 x 600 =
        // 826.8 and 45 mm gives 1063.0, shown as 826 x 1062, so the sheet's pixel values drop the
        // fraction.
        sheet.findViewById(R.id.take_photo_dpi_4).performClick();
        assertEquals("826 x 1062 px", text(sheet, R.id.take_photo_size_pixel));
        sheet.findViewById(R.id.take_photo_from_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent cameraIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        layout(camera.getWindow().getDecorView());
        // the help page opens, and back closes it
        click(camera, R.id.btnHelp);
        Intent help = shadowOf(camera).getNextStartedActivity();
        CameraHelpActivity helpPage = Robolectric.buildActivity(CameraHelpActivity.class, help).setup().get();
        helpPage.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(helpPage.isFinishing());
        click(camera, R.id.btnCapture);
        // The captured photo is shown for confirmation once the preview layout becomes visible.
        waitFor(() -> camera.findViewById(R.id.layoutPreview).getVisibility() == View.VISIBLE);
        click(camera, R.id.btnConfirm);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        shadowOf(main).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // After the camera result, the main screen cuts the photo out in the background before it
        // starts the adjust screen.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        IDPhotoEntity size = sizeOf(shadowOf(main).getNextStartedActivity());
        assertEquals("idPhotos_uk_passport", size.getTitleId());
        assertEquals(35f, size.getMmWidth(), 0f);
        assertEquals(45f, size.getMmHeight(), 0f);
        assertEquals(600, size.getDpi());
        Bitmap cutout = CurrentPhotoManager.getInstance().getCutoutBitmap();
        // The cutout's corner is fully clear and the face point at 2/5 of the height fully opaque.
        assertEquals(0, Color.alpha(cutout.getPixel(2, 2)));
        assertEquals(255, Color.alpha(cutout.getPixel(cutout.getWidth() / 2, cutout.getHeight() * 2 / 5)));
    }

    @Test
    public void pickedPhotoOpensTheAdjustScreenWithTheSizeChosen() throws Exception {
        mediaStore(personPhoto("person.png"));
        IDPhotoMainActivity main = openMain();
        chooseCountry(main, "China");
        waitFor(() -> tabTitles(main).contains("ID card"));
        PhotoSelectActivity picker = openPicker(main, openSize(main, "China ID card"));
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // Tapping the only photo starts the adjust screen from the picker itself, which then
        // finishes.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);

        IDPhotoEntity size = sizeOf(shadowOf(picker).getNextStartedActivity());
        assertEquals("idPhotos_china_id_card", size.getTitleId());
        assertEquals(26f, size.getMmWidth(), 0f);
        assertEquals(32f, size.getMmHeight(), 0f);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickedPhotoWithoutAFaceIsRefusedWithRetryButtons() throws Exception {
        Bitmap wall = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.rgb(200, 210, 220));
        mediaStore(write("wall.png", wall));
        IDPhotoMainActivity main = openMain();
        PhotoSelectActivity picker = openPicker(main, openSize(main, "One inch"));
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A plain wall has no face; the loading dialog switches to its refusal view instead of
        // opening the adjust screen.
        waitFor(() -> {
            Fragment dialog = picker.getSupportFragmentManager().findFragmentByTag("DialogLoading");
            return dialog != null && dialog.getView() != null && dialog.getView().findViewById(R.id.S0).getVisibility() == View.VISIBLE;
        });
        View dialog = picker.getSupportFragmentManager().findFragmentByTag("DialogLoading").getView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.T0).getVisibility());
        assertEquals(null, shadowOf(picker).peekNextStartedActivity());
    }

    /** The adjust screen as the picker or camera opens it, for a photo already cut out. */
    private static AdjustIDPhotoActivity openAdjust(IDPhotoEntity size) throws Exception {
        // Puts a segmented 600 x 800 scene in the photo manager, as the picker or camera would
        // leave it, before the adjust screen starts.
        Bitmap person = PreviewView.scene(600, 800);
        CurrentPhotoManager.getInstance().setSourceBitmap(person);
        CurrentPhotoManager.getInstance().setSegmentedBitmap(segment.BitmapSegmenter.segment(person));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdjustIDPhotoActivity.class)
                .putExtra("key_id_photo_entity", size);
        AdjustIDPhotoActivity adjust = Robolectric.buildActivity(AdjustIDPhotoActivity.class, intent).setup().get();
        layout(adjust.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        // the first visit shows the guide: back closes it
        adjust.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!adjust.isFinishing());
        return adjust;
    }

    /**
     * Reads the UK passport entity that the main screen hands to the picker, without building the
     * picker.
     */
    private static IDPhotoEntity ukPassport() throws Exception {
        IDPhotoMainActivity main = openMain();
        chooseCountry(main, "United Kingdom");
        waitFor(() -> tabTitles(main).contains("Passport"));
        openSize(main, "UK passport").findViewById(R.id.take_photo_from_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(main).getNextStartedActivity();
        com.prisario.idphoto.manager.params.PhotoSelectParams params = picker.getParcelableExtra(
                com.prisario.idphoto.manager.params.PhotoSelectParams.TAG);
        // The picker's params carry a listener; cast to IDPhotoGridSelectListener it holds the
        // size entity in its entity field.
        return ((com.prisario.idphoto.ui.IDPhotoGridSelectListener) params.getListener()).entity;
    }

    @Test
    public void adjustScreenCropsToTheSizesShapeOnItsBackground() throws Exception {
        IDPhotoEntity passport = ukPassport();
        AdjustIDPhotoActivity adjust = openAdjust(passport);
        click(adjust, R.id.btn_next);

        Bitmap crop = CurrentPhotoManager.getInstance().getBitmap();
        // 35 / 45 = 0.778; the crop's width over height must be within 0.01 of it.
        assertEquals(35f / 45f, crop.getWidth() / (float) crop.getHeight(), 0.01f);
        // the wall was cut away: the corners stay clear for the editor's background (the size's
        // grey is the frame's backdrop on screen)
        assertEquals(0, Color.alpha(crop.getPixel(1, 1)));
        Intent editor = shadowOf(adjust).getNextStartedActivity();
        assertEquals("com.prisario.idphoto.activity.EditorIDPhotoActivity", editor.getComponent().getClassName());
        IDPhotoEntity handed = editor.getParcelableExtra("key_id_photo_entity");
        // The editor gets an entity equal to the one the main screen chose.
        assertEquals(passport, handed);
    }

    @Test
    public void cutoutClearsTheBackgroundAndHandsTheResultBack() throws Exception {
        AdjustIDPhotoActivity adjust = openAdjust(ukPassport());
        // the photo as taken, not cut out yet
        CurrentPhotoManager.getInstance().setSourceBitmap(PreviewView.scene(480, 640));
        NavigationLayout navigation = adjust.findViewById(R.id.layout_banner_navigation_adjust);
        // The navigation's first child opens the cutout screen.
        navigation.getChildAt(0).performClick();
        Intent intent = shadowOf(adjust).getNextStartedActivity();
        assertEquals(CutoutActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CutoutActivity> controller = Robolectric.buildActivity(CutoutActivity.class, intent).setup();
        CutoutActivity cutout = controller.get();
        waitFor(() -> cutout.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        // the segment guide is shown once the automatic cutout is in: tap it away
        for (int i = 0; i < 3 && cutout.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null; i++) {
            cutout.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(cutout, R.id.btn_save);
        assertTrue(cutout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cutout).getResultCode());

        Bitmap result = CurrentPhotoManager.getInstance().getCutoutBitmap();
        assertNotNull(result);
        assertEquals(0, Color.alpha(result.getPixel(3, 3)));
        // (240, 256) is the centre column of 480 and 640 x 2 / 5; the cutout keeps that pixel's
        // colour exactly, not just close to it.
        assertEquals(Color.rgb(224, 172, 140), result.getPixel(240, 256));
        // Handing back the result must leave the adjust screen open.
        shadowOf(adjust).receiveResult(intent, Activity.RESULT_OK, shadowOf(cutout).getResultIntent());
        assertTrue(!adjust.isFinishing());
    }

    @Test
    public void countrySearchListsOnlyTheCountriesWhoseNameHoldsTheText() throws Exception {
        IDPhotoMainActivity main = openMain();
        click(main, R.id.country_region);
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView countries = select.findViewById(R.id.rvCountryRegion);
        ((TextView) select.findViewById(R.id.edittext)).setText("GER");
        layout(countries);
        assertEquals(1, countries.getAdapter().getItemCount());
        assertEquals("Germany", text(countries.getChildAt(0), R.id.country_region_name));
        assertEquals(View.VISIBLE, select.findViewById(R.id.clearBtn).getVisibility());
        click(select, R.id.clearBtn);
        // Clearing the text lists all 8 countries again.
        assertEquals(8, countries.getAdapter().getItemCount());
    }

    @Test
    public void pixelSizeSheetShowsItsPrintSizeInMillimetres() throws Exception {
        View sheet = openSize(openMain(), "Instagram");
        // 1080 px at 300 dpi is 3.6 in, or 91.44 mm, shown as 91.4.
        assertEquals("1080 x 1080 px", text(sheet, R.id.take_photo_size_pixel));
        assertEquals("91.4 x 91.4 mm", text(sheet, R.id.take_photo_size_text));
        sheet.findViewById(R.id.take_photo_dpi_4).performClick();
        assertEquals("1080 x 1080 px", text(sheet, R.id.take_photo_size_pixel));
        // At 600 dpi the same 1080 px is 1.8 in, or 45.72 mm, shown as 45.7; the pixel size stays
        // as it was.
        assertEquals("45.7 x 45.7 mm", text(sheet, R.id.take_photo_size_text));
    }
}
