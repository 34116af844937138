/*
 * SHELL Data-view value cell renderer
 */
package unnamed;

public class ValueCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
}
