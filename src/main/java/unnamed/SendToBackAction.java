/*
 * SHELL HMI editor z-order: send gadget to back
 */
package unnamed;

public class SendToBackAction extends javax.swing.AbstractAction {
}
