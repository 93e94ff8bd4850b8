/*
 * Stand-in for the editor's thread that checks a document and reports to a CheckDocDialog.
 */
package com.obdelio.xmleditapp.cmd.validate;

import java.io.File;
import java.net.URL;

public abstract class CheckDocThread extends Thread {
    protected final URL docURL;
    protected final CheckDocDialog dialog;

    protected CheckDocThread(String name, URL docURL, CheckDocDialog dialog) {
        super(name);
        this.docURL = docURL;
        this.dialog = dialog;
    }

    /**
     * Returns a file of the temporary folder named after the document, with this extension.
     */
    protected static File getTmpFile(URL docURL, String extension) {
        String name = new File(docURL.getPath()).getName().replaceFirst("\\.[^.]*$", "");
        return new File(System.getProperty("java.io.tmpdir"), name + "." + extension);
    }
}
