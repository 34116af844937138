/*
 * SHELL Warning with OK/cancel: isOk()
 */
package unnamed;

public class ProjectWarningDialog extends javax.swing.JDialog {
}
