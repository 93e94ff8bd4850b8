/*
 * Stand-in for the editor's media player: only the members that the plug-in calls.
 */
package com.obdelio.xmledit.media;

import java.util.Arrays;

/**
 * The media of an element: its sources, poster, playback flags and size in pixels (0 when not
 * given).
 */
public final class MediaInfo {
    public static final class Source {
        public final Location src;
        public final String type;

        public Source(Location src, String type) {
            this.src = src;
            this.type = type;
        }

        @Override public String toString() {
            return src + " type=" + type;
        }
    }

    public Source[] sources = new Source[0];
    public Location poster;
    public boolean autoPlay;
    public boolean loop;
    public boolean muted;
    public boolean controls;
    public int width;
    public int height;

    public void addSource(Location src, String type) {
        sources = Arrays.copyOf(sources, sources.length + 1);
        sources[sources.length - 1] = new Source(src, type);
    }

    @Override public String toString() {
        return "sources=" + Arrays.toString(sources) + " poster=" + poster +
            " autoplay=" + autoPlay + " loop=" + loop + " muted=" + muted +
            " controls=" + controls + " width=" + width + " height=" + height;
    }
}
