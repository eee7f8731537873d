/*
 * Reserves space under list rows and paints a rectangle of the paint's colour into it. hasDivider
 * answers for both the offset and the drawing, so the painted line always fills exactly the
 * reserved gap.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given height and colour under each row of a vertical list; under the last row
 * only when lastDivider is set.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final boolean lastDivider;
    private final Paint paint = new Paint();

    public DividerDecoration(int height, int color, boolean lastDivider) {
        this.height = height;
        this.lastDivider = lastDivider;
        paint.setColor(color);
    }

    private boolean hasDivider(View view, RecyclerView parent, int itemCount) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets neither gap nor line. With 5 items and lastDivider
        // false, positions 0 to 3 get a line and 4 does not.
        return position != RecyclerView.NO_POSITION && (lastDivider || position < itemCount - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent, state.getItemCount()) ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line spans the list's content width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent, state.getItemCount())) {
                // Adding translationY makes the line follow a row while it is animated.
                float top = child.getBottom() + child.getTranslationY();
                c.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
