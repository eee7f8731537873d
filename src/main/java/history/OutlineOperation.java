/*
 * Records one outline edit of a layer as before-and-after pairs for the style entity, the colour,
 * the picker flag and the size. The caller sets the start values through the setStart methods
 * before the edit and the end values through the setEnd methods after it. Replay reads them back
 * through the old and new getters. Fields never set keep the Java defaults: null, 0 and false.
 */
package history;

import outline.OutlineEntity;
import params.CutoutParams;

/**
 * The outline of a layer changed: style, color (and whether it came from the picker) and size.
 */
public class OutlineOperation extends ParamsOperation {
    private OutlineEntity oldType, newType;
    private int oldColor, newColor;
    /**
     * The setters call this flag Selected and the getters call it ColorPosition, but both pairs
     * read and write these two fields.
     */
    private boolean oldColorPosition, newColorPosition;
    private int oldSize, newSize;

    public OutlineOperation(CutoutParams params) {
        super(params);
    }

    public void setStartEntity(OutlineEntity entity) {
        oldType = entity;
    }

    public void setStartColor(int color) {
        oldColor = color;
    }

    public void setStartSelected(boolean selected) {
        oldColorPosition = selected;
    }

    public void setStartSize(int size) {
        oldSize = size;
    }

    public void setEndEntity(OutlineEntity entity) {
        newType = entity;
    }

    public void setEndColor(int color) {
        newColor = color;
    }

    public void setEndSelected(boolean selected) {
        newColorPosition = selected;
    }

    public void setEndSize(int size) {
        newSize = size;
    }

    public OutlineEntity getOldType() {
        return oldType;
    }

    public int getOldColor() {
        return oldColor;
    }

    public boolean getOldColorPosition() {
        return oldColorPosition;
    }

    public int getOldSize() {
        return oldSize;
    }

    public OutlineEntity getNewType() {
        return newType;
    }

    public int getNewColor() {
        return newColor;
    }

    public boolean getNewColorPosition() {
        return newColorPosition;
    }

    public int getNewSize() {
        return newSize;
    }
}
