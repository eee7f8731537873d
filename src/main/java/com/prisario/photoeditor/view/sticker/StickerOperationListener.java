package com.prisario.photoeditor.view.sticker;

import android.view.MotionEvent;

import sticker.StickerItem;

/**
 * The editor screens' view of the sticker view's reports. A touch that leaves no sticker
 * selected is told under each screen's name for it.
 */
public interface StickerOperationListener {
    default void onStickerAdded(StickerItem sticker) {
    }

    default void onStickerDeleted(StickerItem sticker) {
    }

    default void onStickerSelected(StickerItem sticker) {
    }

    default void onStickerDoubleTapped(StickerItem sticker) {
    }

    default void onTouchOutside(MotionEvent event) {
    }

    default void onBlankTouch(MotionEvent event) {
    }

    default void onBlankTouched(MotionEvent event) {
    }

    default void onTouchBlank(MotionEvent event) {
    }
}
