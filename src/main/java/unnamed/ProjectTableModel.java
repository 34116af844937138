/*
 * SHELL Base table model over project data
 */
package unnamed;

public abstract class ProjectTableModel extends javax.swing.table.AbstractTableModel {
}
