/*
 * Shows fifteen bubble tiles in a five-column grid and applies the tapped one to the text selected
 * in the edit view. selectedBubbleRes mirrors the resource stored on the text. Each holder
 * compares its own resource with it to draw the check frame, and a "check" payload redraws only
 * that frame without reloading the image. A tap records the change as one text history step, tells
 * the text menu to refresh its background data and re-checks the grid.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.base.PagerItem;

import java.util.List;

import history.HistoryManager;
import history.TextOperation;
import params.TextParams;
import photo.editor.background.eraser.R;

/**
 * Bubble page of the text menu: a grid of speech-bubble backgrounds for the current text. The
 * first tile is "no bubble".
 */
public class CutoutTextBubblePagerItem extends PagerItem {

    /**
     * Resources stored on the text, indexed by tile position. The adapter counts tiles by this
     * array and binds ICONS at the same position, so both arrays must keep the same length and
     * order.
     */
    private static final int[] BUBBLES = {R.drawable.sticker_background0, R.drawable.sticker_background1,
            R.drawable.sticker_background2, R.drawable.sticker_background3, R.drawable.sticker_background4,
            R.drawable.sticker_background5, R.drawable.sticker_background6, R.drawable.sticker_background7,
            R.drawable.sticker_background8, R.drawable.sticker_background9, R.drawable.sticker_background10,
            R.drawable.sticker_background11, R.drawable.sticker_background12, R.drawable.sticker_background13,
            R.drawable.sticker_background14};
    /**
     * Thumbnails drawn in the grid; the resource actually stored for a tile comes from BUBBLES
     * through bubbleOf.
     */
    private static final int[] ICONS = {R.drawable.sticker_background0, R.drawable.sticker_background_default1,
            R.drawable.sticker_background_default2, R.drawable.sticker_background_default3,
            R.drawable.sticker_background_default4, R.drawable.sticker_background_default5,
            R.drawable.sticker_background_default6, R.drawable.sticker_background_default7,
            R.drawable.sticker_background_default8, R.drawable.sticker_background_default9,
            R.drawable.sticker_background_default10, R.drawable.sticker_background_default11,
            R.drawable.sticker_background_default12, R.drawable.sticker_background_default13,
            R.drawable.sticker_background_default14};

    private final CutoutTextMenu textMenu;
    private final CutoutEditView cutoutEditView;
    private final BubbleAdapter bubbleAdapter = new BubbleAdapter();
    /**
     * 0 means no bubble. It keeps its last value while no text is selected.
     */
    private int selectedBubbleRes;

    public CutoutTextBubblePagerItem(AppCompatActivity activity, CutoutTextMenu textMenu, CutoutEditView cutoutEditView) {
        super(activity);
        this.textMenu = textMenu;
        this.cutoutEditView = cutoutEditView;
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_sticker_text_bubble_pager, null);
        RecyclerView recyclerView = mContentView.findViewById(R.id.sticker_bg_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));
        recyclerView.setAdapter(bubbleAdapter);
        refreshData();
    }

    /**
     * Bubble resource stored on the text for a tile; tile 0 means none.
     */
    private static int bubbleOf(int position) {
        // Tile 0 maps to 0 rather than BUBBLES[0], so a text without a bubble matches the first
        // tile.
        return position == 0 ? 0 : BUBBLES[position];
    }

    @Override
    public void refreshData() {
        TextParams textParams = cutoutEditView.getCurrentTextParams();
        if (textParams != null) {
            selectedBubbleRes = textParams.getBackgroundRes();
            // The non-empty payload sends every tile to the payload overload of onBindViewHolder,
            // which only updates the check frame.
            bubbleAdapter.notifyItemRangeChanged(0, bubbleAdapter.getItemCount(), "check");
        }
    }

    private class BubbleAdapter extends RecyclerView.Adapter<BubbleHolder> {
        @Override
        public BubbleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BubbleHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_text_sticker_bubble, parent, false));
        }

        @Override
        public void onBindViewHolder(BubbleHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(BubbleHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                // An empty payload list means a full bind, which the base class routes to the
                // two-argument onBindViewHolder, loading the icon and resource.
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            return BUBBLES.length;
        }
    }

    private class BubbleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final GradientDrawable tile = new GradientDrawable();
        private int bubbleRes;

        BubbleHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sticker_bg_icon);
            // A 4 dp corner radius converted to pixels for the screen density; each holder owns
            // its own drawable, so tiles never share drawing state.
            tile.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mActivity.getResources().getDisplayMetrics()));
            tile.setColor(0x1F808080);
            itemView.setBackground(tile);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            bubbleRes = bubbleOf(position);
            imageView.setImageResource(ICONS[position]);
            refreshCheckState();
        }

        void refreshCheckState() {
            // A FrameLayout item shows the frame drawable as its foreground when checked and
            // clears it otherwise; any other root view falls back to its selected state.
            if (itemView instanceof FrameLayout) {
                ((FrameLayout) itemView).setForeground(bubbleRes == selectedBubbleRes
                        ? ContextCompat.getDrawable(mActivity, R.drawable.sticker_text_bubble_frame) : null);
            } else {
                itemView.setSelected(bubbleRes == selectedBubbleRes);
            }
        }

        @Override
        public void onClick(View v) {
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            // Tapping the bubble already on the text records nothing, so no empty history step is
            // added.
            if (textParams == null || bubbleRes == textParams.getBackgroundRes()) {
                return;
            }
            TextOperation operation = new TextOperation(textParams);
            // begin runs before the change and end runs after updateLayout, so the operation holds
            // the text before and after, the rebuilt layout included.
            operation.begin();
            textParams.setBackgroundRes(bubbleRes).updateLayout();
            operation.end();
            HistoryManager.getInstance().addOperation(operation);
            cutoutEditView.invalidate();
            textMenu.refreshBackgroundData();
            // Set after the change so the re-check below frames the tapped tile and clears the one
            // checked before.
            selectedBubbleRes = bubbleRes;
            bubbleAdapter.notifyItemRangeChanged(0, bubbleAdapter.getItemCount(), "check");
        }
    }
}
