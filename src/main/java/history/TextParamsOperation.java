package history;

import params.TextParams;

/**
 * A font or preset change of a text layer; replayed like any {@link TextOperation}.
 */
public class TextParamsOperation extends TextOperation {
    public TextParamsOperation(TextParams params) {
        super(params);
    }
}
