/*
 * Click action for the stretch switch icon: the sticker view is passed to the listener's
 * onStretchSwitch, and the tap position is dropped.
 */
package iconevent;

import com.prisario.photoeditor.view.sticker.StickerIconEventListener;
import com.prisario.photoeditor.view.sticker.StickerView;

import stickerbase.StickerIcon;

/**
 * A tap turns stretching of the selected picture on or off.
 */
public class StretchSwitchIconEvent implements StickerIcon.IconEvent {
    /**
     * Supplied by the constructor and kept for the icon's whole life.
     */
    private final StickerIconEventListener listener;

    public StretchSwitchIconEvent(StickerIconEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(StickerView view, float x, float y) {
        listener.onStretchSwitch(view);
    }
}
