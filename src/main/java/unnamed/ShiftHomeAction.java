/*
 * SHELL Ladder Shift+Home selection
 */
package unnamed;

public class ShiftHomeAction extends javax.swing.AbstractAction {
}
