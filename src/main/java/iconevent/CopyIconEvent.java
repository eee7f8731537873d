/*
 * Click action for a sticker's copy icon: it passes the sticker view to the listener's onCopy and
 * drops the tap coordinates.
 */
package iconevent;

import com.prisario.photoeditor.view.sticker.StickerIconEventListener;
import com.prisario.photoeditor.view.sticker.StickerView;

import stickerbase.StickerIcon;

/**
 * A tap adds a copy of the selected sticker.
 */
public class CopyIconEvent implements StickerIcon.IconEvent {
    /**
     * Given at construction and never replaced.
     */
    private final StickerIconEventListener listener;

    public CopyIconEvent(StickerIconEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(StickerView view, float x, float y) {
        listener.onCopy(view);
    }
}
