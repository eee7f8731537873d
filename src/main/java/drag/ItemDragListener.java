package drag;

/**
 * Implemented by a ViewHolder that wants to hear when it is picked up and dropped.
 */
public interface ItemDragListener {

    void onItemDragStart();

    void onItemDragEnd();
}
