/*
 * Reacts to the link to the PLC being lost during a project transfer: tells the user and offers to
 * reconnect and resume the transfer.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class CommunicationLossHandler {

	/**
	 * @param transfer the transfer that lost its link
	 * @param writing true for a transfer to the PLC
	 */
	public void handle(Object transfer, boolean writing) {
		SwingUtilities.invokeLater(() -> {
			String message = ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "FAILED_LOSS_OF_COMM")
					+ "\n" + ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "RECONNECT_AND_RESUME");
			int answer = JOptionPane.showConfirmDialog(SwingUiHelper.activeWindow(), message,
					ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			AdcProjectLink link = PlcManager.getProjectLink();
			if (answer == JOptionPane.YES_OPTION && link != null) {
				// the transfer starts again once the link is back
				PlcConnector.connectPlc(SwingUiHelper.activeWindow(), link, (window, connectedLink, status) -> {
					if (status == 0) {
						ActionEvent event = new ActionEvent(SwingUiHelper.getMainFrame(), 1, "");
						if (writing) {
							TransferToPlcAction.getInstance().performAction(event);
						} else {
							TransferFromPlcAction.getInstance().performAction(event);
						}
					}
				}, false);
			}
		});
	}
}
