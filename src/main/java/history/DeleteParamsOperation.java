package history;

import params.CutoutParams;

/**
 * A layer was deleted; undo puts it back, redo removes it again.
 */
public class DeleteParamsOperation extends ParamsOperation {
    private int index = -1;

    public DeleteParamsOperation(CutoutParams params) {
        super(params);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
