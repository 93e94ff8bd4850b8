package com.obdelio.xmleditext.dita;

import com.obdelio.util.Console;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Parses the values of the options of DoPreProcess.
 */
final class PreProcessUtil {
    /**
     * The index of a name is its bit. The null entry keeps indexlist at bit 5 (32); no section
     * name maps to bit 4.
     */
    private static final String[] SECTIONS = {
        "toc", "figurelist", "tablelist", "examplelist", null, "indexlist"
    };

    private PreProcessUtil() {}

    /**
     * Returns the trimmed name, or null when it is empty.
     */
    public static String parseOutName(String value) {
        value = value.trim();
        // value must not be null.
        return (value.length() == 0) ? null : value;
    }

    /**
     * Parses a spec such as "toc+figurelist,indexlist": one int a page, holding the bits of its
     * sections (toc=1, figurelist=2, tablelist=4, examplelist=8, indexlist=32). Returns null when
     * a section is unknown or empty.
     */
    public static int[] parseFrontBackMatter(String spec) {
        // The -1 limit keeps empty parts, so "toc,,indexlist" or "toc+" has an empty section and
        // gives null.
        String[] pages = spec.split(",", -1);
        int[] matter = new int[pages.length];

        for (int i = 0; i < pages.length; ++i) {
            for (String section : pages[i].split("\\+", -1)) {
                // For example "examplelist+indexlist" gives 8 | 32 = 40 for its page.
                int bit = java.util.Arrays.asList(SECTIONS).indexOf(section.trim());
                if (bit < 0) {
                    return null;
                }
                matter[i] |= 1 << bit;
            }
        }
        return matter;
    }

    /**
     * Returns the message type that quiet, info, verbose or debug names, or null.
     */
    public static Console.MessageType parseVerbosity(String value) {
        // A null value throws NullPointerException. "quiet" maps to ERROR, so only errors are
        // shown.
        switch (value) {
        case "quiet": return Console.MessageType.ERROR;
        case "info": return Console.MessageType.INFO;
        case "verbose": return Console.MessageType.VERBOSE;
        case "debug": return Console.MessageType.DEBUG;
        default: return null;
        }
    }

    /**
     * Returns the URL of path: an absolute URL as is, else path resolved against base, else the
     * URL of the file path. Returns null when none works.
     */
    public static URL createURL(URL base, String path) {
        try {
            return new URL(path);
        } catch (MalformedURLException e) {
            // Not an absolute URL.
        }
        // Without a base, a path that is not an absolute URL is taken as a file path.
        if (base != null) {
            try {
                return new URL(base, path);
            } catch (MalformedURLException e) {
                // Not a relative URL.
            }
        }
        try {
            // A relative file path is resolved against the current directory.
            return new File(path).getAbsoluteFile().toURI().toURL();
        } catch (MalformedURLException | IllegalArgumentException e) {
            return null;
        }
    }
}
