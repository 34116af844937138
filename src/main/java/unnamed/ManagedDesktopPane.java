/*
 * SHELL Desktop pane managing internal frames
 */
package unnamed;

public class ManagedDesktopPane extends javax.swing.JDesktopPane {
}
