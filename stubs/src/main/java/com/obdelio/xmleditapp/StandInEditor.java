/*
 * Stand-in for the editor that loads the plug-in: a command-line launcher that opens one document
 * and runs one job of the plug-in on it, the way the editor does. It is no editor: it shows no
 * document and saves none.
 */
package com.obdelio.xmleditapp;

import com.obdelio.ditac.preprocess.Media;
import com.obdelio.util.Console;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;
import com.obdelio.xml.load.DocumentCache;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;
import com.obdelio.xmledit.edit.Commands;
import com.obdelio.xmledit.gadget.Command;
import com.obdelio.xmledit.media.MediaInfo;
import com.obdelio.xmledit.media.MediaPlayerDelegate;
import com.obdelio.xmledit.styledgadget.Style;
import com.obdelio.xmledit.styledview.StyledViewFactory;
import com.obdelio.xmledit.view.DocumentView;
import com.obdelio.xmleditapp.cmd.process.ProcessCommandItemException;
import com.obdelio.xmleditapp.cmd.validate.CheckDocDialog;
import com.obdelio.xmleditext.dita.CheckMap;
import com.obdelio.xmleditext.dita.EditTopicrefDialog;
import com.obdelio.xmleditext.dita.FilterInfo;
import com.obdelio.xmleditext.dita.KeyDefinitions;
import com.obdelio.xmleditext.dita.PreProcess;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;

public final class StandInEditor {
    private static final String USAGE =
        "Usage: java -jar dita.jar [-ditaval FILE] [-targetmedia screen|print] [-map MAP]" +
        " COMMAND\n" +
        "Commands:\n" +
        "  preprocess DOC OUTDIR OPTION...\n" +
        "  check DOC\n" +
        "  edit-topicref DOC [N]\n" +
        "  media DOC [autoplay|loop|muted|controls]...";

    private static final Name HREF_NAME = Name.get(Namespace.NONE, "href");
    private static final Name NAVTITLE_NAME = Name.get(Namespace.NONE, "navtitle");

    private StandInEditor() {}

    public static void main(String[] args) throws Exception {
        System.exit(run(args));
    }

    /**
     * Runs the command and returns the exit status: 0 when it succeeds, 1 when it fails, 2 for a
     * wrong command line.
     */
    public static int run(String[] args) throws Exception {
        FilterInfo filterInfo = new FilterInfo();
        URL mapURL = null;

        int i = 0;
        for (; i + 1 < args.length && args[i].startsWith("-"); i += 2) {
            if (args[i].equals("-ditaval")) {
                filterInfo.ditavalURL = toURL(args[i + 1]);
            } else if (args[i].equals("-targetmedia") &&
                       Media.fromString(args[i + 1]) != null) {
                filterInfo.targetMedia = Media.fromString(args[i + 1]);
            } else if (args[i].equals("-map")) {
                mapURL = toURL(args[i + 1]);
            } else {
                break;
            }
        }
        if (i + 2 > args.length) {
            System.err.println(USAGE);
            return 2;
        }

        Document doc = DocumentCache.getCache().getDocument(toURL(args[i + 1]));
        if (filterInfo.ditavalURL != null || filterInfo.targetMedia != null) {
            doc.putProperty(FilterInfo.class, filterInfo);
        }
        if (mapURL != null) {
            doc.putProperty(KeyDefinitions.class,
                            new KeyDefinitions(DocumentCache.getCache().getDocument(mapURL)));
        }
        DocumentView docView = new DocumentView(doc);
        String[] rest = Arrays.copyOfRange(args, i + 2, args.length);

        switch (args[i]) {
        case "preprocess":
            return (rest.length > 0) ? preprocess(doc, rest) : 2;
        case "check":
            return check(docView);
        case "edit-topicref":
            return editTopicref(docView, (rest.length > 0) ? Integer.parseInt(rest[0]) : 1);
        case "media":
            return media(doc, rest);
        default:
            System.err.println(USAGE);
            return 2;
        }
    }

    private static URL toURL(String path) throws IOException {
        return new File(path).getAbsoluteFile().toURI().toURL();
    }

    /**
     * Prints the messages to standard error, then the files written to standard output.
     */
    private static int preprocess(Document doc, String[] args) throws IOException {
        long start = System.currentTimeMillis();
        File outDir = new File(args[0]);
        Console console = (message, type) -> System.err.println(type + ": " + message);

        try {
            PreProcess.process(Arrays.copyOfRange(args, 1, args.length), outDir, console, doc);
        } catch (ProcessCommandItemException e) {
            System.err.println(e.getMessage());
            return 1;
        }

        try (java.util.stream.Stream<Path> files = Files.walk(outDir.toPath())) {
            files.filter(p -> p.toFile().isFile() && p.toFile().lastModified() >= start)
                .forEach(System.out::println);
        }
        return 0;
    }

