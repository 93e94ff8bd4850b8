/*
 * Maps a DITA <object> whose type attribute is an audio/ or video/ MIME type to and from a
 * MediaInfo for the media player view. getMediaInfo reads the data and codebase attributes, or
 * their key references resolved through the document's key definitions, and also reads the named
 * <param> children. setMediaInfo deletes those same attributes and params and writes them back
 * from a MediaInfo. initDelegate stores the style and view factory that getSizeAttribute needs to
 * parse width and height. getLocationAttribute and getSizeAttribute are static so
 * MediaPlayerDelegateImpl2 can share them.
 */
package com.obdelio.xmleditext.dita;

import com.obdelio.ditac.preprocess.KeyDefinition;
import com.obdelio.util.URLUtil;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;
import com.obdelio.xml.resolve.XMLCatalogs;
import com.obdelio.xmledit.media.Location;
import com.obdelio.xmledit.media.MediaInfo;
import com.obdelio.xmledit.media.MediaPlayerDelegate;
import com.obdelio.xmledit.media.MediaUtil;
import com.obdelio.xmledit.styledgadget.Style;
import com.obdelio.xmledit.styledview.StyledViewFactory;
import com.obdelio.xmledit.stylesheet.StyleValue;

import java.net.MalformedURLException;
import java.net.URL;

