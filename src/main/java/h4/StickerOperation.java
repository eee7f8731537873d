package h4;

import com.prisario.photoeditor.view.sticker.TextSticker;

import params.TextParams;

/**
 * One change to a text sticker's look: its state before (e, begin, saveBeforeState,
 * saveOldState) and after (d, end, saveAfterState, saveNewState) the change. undo and redo put
 * the one or the other back.
 */
public class StickerOperation {
    private final TextSticker sticker;
    private TextParams.State before;
    private TextParams.State after;

    public StickerOperation(TextSticker sticker) {
        this.sticker = sticker;
    }

    public void e() {
        before = sticker.getParams().saveState();
    }

    public void d() {
        after = sticker.getParams().saveState();
    }

    public void begin() {
        e();
    }

    public void end() {
        d();
    }

    public void saveBeforeState() {
        e();
    }

    public void saveAfterState() {
        d();
    }

    public void saveOldState() {
        e();
    }

    public void saveNewState() {
        d();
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
