/*
 * Stand-in for the editor's cache of loaded documents: it keeps each document it loads, with no
 * check that the file has changed since.
 */
package com.obdelio.xml.load;

import com.obdelio.xml.doc.Document;
import com.obdelio.xml.resolve.XMLCatalogs;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

public final class DocumentCache {
    private static final DocumentCache cache = new DocumentCache();

    private final HashMap<String, Document> documents = new HashMap<String, Document>();

    public static DocumentCache getCache() {
        return cache;
    }

    public synchronized Document getDocument(URL url) throws IOException {
        Document doc = documents.get(url.toExternalForm());
        if (doc == null) {
            doc = DocumentLoader.load(url, XMLCatalogs.getCatalogResolver(), false, false);
            documents.put(url.toExternalForm(), doc);
        }
        return doc;
    }
}
