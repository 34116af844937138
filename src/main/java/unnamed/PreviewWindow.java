/*
 * SHELL Print preview window: display()
 */
package unnamed;

public class PreviewWindow extends javax.swing.JWindow {
}
