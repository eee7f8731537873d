/*
 * Draws a 2 dp bar under the last line of text, from that line's left end to its right end, on top
 * of the normal text while the view is selected. setSelected only requests a redraw; onDraw reads
 * isSelected and the current text colour each time, so the line follows both without further
 * calls.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that is underlined, across the width of its text, while selected. The line uses the
 * current text colour.
 */
public class UnderLineTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The selection change shows on screen only after a redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        // No layout yet or no lines means there is nothing to underline.
        if (!isSelected() || layout == null || layout.getLineCount() == 0) {
            return;
        }
        int last = layout.getLineCount() - 1;
        // Layout coordinates start inside the padding and compound drawables, so the compound left
        // padding moves them into view coordinates; text over several lines is underlined under
        // its last line only.
        float left = getCompoundPaddingLeft() + layout.getLineLeft(last);
        float right = getCompoundPaddingLeft() + layout.getLineRight(last);
        float top = getTotalPaddingTop() + layout.getLineBottom(last) + lineHeight / 2;
        if (top + lineHeight > getHeight()) {
            top = getHeight() - lineHeight;
        }
        paint.setColor(getCurrentTextColor());
        canvas.drawRect(left, top, right, top + lineHeight, paint);
    }
}
