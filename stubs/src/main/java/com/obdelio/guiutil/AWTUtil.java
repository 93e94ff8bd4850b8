/*
 * Stand-in for the editor's GUI library: only the members that the plug-in calls.
 */
package com.obdelio.guiutil;

import java.awt.Font;

public final class AWTUtil {
    private AWTUtil() {}

    /**
     * Returns the font in this style, its size changed by delta pixels.
     */
    public static Font pxDeriveFont(Font font, int style, int delta) {
        return font.deriveFont(style, (float) (font.getSize() + delta));
    }
}
