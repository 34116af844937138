/*
 * SHELL HMI editor popup item (third of the set, e.g. ungroup)
 */
package unnamed;

public class MenuItemAction3 extends javax.swing.AbstractAction {
}
