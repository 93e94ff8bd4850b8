/*
 * Maps <audio> and <video> elements, which hold their media settings in media-* child elements
 * each carrying a value attribute, to and from a MediaInfo. getMediaInfo reads those children,
 * plus, for video, the poster and the width and height attributes. setMediaInfo deletes the same
 * children and attributes and recreates them from info. Location and size parsing use the static
 * helpers of MediaPlayerDelegateImpl, so sizes rely on the style and view factory that
 * initDelegate stores.
 */
package com.obdelio.xmleditext.dita;

import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;
import com.obdelio.xmledit.media.Location;
import com.obdelio.xmledit.media.MediaInfo;
import com.obdelio.xmledit.media.MediaPlayerDelegate;
import com.obdelio.xmledit.styledgadget.Style;
import com.obdelio.xmledit.styledview.StyledViewFactory;
import com.obdelio.xmledit.stylesheet.StyleValue;

public final class MediaPlayerDelegateImpl2
    implements MediaPlayerDelegate, Constants
{
    public MediaPlayerDelegateImpl2()
    {
    }

    public void initDelegate(Element obj, Style style, StyleValue[] styleValues, 
        StyledViewFactory viewFactory)
    {
        this.style = style;
        this.viewFactory = viewFactory;

        // Dependencies are added once per element name, with width, the first entry of ATTR_NAMES,
        // as the marker for the set.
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
        // Any element not named video, audio included, is handled without poster or size.
        boolean isVideo = (obj.getName() == VIDEO_NAME); 

        for (Node child = obj.getFirstChild(); child != null; 
            child = child.getNextSibling())
        {
            if (child.getType() == Node.Type.ELEMENT) 
            {
                Element extObj = (Element) child;

                Name name = extObj.getName();

                if (name == MEDIA_SOURCE_NAME)
                {
                    // No keyref and no explicit base are given, so the value resolves through the
                    // catalogs or against the element's base URL, and its href is kept as written.
                    // Sources read here get no type.
                    Location loc = 
                        MediaPlayerDelegateImpl.getLocationAttribute(
                            extObj, null, VALUE_NAME, null, null); 

                    if (loc != null)
                        info.addSource(loc, null); 
                }
                else if (name == VIDEO_POSTER_NAME && isVideo)
                {
                    Location loc = 
                        MediaPlayerDelegateImpl.getLocationAttribute(
                            extObj, null, VALUE_NAME, null, null); 

                    if (loc != null)
                        info.poster = loc;
                }
                else if (name == MEDIA_CONTROLS_NAME) 
                {
                    // A child lacking a value attribute counts as true, the default passed here;
                    // the same holds for autoplay, loop and muted.
                    info.controls = extObj.getBooleanAttribute(VALUE_NAME, true);
                }
                else if (name == MEDIA_AUTOPLAY_NAME) 
                {
                    info.autoPlay = extObj.getBooleanAttribute(VALUE_NAME, true);
                }
                else if (name == MEDIA_LOOP_NAME) 
                {
                    info.loop = extObj.getBooleanAttribute(VALUE_NAME, true);
                }
                else if (name == MEDIA_MUTED_NAME) 
                {
                    info.muted = extObj.getBooleanAttribute(VALUE_NAME, true);
                }
            }
        }

        // An absent width or height gives 0, which setMediaInfo treats as unset.
        if (isVideo)
        {
            info.width = MediaPlayerDelegateImpl.getSizeAttribute(obj, WIDTH_NAME, 
                viewFactory, style);
            info.height = MediaPlayerDelegateImpl.getSizeAttribute(obj, HEIGHT_NAME, 
                viewFactory, style);
        }
    }

    public void setMediaInfo(Element obj, MediaInfo info)
    {
        boolean isVideo = (obj.getName() == VIDEO_NAME); 

        // Remove all specific attrs.

        for (Name name : ATTR_NAMES)
        {
            obj.removeAttribute(name);
        }

        // Remove all specific media-* elements.

        for (Node xobj = obj.getFirstChild(); xobj != null; )
        {
            Node next = xobj.getNextSibling();

            if (xobj.getType() == Node.Type.ELEMENT)
            {
                Element extObj = (Element) xobj;

                Name name = extObj.getName();

                // media-track children and any other content are kept.
                if (name == MEDIA_SOURCE_NAME ||
                    name == VIDEO_POSTER_NAME ||
                    name == MEDIA_CONTROLS_NAME ||
                    name == MEDIA_AUTOPLAY_NAME ||
                    name == MEDIA_LOOP_NAME ||
                    name == MEDIA_MUTED_NAME)
                {
                    obj.removeChild(extObj);
                }
            }

            xobj = next;
        }

        // Restore.

        // New elements are inserted before the first <media-track>, if any.

        Element after = null;

        // The anchor is searched after the removals, so it is always a surviving media-track, or
        // null when there is none.
        for (Node xobj = obj.getFirstChild(); xobj != null; 
            xobj = xobj.getNextSibling())
        {
            if (xobj.getType() == Node.Type.ELEMENT)
            {
                Element extObj = (Element) xobj;

                if (extObj.getName() == MEDIA_TRACK_NAME) 
                {
                    after = extObj;
                    break;
                }
            }
        }

        // Every new element is inserted before the same anchor, so they end up in this code's
        // order: poster, controls, autoplay, loop, muted, then sources.
        if (isVideo && info.poster != null)
        {
            Element extObj = new Element(VIDEO_POSTER_NAME);
            extObj.putAttribute(VALUE_NAME, info.poster.href);

            obj.insertChild(after, extObj);
        }

        // Only true flags are written; a false flag writes no element.
        if (info.controls)
        {
            Element extObj = new Element(MEDIA_CONTROLS_NAME);
            extObj.putAttribute(VALUE_NAME, "true");

            obj.insertChild(after, extObj);
        }

        if (info.autoPlay)
        {
            Element extObj = new Element(MEDIA_AUTOPLAY_NAME);
            extObj.putAttribute(VALUE_NAME, "true");

            obj.insertChild(after, extObj);
        }

        if (info.loop)
        {
            Element extObj = new Element(MEDIA_LOOP_NAME);
            extObj.putAttribute(VALUE_NAME, "true");

            obj.insertChild(after, extObj);
        }

        if (info.muted)
        {
            Element extObj = new Element(MEDIA_MUTED_NAME);
            extObj.putAttribute(VALUE_NAME, "true");

            obj.insertChild(after, extObj);
        }

        // Only the href of each source is written; its type is dropped.
        for (MediaInfo.Source ms : info.sources)
        {
            Element extObj = new Element(MEDIA_SOURCE_NAME);
            extObj.putAttribute(VALUE_NAME, ms.src.href);

            obj.insertChild(after, extObj);
        }

        if (isVideo)
        {
            // A size of 0 means unset and is not written.
            if (info.width > 0)
                obj.putAttribute(WIDTH_NAME, Integer.toString(info.width));
            if (info.height > 0)
                obj.putAttribute(HEIGHT_NAME, Integer.toString(info.height));
        }
    }

    /**
     * Set by initDelegate and passed to the shared size parser.
     */
    private StyledViewFactory viewFactory;
    private Style style;

    private static final Name AUDIO_NAME = 
        Name.get(Namespace.NONE, "audio");

    private static final Name VIDEO_NAME = 
        Name.get(Namespace.NONE, "video");

    private static final Name VIDEO_POSTER_NAME = 
        Name.get(Namespace.NONE, "video-poster");

    private static final Name MEDIA_CONTROLS_NAME = 
        Name.get(Namespace.NONE, "media-controls");

    private static final Name MEDIA_AUTOPLAY_NAME = 
        Name.get(Namespace.NONE, "media-autoplay");

    private static final Name MEDIA_LOOP_NAME = 
        Name.get(Namespace.NONE, "media-loop");

    private static final Name MEDIA_MUTED_NAME = 
        Name.get(Namespace.NONE, "media-muted");

    private static final Name MEDIA_SOURCE_NAME = 
        Name.get(Namespace.NONE, "media-source");

    private static final Name MEDIA_TRACK_NAME = 
        Name.get(Namespace.NONE, "media-track");

    /**
     * Attributes whose changes must refresh the view; width is the marker checked in initDelegate.
     */
    private static final Name[] ATTR_NAMES = new Name[] {
        WIDTH_NAME,
        HEIGHT_NAME
    };
}
