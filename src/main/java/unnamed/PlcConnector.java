/*
 * Runs one PLC connect operation at a time. connectPlc stores its request in the shared
 * activeInstance and may confirm the link in a verification dialog. It then runs discovery, the
 * version check and the CPU-state check on a background thread. That thread either reports a
 * result, disconnects the current PLC first, or asks the CPU for its user accounts. The instance
 * is also the callback object: propertyChange turns the account list into a PlcConnectTask,
 * retryConnection restarts at the account query, and handlePlcConnect ends the operation and
 * notifies the caller's listener.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;
import com.renlalio.core.vpn.IxonVpnSession;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Connect operation handler
 * - performs PLC connect operation
 * - verifies that CPU is ready to be connected
 * - disconnects from current PLC if connected to a different one
 * - queries PLC user accounts before connecting
 */
public class PlcConnector implements PropertyChangeListener, PlcConnectListener {
	
	/**
	 * Non-null while an operation is in progress, and every later connectPlc call returns false
	 * until it is cleared. It is cleared by handlePlcConnect, by a non-zero retryConnection, or by
	 * cancelling the verify dialog.
	 */
	private static PlcConnector activeInstance;
	private Window owner;
	private AdcProjectLink projectLink;
	private boolean checkUsers;
	/**
	 * Stays null when showProgressDialog is false or when the link is already the current
	 * connection.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Receives every return code that reaches handlePlcConnect, unchanged, when non-null.
	 */
	private PlcConnectListener listener;
	
	/**
	 * Connect to a PLC, showing a progress dialog.
	 */
	public static boolean connectPlc(Window owner, AdcProjectLink plcLink, PlcConnectListener listener, boolean checkUsers) {
		return connectPlc(owner, plcLink, listener, checkUsers, true);
	}
	
