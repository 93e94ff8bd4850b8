/*
 * Stand-in for the editor's XML library: only the members that the plug-in calls.
 */
package com.obdelio.xml.doc;

import com.obdelio.util.XMLText;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An element with its attributes, in the order they were put, and its children.
 */
public final class Element extends Node {
    private final Name name;
    private final LinkedHashMap<Name, String> attributes = new LinkedHashMap<Name, String>();
    private Node firstChild;

    public Element(Name name) {
        this.name = name;
    }

    public Type getType() {
        return Type.ELEMENT;
    }

    public Name getName() {
        return name;
    }

    public Namespace getNamespace() {
        return name.namespace;
    }

    public String getLocalName() {
        return name.localPart;
    }

    // Attributes.

    public String getAttribute(Name name) {
        return attributes.get(name);
    }

    public boolean hasAttribute(Name name) {
        return attributes.containsKey(name);
    }

    /**
     * Returns the value with its white space collapsed, or defaultValue when the attribute is
     * absent.
     */
    public String getTokenAttribute(Name name, String defaultValue) {
        String value = attributes.get(name);
        return (value == null) ? defaultValue : XMLText.collapseWhiteSpace(value);
    }

    /**
     * Returns true for "true", "yes", "1" and "on", false for any other value, or defaultValue
     * when the attribute is absent.
     */
    public boolean getBooleanAttribute(Name name, boolean defaultValue) {
        String value = getTokenAttribute(name, null);
        if (value == null) {
            return defaultValue;
        }
        value = value.toLowerCase();
        return value.equals("true") || value.equals("yes") || value.equals("1") ||
            value.equals("on");
    }

    public void putAttribute(Name name, String value) {
        attributes.put(name, value);
    }

    public void removeAttribute(Name name) {
        attributes.remove(name);
    }

    // Children.

    public Node getFirstChild() {
        return firstChild;
    }

    /**
     * Returns the child element at this index among the child elements, or null.
     */
    public Element getChildElement(int index) {
        for (Node child = firstChild; child != null; child = child.nextSibling) {
            if (child instanceof Element && index-- == 0) {
                return (Element) child;
            }
        }
        return null;
    }

    public void appendChild(Node child) {
        insertChild(null, child);
    }

    /**
     * Inserts the child before the given child of this element, or at the end when before is null.
     */
    public void insertChild(Node before, Node child) {
        child.parent = this;
        child.nextSibling = before;
        if (firstChild == before) {
            firstChild = child;
        } else {
            Node previous = firstChild;
            while (previous.nextSibling != before) {
                previous = previous.nextSibling;
            }
            previous.nextSibling = child;
        }
    }

    public void removeChild(Node child) {
        if (firstChild == child) {
            firstChild = child.nextSibling;
        } else {
            Node previous = firstChild;
            while (previous.nextSibling != child) {
                previous = previous.nextSibling;
            }
            previous.nextSibling = child.nextSibling;
        }
        child.parent = null;
        child.nextSibling = null;
    }

    /**
     * Returns the text of all the descendants, with its white space collapsed when asked.
     */
    public String getAllText(boolean collapse) {
        StringBuilder buffer = new StringBuilder();
        appendText(this, buffer);
        String text = buffer.toString();
        return collapse ? XMLText.collapseWhiteSpace(text) : text;
    }

    private static void appendText(Node node, StringBuilder buffer) {
        if (node instanceof Text) {
            buffer.append(((Text) node).text);
        } else {
            for (Node child = ((Element) node).firstChild; child != null;
                 child = child.nextSibling) {
                appendText(child, buffer);
            }
        }
    }

    /**
     * Returns the URL of the document that holds this element, or null.
     */
    public URL getBaseURL() {
        Document doc = getDocument();
        return (doc == null) ? null : doc.getSourceURL();
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder("<").append(name);
        for (Map.Entry<Name, String> e : attributes.entrySet()) {
            buffer.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue()))
                .append('"');
        }
        if (firstChild == null) {
            return buffer.append("/>").toString();
        }
        buffer.append('>');
        for (Node child = firstChild; child != null; child = child.nextSibling) {
            buffer.append(child);
        }
        return buffer.append("</").append(name).append('>').toString();
    }
}
