/*
 * Records one shadow edit of a layer as before-and-after values for colour, picker flag, opacity,
 * blur and offset matrix. Callers set the old values before the edit and the new ones after it.
 * Replay reads them through getters named for what the values mean.
 */
package history;

import android.graphics.Matrix;

import params.CutoutParams;

/**
 * The shadow of a layer changed: color (and whether it came from the picker), opacity, blur and
 * offset.
 */
public class ShadowOperation extends ParamsOperation {
    private int oldColor, newColor;
    private boolean oldColorPicked, newColorPicked;
    /**
     * The degree fields hold the opacity: setOldShadowDegree and setNewShadowDegree write them,
     * and getOldOpacity and getNewOpacity read them.
     */
    private int oldDegree, newDegree;
    private int oldBlur, newBlur;
    /**
     * Both start as fresh identity matrices, so an offset that was never set reads back as no
     * offset. The setters keep the caller's Matrix itself, not a copy, so later changes to it
     * alter this step.
     */
    private Matrix oldMatrix = new Matrix(), newMatrix = new Matrix();

    public ShadowOperation(CutoutParams params) {
        super(params);
    }

    public void setOldShadowColor(int color) {
        oldColor = color;
    }

    public void setOldColorPicked(boolean picked) {
        oldColorPicked = picked;
    }

    public void setOldShadowDegree(int degree) {
        oldDegree = degree;
    }

    public void setOldShadowBlur(int blur) {
        oldBlur = blur;
    }

    public void setOldShadowMatrix(Matrix matrix) {
        oldMatrix = matrix;
    }

    public void setNewShadowColor(int color) {
        newColor = color;
    }

    public void setNewColorPicked(boolean picked) {
        newColorPicked = picked;
    }

    public void setNewShadowDegree(int degree) {
        newDegree = degree;
    }

    public void setNewShadowBlur(int blur) {
        newBlur = blur;
    }

    public void setNewShadowMatrix(Matrix matrix) {
        newMatrix = matrix;
    }

    public int getOldColor() {
        return oldColor;
    }

    /**
     * Returns the picked flag under the ColorPosition name that OutlineOperation also uses.
     */
    public boolean getOldColorPosition() {
        return oldColorPicked;
    }

    public int getOldOpacity() {
        return oldDegree;
    }

    public int getOldBlur() {
        return oldBlur;
    }

    public Matrix getOldOffset() {
        return oldMatrix;
    }

    public int getNewColor() {
        return newColor;
    }

    public boolean getNewColorPosition() {
        return newColorPicked;
    }

    public int getNewOpacity() {
        return newDegree;
    }

    public int getNewBlur() {
        return newBlur;
    }

    public Matrix getNewOffset() {
        return newMatrix;
    }
}
