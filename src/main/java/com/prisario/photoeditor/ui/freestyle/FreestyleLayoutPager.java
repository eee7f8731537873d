/*
 * Lists layout templates as a horizontal grid of two rows. refreshData calls loadData, and the
 * list returned by loadDataInBackgroundThread reaches onDataLoaded as its result. onDataLoaded
 * then stores the list and rebinds the grid. Tapping a template applies it to freeStyleView. All
 * items are then notified with a "check" payload, so each one only updates its selected mark
 * instead of rebinding its preview.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePreviewView;
import com.welmerix.sticker.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

/**
 * 布局模板
 */
public class FreestyleLayoutPager extends BasePager {

    private RecyclerView recyclerView;
    private FreeStyleView freeStyleView;
    private FreestyleActivity activity;
    private LayoutAdapter adapter;
    /**
     * Null until the first load finishes; getItemCount reports 0 until then.
     */
    private List<Template> templates;

    public FreestyleLayoutPager(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_freestyle_layout_pager, null);
        recyclerView = mContentView.findViewById(R.id.rv_layout);
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int space = DisplayUtils.dpToPx(activity, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        adapter = new LayoutAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Object loadDataInBackgroundThread(Object tag) {
        // Templates depend on the activity's current photo size, so a new size needs a fresh load.
        return TemplateHelper.get().getTemplates(activity.getPhotoSize());
    }

    @Override
    public void onDataLoaded(Object tag, Object result) {
        // The result must be the List<Template> returned by loadDataInBackgroundThread.
        templates = (List<Template>) result;
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void refreshData() {
        // Every refresh re-queries the templates; the constructor and the layout menu's
        // refreshLayoutPager both use this.
        loadData();
    }


    class LayoutAdapter extends RecyclerView.Adapter<FreestyleLayoutPager.LayoutHolder> {

        @Override
        public void onBindViewHolder(FreestyleLayoutPager.LayoutHolder holder, int position) {
            holder.onBind(position);
        }

        /**
         * An empty payload list does a full bind through super, which ends in onBind; any payload,
         * such as "check", only refreshes the selected mark.
         */
        @Override
        public void onBindViewHolder(FreestyleLayoutPager.LayoutHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.onRefresh();
            }
        }

        @Override
        public FreestyleLayoutPager.LayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FreestyleLayoutPager.LayoutHolder(LayoutInflater.from(activity).inflate(
                    R.layout.item_freestyle_layout, parent, false));
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        private void refreshChecked() {
            // Marks every item with a payload so selection changes skip reloading previews.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    class LayoutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FreestylePreviewView previewView;
        private Template template;

        public LayoutHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(R.id.preview);
            itemView.setOnClickListener(this);
        }

        /**
         * The template is stored here so onClick applies the item this holder currently shows.
         */
        public void onBind(int position) {
            template = templates.get(position);
            previewView.setTemplate(template);
            onRefresh();
        }

        /**
         * After the template is applied, every item's mark is refreshed, so the old selection
         * clears and the new one is marked.
         */
        @Override
        public void onClick(View v) {
            freeStyleView.setTemplate(template);
            adapter.refreshChecked();
        }

        public void onRefresh() {
            // Selected when this template equals the one freeStyleView reports as current.
            previewView.setSelected(this.template.equals(freeStyleView.getTemplate()));
        }
    }
}
