package com.obdelio.xmleditext.dita;

import com.obdelio.ditac.preprocess.KeyDefinition;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * The keys that a map defines.
 */
public final class KeyDefinitions implements Constants {
    private final HashMap<String, KeyDefinition> keys = new HashMap<String, KeyDefinition>();

    /**
     * Each element of the map with a keys attribute defines each of its keys; the first definition
     * of a key wins.
     */
    public KeyDefinitions(Document map) {
        addKeys(map.getRootElement());
    }

    private void addKeys(Element element) {
        // The empty default makes an element without a keys attribute define nothing.
        String names = element.getTokenAttribute(KEYS_NAME, "");
        if (names.length() > 0) {
            // One definition object is shared by all the keys that this element names.
            KeyDefinition kd = createKeyDefinition(element);
            for (String name : names.split(" ")) {
                // Elements are visited parent first, then children in order, so for a key defined
                // twice the earlier element in the map wins.
                keys.putIfAbsent(name, kd);
            }
        }

        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getType() == Node.Type.ELEMENT) {
                addKeys((Element) n);
            }
        }
    }

    /**
     * The href is absolute when the scope is external or when it is written as an absolute URL;
     * otherwise it is resolved against the base URL of the element.
     */
    private static KeyDefinition createKeyDefinition(Element element) {
        String href = element.getTokenAttribute(HREF_NAME, null);
        boolean absolute = "external".equals(element.getTokenAttribute(SCOPE_NAME, null));

        if (href != null) {
            try {
                // Parsed only to learn whether href is already an absolute URL; the URL itself is
                // discarded.
                new URL(href);
                absolute = true;
            } catch (MalformedURLException e) {
                // An external href is kept as written even when it is relative.
                if (!absolute) {
                    try {
                        // For example "media/song.ogg" on an element of ".../maps/keys.ditamap"
                        // becomes ".../maps/media/song.ogg".
                        href = new URL(element.getBaseURL(), href).toExternalForm();
                    } catch (MalformedURLException e2) {
                        // Kept as written.
                    }
                }
            }
        }

        return new KeyDefinition(href, absolute, element);
    }

    /**
     * Returns the definition of the key, or null. All the keys of the map are visible from any
     * context.
     */
    public KeyDefinition getKeyDefinition(String key, Node context) {
        // The context is ignored.
        return keys.get(key);
    }
}
