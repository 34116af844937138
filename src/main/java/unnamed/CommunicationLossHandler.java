/*
 * Reacts to the link to the PLC being lost during a project transfer: tells the user and offers to
 * reconnect and resume the transfer.
 */
package unnamed;

public abstract class CommunicationLossHandler {

	/**
	 * @param transfer the transfer that lost its link
	 * @param writing true for a transfer to the PLC
	 */
	public void handle(Object transfer, boolean writing) {
		throw new UnsupportedOperationException("gap");
	}
}
