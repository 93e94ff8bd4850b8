/*
 * Tests PreProcess.process, which takes command-line style options, an output folder, a Console
 * and a loaded map. It writes a .ditac file named after the -out file, and the tests read that
 * file back to check its root attributes and content. The console field records each message as
 * "TYPE: message" in messages, so tests can assert on reported errors and on how verbosity changes
 * the output. The tests also cover PreProcessUtil parsing, filtering from a FilterInfo property,
 * and the ditac.load.options system property. The static load helper is shared by the other tests
 * of the package.
 */
package com.obdelio.xmleditext.dita;

import static org.junit.Assert.*;

import com.obdelio.util.Console;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.load.DocumentLoader;
import com.obdelio.xmleditapp.cmd.process.ProcessCommandItemException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreProcessTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects console messages; tests that run several cases reset it between them.
     */
    private final StringBuilder messages = new StringBuilder();
    private final Console console =
        (message, type) -> messages.append(type).append(": ").append(message).append('\n');

    /**
     * Loads the file through its file URL; the other test classes use it too.
     */
    static Document load(String path) throws Exception {
        return DocumentLoader.load(new File(path).toURI().toURL(), null, false, false);
    }

    /**
     * Runs the preprocessor on the map and returns what it wrote to "out.ditac".
     */
    private String process(Document doc, String... args) throws Exception {
        File outDir = tmp.newFolder();
        // "-out out.html" comes first, so options passed by a test can replace it, since a later
        // option overrides an earlier one.
        String[] all = new String[args.length + 2];
        all[0] = "-out";
        all[1] = "out.html";
        System.arraycopy(args, 0, all, 2, args.length);
        PreProcess.process(all, outDir, console, doc);
        // The .ditac name always comes from the first -out, so a later -out such as out.pdf still
        // yields out.ditac here.
        return Files.readString(new File(outDir, "out.ditac").toPath());
    }

    private String process(String... args) throws Exception {
        return process(load("samples/manual.ditamap"), args);
    }

    @Test public void preprocessesMapInOrder() throws Exception {
        File outDir = tmp.newFolder();
        PreProcess.process(new String[] {"-out", "manual.html", "-toc", "-index"}, outDir,
                           console, load("samples/manual.ditamap"));

        String out = Files.readString(new File(outDir, "manual.ditac").toPath());
        // An html output gives media screen and chunking auto; -toc and -index give frontmatter
        // bit 1 and backmatter bit 32.
        assertTrue(out, out.contains(
            "<ditac media=\"screen\" chunking=\"auto\" frontmatter=\"1\" backmatter=\"32\">"));
        // Topics keep the order of the map: intro comes before concepts.
        assertTrue(out.indexOf("id=\"intro\"") < out.indexOf("id=\"concepts\""));
        // Without a filter, the conditional text is kept.
        assertTrue(out.contains("Experts may skip"));
    }

    @Test public void laterOptionsOverrideEarlierOnes() throws Exception {
        String out = process("-out", "out.pdf", "-chunk", "single", "-lang", "fr",
                             "-frontmatter", "toc+figurelist,tablelist", "-backmatter",
                             "indexlist");
        // A pdf output gives media print; "toc+figurelist,tablelist" gives 1|2 = 3 for the first
        // page and 4 for the second.
        assertTrue(out, out.contains("<ditac media=\"print\" chunking=\"single\" lang=\"fr\"" +
                                     " frontmatter=\"3 4\" backmatter=\"32\">"));

        assertTrue(process("-out", "out.pdf", "-media", "screen").contains("media=\"screen\""));
        // An empty -media value brings back the medium that the html output implies.
        assertTrue(process("-media", "print", "-media", "").contains("media=\"screen\""));
        // -frontmatter replaces what -toc set, giving 8, and an empty -backmatter removes the
        // backmatter that -index set.
        out = process("-toc", "-frontmatter", "examplelist", "-index", "-backmatter", "");
        assertTrue(out, out.contains("chunking=\"auto\" frontmatter=\"8\">"));
    }

    @Test public void reportsEachOptionError() throws Exception {
        // Each case is the expected message followed by the options. Every case must throw
        // ProcessCommandItemException naming the map and print the usage, which includes the
        // section grammar.
        String[][] cases = {
            {"The -out option is missing"},
            {"is reserved", "-out", "x.DITAC"},
            {"Cannot guess the output format from \"manual\"", "-out", "manual"},
            {"Unknown chunking \"bogus\": expected none single auto", "-out", "a.html",
             "-chunk", "bogus"},
            {"Unknown medium \"tv\"", "-out", "a.html", "-media", "tv"},
            {"Invalid section specification \"toc+\"", "-out", "a.html", "-frontmatter", "toc+"},
            {"ERROR: Options are:", "-out", "a.html", "-v", "loud"},
            {"Unknown option \"-bogus\"", "-out", "a.html", "-bogus"},
            {"Cannot load filter \"nosuch.ditaval\"", "-out", "a.html", "-filter",
             "nosuch.ditaval"},
            {"Cannot create resource handler \"java.lang.String\"", "-out", "a.html",
             "-resourcehandler", "java.lang.String", "x"},
            {"ERROR: Options are:", "-out", "a.html", "-resourcehandler", "x"},
        };
        for (String[] c : cases) {
            messages.setLength(0);
            try {
                PreProcess.process(java.util.Arrays.copyOfRange(c, 1, c.length),
                                   tmp.getRoot(), console, load("samples/manual.ditamap"));
                // Reached only when a bad option was accepted.
                fail(c[0]);
            } catch (ProcessCommandItemException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("manual.ditamap"));
            }
            assertTrue(messages.toString(), messages.toString().contains(c[0]));
            assertTrue(messages.toString(), messages.toString().contains(
                "spec -> same_page [ ',' same_page ]*"));
        }
    }

    @Test public void reportsMissingTopic() throws Exception {
        try {
            process(load("samples/broken.ditamap"));
            fail();
        } catch (ProcessCommandItemException e) {
            assertTrue(messages.toString(), messages.toString().contains(
                "Cannot load \"" + new File("samples/missing.dita").toURI().toURL()));
        }
    }

    @Test public void parsesFrontBackMatterAndVerbosity() {
        // "examplelist+indexlist" gives 8|32 = 40. In "toc,,indexlist" the empty page is not found
        // in SECTIONS, so the result is null.
        assertArrayEquals(new int[] {3, 4, 40},
            PreProcessUtil.parseFrontBackMatter("toc+figurelist,tablelist,examplelist+indexlist"));
        assertNull(PreProcessUtil.parseFrontBackMatter("toc,,indexlist"));
        assertNull(PreProcessUtil.parseFrontBackMatter("index"));
        assertEquals(Console.MessageType.ERROR, PreProcessUtil.parseVerbosity("quiet"));
        assertEquals(Console.MessageType.DEBUG, PreProcessUtil.parseVerbosity("debug"));
        assertNull(PreProcessUtil.parseVerbosity("loud"));
    }

    @Test public void verbosityChangesMessages() throws Exception {
        process("-v", "quiet");
        // quiet keeps only errors, and a clean run prints nothing.
        assertEquals("", messages.toString());
        process("-v", "info");
        assertTrue(messages.toString().contains("INFO: Loading"));
        assertFalse(messages.toString().contains("DEBUG"));
        process("-v", "debug");
        // Only debug reports each reference it follows.
        assertTrue(messages.toString().contains("DEBUG: Reference to \"intro.dita\""));
    }

    @Test public void filtersFromOptionOrFilterInfo() throws Exception {
        // The sample ditaval removes the conditional text.
        assertFalse(process("-filter", "samples/filter.ditaval").contains("Experts"));

        Document doc = load("samples/manual.ditamap");
        FilterInfo info = new FilterInfo();
        info.ditavalURL = new File("samples/filter.ditaval").toURI().toURL();
        // Without a -filter option, the ditaval comes from the FilterInfo kept on the document.
        doc.putProperty(FilterInfo.class, info);
        assertFalse(process(doc).contains("Experts"));
    }

    @Test public void copiesResources() throws Exception {
        File outDir = tmp.newFolder();
        PreProcess.process(new String[] {"-out", "a.html", "-resources", "res"}, outDir,
                           console, load("samples/manual.ditamap"));
        // Resources are copied into "res" under the output folder, and hrefs are rewritten to
        // point there.
        assertTrue(new File(outDir, "res/diagram.png").isFile());
        assertTrue(Files.readString(new File(outDir, "a.ditac").toPath())
                   .contains("href=\"res/diagram.png\""));

        // A later empty -resources cancels copying, so hrefs keep their original folder.
        assertTrue(process("-resources", "res", "-resources", "")
                   .contains("href=\"images/diagram.png\""));
    }

    @Test public void loadOptionsReachTheLoader() throws Exception {
        assertFalse(process().contains("shared through XInclude"));
        // Only the quoted load.xinclude entry turns XInclude on; the unrelated pair and the
        // trailing name do not stop the run.
        System.setProperty("ditac.load.options", "other x 'load.xinclude' true load.odd");
        try {
            assertTrue(process().contains("shared through XInclude"));
            // Without the load. prefix, the entry has no effect.
            System.setProperty("ditac.load.options", "xinclude true");
            assertFalse(process().contains("shared through XInclude"));
        } finally {
            // Cleared even after a failure, so other tests load without these options.
            System.clearProperty("ditac.load.options");
        }
    }
}
