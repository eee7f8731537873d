package stickerbase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lb.library.DisplayUtils;
import com.prisario.photoeditor.view.sticker.StickerView;

/**
 * One handle around the selected sticker: a round icon laid out at its position (0-3 the middle
 * of the left, top, right and bottom edges; 4 top-left, 5 top-right, 6 bottom-left and 7
 * bottom-right corner), drawn inset by its padding, and the event its touches run.
 */
public class StickerIcon {
    /**
     * What a touch on the icon does; each step does nothing unless overridden.
     */
    public interface IconEvent {
        default void onActionDown(StickerView view, float x, float y) {
        }

        default void onActionMove(StickerView view, float x, float y) {
        }

        default void onActionUp(StickerView view, float x, float y) {
        }

        default void onClick(StickerView view, float x, float y) {
        }
    }

    private final Context context;
    private Drawable drawable;
    private final int position;
    private final IconEvent iconEvent;
    private final int padding;
    private final float radius;
    private float x, y;

    public StickerIcon(Context context, int drawableRes, int position, IconEvent iconEvent) {
        this(context, drawableRes, position, iconEvent, 0);
    }

    public StickerIcon(Context context, int drawableRes, int position, IconEvent iconEvent, int padding) {
        this.context = context;
        this.position = position;
        this.iconEvent = iconEvent;
        this.padding = padding;
        radius = DisplayUtils.dp2px(context, 12);
        setDrawableRes(drawableRes);
    }

    public void setDrawableRes(int drawableRes) {
        drawable = ContextCompat.getDrawable(context, drawableRes);
    }

    public int getPosition() {
        return position;
    }

    public IconEvent getIconEvent() {
        return iconEvent;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean contains(float px, float py) {
        return Math.hypot(px - x, py - y) <= radius;
    }

    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds((int) (x - radius + padding), (int) (y - radius + padding), (int) (x + radius - padding), (int) (y + radius - padding));
            drawable.draw(canvas);
        }
    }

    public void onActionDown(StickerView view, float x, float y) {
        iconEvent.onActionDown(view, x, y);
    }

    public void onActionMove(StickerView view, float x, float y) {
        iconEvent.onActionMove(view, x, y);
    }

    public void onActionUp(StickerView view, float x, float y) {
        iconEvent.onActionUp(view, x, y);
    }

    public void onClick(StickerView view, float x, float y) {
        iconEvent.onClick(view, x, y);
    }
}
