/*
 * SHELL HMI editor z-order: send gadget backward
 */
package unnamed;

public class SendBackwardAction extends javax.swing.AbstractAction {
}
