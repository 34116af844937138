/*
 * SHELL UDS field editor table: setDefinition, validateFields, getFields
 */
package unnamed;

public class StructureFieldTable extends javax.swing.JTable {
}
