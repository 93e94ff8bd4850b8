/*
 * Stand-in for the editor's process commands: only the members that the plug-in calls.
 */
package com.obdelio.xmleditapp.cmd.process;

import com.obdelio.xml.doc.Document;

import java.util.Collections;
import java.util.List;

public final class InvokeItem {
    private InvokeItem() {}

    /**
     * Adds to the list the options of a process step for this document. The editor expands its
     * variables in them; the stand-in has none, so the options are added as they are.
     */
    public static void addOptions(String[] args, Document doc, List<String> list) {
        Collections.addAll(list, args);
    }
}
