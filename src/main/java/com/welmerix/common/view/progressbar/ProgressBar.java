package com.welmerix.common.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the flat progress bars: a track of progressHeight centred in the view (backgroundRect)
 * and a fill for progress out of maxProgress. A subclass draws both.
 */
public abstract class ProgressBar extends View {
    protected final Rect backgroundRect = new Rect();
    protected int maxProgress = 100;
    protected int progress;
    protected int progressHeight;
    protected int progressRadius;

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int top = (h - progressHeight) / 2;
        backgroundRect.set(getPaddingLeft(), top, w - getPaddingRight(), top + progressHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
    }

    public abstract void drawBackground(Canvas canvas);

    public abstract void drawProgress(Canvas canvas);

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }
}
