/*
 * Click action for a flip icon: it forwards the sticker view and this icon's flip type to the
 * listener's onFlip.
 */
package iconevent;

import com.prisario.photoeditor.view.sticker.StickerIconEventListener;
import com.prisario.photoeditor.view.sticker.StickerView;

import stickerbase.StickerIcon;

/**
 * A tap mirrors the selected sticker: type 0 across, 1 upside down.
 */
public class FlipIconEvent implements StickerIcon.IconEvent {
    private final StickerIconEventListener listener;
    /**
     * Fixed at construction and passed unchanged on every click; the tap position is ignored.
     */
    private final int type;

    public FlipIconEvent(int type, StickerIconEventListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onClick(StickerView view, float x, float y) {
        listener.onFlip(view, type);
    }
}
