/*
 * SHELL Toolbar toggle button built from an Action (TagCrossRefToolbar)
 */
package unnamed;

public class ToggleButton extends javax.swing.JToggleButton {
}
