/*
 * Stand-in for the DITA converter library: only the members that the plug-in calls.
 */
package com.obdelio.ditac.preprocess;

/**
 * How the topics are split into output files.
 */
public enum Chunking {
    NONE, SINGLE, AUTO;

    /**
     * Returns the chunking named by s, whatever its case, or null.
     */
    public static Chunking fromString(String s) {
        for (Chunking chunking : values()) {
            if (chunking.toString().equalsIgnoreCase(s)) {
                return chunking;
            }
        }
        return null;
    }

    public static String joinStringForms(String separator) {
        return "none" + separator + "single" + separator + "auto";
    }

    @Override public String toString() {
        return name().toLowerCase();
    }
}
