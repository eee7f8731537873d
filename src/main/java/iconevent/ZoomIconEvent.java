/*
 * Drag action for the zoom icon: each move forwards the sticker view and the touch coordinates to
 * the listener's onZoom.
 */
package iconevent;

import com.prisario.photoeditor.view.sticker.StickerIconEventListener;
import com.prisario.photoeditor.view.sticker.StickerView;

import stickerbase.StickerIcon;

/**
 * Dragging scales and turns the selected sticker about its centre.
 */
public class ZoomIconEvent implements StickerIcon.IconEvent {
    private final StickerIconEventListener listener;

    public ZoomIconEvent(StickerIconEventListener listener) {
        this.listener = listener;
    }

    /**
     * Coordinates are passed on as received; any scaling maths is the listener's.
     */
    @Override
    public void onActionMove(StickerView view, float x, float y) {
        listener.onZoom(view, x, y);
    }
}
