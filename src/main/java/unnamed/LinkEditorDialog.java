/*
 * SHELL Edit a CPU link: getEditedLink()
 */
package unnamed;

public class LinkEditorDialog extends javax.swing.JDialog {
}