public final class MediaPlayerDelegateImpl
    implements MediaPlayerDelegate, Constants
{
    public MediaPlayerDelegateImpl()
    {
    }

    public void initDelegate(Element obj, Style style, StyleValue[] styleValues, 
        StyledViewFactory viewFactory)
    {
        this.style = style;
        this.viewFactory = viewFactory;

        // Dependencies are registered once per element name. The first entry of ATTR_NAMES acts as
        // the marker that the whole set, plus the dependency on children, was already added, so
        // edits to these attributes or to <param> children are tracked.
        if (!viewFactory.hasDependency(obj.getName(), ATTR_NAMES[0])) 
        {
            Namespace ns = obj.getNamespace();
            String localName = obj.getLocalName();

            viewFactory.addDependencyOnChildren(ns, localName);

            for (Name name : ATTR_NAMES)
            {
                viewFactory.addDependency(
                    ns, localName, name.namespace, name.localPart);
            }
        }
    }

    public void getMediaInfo(Element obj, MediaInfo info)
    {
        String mimeType = getMediaType(obj);

        if (mimeType == null)
            return; // sanity check

        boolean isVideo = mimeType.startsWith("video/");

        // Instead of XHTML's <video> and <audio> use DITA's <object>.

        // Get possible key-ref or href attribute + optional type attribute.

        Location baseLocation = getLocationAttribute(
            obj, CODEBASEKEYREF_NAME, CODEBASE_NAME, null, null); 

        // Out-parameter filled by resolveKey with the data key's type, or with "???" when the key
        // has an href but no type. It stays null when the plain data attribute, not a key, gave
        // the location.
        String[] actualType = new String[1];

        // Data is resolved against the codebase URL when one was found. For example,
        // codebase="media/" with data="a.mp4" gives the URL of media/a.mp4. Because an explicit
        // base was used, the stored href is rewritten relative to the document base, so it still
        // works after setMediaInfo removes codebase.
        Location dataLocation = getLocationAttribute(
            obj, DATAKEYREF_NAME, DATA_NAME, 
            (baseLocation != null ? baseLocation.url : null),
            actualType);

        if (dataLocation != null)
        {
            // The source type is the key's type when a key supplied one, and null when the key had
            // none. When no key was used, it falls back to the object's own type; for example,
            // data="a.mp4" type="video/mp4" yields video/mp4.
            info.addSource(dataLocation, actualType(actualType, mimeType)); 
        }

        // Scan all params holding specific values.

        for (Node child = obj.getFirstChild(); child != null; )
        {
            Node next = child.getNextSibling();

            if (child.getType() == Node.Type.ELEMENT)
            {
                Element param = (Element) child;

                if (param.getName() == PARAM_NAME)
                {
                    String name = param.getTokenAttribute(NAME_NAME, null);

                    String valuetype = param.getTokenAttribute(VALUETYPE_NAME, null);
                    // A param counts as a reference when valuetype is absent or "ref", or when it
                    // carries a keyref, whatever its valuetype says.
                    boolean isRef = (valuetype == null || "ref".equals(valuetype) ||
                       param.hasAttribute(KEYREF_NAME));

                    if ("source".equals(name) && isRef)
                    {
                        // A type that the data key gave must not pass to this param.
                        actualType[0] = null;
                        // With a null base, the value resolves against the document base, so a
                        // codebase on the object does not apply to source params.
                        Location paramLocation =
                            getLocationAttribute(param, KEYREF_NAME, VALUE_NAME,
                                null, actualType);

                        if (paramLocation != null)
                        {
                            // The param's own type attribute is only the fallback; a type from the
                            // param's key takes precedence, and a key without a type yields null.
                            String type = MediaUtil.getNonEmptyTokenAttribute(
                                param, TYPE_NAME);

                            info.addSource(paramLocation, actualType(actualType, 
                                type)); 
                        }
                    }
                    else if ("poster".equals(name) && isRef && isVideo)
                    {
                        // Posters are read only for video objects; on audio objects a poster param
                        // is ignored here but is still deleted by setMediaInfo.
                        Location paramLocation =
                            getLocationAttribute(param, KEYREF_NAME, VALUE_NAME,
                                null, null);

                        if (paramLocation != null)
                        {
                            info.poster = paramLocation;
                        }
                    }
                    else if ("autoplay".equals(name))
                    {
                        // A param lacking a value attribute counts as true, the default passed
                        // here; the same holds for loop, muted and controls.
                        info.autoPlay = param.getBooleanAttribute(
                            VALUE_NAME, true);
                    }
                    else if ("loop".equals(name))
                    {
                        info.loop = param.getBooleanAttribute(
                            VALUE_NAME, true);
                    }
                    else if ("muted".equals(name))
                    {
                        info.muted = param.getBooleanAttribute(
                            VALUE_NAME, true);
                    }
                    else if ("controls".equals(name))
                    {
                        info.controls = param.getBooleanAttribute(
                            VALUE_NAME, true);
                    }
                }
            }

            child = next;
        }

        // Get size.

        if (isVideo)
        {
            // Size is read only for video; an absent attribute gives 0, which setMediaInfo treats
            // as unset.
            info.width = getSizeAttribute(obj, WIDTH_NAME, viewFactory, style);
            info.height = getSizeAttribute(obj, HEIGHT_NAME, viewFactory, style);
        }
    }

    private static String getMediaType(Element obj)
    {
        // The "???" default never starts with audio/ or video/, so a missing type attribute gives
        // null just like an unsupported type.
        String mimeType = obj.getTokenAttribute(TYPE_NAME, "???");

        if (mimeType.startsWith("audio/") ||
            mimeType.startsWith("video/"))
        {
            return mimeType;
        }

        return null;
    }

    /**
     * Resolves a location from the key named by keyRefName, if given and defined, otherwise from
     * the plain attribute. A plain value is first looked up in the XML catalogs, and a catalog hit
     * is treated as absolute. Otherwise it is resolved against baseURL, or against the element's
     * base URL when baseURL is null. Returns null when neither route gives a URL; malformed values
     * are skipped silently.
     */
    static Location getLocationAttribute(Element obj, Name keyRefName, 
        Name attrName, URL baseURL, String[] actualType)
    {
        URL docBaseURL = obj.getBaseURL();
        URL base = (baseURL != null ? baseURL : docBaseURL);

        // key-ref or href+type.

        URL url = null;
        String href = null;
        boolean hrefIsAbsolute = false;
        String keyName = null;

        if (keyRefName != null)
        {
            keyName = obj.getAttribute(keyRefName);

            if (keyName != null)
            {
                keyName = keyName.trim();

                // A blank or whitespace-only keyref counts as absent, so the plain attribute is
                // used instead.
                if (keyName.length() == 0)
                    keyName = null;
            }

            if (keyName != null)
            {
                try
                {
                    boolean[] keyHrefIsAbsolute = new boolean[1];
                    String keyHref = resolveKey(keyName, obj, keyHrefIsAbsolute,
                        actualType);

                    // If the key has no href, or its href does not parse, url stays null and the
                    // plain attribute is tried next.
                    if (keyHref != null)
                    {
                        href = keyHref;
                        url = URLUtil.createURL(href);
                        hrefIsAbsolute = keyHrefIsAbsolute[0];
                    }
                }
                catch (MalformedURLException ignored)
                {
                }
            }
        }

        if (url == null)
        {
            String attr = obj.getAttribute(attrName);

            if (attr != null)
            {
                attr = attr.trim();

                // "???" is treated like an empty value and yields no location.
                if (attr.length() > 0 && !"???".equals(attr))
                {
                    // First, attempt to use the special processing provided by
                    // the Resolver.

                    try
                    {
                        url = XMLCatalogs.resolveURI(attr, null);
                        href = attr;
                        hrefIsAbsolute = (url != null);
                    }
                    catch (MalformedURLException ignored)
                    {
                    }

                    if (url == null)
                    {
                        try
                        {
                            url = URLUtil.createURL(base, attr);
                            href = attr;
                        }
                        catch (MalformedURLException ignored)
                        {
                        }
                    }
                }
            }
        }

        // Transform href in case base URL != default base URL.

        if (url != null)
        {
            // Only hrefs that came from a key or from an explicit base are rewritten; a plain
            // value resolved against the document base is already relative to it. The new href is
            // relative to the document base, or the full URL when the element has no base. The
            // regex treats a scheme followed by ":/" as absolute: file:/x/a.mp4 matches, a.mp4
            // does not.
            if (!hrefIsAbsolute && (baseURL != null || keyName != null))
            {
                if (docBaseURL != null)
                {
                    href = URLUtil.getRawRelativePath(url, docBaseURL);
                    hrefIsAbsolute = href.matches("^[a-zA-Z][a-zA-Z0-9.+-]*:/.+");
                }
                else
                {
                    href = url.toExternalForm();
                    hrefIsAbsolute = true;
                }
            }
        }

        return (url == null ? null :
            new Location(url, href, hrefIsAbsolute)); 
    }

    /**
     * Looks up keyName in the key definitions in scope for obj and returns the key's href. Returns
     * null when there are no definitions, no such key or no href. Both out-parameters are reset
     * first, so no value from an earlier call leaks through. actualType gets "???" when the key
     * has an href but no type, which lets actualType() tell "key without type" apart from "no
     * key".
     */
    private static String resolveKey(String keyName, Node obj, 
        boolean[] hrefIsAbsolute, String[] actualType)
    {
        String href = null;

        if (hrefIsAbsolute != null)
            hrefIsAbsolute[0] = false;
        if (actualType != null)
            actualType[0] = null;

        KeyDefinitions keys = DITAHelp.getKeyDefinitions(obj);

        if (keys != null)
        {
            KeyDefinition kd = keys.getKeyDefinition(keyName, obj);

            if (kd != null)
            {
                href = kd.getHref();

                if (href != null)
                {
                    if (hrefIsAbsolute != null)
                        hrefIsAbsolute[0] = kd.isAbsoluteHref();
                    if (actualType != null)
                    {
                        actualType[0] = kd.getAttribute(null, "type");

                        if (actualType[0] == null)
                            actualType[0] = "???";
                    }
                }
            }
        }

        return href;
    }

    /**
     * A null entry means no key was used, so defaultType applies. "???" means a key gave no type,
     * which yields null. Any other value is returned as is; for example, {"???"} with "video/mp4"
     * gives null, while {null} with "video/mp4" gives video/mp4.
     */
    private static String actualType(String[] actualType, String defaultType)
    {
        String type = null;

        if (actualType[0] != null)
        {
            if (!"???".equals(actualType[0]))
                type = actualType[0];
        }
        else
        {
            type = defaultType;
        }

        return type;
    } 

    /**
     * Returns 0 when the attribute is absent; otherwise MediaUtil.parseSize converts it using the
     * view factory and style stored by initDelegate.
     */
    static int getSizeAttribute(Element obj, Name attrName, 
        StyledViewFactory viewFactory, Style style)
    {
        int value = 0;

        String size = obj.getTokenAttribute(attrName, null);

        if (size != null)
            value = MediaUtil.parseSize(size, viewFactory, style);

        return value;
    } 

    /**
     * Rewrites the object from info; objects without an audio/ or video/ type are left unchanged.
     */
    public void setMediaInfo(Element obj, MediaInfo info)
    {
        String mimeType = getMediaType(obj);

        if (mimeType == null)
            return;

        boolean isVideo = mimeType.startsWith("video/");

        // Remove all specific attrs (type is kept).

        Name[] removedNames = new Name[] {
            CODEBASEKEYREF_NAME,
            CODEBASE_NAME,
            DATAKEYREF_NAME,
            DATA_NAME,
            WIDTH_NAME,
            HEIGHT_NAME
        };

        // type is not in the removal list, so the object keeps its media type even when info has
        // no sources.
        for (Name name : removedNames)
        {
            obj.removeAttribute(name);
        }

        // Remove all specific params.

        for (Node child = obj.getFirstChild(); child != null; )
        {
            Node next = child.getNextSibling();

            if (child.getType() == Node.Type.ELEMENT)
            {
                Element param = (Element) child;

                if (param.getName() == PARAM_NAME)
                {
                    String name = param.getTokenAttribute(NAME_NAME, null);

                    // Only the six param names read by getMediaInfo are deleted; other params stay
                    // in place.
                    if ("source".equals(name) ||
                        "poster".equals(name) ||
                        "autoplay".equals(name) ||
                        "loop".equals(name) ||
                        "muted".equals(name) ||
                        "controls".equals(name))
                    {
                        obj.removeChild(param);
                    }
                }
            }

            child = next;
        }

        // Restore.

        int n = info.sources.length;

        // The first source goes into data with no codebase, since codebase was just removed. This
        // works because getLocationAttribute made such hrefs relative to the document base.
        if (n > 0)
        {
            MediaInfo.Source ms = info.sources[0];

            obj.putAttribute(DATA_NAME, ms.src.href);

            String type = ms.type;

            // The type is chosen in this order: the source's own type if it is audio/ or video/,
            // then a guess from the URL by MediaUtil.whichType, then the object's previous type.
            // For example, a source typed application/ogg falls through to the URL guess.
            if (type == null || !(type.startsWith("audio/") ||
                type.startsWith("video/")))
            {
                type = MediaUtil.whichType(ms.src.url);

                if (type == null)
                    type = mimeType;
            }

            obj.putAttribute(TYPE_NAME, type);

            // Any further sources become source params marked valuetype="ref" that carry their own
            // type; a null type writes no type attribute.
            for (int i = 1; i < n; ++i)
            {
                ms = info.sources[i];

                addParam(obj, "source", ms.src.href, ms.type, true);
            }
        }

        // Only true flags are written; a false flag writes no param at all.
        if (info.autoPlay)
            addParam(obj, "autoplay", "true", null, false);
        if (info.loop)
            addParam(obj, "loop", "true", null, false);
        if (info.muted)
            addParam(obj, "muted", "true", null, false);
        if (info.controls)
            addParam(obj, "controls", "true", null, false);

        // Poster and size are written for video only, and a size of 0 means unset and writes
        // nothing.
        if (isVideo)
        {
            if (info.poster != null)
                addParam(obj, "poster", info.poster.href, null, true);

            if (info.width > 0)
                obj.putAttribute(WIDTH_NAME, Integer.toString(info.width));
            if (info.height > 0)
                obj.putAttribute(HEIGHT_NAME, Integer.toString(info.height));
        }
    }

    /**
     * Creates a <param> with name and value, a type if one is given, and valuetype="ref" when ref
     * is true. It is inserted before the first child element that is not a param, desc or
     * longdescref. Params added earlier are skipped by that scan, so repeated calls keep the
     * params in call order.
     */
    private static void addParam(Element parent, String paramName, 
        String paramValue, String paramType, boolean ref)
    {
        Element param = new Element(PARAM_NAME);

        param.putAttribute(NAME_NAME, paramName);
        param.putAttribute(VALUE_NAME, paramValue);
        if (paramType != null)
            param.putAttribute(TYPE_NAME, paramType);
        if (ref)
            param.putAttribute(VALUETYPE_NAME, "ref"); 

        // Insert after <desc>, <longdescref> and all existing
        // <param> but before other children of <object>.

        Element before = null;

        for (Node child = parent.getFirstChild(); child != null;
            child = child.getNextSibling())
        {
            if (child.getType() == Node.Type.ELEMENT)
            {
                Element ee = (Element) child;

                Name name = ee.getName();

                if (name != PARAM_NAME && 
                    name != DESC_NAME && name != LONGDESCREF_NAME)
                {
                    before = ee;
                    break;
                }
            }
        }

        // before stays null when every child element is a param, desc or longdescref.
        parent.insertChild(before, param);
    }

    /**
     * Set by initDelegate and used only to parse width and height.
     */
    private StyledViewFactory viewFactory;
    private Style style;

    private static final Name PARAM_NAME = 
        Name.get(Namespace.NONE, "param");

    private static final Name DESC_NAME = 
        Name.get(Namespace.NONE, "desc");

    private static final Name LONGDESCREF_NAME = 
        Name.get(Namespace.NONE, "longdescref");

    private static final Name CODEBASE_NAME = 
        Name.get(Namespace.NONE, "codebase");

    private static final Name DATA_NAME = 
        Name.get(Namespace.NONE, "data");

    private static final Name NAME_NAME = 
        Name.get(Namespace.NONE, "name");

    private static final Name VALUETYPE_NAME = 
        Name.get(Namespace.NONE, "valuetype");

    /**
     * Attributes whose changes must refresh the view; the first entry is the marker that
     * initDelegate checks.
     */
    private static final Name[] ATTR_NAMES = new Name[] {
        CODEBASEKEYREF_NAME,
        CODEBASE_NAME,
        DATAKEYREF_NAME,
        DATA_NAME, 
        TYPE_NAME,
        WIDTH_NAME,
        HEIGHT_NAME
    };
}
