/*
 * Wraps a Drawable as a sticker whose content is the drawable at its intrinsic size, drawn through
 * the sticker's final matrix with the sticker's alpha. Copies get their own drawable where the
 * drawable can give one.
 */
package com.prisario.photoeditor.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import sticker.StickerItem;

/**
 * An image sticker from a drawable, keeping the path it was loaded from.
 */
public class DrawableSticker extends StickerItem {
    private final Drawable drawable;
    private final String path;

    public DrawableSticker(Drawable drawable, String path) {
        this.drawable = drawable;
        this.path = path;
        // Bounds are fixed once at the intrinsic size, so the drawable fills the content rectangle
        // that getFinalMatrix maps onto the view.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getWidth() {
        // Drawables without a size report -1, so the value is kept at 1 or more to give the
        // sticker a non-empty content rectangle.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        canvas.save();
        canvas.concat(getFinalMatrix());
        drawable.setAlpha(getAlpha());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public StickerItem copy() {
        Drawable.ConstantState state = drawable.getConstantState();
        // A new drawable from the constant state is mutated so that setAlpha on the copy leaves
        // the original alone; without a constant state the two stickers share one drawable.
        return copyStateTo(new DrawableSticker(state != null ? state.newDrawable().mutate() : drawable, path));
    }
}
