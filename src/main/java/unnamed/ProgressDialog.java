/*
 * Busy dialog with a message and an indeterminate progress bar, shown while a long task runs.
 * run shows it while a task runs on its own thread; open and close show and dispose one by
 * hand. The dialog opened last is the current one, which the message, hide and show helpers act
 * on.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ProgressDialog extends JDialog {

    private static ProgressDialog current;

    private final JLabel messageLabel;
    /** Set once the dialog is closed; a closed dialog is never shown again. */
    private boolean closed;

    private ProgressDialog(Window owner, String message, boolean modal) {
        super(owner, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        messageLabel = new JLabel(message);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(12, 16, 12, 16)));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        setContentPane(panel);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Runs task on a new thread while the dialog shows message. With modal set the dialog blocks
     * input to the application, and a call from the event thread returns once task has ended.
     */
    public static void run(Window owner, String message, boolean modal, Runnable task) {
        ProgressDialog dialog = open(owner, message, modal);
        Thread worker = new Thread(() -> {
            try {
                task.run();
            } finally {
                close(dialog);
            }
        }, message);
        worker.start();
        if (modal && SwingUtilities.isEventDispatchThread()) {
            dialog.display();
        }
    }

    /** A new dialog showing message over owner, made current; shown on the event thread. */
    public static ProgressDialog open(Window owner, String message) {
        return open(owner, message, true);
    }

    /** A new dialog showing message over owner, made current; shown on the event thread. */
    public static ProgressDialog open(Window owner, String message, boolean modal) {
        ProgressDialog dialog = new ProgressDialog(owner, message, modal);
        synchronized (ProgressDialog.class) {
            current = dialog;
        }
        SwingUtilities.invokeLater(dialog::display);
        return dialog;
    }

    /** Closes and disposes dialog; null is ignored. */
    public static void close(ProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        synchronized (ProgressDialog.class) {
            if (current == dialog) {
                current = null;
            }
        }
        SwingUtilities.invokeLater(() -> {
            dialog.closed = true;
            dialog.dispose();
        });
    }

    /** Shows message in the current dialog. */
    public static void setMessage(String message) {
        ProgressDialog dialog = getCurrent();
        if (dialog != null) {
            SwingUtilities.invokeLater(() -> dialog.messageLabel.setText(message));
        }
    }

    /**
     * Hides the current dialog, e.g. while another dialog asks the user something; on the event
     * thread at once, so that dialog is not opened over it (it went with it, and the dialog shown
     * again after its close kept the application's keyboard).
     */
    public static void hideCurrent() {
        ProgressDialog dialog = getCurrent();
        if (dialog != null && SwingUtilities.isEventDispatchThread()) {
            dialog.setVisible(false);
        } else if (dialog != null) {
            SwingUtilities.invokeLater(() -> dialog.setVisible(false));
        }
    }

    /** Shows the current dialog again after hideCurrent. */
    public static void showCurrent() {
        ProgressDialog dialog = getCurrent();
        if (dialog != null) {
            SwingUtilities.invokeLater(dialog::display);
        }
    }

    private static synchronized ProgressDialog getCurrent() {
        return current;
    }

    /** Shows the dialog unless it was closed; for a modal dialog this returns when it closes. */
    private void display() {
        if (!closed && !isVisible()) {
            setVisible(true);
        }
    }
}
