package com.lb.library;

import java.util.Collection;
import java.util.Iterator;

/** Null-safe collection helpers. */
public final class CollectionUtil {

    /**
     * A test on one item. Callers implement either {@code test} or {@code matches}; each
     * default answers through the other.
     */
    public interface Condition<T> {
        default boolean test(T item) {
            return matches(item);
        }

        default boolean matches(T item) {
            return test(item);
        }
    }

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** Removes, in place, every item the condition accepts. Returns whether anything was removed. */
    public static <T> boolean removeIf(Collection<T> collection, Condition<T> condition) {
        if (collection == null || condition == null) {
            return false;
        }
        boolean removed = false;
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (condition.test(iterator.next())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    public static <T> boolean filter(Collection<T> collection, Condition<T> condition) {
        return removeIf(collection, condition);
    }
}
