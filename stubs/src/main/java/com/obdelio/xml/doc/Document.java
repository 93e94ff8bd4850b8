/*
 * Stand-in for the editor's XML library: only the members that the plug-in calls.
 */
package com.obdelio.xml.doc;

import java.net.URL;
import java.util.HashMap;

/**
 * A document: its root element, its source URL and the properties that the editor and its
 * extensions keep on it.
 */
public final class Document extends Node {
    private final URL sourceURL;
    private final Element rootElement;
    private final HashMap<Object, Object> properties = new HashMap<Object, Object>();

    public Document(Element rootElement, URL sourceURL) {
        this.rootElement = rootElement;
        this.sourceURL = sourceURL;
        rootElement.parent = this;
    }

    public Type getType() {
        return Type.DOCUMENT;
    }

    public URL getSourceURL() {
        return sourceURL;
    }

    public Element getRootElement() {
        return rootElement;
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void putProperty(Object key, Object value) {
        properties.put(key, value);
    }

    public String toString() {
        return rootElement.toString();
    }
}
