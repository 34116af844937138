/*
 * SHELL HMI editor settings dialog
 */
package unnamed;

public class SettingsDialog extends javax.swing.JDialog {
}
