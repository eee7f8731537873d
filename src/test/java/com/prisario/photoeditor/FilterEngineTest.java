package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adjust.BrightnessAdjustItem;
import adjust.ContrastAdjustItem;
import adjust.FisheyeAdjustItem;
import adjust.GrainAdjustItem;
import adjust.VignetteAdjustItem;
import app.filter.AdjustValues;
import app.filter.FilterManager;
import app.filter2.ArtFilter15;
import filter.AdjustFilter;
import gpufilter.FilterTransformation;
import gpufilter.GpuFilter;
import photo.editor.background.eraser.R;

/**
 * The filter and adjust engine as the filter page and the adjust page use it: the sets and their
 * lists, the filter built for a choice with its intensity, the adjust values, and the picture
 * drawn through them (by the renderer stand-in here, as Robolectric has no OpenGL ES).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterEngineTest {

    private Context context;
    private FilterManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = new FilterManager(context);
    }

    private Bitmap draw(Bitmap picture, GpuFilter... filters) {
        return new FilterTransformation(context, filters)
                .transform(context, new com.bumptech.glide.load.resource.bitmap.BitmapResource(picture,
                        Glide.get(context).getBitmapPool()), picture.getWidth(), picture.getHeight()).get();
    }

    @Test
    public void choosingAFilterAndAnAdjustValueChangesWhatIsApplied() {
        // the art set (tab 7), its 15th entry: Invert
        assertEquals(R.string.filter_set_art, manager.getFilterSets().get(7).getName());
        GpuFilter entry = manager.getFiltersByTab(7).get(14);
        assertEquals(R.string.filter_name_invert, manager.getFilterNameResource(entry.getThumbResId()));

        GpuFilter chosen = FilterManager.updateOrCreateFilter(manager.getIdentityFilter(), entry, context);
        assertTrue(chosen instanceof ArtFilter15);
        assertNotSame(entry, chosen);
        chosen.setIntensity(40);
        assertEquals(100, entry.getIntensity());

        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 100, 0));
        int filtered = draw(picture, chosen).getPixel(1, 1);
        // 60 % of the picture and 40 % of its inverse
        assertEquals(0.6 * 200 + 0.4 * 55, Color.red(filtered), 2);
        assertEquals(0.6 * 100 + 0.4 * 155, Color.green(filtered), 2);
        assertEquals(0.4 * 255, Color.blue(filtered), 2);

        // the adjust page: brightness moved to 80 on its seek bar
        List<GpuFilter> items = new ArrayList<>(Arrays.asList(new BrightnessAdjustItem(), new VignetteAdjustItem()));
        AdjustFilter adjust = new AdjustFilter(items);
        assertEquals(50, AdjustValues.getProgress(items.get(0)));
        AdjustValues.setProgress(items.get(0), 80);
        assertEquals(30f, ((BrightnessAdjustItem) items.get(0)).getOffset(), 0f);
        assertEquals(0.15f, ((BrightnessAdjustItem) items.get(0)).getShaderValue(), 1e-6f);
        assertEquals("30", AdjustValues.formatValue(AdjustValues.getProgress(items.get(0)), AdjustValues.isDoubleOri(items.get(0))));

        FilterTransformation applied = new FilterTransformation(context, chosen, adjust);
        assertEquals(Arrays.asList(chosen, adjust), applied.getFilters());
        assertSame(items.get(0), ((AdjustFilter) applied.getFilters().get(1)).getFilters().get(0));
    }

    @Test
    public void aFilterChosenAgainKeepsItsObjectAndTakesTheNewIntensity() {
        GpuFilter entry = manager.getFiltersByTab(9).get(2);
        GpuFilter current = FilterManager.updateOrCreateFilter(null, entry, context);
        entry.setIntensity(30);
        assertSame(current, FilterManager.updateOrCreateFilter(current, entry, context));
        assertEquals(30, current.getIntensity());
        // another entry of the list gives a new filter
        assertNotSame(current, FilterManager.updateOrCreateFilter(current, manager.getFiltersByTab(9).get(3), context));
    }

    @Test
    public void everyListEntryIsFoundAgainByTheFilterBuiltForIt() {
        // the filter list marks the chosen filter by finding it in the list
        for (int tab = 1; tab < manager.getFilterSets().size(); tab++) {
            List<GpuFilter> list = manager.getFiltersByTab(tab);
            for (int i = 0; i < list.size(); i++) {
                GpuFilter built = FilterManager.updateOrCreateFilter(null, list.get(i), context);
                assertEquals("tab " + tab + " entry " + i, i, list.indexOf(built));
            }
        }
    }

    @Test
    public void adjustCopiesKeepTheirKindAndValue() {
        // contrast and grain are tested after the plain item when copying: they must not be taken for it;
        ContrastAdjustItem contrast = new ContrastAdjustItem();
        AdjustValues.setProgress(contrast, 20);
        GrainAdjustItem grain = new GrainAdjustItem(context);
        AdjustValues.setProgress(grain, 70);
        // the page's fisheye had no copy at all (it gave null)
        FisheyeAdjustItem fisheye = new FisheyeAdjustItem();
        AdjustValues.setProgress(fisheye, 10);
        AdjustFilter fromPage = new AdjustFilter(new ArrayList<GpuFilter>(Arrays.asList(contrast, grain, fisheye)));

        AdjustFilter merged = (AdjustFilter) FilterManager.mergeFilters(null, fromPage, context);
        assertTrue(merged.getFilters().get(0) instanceof ContrastAdjustItem);
        assertNotSame(contrast, merged.getFilters().get(0));
        assertEquals(20, AdjustValues.getProgress(merged.getFilters().get(0)));
        assertEquals(70, AdjustValues.getProgress(merged.getFilters().get(1)));
        assertTrue(merged.getFilters().get(2) instanceof FisheyeAdjustItem);
        assertEquals(10, AdjustValues.getProgress(merged.getFilters().get(2)));

        // merging into the sticker's filter changes it in place
        AdjustValues.setProgress(contrast, 90);
        assertSame(merged, FilterManager.mergeFilters(merged, fromPage, context));
        assertEquals(90, AdjustValues.getProgress(merged.getFilters().get(0)));
        assertTrue(AdjustValues.isDefault(new VignetteAdjustItem()));
    }

    @Test
    public void aTabOutOfRangeShowsTheDownloadSet() {
        assertSame(manager.getFiltersByTab(11), manager.getFiltersByTab(0));
        assertSame(manager.getFiltersByTab(11), manager.getFiltersByTab(-1));
        assertEquals(10, manager.getFiltersByTab(11).size());
    }
}
