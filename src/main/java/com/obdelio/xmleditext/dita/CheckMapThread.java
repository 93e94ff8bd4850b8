/*
 * Runs a DITA preprocessing pass as a background check. The constructor configures an
 * AppPreProcessor as a non-validating dry run with the given filter and media, and routes its
 * INFO-level messages to the dialog through a console helper. run() processes the single document
 * and tells the dialog whether output files came back.
 */
package com.obdelio.xmleditext.dita;

import com.obdelio.ditac.preprocess.Filter;
import com.obdelio.ditac.preprocess.Media;
import com.obdelio.ditac.util.ConsoleHelper2;
import com.obdelio.ditac.util.LoadDocument;
import com.obdelio.util.Console;
import com.obdelio.util.ThrowableUtil;
import com.obdelio.xmleditapp.cmd.validate.CheckDocThread;

import java.io.File;
import java.net.URL;

final class CheckMapThread extends CheckDocThread {
    private final ConsoleHelper2 consoleHelper;
    private final AppPreProcessor preProc;
    private final File tmpFile;

    public CheckMapThread(URL docURL, Media targetMedia,
                          Filter filter, CheckMapDialog dialog) {
        super("CheckMapThread", docURL, dialog);

        consoleHelper = new ConsoleHelper2(dialog);
        consoleHelper.setVerbosity(Console.MessageType.INFO);

        preProc = new AppPreProcessor(consoleHelper);
        preProc.setDryRun(true); // Generate no output file.
        preProc.setValidating(false);
        preProc.setResourceHandler(null);
        preProc.setFilter(filter);
        // Null media defaults to SCREEN.
        preProc.setMedia((targetMedia == null) ? Media.SCREEN : targetMedia);

        // The temporary file's extension follows the media: pdf for PRINT, and html otherwise,
        // including when the media is null.
        String tmpFileExt = (targetMedia == Media.PRINT) ? "pdf" : "html";
        tmpFile = getTmpFile(docURL, tmpFileExt);
    }

    @Override public void run() {
        File[] outputFiles = null;

        // Element pointers are enabled only for this pass, and the finally block turns them off
        // again even if processing throws.
        LoadDocument.setAddingElementPointer(true);
        try {
            outputFiles = preProc.process(new URL[] {docURL}, tmpFile);
        } catch (Throwable e) {
            consoleHelper.error(ThrowableUtil.reason(e));
        } finally {
            LoadDocument.setAddingElementPointer(false);
        }

        // Any failure is caught above, reported as an error and leaves outputFiles null, so the
        // dialog is told that the check did not succeed.
        dialog.checkComplete(outputFiles != null);
    }
}
