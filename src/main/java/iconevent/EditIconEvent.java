/*
 * Click action for the text edit icon: it hands the sticker view to the listener's onEdit, without
 * the tap coordinates.
 */
package iconevent;

import com.prisario.photoeditor.view.sticker.StickerIconEventListener;
import com.prisario.photoeditor.view.sticker.StickerView;

import stickerbase.StickerIcon;

/**
 * A tap opens the selected text for editing.
 */
public class EditIconEvent implements StickerIcon.IconEvent {
    private final StickerIconEventListener listener;

    public EditIconEvent(StickerIconEventListener listener) {
        this.listener = listener;
    }

    /**
     * Reacts to clicks only; no drag handling is defined here.
     */
    @Override
    public void onClick(StickerView view, float x, float y) {
        listener.onEdit(view);
    }
}
