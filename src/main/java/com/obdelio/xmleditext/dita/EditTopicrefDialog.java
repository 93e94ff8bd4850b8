/*
 * Edits a DITA topic reference (topicref, mapref or ditavalref): its href, an optional topic id
 * fragment, its navigation title and its locktitle flag. Callers turn an element into an Info with
 * fromTopicref and pass it to editTopicref, which fills the form, shows the dialog and returns the
 * edited Info; toTopicref then builds a new element from it. Choosing a file through createFile or
 * openFile, choosing a topic id, or opening the dialog on an existing path schedules a delayed
 * updateForm. That update loads the referenced document through DocumentCache, lists its topics
 * that have ids in idCombo, and shows the selected topic's type, title and default navtitle. The
 * buttons, the combo and the timer report action commands named like the public methods
 * createFile, openFile, topicIdSelected and updateForm, and the shared selectingId flag keeps
 * combo rebuilds from scheduling further updates.
 */
package com.obdelio.xmleditext.dita;

import com.obdelio.guiutil.AWTUtil;
import com.obdelio.guiutil.ChooseFileOptions;
import com.obdelio.guiutil.ChooseURL;
import com.obdelio.guiutil.DialogBase;
import com.obdelio.guiutil.DialogUtil;
import com.obdelio.guiutil.FilterByExtension;
import com.obdelio.guiutil.HintLabel;
import com.obdelio.guiutil.IconResource;
import com.obdelio.guiutil.InfoBorder;
import com.obdelio.util.ObjectUtil;
import com.obdelio.util.StringList;
import com.obdelio.util.URIComponent;
import com.obdelio.util.URLUtil;
import com.obdelio.util.XMLText;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;
import com.obdelio.xml.doc.Text;
import com.obdelio.xml.load.DocumentCache;
import com.obdelio.xml.name.Name;
import com.obdelio.xmledit.edit.Commands;
import com.obdelio.xmledit.gadget.Command;
import com.obdelio.xmledit.view.DocumentView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

