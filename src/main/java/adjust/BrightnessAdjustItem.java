package adjust;

/**
 * Brightness: offset 50 adds a quarter of white, -50 takes it away.
 */
public class BrightnessAdjustItem extends MatrixOffsetItem {

    @Override
    public float[] getMatrix() {
        return scaleAndAdd(1f, getOffset() / 200f);
    }
}
