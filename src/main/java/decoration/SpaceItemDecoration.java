package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Gaps between RecyclerView items.
 * <p>
 * In a list, the gap {@code space} goes between neighbours along the list's orientation when that
 * direction is switched on ({@code horizontal} for a horizontal list, {@code vertical} for a
 * vertical one), with {@code startSpace} before the first item and {@code endSpace} after the
 * last. In a grid, {@code space} separates columns (horizontal) and rows (vertical), and the outer
 * edges get {@code startSpace}/{@code endSpace}.
 * <p>
 * {@code new SpaceItemDecoration(space)} spaces both ways with {@code space} at the edges too.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean horizontal;
    private final boolean vertical;
    private final int startSpace;
    private final int endSpace;

    public SpaceItemDecoration(int space) {
        this(space, true, true, space, space);
    }

    public SpaceItemDecoration(int space, boolean horizontal, boolean vertical) {
        this(space, horizontal, vertical, 0, 0);
    }

    public SpaceItemDecoration(int space, boolean horizontal, boolean vertical, int startSpace, int endSpace) {
        this.space = space;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean rtl = ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            int spanCount = glm.getSpanCount();
            int spanIndex = lookup.getSpanIndex(position, spanCount);
            int spanSize = lookup.getSpanSize(position);
            int group = lookup.getSpanGroupIndex(position, spanCount);
            int lastGroup = lookup.getSpanGroupIndex(itemCount - 1, spanCount);
            gridOffsets(outRect, glm.getOrientation(), spanCount, spanIndex, spanSize, group, lastGroup, rtl);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanCount = sglm.getSpanCount();
            int spanIndex = lp.isFullSpan() ? 0 : lp.getSpanIndex();
            int spanSize = lp.isFullSpan() ? spanCount : 1;
            int group = position < spanCount ? 0 : 1;
            int lastGroup = position >= itemCount - spanCount ? group : group + 1;
            gridOffsets(outRect, sglm.getOrientation(), spanCount, spanIndex, spanSize, group, lastGroup, rtl);
        } else {
            int orientation = lm instanceof LinearLayoutManager
                    ? ((LinearLayoutManager) lm).getOrientation() : RecyclerView.VERTICAL;
            boolean reverse = lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getReverseLayout();
            int before = position == 0 ? startSpace : space;
            int after = position == itemCount - 1 ? endSpace : 0;
            if (orientation == RecyclerView.HORIZONTAL) {
                if (horizontal) {
                    boolean flip = rtl != reverse;
                    outRect.left = flip ? after : before;
                    outRect.right = flip ? before : after;
                }
            } else if (vertical) {
                outRect.top = reverse ? after : before;
                outRect.bottom = reverse ? before : after;
            }
        }
    }

    /**
     * Grid cells share the gaps so every column (or row) keeps the same size: the cross axis gets
     * edge + gaps split evenly, the main axis a gap before every group but the first.
     */
    private void gridOffsets(Rect outRect, int orientation, int spanCount, int spanIndex, int spanSize,
                             int group, int lastGroup, boolean rtl) {
        boolean crossOn = orientation == RecyclerView.VERTICAL ? horizontal : vertical;
        boolean mainOn = orientation == RecyclerView.VERTICAL ? vertical : horizontal;
        int crossStart = 0;
        int crossEnd = 0;
        if (crossOn) {
            // Total cross-axis space: startSpace + (spanCount - 1) * space + endSpace, spread so
            // each span takes the same amount.
            float total = startSpace + endSpace + (spanCount - 1) * (float) space;
            float perSpan = total / spanCount;
            int lastIndex = spanIndex + spanSize - 1;
            crossStart = Math.round(startSpace + spanIndex * (space - perSpan));
            crossEnd = Math.round(perSpan * (lastIndex + 1) - startSpace - lastIndex * (float) space) ;
            if (lastIndex == spanCount - 1) {
                crossEnd = endSpace;
            }
            crossEnd = Math.max(0, crossEnd);
            crossStart = Math.max(0, crossStart);
        }
        int mainStart = 0;
        int mainEnd = 0;
        if (mainOn) {
            mainStart = group == 0 ? startSpace : space;
            mainEnd = group == lastGroup ? endSpace : 0;
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.left = rtl ? crossEnd : crossStart;
            outRect.right = rtl ? crossStart : crossEnd;
            outRect.top = mainStart;
            outRect.bottom = mainEnd;
        } else {
            outRect.top = crossStart;
            outRect.bottom = crossEnd;
            outRect.left = rtl ? mainEnd : mainStart;
            outRect.right = rtl ? mainStart : mainEnd;
        }
    }
}
