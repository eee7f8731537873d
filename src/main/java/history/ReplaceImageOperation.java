/*
 * Keeps the layer whose picture changed, with its cutout record before and after. The records are
 * stored as given, not copied, so changes made to those objects later show up in this step.
 */
package history;

import com.prisario.backgrounderaser.entity.CutoutRecord;

import params.BlurParams;

/**
 * The picture of an image layer was replaced or cut out again.
 */
public class ReplaceImageOperation implements HistoryAction {
    private final BlurParams params;
    /**
     * Both records stay null until their setters run.
     */
    private CutoutRecord oldRecord;
    private CutoutRecord newRecord;

    public ReplaceImageOperation(BlurParams params) {
        this.params = params;
    }

    public BlurParams getParams() {
        return params;
    }

    public CutoutRecord getOldRecord() {
        return oldRecord;
    }

    public void setOldRecord(CutoutRecord oldRecord) {
        this.oldRecord = oldRecord;
    }

    public CutoutRecord getNewRecord() {
        return newRecord;
    }

    public void setNewRecord(CutoutRecord newRecord) {
        this.newRecord = newRecord;
    }
}
