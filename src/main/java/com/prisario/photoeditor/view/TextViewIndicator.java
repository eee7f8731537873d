/*
 * Text tab whose selection drives both its look and an extra drawing step: setSelected sets the
 * opacity and requests a redraw, and onDraw paints a 16 x 3 dp bar after the text only while
 * selected. Callers only toggle selection; the bar follows text colour changes because it reads
 * the colour at draw time.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text tab that marks its selected state with a short rounded bar under the text, drawn in the
 * current text colour. Unselected it is drawn at reduced opacity.
 */
public class TextViewIndicator extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float barWidth;
    private final float barHeight;

    public TextViewIndicator(Context context) {
        this(context, null);
    }

    public TextViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.FILL);
        // Matches the opacity to whatever selection state the view starts with.
        setAlpha(isSelected() ? 1f : 0.6f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 1f : 0.6f);
        // Redraw so the bar appears or disappears together with the new state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isSelected()) {
            return;
        }
        paint.setColor(getCurrentTextColor());
        float cx = getWidth() / 2f;
        // The bar sits in the bottom padding, its lower edge half that padding above the view's
        // bottom. Example: height 48 px with bottom padding 8 px puts the bar's bottom at 44 px
        // and its top at 44 minus the bar height.
        float bottom = getHeight() - getPaddingBottom() / 2f;
        barRect.set(cx - barWidth / 2, bottom - barHeight, cx + barWidth / 2, bottom);
        // A corner radius of half the bar height rounds both short ends fully.
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, paint);
    }
}
