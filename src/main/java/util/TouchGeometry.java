package util;

/**
 * Touch geometry about a centre point, for dragging a sticker's handles.
 */
public class TouchGeometry {
    /**
     * Distance from (px, py) to the line through (x1, y1) and (x2, y2).
     */
    public static float getDistanceToLine(float px, float py, float x1, float y1, float x2, float y2) {
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        if (length == 0) {
            return (float) Math.hypot(px - x1, py - y1);
        }
        return Math.abs((x2 - x1) * (y1 - py) - (x1 - px) * (y2 - y1)) / length;
    }

    /**
     * How much farther from the centre the touch is now than at the last point.
     */
    public static float getScale(float cx, float cy, float lastX, float lastY, float x, float y) {
        float last = (float) Math.hypot(lastX - cx, lastY - cy);
        return last == 0 ? 1f : (float) Math.hypot(x - cx, y - cy) / last;
    }

    /**
     * Degrees the touch has turned about the centre since the last point.
     */
    public static float getRotation(float cx, float cy, float lastX, float lastY, float x, float y) {
        double last = Math.atan2(lastY - cy, lastX - cx);
        double now = Math.atan2(y - cy, x - cx);
        return (float) Math.toDegrees(now - last);
    }
}
