/*
 * SHELL Verify PLC link with token (owner, token, link, bool): getPlcLink
 */
package unnamed;

public class VerifyDialog extends javax.swing.JDialog {
}
