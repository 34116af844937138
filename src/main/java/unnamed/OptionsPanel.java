/*
 * SHELL Print options panel (settings, 3 flags)
 */
package unnamed;

public class OptionsPanel extends javax.swing.JPanel {
}
