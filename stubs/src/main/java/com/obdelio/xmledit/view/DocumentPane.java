/*
 * Stand-in for the editor's pane of a document view: an empty panel that dialogs are placed on.
 */
package com.obdelio.xmledit.view;

import javax.swing.JPanel;

public final class DocumentPane extends JPanel {
}
