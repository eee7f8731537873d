package drag;

/**
 * Data side of a drag in a RecyclerView driven by {@link ItemTouchCallback}.
 */
public interface ItemMoveListener {

    /**
     * The dragged item passed over another one: move it in the data. Return true if it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The item at this position was swiped away. Return true if it was removed.
     */
    default boolean onItemDismiss(int position) {
        return false;
    }

    /**
     * Whether the item at this position may be dragged.
     */
    default boolean canDrag(int position) {
        return isItemDraggable(position);
    }

    /** The name the ID-photo picker gives {@link #canDrag}. */
    default boolean isItemDraggable(int position) {
        return isSwipeEnabled(position);
    }

    /** The font list's name for canDrag. */
    default boolean isSwipeEnabled(int position) {
        return true;
    }
}
