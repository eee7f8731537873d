/*
 * Frame layout that paints a checkerboard behind its children to show transparency, with two color
 * pairs that switchBackground cycles through. onSizeChanged records the area the board covers,
 * dispatchDraw paints it before the children, and setHideBackground turns it off.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AlphaFrameLayout extends FrameLayout {
    private boolean hideBackground;
    private int viewHeight;
    private int viewWidth;
    /**
     * Two color pairs for the squares; index 1 is the pair isBlackStyle reports.
     */
    private final List<Pair<Integer, Integer>> pairList = new ArrayList<>();
    private final Paint paint = new Paint(1);
    private final int size;
    private int currentPairIndex;
    private Pair<Integer, Integer> currentPair;

    public AlphaFrameLayout(Context context) {
        this(context, null);
    }

    public AlphaFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AlphaFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Square side, 4dp in pixels.
        this.size = DisplayUtils.dipToPx(context, 4.0f);
        pairList.add(new Pair<>(-1, -3421237));
        pairList.add(new Pair<>(-8355712, -11711155));
        currentPairIndex = 0;
        currentPair = pairList.get(currentPairIndex);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 绘制透明棋盘格背景
        if (!hideBackground) {
            int i = 0;
            while (true) {
                int i2 = viewWidth;
                if (i >= i2) {
                    break;
                }
                int i3 = 0;
                while (i3 < viewHeight) {
                    Paint paint2 = paint;
                    // Squares whose x+y is a multiple of two sides take the first color. With a
                    // 4px side, (0,0) gives 0 and (4,4) gives 8, so both take the first color,
                    // while (4,0) gives 4 and takes the second, which alternates like a
                    // chessboard.
                    Object obj = (((Integer) ((i + i3) % (size * 2) == 0 ? currentPair.first : currentPair.second)).intValue());

                    paint2.setColor((int) obj);

                    canvas.drawRect((float) i, (float) i3, (float) (i + size), (float) (i3 + size), paint);
                    i3 += size;
                }
                i += size;
            }
        }
        // Children draw after the board so they sit on top of it.
        super.dispatchDraw(canvas);
    }

    public boolean isBlackStyle() {
        return currentPairIndex == 1;
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        viewWidth = i;
        // Both are 0 until the first size change, so no squares are drawn before then.
        viewHeight = i2;
    }

    public void setHideBackground(boolean isHidden) {
        hideBackground = isHidden;
        invalidate();
    }

    public void switchBackground() {
        // The modulo wraps around: with two pairs, 0 goes to 1 and 1 goes back to 0.
        currentPairIndex = (currentPairIndex + 1) % pairList.size();
        currentPair = pairList.get(currentPairIndex);
        invalidate();
    }
}
