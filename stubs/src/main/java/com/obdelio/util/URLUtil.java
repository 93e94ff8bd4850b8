/*
 * Stand-in for the editor's utility library: only the members that the plug-in calls.
 */
package com.obdelio.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class URLUtil {
    private URLUtil() {}

    public static URL createURL(String spec) throws MalformedURLException {
        return new URL(spec);
    }

    /**
     * Resolves spec against base, which may be null when spec is absolute.
     */
    public static URL createURL(URL base, String spec) throws MalformedURLException {
        return new URL(base, spec);
    }

    /**
     * Returns the extension of the last path segment, or null.
     */
    public static String getExtension(URL url) {
        return FileUtil.getExtension(url.getPath());
    }

    /**
     * Replaces the fragment, already escaped, of the URL; a null fragment removes it.
     */
    public static URL setRawFragment(URL url, String fragment) throws MalformedURLException {
        String s = url.toExternalForm();
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash);
        }
        return new URL((fragment == null) ? s : s + "#" + fragment);
    }

    /**
     * Returns the URL as a path relative to base, or its external form when they differ in
     * protocol or host.
     */
    public static String getRawRelativePath(URL url, URL base) {
        if (!url.getProtocol().equals(base.getProtocol()) ||
            !String.valueOf(url.getAuthority()).equals(String.valueOf(base.getAuthority()))) {
            return url.toExternalForm();
        }

        String[] from = base.getPath().split("/", -1);
        String[] to = url.getPath().split("/", -1);
        int common = 0;
        while (common < from.length - 1 && common < to.length - 1 &&
               from[common].equals(to[common])) {
            ++common;
        }

        StringBuilder path = new StringBuilder();
        for (int i = common; i < from.length - 1; ++i) {
            path.append("../");
        }
        for (int i = common; i < to.length; ++i) {
            path.append(to[i]);
            if (i < to.length - 1) {
                path.append('/');
            }
        }
        if (url.getRef() != null) {
            path.append('#').append(url.getRef());
        }
        return path.toString();
    }

    /**
     * Returns the file path of a file URL, else its external form.
     */
    public static String toLabel(URL url) {
        if ("file".equals(url.getProtocol())) {
            return new File(url.getPath()).getPath();
        }
        return url.toExternalForm();
    }

    /**
     * Returns the label of the URL, shortened from its start to at most maxLength characters.
     */
    public static String toShortDisplayForm(URL url, int maxLength) {
        String label = toLabel(url);
        if (label.length() > maxLength) {
            label = "..." + label.substring(label.length() - maxLength + 3);
        }
        return label;
    }
}
