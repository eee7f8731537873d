/*
 * Shows a non-focusable popup that lists the layers held by a CutoutEditView, top-most first, so
 * the user can tap one to make it current or drag its handle to reorder. The adapter keeps no copy
 * of the layers. It reads the count and the params list from the edit view on every bind, and maps
 * each list position to a params index in reverse. A drag goes from a holder's handle to the
 * shared ItemTouchHelper, then to onItemMove, which swaps the params. The holder's drag start and
 * end callbacks build an OrderChange in the shared `operation` field and push it to
 * HistoryManager.
 */
package com.prisario.backgrounderaser.popup;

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

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.backgrounderaser.view.cutout.editor.LayerView;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePopup;
import com.lb.library.DisplayUtils;

import decoration.SpaceItemDecoration;

import drag.ItemDragListener;
import drag.ItemMoveListener;
import drag.ItemTouchCallback;

import history.HistoryManager;
import history.OrderChange;

import java.util.List;

import res.AnimationIds;
import res.LayoutIds;
import res.ViewIds;

import skin.SkinTheme;

import util.LocaleUtils;
import util.ShapeUtils;

public class CutoutLayerPopup extends BasePopup implements View.OnClickListener {

    private RecyclerView rvLayer;
    private ImageView ivClose;
    private CutoutEditView cutoutEditView;
    private LayerAdapter layerAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Shared by all holders. It is created on drag start and cleared only after a real move is
     * pushed to history. A drag that ends where it began leaves it set until the next drag start
     * replaces it.
     */
    private OrderChange operation;

    /**
     * The edit view is kept for the popup's lifetime, and every count, bind and selection reads
     * its current params.
     */
    public CutoutLayerPopup(BaseActivity mActivity, CutoutEditView cutoutEditView) {
        super(mActivity, true);
        this.cutoutEditView = cutoutEditView;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.popupCutoutLayer;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Black at alpha 180 of 255 with 5dp corners.
        return ShapeUtils.withCornerRadius(ColorUtils.setAlphaComponent(Color.BLACK, 180), DisplayUtils.dpToPx(mActivity, 5));
    }

    @Override
    public boolean isOutsideTouchable() {
        return false;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public int getAnimationStyle() {
        return AnimationIds.popupAnimation;
    }

    @Override
    public void onBindView(View contentView) {
        ivClose = contentView.findViewById(ViewIds.ivClose);
        ivClose.setOnClickListener(this);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 200));
        float corner = DisplayUtils.dpToPx(mActivity, 5);
        // GradientDrawable takes radii as four pairs: top-left, top-right, bottom-right,
        // bottom-left. Only the bottom two corners of the close button are rounded.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, corner, corner, corner, corner});
        ivClose.setBackground(drawable);

        rvLayer = contentView.findViewById(ViewIds.rvLayer);
        int space = DisplayUtils.dpToPx(mActivity, 2);
        // setRvLayerHeight reserves this same 2dp twice per row when it sizes the list.
        rvLayer.addItemDecoration(new SpaceItemDecoration(space, false, true));
        rvLayer.setLayoutManager(new LinearLayoutManager(mActivity));
        layerAdapter = new LayerAdapter();
        rvLayer.setAdapter(layerAdapter);

