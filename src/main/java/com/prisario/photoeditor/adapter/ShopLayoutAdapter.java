/*
 * Shows templates in a list grouped by template amount 1 to 18, with a title row before each group
 * showing that amount. Positions are computed rather than stored. Group n's title sits at
 * getRowPosition(n), and a template row at position p maps to templates[p − getGroupIndex(p)].
 * This mapping only matches the list when templates are sorted by ascending amount. Clicking a
 * template hands it to ShopActivity.useLayout.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.StoragePaths;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

import photo.editor.background.eraser.R;

public class ShopLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AppCompatActivity activity;
    private List<Template> templates;

    public ShopLayoutAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    private int getTotalCount() {
        // All 18 titles are always counted, so empty groups appear as consecutive title rows. With
        // amounts [1, 1, 2], the count is 21.
        return templates == null ? 0 : 18 + templates.size();
    }

    private Template getTemplateAt(int position) {
        // Subtracts the titles at or before this position. With amounts [1, 1, 2], position 4 is
        // in group 2, and 4 − 2 = 2 gives the third template.
        return templates.get(position - getGroupIndex(position));
    }

    /**
     * Group n's title follows every template with a smaller amount plus the n − 1 earlier titles.
     * With amounts [1, 1, 2], the titles sit at 0, 3 and 5.
     */
    public int getRowPosition(int amount) {//每一个标题的位置
        int index = 0;
        for (Template template : templates) {
            if (template.getAmount() < amount) {
                index++;
            }
        }
        return index + amount - 1;
    }

    /**
     * Returns the largest group, up to 18, whose title position is not after the given position.
     * Each call rescans the templates once per group.
     */
    public int getGroupIndex(int position) {//判断给定的position所在的list
        int index = 1;
        for (int i = 1; i <= 18; i++) {
            if (position < getRowPosition(i)) {
                break;
            }
            index = i;
        }
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a title row and type 0 is a template row; onCreateViewHolder and
        // onBindViewHolder rely on this split.
        return isTitlePosition(position) ? 1 : 0;
    }

    public boolean isTitlePosition(int position) {
        return position == getRowPosition(getGroupIndex(position));
    }

    @Override
    public int getItemCount() {
        return getTotalCount();
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((LayoutHolder) holder).bind(position);
        } else {
            ((CountTitleHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new LayoutHolder(LayoutInflater.from(activity).inflate(R.layout.item_shop_layout, parent, false));
        }
        return new CountTitleHolder(LayoutInflater.from(activity).inflate(R.layout.item_shop_layout_title, parent, false));
    }

    class LayoutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivLayout, ivShape;
        private Template template;

        public LayoutHolder(View itemView) {
            super(itemView);
            ivLayout = itemView.findViewById(R.id.iv_layout);
            ivShape = itemView.findViewById(R.id.iv_shape);
            // Thumbnails are tinted light gray.
            ivLayout.setColorFilter(Color.LTGRAY);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            template = getTemplateAt(position);
            GlideImageUtils.loadImage(activity, StoragePaths.ASSET_PATH.concat(template.getThumbPath()), ivLayout);
            // The shape overlay is shown only for templates that have a shape path, and hidden
            // otherwise so a recycled row does not keep an old shape.
            if (template.getShapePath() != null) {
                ivShape.setVisibility(View.VISIBLE);
                GlideImageUtils.loadWithPlaceholder(activity, StoragePaths.ASSET_PATH.concat(template.getShapePath()), 0, ivShape);
            } else {
                ivShape.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            ((ShopActivity) activity).useLayout(template);
        }
    }

    class CountTitleHolder extends RecyclerView.ViewHolder {
        private TextView countView;

        public CountTitleHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.tv_count);
        }

        public void bind(int position) {
            // The title shows the group's amount.
            countView.setText(String.valueOf(getGroupIndex(position)));
        }
    }
}
