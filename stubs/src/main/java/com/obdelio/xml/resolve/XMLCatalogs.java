/*
 * Stand-in for the editor's XML catalogs: the catalog resolver of xml-resolver, reading the
 * catalogs that the system property "xml.catalog.files" names.
 */
package com.obdelio.xml.resolve;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xml.resolver.CatalogManager;
import org.apache.xml.resolver.tools.CatalogResolver;

public final class XMLCatalogs {
    private static CatalogResolver resolver;

    private XMLCatalogs() {}

    public static synchronized CatalogResolver getCatalogResolver() {
        if (resolver == null) {
            CatalogManager manager = new CatalogManager();
            manager.setIgnoreMissingProperties(true);
            manager.setUseStaticCatalog(false);
            resolver = new CatalogResolver(manager);
        }
        return resolver;
    }

    /**
     * Returns the URL that the catalogs map this URI to, or null when no catalog entry matches.
     * The base URL is not used by the stand-in.
     */
    public static URL resolveURI(String uri, URL baseURL) throws MalformedURLException {
        String resolved;
        try {
            resolved = getCatalogResolver().getCatalog().resolveURI(uri);
        } catch (MalformedURLException e) {
            throw e;
        } catch (IOException e) {
            resolved = null;
        }
        return (resolved == null) ? null : new URL(resolved);
    }
}
