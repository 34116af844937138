/*
 * SHELL Moves table focus to next cell; ctor(JTable)
 */
package unnamed;

public class TabKeyAction extends javax.swing.AbstractAction {
}
