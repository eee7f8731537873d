/*
 * Callbacks for the handles around the selected sticker; each receives the sticker view, and the
 * drag handles also receive the touch position.
 */
package com.prisario.photoeditor.view.sticker;

/**
 * What the handles around the selected sticker do.
 */
public interface StickerIconEventListener {
    void onDelete(StickerView view);

    void onCopy(StickerView view);

    void onFlip(StickerView view, int type);

    void onZoom(StickerView view, float x, float y);

    void onEdit(StickerView view);

    void onTextAdjust(StickerView view, float x, float y);

    void onStretch(StickerView view, float x, float y);

    void onStretchSwitch(StickerView view);
}
