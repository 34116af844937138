/*
 * SHELL HMI editor popup item grouping gadgets
 */
package unnamed;

public class MenuItemAction2 extends javax.swing.AbstractAction {
}
