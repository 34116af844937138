/*
 * Base dialog: a JDialog with a button bar along the bottom (extra buttons on the left, the others
 * on the right), an OK/default button that Enter presses, a cancel button that Escape presses, and
 * one accepted flag that tells the caller whether the user confirmed the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class BaseDialog extends JDialog {

    private static final String CANCEL_KEY = "BaseDialog.cancel";
    private static final int MIN_BUTTON_WIDTH = 80;

    private final JPanel buttonBar = new JPanel(new BorderLayout());
    private final JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private boolean accepted;

    public BaseDialog() {
        this(null, null, true);
    }

    public BaseDialog(Component owner) {
        this(owner, null, true);
    }

    public BaseDialog(Component owner, String title, boolean modal) {
        this(owner, title, modal, true);
    }

    public BaseDialog(Component owner, String title, boolean modal, boolean resizable) {
        super(windowOf(owner), title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        setResizable(resizable);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        buttonBar.add(leftButtons, BorderLayout.WEST);
        buttonBar.add(rightButtons, BorderLayout.EAST);
        getContentPane().add(buttonBar, BorderLayout.SOUTH);
    }

    private static Window windowOf(Component owner) {
        if (owner == null || owner instanceof Window) {
            return (Window) owner;
        }
        return SwingUtilities.getWindowAncestor(owner);
    }

    /** Whether the user confirmed the dialog. */
    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isCancelled() {
        return !accepted;
    }

    /**
     * Marks the project as changed (or unchanged) once the dialog applied its edits; a dialog that
     * applied them is one the user confirmed.
     */
    public void setConfigDirty(boolean dirty) {
        accepted = dirty;
        if (dirty) {
            AppContext.markDirty();
        } else {
            AppContext.markClean();
        }
    }

    /** Adds a button to the right side of the button bar. */
    public void addButton(AbstractButton button) {
        configureButton(button);
        rightButtons.add(button);
    }

    /** Adds a button to the left side of the button bar. */
    public void addExtraButton(AbstractButton button) {
        configureButton(button);
        leftButtons.add(button);
    }

    /** Adds the OK button to the bar and makes it the default button. */
    public void addOkButton(AbstractButton button) {
        addButton(button);
        setDefaultButton(button);
    }

    /** Adds the cancel button to the bar and lets Escape press it. */
    public void addCancelButton(AbstractButton button) {
        addButton(button);
        setCancelButton(button);
    }

    /** Adds an OK button that runs the action and a Cancel button that closes the dialog; returns the OK button. */
    public JButton addOkCancelButtons(ActionListener okAction) {
        JButton ok = new JButton("OK");
        ok.addActionListener(okAction);
        addOkButton(ok);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        addCancelButton(cancel);
        return ok;
    }

    /** Makes the button the one Enter presses. */
    public void setDefaultButton(AbstractButton button) {
        if (button instanceof JButton) {
            getRootPane().setDefaultButton((JButton) button);
        }
    }

    /** Lets Escape press the button. */
    public void setCancelButton(final AbstractButton button) {
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_KEY);
        getRootPane().getActionMap().put(CANCEL_KEY, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                button.doClick();
            }
        });
    }

    /** Gives a button of the bar its common minimum width. */
    public void configureButton(AbstractButton button) {
        Dimension size = button.getPreferredSize();
        if (size.width < MIN_BUTTON_WIDTH) {
            button.setPreferredSize(new Dimension(MIN_BUTTON_WIDTH, size.height));
        }
    }
}
