/*
 * SHELL Text field with initial/current value tracking: getValue/setValue, isModified, setMaxLength
 */
package unnamed;

public class TextFieldBase extends javax.swing.JTextField {
}
