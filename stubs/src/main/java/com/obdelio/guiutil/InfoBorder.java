/*
 * Stand-in for the editor's GUI library: only the members that the plug-in calls.
 */
package com.obdelio.guiutil;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public final class InfoBorder {
    private InfoBorder() {}

    /**
     * Makes the field show information that the user reads but does not type.
     */
    public static void configureField(JTextField field) {
        field.setEditable(false);
        field.setBorder(BorderFactory.createEtchedBorder());
    }
}
