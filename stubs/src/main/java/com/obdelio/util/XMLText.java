/*
 * Stand-in for the editor's utility library: only the members that the plug-in calls.
 */
package com.obdelio.util;

public final class XMLText {
    private XMLText() {}

    /**
     * Tells whether the text is an XML name without a colon, such as an id.
     */
    public static boolean isName(String text) {
        return text.matches("[\\p{L}_][\\p{L}\\p{N}_.\\-\\u00B7]*");
    }

    /**
     * Trims the text and replaces each run of white space with one space.
     */
    public static String collapseWhiteSpace(String text) {
        return text.trim().replaceAll("\\s+", " ");
    }
}
