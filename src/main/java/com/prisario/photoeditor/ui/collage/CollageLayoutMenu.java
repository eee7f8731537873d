/*
 * Builds the collage's bottom menu: a pager of four pages with a tab strip, where the layout page
 * is an inner class that reads and writes the template of the shared CollageView. The constructor
 * stores the activity and both views before initView runs, because initView creates the pages from
 * them. Later methods reach pages by their position in the list, so refreshTemplate and
 * setPickerColor depend on the order in which initView adds them. The OK button and hide both end
 * colour picking in the activity.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.LayoutVerticalGridAdapter;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

/**
 * The collage's layout menu, four tabs in this order: ratio (0), layout (1), margin (2) and
 * border (3). The layout tab lists the layouts for the current number of photos.
 */
public class CollageLayoutMenu extends BaseMenu {
    private final CollageActivity activity;
    private final CollageView collageView;
    private final CollageParentView collageParentView;
    private NoScrollViewPager viewPager;
    private List<BasePager> pagers;

    public CollageLayoutMenu(CollageActivity activity, CollageView collageView, CollageParentView collageParentView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        this.collageParentView = collageParentView;
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_viewpager_menu;
    }

    @Override
    public int getHeight() {
        // The height is 200 dp converted to pixels for this activity's display.
        return DisplayUtils.dp2px(activity, 200);
    }

    @Override
    public void initView() {
        // The menu has no cancel step, so only the OK button stays, reshown as a dropdown arrow
        // that closes the menu.
        view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        ImageView btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setImageResource(R.drawable.vector_dropdown);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colour picking is ended before the menu hides, the same step hide() takes.
                activity.onColorPickerEnd();
                activity.hideMenu();
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // Pages go in at indices 0 to 3. refreshTemplate uses 1 and 2, and setPickerColor casts
        // index 3 to CollageBorderPager, so a new order must update those indices. Titles follow
        // in the same order.
        pagers = new ArrayList<>();
        pagers.add(new CollageRatioPager(activity));
        pagers.add(new LayoutPager());
        pagers.add(new CollageMarginPager(activity, collageView));
        pagers.add(new CollageBorderPager(activity, collageView));
        List<String> titles = new ArrayList<>();
        titles.add(activity.getString(R.string.collage_ratio));
        titles.add(activity.getString(R.string.collage_layout));
        titles.add(activity.getString(R.string.collage_margin));
        titles.add(activity.getString(R.string.collage_border));
        // With four pages, a limit of 3 keeps every page other than the shown one alive while tabs
        // change.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new TabFragmentAdapter(activity, pagers, titles));
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DisplayUtils.dp2px(activity, 40), DisplayUtils.dp2px(activity, 2)));
        ViewUtils.disableTabTooltips(tabLayout);
    }

    /**
     * item is a tab index, 0 to 3 in the order the pages were added.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /** The layouts and the margin tab follow a new layout or photo count. */
    public void refreshTemplate() {
        pagers.get(1).refreshData();
        pagers.get(2).refreshData();
    }

    /** A colour from the picker is a border colour. */
    public void setPickerColor(int color) {
        ((CollageBorderPager) pagers.get(3)).setPickerColor(color);
    }

    /**
     * Hiding the menu only ends colour picking in the activity.
     */
    @Override
    public void hide() {
        activity.onColorPickerEnd();
    }

    /** The layouts for the current photo count, the one in use marked. */
    private class LayoutPager extends BasePager implements LayoutVerticalGridAdapter.OnLayoutSelectListener {
        private final LayoutVerticalGridAdapter adapter;

        LayoutPager() {
            super(activity);
            mContentView = activity.getLayoutInflater().inflate(R.layout.layout_collage_layout_pager, null);
            RecyclerView recyclerView = mContentView.findViewById(R.id.rv_layout);
            // Five layouts per row.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
            adapter = new LayoutVerticalGridAdapter(activity, this);
            recyclerView.setAdapter(adapter);
            // The list is filled once here, then again each time refreshTemplate runs.
            refreshData();
        }

        @Override
        public void refreshData() {
            // The templates listed are those TemplateHelper gives for the number of photos now in
            // the collage. For example, three photos show only three-photo layouts.
            adapter.setTemplates(TemplateHelper.get().getTemplatesByPhotoSize(collageView.getCollagePhotos().size()));
        }

        @Override
        public void onLayoutSelected(Template template) {
            // Picking a layout applies it straight to the collage view. getSelectedTemplate then
            // reads it back from there, so the mark follows the collage rather than a copy kept
            // here.
            collageView.setTemplate(template);
        }

        @Override
        public Template getSelectedTemplate() {
            return collageView.getTemplate();
        }
    }
}
