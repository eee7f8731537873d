package com.prisario.photoeditor.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Pure float-comparison utilities.
 * These methods have zero resource dependencies and can be unit-tested
 * without Android context or instrumentation.
 */
public class FloatCompareUtils {

  public static boolean almostEquals(float value1, float value2) {
    return almostEqualsWithDigits(value1, value2, 3);
  }

  public static boolean almostEqualsWithDigits(
      float value1, float value2, int maxDeltaDigits) {
    // With 3 digits the step is 0.001.
    float stepWidth = (float) (1.0 / Math.pow(10.0, maxDeltaDigits));
    float r1 = roundToDecimals(value1, maxDeltaDigits);
    float r2 = roundToDecimals(value2, maxDeltaDigits);
    // Values count as equal only when they round to the same step. 1.0001 and 1.0004 both round to
    // 1.000, so they match. 1.0004 and 1.0006 round to 1.000 and 1.001, so they do not.
    return Math.abs(r1 - r2) < stepWidth / 2;
  }

  public static float roundToDecimals(float value, int decimalPlaces) {
    // new BigDecimal(float) takes the exact binary value, so HALF_UP rounds that value, not the
    // decimal literal.
    return new BigDecimal(value).setScale(decimalPlaces, RoundingMode.HALF_UP).floatValue();
  }

  /** Same as almostEquals (3 digits). */
  public static boolean isEqual(float value1, float value2) {
    return almostEquals(value1, value2);
  }

  /** Same as roundToDecimals. */
  public static float round(float value, int decimalPlaces) {
    return roundToDecimals(value, decimalPlaces);
  }
}
