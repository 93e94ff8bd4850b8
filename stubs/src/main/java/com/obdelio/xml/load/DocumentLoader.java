/*
 * Stand-in for the editor's XML library: the one loader that every stand-in shares. It hands the
 * parsing to the JDK's DOM parser and copies the result into a document tree.
 */
package com.obdelio.xml.load;

import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Text;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class DocumentLoader {
    private DocumentLoader() {}

    /**
     * Loads the document without reading its DTD, so nothing is fetched from the network. Other
     * entities, and XIncludes when xinclude is true, are resolved through the resolver when it
     * knows them. Every attribute is kept as written. When addingPointers is true, each element
     * gets "xtrf", the document URL, and "xtrc", its name and its ordinal among the elements of
     * that name.
     */
    public static Document load(URL url, EntityResolver resolver, boolean xinclude,
                                boolean addingPointers) throws IOException {
        org.w3c.dom.Document dom;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setXIncludeAware(xinclude);
            factory.setFeature("http://apache.org/xml/features/xinclude/fixup-base-uris", false);
            factory.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(resolver);
            builder.setErrorHandler(new DefaultHandler());
            dom = builder.parse(new InputSource(url.toExternalForm()));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(url + ": " + e.getMessage(), e);
        }

        HashMap<Name, Integer> counts = addingPointers ? new HashMap<Name, Integer>() : null;
        return new Document(copy(dom.getDocumentElement(), url, counts), url);
    }

    private static Element copy(org.w3c.dom.Element from, URL url, HashMap<Name, Integer> counts) {
        Element to = new Element(Name.get(Namespace.NONE, from.getNodeName()));

        NamedNodeMap attributes = from.getAttributes();
        for (int i = 0; i < attributes.getLength(); ++i) {
            org.w3c.dom.Node attribute = attributes.item(i);
            to.putAttribute(Name.get(Namespace.NONE, attribute.getNodeName()),
                            attribute.getNodeValue());
        }

        if (counts != null) {
            int count = counts.merge(to.getName(), 1, Integer::sum);
            to.putAttribute(Name.get(Namespace.NONE, "xtrf"), url.toExternalForm());
            to.putAttribute(Name.get(Namespace.NONE, "xtrc"), to.getName() + ":" + count);
        }

        for (org.w3c.dom.Node child = from.getFirstChild(); child != null;
             child = child.getNextSibling()) {
            if (child instanceof org.w3c.dom.Element) {
                to.appendChild(copy((org.w3c.dom.Element) child, url, counts));
            } else if (child instanceof org.w3c.dom.Text) {
                to.appendChild(new Text(child.getNodeValue()));
            }
        }
        return to;
    }
}
