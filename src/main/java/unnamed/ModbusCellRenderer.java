/*
 * SHELL Data-view Modbus address renderer
 */
package unnamed;

public class ModbusCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
}