        // List positions run opposite to params indices, the same mapping bind uses. With 4
        // params, moving row 0 to row 1 swaps params 3 and 2.
        ItemTouchCallback callback = new ItemTouchCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int from, int to) {
                int fromIndex = cutoutEditView.getParamsCount() - 1 - from;
                int toIndex = cutoutEditView.getParamsCount() - 1 - to;
                cutoutEditView.swapParams(fromIndex, toIndex);
                return true;
            }

            @Override
            public boolean onItemDismiss(int state) {
                return true;
            }
        });
        // Kept in a field because each holder starts its own drag through this helper.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvLayer);
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses the popup as its click listener, so any click here closes it.
        dismiss();
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {

    }

    @Override
    public void showPopupWindow(View anchor) {
        // The list height must be set before measure(0, 0), or the measured height used for the
        // offset would miss the resized list.
        setRvLayerHeight();
        mContentView.measure(0, 0);
        // showAsDropDown places the popup under the anchor. Moving it up by its measured height
        // lifts it above the anchor, and in RTL layouts it also shifts left by its own width.
        int offsetX = LocaleUtils.isRtl() ? -mContentView.getMeasuredWidth() : 0;
        int offsetY = -mContentView.getMeasuredHeight();
        mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
        // Rebinds every row so layers added or reordered since the last show are shown.
        layerAdapter.notifyDataSetChanged();
    }

    /**
     * Shows at most 5 rows, and longer lists scroll. At density 2, 3 layers give 3 * (112 + 2 * 4)
     * + 24 = 384px, while 8 layers are capped at 5 * 120 + 24 = 624px.
     */
    private void setRvLayerHeight() {
        int space = DisplayUtils.dpToPx(mActivity, 2);
        int itemH = DisplayUtils.dpToPx(mActivity, 56);
        int count = cutoutEditView.getParamsCount();
        int showCount = count > 5 ? 5 : count;
        int height = showCount * (itemH + space * 2) + DisplayUtils.dpToPx(mActivity, 12);
        // The cast needs rvLayer's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvLayer.getLayoutParams();
        layoutParams.height = height;
        rvLayer.setLayoutParams(layoutParams);
    }

    /**
     * Reads item count and data straight from cutoutEditView, so it stays in step only while the
     * popup rebinds after the layers change.
     */
    public class LayerAdapter extends RecyclerView.Adapter<LayerHolder> {

        @Override
        public LayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LayerHolder(LayoutInflater.from(mActivity).inflate(LayoutIds.layerItem, parent, false));
        }

        @Override
        public int getItemCount() {
            return cutoutEditView.getParamsCount();
        }

        public void bindHolder(LayerHolder holder, int position) {
            holder.bind(position);
        }

        /**
         * An empty payload list falls back to RecyclerView's default, which routes to the
         * two-argument onBindViewHolder and a full bind. Any payload only refreshes the check
         * state.
         */
        public void bindHolderWithPayloads(LayerHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        @Override
        public void onBindViewHolder(LayerHolder holder, int position) {
            this.bindHolder((LayerHolder) holder, position);
        }

        /**
         * RecyclerView calls this overload for every bind, so all binds pass through the payload
         * check first.
         */
        @Override
        public void onBindViewHolder(LayerHolder holder, int position, List payloads) {
            this.bindHolderWithPayloads((LayerHolder) holder, position, payloads);
        }
    }

    /**
     * Tapping a row's layer preview selects that layer, and pressing its menu handle starts a
     * drag.
     */
    public class LayerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener,
            ItemDragListener {

        private LayerView layerView;
        private ImageView ivMenu;
        private FrameLayout frame;

        /**
         * White at alpha 125 with 2dp corners behind each row.
         */
        public LayerHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(ViewIds.layerFrame);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 125));
            drawable.setCornerRadius(DisplayUtils.dpToPx(mActivity, 2));
            frame.setBackground(drawable);

            layerView = itemView.findViewById(ViewIds.layerView);
            layerView.setOnClickListener(this);
            ivMenu = itemView.findViewById(ViewIds.ivMenu);
            ivMenu.setOnTouchListener(this);

        }

        public void bind(int position) {
            // The list shows the top-most layer first, so positions map to params in reverse order
            int paramsIndex = cutoutEditView.getParamsCount() - 1 - position;
            layerView.setParams(cutoutEditView.getParamsList().get(paramsIndex));
            refreshCheckState(position);
        }

        public void refreshCheckState(int position) {

        }

        @Override
        public void onClick(View v) {
            // The popup is dismissed first, then the adapter position is mapped back to a params
            // index the same way bind does.
            if (v.getId() == ViewIds.layerView) {
                dismiss();
                int paramsIndex = cutoutEditView.getParamsCount() - 1 - getAdapterPosition();
                cutoutEditView.setCurrentParams(cutoutEditView.getParamsList().get(paramsIndex));
            }
        }

        @Override
        public void onItemDragStart() {
            // Positions are stored as list (reversed) positions, not params indices.
            operation = new OrderChange();
            operation.setFromPosition(getAdapterPosition());
        }

        @Override
        public void onItemDragEnd() {
            // History gets only drags whose row ends at a different position. The edit view is
            // redrawn either way so swaps made during the drag appear.
            if (operation != null && getAdapterPosition() != operation.getFromPosition()) {
                operation.setToPosition(getAdapterPosition());
                HistoryManager.getInstance().addOperation(operation);
                operation = null;
            }
            cutoutEditView.invalidate();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing down on the menu handle starts a drag. Returning false leaves the event
            // unconsumed.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Hands this holder to the shared helper so the row follows the finger.
                itemTouchHelper.startDrag(this);
            }
            return false;
        }
    }
}
