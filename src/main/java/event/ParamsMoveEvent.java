package event;

/** A layer of the ID photo's edit view moved from one place in the stack to another. */
public class ParamsMoveEvent {

    private int fromIndex;
    private int toIndex;

    public int getFromIndex() {
        return fromIndex;
    }

    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }

    public void setToIndex(int toIndex) {
        this.toIndex = toIndex;
    }
}
