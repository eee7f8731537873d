/*
 * Feeds a RecyclerView of cutout shape choices. Row 0 is a fixed "none" entry, row 1 is a fixed
 * plain entry, and every later row shows shapes.get(position - 2). The adapter keeps no selection
 * of its own. When a holder refreshes, it asks the OnShapeSelectListener for the selected shape
 * and, if it matches, draws the shared strokeDrawable as its foreground. Taps go back to the same
 * listener. The position helpers convert between shape types, entities and rows using that same
 * offset of two.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;
import com.prisario.photoeditor.view.cutout.shape.ShapeView;
import com.lb.library.DisplayUtils;

import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import theme.ThemeColors;

public class CutoutShapeAdapter extends BaseRecyclerAdapter {
    public final List shapes;
    public final BaseActivity activity2;
    public final OnShapeSelectListener listener;
    /**
     * One outline with 8dp corners and a 2dp stroke, built once in the constructor and set as the
     * foreground of whichever row matches the selection.
     */
    public final GradientDrawable strokeDrawable;

    public CutoutShapeAdapter(BaseActivity baseActivity, List list, OnShapeSelectListener onShapeSelectListener) {
        super(baseActivity);
        this.activity2 = baseActivity;
        this.shapes = list;
        this.listener = onShapeSelectListener;
        GradientDrawable gradientDrawable = new GradientDrawable();
        this.strokeDrawable = gradientDrawable;
        int dp = DisplayUtils.dp(baseActivity, 8.0f);
        gradientDrawable.setStroke(DisplayUtils.dp(baseActivity, 2.0f), ContextCompat.getColor(baseActivity, ColorRes.SHAPE_STROKE));
        gradientDrawable.setCornerRadius((float) dp);
    }

    @Override
    public int getItemLayoutId(int i) {
        // Layouts follow the view types from getItemViewType: positions 0 and 1 get their own
        // layouts, and every shape row shares the third.
        return i == 0 ? LayoutRes.CUTOUT_NULL_ITEM : i == 1 ? LayoutRes.CUTOUT_PLAIN_ITEM : LayoutRes.CUTOUT_SHAPE_ITEM;
    }

    // Two fixed items (none and plain) come before the shapes.
    @Override
    public int getItemCount() {
        return this.shapes.size() + 2;
    }

    @Override
    public int getItemViewType(int i) {
        // The view type equals the position for the two fixed rows; every shape row is type 2.
        return i == 0 ? 0 : i == 1 ? 1 : 2;
    }

    @Override
    public BaseHolder createViewHolder(View view, int i) {
        // The holder class is chosen by the same view type as the layout, so each holder always
        // finds the views its constructor looks up.
        return i == 0 ? new NullHolder(view, this.activity2) : i == 1 ? new PlainHolder(view, this.activity2) : new ShapeHolder(view, this.activity2);
    }

    /**
     * Returns the row of the first shape whose type matches. For example, with shape types [1, 1,
     * 2, 3], type 2 is found at index 2 and gives row 4. Type 0 maps straight to the "none" row.
     */
    public int positionOfShapeType(int i) {
        if (i == 0) {
            return 0;
        }
        int i2 = 0;
        while (true) {
            if (i2 >= this.shapes.size()) {
                // No shape has this type, so the result falls back to row 2, the first shape row,
                // not an error value.
                i2 = 0;
                break;
            } else if (((ShapeEntity) this.shapes.get(i2)).getShapeType() == i) {
                break;
            } else {
                i2++;
            }
        }
        return i2 + 2;
    }

    public int positionOfShape(ShapeEntity shapeEntity) {
        // indexOf gives -1 for an entity that is not in the list, so this returns 1, the plain
        // row.
        return this.shapes.indexOf(shapeEntity) + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((BaseHolder) viewHolder, i);
    }

    public void bindHolder(BaseHolder baseHolder, int i) {
        // The fixed rows carry no data, so their holders are bound with null. Shape rows receive
        // the entity at the position minus two.
        if (getItemViewType(i) == 0 || getItemViewType(i) == 1) {
            baseHolder.bind(i, null);
        } else {
            baseHolder.bind(i, this.shapes.get(i - 2));
        }
    }

    public int getShapeTypeAt(int i) {
        // Both fixed rows, and any position at or past the item count, report type 0 instead of
        // indexing the list.
        if (i == 0 || i == 1 || i >= getItemCount()) {
            return 0;
        }
        return ((ShapeEntity) this.shapes.get(i - 2)).getShapeType();
    }

    /**
     * Redraws the selection outline of every row after the selected shape changed.
     */
    public void notifySelectionChanged() {
        refreshItems();
    }

    /**
     * Callback owned by the caller. getSelectedShape is queried on every row refresh to decide the
     * outline, and onShapeSelected receives the tapped adapter position with its entity, or null
     * for the "none" row.
     */
    public interface OnShapeSelectListener {
        ShapeEntity getSelectedShape();

        void onShapeSelected(int i, ShapeEntity shapeEntity);
    }

    /**
     * Holder for row 0. It shows the outline exactly when the listener reports no selected shape.
     */
    public class NullHolder extends BaseHolder implements View.OnClickListener {
        private final GradientDrawable bgDrawable = new GradientDrawable();
        private ImageView icon;

        public NullHolder(View view, AppCompatActivity appCompatActivity) {
            super(view, appCompatActivity);
            this.icon = (ImageView) view.findViewById(IdRes.ICON);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int i, Object obj) {
            refresh(i);
            refreshTheme(i);
        }

        /**
         * The cast requires this layout's root view to be a FrameLayout. The shared outline is
         * shown only while getSelectedShape returns null.
         */
        @Override
        public void refresh(int i) {
            ((FrameLayout) this.itemView).setForeground(CutoutShapeAdapter.this.listener.getSelectedShape() == null ? CutoutShapeAdapter.this.strokeDrawable : null);
        }

        @Override
        public void refreshTheme(int i) {
            super.refreshTheme(i);
            this.icon.setColorFilter(ThemeColors.accentColor());
            this.bgDrawable.setColor(ThemeColors.backgroundColor());
            this.bgDrawable.setCornerRadius((float) DisplayUtils.dp(CutoutShapeAdapter.this.activity2, 5.0f));
            this.icon.setBackground(this.bgDrawable);
        }

        @Override
        public void onClick(View view) {
            // Reports a null shape on every tap, even when nothing is selected already.
            CutoutShapeAdapter.this.listener.onShapeSelected(getAdapterPosition(), null);
        }
    }

    /**
     * Holder for row 1. It only paints a themed background with 1dp corners and shows no selection
     * state.
     */
    public class PlainHolder extends BaseHolder {
        public final GradientDrawable bgDrawable = new GradientDrawable();
        public View plainView;

        public PlainHolder(View view, AppCompatActivity appCompatActivity) {
            super(view, appCompatActivity);
            this.plainView = view.findViewById(IdRes.PLAIN_VIEW);
        }

        @Override
        public void bind(int i, Object obj) {
            refreshTheme(i);
        }

        @Override
        public void refreshTheme(int i) {
            super.refreshTheme(i);
            int dp = DisplayUtils.dp(CutoutShapeAdapter.this.activity2, 1.0f);
            this.bgDrawable.setColor(ThemeColors.backgroundColor());
            this.bgDrawable.setCornerRadius((float) dp);
            this.plainView.setBackground(this.bgDrawable);
        }

        /**
         * Left empty, so the plain row never draws the selection outline.
         */
        @Override
        public void refresh(int i) {
        }
    }

    /**
     * Holder for each shape row. It keeps the bound entity so refresh and clicks can compare it
     * with the listener's selection.
     */
    public class ShapeHolder extends BaseHolder implements View.OnClickListener {
        private final GradientDrawable bgDrawable = new GradientDrawable();
        private ShapeEntity shapeEntity;
        private ShapeView shapeView;

        public ShapeHolder(View view, AppCompatActivity appCompatActivity) {
            super(view, appCompatActivity);
            this.shapeView = (ShapeView) view.findViewById(IdRes.SHAPE_VIEW);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int i, Object obj) {
            // The entity must be stored before refresh runs, because refresh and onClick both call
            // equals on it.
            ShapeEntity shapeEntity2 = (ShapeEntity) obj;
            this.shapeEntity = shapeEntity2;
            this.shapeView.setShapeEntity(shapeEntity2);
            refresh(i);
            refreshTheme(i);
        }

        /**
         * Compares with equals against the current selection. A null selection simply does not
         * match, so no outline is shown.
         */
        @Override
        public void refresh(int i) {
            ((FrameLayout) this.itemView).setForeground(this.shapeEntity.equals(CutoutShapeAdapter.this.listener.getSelectedShape()) ? CutoutShapeAdapter.this.strokeDrawable : null);
        }

        @Override
        public void refreshTheme(int i) {
            super.refreshTheme(i);
            this.shapeView.setShapeColor(ThemeColors.accentColor());
            this.bgDrawable.setColor(ThemeColors.backgroundColor());
            this.bgDrawable.setCornerRadius((float) DisplayUtils.dp(CutoutShapeAdapter.this.activity2, 5.0f));
            this.shapeView.setBackground(this.bgDrawable);
        }

        @Override
        public void onClick(View view) {
            // Tapping the shape that is already selected does nothing, so the listener only hears
            // about real changes.
            if (!this.shapeEntity.equals(CutoutShapeAdapter.this.listener.getSelectedShape())) {
                CutoutShapeAdapter.this.listener.onShapeSelected(getAdapterPosition(), this.shapeEntity);
            }
        }
    }
}
