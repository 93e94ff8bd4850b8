/*
 * Stand-in for the editor's command registry: only the members that the plug-in and the
 * stand-in editor call.
 */
package com.obdelio.xmledit.edit;

import com.obdelio.xmledit.gadget.Command;

import java.util.HashMap;

public final class Commands {
    private static final HashMap<String, Command> commands = new HashMap<String, Command>();

    private Commands() {}

    public static synchronized void register(String name, Command command) {
        commands.put(name, command);
    }

    public static synchronized Command getCommand(String name) {
        return commands.get(name);
    }

    public static synchronized boolean isRegistered(String name) {
        return commands.containsKey(name);
    }
}
