/*
 * Drag action for the text width icon: every move sends the sticker view and the touch coordinates
 * to the listener's onTextAdjust.
 */
package iconevent;

import com.prisario.photoeditor.view.sticker.StickerIconEventListener;
import com.prisario.photoeditor.view.sticker.StickerView;

import stickerbase.StickerIcon;

/**
 * Dragging widens or narrows the selected text.
 */
public class TextAdjustIconEvent implements StickerIcon.IconEvent {
    private final StickerIconEventListener listener;

    public TextAdjustIconEvent(StickerIconEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only move events are forwarded by this class.
     */
    @Override
    public void onActionMove(StickerView view, float x, float y) {
        listener.onTextAdjust(view, x, y);
    }
}
