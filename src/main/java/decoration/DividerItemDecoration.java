/*
 * Gives each item a bottom gap and draws a full-width rectangle in it. The gap and the line come
 * from the same hasLine check, so they stay in step.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A full-width line of the given height and colour below each item of a vertical list. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final boolean afterLast;

    /** With afterLast false, the last item gets no line. */
    public DividerItemDecoration(int height, int color, boolean afterLast) {
        this.height = height;
        this.afterLast = afterLast;
        paint.setColor(color);
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // The count comes from the adapter, not the layout state, and a missing adapter gives
        // every item a line. With 3 items and afterLast false, positions 0 and 1 get lines.
        return afterLast || parent.getAdapter() == null || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                // Only the layout bottom is used, without translationY, so the line stays put
                // while a row is animated.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
            }
        }
    }
}
