/*
 * Base for listeners of sticker-view events. It is a class with empty bodies, not an interface, so
 * a subclass overrides only the events it needs and the rest are ignored.
 */
package com.prisario.photoeditor.view.sticker;

import sticker.StickerItem;

/**
 * What the sticker view reports; every call does nothing unless overridden.
 */
public class StickerViewListener {
    public void onStickerAdded(StickerItem sticker) {
    }

    public void onStickerDeleted(StickerItem sticker) {
    }

    public void onStickerTouched(StickerItem sticker) {
    }

    public void onStickerClicked(StickerItem sticker) {
    }

    public void onStickerDoubleClicked(StickerItem sticker) {
    }

    public void onStickerUnselected() {
    }

    public void onStickerMoveFinished(StickerItem sticker) {
    }

    public void onStickerFlipStarted(StickerItem sticker) {
    }

    public void onStickerFlipped(StickerItem sticker) {
    }
}
