package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given size and colour between the items of a vertical list, kept startInset from
 * its left end and endInset from its right end.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int startInset;
    private final int endInset;

    public ListDividerDecoration(Context context, int orientation, int size, int startInset, int endInset, int color) {
        this.size = size;
        this.startInset = startInset;
        this.endInset = endInset;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft() + startInset, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight() - endInset, child.getBottom() + size, paint);
        }
    }
}
