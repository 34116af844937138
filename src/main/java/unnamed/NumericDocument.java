/*
 * SHELL Numeric document: parse, undoEdits/redoEdits
 */
package unnamed;

public class NumericDocument extends javax.swing.text.PlainDocument {
}
