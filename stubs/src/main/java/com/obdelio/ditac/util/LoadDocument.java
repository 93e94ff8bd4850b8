/*
 * Stand-in for the DITA converter library: how the converter loads its documents.
 */
package com.obdelio.ditac.util;

import com.obdelio.xml.doc.Document;
import com.obdelio.xml.load.DocumentLoader;

import java.io.IOException;
import java.net.URL;

public final class LoadDocument {
    private static volatile boolean addingElementPointer;

    private LoadDocument() {}

    /**
     * While on, each loaded element gets the "xtrf" and "xtrc" attributes that point to it.
     */
    public static void setAddingElementPointer(boolean adding) {
        addingElementPointer = adding;
    }

    /**
     * Loads the document with the resolver of Resolve. The options are name/value pairs; only
     * "load.xinclude" is known, which expands XIncludes when "true".
     */
    public static Document load(URL url, String[] options) throws IOException {
        boolean xinclude = false;
        for (int i = 0; options != null && i + 1 < options.length; i += 2) {
            if ("load.xinclude".equals(options[i])) {
                xinclude = Boolean.parseBoolean(options[i + 1]);
            }
        }
        return DocumentLoader.load(url, Resolve.getCatalogResolver(), xinclude,
                                   addingElementPointer);
    }
}
