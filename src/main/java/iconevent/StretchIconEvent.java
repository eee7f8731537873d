/*
 * Drag action for a stretch icon: each move event hands the sticker view and the current touch
 * point to the listener's onStretch.
 */
package iconevent;

import com.prisario.photoeditor.view.sticker.StickerIconEventListener;
import com.prisario.photoeditor.view.sticker.StickerView;

import stickerbase.StickerIcon;

/**
 * Dragging stretches the selected picture by an edge or a corner.
 */
public class StretchIconEvent implements StickerIcon.IconEvent {
    private final StickerIconEventListener listener;

    public StretchIconEvent(StickerIconEventListener listener) {
        this.listener = listener;
    }

    /**
     * Called once per move, so the listener sees every point of the drag as it happens.
     */
    @Override
    public void onActionMove(StickerView view, float x, float y) {
        listener.onStretch(view, x, y);
    }
}
