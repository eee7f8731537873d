package com.prisario.photoeditor.utils;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.google.android.material.math.MathUtils;

public class GestureMathUtils {

  /**
   * Arguments come end point first. The result is in degrees within (-180, 180]: 0 points along
   * +x, and with screen y pointing down, positive angles turn clockwise.
   */
  public static float angleBetween(float endX, float endY, float startX, float startY) {
    return (float) Math.toDegrees(Math.atan2(endY - startY, endX - startX));
  }

  /**
   * The raw difference of two atan2 values spans (-360, 360). The wrap below brings it into [-180,
   * 180] before negating. Example: 350 becomes -10, and 10 is returned.
   */
  public static float angleDifference(
      float pivotX, float pivotY, float point1X, float point1Y, float point2X, float point2Y) {
    float angle =
        (float)
            Math.toDegrees(
                (float) Math.atan2(point1Y - pivotY, point1X - pivotX)
                    - (float) Math.atan2(point2Y - pivotY, point2X - pivotX));
    angle = angle % 360.0f;
    if (angle < -180.0f) {
      angle += 360.0f;
    }
    if (angle > 180.0f) {
      angle -= 360.0f;
    }
    return -angle;
  }

  /**
   * Each segment's direction runs from its end point toward its start point, and the same wrap and
   * negation apply.
   */
  public static float angleDifferenceFourPoints(
      float start1X,
      float start1Y,
      float end1X,
      float end1Y,
      float start2X,
      float start2Y,
      float end2X,
      float end2Y) {
    float angle =
        (float)
            Math.toDegrees(
                (float) Math.atan2(start1Y - end1Y, start1X - end1X)
                    - (float) Math.atan2(start2Y - end2Y, start2X - end2X));
    angle = angle % 360.0f;
    if (angle < -180.0f) {
      angle += 360.0f;
    }
    if (angle > 180.0f) {
      angle -= 360.0f;
    }
    return -angle;
  }

  /**
   * Pointer 1 is the start and pointer 0 the end. With fewer than two pointers, this returns 0.
   */
  public static float getRotation(MotionEvent event) {
    if (event == null || event.getPointerCount() < 2) {
      return 0.0f;
    }
    return angleBetween(
        event.getX(0), event.getY(0),
        event.getX(1), event.getY(1));
  }

  public static float distance(float x0, float y0, float x1, float y1) {
    return MathUtils.dist(x0, y0, x1, y1);
  }

  public static float getSpan(MotionEvent event) {
    if (event == null || event.getPointerCount() < 2) {
      return 0.0f;
    }
    return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
  }

  /**
   * Unlike getRotation, a null event is not accepted. With fewer than two pointers, the output is
   * set to the origin.
   */
  public static void getMidPoint(MotionEvent event, PointF outMidPoint) {
    if (event.getPointerCount() < 2) {
      outMidPoint.set(0.0f, 0.0f);
    } else {
      outMidPoint.set(
          (event.getX(0) + event.getX(1)) / 2.0f,
          (event.getY(0) + event.getY(1)) / 2.0f);
    }
  }

  /**
   * This is |p2 − p1| divided by |center − p1|. Example: p1 (0,0), center (3,4), p2 (6,8) gives 10
   * / 5 = 2. If center equals p1, float division yields Infinity or NaN.
   */
  public static float scaleRatio(
      float x1, float y1, float centerX, float centerY, float x2, float y2) {
    float previousDist = (float)
        Math.sqrt(Math.abs(centerX - x1) * Math.abs(centerX - x1)
            + Math.abs(centerY - y1) * Math.abs(centerY - y1));
    float currentDist = (float)
        Math.sqrt(Math.abs(x2 - x1) * Math.abs(x2 - x1)
            + Math.abs(y2 - y1) * Math.abs(y2 - y1));
    return currentDist / previousDist;
  }

  /**
   * The numerator is the distance from p2 to p3, while the denominator is still measured from
   * center to p1.
   */
  public static float scaleRatioFourPoints(
      float centerX, float centerY, float x1, float y1, float x2, float y2, float x3, float y3) {
    float previousDist = (float)
        Math.sqrt(Math.abs(centerX - x1) * Math.abs(centerX - x1)
            + Math.abs(centerY - y1) * Math.abs(centerY - y1));
    float currentDist = (float)
        Math.sqrt(Math.abs(x2 - x3) * Math.abs(x2 - x3)
            + Math.abs(y2 - y3) * Math.abs(y2 - y3));
    return currentDist / previousDist;
  }

  /**
   * Two-finger scale: the fingers' distance now (p3 to p4) over their distance before (p1 to p2).
   */
  public static float calculateScale(
      float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return scaleRatioFourPoints(x1, y1, x2, y2, x3, y3, x4, y4);
  }

  /** Two-finger rotation in degrees from the line p1-p2 to the line p3-p4. */
  public static float calculateRotation(
      float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return angleDifferenceFourPoints(x1, y1, x2, y2, x3, y3, x4, y4);
  }

  /** Scale about a centre: |p2 - c| / |p1 - c| (see scaleRatio). */
  public static float getScale(float centerX, float centerY, float x1, float y1, float x2, float y2) {
    return scaleRatio(centerX, centerY, x1, y1, x2, y2);
  }

  public static float getScale(
      float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return calculateScale(x1, y1, x2, y2, x3, y3, x4, y4);
  }

  /** Rotation about a centre in degrees from p1 to p2 (see angleDifference). */
  public static float getRotation(float centerX, float centerY, float x1, float y1, float x2, float y2) {
    return angleDifference(centerX, centerY, x1, y1, x2, y2);
  }

  public static float getRotation(
      float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return calculateRotation(x1, y1, x2, y2, x3, y3, x4, y4);
  }

  /** Two-finger scale from the old finger pair (p1, p2) to the new one (p3, p4). */
  public static float twoFingerScale(
      float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return calculateScale(x1, y1, x2, y2, x3, y3, x4, y4);
  }

  /** Two-finger rotation in degrees from the old finger pair (p1, p2) to the new one (p3, p4). */
  public static float twoFingerRotation(
      float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return calculateRotation(x1, y1, x2, y2, x3, y3, x4, y4);
  }

  /** One-finger scale about a centre, the finger moving from p1 to p2. */
  public static float scaleAround(float centerX, float centerY, float x1, float y1, float x2, float y2) {
    return getScale(centerX, centerY, x1, y1, x2, y2);
  }

  /** One-finger rotation in degrees about a centre, the finger moving from p1 to p2. */
  public static float rotationAround(float centerX, float centerY, float x1, float y1, float x2, float y2) {
    return getRotation(centerX, centerY, x1, y1, x2, y2);
  }
}
