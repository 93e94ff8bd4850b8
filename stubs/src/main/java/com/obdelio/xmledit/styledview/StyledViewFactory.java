/*
 * Stand-in for the editor's styled view factory: only its registry of the attributes and
 * children that the view of an element depends on.
 */
package com.obdelio.xmledit.styledview;

import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;

import java.util.HashSet;

public final class StyledViewFactory {
    private final HashSet<String> dependencies = new HashSet<String>();

    public synchronized boolean hasDependency(Name elementName, Name attributeName) {
        return dependencies.contains(elementName + "@" + attributeName);
    }

    /**
     * The view of the element is to be rebuilt when its attribute changes.
     */
    public synchronized void addDependency(Namespace elementNamespace, String elementLocalName,
                                           Namespace attributeNamespace,
                                           String attributeLocalName) {
        dependencies.add(Name.get(elementNamespace, elementLocalName) + "@" +
                         Name.get(attributeNamespace, attributeLocalName));
    }

    /**
     * The view of the element is to be rebuilt when its children change.
     */
    public synchronized void addDependencyOnChildren(Namespace namespace, String localName) {
        dependencies.add(Name.get(namespace, localName) + "/*");
    }
}
