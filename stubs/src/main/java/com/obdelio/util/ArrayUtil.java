/*
 * Stand-in for the editor's utility library: only the members that the plug-in calls.
 */
package com.obdelio.util;

import java.util.Arrays;

public final class ArrayUtil {
    private ArrayUtil() {}

    /**
     * Returns the first size items of the array in a new array.
     */
    public static <T> T[] trimToSize(T[] array, int size) {
        return Arrays.copyOf(array, size);
    }
}
