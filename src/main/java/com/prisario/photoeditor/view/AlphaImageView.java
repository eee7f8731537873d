/*
 * Image view that shows a checkerboard only inside the area the current image covers, so the
 * image's transparent pixels appear over squares. Setting a bitmap or drawable computes that area
 * in view coordinates. onDraw clips to it, paints the board, and then draws the image over it.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.appcompat.widget.AppCompatImageView;

import com.lb.library.DisplayUtils;

public class AlphaImageView extends AppCompatImageView {
    private final Pair<Integer, Integer> currentPair = new Pair<>(-1, -3421237);
    /**
     * Image bounds in view coordinates. The rectangle is empty until an image is set, and an empty
     * clip hides the whole board.
     */
    private final RectF bitmapRect = new RectF();
    private final Paint paint = new Paint(1);
    private final int size = DisplayUtils.dipToPx(getContext(), 4.0f);

    public AlphaImageView(Context context) {
        this(context, null);
    }

    public AlphaImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AlphaImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // 仅在图片区域内绘制透明棋盘格背景
        canvas.clipRect(bitmapRect);

        int i = 0;
        while (i < getWidth()) {
            int i2 = 0;
            while (i2 < getHeight()) {
                Paint paint2 = paint;
                // Same chessboard rule as AlphaFrameLayout: an x+y that is a multiple of two
                // square sides picks the first color.
                Object obj = (((Integer) ((i + i2) % (size * 2) == 0 ? currentPair.first : currentPair.second)).intValue());

                paint2.setColor((int) obj);

                canvas.drawRect((float) i, (float) i2, (float) (i + size), (float) (i2 + size), paint);
                i2 += size;
            }
            i += size;
        }
        // Restoring drops the clip before the image is drawn, so the image itself is not cut to
        // the inset rectangle.
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (bitmap != null) {
            // The rectangle is inset by one pixel on each side, then mapped through the image
            // matrix as it stands at this call to place it where the image draws.
            bitmapRect.set(1.0f, 1.0f, (float) (bitmap.getWidth() - 1), (float) (bitmap.getHeight() - 1));
            getImageMatrix().mapRect(bitmapRect);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            bitmapRect.set(1.0f, 1.0f, (float) (drawable.getIntrinsicWidth() - 1), (float) (drawable.getIntrinsicHeight() - 1));
            getImageMatrix().mapRect(bitmapRect);
        }
    }
}
