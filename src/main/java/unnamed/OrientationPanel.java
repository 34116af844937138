/*
 * SHELL Print orientation panel (settings)
 */
package unnamed;

public class OrientationPanel extends javax.swing.JPanel {
}
