/*
 * Message and question boxes over JOptionPane. The forms without a parent component show over the
 * active window.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public final class Dialogs {

    private Dialogs() {
    }

    public static void showError(Component parent, Object message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showError(Object message, String title) {
        showError(SwingUiHelper.activeWindow(), message, title);
    }

    public static void showWarning(Component parent, Object message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
    }

    public static void showMessage(Component parent, Object message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showMessage(Object message, String title) {
        showMessage(SwingUiHelper.activeWindow(), message, title);
    }

    /**
     * Asks a question with the buttons of a JOptionPane option type and returns the chosen
     * JOptionPane answer (YES_OPTION, NO_OPTION, ...).
     */
    public static int showOptions(Component parent, Object message, String title, int optionType) {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType);
    }

    /** Asks a question with buttons of its own; returns the index of the chosen one, or -1. */
    public static int showOptions(Component parent, Object message, String title, int optionType,
            int messageType, Icon icon, Object[] options, Object initialValue) {
        return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon,
                options, initialValue);
    }
}
