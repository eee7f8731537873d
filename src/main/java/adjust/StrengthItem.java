/*
 * The strength starts at 0, the field's default. Each setStrength stores the value as given and at
 * once sends the new shader value through updateValue.
 */
package adjust;

/**
 * An adjustment with a strength (0..100), starting at 0.
 */
public abstract class StrengthItem extends AdjustItem implements StrengthAdjustItem {

    private float strength;

    protected StrengthItem(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public float getStrength() {
        return strength;
    }

    @Override
    public void setStrength(float strength) {
        this.strength = strength;
        updateValue();
    }
}
