package adjust;

/**
 * An adjustment that goes both ways: its offset is -50..50 (0 leaves the picture).
 */
public interface OffsetAdjustItem {

    float getOffset();

    void setOffset(float offset);
}
