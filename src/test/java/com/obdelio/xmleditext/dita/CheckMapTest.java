/*
 * Tests the CheckMap command by running it through its dialog the way the editor does and reading
 * what the check wrote to standard output. Each test loads a sample map and may first attach a
 * FilterInfo to the document. The check helper then prepares and executes the command and waits
 * for the dialog's result. During the run, System.out is swapped for a buffer and restored in a
 * finally block, so a failed assertion does not leave later tests printing into the buffer.
 */
package com.obdelio.xmleditext.dita;

import static org.junit.Assert.*;

import com.obdelio.ditac.preprocess.Media;
import com.obdelio.xml.doc.Document;
import com.obdelio.xmledit.view.DocumentView;
import com.obdelio.xmleditapp.cmd.validate.CheckDocDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class CheckMapTest {
    /**
     * Text written to standard output during the last call to check. The assertions pass it as
     * their message, so a failure shows the whole report.
     */
    private String output;

    /**
     * Runs the CheckMap command on the map as the editor does, waits for the result and closes the
     * dialog. What the dialog reports is kept in output.
     */
    private boolean check(String map, FilterInfo info) throws Exception {
        Document doc = PreProcessTest.load(map);
        if (info != null) {
            doc.putProperty(FilterInfo.class, info);
        }
        DocumentView docView = new DocumentView(doc);
        CheckMap command = new CheckMap();
        // executeCommand is only reached after prepareCommand has accepted the view; a false here
        // stops the test before any dialog opens.
        assertTrue(command.prepareCommand(docView, null, -1, -1));

        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer at once and nothing is lost when the
        // dialog is disposed.
        System.setOut(new PrintStream(buffer, true));
        try {
            CheckDocDialog dialog = (CheckDocDialog) command.executeCommand(docView, null, -1, -1);
            assertTrue(dialog.isVisible());
            boolean ok = dialog.waitForResult();
            dialog.dispose();
            return ok;
        } finally {
            // Runs even when an assertion above fails, so System.out is always restored and output
            // always holds what was printed.
            System.setOut(out);
            output = buffer.toString();
        }
    }

    @Test public void checksMapWithoutOutput() throws Exception {
        // Removes any manual.ditac left in the temp folder, so the last assertion proves the check
        // itself wrote none.
        new File(System.getProperty("java.io.tmpdir"), "manual.ditac").delete();

        assertTrue(check("samples/manual.ditamap", null));
        assertTrue(output, output.contains("INFO: Media: screen, filter: none"));
        assertTrue(output, output.contains("concepts.dita\"."));
        assertTrue(output, output.endsWith("Check passed.\n"));
        assertFalse(new File(System.getProperty("java.io.tmpdir"), "manual.ditac").exists());
    }

    @Test public void failsOnMissingTopic() throws Exception {
        assertFalse(check("samples/broken.ditamap", null));
        assertTrue(output, output.contains("ERROR: " + new File("samples/broken.ditamap").toURI()
            + ":topicref:2: Cannot load \"" + new File("samples/missing.dita").toURI()));
        assertTrue(output, output.endsWith("Check failed.\n"));
    }

    @Test public void usesFilterInfo() throws Exception {
        FilterInfo info = new FilterInfo();
        info.ditavalURL = new File("samples/filter.ditaval").toURI().toURL();
        info.targetMedia = Media.PRINT;
        assertTrue(check("samples/manual.ditamap", info));
        assertTrue(output, output.contains("Media: print, filter: " + info.ditavalURL));

        // A ditaval that does not exist makes CheckMapDialog report the load error and return no
        // thread, so the check fails and that error comes first in the output.
        info.ditavalURL = new File("nosuch.ditaval").toURI().toURL();
        assertFalse(check("samples/manual.ditamap", info));
        assertTrue(output, output.startsWith("ERROR: Cannot load filter \"" + info.ditavalURL));
        assertTrue(output, output.endsWith("Check failed.\n"));
    }
}
