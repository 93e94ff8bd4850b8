/*
 * Stand-in for the editor's dialog that shows the messages and the result of a check. It writes
 * them to standard output too.
 */
package com.obdelio.xmleditapp.cmd.validate;

import com.obdelio.util.Console;
import com.obdelio.xmledit.view.DocumentPane;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public abstract class CheckDocDialog extends JDialog implements Console {
    private final JTextArea messages = new JTextArea(20, 80);
    private final JLabel status = new JLabel("Checking...");
    private Boolean result;

    protected CheckDocDialog(DocumentPane docPane) {
        super(SwingUtilities.getWindowAncestor(docPane), "Check");
        messages.setEditable(false);
        add(new JScrollPane(messages), BorderLayout.CENTER);
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        add(status, BorderLayout.NORTH);
        add(close, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    /**
     * Returns the thread that checks the document of the state, or null after reporting why it
     * cannot be checked.
     */
    protected abstract CheckDocThread createCheckDocThread(CheckDoc.State state);

    /**
     * Shows the dialog and starts the check.
     */
    public void check(CheckDoc.State state) {
        setVisible(true);
        CheckDocThread thread = createCheckDocThread(state);
        if (thread == null) {
            checkComplete(false);
        } else {
            thread.start();
        }
    }

    public void showMessage(String message, MessageType type) {
        String line = type + ": " + message;
        System.out.println(line);
        SwingUtilities.invokeLater(() -> messages.append(line + "\n"));
    }

    public synchronized void checkComplete(boolean ok) {
        String text = ok ? "Check passed." : "Check failed.";
        System.out.println(text);
        SwingUtilities.invokeLater(() -> status.setText(text));
        result = ok;
        notifyAll();
    }

    /**
     * Waits until the check is complete and returns whether it passed.
     */
    public synchronized boolean waitForResult() throws InterruptedException {
        while (result == null) {
            wait();
        }
        return result;
    }
}
