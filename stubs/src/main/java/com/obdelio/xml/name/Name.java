/*
 * Stand-in for the editor's XML library: only the members that the plug-in calls.
 */
package com.obdelio.xml.name;

import java.util.HashMap;

/**
 * A qualified name. Names are interned, so two equal names are the same object and may be
 * compared with ==.
 */
public final class Name {
    private static final HashMap<String, Name> names = new HashMap<String, Name>();

    public final Namespace namespace;
    public final String localPart;

    private Name(Namespace namespace, String localPart) {
        this.namespace = namespace;
        this.localPart = localPart;
    }

    public static synchronized Name get(Namespace namespace, String localPart) {
        String key = namespace.uri + "|" + localPart;
        Name name = names.get(key);
        if (name == null) {
            name = new Name(namespace, localPart);
            names.put(key, name);
        }
        return name;
    }

    @Override public String toString() {
        return localPart;
    }
}
