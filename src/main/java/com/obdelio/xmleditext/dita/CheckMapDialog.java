package com.obdelio.xmleditext.dita;

import com.obdelio.ditac.preprocess.Filter;
import com.obdelio.util.Console;
import com.obdelio.util.ThrowableUtil;
import com.obdelio.xmledit.view.DocumentPane;
import com.obdelio.xmleditapp.cmd.validate.CheckDoc;
import com.obdelio.xmleditapp.cmd.validate.CheckDocDialog;
import com.obdelio.xmleditapp.cmd.validate.CheckDocThread;

/**
 * Shows the messages of a CheckMapThread and the result of the check.
 */
final class CheckMapDialog extends CheckDocDialog {
    public CheckMapDialog(DocumentPane docPane) {
        super(docPane);
    }

    /**
     * A ditaval file that cannot be loaded is reported, and the map is not checked.
     */
    @Override protected CheckDocThread createCheckDocThread(CheckDoc.State checkState) {
        // The cast throws ClassCastException unless the state passed in is a CheckMap.State.
        CheckMap.State state = (CheckMap.State) checkState;

        // Stays null when no ditaval is set, and the map is then checked without filtering.
        Filter filter = null;
        if (state.filterURL != null) {
            try {
                filter = new Filter(state.filterURL, false, null);
            } catch (Exception e) {
                showMessage(Msg.msg("DPP.cannotCreateFilter", state.filterURL,
                                    ThrowableUtil.reason(e)),
                            Console.MessageType.ERROR);
                // No CheckMapThread is created, so the message above is all the dialog reports.
                return null;
            }
        }

        return new CheckMapThread(state.docURL, state.targetMedia, filter, this);
    }
}
