/*
 * Tests that every bit of flag is set in value; flag 0 always passes.
 */
package com.lb.library;

/** Bit flag checks. */
public final class FlagUtil {

    private FlagUtil() {
    }

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
