/*
 * SHELL HMI editor popup item distributing gadgets; ctors () and (Point)
 */
package unnamed;

public class MenuItemAction extends javax.swing.AbstractAction {
}
