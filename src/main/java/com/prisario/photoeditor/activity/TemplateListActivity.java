/*
 * Lists the template catalog held by FrameBeanManager in a ViewPager2, with one page and one tab
 * for each category. The catalog is read on each TemplateUpdateEvent, and also once directly in
 * bindView, into the shared types list that both the adapter and the tab mediator index. Each
 * filter toggle and each catalog update bumps generation. That changes every page's item id, so
 * ViewPager2 throws the old fragments away and builds new ones from getTemplates with the current
 * masks. A TemplateSelectEvent carrying a template ends the screen with that template as its
 * result.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.fragment.pager.TemplatePagerFragment;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.template.TemplateCategoryMenu;
import com.prisario.photoeditor.ui.template.TemplateSearchMenu;
import com.prisario.photoeditor.ui.template.TemplateSiftMenu;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import event.TemplateSelectEvent;
import event.TemplateUpdateEvent;
import frame.FrameBeanManager;
import glide.FrameTypeLabels;
import photo.editor.background.eraser.R;

/**
 * All poster templates, one page a category, filtered by the sift menu's aspect ratios and photo
 * counts (bit masks; an empty mask lets every template through). The category menu jumps to a
 * category, the search menu finds templates by category name. A downloaded template picked here
 * goes back to the poster screen as "key_template".
 */