public final class EditTopicrefDialog extends DialogBase
    implements Constants
{
    /**
     * topicrefName can be TOPICREF_NAME, MAPREF_NAME, DITAVALREF_NAME.
     *
     * @see com.obdelio.xmleditext.dita.DITAHelp#getNavtitleText(Element)
     * @see com.obdelio.xmleditext.dita.DITAHelp#lookupLocktitle(Element)
     */
    public static final class Info
    {
        /**
         * Compared with == in equals, so two Info objects are equal only when they hold the same
         * Name instance.
         */
        public Name topicrefName;
        /**
         * Null means no href. editTopicref splits it into a path and an optional topic id, and ok
         * rebuilds it as path#id.
         */
        public String href;
        public String navtitle;
        /**
         * Effective locktitle value as found by DITAHelp.lookupLocktitle; toTopicref writes it
         * only when it differs from the caller's default.
         */
        public boolean locktitle;

        /**
         * Reads an existing element into an Info without changing the element; an empty href or
         * navtitle becomes null.
         */
        public static Info fromTopicref(Element topicref)
        {
            Info info = new Info();
            info.topicrefName = topicref.getName();
            info.href = topicref.getAttribute(HREF_NAME);

            // An empty href and the literal string ??? both count as no href, so the path field
            // opens empty.
            if (info.href != null) {
                if (info.href.length() == 0 || "???".equals(info.href)) {
                    info.href = null;
                }
            }

            info.navtitle = DITAHelp.getNavtitleText(topicref);

            // Falls back to the navtitle attribute when DITAHelp finds no navtitle text; an empty
            // attribute counts as absent.
            if (info.navtitle == null) {
                info.navtitle = topicref.getTokenAttribute(NAVTITLE_NAME, null);
                if (info.navtitle != null && info.navtitle.length() == 0) {
                    info.navtitle = null;
                }
            }

            info.locktitle = DITAHelp.lookupLocktitle(topicref);

            return info;
        }

        /**
         * Builds a fresh element and leaves the one read by fromTopicref untouched.
         * navtitleAsAttribute chooses between a navtitle attribute and a topicmeta/navtitle child,
         * and defaultLocktitle is the value that needs no attribute.
         */
        public Element toTopicref(boolean navtitleAsAttribute,
                                  boolean defaultLocktitle)
        {
            Element topicref = new Element(topicrefName);

            if (href != null) {
                topicref.putAttribute(HREF_NAME, href);
            }

            if (navtitle != null) {
                if (navtitleAsAttribute) {
                    topicref.putAttribute(NAVTITLE_NAME, navtitle);
                } else {
                    Element topicmeta = new Element(TOPICMETA_NAME);
                    topicref.appendChild(topicmeta);

                    Element navtitleElem = new Element(NAVTITLE_NAME);
                    navtitleElem.appendChild(new Text(navtitle));

                    topicmeta.appendChild(navtitleElem);
                }
            }

            // Example: locktitle true with defaultLocktitle false writes locktitle="yes";
            // locktitle false with defaultLocktitle false writes nothing.
            if (locktitle != defaultLocktitle) {
                topicref.putAttribute(LOCKTITLE_NAME, locktitle ? "yes" : "no");
            }

            return topicref;
        }

        /**
         * Covers all four fields; href and navtitle may be null, hence ObjectUtil.equals.
         */
        public boolean equals(Object other)
        {
            if (other != null && other instanceof Info) {
                Info info = (Info) other;
                return topicrefName == info.topicrefName &&
                    ObjectUtil.equals(href, info.href) &&
                    ObjectUtil.equals(navtitle, info.navtitle) &&
                    locktitle == info.locktitle;
            }
            return false;
        }
    };

    // Contents.

    private JButton createButton;
    /**
     * Holds the href path without its fragment, relative to the edited document when that document
     * has a source URL; the topic id is kept separately in idCombo.
     */
    private JTextField pathField;
    private HintLabel hrefHint;
    private JButton openButton;
    /**
     * True while code rebuilds idCombo or selects in it, so that topicIdSelected ignores the
     * action events those changes fire.
     */
    private boolean selectingId;
    /**
     * The first entry always has a null id and stands for a reference to the whole file.
     */
    private DefaultComboBoxModel idComboModel;
    private JComboBox idCombo;
    /**
     * typeField, titleField and defaultNavtitleField only display what doUpdateForm found in the
     * referenced file; ok reads none of them.
     */
    private JTextField typeField;
    private JTextField titleField;
    private JTextField navtitleField;
    private JCheckBox locktitleToggle;
    private JTextField defaultNavtitleField;

    // Interaction.

    private Name topicrefName;
    /**
     * Its document's source URL is the base for resolving and relativizing paths.
     */
    private DocumentView docView;
    /**
     * Null until ok succeeds; editTopicref returns whatever this holds once the dialog is hidden.
     */
    private Info result;

    // Constants.

    private static final IdComboEntry NO_ID_ENTRY =
        new IdComboEntry(null);

    /**
     * Extensions offered as a file filter by openFile and never loaded by doUpdateForm; the match
     * there ignores case.
     */
    private static final String[] MDITA_EXTENSIONS =
    {
        "md", "markdown", "mdown", "mkdn", "mdwn", "mkd", "rmd"
    };

    /**
     * Handled like MDITA_EXTENSIONS: offered as a filter and never loaded.
     */
    private static final String[] HDITA_EXTENSIONS =
    {
        "html", "htm", "shtml", "xhtml", "xhtm", "xht"
    };

    // Methods.

    public EditTopicrefDialog(Component dialogAnchor, String title)
    {
        super(dialogAnchor, title, 91);
        setHelpId("map_toolbar__edit_topicref_dialog");
        initGlassPane();
    }

    /**
     * Lays out two titled panels, the reference panel at the north and the navigation-title panel
     * at the south. One GridBagConstraints is reused within each panel, so each add depends on the
     * values left over from the previous one.
     */
    protected Component createForm()
    {
        JPanel form = new JPanel(DialogUtil.pxBorderLayout(5, 10));
        form.setBorder(DialogUtil.pxEmptyBorder(5, 5, 5, 5));

        JPanel panel;

        panel = new JPanel(new GridBagLayout());
        panel.setBorder(
            BorderFactory.createTitledBorder(Msg.msg("ETD.topicReference"))
            );
        form.add(panel, BorderLayout.NORTH);

        JPanel refPanel = panel;

        panel = new JPanel(new GridBagLayout());
        panel.setBorder(
            BorderFactory.createTitledBorder(Msg.msg("ETD.navigationTitle"))
            );
        form.add(panel, BorderLayout.SOUTH);

        JPanel navtitlePanel = panel;

        // Reference panel contents.

        GridBagConstraints c = new GridBagConstraints();
        c.insets.top = 5;
        c.insets.left = 5;
        c.anchor = GridBagConstraints.WEST;

        // createButton, fileLabel

        Box fileBox = Box.createHorizontalBox();

        // Row 0: the file label and the create button span all three columns.
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        c.insets.right = 5;
        refPanel.add(fileBox, DialogUtil.px(c));

        String tmp = Msg.msg("ETD.file");
        JLabel fileLabel = new JLabel(DialogUtil.buttonLabel(tmp));
        DialogUtil.setDisplayedMnemonic(fileLabel, tmp);
        fileBox.add(fileLabel);
        fileBox.add(DialogUtil.pxHorizontalStrut(5));

        tmp = Msg.msg("ETD.createFile");
        IconResource icon = new IconResource(EditTopicrefDialog.class, "create.png");
        createButton = new JButton(DialogUtil.buttonLabel(tmp), icon);
        createButton.setDisabledIcon(icon);
        DialogUtil.setMnemonic(createButton, tmp);
        createButton.setActionCommand("createFile");
        createButton.addActionListener(this);
        fileBox.add(createButton);

        // pathField, openButton

        pathField = new JTextField(50);
        // Row 1: pathField spans columns 0 and 1 and stretches, while openButton sits in column 2
        // without fill.
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets.top = 1;
        c.insets.right = 0;
        refPanel.add(pathField, DialogUtil.px(c));

        fileLabel.setLabelFor(pathField);

        icon = new IconResource(EditTopicrefDialog.class, "browse.png");
        openButton = new JButton(icon);
        openButton.setDisabledIcon(icon);
        DialogUtil.setIconic(openButton);
        openButton.setToolTipText(Msg.msg("ETD.openFile"));
        openButton.setActionCommand("openFile");
        openButton.addActionListener(this);
        c.gridx += 2;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.insets.right = 5;
        refPanel.add(openButton, DialogUtil.px(c));

        // hrefHint

        hrefHint = new HintLabel(hrefHint(null));
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 3;
        c.insets.top = 1;
        refPanel.add(hrefHint, DialogUtil.px(c));

        // idCombo

        Box idBox = Box.createHorizontalBox();

        // Keeps gridx 0 and gridwidth 3 from the hint row; the larger top inset sets the id row
        // apart from the path group.
        c.gridy++;
        c.insets.top = 20;
        refPanel.add(idBox, DialogUtil.px(c));

        tmp = Msg.msg("ETD.topicId");
        JLabel idLabel = new JLabel(DialogUtil.buttonLabel(tmp));
        DialogUtil.setDisplayedMnemonic(idLabel, tmp);
        idBox.add(idLabel);
        idBox.add(DialogUtil.pxHorizontalStrut(5));

        idComboModel = new DefaultComboBoxModel();
        idComboModel.addElement(NO_ID_ENTRY);

        idCombo = new JComboBox(idComboModel);
        idCombo.setActionCommand("topicIdSelected");
        idCombo.addActionListener(this);
        idBox.add(idCombo);

        idLabel.setLabelFor(idCombo);

        // typeField, titleField

        typeField = new JTextField(10);
        // Row 4: the type goes in column 0 and the title stretches over columns 1 and 2; the
        // bottom inset set here closes the panel.
        configureInfoField(typeField);
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.right = 0;
        c.insets.bottom = 5;
        refPanel.add(typeField, DialogUtil.px(c));

        titleField = new JTextField(50);
        configureInfoField(titleField);
        c.gridx++;
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.insets.right = 5;
        refPanel.add(titleField, DialogUtil.px(c));

        // Navtitle panel contents

        c = new GridBagConstraints();
        c.insets.top = 5;
        c.insets.left = 5;
        c.insets.right = 5;
        c.anchor = GridBagConstraints.WEST;

        // navtitleField

        navtitleField = new JTextField(50);
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        navtitlePanel.add(navtitleField, DialogUtil.px(c));

        // navtitleHint

        HintLabel navtitleHint =
            new HintLabel(
                Msg.msg("ETD.leaveEmptyHint", "navtitle")
                );
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.insets.top = 1;
        navtitlePanel.add(navtitleHint, DialogUtil.px(c));

        // locktitleToggle

        tmp = Msg.msg("ETD.overridesDefaultNavigationTitle");
        locktitleToggle = new JCheckBox(DialogUtil.buttonLabel(tmp));
        DialogUtil.setMnemonic(locktitleToggle, tmp);
        c.gridy++;
        c.insets.top = 20;
        navtitlePanel.add(locktitleToggle, DialogUtil.px(c));

        // defaultNavtitleField

        defaultNavtitleField = new JTextField(50);
        configureInfoField(defaultNavtitleField);
        c.gridy++;
        c.insets.top = 1;
        // The larger left inset places the default navtitle under the checkbox.
        c.insets.left = 25;
        c.insets.bottom = 5;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        navtitlePanel.add(defaultNavtitleField, DialogUtil.px(c));

        return form;
    }

    /**
     * Builds a two-line bulleted hint: the leave-empty hint for href, and the relative-href hint
     * filled with the containing document's location in a display form shortened with a limit of
     * 50. With no URL, a fixed run of question marks is shown instead.
     */
    private String hrefHint(URL containingDocumentURL)
    {
        String relativePath = null;

        if (containingDocumentURL == null) {
            relativePath =
                "??????????????????????????????????????????????????";
        } else {
            relativePath =
                URLUtil.toShortDisplayForm(containingDocumentURL, 50);
        }

        StringBuilder buffer = new StringBuilder();
        buffer.append("\u2022 ");
        buffer.append(Msg.msg("ETD.leaveEmptyHint", "href"));
        buffer.append("\n\u2022 ");
        buffer.append(Msg.msg("ETD.relativeHrefHint", relativePath));
        return buffer.toString();
    }

    /**
     * Applied to the three display-only fields: derives a plain font with a -1 size argument and
     * configures the field through InfoBorder.
     */
    private void configureInfoField(JTextField field)
    {
        field.setFont(AWTUtil.pxDeriveFont(field.getFont(), Font.PLAIN, -1));
        InfoBorder.configureField(field);
    }

    /**
     * Runs the registered new-document command with a fixed parameter string. The new file becomes
     * the selection only when preparation succeeds and the command returns a Document that has a
     * source URL; otherwise the form is left as it is.
     */
    public void createFile()
    {
        Command command =
            Commands.getCommand("XXE.new");

        if (command != null) {
            String params = "- - - [createOnly]";
            if (command.prepareCommand(docView, params, -1, -1)) {
                Object rv = command.executeCommand(docView, params, -1, -1);
                if (rv != null && rv instanceof Document) {
                    URL url = ((Document) rv).getSourceURL();
                    if (url != null) {
                        setSelectedURL(url);
                    }
                }
            }
        }
    }

    /**
     * Starts the chooser at the current selection, or at the edited document when the path is
     * empty or cannot be resolved. A filter is preselected from the current extension or, failing
     * that, from the kind of reference.
     */
    public void openFile()
    {
        URL url = getSelectedURL();
        URL url0 = url;

        String ext = null;
        // With no selection there is no extension to match, so ext stays null and the fallback
        // below picks the filter.
        if (url0 == null) {
            url0 = docView.getDocument().getSourceURL();
        } else {
            ext = URLUtil.getExtension(url0);
            if (ext != null) {
                ext = ext.toLowerCase();
            }
        }

        ChooseFileOptions options = new ChooseFileOptions();

        options.filterList = new ArrayList<FileFilter>();

        FileFilter active = null;
        FileFilter[] builtinFilters = new FileFilter[]
        {
            null,
            null,
            null,
            null,
            null
        };

        String[][] extensions = new String[][]
        {
            new String[] { "dita", "xml" },
            new String[] { "ditamap", "bookmap", "xml" },
            new String[] { "ditaval" },
            MDITA_EXTENSIONS,
            HDITA_EXTENSIONS,
        };

        // The loop keeps the last matching filter. For a current file a.xml, both the topic list
        // and the map list contain xml, so the map filter at index 1 wins.
        for (int i = 0; i < extensions.length; ++i) {
            String[] exts = extensions[i];

            FileFilter filter = new FilterByExtension(exts);
            options.filterList.add(filter);
            builtinFilters[i] = filter;

            if (ext != null && StringList.contains(exts, ext)) {
                active = filter;
            }
        }

        // No extension matched: a mapref opens with the map filter, a ditavalref with the ditaval
        // filter, and anything else with the topic filter.
        if (active == null) {
            if (topicrefName == MAPREF_NAME) {
                active = builtinFilters[1];
            } else if (topicrefName == DITAVALREF_NAME) {
                active = builtinFilters[2];
            } else {
                active = builtinFilters[0];
            }
        }

        options.activeFilter = active;

        URL chosen = ChooseURL.chooseOpenFileURL(this, url0, options);
        // Choosing the current file again is ignored, which keeps the selected topic id and the
        // displayed details.
        if (chosen != null && !chosen.equals(url)) {
            setSelectedURL(chosen);
        }
    }

    /**
     * Resolves the trimmed path against the edited document's source URL and drops any fragment,
     * because the topic id is chosen separately. Returns null for an empty path or a malformed
     * URL, and ok uses that null to reject the field.
     */
    private URL getSelectedURL()
    {
        URL url = null;

        String path = pathField.getText().trim();
        if (path.length() > 0) {
            URL sourceURL = docView.getDocument().getSourceURL();
            try {
                url = URLUtil.createURL(sourceURL, path);
                if (url.getRef() != null) {
                    url = URLUtil.setRawFragment(url, null);
                }
            } catch (MalformedURLException e) {
                // Nothing.
            }
        }

        return url;
    }

    /**
     * Writes url into pathField, relative to the edited document when it has a source URL and as
     * an absolute URL otherwise, then clears everything derived from the previous file.
     */
    private void setSelectedURL(URL url)
    {
        URL sourceURL = docView.getDocument().getSourceURL();

        String path = null;
        if (sourceURL != null) {
            path = URLUtil.getRawRelativePath(url, sourceURL);
        } else {
            path = url.toExternalForm();
        }

        pathField.setText(path);

        // The guard keeps the combo's selection event from scheduling an update; the single
        // updateFormLater below does that instead.
        selectingId = true;

        idComboModel.removeAllElements();
        idComboModel.addElement(NO_ID_ENTRY);
        idCombo.setSelectedIndex(0);

        selectingId = false;

        // The details and the typed navtitle are cleared so that nothing from the previous file
        // remains until the update fills the fields again.
        typeField.setText("");
        titleField.setText("");
        navtitleField.setText("");
        defaultNavtitleField.setText("");

        updateFormLater();
    }

    /**
     * Action handler for idCombo. Events are ignored while selectingId is set; otherwise an update
     * is scheduled so the details follow the chosen topic.
     */
    public void topicIdSelected()
    {
        if (selectingId) {
            // Nothing.
        } else {
            updateFormLater();
        }
    }

    /**
     * Each call starts a new single-shot 250 ms Swing timer whose updateForm command reaches this
     * dialog's action listener on the event thread.
     */
    private void updateFormLater()
    {
        Timer timer = new Timer(250, this);
        timer.setRepeats(false);
        timer.setActionCommand("updateForm");
        timer.start();
    }

    /**
     * Shows the wait cursor and holds selectingId during the reload; the finally block clears both
     * even if loading throws.
     */
    public void updateForm()
    {
        waitCursor(true);

        selectingId = true;

        try {
            doUpdateForm();
        } finally {
            selectingId = false;
            waitCursor(false);
        }
    }

    private void doUpdateForm()
    {
        /*
         * Load the document pointed to by pathField (Markdown and HTML
         * documents are not loaded). Find the title and navtitle of the
         * root topic, collect the list of topics which have a topic id.
         */

        Document refedDoc = null;
        // Markdown and HTML files are never loaded. Any load failure is swallowed and, like those
        // files, leaves the details cleared.
        URL refedURL = getSelectedURL();
        if (refedURL != null) {
            String ext = URLUtil.getExtension(refedURL);
            if (ext != null &&
                (StringList.containsIgnoreCase(MDITA_EXTENSIONS, ext) ||
                 StringList.containsIgnoreCase(HDITA_EXTENSIONS, ext))) {

                refedDoc = null;
            } else {
                try {
                    refedDoc = DocumentCache.getCache().getDocument(refedURL);
                } catch (Exception e) {
                    // Nothing.
                }
            }
        }

        ArrayList<IdComboEntry> array = null;

        if (refedDoc != null) {
            array = new ArrayList<IdComboEntry>();
            collectTopics(refedDoc.getRootElement(), array);
            // A file with no identified topics is handled like an unreadable one.
            if (array.size() == 0) {
                array = null; // As if topicref was not found...
            }
        }

        if (array == null) {
            typeField.setText("");
            titleField.setText("");
            defaultNavtitleField.setText("");
        } else {
            // collectTopics walks in document order, so index 0 is the first topic with a valid
            // id. Its data is copied into a null-id entry before sorting can move it.
            IdComboEntry rootTopic = array.get(0);

            IdComboEntry noIdRootTopic = new IdComboEntry(null);
            noIdRootTopic.type = rootTopic.type;
            noIdRootTopic.title = rootTopic.title;
            noIdRootTopic.navtitle = rootTopic.navtitle;

            if (array.size() > 1) {
                // The no-id copy of the root topic stays first in the combo.
                Collections.sort(array);
            }

            // The previous selection is matched by id. Collected entries always have an id, so an
            // earlier null-id choice, or an id the new file lacks, falls back to the no-id root
            // entry.
            IdComboEntry oldEntry =
                (IdComboEntry) idCombo.getSelectedItem();
            IdComboEntry entry = null;

            idComboModel.removeAllElements();
            idComboModel.addElement(noIdRootTopic);

            for (IdComboEntry i : array) {
                if (i.equals(oldEntry)) {
                    entry = i;
                }

                idComboModel.addElement(i);
            }

            if (entry == null) {
                entry = noIdRootTopic;
            }

            // Fires an action event, which topicIdSelected ignores because updateForm holds
            // selectingId.
            idCombo.setSelectedItem(entry);

            typeField.setText(entry.type == null ? "" : entry.type);
            titleField.setText(entry.title == null ? "" : entry.title);
            defaultNavtitleField.setText(entry.navtitle == null ? "" : entry.navtitle);
        }
    }

    /**
     * One idCombo row: a topic id together with the type, title and navtitle shown for it.
     * Equality and ordering use only the id, and a null id is shown and sorted as -.
     */
    private static final class IdComboEntry
        implements Comparable<IdComboEntry>
    {
        public final String id;
        public String type;
        public String title;
        public String navtitle;

        public IdComboEntry(String id)
        {
            this.id = id;
        }

        public boolean equals(Object other)
        {
            if (other != null && other instanceof IdComboEntry) {
                return ObjectUtil.equals(id, ((IdComboEntry) other).id);
            }

            return false;
        }

        public String toString()
        {
            return id == null ? "-" : id;
        }

        /**
         * Orders by the displayed string using case-sensitive String.compareTo, so the ids b, A
         * and a sort as A, a, b.
         */
        public int compareTo(IdComboEntry other)
        {
            String thisStr = toString();
            String otherStr = other.toString();
            return thisStr.compareTo(otherStr);
        }
    }

    /**
     * Depth-first walk in document order that adds each topic/topic element whose id is a valid
     * XML name. Children are always visited, so nested topics are found even under elements that
     * are not topics or that have no id.
     */
    private static void collectTopics(Element elem, List<IdComboEntry> array)
    {
        if (DITAHelp.hasClass(elem, "topic/topic")) {
            IdComboEntry entry = new IdComboEntry(elem.getAttribute(ID_NAME));

            if (entry.id != null && XMLText.isName(entry.id)) {
                entry.type = elem.getName().localPart;

                // A title is taken only from the first child element, and a navtitle only when the
                // second child is titlealts and its first child is navtitle; any other layout
                // leaves them null.
                Element elem2 = elem.getChildElement(0);
                if (elem2 != null && DITAHelp.hasClass(elem2, "topic/title")) {
                    entry.title = elem2.getAllText(true);
                }

                elem2 = elem.getChildElement(1);
                if (elem2 != null && DITAHelp.hasClass(elem2, "topic/titlealts")) {
                    elem2 = elem2.getChildElement(0);
                    if (elem2 != null && DITAHelp.hasClass(elem2, "topic/navtitle")) {
                        entry.navtitle = elem2.getAllText(true);
                    }
                }

                // A topic without its own navtitle shows its title as the default navtitle.
                if (entry.navtitle == null) {
                    entry.navtitle = entry.title;
                }

                array.add(entry);
            }
        }

        for (Node i = elem.getFirstChild(); i != null; i = i.getNextSibling()) {
            if (i.getType() == Node.Type.ELEMENT) {
                collectTopics((Element) i, array);
            }
        }
    }

    /**
     * Builds the result from the form. An href that cannot be resolved marks the field bad and
     * returns with result null, leaving the dialog open. Example: path topics/a.dita with id intro
     * gives topics/a.dita#intro, with the id quoted by URIComponent.quoteFragment.
     */
    public void ok()
    {
        result = new Info();
        result.topicrefName = topicrefName;

        result.href = pathField.getText().trim();
        // An empty path also drops any selected id, because the fragment is appended only to a
        // non-empty href.
        if (result.href.length() == 0) {
            result.href = null;
        } else {
            if (getSelectedURL() == null) {
                DialogUtil.badField(pathField);
                result = null;
                return;
            }

            IdComboEntry entry =
                (IdComboEntry) idCombo.getSelectedItem();
            if (entry != null && entry.id != null) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(result.href);
                buffer.append('#');
                buffer.append(URIComponent.quoteFragment(entry.id));
                result.href = buffer.toString();
            }
        }

        // Whitespace in the typed navtitle is collapsed; an empty or blank result means no
        // navtitle.
        result.navtitle = XMLText.collapseWhiteSpace(navtitleField.getText());
        if (result.navtitle.length() == 0) {
            result.navtitle = null;
        }

        result.locktitle = locktitleToggle.isSelected();

        setVisible(false);
        dispose();
    }

    /**
     * Clearing result makes editTopicref return null.
     */
    public void cancel()
    {
        result = null;
        setVisible(false);
        dispose();
    }

    /**
     * Fills the form from info, shows the dialog and returns the edited Info, or null on cancel.
     * With editHref false, the path, the file buttons and the id are disabled so that only the
     * navtitle can be edited. With alwaysUseNavtitle, the locktitle checkbox is disabled and set
     * to editHref instead of info.locktitle.
     */
    public Info editTopicref(Info info, boolean editHref,
                             boolean alwaysUseNavtitle, DocumentView docView)
    {
        this.topicrefName = info.topicrefName;
        this.docView = docView;

        createButton.setEnabled(
            editHref && Commands.isRegistered("XXE.new")
            );
        pathField.setEnabled(editHref);
        openButton.setEnabled(editHref);
        idCombo.setEnabled(editHref);

        // comps stays all null when the href is not editable or is absent, which leaves the path
        // empty and only NO_ID_ENTRY in the combo. Otherwise the first component becomes the path
        // and the second the id entry.
        String[] comps = new String[3];
        if (editHref && info.href != null) {
            DITAHelp.splitHref(info.href, comps);
        }

        pathField.setText(comps[0] == null ? "" : comps[0]);
        hrefHint.setText(hrefHint(docView.getDocument().getSourceURL()));

        selectingId = true;

        idComboModel.removeAllElements();
        idComboModel.addElement(NO_ID_ENTRY);
        if (comps[1] != null) {
            IdComboEntry e = new IdComboEntry(comps[1]);
            idComboModel.addElement(e);
        }

        // Selects the last entry: the id taken from the href if there was one, otherwise
        // NO_ID_ENTRY.
        idCombo.setSelectedIndex(idComboModel.getSize() - 1);

        selectingId = false;

        navtitleField.setText(info.navtitle == null ? "" : info.navtitle);

        if (alwaysUseNavtitle) {
            // The user is not allowed to change the locktitle toggle.

            locktitleToggle.setEnabled(false);
            locktitleToggle.setSelected(editHref);
        } else {
            locktitleToggle.setEnabled(editHref);
            locktitleToggle.setSelected(editHref ? info.locktitle : false);
        }

        getRootPane().setDefaultButton(dialogButtons[0]);
        pack();
        setLocationRelativeTo(dialogAnchor);

        if (editHref) {
            pathField.requestFocus();
        } else {
            navtitleField.requestFocus();
        }

        // An existing path triggers a delayed load, which rebuilds idCombo and keeps this id
        // selected if the file still has that topic.
        if (comps[0] != null) {
            updateFormLater();
        }

        // Reset before showing; ok or cancel sets it before hiding the dialog, and it is read here
        // after setVisible returns.
        result = null;
        setVisible(true);
        return result;
    }
}
