/*
 * SHELL Table with per-cell enable rule (FirmwareUpgradeDialog)
 */
package unnamed;

public class UserTable extends javax.swing.JTable {
}
