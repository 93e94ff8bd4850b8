package com.obdelio.xmleditext.dita;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The messages of this package, read from Messages.properties.
 */
final class Msg {
    /**
     * Loaded once, when the class is initialized.
     */
    private static final ResourceBundle messages =
        ResourceBundle.getBundle("com.obdelio.xmleditext.dita.Messages");

    private Msg() {}

    /**
     * Returns the message of this id with {0}, {1}, etc replaced by the arguments.
     */
    public static String msg(String id, Object... args) {
        // An unknown id throws MissingResourceException; in the pattern a single quote starts
        // quoted text, as MessageFormat defines.
        return MessageFormat.format(messages.getString(id), args);
    }
}
