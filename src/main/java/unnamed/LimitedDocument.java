/*
 * SHELL Document capping text length: (maxLen[,flag]) / (boolean); setMaxLength
 */
package unnamed;

public class LimitedDocument extends javax.swing.text.PlainDocument {
}
