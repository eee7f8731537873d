package h4;

import com.prisario.photoeditor.view.sticker.TextSticker;

import params.TextParams;

/**
 * One change to a text sticker's look: its state before (begin, saveBeforeState, saveOldState)
 * and after (end, saveAfterState, saveNewState) the change. undo and redo put
 * the one or the other back.
 */
public class StickerOperation {
    private final TextSticker sticker;
    private TextParams.State before;
    private TextParams.State after;

    public StickerOperation(TextSticker sticker) {
        this.sticker = sticker;
    }

    public void begin() {
        saveBeforeState();
    }

    public void end() {
        saveAfterState();
    }

    public void saveBeforeState() {
        before = sticker.getParams().saveState();
    }

    public void saveAfterState() {
        after = sticker.getParams().saveState();
    }

    public void saveOldState() {
        saveBeforeState();
    }

    public void saveNewState() {
        saveAfterState();
    }

    public void undo() {
        sticker.getParams().restoreState(before);
        sticker.updateLayout();
    }

    public void redo() {
        sticker.getParams().restoreState(after);
        sticker.updateLayout();
    }
}
