package history;

import android.graphics.Matrix;

import params.CutoutParams;

/**
 * A layer was moved, scaled, rotated or flipped. A flip keeps no matrices: flipping again undoes
 * it.
 */
public class MatrixOperation extends ParamsOperation {
    private Matrix oldMatrix;
    private Matrix newMatrix;
    private boolean flip;

    public MatrixOperation(CutoutParams params) {
        super(params);
    }

    public Matrix getOldMatrix() {
        return oldMatrix;
    }

    public void setOldMatrix(Matrix oldMatrix) {
        this.oldMatrix = oldMatrix;
    }

    public Matrix getNewMatrix() {
        return newMatrix;
    }

    public void setNewMatrix(Matrix newMatrix) {
        this.newMatrix = newMatrix;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }
}
