package adjust;

import android.opengl.GLES20;

import gpufilter.ColorMatrixSource;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * An adjustment with an offset that is one colour matrix (brightness, contrast, saturation,
 * exposure), drawn by GPUImage's colour-matrix shader.
 */
public abstract class MatrixOffsetItem extends OffsetItem implements ColorMatrixSource {

    private int matrixLocation = -1;
    private int mixLocation = -1;

    protected MatrixOffsetItem() {
        super(GPUImageColorMatrixFilter.COLOR_MATRIX_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorMatrix");
        mixLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    protected void updateValue() {
        setUniformMatrix4f(matrixLocation, getMatrix());
        setFloat(mixLocation, 1f);
    }

    /** A matrix that scales each channel by gain and adds offset. */
    protected static float[] scaleAndAdd(float gain, float offset) {
        float[] m = new float[16];
        for (int j = 0; j < 3; j++) {
            m[j * 4 + j] = gain;
            m[j * 4 + 3] = offset;
        }
        m[15] = 1;
        return m;
    }
}
