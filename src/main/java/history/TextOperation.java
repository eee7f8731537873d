package history;

import params.TextParams;

/**
 * A change of a text layer's text or look, kept as snapshots before and after.
 */
public class TextOperation implements HistoryAction {
    private final TextParams params;
    private TextParams.State oldState;
    private TextParams.State newState;

    public TextOperation(TextParams params) {
        this.params = params;
    }

    public TextParams getParams() {
        return params;
    }

    public void saveOldState() {
        oldState = params.saveState();
    }

    public void saveNewState() {
        newState = params.saveState();
    }

    public void begin() {
        saveOldState();
    }

    public void end() {
        saveNewState();
    }

    public TextParams.State getOldState() {
        return oldState;
    }

    public TextParams.State getNewState() {
        return newState;
    }

    // The ID photo's names: start = begin, finish and commit = end.
    public void start() {
        begin();
    }

    public void finish() {
        end();
    }

    public void commit() {
        end();
    }
}
