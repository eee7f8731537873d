package history;

import params.CutoutParams;

/**
 * A look change of a layer, kept as the layer's style before and after. The layer restores a
 * style with {@link CutoutParams#restoreStyle(Object)}.
 */
public class StyleOperation implements HistoryAction {
    private final CutoutParams target;
    private Object oldStyle;
    private Object newStyle;

    public StyleOperation(CutoutParams target) {
        this.target = target;
    }

    /**
     * Takes the layer's current style as the style before the change.
     */
    public void begin() {
        oldStyle = target.getStyleSnapshot();
    }

    /**
     * Takes the layer's current style as the style after the change.
     */
    public void end() {
        newStyle = target.getStyleSnapshot();
    }

    public CutoutParams getTarget() {
        return target;
    }

    public Object getOldStyle() {
        return oldStyle;
    }

    public void setOldStyle(Object oldStyle) {
        this.oldStyle = oldStyle;
    }

    public Object getNewStyle() {
        return newStyle;
    }

    public void setNewStyle(Object newStyle) {
        this.newStyle = newStyle;
    }
}
