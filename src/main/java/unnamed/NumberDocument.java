/*
 * SHELL Numeric document with min/max/allowBlank, copyStateFrom
 */
package unnamed;

public class NumberDocument extends javax.swing.text.PlainDocument {
}
