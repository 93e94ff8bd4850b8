/*
 * Stand-in for the editor's GUI library: only the members that the plug-in calls. Sizes are in
 * pixels with no scaling, and a label marks its mnemonic with "&" before the character.
 */
package com.obdelio.guiutil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public final class DialogUtil {
    private DialogUtil() {}

    public static BorderLayout pxBorderLayout(int hgap, int vgap) {
        return new BorderLayout(hgap, vgap);
    }

    public static Border pxEmptyBorder(int top, int left, int bottom, int right) {
        return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    /**
     * Returns a copy of the constraints, so that the caller may go on changing them.
     */
    public static GridBagConstraints px(GridBagConstraints c) {
        return (GridBagConstraints) c.clone();
    }

    public static Component pxHorizontalStrut(int width) {
        return Box.createHorizontalStrut(width);
    }

    /**
     * Returns the label without its mnemonic mark.
     */
    public static String buttonLabel(String label) {
        return label.replace("&", "");
    }

    public static void setMnemonic(AbstractButton button, String label) {
        int mark = label.indexOf('&');
        if (mark >= 0 && mark + 1 < label.length()) {
            button.setMnemonic(label.charAt(mark + 1));
        }
    }

    public static void setDisplayedMnemonic(JLabel l, String label) {
        int mark = label.indexOf('&');
        if (mark >= 0 && mark + 1 < label.length()) {
            l.setDisplayedMnemonic(label.charAt(mark + 1));
        }
    }

    /**
     * Shows only the icon of the button.
     */
    public static void setIconic(AbstractButton button) {
        button.setText(null);
        button.setMargin(new java.awt.Insets(1, 1, 1, 1));
    }

    /**
     * Flags the field as holding a wrong value and gives it the focus.
     */
    public static void badField(JTextField field) {
        field.setBackground(Color.PINK);
        field.requestFocus();
    }
}
