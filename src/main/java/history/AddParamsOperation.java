package history;

import params.CutoutParams;

/**
 * A layer was added; undo removes it, redo puts it back.
 */
public class AddParamsOperation extends ParamsOperation {
    private int index = -1;

    public AddParamsOperation(CutoutParams params) {
        super(params);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
