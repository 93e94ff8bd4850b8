/*
 * Stand-in for the editor's process commands: the failure of a step.
 */
package com.obdelio.xmleditapp.cmd.process;

public final class ProcessCommandItemException extends Exception {
    public ProcessCommandItemException(String message) {
        super(message);
    }
}
