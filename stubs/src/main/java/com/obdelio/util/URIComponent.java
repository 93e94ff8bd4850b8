/*
 * Stand-in for the editor's utility library: only the members that the plug-in calls.
 */
package com.obdelio.util;

import java.nio.charset.StandardCharsets;

public final class URIComponent {
    private URIComponent() {}

    private static final String FRAGMENT_CHARS =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~!$&'()*+,;=:@/?";

    /**
     * Percent-encodes, in UTF-8, every character that a URI fragment cannot hold as is.
     */
    public static String quoteFragment(String fragment) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : fragment.getBytes(StandardCharsets.UTF_8)) {
            if (b >= 0 && FRAGMENT_CHARS.indexOf(b) >= 0) {
                buffer.append((char) b);
            } else {
                buffer.append(String.format("%%%02X", b & 0xFF));
            }
        }
        return buffer.toString();
    }
}