	/**
	 * A true result only means the background discovery thread was started, and the outcome
	 * arrives later through the listener. False means nothing was started, because another
	 * operation is active or verification was cancelled.
	 */
	public static boolean connectPlc(Window owner, AdcProjectLink plcLink, PlcConnectListener listener, boolean checkUsers, boolean showProgressDialog) {
		//is a connect operation already running?
		if (activeInstance != null) {
			return false;
		}
		
		activeInstance = new PlcConnector(listener);
		activeInstance.owner = owner;
		activeInstance.projectLink = plcLink;
		activeInstance.checkUsers = checkUsers;
		
		final Window _owner = owner;
		final AdcProjectLink link = plcLink;

		// Read once, before discovery, so all later comparisons use the connection as it stood
		// when this call began.
		AdcProjectLink currentLink = PlcManager.getProjectLink();

		// Only links with source 2 and a blank MAC are verified; a MAC of spaces counts as blank
		// because of trim().
		if ((link.getLinkSource() == 2 )&&
				(link.getMacAddress() == null || link.getMacAddress().trim().length() == 0)) {
			
			//a link without MAC address has to be confirmed with a verification dialog
			AdcUserToken token = IxonVpnSession.getInstance().getToken();
			VpnConnectDialog verifyDialog = new VpnConnectDialog(owner, token, link, true);
			verifyDialog.setVisible(true);
			AdcProjectLink updated = verifyDialog.getPlcLink();
			
			// Cancelling must clear activeInstance here, or every later connectPlc call would be
			// refused.
			if (updated == null) {
				activeInstance = null;
				return false;
			}
			
			// The verified fields are copied into the caller's object instead of replacing it, so
			// the identity comparisons with currentLink below still see the same object.
			link.updateFrom(updated);
		}
		
		// This is a reference comparison, so an equal but distinct link object counts as a
		// different PLC and gets a dialog.
		if (currentLink == null || currentLink != link) {
			
			//there is no active PLC connection or there is active
			//connection to different PLC, so we'll show a busy dialog
			String busyMsg = ResourceLoader.getString(
					"apps/uilabels/AdcPlcConnect", "CONNECT_BUSY_MSG", link.getPlcName());
			
			activeInstance.progressDialog = showProgressDialog ?
					ProgressDialog.open(owner, busyMsg) : null;
		}
					
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Only the first discovered link is used; an empty list is treated as no
				// connectivity.
				List<AdcProjectLink> links = DeviceFinder.getInstance().findLinks(link, true, link.isUsb(), null);
				AdcProjectLink foundLink = links.isEmpty() ? null : links.get(0);
				
				// The found device must report the requested MAC unless it is in simulator mode. A
				// mismatch gives return code 8, the same as finding nothing.
				if (foundLink == null ||
						(!foundLink.isSimulatorMode()
								&& !(foundLink.getMacAddress()
										.equals(link.getMacAddress())))) {
					//no connectivity to requested PLC
					activeInstance.handlePlcConnect(_owner, link, 8);
				} else {
					//verify the CPU software version is supported
					if (foundLink.getImmVersion() > AppVersion.IMM_VERSION.getIntValue()) {
						// A CPU IMM version above this application's IMM_VERSION is refused with
						// code 10. For example, CPU 5 against application 4 is refused, while CPU
						// 3 against application 4 goes on.
						activeInstance.handlePlcConnect(_owner, link, 10);
					} else {
						// The discovered fields are copied into link before the running check, so
						// isCpuRunning sees the updated link.
						link.updateFrom(foundLink);
					
						if (!DeviceFinder.getInstance().isCpuRunning(link)) {
							//CPU not ready - stop connect operation
							activeInstance.handlePlcConnect(_owner, link, 11);
						} else if (currentLink != null) {
							if (currentLink != link) {
								//disconnect from current connected PLC and
								//proceed to connect operation when disconnect
								//is performed by PlcDisconnectTask thread 
								PlcDisconnectTask disconnect = new PlcDisconnectTask(
										_owner, null, currentLink, activeInstance, 
										link.getLinkSource() != 2);
								// activeInstance is passed as the disconnect task's listener. The
								// last constructor argument is true for every link source except
								// 2.
								new Thread(disconnect).start();
							} else {
								//already connected to requested PLC - operation completed
								activeInstance.handlePlcConnect(_owner, link, 0);
							}
						} else {
							//proceed to connect operation by querying current
							//users from CPU and starting connect task after
							//user list is received
							UserAccountListRequest request = new UserAccountListRequest(
									link, activeInstance, false);
		
							Thread queryThread = new Thread(request);
							queryThread.setName("GetUsersForConnect");
							queryThread.start();
						}
					}
				}				
			}
		}, "Discover Single PLC").start();

		return true;
	}
	
	/** Whether a connect operation is running. */
	static boolean isConnecting() {
		return activeInstance != null;
	}

	private PlcConnector(PlcConnectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Final step for every outcome. It closes the dialog and clears activeInstance first, so a new
	 * connect can start. It then shows a message for codes 11 and 10, starts a
	 * ForcedStateQueryTask on 0, and forwards the unchanged code to the caller's listener.
	 */
	@Override
	public void handlePlcConnect(Window owner, final Object source, int returnCode) {
		ProgressDialog.close(progressDialog);
		activeInstance = null;
		
		if (returnCode == 11) {
			Dialogs.showError(
				"CPU is not ready to be connected.",
				"Error");
		} else if (returnCode == 10) {
			//special case to print about an incompatible software version
			Dialogs.showError(
					"<html>Cannot connect to CPU due to incompatible software version.<br>Please upgrade software and try again.</html>",
					"Error");
		} else if (returnCode == 0) {
			new Thread(new ForcedStateQueryTask()).start();
		}
		
		if (listener != null) {
			listener.handlePlcConnect(owner, source, returnCode);
		}
	}
	
	/**
	 * Code 0 restarts the flow at the account query for the stored projectLink. Any other code
	 * ends the operation by closing the dialog and clearing activeInstance, without notifying the
	 * listener.
	 */
	@Override
	public void retryConnection(Window owner, Object source, int returnCode) {
		if (returnCode == 0) {
			new Thread(new UserAccountListRequest(
					projectLink, this)).start();
		} else {
			ProgressDialog.close(progressDialog);
			activeInstance = null;
		}
	}

	/**
	 * Stored accounts are cleared for every event, so after a Suspend or Resume event they stay
	 * null until a list arrives. Any other property name is treated as the account list and starts
	 * the connect task with this instance as its listener.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		//clear previous PLC user accounts
		PlcManager.setUserAccounts((AdcUserAccountList)null);
		
		if (evt.getPropertyName().equals("Suspend")) {
			//suspend progress dialog
			ProgressDialog.hideCurrent();
		} else if (evt.getPropertyName().equals("Resume")) {
			//resume progress dialog
			ProgressDialog.showCurrent();
		} else {
			//return value is user account list 
			PlcManager.setUserAccounts((AdcUserAccountList)evt.getNewValue());
			//connect to PLC
			new Thread(new PlcConnectTask(owner, projectLink, this,
					checkUsers)).start();
		}	
	}


}
