package adjust;

/**
 * Exposure: offset 50 is one stop brighter, -50 one stop darker.
 */
public class ExposureAdjustItem extends MatrixOffsetItem {

    @Override
    public float[] getMatrix() {
        return scaleAndAdd((float) Math.pow(2, getOffset() / 50f), 0f);
    }
}
