/*
 * SHELL Options dialog (owner, mode); constant LADDER_OPTIONS
 */
package unnamed;

public class OptionsDialog extends javax.swing.JDialog {
}
