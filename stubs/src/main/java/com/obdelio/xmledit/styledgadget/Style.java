/*
 * Stand-in for the style of the editor's styled views. The stand-in keeps only the font size,
 * which em lengths are relative to.
 */
package com.obdelio.xmledit.styledgadget;

public final class Style {
    public int fontSize = 16;
}
