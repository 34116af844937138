/*
 * SHELL Value text field (columns) in ProgressCellEditor
 */
package unnamed;

public class ValueField extends javax.swing.JTextField {
}
