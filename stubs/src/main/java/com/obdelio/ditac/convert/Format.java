/*
 * Stand-in for the DITA converter library: only the members that the plug-in calls.
 */
package com.obdelio.ditac.convert;

import com.obdelio.ditac.preprocess.Media;

/**
 * The output formats, each known by the file extensions it writes.
 */
public enum Format {
    HTML("html", "htm"), XHTML("xhtml"), EPUB("epub"),
    PDF("pdf"), PS("ps"), RTF("rtf"), ODT("odt"), DOCX("docx"), FO("fo");

    private final String[] extensions;

    Format(String... extensions) {
        this.extensions = extensions;
    }

    /**
     * Returns the format that writes files with this extension, whatever its case, or null.
     */
    public static Format fromExtension(String extension) {
        for (Format format : values()) {
            for (String e : format.extensions) {
                if (e.equalsIgnoreCase(extension)) {
                    return format;
                }
            }
        }
        return null;
    }

    public Media toMedia() {
        return (ordinal() <= EPUB.ordinal()) ? Media.SCREEN : Media.PRINT;
    }
}
