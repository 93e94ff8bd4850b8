/*
 * Stand-in for the DITA converter library: a conditional processing profile read from a .ditaval
 * file. It knows the "exclude" action of "prop" elements only.
 */
package com.obdelio.ditac.preprocess;

import com.obdelio.util.Console;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;
import com.obdelio.xml.load.DocumentLoader;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;
import com.obdelio.xml.resolve.XMLCatalogs;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public final class Filter {
    private final URL url;
    private final ArrayList<String[]> excluded = new ArrayList<String[]>();

    /**
     * Loads the ditaval file; the stand-in does not validate it and reports nothing to the console.
     */
    public Filter(URL url, boolean validate, Console console) throws IOException {
        this.url = url;
        Element root = DocumentLoader.load(url, XMLCatalogs.getCatalogResolver(), false, false)
            .getRootElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getLocalName().equals("prop")) {
                Element prop = (Element) n;
                if ("exclude".equals(prop.getTokenAttribute(name("action"), null))) {
                    excluded.add(new String[] {prop.getTokenAttribute(name("att"), null),
                                               prop.getTokenAttribute(name("val"), null)});
                }
            }
        }
    }

    private static Name name(String localPart) {
        return Name.get(Namespace.NONE, localPart);
    }

    /**
     * Removes from the element every descendant whose attribute holds a value that a rule
     * excludes. A rule without "val" excludes every value of its attribute.
     */
    public void filter(Element element) {
        for (Node n = element.getFirstChild(); n != null; ) {
            Node next = n.getNextSibling();
            if (n instanceof Element) {
                if (isExcluded((Element) n)) {
                    element.removeChild(n);
                } else {
                    filter((Element) n);
                }
            }
            n = next;
        }
    }

    private boolean isExcluded(Element element) {
        for (String[] rule : excluded) {
            String values = (rule[0] == null) ? null : element.getTokenAttribute(name(rule[0]), null);
            if (values != null &&
                (rule[1] == null || (" " + values + " ").contains(" " + rule[1] + " "))) {
                return true;
            }
        }
        return false;
    }

    @Override public String toString() {
        return url.toExternalForm();
    }
}
