/*
 * Draws from the template's entries alone, without photos, so it only shows where each card sits;
 * the colour depends on the selected state read at each draw, which is why setSelected and
 * setTemplate both ask for a redraw.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welmerix.sticker.template.LayoutInfo;
import com.welmerix.sticker.template.Template;

import photo.editor.background.eraser.R;

/**
 * Thumbnail of a layout preset: each entry as a 3:4 card at its place, size and turn; the
 * backdrop entries (type other than 0) lighter. Selected: the cards and the edge in the accent
 * colour.
 */
public class FreestylePreviewView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Template template;

    public FreestylePreviewView(Context context) {
        this(context, null);
    }

    public FreestylePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemplate(Template template) {
        this.template = template;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int color = isSelected() ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : 0xFFBBBBBB;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(color);
        // Inset by 1 so the 2 pixel stroke stays inside the view.
        canvas.drawRect(1, 1, w - 1, h - 1, paint);
        if (template == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        for (LayoutInfo info : template.getLayoutInfo()) {
            // size sets the card's long side against the view's shorter side, as the freestyle
            // items do, and the short side is three quarters of it: size 0.5 in a 200 by 160 view
            // gives 80 tall and 60 wide.
            float longSide = info.getSize() * Math.min(w, h);
            float cx = info.getCenterX() * w, cy = info.getCenterY() * h;
            // Keeps the colour's RGB and sets its alpha to 0x55 for backdrop cards.
            paint.setColor(info.getType() == 0 ? color : (color & 0x00FFFFFF) | 0x55000000);
            canvas.save();
            // Turned about the card's own centre, then restored so the next card starts unturned.
            canvas.rotate(info.getRotate(), cx, cy);
            canvas.drawRect(cx - longSide * 3 / 8, cy - longSide / 2, cx + longSide * 3 / 8, cy + longSide / 2, paint);
            canvas.restore();
        }
    }
}
