package history;

import params.CutoutParams;

/**
 * The opacity of a layer changed. It is replayed as a style change whose style is the opacity.
 */
public class OpacityOperation extends StyleOperation {

    public OpacityOperation(CutoutParams params) {
        super(params);
    }

    public CutoutParams getParams() {
        return getTarget();
    }

    public void setStartOpacity(int startOpacity) {
        setOldStyle(startOpacity);
    }

    public void setEndOpacity(int endOpacity) {
        setNewStyle(endOpacity);
    }

    public int getStartOpacity() {
        return getOldStyle() instanceof Integer ? (Integer) getOldStyle() : 100;
    }

    public int getEndOpacity() {
        return getNewStyle() instanceof Integer ? (Integer) getNewStyle() : 100;
    }
}
