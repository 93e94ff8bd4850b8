/*
 * Stand-in for the editor's utility library: only the members that the plug-in calls.
 */
package com.obdelio.util;

/**
 * Receives the messages of a process, each with its kind.
 */
public interface Console {
    /**
     * The kinds of message, from the least to the most important.
     */
    enum MessageType {
        DEBUG, VERBOSE, INFO, WARNING, ERROR
    }

    void showMessage(String message, MessageType type);
}
