package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Preview image of a downloadable item with its download state drawn over it: states are those
 * of {@link DownloadProgressView}. While downloading, the undone part of the image is dimmed
 * from the top and a thin bar at the bottom shows the progress; a not-downloaded item gets a
 * download badge in its bottom-right corner; downloaded shows the plain image.
 */
public class DownloadPreviewView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final DownloadProgressView badge;
    private int state = DownloadProgressView.STATE_DOWNLOADED;
    private float progress;

    public DownloadPreviewView(Context context) {
        this(context, null);
    }

    public DownloadPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        // Drawn by hand, never attached: it only paints the badge.
        badge = new DownloadProgressView(context);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        badge.setState(state);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Float.isNaN(progress) ? 0 : Math.max(0f, Math.min(1f, progress));
        badge.setProgress(this.progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (state == DownloadProgressView.STATE_DOWNLOADING) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x66000000);
            rect.set(0, 0, w, h * (1 - progress));
            canvas.drawRect(rect, paint);
            float bar = Math.max(2f, h / 40f);
            paint.setColor(0xFFFFFFFF);
            rect.set(0, h - bar, w * progress, h);
            canvas.drawRect(rect, paint);
        } else if (state == DownloadProgressView.STATE_NONE || state == DownloadProgressView.STATE_WAITING) {
            int size = Math.min(w, h) / 5;
            int margin = size / 4;
            if (size > 0) {
                badge.layout(0, 0, size, size);
                canvas.save();
                canvas.translate(w - size - margin, h - size - margin);
                badge.draw(canvas);
                canvas.restore();
            }
        }
    }
}
