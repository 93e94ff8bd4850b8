/*
 * Stand-in for the editor's utility library: only the members that the plug-in calls.
 */
package com.obdelio.util;

public final class ThrowableUtil {
    private ThrowableUtil() {}

    /**
     * Returns the message of the exception, or its class name when it has none.
     */
    public static String reason(Throwable e) {
        String message = e.getMessage();
        return (message == null) ? e.getClass().getName() : message;
    }
}
