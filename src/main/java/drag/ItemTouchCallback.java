/*
 * Turns ItemTouchHelper gestures into calls on one ItemMoveListener. getMovementFlags decides for
 * each item whether it may move and in which directions. onMove asks the listener to reorder, then
 * notifies the adapter. The selection callbacks report the start and end of a drag to the holder.
 * The only state is the listener and the long-press switch, and the switch may be flipped at any
 * time.
 */
package drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * ItemTouchHelper callback for reordering by drag (long press, or ItemTouchHelper.startDrag).
 * Grids drag in all four directions, lists along their orientation; there is no swipe. The data
 * is moved by the {@link ItemMoveListener} and the adapter is told; a ViewHolder that is an
 * {@link ItemDragListener} hears the start and the end of its drag.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;
    /**
     * Defaults to true; when it is false, a drag starts only from an explicit
     * ItemTouchHelper.startDrag call.
     */
    private boolean longPressDragEnabled = true;

    public ItemTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // NO_POSITION means the holder is being removed or its adapter update is pending; zero
        // flags keep such an item still, as they do for a position the listener refuses. A null
        // listener allows every position.
        if (position == RecyclerView.NO_POSITION || (listener != null && !listener.canDrag(position))) {
            return makeMovementFlags(0, 0);
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int dragFlags;
        // The grid test must come before the linear one because GridLayoutManager extends
        // LinearLayoutManager; in the other order, grids would move along one axis only.
        if (lm instanceof GridLayoutManager || lm instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            // Vertical lists and any other layout manager drag up and down.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are zero, which matches isItemViewSwipeEnabled returning false.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || listener == null) {
            return false;
        }
        // The target is checked too, so a dragged item cannot take the place of a position that
        // canDrag rejects; the source was already checked in getMovementFlags.
        if (!listener.canDrag(to)) {
            return false;
        }
        // The adapter hears of the move only after the listener has moved the data, which keeps
        // the shown order in step with the data; returning false leaves both unchanged.
        if (listener.onItemMove(from, to)) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyItemMoved(from, to);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemDismiss(position);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // When a drag ends this also runs with a null holder and ACTION_STATE_IDLE; the instanceof
        // test skips that case, and the end is reported from clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof ItemDragListener) {
            ((ItemDragListener) viewHolder).onItemDragStart();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemDragListener) {
            ((ItemDragListener) viewHolder).onItemDragEnd();
        }
    }
}
