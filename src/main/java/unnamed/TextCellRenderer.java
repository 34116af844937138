/*
 * SHELL Data-view text cell renderer
 */
package unnamed;

public class TextCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
}
