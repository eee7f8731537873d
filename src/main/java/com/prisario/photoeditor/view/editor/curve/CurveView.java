/*
 * Keeps one list of control points per channel, edits them by touch and evaluates each list as a
 * Catmull-Rom spline. onTouchEvent converts the touch to grid units and moves or adds a point in
 * the shown channel's list. It then sorts that list by x and re-pins its ends, and notifyChanged
 * redraws and samples all four channels for the listener. sample and onDraw both read the lists
 * through value, which needs each list sorted by x with at least two points; the constructor and
 * reset supply two, and touches only add.
 */
package com.prisario.photoeditor.view.editor.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Tone curve editor: one curve per channel (RGB, R, G, B), each through control points on a
 * 0..255 grid, the ends fixed at x 0 and 255. A touch near a point drags it, elsewhere it adds a
 * point. After each change the listener gets the four curves sampled at 512 inputs (sample k is
 * the output, 0..255, for input k / 2).
 */
public class CurveView extends View {
    /**
     * Sample count per channel; sample k is taken at input k * 255 / 511, so k 0 reads input 0, k
     * 511 reads 255 and k 256 reads about 127.75.
     */
    public static final int SAMPLES = 512;

    public interface OnCurveChangeListener {
        void onCurveChanged(float[] rgb, float[] r, float[] g, float[] b);
    }

    /**
     * Filled for every channel in the constructor, so get never returns null; each list is kept
     * sorted by x, with its first point at x 0 and its last at x 255.
     */
    private final Map<CurveColorType, List<PointF>> curves = new EnumMap<>(CurveColorType.class);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private CurveColorType type = CurveColorType.RGB;
    private OnCurveChangeListener listener;
    /**
     * The point under the finger from ACTION_DOWN until any action other than a move; it is the
     * same object held in the list, so edits go straight into the curve and survive the sort.
     */
    private PointF dragging;

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (CurveColorType t : CurveColorType.values()) {
            curves.put(t, defaultCurve());
        }
        gridPaint.setColor(0x55FFFFFF);
        gridPaint.setStrokeWidth(1);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    private static List<PointF> defaultCurve() {
        List<PointF> points = new ArrayList<>();
        points.add(new PointF(0, 0));
        points.add(new PointF(255, 255));
        return points;
    }

    public void setOnCurveChangeListener(OnCurveChangeListener listener) {
        this.listener = listener;
    }

    public void setColorAdjustType(CurveColorType type) {
        this.type = type;
        invalidate();
    }

    public CurveColorType getColorAdjustType() {
        return type;
    }

    /** The edited channel goes back to the straight line. */
    public void reset() {
        curves.put(type, defaultCurve());
        notifyChanged();
    }

    /**
     * Checks only the shown channel's control points: true when each lies on y = x, as in the
     * default two-point line.
     */
    public boolean getCurrentAdjustIsDefault() {
        List<PointF> points = curves.get(type);
        for (PointF p : points) {
            if (p.x != p.y) {
                return false;
            }
        }
        return true;
    }

    /** The channel's curve at SAMPLES inputs, outputs 0..255. */
    public float[] sample(CurveColorType channel) {
        List<PointF> points = curves.get(channel);
        float[] out = new float[SAMPLES];
        for (int k = 0; k < SAMPLES; k++) {
            out[k] = value(points, k * 255f / (SAMPLES - 1));
        }
        return out;
    }

    /** Catmull-Rom through the sorted points, clamped to 0..255. */
    private static float value(List<PointF> points, float x) {
        int n = points.size();
        int i = 0;
        // Finds the segment: i stops below the first point whose x is at least x and never passes
        // n - 2, so p1 and p2 exist whenever the list has two or more points.
        while (i < n - 2 && x > points.get(i + 1).x) {
            i++;
        }
        PointF p1 = points.get(i);
        PointF p2 = points.get(i + 1);
        // At the ends, the missing neighbour repeats the segment's own end point, which flattens
        // the tangent there.
        PointF p0 = i > 0 ? points.get(i - 1) : p1;
        PointF p3 = i + 2 < n ? points.get(i + 2) : p2;
        // t runs 0..1 between p1 and p2; two points at the same x give t 0 and so p1's y, without
        // dividing by zero.
        float t = p2.x == p1.x ? 0 : (x - p1.x) / (p2.x - p1.x);
        float t2 = t * t;
        float t3 = t2 * t;
        // Worked check on the default line (0,0),(255,255) at x 127.5: t is 0.5, p0 equals p1 and
        // p3 equals p2, and the terms give 0.5 * (127.5 + 191.25 - 63.75) = 127.5.
        float y = 0.5f * (2 * p1.y + (-p0.y + p2.y) * t + (2 * p0.y - 5 * p1.y + 4 * p2.y - p3.y) * t2
                + (-p0.y + 3 * p1.y - 3 * p2.y + p3.y) * t3);
        // The spline can overshoot between steep neighbouring points, so the output is held to
        // 0..255.
        return Math.max(0, Math.min(255, y));
    }

