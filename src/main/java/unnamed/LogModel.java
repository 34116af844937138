/*
 * SHELL Alarm event log model
 */
package unnamed;

public class LogModel extends javax.swing.table.AbstractTableModel {
}
