/*
 * Stand-in for the DITA converter library: only the members that the plug-in calls.
 */
package com.obdelio.ditac.preprocess;

/**
 * The output medium.
 */
public enum Media {
    SCREEN, PRINT;

    /**
     * Returns the medium named by s, whatever its case, or null.
     */
    public static Media fromString(String s) {
        for (Media media : values()) {
            if (media.toString().equalsIgnoreCase(s)) {
                return media;
            }
        }
        return null;
    }

    public static String joinStringForms(String separator) {
        return "screen" + separator + "print";
    }

    @Override public String toString() {
        return name().toLowerCase();
    }
}
