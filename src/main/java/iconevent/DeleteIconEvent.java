/*
 * Click action for a sticker's delete icon: the view goes to the listener's onDelete, and the tap
 * position is not used.
 */
package iconevent;

import com.prisario.photoeditor.view.sticker.StickerIconEventListener;
import com.prisario.photoeditor.view.sticker.StickerView;

import stickerbase.StickerIcon;

/**
 * A tap deletes the selected sticker.
 */
public class DeleteIconEvent implements StickerIcon.IconEvent {
    /**
     * Fixed at construction; all the work is left to this listener.
     */
    private final StickerIconEventListener listener;

    public DeleteIconEvent(StickerIconEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(StickerView view, float x, float y) {
        listener.onDelete(view);
    }
}
