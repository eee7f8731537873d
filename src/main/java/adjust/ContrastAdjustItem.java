package adjust;

/**
 * Contrast: offset 50 gives 1.5 times the contrast, -50 half of it (round the middle grey).
 */
public class ContrastAdjustItem extends MatrixOffsetItem {

    @Override
    public float[] getMatrix() {
        return scaleAndAdd(1f + getOffset() / 100f, -getOffset() / 200f);
    }
}
