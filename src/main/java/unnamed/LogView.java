/*
 * SHELL Data logger view: setRange, reload, release
 */
package unnamed;

public class LogView extends javax.swing.JComponent {
}
