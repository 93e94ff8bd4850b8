/*
 * Adapts the document check to DITA maps. Its State also carries a ditaval filter URL and a target
 * media, which are copied from the FilterInfo attached to the checked document, and the check uses
 * a CheckMapDialog.
 */
package com.obdelio.xmleditext.dita;

import com.obdelio.ditac.preprocess.Media;
import com.obdelio.xmledit.view.DocumentPane;
import com.obdelio.xmledit.view.DocumentView;
import com.obdelio.xmleditapp.cmd.validate.CheckDoc;
import com.obdelio.xmleditapp.cmd.validate.CheckDocDialog;

import java.net.URL;

public final class CheckMap extends CheckDoc {
    public static final class State extends CheckDoc.State {
        public URL filterURL;
        public Media targetMedia;
    }

    public CheckMap() {
    }

    @Override
    protected CheckMap.State createCheckDocState() {
        return new CheckMap.State();
    }

    protected boolean initCheckDocState(DocumentView docView) {
        CheckMap.State state = (CheckMap.State) this.state;

        FilterInfo filterInfo =
            FilterInfo.get(docView.getDocument());

        if (filterInfo != null) {
            state.filterURL = filterInfo.ditavalURL;
            state.targetMedia = filterInfo.targetMedia;
        } else {
            state.filterURL = null;
            state.targetMedia = null;
        }

        // Always proceeds, because a map with no filter info is still checked.
        return true;
    }

    protected CheckDocDialog createCheckDocDialog(DocumentPane docPane) {
        return new CheckMapDialog(docPane);
    }
}
