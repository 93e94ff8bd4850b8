package com.obdelio.xmleditext.dita;

import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;

/**
 * Helpers for DITA elements and hrefs.
 */
final class DITAHelp implements Constants {
    private DITAHelp() {}

    /**
     * Tells whether the class attribute of the element holds the token, for example "topic/topic"
     * in "- topic/topic ".
     */
    public static boolean hasClass(Element element, String token) {
        String cls = element.getTokenAttribute(CLASS_NAME, null);
        // Padding both sides with spaces matches whole tokens only: "topic/topic" is found in " -
        // topic/topic " but "topic/top" is not.
        return cls != null && (" " + cls + " ").contains(" " + token + " ");
    }

    /**
     * Returns the collapsed text of topicmeta/navtitle, or null when the topicref has none or it
     * is empty.
     */
    public static String getNavtitleText(Element topicref) {
        // getChild returns null for a null parent, so a topicref without topicmeta also ends here
        // with null.
        Element navtitle = getChild(getChild(topicref, TOPICMETA_NAME), NAVTITLE_NAME);
        if (navtitle == null) {
            return null;
        }
        String text = navtitle.getAllText(true);
        return (text.length() == 0) ? null : text;
    }

    private static Element getChild(Element parent, com.obdelio.xml.name.Name name) {
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                // Names are compared by identity, so a child matches only when it holds the same
                // Name instance.
                if (n.getType() == Node.Type.ELEMENT && ((Element) n).getName() == name) {
                    return (Element) n;
                }
            }
        }
        return null;
    }

    public static boolean lookupLocktitle(Element topicref) {
        // Only the exact token "yes" locks the title; an absent or any other value gives false.
        return "yes".equals(topicref.getTokenAttribute(LOCKTITLE_NAME, null));
    }

    /**
     * Splits "path#topic/element" into comps: the path, the topic id and the element id. An
     * absent or empty part is null.
     */
    public static void splitHref(String href, String[] comps) {
        int hash = href.indexOf('#');
        // Only the first '#' splits off the fragment, for example "a.dita#t1/p1" gives "a.dita",
        // "t1", "p1" and "a.dita#/p1" gives "a.dita", null, "p1".
        String fragment = (hash < 0) ? "" : href.substring(hash + 1);
        int slash = fragment.indexOf('/');

        comps[0] = (hash < 0) ? href : href.substring(0, hash);
        comps[1] = (slash < 0) ? fragment : fragment.substring(0, slash);
        comps[2] = (slash < 0) ? "" : fragment.substring(slash + 1);
        for (int i = 0; i < 3; ++i) {
            if (comps[i].length() == 0) {
                comps[i] = null;
            }
        }
    }

    /**
     * Returns the keys of the root map, which the editor keeps on the document of the node as its
     * property KeyDefinitions.class, or null.
     */
    public static KeyDefinitions getKeyDefinitions(Node node) {
        Document doc = node.getDocument();
        // A node that belongs to no document has no keys.
        return (doc == null) ? null : (KeyDefinitions) doc.getProperty(KeyDefinitions.class);
    }
}
