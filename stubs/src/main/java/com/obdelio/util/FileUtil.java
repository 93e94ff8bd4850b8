/*
 * Stand-in for the editor's utility library: only the members that the plug-in calls.
 */
package com.obdelio.util;

public final class FileUtil {
    private FileUtil() {}

    /**
     * Returns what follows the last dot of the file name that ends the path, or null when that name
     * has no dot.
     */
    public static String getExtension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return (dot < 0) ? null : name.substring(dot + 1);
    }
}
