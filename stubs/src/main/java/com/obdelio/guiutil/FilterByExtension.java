/*
 * Stand-in for the editor's GUI library: only the members that the plug-in calls.
 */
package com.obdelio.guiutil;

import com.obdelio.util.FileUtil;
import com.obdelio.util.StringList;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts the folders and the files that have one of the extensions, whatever their case.
 */
public final class FilterByExtension extends FileFilter {
    private final String[] extensions;

    public FilterByExtension(String[] extensions) {
        this.extensions = extensions;
    }

    public boolean accept(File file) {
        String extension = FileUtil.getExtension(file.getName());
        return file.isDirectory() ||
            (extension != null && StringList.containsIgnoreCase(extensions, extension));
    }

    public String getDescription() {
        return "*." + String.join(", *.", extensions);
    }
}
