/*
 * Stand-in for the editor's command that checks a document: it makes the state of the check and
 * opens the dialog that runs it.
 */
package com.obdelio.xmleditapp.cmd.validate;

import com.obdelio.xmledit.gadget.Command;
import com.obdelio.xmledit.view.DocumentPane;
import com.obdelio.xmledit.view.DocumentView;

import java.net.URL;

public abstract class CheckDoc implements Command {
    /**
     * What a check needs: the URL of the document checked.
     */
    public static class State {
        public URL docURL;
    }

    protected State state;

    protected abstract State createCheckDocState();

    /**
     * Returns false to cancel the check.
     */
    protected abstract boolean initCheckDocState(DocumentView docView);

    protected abstract CheckDocDialog createCheckDocDialog(DocumentPane docPane);

    public boolean prepareCommand(DocumentView docView, String parameter, int x, int y) {
        return docView.getDocument().getSourceURL() != null;
    }

    /**
     * Returns the dialog, shown and running the check, or null when the check was cancelled.
     */
    public Object executeCommand(DocumentView docView, String parameter, int x, int y) {
        state = createCheckDocState();
        state.docURL = docView.getDocument().getSourceURL();
        if (!initCheckDocState(docView)) {
            return null;
        }

        CheckDocDialog dialog = createCheckDocDialog(docView.getDocumentPane());
        dialog.check(state);
        return dialog;
    }
}
