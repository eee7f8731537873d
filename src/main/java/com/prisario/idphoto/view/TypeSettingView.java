package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.idphoto.manager.data.IDPhoto;

/**
 * A print sheet: copies of one ID photo in rows and columns, centred on a paper drawn to the
 * view's width. The paper is given in inches, or in millimetres for the sizes over 30 (A4, as the
 * paper list gives it); the photo has its own size in millimetres, inches or pixels at its dpi.
 * The copies keep that size on the paper, `space` millimetres apart; as many fit as the paper
 * holds, fewer when asked. Rotating turns the photo a quarter to the left; assistant lines are
 * dashed cutting lines between the copies.
 */
public class TypeSettingView extends View {

    private static final float MM_PER_INCH = 25.4f;
    private static final int DEFAULT_SPACE = 2;
    private static final int MAX_SPACE = 10;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF cell = new RectF();
    private Bitmap bitmap;
    private float paperWidthMm, paperHeightMm;
    private float photoWidthMm, photoHeightMm;
    private int quarterTurns;
    private int space = DEFAULT_SPACE;
    private int copiesCount;
    private int columns, rows;
    private boolean assistantLine;

    public TypeSettingView(Context context) {
        this(context, null);
    }

    public TypeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.GRAY);
        linePaint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
    }

    /** The paper, in inches (or millimetres for sizes over 30). */
    public void setTypeSettingSize(float width, float height) {
        boolean mm = Math.max(width, height) > 30;
        paperWidthMm = mm ? width : width * MM_PER_INCH;
        paperHeightMm = mm ? height : height * MM_PER_INCH;
        init();
    }

    /** True when the paper differs from the one shown (the view then needs a new height). */
    public boolean needRequestLayout(float width, float height) {
        boolean mm = Math.max(width, height) > 30;
        float w = mm ? width : width * MM_PER_INCH;
        float h = mm ? height : height * MM_PER_INCH;
        return Math.abs(w - paperWidthMm) > 0.01f || Math.abs(h - paperHeightMm) > 0.01f;
    }

    public void setBitmap(Bitmap bitmap, IDPhoto photo) {
        this.bitmap = bitmap;
        if (photo.getPhotoType() == 0) {
            photoWidthMm = photo.getInchWidth() * MM_PER_INCH;
            photoHeightMm = photo.getInchHeight() * MM_PER_INCH;
        } else if (photo.getPhotoType() == 1) {
            photoWidthMm = photo.getMmWidth();
            photoHeightMm = photo.getMmHeight();
        } else {
            photoWidthMm = photo.getPixelWidth() / photo.getDpi() * MM_PER_INCH;
            photoHeightMm = photo.getPixelHeight() / photo.getDpi() * MM_PER_INCH;
        }
        init();
    }

    /** Lays the copies out again: as many as fit. */
    public void init() {
        float w = quarterTurns % 2 == 0 ? photoWidthMm : photoHeightMm;
        float h = quarterTurns % 2 == 0 ? photoHeightMm : photoWidthMm;
        if (w <= 0 || h <= 0 || paperWidthMm <= 0) {
            columns = rows = copiesCount = 0;
        } else {
            columns = Math.max(0, (int) Math.floor((paperWidthMm + space) / (w + space)));
            rows = Math.max(0, (int) Math.floor((paperHeightMm + space) / (h + space)));
            copiesCount = columns * rows;
        }
        invalidate();
    }

    /** Back to the photo's own turn and the default spacing. */
    public void reset() {
        quarterTurns = 0;
        space = DEFAULT_SPACE;
    }

    public void rotateLeft() {
        quarterTurns = (quarterTurns + 1) % 4;
        init();
    }

    public int getSpace() {
        return space;
    }

    public int getMaxSpacing() {
        return MAX_SPACE;
    }

    public void setSpace(int space) {
        this.space = Math.max(0, Math.min(MAX_SPACE, space));
        init();
    }

    public int getCopiesCount() {
        return copiesCount;
    }

    public int getMaxCopiesCount() {
        return columns * rows;
    }

    public void setCopiesCount(int count) {
        copiesCount = Math.max(0, Math.min(getMaxCopiesCount(), count));
        invalidate();
    }

    public void showAssistantLine(boolean show) {
        assistantLine = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (bitmap == null || columns == 0 || rows == 0 || paperWidthMm <= 0) {
            return;
        }
        float scale = getWidth() / paperWidthMm;
        float w = (quarterTurns % 2 == 0 ? photoWidthMm : photoHeightMm) * scale;
        float h = (quarterTurns % 2 == 0 ? photoHeightMm : photoWidthMm) * scale;
        float gap = space * scale;
        float left = (getWidth() - columns * w - (columns - 1) * gap) / 2f;
        float top = (paperHeightMm * scale - rows * h - (rows - 1) * gap) / 2f;
        for (int i = 0; i < copiesCount; i++) {
            cell.set(left + (i % columns) * (w + gap), top + (i / columns) * (h + gap), 0, 0);
            cell.right = cell.left + w;
            cell.bottom = cell.top + h;
            matrix.reset();
            matrix.postRotate(-90 * quarterTurns, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            RectF turned = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(turned);
            matrix.postTranslate(-turned.left, -turned.top);
            matrix.postScale(w / turned.width(), h / turned.height());
            matrix.postTranslate(cell.left, cell.top);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            if (assistantLine) {
                canvas.drawRect(cell, linePaint);
            }
        }
    }
}
