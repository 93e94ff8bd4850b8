/*
 * Holds the qualified names of the DITA elements and attributes that this package looks up, all in
 * no namespace, plus one special attribute value.
 */
package com.obdelio.xmleditext.dita;

import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;

interface Constants {
    /**
     * Element names: the dita wrapper element and ditavalref.
     */
    Name DITA_NAME = Name.get(Namespace.NONE, "dita");
    Name DITAVALREF_NAME = Name.get(Namespace.NONE, "ditavalref");

    Name MAPREF_NAME = Name.get(Namespace.NONE, "mapref");
    Name TITLE_NAME = Name.get(Namespace.NONE, "title");
    Name TOPICMETA_NAME = Name.get(Namespace.NONE, "topicmeta");

    /**
     * Attribute names, listed alphabetically, start here. Since each one is paired with
     * Namespace.NONE, it matches only unprefixed attributes.
     */
    Name CHUNK_NAME = Name.get(Namespace.NONE, "chunk");
    Name CLASS_NAME = Name.get(Namespace.NONE, "class");
    Name CODEBASEKEYREF_NAME = Name.get(Namespace.NONE, "codebasekeyref");
    Name CONACTION_NAME = Name.get(Namespace.NONE, "conaction");
    Name CONKEYREF_NAME = Name.get(Namespace.NONE, "conkeyref");
    Name CONREFEND_NAME = Name.get(Namespace.NONE, "conrefend");
    Name CONREF_NAME = Name.get(Namespace.NONE, "conref");
    Name COPY_TO_NAME = Name.get(Namespace.NONE, "copy-to");
    Name DATAKEYREF_NAME = Name.get(Namespace.NONE, "datakeyref");
    Name DOMAINS_NAME = Name.get(Namespace.NONE, "domains");
    Name FORMAT_NAME = Name.get(Namespace.NONE, "format");
    Name HEIGHT_NAME = Name.get(Namespace.NONE, "height");
    Name HREF_NAME = Name.get(Namespace.NONE, "href");
    Name ID_NAME = Name.get(Namespace.NONE, "id");
    Name KEYREF_NAME = Name.get(Namespace.NONE, "keyref");
    Name KEYS_NAME = Name.get(Namespace.NONE, "keys");
    Name LOCKTITLE_NAME = Name.get(Namespace.NONE, "locktitle");
    Name NAVTITLE_NAME = Name.get(Namespace.NONE, "navtitle");
    Name PROCESSING_ROLE_NAME = Name.get(Namespace.NONE, "processing-role");
    Name SCOPE_NAME = Name.get(Namespace.NONE, "scope");
    Name TYPE_NAME = Name.get(Namespace.NONE, "type");
    Name VALUE_NAME = Name.get(Namespace.NONE, "value");
    Name WIDTH_NAME = Name.get(Namespace.NONE, "width");

    /**
     * xtrc and xtrf are also attribute names in no namespace, listed apart from the group above.
     */
    Name XTRC_NAME = Name.get(Namespace.NONE, "xtrc");
    Name XTRF_NAME = Name.get(Namespace.NONE, "xtrf");

    /**
     * This is the DITA reserved attribute value for a conref'd element. An attribute holding it
     * takes the value from the conref target instead.
     */
    String USE_CONREF_TARGET_VALUE = "-dita-use-conref-target";
}
