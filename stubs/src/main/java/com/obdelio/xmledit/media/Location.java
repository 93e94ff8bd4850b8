/*
 * Stand-in for the editor's media player: only the members that the plug-in calls.
 */
package com.obdelio.xmledit.media;

import java.net.URL;

/**
 * Where a media file is: its URL and the href that the document uses for it.
 */
public final class Location {
    public final URL url;
    public final String href;
    public final boolean hrefIsAbsolute;

    public Location(URL url, String href, boolean hrefIsAbsolute) {
        this.url = url;
        this.href = href;
        this.hrefIsAbsolute = hrefIsAbsolute;
    }

    @Override public String toString() {
        return href + (hrefIsAbsolute ? " (absolute)" : "");
    }
}
