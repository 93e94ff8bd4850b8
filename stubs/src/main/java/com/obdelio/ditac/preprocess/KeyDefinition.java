/*
 * Stand-in for the DITA converter library: only the members that the plug-in calls.
 */
package com.obdelio.ditac.preprocess;

import com.obdelio.xml.doc.Element;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;

/**
 * A key, with its href and the element of the map that defines it.
 */
public final class KeyDefinition {
    private final String href;
    private final boolean absoluteHref;
    private final Element element;

    public KeyDefinition(String href, boolean absoluteHref, Element element) {
        this.href = href;
        this.absoluteHref = absoluteHref;
        this.element = element;
    }

    public String getHref() {
        return href;
    }

    public boolean isAbsoluteHref() {
        return absoluteHref;
    }

    /**
     * Returns an attribute of the defining element. The stand-in loader puts every attribute in no
     * namespace, so the namespace is not used.
     */
    public String getAttribute(String namespace, String localName) {
        return element.getAttribute(Name.get(Namespace.NONE, localName));
    }
}
