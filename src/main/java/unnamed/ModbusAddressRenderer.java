/*
 * SHELL Modbus address renderer in structure element table
 */
package unnamed;

public class ModbusAddressRenderer extends javax.swing.table.DefaultTableCellRenderer {
}