    private void notifyChanged() {
        invalidate();
        if (listener != null) {
            // All four channels are sampled on every change, although a touch edits only one, so
            // the listener always gets a full set.
            listener.onCurveChanged(sample(CurveColorType.RGB), sample(CurveColorType.R),
                    sample(CurveColorType.G), sample(CurveColorType.B));
        }
    }

    private float toX(float v) {
        // Maps a 0..255 grid value into the padded content area; toY below inverts the axis so 0
        // sits at the bottom.
        return getPaddingLeft() + v / 255f * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float toY(float v) {
        return getHeight() - getPaddingBottom() - v / 255f * (getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private float fromX(float px) {
        // Inverse of toX, clamped to 0..255 so touches outside the grid land on its edge; max(1,
        // ...) keeps the division defined when padding leaves no width.
        return Math.max(0, Math.min(255, (px - getPaddingLeft()) * 255f
                / Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight())));
    }

    private float fromY(float py) {
        return Math.max(0, Math.min(255, (getHeight() - getPaddingBottom() - py) * 255f
                / Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom())));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<PointF> points = curves.get(type);
        float x = fromX(event.getX());
        float y = fromY(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = null;
                for (PointF p : points) {
                    // The reach is in grid units, 12 across and 24 up or down, not pixels; the
                    // loop does not stop early, so when several points are in reach the last one
                    // in x order wins.
                    if (Math.abs(p.x - x) < 12 && Math.abs(p.y - y) < 24) {
                        dragging = p;
                    }
                }
                // A touch away from every point adds a point there; it is appended, and the sort
                // below moves it into place.
                if (dragging == null) {
                    dragging = new PointF(x, y);
                    points.add(dragging);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null) {
                    return true;
                }
                break;
            // Up, cancel and any other action end the drag without changing the curve.
            default:
                dragging = null;
                return true;
        }
        // Inner points take the touch x, held to 1..254 so they cannot pass the ends, while end
        // points keep their x; with two points the ends take x too, but the re-pinning below sets
        // them back. A point just added on ACTION_DOWN is still last in the list here, so on that
        // first pass its x is not clamped.
        boolean end = dragging == points.get(0) || dragging == points.get(points.size() - 1);
        if (!end || points.size() <= 2) {
            dragging.x = Math.max(1, Math.min(254, x));
        }
        dragging.y = y;
        Collections.sort(points, new Comparator<PointF>() {
            @Override
            public int compare(PointF a, PointF b) {
                return Float.compare(a.x, b.x);
            }
        });
        // Re-fixes the ends at 0 and 255 after the sort, whichever points now sit first and last.
        points.get(0).x = 0;
        points.get(points.size() - 1).x = 255;
        notifyChanged();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Five lines each way, at 0, 63.75, 127.5, 191.25 and 255, draw a four-by-four grid.
        for (int i = 0; i <= 4; i++) {
            canvas.drawLine(toX(i * 63.75f), toY(0), toX(i * 63.75f), toY(255), gridPaint);
            canvas.drawLine(toX(0), toY(i * 63.75f), toX(255), toY(i * 63.75f), gridPaint);
        }
        int color = type == CurveColorType.R ? Color.RED : type == CurveColorType.G ? Color.GREEN
                : type == CurveColorType.B ? Color.BLUE : Color.WHITE;
        curvePaint.setColor(color);
        pointPaint.setColor(color);
        // The curve is drawn as a polyline through the same 512 samples the listener receives, so
        // the drawing matches what the listener gets.
        float[] samples = sample(type);
        path.reset();
        for (int k = 0; k < SAMPLES; k++) {
            float x = toX(k * 255f / (SAMPLES - 1));
            float y = toY(samples[k]);
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, curvePaint);
        float radius = 5 * getResources().getDisplayMetrics().density;
        for (PointF p : curves.get(type)) {
            canvas.drawCircle(toX(p.x), toY(p.y), radius, pointPaint);
        }
    }
}
