/*
 * SHELL Plain text field for DebugTextCellEditor; candidate same-as TextFieldBase
 */
package unnamed;

public class TextField extends javax.swing.JTextField {
}
