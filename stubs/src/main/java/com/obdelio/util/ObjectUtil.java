/*
 * Stand-in for the editor's utility library: only the members that the plug-in calls.
 */
package com.obdelio.util;

import java.util.Objects;

public final class ObjectUtil {
    private ObjectUtil() {}

    /**
     * Two null objects are equal.
     */
    public static boolean equals(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }
}
