/*
 * Lets the user pick a shape for cutting the original bitmap, and saves the cut result through the
 * host CutoutActivity. A horizontal RecyclerView lists a no-shape item, then a divider, then each
 * entity from ShapeHelper's list. Tapping a row sets or clears the shape on cutoutShapeView, which
 * holds the only copy of the current selection. The holders compare against getShapeEntity to draw
 * a check border. After each change the adapter sends a "check" payload, so rows refresh only
 * their border. The OK button passes cutoutShapeView.cutoutBitmap() to mActivity.saveBitmap.
 */
package com.prisario.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.backgrounderaser.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.view.cutout.shape.ShapeView;
import com.lb.library.DisplayUtils;
import com.lb.library.StatusBarUtil;

import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class CutoutShapeFragment extends BaseFragment implements View.OnClickListener {
    private CutoutShapeView cutoutShapeView;
    private CutoutActivity mActivity;
    private RecyclerView rvShape;
    private ShapeAdapter shapeAdapter;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_cutout_shape;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException for any other host. mActivity is also used by the
        // adapter and holders for dp conversion.
        mActivity = (CutoutActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Swallow touches so they don't reach the views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.statusBar));
        cutoutShapeView = view.findViewById(R.id.cutoutShapeView);
        // Deferred until the view is attached and the message runs. Unlike the preview screen,
        // this uses the original bitmap, not the current one.
        cutoutShapeView.post(new Runnable() {
            @Override
            public void run() {
                cutoutShapeView.setOriginalBitmap(mActivity.getOriginalBitmap());
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);


        rvShape = view.findViewById(R.id.rv_shape);
        // A spacing of 4 dp converted to pixels, reused for every spacing argument of the
        // decoration.
        int space = DisplayUtils.dp2px(mActivity, 4.0f);
        rvShape.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvShape.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvShape.setLayoutManager(layoutManager);
        shapeAdapter = new ShapeAdapter(mActivity);
        rvShape.setAdapter(shapeAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_ok) {
            // Saves whatever cutoutBitmap returns for the current shape; this branch does not call
            // onBackPressed.
            mActivity.saveBitmap(cutoutShapeView.cutoutBitmap());
        }
    }

    /**
     * Row at position 0. Clicking it clears the shape, and its icon gets a rounded translucent
     * black background.
     */
    private class NullHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NullHolder(@NonNull View itemView) {
            super(itemView);
            ImageView ivNull = itemView.findViewById(com.google.android.material.R.id.icon);
            itemView.setOnClickListener(this);

            GradientDrawable gradientDrawable = new GradientDrawable();
            int cornerRadius = DisplayUtils.dp2px(mActivity, 5.0f);
            // An alpha of 50 out of 255 gives black at about 20 percent opacity; the other rows
            // use the same color.
            int colorBg = ColorUtils.setAlphaComponent(Color.BLACK, 50);
            gradientDrawable.setColor(colorBg);
            gradientDrawable.setCornerRadius(cornerRadius);
            ivNull.setBackground(gradientDrawable);
        }


        public void bind(int position) {

            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // A null entity means no shape. Refreshing all rows moves the border to this row and
            // removes it from the shape that was checked before.
            cutoutShapeView.setShapeEntity(null);
            shapeAdapter.notifyCheckChanged();
        }

        public void refreshCheckState(int position) {
            // This row is checked exactly when no shape is set. ShapeHolder's equals check is
            // false for null, so this row and a shape row are never bordered together.
            if (cutoutShapeView.getShapeEntity() == null) {
                ((FrameLayout) itemView).setForeground(shapeAdapter.checkForeground);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    /**
     * Divider at position 1. It has no click listener, and onBindViewHolder skips it.
     */
    private class LineHolder extends RecyclerView.ViewHolder {

        public LineHolder(@NonNull View itemView) {
            super(itemView);
            View viewLine = itemView.findViewById(R.id.line);

            GradientDrawable gradientDrawable = new GradientDrawable();
            int cornerRadius = DisplayUtils.dp2px(mActivity, 1.0f);
            int colorBg = ColorUtils.setAlphaComponent(Color.BLACK, 50);
            gradientDrawable.setColor(colorBg);
            gradientDrawable.setCornerRadius(cornerRadius);
            viewLine.setBackground(gradientDrawable);
        }
    }

    /**
     * Row for one ShapeEntity from position 2 onward. It keeps the bound entity so clicks and
     * check refreshes can compare it with cutoutShapeView's current one.
     */
    private class ShapeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private com.prisario.photoeditor.view.cutout.shape.ShapeEntity shapeEntity;
        private ShapeView shapeView;

        public ShapeHolder(@NonNull View itemView) {
            super(itemView);
            shapeView = itemView.findViewById(R.id.shapeView);

            GradientDrawable gradientDrawable = new GradientDrawable();
            int cornerRadius = DisplayUtils.dp2px(mActivity, 5.0f);
            int colorBg = ColorUtils.setAlphaComponent(Color.BLACK, 50);
            gradientDrawable.setColor(colorBg);
            gradientDrawable.setCornerRadius(cornerRadius);
            shapeView.setBackground(gradientDrawable);
            itemView.setOnClickListener(this);
        }

        public void bind(com.prisario.photoeditor.view.cutout.shape.ShapeEntity shapeEntity, int position) {
            this.shapeEntity = shapeEntity;
            shapeView.setShapeEntity(shapeEntity);

            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // Tapping the shape that is already selected does nothing. The view and the borders
            // change only when the selection really changes.
            if (!shapeEntity.equals(cutoutShapeView.getShapeEntity())) {
                cutoutShapeView.setShapeEntity(shapeEntity);
                shapeAdapter.notifyCheckChanged();
            }
        }

        public void refreshCheckState(int position) {
            if (shapeEntity.equals(cutoutShapeView.getShapeEntity())) {
                ((FrameLayout) itemView).setForeground(shapeAdapter.checkForeground);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    // Item 0 clears the shape, item 1 is a divider, the rest are shapes
    private class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Indexed with position minus 2, because the first two rows are the no-shape item and the
         * divider.
         */
        private List<com.prisario.photoeditor.view.cutout.shape.ShapeEntity> shapeList;
        private LayoutInflater inflater;
        /**
         * A rounded 8 dp corner with a 2 dp colorPrimary stroke, set as the foreground of the
         * selected row. One instance is shared by all rows.
         */
        private GradientDrawable checkForeground;

        /**
         * Marks every row as changed with the "check" payload. The payload overload turns this
         * into a border refresh, so the rows are not fully rebound.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        public ShapeAdapter(Activity activity) {
            shapeList = com.prisario.photoeditor.view.cutout.shape.ShapeHelper.getInstance().getShapeEntities(); // the shape list is ShapeHelper's
            inflater = activity.getLayoutInflater();
            checkForeground = new GradientDrawable();
            int cornerRadius = DisplayUtils.dp2px(activity, 8.0f);
            int strokeWidth = DisplayUtils.dp2px(activity, 2.0f);
            checkForeground.setStroke(strokeWidth, ContextCompat.getColor(activity, R.color.colorPrimary));
            checkForeground.setCornerRadius(cornerRadius);
        }

        @Override
        public int getItemCount() {
            // Two rows precede the shapes. For example, 10 shapes give 12 items, and positions 2
            // to 11 map to shapeList indexes 0 to 9.
            return shapeList.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Type 1, the divider, has nothing to bind.
            if (getItemViewType(position) == 0) {
                ((NullHolder) holder).bind(position);
            } else if (getItemViewType(position) != 1) {
                ((ShapeHolder) holder).bind(shapeList.get(position - 2), position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full bind. The base method forwards it to the
            // two-argument onBindViewHolder.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // Any payload refreshes only the border and leaves the bound shape unchanged; the
                // only payload sent here is "check".
                if (getItemViewType(position) == 0) {
                    ((NullHolder) holder).refreshCheckState(position);
                } else if (getItemViewType(position) != 1) {
                    ((ShapeHolder) holder).refreshCheckState(position);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view types match getItemViewType: 0 is the no-shape item, 1 the divider, and
            // anything else a shape. attachToRoot is false so that RecyclerView adds the view
            // itself.
            if (viewType == 0) {
                return new NullHolder(inflater.inflate(R.layout.item_shape_null, parent, false));
            } else if (viewType == 1) {
                return new LineHolder(inflater.inflate(R.layout.item_shape_line, parent, false));
            } else {
                return new ShapeHolder(inflater.inflate(R.layout.item_shape, parent, false));
            }
        }
    }
}
