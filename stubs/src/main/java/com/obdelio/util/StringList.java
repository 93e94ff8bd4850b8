/*
 * Stand-in for the editor's utility library: only the members that the plug-in calls.
 */
package com.obdelio.util;

public final class StringList {
    private StringList() {}

    public static boolean contains(String[] list, String s) {
        for (String item : list) {
            if (item.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsIgnoreCase(String[] list, String s) {
        for (String item : list) {
            if (item.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }
}
