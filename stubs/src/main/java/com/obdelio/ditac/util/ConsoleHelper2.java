/*
 * Stand-in for the DITA converter library: only the members that the plug-in calls.
 */
package com.obdelio.ditac.util;

import com.obdelio.util.Console;

/**
 * The console helper that a caller hands to the preprocessor, which then reports through it
 * at its verbosity.
 */
public final class ConsoleHelper2 extends ConsoleHelper {
    public ConsoleHelper2(Console console) {
        super(console);
    }
}
