/*
 * SHELL Moves table focus to previous cell; ctor(JTable)
 */
package unnamed;

public class ShiftTabKeyAction extends javax.swing.AbstractAction {
}
