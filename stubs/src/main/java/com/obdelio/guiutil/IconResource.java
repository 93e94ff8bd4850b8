/*
 * Stand-in for the editor's GUI library: an icon read from a resource of a class.
 */
package com.obdelio.guiutil;

import javax.swing.ImageIcon;

public final class IconResource extends ImageIcon {
    public IconResource(Class<?> cls, String name) {
        super(cls.getResource(name));
    }
}
