/*
 * Drives a RecyclerView of shape categories, one row per ShapeTypeEntity, with one category marked
 * as selected. The selection lives in selectedType and starts at the first list entry. Each holder
 * compares its entity with selectedType on refresh, dimming the titles that do not match. A tap
 * only reports the position and entity to the listener. The highlight moves only when selectType
 * is called with a list position.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.view.UnderLineTextView;
import com.prisario.photoeditor.view.cutout.shape.ShapeHelper;
import com.prisario.photoeditor.view.cutout.shape.ShapeTypeEntity;
import com.lb.library.DrawableUtil;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import theme.ThemeColors;

public class CutoutShapeTypeAdapter extends BaseRecyclerAdapter {
    public final BaseActivity activity2;
    public final List types;
    public final OnShapeTypeSelectListener listener;
    /**
     * The entity whose title is drawn at full opacity. Each holder compares against it with
     * equals.
     */
    public ShapeTypeEntity selectedType;

    public CutoutShapeTypeAdapter(BaseActivity baseActivity, List list, OnShapeTypeSelectListener onShapeTypeSelectListener) {
        super(baseActivity);
        this.activity2 = baseActivity;
        this.types = list;
        this.listener = onShapeTypeSelectListener;
        // Requires a non-empty list, because get(0) throws on an empty one.
        this.selectedType = (ShapeTypeEntity) list.get(0);
    }

    @Override
    public int getItemLayoutId(int i) {
        return LayoutRes.CUTOUT_SHAPE_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        List list = this.types;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public BaseHolder createViewHolder(View view, int i) {
        return new ShapeTypeHolder(view, this.activity2);
    }

    /**
     * Finds the first position whose entity type matches, returning 0 when none does. For example,
     * types [5, 7, 9] and type 7 give position 1.
     */
    public int positionOfType(int i) {
        for (int i2 = 0; i2 < this.types.size(); i2++) {
            if (((ShapeTypeEntity) this.types.get(i2)).getType() == i) {
                return i2;
            }
        }
        return 0;
    }

    public void bindHolder(BaseHolder baseHolder, int i) {
        baseHolder.bind(i, this.types.get(i));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((BaseHolder) viewHolder, i);
    }

    /**
     * Takes a list position, not a type value. The result of positionOfType fits here, and an
     * index outside the list throws from get.
     */
    public void selectType(int i) {
        this.selectedType = (ShapeTypeEntity) this.types.get(i);
        refreshItems();
    }

    public interface OnShapeTypeSelectListener {
        void onShapeTypeSelected(int i, ShapeTypeEntity shapeTypeEntity);
    }

    /**
     * Holder for one category title. It keeps its entity so refresh and clicks can compare it with
     * selectedType.
     */
    public class ShapeTypeHolder extends BaseHolder implements View.OnClickListener {
        private ShapeTypeEntity shapeTypeEntity;
        private final UnderLineTextView title;

        public ShapeTypeHolder(View view, AppCompatActivity appCompatActivity) {
            super(view, appCompatActivity);
            this.title = (UnderLineTextView) view.findViewById(IdRes.TITLE);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int i, Object obj) {
            ShapeTypeEntity shapeTypeEntity2 = (ShapeTypeEntity) obj;
            this.shapeTypeEntity = shapeTypeEntity2;
            this.title.setText(ShapeHelper.translateString(CutoutShapeTypeAdapter.this.activity2, shapeTypeEntity2.getName()));
            refresh(i);
            refreshTheme(i);
        }

        @Override
        public void refresh(int i) {
            // The selected title gets alpha 1.0 and the selected flag; every other title gets
            // alpha 0.6 and the flag cleared.
            boolean equals = this.shapeTypeEntity.equals(CutoutShapeTypeAdapter.this.selectedType);
            this.title.setAlpha(equals ? 1.0f : 0.6f);
            this.title.setSelected(equals);
        }

        @Override
        public void refreshTheme(int i) {
            super.refreshTheme(i);
            // All titles share a single color from DrawableUtil.blend of the theme's primary and
            // secondary colors. Selection is shown only through alpha and the selected flag.
            this.title.setTextColor(DrawableUtil.blend(ThemeColors.primaryColor(), ThemeColors.secondaryColor()));
        }

        @Override
        public void onClick(View view) {
            // Fires even for the already selected type and does not change selectedType itself.
            CutoutShapeTypeAdapter.this.listener.onShapeTypeSelected(getAdapterPosition(), this.shapeTypeEntity);
        }
    }
}
