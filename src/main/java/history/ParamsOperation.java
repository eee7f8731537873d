/*
 * Base for history steps bound to one layer: subclasses pass that layer's params, which stay fixed
 * for the step's life.
 */
package history;

import params.CutoutParams;

/**
 * A step that changes one layer.
 */
public abstract class ParamsOperation implements HistoryAction {
    protected final CutoutParams params;

    protected ParamsOperation(CutoutParams params) {
        this.params = params;
    }

    public CutoutParams getParams() {
        return params;
    }
}
