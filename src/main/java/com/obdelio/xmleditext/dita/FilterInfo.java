package com.obdelio.xmleditext.dita;

import com.obdelio.ditac.preprocess.Media;
import com.obdelio.xml.doc.Document;

import java.net.URL;

/**
 * The conditional processing setting of a document: a ditaval file and a target medium, each
 * null when not set. The editor keeps it on the document as its property FilterInfo.class.
 */
public final class FilterInfo {
    public URL ditavalURL;
    public Media targetMedia;

    /**
     * Returns the info kept on the document, or null.
     */
    public static FilterInfo get(Document doc) {
        // The document must not be null; the result is null when no info was put on it.
        return (FilterInfo) doc.getProperty(FilterInfo.class);
    }
}