public class TemplateListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result extra set in onTemplateSelect, returned with RESULT_OK.
     */
    public static final String KEY_TEMPLATE = "key_template";
    /** The category page to open first (its index in the catalog's types). */
    public static final String KEY_OPEN_INDEX = "key_open_index";
    /** Ratio flags in FilterFlags' order: 1:1, 3:4, 4:3, 4:5, 5:4, 9:16, 16:9; other ratios take the last. */
    private static final float[] RATIOS = {1f, 3f / 4, 4f / 3, 4f / 5, 5f / 4, 9f / 16, 16f / 9};
    /** Photo counts the sift menu tells apart; the last one stands for "this many or more". */
    private static final int NUMBER_COUNT = 5;

    /**
     * Null until FrameBeanManager has a catalog; getTemplates then returns an empty list.
     */
    private TemplateBean templateBean;
    /**
     * The same list object for the activity's whole life, because the adapter and the tab mediator
     * index into it. It is cleared and refilled, never replaced, and getTypes hands out this live
     * list.
     */
    private final List<TemplateBean.Type> types = new ArrayList<>();
    /**
     * Bit i is set for RATIOS[i], and bit 7 for any other ratio; 0 means no ratio filter.
     */
    private int flagFilterRatio;
    /**
     * Bit k means k+1 photos, and bit 4 means five or more; 0 means no count filter.
     */
    private int flagFilterNumber;
    /** Changes with each filter change, so the pager makes its pages anew. */
    private long generation;
    /**
     * Page still to jump to. It is reset to 0 once used, so later catalog updates don't jump
     * again. Index 0 needs no jump because the pager starts there.
     */
    private int openIndex;
    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    private MenuManager menuManager;
    private TemplateCategoryMenu categoryMenu;
    private TemplateSearchMenu searchMenu;
    private TemplateSiftMenu siftMenu;

    public static void openActivity(Activity activity, int requestCode) {
        openActivity(activity, requestCode, 0);
    }

    public static void openActivity(Activity activity, int requestCode, int typeIndex) {
        activity.startActivityForResult(new Intent(activity, TemplateListActivity.class).putExtra(KEY_OPEN_INDEX, typeIndex), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template_list;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        openIndex = getIntent().getIntExtra(KEY_OPEN_INDEX, 0);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_category).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_sift).setOnClickListener(this);
        menuManager = new MenuManager(this, null);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return TemplatePagerFragment.create(getTemplates(types.get(position).getType()));
            }

            @Override
            public int getItemCount() {
                return types.size();
            }

            @Override
            public long getItemId(int position) {
                // Encodes generation and position so that every refresh gives new ids, for example
                // generation 3, position 2 gives 3002. Positions must stay below 1000 for the ids
                // to stay distinct.
                return generation * 1000 + position;
            }

            @Override
            public boolean containsItem(long itemId) {
                // Without this and getItemId, ids would equal positions, and notifyDataSetChanged
                // would keep the old fragments holding lists filtered the old way. For example, id
                // 3002 is kept only while generation is 3 and there are more than 2 types.
                return itemId / 1000 == generation && itemId % 1000 < types.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Tab titles are the display names of the category strings, looked up by position in
        // types.
        new TabLayoutMediator((TabLayout) findViewById(R.id.tabLayout), viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(FrameTypeLabels.getTypeName(types.get(position).getType()));
            }
        }).attach();
        // Shows a catalog already loaded before load() is asked for one. The event argument is
        // unused, so null is fine here.
        onTemplateUpdate(null);
        FrameBeanManager.load();
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Needed for the two @Subscribe handlers to receive events.
        return true;
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        templateBean = FrameBeanManager.getTemplateBean();
        // With no catalog yet, the current pages are left as they are.
        if (templateBean == null) {
            return;
        }
        types.clear();
        types.addAll(templateBean.getTypes());
        refreshPages();
        // An index past the current types stays pending until an update brings enough categories.
        if (openIndex > 0 && openIndex < types.size()) {
            setCurrentType(openIndex);
            openIndex = 0;
        }
    }

    /** A downloaded template was picked on a page or in the search results. */
    @Subscribe
    public void onTemplateSelect(TemplateSelectEvent event) {
        // Once finishing, a second selection is ignored, so the result is set only once.
        if (event.getPosterTemplate() != null && !isFinishing()) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_TEMPLATE, event.getPosterTemplate()));
            finish();
        }
    }

    public TemplateBean getTemplateBean() {
        return templateBean;
    }

    public List<TemplateBean.Type> getTypes() {
        return types;
    }

    public void setCurrentType(int index) {
        viewPager.setCurrentItem(index, false);
    }

    private void refreshPages() {
        // Must come before notifyDataSetChanged so that the adapter sees new ids.
        generation++;
        pagerAdapter.notifyDataSetChanged();
    }

    /** The templates of a category ("Hot": every hot one) that pass the sift filters. */
    public ArrayList<TemplateBean.Template> getTemplates(String type) {
        ArrayList<TemplateBean.Template> templates = new ArrayList<>();
        if (templateBean == null) {
            return templates;
        }
        for (TemplateBean.Template template : templateBean.getTemplates()) {
            // "Hot" is matched by the hot flag and not by type, so a template can show both under
            // Hot and under its own category.
            boolean inType = "Hot".equals(type) ? template.isHot() : template.getType().equals(type);
            if (inType && isShown(template)) {
                templates.add(template);
            }
        }
        return templates;
    }

    public boolean isShown(TemplateBean.Template template) {
        // Each mask passes when it is 0 or shares a bit with the template's flag. For example, a
        // ratio mask of 0b101 (1:1 and 4:3) passes a 4:3 template, whose flag is 0b100.
        return (flagFilterRatio == 0 || (flagFilterRatio & getRatioFlag(template)) != 0)
                && (flagFilterNumber == 0 || (flagFilterNumber & getNumberFlag(template)) != 0);
    }

    static int getRatioFlag(TemplateBean.Template template) {
        // Float division with a 0.01 tolerance. 1080×1350 gives 0.8, which is index 3 and flag 8.
        // A zero height gives Infinity or NaN, which matches no entry and falls to flag 128.
        float ratio = (float) template.getWidth() / template.getHeight();
        for (int i = 0; i < RATIOS.length; i++) {
            if (Math.abs(ratio - RATIOS[i]) < 0.01f) {
                return 1 << i;
            }
        }
        return 1 << RATIOS.length;
    }

    static int getNumberFlag(TemplateBean.Template template) {
        // Clamps the count to 5 and shifts by count−1: 1 photo gives 1, 3 give 4, and 7 give 16.
        return 1 << (Math.min(template.getLocation().size(), NUMBER_COUNT) - 1);
    }

    public int getFlagFilterRatio() {
        return flagFilterRatio;
    }

    public void toggleFlagFilterRatio(int flag) {
        // XOR flips one bit, so toggling the same flag twice restores the filter. Each toggle
        // rebuilds every page.
        flagFilterRatio ^= flag;
        refreshPages();
    }

    public int getFlagFilterNumber() {
        return flagFilterNumber;
    }

    public void toggleFlagFilterNumber(int flag) {
        flagFilterNumber ^= flag;
        refreshPages();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_category) {
            // Menus are created on first use and kept, so their state lasts between openings.
            if (categoryMenu == null) {
                categoryMenu = new TemplateCategoryMenu(this);
            }
            menuManager.showMenu(categoryMenu);
        } else if (id == R.id.btn_search) {
            if (searchMenu == null) {
                searchMenu = new TemplateSearchMenu(this);
            }
            menuManager.showMenu(searchMenu);
        } else if (id == R.id.btn_sift) {
            if (siftMenu == null) {
                siftMenu = new TemplateSiftMenu(this);
            }
            menuManager.showMenu(siftMenu);
        }
    }

    public void hideMenu() {
        menuManager.hideMenu();
    }

    @Override
    public void onBackPressed() {
        // An open menu consumes the back press before the activity closes.
        if (!menuManager.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
