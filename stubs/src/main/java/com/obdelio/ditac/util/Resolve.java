/*
 * Stand-in for the DITA converter library: only the members that the plug-in calls.
 */
package com.obdelio.ditac.util;

import org.apache.xml.resolver.tools.CatalogResolver;

/**
 * Holds the factory of the catalog resolver that the converter loads documents with.
 */
public final class Resolve {
    private static ResolverFactory factory;

    private Resolve() {}

    public static synchronized void setResolverFactory(ResolverFactory resolverFactory) {
        factory = resolverFactory;
    }

    /**
     * Returns the factory's resolver, or null when no factory was set.
     */
    public static synchronized CatalogResolver getCatalogResolver() {
        return (factory == null) ? null : factory.getCatalogResolver();
    }
}
