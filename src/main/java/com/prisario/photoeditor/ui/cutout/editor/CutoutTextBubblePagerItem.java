/*
 * Builds the text menu's page that shows a 5-column grid of bubble backgrounds for the current
 * text sticker. Each cell shows an icon from one resource array, keeps the matching drawable from
 * a parallel array, and takes one of four background colors in turn by position. Tapping a cell
 * sets that drawable as the sticker's background, redraws the edit view, tells the text menu and
 * moves the check frame. selectedBubbleRes, which the adapter and holders share, decides which
 * cell carries the frame, and refreshData re-reads it from the current text sticker.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.TextSticker;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class CutoutTextBubblePagerItem extends BasePager {

    private BubbleAdapter bubbleAdapter;
    private CutoutEditView cutoutEditView;

    private CutoutTextMenu textMenu;
    /**
     * The background resource of the current text sticker; a cell whose drawable equals it shows
     * the check frame.
     */
    private int selectedBubbleRes;

    public CutoutTextBubblePagerItem(AppCompatActivity activity, CutoutTextMenu textMenu, CutoutEditView cutoutEditView) {
        super(activity);
        this.textMenu = textMenu;
        this.cutoutEditView = cutoutEditView;
        initView();
        initData();
    }

    private void initData() {
        // Without a current text sticker, both the selection and the check frames stay as they
        // were.
        if (cutoutEditView.getCurrentTextParams() != null) {
            selectedBubbleRes = cutoutEditView.getCurrentTextParams().getBackgroundRes();
            bubbleAdapter.refreshCheckStates();
        }
    }

    private void initView() {
        // Inflated without a parent; the base pager's attachToParent adds it to a container later.
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_sticker_text_bubble_pager, null);
        RecyclerView recyclerView = mContentView.findViewById(R.id.sticker_bg_recycler_view);
        int itemSpace = DisplayUtils.dp2px(mActivity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(itemSpace, true, true));
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));
        bubbleAdapter = new BubbleAdapter();
        recyclerView.setAdapter(bubbleAdapter);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);

    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();

    }

    @Override
    public void refreshData() {
        initData();
    }

    private class BubbleAdapter extends RecyclerView.Adapter<BgHolder> {

        /**
         * These are parallel arrays: the same index gives the drawable applied to the sticker and
         * the icon shown. The item count comes from bubbleDrawableIds, so the icon array must be
         * at least as long.
         */
        private final int[] bubbleDrawableIds;
        private final int[] bubbleIconIds;

        public BubbleAdapter() {
            bubbleDrawableIds = ResourceUtils.getStickerBackgrounds();
            bubbleIconIds = ResourceUtils.getDefaultStickerBackgrounds();
        }

        @Override
        public BgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_text_sticker_bubble, parent, false));
        }

        @Override
        public void onBindViewHolder(BgHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(BgHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind; any payload redraws only the check frame
            // and leaves the color and icon as they are.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            return bubbleDrawableIds.length;
        }

        private void refreshCheckStates() {
            // Sends the "check" payload to every cell, so each one only re-evaluates its frame
            // against the new selectedBubbleRes.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    private class BgHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Each holder owns its drawable because setColor changes it, and a shared drawable would
         * give every cell the same color.
         */
        private final GradientDrawable drawable;
        private ImageView mImageView;
        private int drawableRes;

        public BgHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.sticker_bg_icon);
            itemView.setOnClickListener(this);
            drawable = new GradientDrawable();
            drawable.setCornerRadius(DisplayUtils.dp2px(mActivity, 4f));
        }

        public void bind(int position) {
            int color;
            // The color cycles every four cells: position 6 gives 6 % 4 = 2, so sticker_bg_color2.
            // Cases 0 and 1 use color1 and color0 in that order.
            switch (position % 4) {
                case 0:
                    color = mActivity.getResources().getColor(R.color.sticker_bg_color1);
                    break;
                case 1:
                    color = mActivity.getResources().getColor(R.color.sticker_bg_color0);
                    break;
                case 2:
                    color = mActivity.getResources().getColor(R.color.sticker_bg_color2);
                    break;
                case 3:
                    color = mActivity.getResources().getColor(R.color.sticker_bg_color3);
                    break;
                default:
                    color = Color.WHITE;
                    break;
            }
            drawable.setColor(color);
            itemView.setBackground(drawable);
            // Saved for the click handler and the check-frame comparison.
            drawableRes = bubbleAdapter.bubbleDrawableIds[position];
            mImageView.setImageResource(bubbleAdapter.bubbleIconIds[position]);
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // A tap is ignored when there is no current text sticker.
            if (cutoutEditView.getCurrentTextParams() != null) {
                TextSticker bean = cutoutEditView.getCurrentTextParams();

                // Tapping the bubble that is already applied does nothing.
                if (drawableRes != bean.getBackgroundRes()) {
                    bean.setBackgroundRes(drawableRes).updateLayout();
                    cutoutEditView.invalidate();
                    textMenu.refreshBackgroundData();
                    // The shared selection is updated before the refresh, so each rebound cell
                    // compares against the new value.
                    selectedBubbleRes = drawableRes;
                    bubbleAdapter.refreshCheckStates();
                }
            }
        }

        /**
         * Casts the item root to FrameLayout, so the item layout's root must be a FrameLayout or
         * this throws ClassCastException.
         */
        public void refreshCheckState() {
            ((FrameLayout) itemView).setForeground(drawableRes == selectedBubbleRes ? ContextCompat.getDrawable(mActivity, R.drawable.sticker_text_bubble_frame) : null);
        }
    }
}
