/*
 * SHELL Alarm event log table
 */
package unnamed;

public class LogTable extends javax.swing.JTable {
}
