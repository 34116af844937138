/*
 * SHELL MRX editor header built with (editor); not core.comm.StructureSelector (a comm task)
 */
package unnamed;

public class StructureSelector extends javax.swing.JPanel {
}
