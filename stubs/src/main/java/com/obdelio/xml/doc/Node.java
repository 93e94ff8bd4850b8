/*
 * Stand-in for the editor's XML library: only the members that the plug-in calls.
 */
package com.obdelio.xml.doc;

/**
 * A node of a document tree.
 */
public abstract class Node {
    public enum Type {
        DOCUMENT, ELEMENT, TEXT
    }

    Node parent;
    Node nextSibling;

    public abstract Type getType();

    public Node getParent() {
        return parent;
    }

    public Node getNextSibling() {
        return nextSibling;
    }

    /**
     * Returns the document that holds this node, or null when it is detached.
     */
    public Document getDocument() {
        Node node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return (node instanceof Document) ? (Document) node : null;
    }

    /**
     * Returns the XML form of the node.
     */
    @Override public abstract String toString();

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;");
    }
}
