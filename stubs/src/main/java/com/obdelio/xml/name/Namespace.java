/*
 * Stand-in for the editor's XML library: only the members that the plug-in calls. The stand-in
 * loader puts every element and attribute in no namespace.
 */
package com.obdelio.xml.name;

public final class Namespace {
    public static final Namespace NONE = new Namespace("");

    public final String uri;

    private Namespace(String uri) {
        this.uri = uri;
    }
}
