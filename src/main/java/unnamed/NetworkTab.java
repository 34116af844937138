/*
 * SHELL PLC overview network tab: refresh, getTitle
 */
package unnamed;

public class NetworkTab extends javax.swing.JPanel {
}
