/*
 * Tests two MediaPlayerDelegate implementations: MediaPlayerDelegateImpl on object elements and
 * MediaPlayerDelegateImpl2 on video and audio elements. Each read calls initDelegate with a fresh
 * Style and the shared view factory, then fills a new MediaInfo through getMediaInfo. setMediaInfo
 * writes an edited MediaInfo back into the element, and the element is compared as serialized XML.
 * The key test writes a map and a topic into separate temporary folders. It then attaches
 * KeyDefinitions built from the map to the topic document, under the property that
 * DITAHelp.getKeyDefinitions reads, so datakeyref values resolve through the map.
 */
package com.obdelio.xmleditext.dita;

import static org.junit.Assert.*;

import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.Namespace;
import com.obdelio.xmledit.media.MediaInfo;
import com.obdelio.xmledit.media.MediaPlayerDelegate;
import com.obdelio.xmledit.styledgadget.Style;
import com.obdelio.xmledit.styledview.StyledViewFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaPlayerDelegateTest {
    /**
     * Gives each test a new folder that JUnit deletes afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept in a field so a test can ask it about dependencies that initDelegate recorded.
     */
    private final StyledViewFactory viewFactory = new StyledViewFactory();

    /**
     * Collects matches depth-first in document order, comparing local names only.
     */
    private static List<Element> elements(Element element, String name, List<Element> list) {
        if (element.getLocalName().equals(name)) {
            list.add(element);
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                elements((Element) n, name, list);
            }
        }
        return list;
    }

    private static List<Element> elements(Document doc, String name) {
        return elements(doc.getRootElement(), name, new ArrayList<Element>());
    }

    private MediaInfo read(MediaPlayerDelegate delegate, Element element) {
        // initDelegate has to run before getMediaInfo on the same element.
        delegate.initDelegate(element, new Style(), null, viewFactory);
        MediaInfo info = new MediaInfo();
        delegate.getMediaInfo(element, info);
        return info;
    }

    private static String xml(Element element) {
        // Removes whitespace between tags only, so expected strings need no indentation while text
        // content is compared as written.
        return element.toString().replaceAll(">\\s+<", "><");
    }

    @Test public void readsAndWritesObject() throws Exception {
        Element obj = elements(PreProcessTest.load("samples/media.dita"), "object").get(0);
        MediaPlayerDelegate delegate = new MediaPlayerDelegateImpl();

        MediaInfo info = read(delegate, obj);
        // initDelegate records the codebasekeyref attribute as a dependency of the object element
        // in the view factory.
        assertTrue(viewFactory.hasDependency(obj.getName(),
                                             Name.get(Namespace.NONE, "codebasekeyref")));
        // The data attribute with its type gives the first source, and the source param gives the
        // second.
        assertEquals("sources=[media/intro.mp4 type=video/mp4, intro.webm type=video/webm]" +
                     " poster=media/intro.png autoplay=true loop=false muted=false" +
                     " controls=false width=320 height=240", info.toString());

        // Changing only loop adds a loop param. The desc, the quality param and the foreign child
        // stay where they were.
        info.loop = true;
        delegate.setMediaInfo(obj, info);
        assertEquals("<object class=\"- topic/object \" type=\"video/mp4\"" +
                     " data=\"media/intro.mp4\" width=\"320\" height=\"240\">" +
                     "<desc class=\"- topic/desc \">The introduction video.</desc>" +
                     "<param class=\"- topic/param \" name=\"quality\" value=\"high\"/>" +
                     "<param name=\"source\" value=\"intro.webm\" type=\"video/webm\"" +
                     " valuetype=\"ref\"/><param name=\"autoplay\" value=\"true\"/>" +
                     "<param name=\"loop\" value=\"true\"/><param name=\"poster\"" +
                     " value=\"media/intro.png\" valuetype=\"ref\"/>" +
                     "<foreign class=\"- topic/foreign \">Watch it online.</foreign></object>",
                     xml(obj));
    }

    @Test public void readsAndWritesAudioAndVideo() throws Exception {
        Document doc = PreProcessTest.load("samples/media.dita");
        Element video = elements(doc, "video").get(0);
        MediaPlayerDelegate delegate = new MediaPlayerDelegateImpl2();

        MediaInfo info = read(delegate, video);
        // No type is given for the media-source, so the type is null; a missing height reads as 0.
        assertEquals("sources=[media/tour.mp4 type=null] poster=media/tour.png autoplay=false" +
                     " loop=false muted=false controls=true width=640 height=0",
                     info.toString());
        info.loop = true;
        info.controls = false;
        // Writing back adds media-loop and leaves no controls element; the media-track child is
        // kept.
        delegate.setMediaInfo(video, info);
        assertEquals("<video class=\"- topic/object media-d/video \" width=\"640\">" +
                     "<video-poster value=\"media/tour.png\"/><media-loop value=\"true\"/>" +
                     "<media-source value=\"media/tour.mp4\"/><media-track class=\"- topic/param" +
                     " media-d/media-track \" value=\"media/tour.vtt\"/></video>", xml(video));

        Element audio = elements(doc, "audio").get(0);
        Element poster = new Element(Name.get(Namespace.NONE, "video-poster"));
        poster.putAttribute(Name.get(Namespace.NONE, "value"), "a.png");
        audio.appendChild(poster);
        audio.putAttribute(Name.get(Namespace.NONE, "width"), "100");
        // For audio, the added video-poster child and width attribute are ignored on read. Writing
        // them back through setMediaInfo drops both.
        info = read(delegate, audio);
        assertNull(info.poster);
        assertEquals(0, info.width);
        info.poster = info.sources[0].src;
        info.width = 100;
        delegate.setMediaInfo(audio, info);
        assertEquals("<audio class=\"- topic/object media-d/audio \"><media-source" +
                     " value=\"media/theme.ogg\"/></audio>", xml(audio));
    }

    @Test public void resolvesKeys() throws Exception {
        // The map and topic sit in sibling folders, so key hrefs resolved against the map come out
        // relative to the topic as "../maps/...".
        File map = new File(tmp.newFolder("maps"), "keys.ditamap");
        // The key song is defined twice; KeyDefinitions keeps the first definition, so the second
        // keydef only supplies remote.
        Files.writeString(map.toPath(), "<map>" +
            "<keydef keys='song' href='media/song.ogg' type='audio/ogg'/>" +
            "<keydef keys='song remote' href='http://example.com/a.mp3' scope='external'" +
            " type='audio/mpeg'/>" +
            "<keydef keys='notype' href='media/x.mp3'/></map>");
        File topic = new File(tmp.newFolder("topics"), "t.dita");
        Files.writeString(topic.toPath(), "<topic>" +
            "<object datakeyref='song' data='fallback.mp3' type='audio/mpeg'>" +
            "<param name='source' value='alt.wav' type='audio/wav'/></object>" +
            "<object datakeyref='nosuch' data='fallback.mp3' type='audio/mpeg'/>" +
            "<object datakeyref='remote' type='audio/mpeg'/>" +
            "<object datakeyref='notype' type='audio/mpeg'/>" +
            "<object data='slides.pdf' type='application/pdf'/></topic>");

        Document doc = PreProcessTest.load(topic.getPath());
        List<Element> objects = elements(doc, "object");
        MediaPlayerDelegate delegate = new MediaPlayerDelegateImpl();
        // Before KeyDefinitions are attached, the datakeyref cannot resolve, and the data and type
        // attributes are used.
        assertEquals("fallback.mp3 type=audio/mpeg", read(delegate, objects.get(0)).sources[0]
                     .toString());

        doc.putProperty(KeyDefinitions.class, new KeyDefinitions(PreProcessTest.load(
            map.getPath())));
        // The cases trace as follows. 0 takes the key's href and type and keeps the source param.
        // 1 names an unknown key and falls back to data. 2 uses the external key's href, marked
        // absolute. 3 gets type null from a keydef without a type even though the object says
        // audio/mpeg. 4, the pdf, yields no sources.
        String[] expected = {
            "[../maps/media/song.ogg type=audio/ogg, alt.wav type=audio/wav]",
            "[fallback.mp3 type=audio/mpeg]",
            "[http://example.com/a.mp3 (absolute) type=audio/mpeg]",
            "[../maps/media/x.mp3 type=null]",
            "[]",
        };
        for (int i = 0; i < expected.length; ++i) {
            assertEquals(expected[i],
                         java.util.Arrays.toString(read(delegate, objects.get(i)).sources));
        }

        // Writing back the info read from object 3 replaces its datakeyref with the resolved data
        // value.
        delegate.setMediaInfo(objects.get(3), read(delegate, objects.get(3)));
        assertEquals("<object type=\"audio/mpeg\" data=\"../maps/media/x.mp3\"/>",
                     xml(objects.get(3)));
        // An empty MediaInfo leaves the pdf object exactly as it was.
        delegate.setMediaInfo(objects.get(4), new MediaInfo());
        assertEquals("<object data=\"slides.pdf\" type=\"application/pdf\"/>",
                     xml(objects.get(4)));
    }
}
