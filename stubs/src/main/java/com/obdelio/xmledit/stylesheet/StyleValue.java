/*
 * Stand-in for a value of the editor's style sheets. The plug-in only hands it on.
 */
package com.obdelio.xmledit.stylesheet;

public final class StyleValue {
}
