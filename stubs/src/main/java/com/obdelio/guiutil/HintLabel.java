/*
 * Stand-in for the editor's GUI library: a hint of one or more lines, in a small font.
 */
package com.obdelio.guiutil;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public final class HintLabel extends JTextArea {
    public HintLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setFont(AWTUtil.pxDeriveFont(UIManager.getFont("Label.font"), Font.PLAIN, -2));
    }
}
