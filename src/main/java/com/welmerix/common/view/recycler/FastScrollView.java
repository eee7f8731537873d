/*
 * Draws the thumb from the list's vertical scroll offset, range and extent, and redraws on each
 * scroll event through a listener that setRecyclerView adds. A touch that lands on the thumb
 * starts a drag. Each move then maps the finger's height in this view to an adapter position and
 * jumps the list there.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DisplayUtils;

/**
 * A scroll thumb along the right edge of a RecyclerView: it follows the list's scroll position,
 * and dragging it scrolls the list to the same place, telling the listener on every move.
 */
public class FastScrollView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    /**
     * The thumb size is fixed at construction from dp: 6 wide and 48 tall.
     */
    private final float thumbWidth;
    private final float thumbHeight;
    private RecyclerView recyclerView;
    private FastScrollListener listener;
    private boolean dragging;

    public interface FastScrollListener {
        void onFastScrolling();
    }

    public FastScrollView(Context context) {
        this(context, null);
    }

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = DisplayUtils.dp2px(context, 6f);
        thumbHeight = DisplayUtils.dp2px(context, 48f);
        paint.setColor(0x99888888);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
    }

    public void setOnFastScrollListener(FastScrollListener listener) {
        this.listener = listener;
    }

    /** How far the list is scrolled, 0 at the top to 1 at the end. */
    private float fraction() {
        // Example: range 3000, extent 1000 and offset 500 give 500 / 2000 = 0.25.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range <= 0 ? 0 : recyclerView.computeVerticalScrollOffset() / (float) range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No thumb is drawn when the content fits without scrolling.
        if (recyclerView == null || recyclerView.computeVerticalScrollRange() <= recyclerView.computeVerticalScrollExtent()) {
            return;
        }
        // The thumb travels over the view height less its own, so it never leaves the view: 0.25
        // of (1000 - 144) puts its top at 214.
        float top = fraction() * (getHeight() - thumbHeight);
        thumb.set(getWidth() - thumbWidth, top, getWidth(), top + thumbHeight);
        canvas.drawRoundRect(thumb, thumbWidth / 2, thumbWidth / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit area is a strip four thumb widths wide at the right edge, between the
                // thumb's top and bottom as last drawn. A miss returns false, so the rest of that
                // gesture skips this view.
                dragging = event.getX() >= getWidth() - 4 * thumbWidth && thumb.top <= event.getY() && event.getY() <= thumb.bottom;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging && recyclerView.getAdapter() != null) {
                    float fraction = Math.max(0, Math.min(1, event.getY() / getHeight()));
                    // The finger maps to an item position, not a pixel offset: with 100 items, y
                    // 500 of 1000 gives round(0.5 * 99) = 50.
                    int position = Math.round(fraction * (recyclerView.getAdapter().getItemCount() - 1));
                    recyclerView.scrollToPosition(position);
                    if (listener != null) {
                        listener.onFastScrolling();
                    }
                    invalidate();
                }
                return dragging;
            default:
                // Up, cancel and any other action end the drag.
                dragging = false;
                return false;
        }
    }
}
