/*
 * SHELL Ladder select-all
 */
package unnamed;

public class SelectAllAction extends javax.swing.AbstractAction {
}
