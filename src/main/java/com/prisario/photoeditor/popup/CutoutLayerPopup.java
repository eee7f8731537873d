/*
 * Popup that lists the cutout editor's layers topmost first; a tap selects a layer and a drag on a
 * row's handle reorders them. The list reads CutoutEditView's params directly and maps list
 * position p to params index count-1-p. The adapter, click handling and moves all share that
 * reversal. Moves go straight to swapParams, and the editor is redrawn when a drag ends. Before
 * each show the list height is fixed to fit up to five rows.
 */
package com.prisario.photoeditor.popup;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BasePopup;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.utils.GradientUtils;
import com.prisario.photoeditor.utils.LayoutDirection;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.LayerView;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;
import drag.ItemTouchCallback;
import drag.ItemMoveListener;
import drag.ItemDragListener;

public class CutoutLayerPopup extends BasePopup<BaseActivity> implements View.OnClickListener {
    private CutoutEditView cutoutEditView;
    private RecyclerView rvLayer;
    private LayerAdapter layerAdapter;
    private ImageView ivClose;
    private ItemTouchHelper itemTouchHelper;

    public CutoutLayerPopup(BaseActivity activity, CutoutEditView cutoutEditView) {
        super(activity, true);
        this.cutoutEditView = cutoutEditView;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Translucent black (alpha 180 of 255) with 5dp rounded corners.
        return GradientUtils.createSolidDrawable(ColorUtils.setAlphaComponent(Color.BLACK, 180), DisplayUtils.dp2px(mActivity, 5f));
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.Animation_Bottom_In;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_cutout_layer;
    }

    @Override
    protected void onBindView(View anchor) {
        ivClose = anchor.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 200));
        int radius = DisplayUtils.dp2px(mActivity, 5.0f);
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so the close
        // button keeps square top corners and rounds the bottom ones.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        ivClose.setBackground(gradientDrawable);
        rvLayer = anchor.findViewById(R.id.rv_layer);
        int itemSpace = DisplayUtils.dp2px(mActivity, 2f);
        rvLayer.addItemDecoration(new SpaceItemDecoration(itemSpace, false, true));
        rvLayer.setLayoutManager(new LinearLayoutManager(mActivity));
        layerAdapter = new LayerAdapter();
        rvLayer.setAdapter(layerAdapter);
        ItemTouchCallback callback = new ItemTouchCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int from, int to) {
                // list shows layers top-first, params are stored bottom-first
                int fromPos = cutoutEditView.getParamsCount() - 1 - from;
                // With 4 layers, dragging row 0 onto row 1 swaps params 3 and 2. Every move is
                // accepted and every row can be dragged.
                int toPos = cutoutEditView.getParamsCount() - 1 - to;
                cutoutEditView.swapParams(fromPos, toPos);
                return true;
            }

            @Override
            public boolean canDrag(int pos) {
                return true;
            }
        });
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvLayer);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void showPopupWindow(View anchor) {
        // The height must be set before measuring, or the size used for the offsets would not
        // match the list shown.
        setRvLayerHeight();
        // Measuring with 0 for both specs (UNSPECIFIED) gives the content's own preferred size.
        mContentView.measure(0, 0);
        int xoff = 0;
        if (LayoutDirection.isRtl(mActivity)) {
            // In right-to-left layouts the popup is moved left by its full width.
            xoff = -mContentView.getMeasuredWidth();
        }
        // Shifting up by its own height puts the popup's bottom edge on the anchor's bottom edge
        // instead of dropping below it.
        int yoff = -mContentView.getMeasuredHeight();
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        // Rebinding after showing picks up layers added, removed or reordered since the last show.
        layerAdapter.notifyDataSetChanged();
    }

    private void setRvLayerHeight() {
        int height;
        // Each row is 56dp plus 2dp of spacing on both sides, 60dp in all.
        int itemHeight = DisplayUtils.dp2px(mActivity, 2f) * 2 + DisplayUtils.dp2px(mActivity, 56f);
        int paramsCount = cutoutEditView.getParamsCount();
        // At most five rows are sized for, and the rest scroll: 3 layers give 192dp and 8 layers
        // stop at 312dp. Both figures include 12dp of padding.
        height = (paramsCount > 5 ? 5 : paramsCount) * itemHeight + DisplayUtils.dp2px(mActivity, 12f);

        // The cast requires rv_layer's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvLayer.getLayoutParams();
        layoutParams.height = height;
        rvLayer.setLayoutParams(layoutParams);
    }

    class LayerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, ItemDragListener {
        private LayerView layerView;
        private FrameLayout frame;
        private ImageView ivMenu;

        public LayerHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frame);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 125));
            gradientDrawable.setCornerRadius(DisplayUtils.dp2px(mActivity, 2f));
            frame.setBackground(gradientDrawable);
            layerView = itemView.findViewById(R.id.layerView);
            layerView.setOnClickListener(this);
            ivMenu = itemView.findViewById(R.id.iv_menu);
            ivMenu.setOnTouchListener(this);
        }

        public void bind(int position) {
            // Position 0 shows the last params entry, which is the top layer.
            int index = cutoutEditView.getParamsCount() - 1 - position;
            layerView.setParams(cutoutEditView.getParamsList().get(index));
            refreshCheckState(position);
        }

        public void refreshCheckState(int position) {

        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.layerView) {
                dismiss();
                // getAdapterPosition is read at click time, so the mapping follows rows that moved
                // after binding.
                int index = cutoutEditView.getParamsCount() - 1 - getAdapterPosition();
                cutoutEditView.setCurrentParams(cutoutEditView.getParamsList().get(index));
            }
        }

        @Override
        public void onItemDragStart() {

        }

        @Override
        public void onItemDragEnd() {
            // Redraws the editor once the drag stops, so the canvas shows the final layer order.
            cutoutEditView.invalidate();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing down on the handle starts the drag at once. Returning false lets the event
            // keep propagating.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
            }
            return false;
        }
    }


    public class LayerAdapter extends RecyclerView.Adapter<LayerHolder> {

        @Override
        public void onBindViewHolder(@NonNull LayerHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull LayerHolder holder, int position, @NonNull List<Object> payloads) {
            // Without payloads the row is fully rebound through the two-argument method; any
            // payload only refreshes the check state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        @NonNull
        @Override
        public LayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LayerHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_cutout_layer, parent, false));
        }

        @Override
        public int getItemCount() {
            // One row per params entry, read live from the editor.
            return cutoutEditView.getParamsCount();
        }
    }
}
