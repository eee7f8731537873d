package util;

import android.graphics.Matrix;

/**
 * Reads the translation, scale and rotation out of a matrix with no skew.
 */
public class MatrixUtil {
    private static final float[] VALUES = new float[9];

    public static synchronized float getTranslateX(Matrix matrix) {
        matrix.getValues(VALUES);
        return VALUES[Matrix.MTRANS_X];
    }

    public static synchronized float getTranslateY(Matrix matrix) {
        matrix.getValues(VALUES);
        return VALUES[Matrix.MTRANS_Y];
    }

    /**
     * Length of the mapped x unit vector.
     */
    public static synchronized float getScale(Matrix matrix) {
        matrix.getValues(VALUES);
        return (float) Math.hypot(VALUES[Matrix.MSCALE_X], VALUES[Matrix.MSKEW_Y]);
    }

    /**
     * Degrees in (-180, 180].
     */
    public static synchronized float getRotation(Matrix matrix) {
        matrix.getValues(VALUES);
        return (float) Math.toDegrees(Math.atan2(VALUES[Matrix.MSKEW_Y], VALUES[Matrix.MSCALE_X]));
    }

    /**
     * Writes the inverse into out; a matrix that cannot be inverted leaves out as identity.
     */
    public static void invert(Matrix matrix, Matrix out) {
        if (!matrix.invert(out)) {
            out.reset();
        }
    }
}
