/*
 * SHELL Icon-only toolbar button built from an Action. Alias: ToolButton
 */
package unnamed;

public class ToolbarButton extends javax.swing.JButton {
}
