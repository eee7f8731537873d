package adjust;

/**
 * The plain adjustment: it leaves the picture as it is.
 */
public class BasicAdjustItem extends AdjustItem {

    public BasicAdjustItem() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }
}
