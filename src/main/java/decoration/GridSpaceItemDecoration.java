package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link SpaceItemDecoration} for a horizontal strip whose start is covered by a fixed button (the
 * filter list's way back to the sets): the first item starts headerSpace further in.
 */
public class GridSpaceItemDecoration extends SpaceItemDecoration {
    private final int headerSpace;

    public GridSpaceItemDecoration(int space, boolean horizontal, boolean vertical, int startSpace, int endSpace,
                                   int headerSpace) {
        super(space, horizontal, vertical, startSpace, endSpace);
        this.headerSpace = headerSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (parent.getChildAdapterPosition(view) == 0 && lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                outRect.right += headerSpace;
            } else {
                outRect.left += headerSpace;
            }
        }
    }
}
