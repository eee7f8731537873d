/*
 * Lists every collage template in 18 groups, each introduced by a header row that shows the group
 * number. Positions mix headers and templates. getGroupStartPosition finds where each header sits,
 * getGroupIndex finds which group a position falls in, and getTemplateAt turns a position into a
 * template index by subtracting one header per group up to and including its own. Holders get only
 * the position and derive their data from it. Picks go to a LayoutSelectionListener.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import java.util.List;

import storage.CacheDirUtil;
import glide.ImageLoader;
import resource.IdRes;
import resource.LayoutRes;

public class LayoutAllAdapter extends BaseRecyclerAdapter {

    private final LayoutSelectionListener listener;
    private List templates;

    public LayoutAllAdapter(AppCompatActivity activity, LayoutSelectionListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 0) {
            return LayoutRes.item_layout_all_header;
        }
        return LayoutRes.item_layout_all;
    }

    @Override
    public int getItemCount() {
        // Row count is the number of templates plus one header row per group, as counted by
        // getShopTemplateGroups.
        return this.templates == null ? 0 : this.templates.size() + TemplateHelper.get().getShopTemplateGroups();
    }

    @Override
    public BaseHolder createHolder(View itemView, int viewType) {
        if (viewType == 0)
            return new PageNumberHolder(itemView, this.mActivity);
        else
            return new LayoutHolder(itemView, this.mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        if (isGroupHeader(position))
            return 0;
        else
            return 1;
    }

    /**
     * A position is a header exactly when it equals its own group's start.
     */
    public boolean isGroupHeader(int position) {
        int groupId = getGroupIndex(position);
        return position == getGroupStartPosition(groupId);
    }

    // Last group, from 1 to 18, whose header lies at or before the position
    public int getGroupIndex(int position) {
        // Example with group sizes 3 and 5: groups start at 0 and 4, so position 5 maps to group
        // 2.
        int group = 1;
        for (int i = 1; i <= 18; i++) {
            if (position >= getGroupStartPosition(i)) {
                group = i;
            } else {
                break;
            }
        }

        return group;
    }

    // Templates of all earlier groups plus one header per earlier group
    public int getGroupStartPosition(int group) {
        int startPos = 0;
        for (int i = 1; i < group; i++) {
            startPos += TemplateHelper.get().getTemplatesByPhotoSize(i).size();
        }
        // Adds one header for each earlier group; with sizes 3 and 5, group 3 starts at 3 + 5 + 2
        // = 10.
        startPos += group - 1;
        return startPos;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The entity argument is null because holders compute what they show from the position.
        holder.bind(position, null);
    }

    public void setTemplates(List templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    public class LayoutHolder extends BaseHolder {
        private final ImageView ivThumb, ivShape;
        private Template template;

        public LayoutHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            this.ivThumb = (ImageView) itemView.findViewById(IdRes.iv_layout_thumb);
            this.ivShape = (ImageView) itemView.findViewById(IdRes.iv_layout_shape);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the template from the latest bind.
                    listener.onTemplateSelected(template);
                }
            });
        }

        @Override
        public void bind(int position, Object object) {
            this.template = getTemplateAt(position);
            ImageLoader.load(LayoutAllAdapter.this.mActivity, CacheDirUtil.PATH_PREFIX.concat(template.getThumbPath()), ivThumb);
            // The shape overlay is hidden when there is no shape path, so a recycled row does not
            // keep an old shape.
            if (template.getShapePath() != null) {
                ivShape.setVisibility(View.VISIBLE);
                ImageLoader.loadWithPlaceholder(LayoutAllAdapter.this.mActivity, CacheDirUtil.PATH_PREFIX.concat(template.getShapePath()), 0, ivShape);
            } else {
                ivShape.setVisibility(View.GONE);
            }
        }

        @Override
        public void refresh(int position) {

        }
    }

    private Template getTemplateAt(int position) {
        int groupIndex = getGroupIndex(position);
        // Assumes templates are stored in group order. Position 5 in group 2 gives index 3, the
        // first template after group 1's three.
        return (Template) this.templates.get(position - groupIndex);
    }

    public class PageNumberHolder extends BaseHolder {
        private final TextView tvPageNumber;

        public PageNumberHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            this.tvPageNumber = (TextView) itemView.findViewById(IdRes.tv_group_title);
        }

        @Override
        public void bind(int position, Object object) {
            // Header rows show only the group number.
            this.tvPageNumber.setText(String.valueOf(getGroupIndex(position)));
        }

        @Override
        public void refresh(int position) {

        }
    }

}
