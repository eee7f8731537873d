/*
 * Treat a null collection as empty: isEmpty returns true and size returns 0 for null, so callers
 * skip separate null checks.
 */
package com.prisario.idphoto.utils;

import java.util.Collection;

/** Null-safe list checks. */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
