/*
 * SHELL "Do not show again" message: isSuppressSelected()
 */
package unnamed;

public class SuppressibleMessage extends javax.swing.JCheckBox {
}
