/*
 * Stand-in for the editor's commands: only the members that the plug-in calls.
 */
package com.obdelio.xmledit.gadget;

import com.obdelio.xmledit.view.DocumentView;

/**
 * A command of the editor. prepareCommand tells whether it can be executed in the view with
 * these parameters; executeCommand does it and returns its result, or null.
 */
public interface Command {
    boolean prepareCommand(DocumentView docView, String parameter, int x, int y);

    Object executeCommand(DocumentView docView, String parameter, int x, int y);
}
