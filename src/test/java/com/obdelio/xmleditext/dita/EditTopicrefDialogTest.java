/*
 * Tests EditTopicrefDialog, the conversion between topicref elements and EditTopicrefDialog.Info,
 * and DITAHelp.splitHref. In the dialog tests, the test thread waits in editTopicref while a
 * helper thread runs the steps. The helper thread waits until the form is showing and filled, then
 * runs the test steps, which act on components through the Swing event thread and close the dialog
 * with ok. When a step fails, the helper cancels the dialog instead, so editTopicref still returns
 * and the join cannot hang. Components are found by walking the container tree, so the field
 * indexes the steps use follow the order of the dialog's layout.
 */
package com.obdelio.xmleditext.dita;

import static org.junit.Assert.*;

import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Text;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;
import com.obdelio.xmledit.view.DocumentView;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class EditTopicrefDialogTest implements Constants {
    /**
     * Depth-first in the order getComponents returns, so a container is listed before the matches
     * nested inside it.
     */
    private static <T> List<T> find(Container parent, Class<T> cls, List<T> list) {
        for (Component c : parent.getComponents()) {
            if (cls.isInstance(c)) {
                list.add(cls.cast(c));
            }
            if (c instanceof Container) {
                find((Container) c, cls, list);
            }
        }
        return list;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for at most 200 tries, about ten seconds; the final assertTrue fails
        // the caller if the condition never became true.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); ++i) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Opens the dialog on the second topicref of the sample map, runs the steps in another thread
     * once the form is filled and returns what the dialog gives.
     */
    private static EditTopicrefDialog.Info edit(Steps steps) throws Exception {
        Document doc = PreProcessTest.load("samples/manual.ditamap");
        DocumentView docView = new DocumentView(doc);
        EditTopicrefDialog dialog = new EditTopicrefDialog(docView.getDocumentPane(), "Edit");
        // The form is expected to hold one combo; the text fields are addressed by their position
        // in this list.
        JComboBox<?> combo = find(dialog, JComboBox.class, new ArrayList<>()).get(0);
        List<JTextField> fields = find(dialog, JTextField.class, new ArrayList<>());

        Thread thread = new Thread(() -> {
            try {
                // Four items is the full list the editsTopicref test checks: "-" and three
                // entries.
                waitFor(() -> dialog.isShowing() && combo.getItemCount() == 4);
                // The event that fills the combo sets the other fields after it, so it is let
                // finish before the steps read them.
                SwingUtilities.invokeAndWait(() -> { });
                steps.run(dialog, combo, fields);
            } catch (Throwable e) {
                // The Throwable is not rethrown, so a failed step shows up only in what the test
                // later asserts about the returned Info.
                SwingUtilities.invokeLater(dialog::cancel);
            }
        });
        thread.start();
        // Called on the test thread; the steps close the dialog from the helper thread.
        EditTopicrefDialog.Info info = dialog.editTopicref(
            EditTopicrefDialog.Info.fromTopicref(doc.getRootElement().getChildElement(2)),
            true, false, docView);
        // Ensures the steps have finished before the caller checks the result.
        thread.join();
        return info;
    }

    private interface Steps {
        void run(EditTopicrefDialog dialog, JComboBox<?> combo, List<JTextField> fields)
            throws Exception;
    }

    @Test public void editsTopicref() throws Exception {
        EditTopicrefDialog.Info info = edit((dialog, combo, fields) -> {
            assertEquals("[-, concepts, maps, terms]", String.valueOf(
                java.util.stream.IntStream.range(0, 4).mapToObj(combo::getItemAt)
                .collect(java.util.stream.Collectors.toList())));
            assertEquals("concepts.dita", fields.get(0).getText());
            assertEquals("All concepts", fields.get(4).getText());

            // Selecting an entry updates the other fields later, so the test polls field 2 rather
            // than reading it at once.
            SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(2));
            waitFor(() -> fields.get(2).getText().equals("Maps"));
            assertEquals("concept", fields.get(1).getText());
            // ok runs on the event thread like a real button press.
            SwingUtilities.invokeAndWait(dialog::ok);
        });

        // The href now ends in the chosen "#maps" while the navtitle of the sample topicref is
        // kept as a child element.
        assertEquals("<topicref href=\"concepts.dita#maps\"><topicmeta><navtitle>Key concepts" +
                     "</navtitle></topicmeta></topicref>",
                     info.toTopicref(false, false).toString());
    }

    /**
     * A path such as "bogus:x" is refused and the dialog stays open. A blank path is then accepted
     * as no href at all, and the navtitle is unchanged.
     */
    @Test public void badPathKeepsDialogOpen() throws Exception {
        EditTopicrefDialog.Info info = edit((dialog, combo, fields) -> {
            SwingUtilities.invokeAndWait(() -> {
                fields.get(0).setText("bogus:x");
                dialog.ok();
            });
            assertTrue(dialog.isShowing());
            SwingUtilities.invokeAndWait(() -> {
                fields.get(0).setText(" ");
                dialog.ok();
            });
        });
        assertNull(info.href);
        assertEquals("Key concepts", info.navtitle);
    }

    /**
     * Attributes are given as name, value pairs; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static Element element(String name, String... attributes) {
        Element element = new Element(Name.get(Namespace.NONE, name));
        for (int i = 0; i < attributes.length; i += 2) {
            element.putAttribute(Name.get(Namespace.NONE, attributes[i]), attributes[i + 1]);
        }
        return element;
    }

    /**
     * The navtitle child wins over the navtitle attribute, and its text " The \n element " is
     * collapsed to "The element". An href of "???" reads as null. With both flags true, toTopicref
     * writes the navtitle as an attribute; it omits locktitle while it is true and writes
     * locktitle="no" once it is false.
     */
    @Test public void convertsTopicrefs() {
        Element topicref = element("topicref", "href", "???", "navtitle", "Attribute",
                                   "locktitle", "yes");
        Element topicmeta = element("topicmeta");
        Element navtitle = element("navtitle");
        navtitle.appendChild(new Text(" The \n element "));
        topicmeta.appendChild(navtitle);
        topicref.appendChild(topicmeta);

        EditTopicrefDialog.Info info = EditTopicrefDialog.Info.fromTopicref(topicref);
        assertNull(info.href);
        assertEquals("The element", info.navtitle);
        assertTrue(info.locktitle);
        assertEquals("<topicref navtitle=\"The element\"/>", info.toTopicref(true, true).toString());
        info.locktitle = false;
        assertEquals("<topicref navtitle=\"The element\" locktitle=\"no\"/>",
                     info.toTopicref(true, true).toString());

        // Empty href and navtitle attributes read as null, and the element name mapref is kept on
        // output.
        info = EditTopicrefDialog.Info.fromTopicref(
            element("mapref", "href", "", "navtitle", ""));
        assertNull(info.href);
        assertNull(info.navtitle);
        assertFalse(info.locktitle);
        assertEquals("<mapref/>", info.toTopicref(false, false).toString());

        // Without a topicmeta child, the navtitle attribute is used.
        info = EditTopicrefDialog.Info.fromTopicref(element("topicref", "navtitle", "A"));
        assertEquals("A", info.navtitle);
    }

    @Test public void splitsHrefs() {
        // For "a.dita#/p1", hash is 6 and the fragment is "/p1". The slash is at 0, so the topic
        // id is "", which becomes null, and the element id is "p1".
        String[][] cases = {
            {"a.dita#t1/p1", "a.dita", "t1", "p1"},
            {"#t1", null, "t1", null},
            {"a.dita#", "a.dita", null, null},
            {"a.dita", "a.dita", null, null},
            {"a.dita#/p1", "a.dita", null, "p1"},
        };
        for (String[] c : cases) {
            String[] comps = new String[3];
            DITAHelp.splitHref(c[0], comps);
            // Columns 1 to 3 are the expected path, topic id and element id; the href is the
            // failure message.
            assertArrayEquals(c[0], java.util.Arrays.copyOfRange(c, 1, 4), comps);
        }
    }
}
