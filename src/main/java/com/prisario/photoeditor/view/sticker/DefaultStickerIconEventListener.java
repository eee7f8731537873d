/*
 * Maps each handle action of the sticker view to the matching StickerView call on its current
 * sticker. Copying adds a copy of the selected sticker, and editing is reported to the view's
 * StickerViewListener as a double click. The Context argument is not kept.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;

import sticker.StickerItem;

/**
 * The handles' usual actions on the selected sticker: delete, copy, flip, drag to zoom and turn,
 * edit (reported as a double click), widen a text, stretch, and switch stretching.
 */
public class DefaultStickerIconEventListener implements StickerIconEventListener {
    public DefaultStickerIconEventListener(Context context) {
    }

    @Override
    public void onDelete(StickerView view) {
        view.remove(view.getCurrentSticker());
    }

    @Override
    public void onCopy(StickerView view) {
        StickerItem sticker = view.getCurrentSticker();
        if (sticker != null) {
            // copy() gives an independent sticker with the original's state, and the view adds it;
            // with nothing selected nothing happens.
            view.addCopySticker(sticker.copy());
        }
    }

    @Override
    public void onFlip(StickerView view, int type) {
        view.flip(view.getCurrentSticker(), type);
    }

    @Override
    public void onZoom(StickerView view, float x, float y) {
        view.onZooming(x, y);
    }

    @Override
    public void onEdit(StickerView view) {
        // Reported only when a sticker is selected and a listener is set; otherwise the tap does
        // nothing.
        if (view.getCurrentSticker() != null && view.getStickerViewListener() != null) {
            view.getStickerViewListener().onStickerDoubleClicked(view.getCurrentSticker());
        }
    }

    @Override
    public void onTextAdjust(StickerView view, float x, float y) {
        view.onTextAdjusting(x, y);
    }

    @Override
    public void onStretch(StickerView view, float x, float y) {
        view.onStretching(x, y);
    }

    @Override
    public void onStretchSwitch(StickerView view) {
        view.onStretchSwitch();
    }
}
