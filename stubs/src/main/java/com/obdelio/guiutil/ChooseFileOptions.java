/*
 * Stand-in for the editor's GUI library: only the members that the plug-in calls.
 */
package com.obdelio.guiutil;

import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * The file filters that a file chooser offers, and the one that is active first.
 */
public final class ChooseFileOptions {
    public List<FileFilter> filterList;
    public FileFilter activeFilter;
}
