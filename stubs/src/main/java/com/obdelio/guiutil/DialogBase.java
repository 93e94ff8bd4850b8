/*
 * Stand-in for the editor's GUI library: the base of its modal dialogs, with only the members
 * that the plug-in calls.
 */
package com.obdelio.guiutil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A modal dialog that lays out the form of createForm over its OK and Cancel buttons. An action
 * event calls the public method named by its action command, such as "ok" or "cancel".
 */
public abstract class DialogBase extends JDialog implements ActionListener {
    protected final Component dialogAnchor;
    protected final JButton[] dialogButtons;

    /**
     * The stand-in does not use the flags.
     */
    public DialogBase(Component dialogAnchor, String title, int flags) {
        super(SwingUtilities.getWindowAncestor(dialogAnchor), title, ModalityType.APPLICATION_MODAL);
        this.dialogAnchor = dialogAnchor;

        dialogButtons = new JButton[] {new JButton("OK"), new JButton("Cancel")};
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : dialogButtons) {
            button.setActionCommand(button.getText().toLowerCase());
            button.addActionListener(this);
            buttons.add(button);
        }

        add(createForm(), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override public void windowClosing(java.awt.event.WindowEvent e) {
                invoke("cancel");
            }
        });
    }

    protected abstract Component createForm();

    /**
     * The stand-in has no help to show.
     */
    public void setHelpId(String helpId) {}

    /**
     * Makes the glass pane catch the mouse, so the dialog takes no input while it waits.
     */
    public void initGlassPane() {
        getGlassPane().addMouseListener(new MouseAdapter() {});
    }

    public void waitCursor(boolean wait) {
        getGlassPane().setCursor(Cursor.getPredefinedCursor(
            wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        getGlassPane().setVisible(wait);
    }

    public void actionPerformed(ActionEvent e) {
        invoke(e.getActionCommand());
    }

    private void invoke(String methodName) {
        try {
            getClass().getMethod(methodName).invoke(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(methodName, e);
        }
    }
}
