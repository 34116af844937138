/*
 * SHELL Task properties dialog
 */
package unnamed;

public class TaskPropertiesDialog extends javax.swing.JDialog {
}
