/*
 * Shows collage layouts in a RecyclerView, with each row loading its thumbnail from the asset
 * path. The adapter keeps no selection of its own. Each row asks the listener for the selected
 * template and compares it with equals to set its selected state. Tapping a different layout
 * reports it to the listener and then refreshes the rows, so the mark moves. A null list shows no
 * rows.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.StoragePaths;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

import photo.editor.background.eraser.R;

/**
 * Grid of the collage layouts for the current photo count, each shown by its thumbnail; the one
 * in use is marked (selected state).
 */
public class LayoutVerticalGridAdapter extends BaseRecyclerAdapter {

    /**
     * The listener both receives a choice and is the single source of what is selected.
     */
    public interface OnLayoutSelectListener {
        void onLayoutSelected(Template template);

        Template getSelectedTemplate();
    }

    private final OnLayoutSelectListener listener;
    private List<Template> templates;

    public LayoutVerticalGridAdapter(AppCompatActivity activity, OnLayoutSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_layout_grid;
    }

    @Override
    public BaseHolder createHolder(View view, int viewType) {
        return new LayoutVerticalGridHolder(view, mActivity);
    }

    public class LayoutVerticalGridHolder extends BaseHolder {
        private final ImageView ivThumb;
        private Template template;

        public LayoutVerticalGridHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            ivThumb = itemView.findViewById(R.id.iv_layout_thumb);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the layout already selected does nothing. Template stays null until
                    // the first bind.
                    if (template != null && !template.equals(listener.getSelectedTemplate())) {
                        listener.onLayoutSelected(template);
                        // Comes after onLayoutSelected so that the rows re-read the new selection
                        // from the listener.
                        refreshAll();
                    }
                }
            });
        }

        @Override
        public void bind(int position, Object item) {
            template = templates.get(position);
            // getThumbPath is relative to ASSET_PATH.
            GlideImageUtils.loadImage(mActivity, StoragePaths.ASSET_PATH.concat(template.getThumbPath()), ivThumb);
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            itemView.setSelected(template != null && template.equals(listener.getSelectedTemplate()));
        }
    }
}
