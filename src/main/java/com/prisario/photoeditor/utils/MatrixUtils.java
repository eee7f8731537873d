package com.prisario.photoeditor.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Extracts rotation, scale, translation, and center-offset information from {@link Matrix}
 * instances. Pure static math — no Android context dependencies.
 */
public class MatrixUtils {

  /**
   * The boolean from invert is discarded, so a singular src leaves dst as it was.
   */
  public static void invertTo(Matrix src, Matrix dst) {
    src.invert(dst);
  }

  /** Same as {@link #invertTo}. */
  public static void invert(Matrix src, Matrix dst) {
    invertTo(src, dst);
  }

  /**
   * For a pure rotation by θ, values[0] is cos θ and values[1] is −sin θ, so negating atan2
   * returns +θ in degrees.
   */
  public static float getRotation(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);
    return (float) Math.toDegrees(-Math.atan2(values[1], values[0]));
  }

  public static float getScale(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);
    // values[0] and values[3] hold s·cos θ and s·sin θ, so this gives s only when the x and y
    // scales are equal.
    return (float) Math.sqrt(Math.pow(values[0], 2) + Math.pow(values[3], 2));
  }

  public static float getTranslateX(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);
    // Index 2 holds the x translation; getTranslateY reads index 5.
    return values[2];
  }

  public static float getTranslateY(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);
    return values[5];
  }

  /**
   * Gives how far the matrix moves the rectangle's centre, in the output coordinates.
   */
  public static float getCenterOffsetX(Matrix matrix, RectF rect) {
    float[] mapped = {rect.centerX(), rect.centerY()};
    matrix.mapPoints(mapped);
    return mapped[0] - rect.centerX();
  }

  public static float getCenterOffsetY(Matrix matrix, RectF rect) {
    float[] mapped = {rect.centerX(), rect.centerY()};
    matrix.mapPoints(mapped);
    return mapped[1] - rect.centerY();
  }

  /** Maps an array of float points in-place using the given matrix. */
  public static void mapPointsInPlace(Matrix matrix, float[] points) {
    matrix.mapPoints(points);
  }
}
