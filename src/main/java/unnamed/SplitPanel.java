/*
 * SHELL Two-column label/value panel; ctors () and (int); addRow(label, comp)
 */
package unnamed;

public class SplitPanel extends javax.swing.JPanel {
}
