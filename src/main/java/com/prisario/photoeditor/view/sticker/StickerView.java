package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of image stickers over the edited picture. A new sticker is placed at the centre,
 * scaled to fit half of the view's smaller side, and drawn above the earlier ones.
 * (com.welmerix.sticker.StickerView is the fuller version, left out of the build for now.)
 */
public class StickerView extends FrameLayout {
    private final List<StickerItem> stickers = new ArrayList<>();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void addSticker(final StickerItem sticker) {
        if (getWidth() == 0 || getHeight() == 0) {
            // Placement needs the view's size, so wait for the first layout.
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker);
                }
            });
            return;
        }
        float target = Math.min(getWidth(), getHeight()) / 2f;
        float scale = target / Math.max(sticker.getWidth(), sticker.getHeight());
        sticker.getMatrix().reset();
        sticker.getMatrix().postScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        invalidate();
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
    }
}
