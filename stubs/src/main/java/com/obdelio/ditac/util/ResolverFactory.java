/*
 * Stand-in for the DITA converter library: only the members that the plug-in calls.
 */
package com.obdelio.ditac.util;

import org.apache.xml.resolver.tools.CatalogResolver;

/**
 * Gives the converter the catalog resolver that its document loader uses.
 */
public interface ResolverFactory {
    CatalogResolver getCatalogResolver();
}
