/*
 * SHELL Toolbar base used by ToolFrame.setToolBar
 */
package unnamed;

public class ToolBar extends javax.swing.JToolBar {
}
