package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.AppHolder;
import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import photo.editor.background.eraser.R;
import server.ContentServer;
import util.FileUtils;

/**
 * Poster templates against the content server stand-in: the template list's categories, its
 * ratio and photo-count filters and its search.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File downloads;

    @Before
    public void setUp() throws Exception {
        DownloadConfig.setServerUrl(ContentServer.start());
        downloads = new File(app.getExternalFilesDir(null), "download");
        FileUtils.deleteRecursive(downloads);
        DownloadConfig.setDownloadDir(downloads.getPath());
        for (Activity activity : AppHolder.getInstance().getActivities()) {
            AppHolder.getInstance().onActivityDestroyed(activity);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static <T extends View> T findShown(View root, int id) {
        if (root.getId() == id && root.isShown()) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findShown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> tabs(TabLayout tabLayout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            texts.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return texts;
    }

    /** The template list as the poster screen's "more" opens it, with the catalog loaded. */
    private static TemplateListActivity openList() throws Exception {
        Activity poster = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateListActivity.openActivity(poster, 64);
        Intent intent = shadowOf(poster).getNextStartedActivityForResult().intent;
        TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class, intent).setup().get();
        TabLayout tabLayout = list.findViewById(R.id.tabLayout);
        waitFor(() -> tabLayout.getTabCount() == 4);
        return list;
    }

    /** The number of templates on the page shown now. */
    private static int shownTemplates(TemplateListActivity list) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        layout(list.getWindow().getDecorView());
        RecyclerView page = findShown(list.getWindow().getDecorView(), R.id.recyclerView);
        return page == null ? 0 : page.getAdapter().getItemCount();
    }

    private static void tapItem(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView label = item.findViewById(R.id.tv_name);
            if (label == null) label = item.findViewById(R.id.tv_number);
            if (label != null && text.contentEquals(label.getText())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void listShowsTheCatalogByCategoryAndTheSiftFiltersLeaveOnlyMatchingTemplates() throws Exception {
        TemplateListActivity list = openList();
        assertEquals(Arrays.asList("Hot", "Birthday", "Travel", "Love"), tabs(list.findViewById(R.id.tabLayout)));
        // Hot: birthday_1 (3:4, one photo), travel_1 (4:3, three), love_1 (1:1, one)
        assertEquals(3, shownTemplates(list));

        list.findViewById(R.id.btn_sift).performClick();
        RecyclerView ratios = findShown(list.getWindow().getDecorView(), R.id.ratio_recycler);
        RecyclerView numbers = findShown(list.getWindow().getDecorView(), R.id.number_recycler);
        assertNotNull(ratios);
        tapItem(ratios, "1:1");
        assertEquals(1, shownTemplates(list));
        assertTrue(ratios.getChildAt(0).isSelected());

        // both 1:1 and 3:4, then only those with one photo
        tapItem(ratios, "3:4");
        assertEquals(2, shownTemplates(list));
        tapItem(ratios, "1:1");
        tapItem(ratios, "3:4");
        assertEquals(3, shownTemplates(list));
        tapItem(numbers, "1");
        assertEquals(2, shownTemplates(list));
        tapItem(numbers, "1");
        tapItem(numbers, "3");
        assertEquals(1, shownTemplates(list));

        // the filters hold on the other categories too: Love has no template of three photos
        list.onBackPressed();
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(3).select();
        assertEquals(0, shownTemplates(list));
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertEquals(1, shownTemplates(list));
    }

    @Test
    public void searchFindsTemplatesByCategoryAndAPickDownloadsItAndGoesBack() throws Exception {
        TemplateListActivity list = openList();
        list.findViewById(R.id.btn_search).performClick();
        EditText input = findShown(list.getWindow().getDecorView(), R.id.search_input);
        input.setText("trav");
        RecyclerView results = findShown(list.getWindow().getDecorView(), R.id.result_list);
        assertEquals(2, results.getAdapter().getItemCount());
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);

        layout(list.getWindow().getDecorView());
        View item = results.getChildAt(0);
        DownloadProgressView progress = item.findViewById(R.id.download_progress);
        item.performClick();
        waitFor(() -> new File(downloads, "poster/travel_1/frame").isFile());
        assertEquals(DownloadProgressView.STATE_DOWNLOADED, progress.getState());
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        TemplateBean.Template picked = shadowOf(list).getResultIntent().getParcelableExtra(TemplateListActivity.KEY_TEMPLATE);
        assertEquals("travel_1", picked.getDirectory());

        // the keyword is offered again next time
        TemplateListActivity again = openList();
        again.findViewById(R.id.btn_search).performClick();
        ViewGroup history = findShown(again.getWindow().getDecorView(), R.id.history_list);
        assertEquals("trav", ((TextView) history.getChildAt(0)).getText().toString());
    }
}
