/*
 * Stand-in for the DITA converter library's preprocessor. It loads a map and its topics, filters
 * them, hands their resources to the resource handler and writes them, with its settings, to one
 * ".ditac" file. It does not resolve keys, conrefs or chunks, and does not validate.
 */
package com.obdelio.ditac.preprocess;

import com.obdelio.ditac.util.ConsoleHelper;
import com.obdelio.ditac.util.LoadDocument;
import com.obdelio.util.Console;
import com.obdelio.util.Console.MessageType;
import com.obdelio.util.ThrowableUtil;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreProcessor {
    private final ConsoleHelper console;
    private boolean dryRun;
    private ResourceHandler resourceHandler;
    private Filter filter;
    private Media media = Media.SCREEN;
    private Chunking chunking = Chunking.AUTO;
    private int[] frontMatter;
    private int[] backMatter;
    private String lang;
    private String[] loaderOptions;
    private File outDir;

    /**
     * A console that is already a ConsoleHelper is used as is; any other is wrapped in one.
     */
    public PreProcessor(Console console) {
        this.console = (console instanceof ConsoleHelper)
            ? (ConsoleHelper) console : new ConsoleHelper(console);
    }

    public ConsoleHelper getConsole() {
        return console;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /**
     * The stand-in never validates.
     */
    public void setValidating(boolean validating) {}

    public void setResourceHandler(ResourceHandler resourceHandler) {
        this.resourceHandler = resourceHandler;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setChunking(Chunking chunking) {
        this.chunking = chunking;
    }

    public void setFrontMatter(int[] frontMatter) {
        this.frontMatter = frontMatter;
    }

    public void setBackMatter(int[] backMatter) {
        this.backMatter = backMatter;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setDocumentLoaderOptions(String[] options) {
        loaderOptions = options;
    }

    /**
     * Returns the files written, none for a dry run, or null after an error, which has been
     * reported to the console.
     */
    public File[] process(URL[] maps, File outFile) throws IOException {
        console.showMessage("Media: " + media + ", filter: " +
                            ((filter == null) ? "none" : filter), MessageType.INFO);
        outDir = outFile.getAbsoluteFile().getParentFile();

        ArrayList<Element> topics = new ArrayList<Element>();
        boolean ok = true;
        for (URL map : maps) {
            ok &= load(map, null, true, topics);
        }
        if (!ok) {
            return null;
        }
        if (dryRun) {
            return new File[0];
        }

        Element root = new Element(name("ditac"));
        root.putAttribute(name("media"), media.toString());
        root.putAttribute(name("chunking"), chunking.toString());
        putAttribute(root, "lang", lang);
        putAttribute(root, "frontmatter", frontMatter);
        putAttribute(root, "backmatter", backMatter);
        for (Element topic : topics) {
            root.appendChild(topic);
        }

        String baseName = outFile.getName().replaceFirst("\\.[^.]*$", "");
        File file = new File(outDir, baseName + ".ditac");
        outDir.mkdirs();
        Files.writeString(file.toPath(),
                          "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + root + "\n");
        console.showMessage("Wrote \"" + file + "\".", MessageType.VERBOSE);
        return new File[] {file};
    }

    private static Name name(String localPart) {
        return Name.get(Namespace.NONE, localPart);
    }

    private static void putAttribute(Element element, String name, Object value) {
        if (value instanceof int[]) {
            value = Arrays.toString((int[]) value).replaceAll("[\\[\\],]", "");
        }
        if (value != null) {
            element.putAttribute(name(name), value.toString());
        }
    }

    /**
     * Loads a map, then its references, or a topic. ref is the element that references the
     * document, or null.
     */
    private boolean load(URL url, Element ref, boolean isMap, List<Element> topics) {
        console.showMessage("Loading \"" + url + "\".", MessageType.INFO);
        Element root;
        try {
            root = LoadDocument.load(url, loaderOptions).getRootElement();
        } catch (IOException e) {
            console.error(pointer(ref) + "Cannot load \"" + url + "\": " +
                          ThrowableUtil.reason(e));
            return false;
        }
        if (filter != null) {
            filter.filter(root);
        }

        if (isMap) {
            return loadReferences(root, url, topics);
        }
        topics.add(root);
        return resourceHandler == null || handleResources(root, url);
    }

    private boolean loadReferences(Element element, URL base, List<Element> topics) {
        boolean ok = true;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element child = (Element) n;
            String href = child.getAttribute(name("href"));
            String format = child.getAttribute(name("format"));
            if (href != null && !"external".equals(child.getAttribute(name("scope"))) &&
                (format == null || format.equals("dita") || format.equals("ditamap"))) {
                console.showMessage(pointer(child) + "Reference to \"" + href + "\".",
                                    MessageType.DEBUG);
                try {
                    URL url = new URL(base, href.replaceFirst("#.*", ""));
                    ok &= load(url, child, "ditamap".equals(format), topics);
                } catch (MalformedURLException e) {
                    console.error(pointer(child) + ThrowableUtil.reason(e));
                    ok = false;
                }
            }
            ok &= loadReferences(child, base, topics);
        }
        return ok;
    }

    /**
     * Hands each local image/@href and object/@data to the resource handler and puts the href
     * that it returns in their place.
     */
    private boolean handleResources(Element element, URL base) {
        boolean ok = true;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element child = (Element) n;
            String local = child.getLocalName();
            Name attribute = name(local.equals("image") ? "href" : "data");
            String href = child.getAttribute(attribute);
            if (href != null && (local.equals("image") || local.equals("object")) &&
                !"external".equals(child.getAttribute(name("scope")))) {
                try {
                    URL url = new URL(base, href);
                    if ("file".equals(url.getProtocol())) {
                        String newHref = resourceHandler.handleResource(url, outDir);
                        child.putAttribute(attribute, newHref);
                        console.showMessage("Resource \"" + href + "\" is now \"" + newHref +
                                            "\".", MessageType.VERBOSE);
                    }
                } catch (IOException e) {
                    console.error(pointer(child) + ThrowableUtil.reason(e));
                    ok = false;
                }
            }
            ok &= handleResources(child, base);
        }
        return ok;
    }

    /**
     * Quotes the element pointer that the loader put on the element, if any.
     */
    private static String pointer(Element element) {
        String xtrf = (element == null) ? null : element.getAttribute(name("xtrf"));
        if (xtrf == null) {
            return "";
        }
        return xtrf + ":" + element.getAttribute(name("xtrc")) + ": ";
    }
}
