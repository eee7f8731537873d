package adjust;

/**
 * An adjustment that goes one way from nothing: its strength is 0..100 (0 leaves the picture).
 */
public interface StrengthAdjustItem {

    float getStrength();

    void setStrength(float strength);
}
