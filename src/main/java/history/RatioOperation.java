/*
 * Holds the canvas ratio before and after a change.
 */
package history;

import com.prisario.photoeditor.entity.RatioEntity;

/**
 * The canvas ratio changed.
 */
public class RatioOperation implements HistoryAction {
    private RatioEntity oldRatio;
    private RatioEntity newRatio;

    public RatioEntity getOldRatio() {
        return oldRatio;
    }

    public void setOldRatio(RatioEntity oldRatio) {
        // Keeps a copy, so later edits to the caller's ratio object do not alter the recorded
        // step; null stays null.
        this.oldRatio = oldRatio == null ? null : oldRatio.copy();
    }

    public RatioEntity getNewRatio() {
        return newRatio;
    }

    public void setNewRatio(RatioEntity newRatio) {
        this.newRatio = newRatio == null ? null : newRatio.copy();
    }
}
