/*
 * Stand-in for the editor's GUI library: a file chooser of the JDK, for local files only.
 */
package com.obdelio.guiutil;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public final class ChooseURL {
    private ChooseURL() {}

    /**
     * Lets the user choose a file to open, starting in the folder of url. Returns its URL, or null
     * when cancelled.
     */
    public static URL chooseOpenFileURL(Component parent, URL url, ChooseFileOptions options) {
        JFileChooser chooser = new JFileChooser();
        try {
            File file = new File(url.toURI());
            chooser.setCurrentDirectory(file.getParentFile());
            if (file.isFile()) {
                chooser.setSelectedFile(file);
            }
        } catch (URISyntaxException | IllegalArgumentException e) {
            // Not a local file: the chooser starts in the user's folder.
        }
        for (FileFilter filter : options.filterList) {
            chooser.addChoosableFileFilter(filter);
        }
        if (options.activeFilter != null) {
            chooser.setFileFilter(options.activeFilter);
        }

        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        try {
            return chooser.getSelectedFile().toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
