package adjust;

import gpufilter.MatrixFilter;

/**
 * Saturation: offset -50 makes grey, 50 doubles the colour.
 */
public class SaturationAdjustItem extends MatrixOffsetItem {

    @Override
    public float[] getMatrix() {
        return MatrixFilter.buildMatrix(1f + getOffset() / 50f, new float[]{1f, 1f, 1f}, new float[]{0f, 0f, 0f});
    }
}
