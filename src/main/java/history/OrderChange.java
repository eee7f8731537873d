package history;

/**
 * A layer was dragged to another place in the layer list. The list shows the top layer first, so
 * list position p is layer index (count - 1 - p).
 */
public class OrderChange implements HistoryAction {
    private int fromPosition = -1;
    private int toPosition = -1;
    private int layerCount;

    public int getFromPosition() {
        return fromPosition;
    }

    public void setFromPosition(int fromPosition) {
        this.fromPosition = fromPosition;
    }

    public int getToPosition() {
        return toPosition;
    }

    public void setToPosition(int toPosition) {
        this.toPosition = toPosition;
    }

    void setLayerCount(int layerCount) {
        this.layerCount = layerCount;
    }

    /**
     * Layer index the layer ended at.
     */
    public int getFirst() {
        return layerCount - 1 - toPosition;
    }

    /**
     * Layer index the layer started from.
     */
    public int getSecond() {
        return layerCount - 1 - fromPosition;
    }
}
