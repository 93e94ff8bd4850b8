/*
 * Stand-in for the editor's media player: the delegate interface that the plug-in implements.
 */
package com.obdelio.xmledit.media;

import com.obdelio.xml.doc.Element;
import com.obdelio.xmledit.styledgadget.Style;
import com.obdelio.xmledit.styledview.StyledViewFactory;
import com.obdelio.xmledit.stylesheet.StyleValue;

/**
 * Reads from an element the media that the editor plays, and writes them back.
 */
public interface MediaPlayerDelegate {
    void initDelegate(Element element, Style style, StyleValue[] styleValues,
                      StyledViewFactory viewFactory);

    void getMediaInfo(Element element, MediaInfo info);

    void setMediaInfo(Element element, MediaInfo info);
}
