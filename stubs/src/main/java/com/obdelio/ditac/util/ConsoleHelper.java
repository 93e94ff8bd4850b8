/*
 * Stand-in for the DITA converter library: only the members that the plug-in calls.
 */
package com.obdelio.ditac.util;

import com.obdelio.util.Console;

/**
 * A console that passes on to another console the messages at or above its verbosity, WARNING
 * by default.
 */
public class ConsoleHelper implements Console {
    private final Console console;
    private MessageType verbosity = MessageType.WARNING;

    public ConsoleHelper(Console console) {
        this.console = console;
    }

    public void setVerbosity(MessageType verbosity) {
        this.verbosity = verbosity;
    }

    public void showMessage(String message, MessageType type) {
        if (type.compareTo(verbosity) >= 0 && console != null) {
            console.showMessage(message, type);
        }
    }

    public void error(String message) {
        showMessage(message, MessageType.ERROR);
    }
}
