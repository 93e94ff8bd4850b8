/*
 * Stand-in for the editor's utility library: only the members that the plug-in calls.
 */
package com.obdelio.util;

import java.util.ArrayList;

public final class StringUtil {
    private StringUtil() {}

    /**
     * Splits the text at white space. Text between single or double quotes is one argument, with
     * the quotes removed.
     */
    public static String[] splitArguments(String text) {
        ArrayList<String> list = new ArrayList<String>();
        StringBuilder arg = null;
        char quote = 0;

        for (char c : text.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    arg.append(c);
                }
            } else if (Character.isWhitespace(c)) {
                if (arg != null) {
                    list.add(arg.toString());
                    arg = null;
                }
            } else {
                if (arg == null) {
                    arg = new StringBuilder();
                }
                if (c == '"' || c == '\'') {
                    quote = c;
                } else {
                    arg.append(c);
                }
            }
        }
        if (arg != null) {
            list.add(arg.toString());
        }

        return list.toArray(new String[list.size()]);
    }
}