    /**
     * Waits for the result of the check, then for the user to close its dialog.
     */
    private static int check(DocumentView docView) throws InterruptedException {
        Command command = new CheckMap();
        if (!command.prepareCommand(docView, null, -1, -1)) {
            return 1;
        }
        CheckDocDialog dialog = (CheckDocDialog) command.executeCommand(docView, null, -1, -1);
        boolean ok = dialog.waitForResult();
        while (dialog.isDisplayable()) {
            Thread.sleep(100);
        }
        return ok ? 0 : 1;
    }

    private static List<Element> elements(Element element, List<Element> list) {
        list.add(element);
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                elements((Element) n, list);
            }
        }
        return list;
    }

    /**
     * Edits the nth element that has an href or a navtitle and prints what the dialog gives.
     */
    private static int editTopicref(DocumentView docView, int n) {
        Element topicref = null;
        for (Element e : elements(docView.getDocument().getRootElement(),
                                  new ArrayList<Element>())) {
            if ((e.hasAttribute(HREF_NAME) || e.hasAttribute(NAVTITLE_NAME)) && --n == 0) {
                topicref = e;
                break;
            }
        }
        if (topicref == null) {
            System.err.println("No such topic reference.");
            return 2;
        }

        Commands.register("XXE.new", new NewDocument());
        EditTopicrefDialog dialog = new EditTopicrefDialog(docView.getDocumentPane(),
                                                         "Edit Topic Reference");
        EditTopicrefDialog.Info info = dialog.editTopicref(
            EditTopicrefDialog.Info.fromTopicref(topicref), true, false, docView);
        if (info == null) {
            return 1;
        }
        System.out.println(info.toTopicref(topicref.hasAttribute(NAVTITLE_NAME), false));
        return 0;
    }

    /**
     * The editor's new-document command: it saves a new topic where the user says and returns it.
     */
    private static final class NewDocument implements Command {
        public boolean prepareCommand(DocumentView docView, String parameter, int x, int y) {
            return true;
        }

        public Object executeCommand(DocumentView docView, String parameter, int x, int y) {
            JFileChooser chooser = new JFileChooser(
                new File(docView.getDocument().getSourceURL().getPath()).getParentFile());
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), "new_topic.dita"));
            if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            File file = chooser.getSelectedFile();
            String id = "t_" + file.getName().replaceFirst("\\.[^.]*$", "")
                .replaceAll("[^A-Za-z0-9_.-]", "_");
            try {
                Files.writeString(file.toPath(),
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<topic id=\"" + id +
                    "\" class=\"- topic/topic \"><title class=\"- topic/title \">New topic" +
                    "</title><body class=\"- topic/body \"/></topic>\n");
                return DocumentCache.getCache().getDocument(file.toURI().toURL());
            } catch (IOException e) {
                System.err.println(e.getMessage());
                return null;
            }
        }
    }

    /**
     * For each media element, prints what its delegate reads, sets the flags, writes it back and
     * prints the element.
     */
    private static int media(Document doc, String[] flags) throws Exception {
        StyledViewFactory viewFactory = new StyledViewFactory();
        for (Element e : elements(doc.getRootElement(), new ArrayList<Element>())) {
            String name = e.getLocalName();
            String delegateClass = name.equals("object") ? "MediaPlayerDelegateImpl"
                : (name.equals("audio") || name.equals("video")) ? "MediaPlayerDelegateImpl2"
                : null;
            if (delegateClass == null) {
                continue;
            }
            MediaPlayerDelegate delegate = (MediaPlayerDelegate)
                Class.forName("com.obdelio.xmleditext.dita." + delegateClass)
                .getDeclaredConstructor().newInstance();
            delegate.initDelegate(e, new Style(), null, viewFactory);

            MediaInfo info = new MediaInfo();
            delegate.getMediaInfo(e, info);
            System.out.println(name + ": " + info);
            for (String flag : flags) {
                info.autoPlay |= flag.equals("autoplay");
                info.loop |= flag.equals("loop");
                info.muted |= flag.equals("muted");
                info.controls |= flag.equals("controls");
            }
            delegate.setMediaInfo(e, info);
            System.out.println(e);
        }
        return 0;
    }
}
