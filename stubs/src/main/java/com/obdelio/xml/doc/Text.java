/*
 * Stand-in for the editor's XML library: only the members that the plug-in calls.
 */
package com.obdelio.xml.doc;

public final class Text extends Node {
    public final String text;

    public Text(String text) {
        this.text = text;
    }

    public Type getType() {
        return Type.TEXT;
    }

    public String toString() {
        return escape(text);
    }
}
