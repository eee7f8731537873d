/*
 * Offers a grid of bubble backgrounds for the currently selected text sticker and applies the one
 * tapped. BubbleAdapter holds two parallel arrays from ResourceUtils: the bubble resource ids
 * applied to the sticker and the icons shown in the grid. Each BgHolder binds one pair of these on
 * a rounded tile whose colour cycles by position. The selectedBubble field, shared by all holders,
 * is read from the current sticker in initData (run by the constructor and by refreshData) and is
 * updated on click. refreshChecked then rebinds every item with a "check" payload, so only the
 * highlight frame changes. Clicks apply through setOperation, which either changes the sticker
 * directly or, when recordHistory is set, wraps the change in a StickerOperation added to
 * OperationHistory for undo.
 */
package com.prisario.photoeditor.ui.sticker.pager;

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
import com.prisario.photoeditor.ui.sticker.StickerTextMenuView;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.lb.library.DisplayUtils;

import h4.OperationHistory;
import h4.StickerOperation;

import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

/**
 * 文本气泡
 */

public class TextBubblePagerItem extends BasePager {
    private StickerView stickerView;
    private BubbleAdapter bubbleAdapter;
    private StickerTextMenuView menuView;
    /**
     * Holds a bubble resource id, not an adapter position; each holder compares it with its own
     * drawableRes to decide its highlight.
     */
    private int selectedBubble;
    /**
     * Chooses the setOperation path: true records each bubble change for undo, false applies it
     * without history.
     */
    private boolean recordHistory;	// 记录撤销

    public TextBubblePagerItem(AppCompatActivity activity, StickerTextMenuView menuView, StickerView stickerView , boolean recordHistory) {
        super(activity);
        this.menuView = menuView;
        this.stickerView = stickerView;
        this.recordHistory = recordHistory;

        // initView must run first, because initData calls refreshChecked on the bubbleAdapter that
        // initView creates.
        initView();
        initData();
    }

    private void initData() {
        // With no current text sticker, the previous selection and highlights stay as they are.
        if (stickerView.getCurrentTextSticker() != null) {
            selectedBubble = stickerView.getCurrentTextSticker().getBubbleRes();
            bubbleAdapter.refreshChecked();
        }
    }

    private void initView() {
        // Inflated without a parent; the view is attached later through attachToParent.
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_sticker_text_bubble_pager, null);
        RecyclerView bgRecyclerView = mContentView.findViewById(R.id.sticker_bg_recycler_view);
        int spaceDecoration = DisplayUtils.dp2px(mActivity, 4);
        bgRecyclerView.addItemDecoration(new SpaceItemDecoration(spaceDecoration, true, true));
        // Five columns with 4dp spacing between tiles.
        bgRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));
        bubbleAdapter = new BubbleAdapter();
        bgRecyclerView.setAdapter(bubbleAdapter);
    }

    @Override
    public void attachToParent(ViewGroup parentView) {
        super.attachToParent(parentView);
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
        private final int[] bubbleIds;
        /**
         * Both arrays are indexed by adapter position. getItemCount uses bubbleIds.length, so
         * bubbleIconRes must be at least that long.
         */
        private final int[] bubbleIconRes;

        public BubbleAdapter() {
            bubbleIds = ResourceUtils.getStickerBackgrounds();
            bubbleIconRes = ResourceUtils.getDefaultStickerBackgrounds();
        }

        @Override
        public BgHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new BgHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_text_sticker_bubble, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(BgHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(BgHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind through onBindViewHolder(holder, position);
            // any payload, such as "check", only redraws the highlight.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            return bubbleIds.length;
        }

        private void refreshChecked() {
            // Marks every item as changed with a payload, so each holder runs only
            // refreshCheckState rather than a full rebind.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    private class BgHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImageView;
        /**
         * One drawable per holder, reused on every bind and only recoloured.
         */
        private final GradientDrawable drawable;
        private int drawableRes;

        public BgHolder(View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.sticker_bg_icon);
            itemView.setOnClickListener(this);

            drawable = new GradientDrawable();
            drawable.setCornerRadius(DisplayUtils.dp2px(mActivity, 4));
        }

        public void bind(int position) {
            int bgColor;
            // Tile colours repeat every four positions. For example, position 6 gives 6 % 4 = 2,
            // which is sticker_bg_color2.
            switch (position % 4) {
                case 0:
                    bgColor = mActivity.getResources().getColor(R.color.sticker_bg_color1);
                    break;
                case 1:
                    bgColor = mActivity.getResources().getColor(R.color.sticker_bg_color0);
                    break;
                case 2:
                    bgColor = mActivity.getResources().getColor(R.color.sticker_bg_color2);
                    break;
                case 3:
                    bgColor = mActivity.getResources().getColor(R.color.sticker_bg_color3);
                    break;
                default:
                    bgColor = Color.WHITE;
                    break;
            }
            drawable.setColor(bgColor);
            itemView.setBackground(drawable);

            // Kept so that a click and refreshCheckState can compare this tile's bubble with the
            // sticker and the selection.
            drawableRes = bubbleAdapter.bubbleIds[position];
            mImageView.setImageResource(bubbleAdapter.bubbleIconRes[position]);
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no text sticker is selected.
            if (stickerView.getCurrentTextSticker() == null) {
                return;
            }
            final TextSticker sticker = stickerView.getCurrentTextSticker();
            // Tapping the bubble the sticker already uses changes nothing, so no empty step is
            // added to the undo history.
            if (drawableRes != sticker.getBubbleRes()) {
                setOperation(sticker, new Runnable() {
                    @Override
                    public void run() {
                        sticker.setBubbleRes(drawableRes).updateLayout();
                    }
                });
                // The menu is told about the new background; the selection then moves and every
                // tile rechecks its highlight.
                menuView.refreshBackgroundData();
                selectedBubble = drawableRes;
                bubbleAdapter.refreshChecked();
            }

        }

        public void refreshCheckState() {
            FrameLayout parent = (FrameLayout) itemView;
            if (drawableRes == selectedBubble) {
                // The selected tile gets a frame drawn as a foreground over its icon; every other
                // tile has its foreground cleared.
                parent.setForeground(ContextCompat.getDrawable(mActivity, R.drawable.sticker_text_bubble_frame));
            } else {
                parent.setForeground(null);
            }
        }
    }

    public void setOperation(TextSticker sticker, Runnable runnable) {
        // Without history the change is applied and the view redrawn. With history, the sticker's
        // state is saved before the runnable runs and again after it, so the recorded operation
        // holds both sides of the change for undo.
        if (!recordHistory) {
            runnable.run();
            this.stickerView.invalidate();
        }else {
            StickerOperation operation = new StickerOperation(sticker);
            operation.saveBeforeState();
            runnable.run();
            this.stickerView.invalidate();
            operation.saveAfterState();
            OperationHistory.getInstance().addOperation(operation);
        }
    }

}
