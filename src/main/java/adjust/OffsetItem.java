/*
 * The offset starts at 0, the field's default. Each setOffset stores the value as given and at
 * once sends the new shader value through updateValue.
 */
package adjust;

/**
 * An adjustment with an offset (-50..50), starting at 0.
 */
public abstract class OffsetItem extends AdjustItem implements OffsetAdjustItem {

    private float offset;

    protected OffsetItem(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public float getOffset() {
        return offset;
    }

    @Override
    public void setOffset(float offset) {
        this.offset = offset;
        updateValue();
    }
}
