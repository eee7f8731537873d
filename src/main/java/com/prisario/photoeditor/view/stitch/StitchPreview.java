/*
 * Snapshots a photo list and paints it in one pass. The drawn extent is the furthest photo edge
 * plus one border, scaled by the smaller view-to-extent ratio and centred. The photos' rect
 * objects stay shared with the caller, so a later relayout of them shows at the next redraw.
 */
package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole stitch at a glance: the photos where the stitch view placed them, with the border,
 * scaled down to fit the view and centred (the rects already follow the orientation).
 */
public class StitchPreview extends View {

    /**
     * A list of its own, so adds or removes on the caller's list don't reach the preview.
     */
    private final List<StitchPhoto> photos = new ArrayList<>();
    private int borderColor;
    private int borderWidth;
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint();

    public StitchPreview(Context context) {
        this(context, null);
    }

    public StitchPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(List<StitchPhoto> photos, int orientation, int borderColor, int borderWidth) {
        this.photos.clear();
        this.photos.addAll(photos);
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = 0;
        float bottom = 0;
        for (StitchPhoto photo : photos) {
            right = Math.max(right, photo.getRect().right);
            bottom = Math.max(bottom, photo.getRect().bottom);
        }
        // Photo rects start one border in from 0, so one more border covers the trailing edge:
        // photos reaching 500 across and 1200 down with a border of 10 give an extent of 510 by
        // 1210.
        float width = right + borderWidth;
        float height = bottom + borderWidth;
        // With no photos and no border the extent is zero, nothing is drawn, and the division
        // below never sees zero.
        if (width <= 0 || height <= 0) {
            return;
        }
        // That 510 by 1210 extent in a 255 by 605 view scales by 0.5; the translate centres
        // whatever space is left.
        float scale = Math.min(getWidth() / width, getHeight() / height);
        canvas.save();
        canvas.translate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        canvas.scale(scale, scale);
        if (borderColor != 0) {
            borderPaint.setColor(borderColor);
            canvas.drawRect(new RectF(0, 0, width, height), borderPaint);
        }
        for (StitchPhoto photo : photos) {
            // Photos not loaded or laid out yet have an empty rect and are skipped.
            if (photo.getBitmap() != null && !photo.getRect().isEmpty()) {
                canvas.drawBitmap(photo.getBitmap(), null, photo.getRect(), photoPaint);
            }
        }
        canvas.restore();
    }
}
