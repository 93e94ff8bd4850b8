/*
 * Stand-in for the editor's media player: only the members that the plug-in calls.
 */
package com.obdelio.xmledit.media;

import com.obdelio.util.URLUtil;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.name.Name;
import com.obdelio.xmledit.styledgadget.Style;
import com.obdelio.xmledit.styledview.StyledViewFactory;

import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaUtil {
    private MediaUtil() {}

    private static final Pattern LENGTH = Pattern.compile("([0-9]*\\.?[0-9]+)\\s*([a-z]*)");

    private static final Map<String, Double> PIXELS_PER_UNIT = Map.of(
        "", 1.0, "px", 1.0, "pt", 96.0 / 72, "pc", 16.0, "in", 96.0, "cm", 96 / 2.54,
        "mm", 96 / 25.4);

    private static final Map<String, String> TYPES = Map.ofEntries(
        Map.entry("mp4", "video/mp4"), Map.entry("m4v", "video/mp4"),
        Map.entry("webm", "video/webm"), Map.entry("ogv", "video/ogg"),
        Map.entry("mov", "video/quicktime"), Map.entry("mp3", "audio/mpeg"),
        Map.entry("m4a", "audio/mp4"), Map.entry("ogg", "audio/ogg"),
        Map.entry("oga", "audio/ogg"), Map.entry("wav", "audio/wav"),
        Map.entry("flac", "audio/flac"));

    /**
     * Returns the value with its white space collapsed, or null when absent or empty.
     */
    public static String getNonEmptyTokenAttribute(Element element, Name name) {
        String value = element.getTokenAttribute(name, null);
        return (value == null || value.length() == 0) ? null : value;
    }

    /**
     * Returns a CSS length in pixels, rounded, or 0 when it is not one. An em is the font size of
     * the style.
     */
    public static int parseSize(String size, StyledViewFactory viewFactory, Style style) {
        Matcher m = LENGTH.matcher(size.trim().toLowerCase());
        if (!m.matches()) {
            return 0;
        }
        Double factor = m.group(2).equals("em")
            ? (double) ((style == null) ? 16 : style.fontSize) : PIXELS_PER_UNIT.get(m.group(2));
        return (factor == null) ? 0 : (int) Math.round(Double.parseDouble(m.group(1)) * factor);
    }

    /**
     * Returns the MIME type of the audio or video file, found from its extension, or null.
     */
    public static String whichType(URL url) {
        String extension = URLUtil.getExtension(url);
        return (extension == null) ? null : TYPES.get(extension.toLowerCase());
    }
}
