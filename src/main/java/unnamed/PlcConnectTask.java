/*
 * Sends a CONNECT request for one project link and turns the reply into link state, dialogs and
 * listener callbacks. run sends the request with this object as the reply handler. On result 0 or
 * 2, handleReply copies the six reply values into the link, registers it with PlcManager, and then
 * either notifies the listener at once or, when no user accounts are loaded, starts a FindFileTask
 * whose FindFile event is finished in propertyChange. Any other result shows an error, releases
 * the link and may close the VPN.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.vpn.ixon.exception.IxonMissingClientException;
import com.renlalio.core.vpn.VpnConnection;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PlcConnectTask implements ReplyHandler, PropertyChangeListener, Runnable
{
	Window window;
	AdcProjectLink link;
	PlcConnectListener listener;
	/**
	 * When true, the window is disposed as soon as a successful reply arrives; the listener still
	 * receives that disposed window afterwards.
	 */
	boolean closeWindowOnSuccess;
	
	public PlcConnectTask(Window win, AdcProjectLink plink, PlcConnectListener listener, boolean
		closeOnSuccess)
	{
		window = win;
		link = plink;
		this.listener = listener;
		closeWindowOnSuccess = closeOnSuccess;
	}
	
	public void run()
	{
		PlcController b = new PlcController();
		Request req = new Request(link, SystemTypes.SystemCommand.CONNECT, null, this);
		b.sendRequest(req);
	}
	

	public void handleReply(Object context, Reply al)
	{
		int rn = al.getStatus();
		switch (rn)
		{
			case 0:
			case 2:
			{
				// The payload must be a Vector of five Integers followed by an int array, in this
				// order: firmware id, scan library version, hardware version, firmware mode,
				// firmware project version, route. Any other shape throws here.
				Vector v = (Vector) al.getData();
				int id = ((Integer) v.get(0)).intValue();
				int ver = ((Integer) v.get(1)).intValue();
				int hw = ((Integer) v.get(2)).intValue();
				int mode = ((Integer) v.get(3)).intValue();
				int fwprojver = ((Integer) v.get(4)).intValue();
				int[] route = (int[]) v.get(5);
				link.setFirmwareId(id);
				link.setScanLibVersion(ver);
				link.setHardwareVersion(hw);
				link.setFirmwareMode(mode);
				link.setFwProjVersion(fwprojver);
				link.setRoute(route);
				
				if (closeWindowOnSuccess)
				{
					window.dispose();
				}
				PlcManager.setProjectLink(link);

				// With no user accounts the listener is not called in this branch; propertyChange
				// calls it once the FindFile event arrives. FindFileTask runs on the calling
				// thread and gets this object as its callback.
				if (PlcManager.getUserAccounts() == null)
				{
					File pfile = new File("C:\\fw_image");
					File plcfile = ProjectSaveFileWriter.projectFileByVersion(pfile);
					FindFileTask ft = new FindFileTask(link, plcfile.getPath(), this);
					ft.run();
				}
				else
				{
					if (link.isServiceMode())
					{
						Window w = SwingUiHelper.activeWindow();
						Dialogs.showWarning(w, "CPU is in service mode and operation will be limited.",
							"Warning");
					}
					
					if (listener != null)
						listener.handlePlcConnect(window, link, rn);
				}
				break;
			}
			case 905:
			{
				Dialogs.showError(window, ResourceLoader.getString("apps/uilabels/AdcPlcConnect",
					"CONNECT_EXIST"), ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
				break;
			}
			case 908:
			{
				Dialogs.showError(window, 
					"CPU does not recognize this software version", "Error");  
				break;
			}
			default:
			{
				Dialogs.showError(window, ResourceLoader.getString("apps/uilabels/AdcPlcConnect",
					"CONNECT_FAILED"), ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
				break;
			}
		}
		
		// Codes 905, 908 and every other failure also release the link and pass the raw code to
		// the listener, after the error dialog above has been shown.
		if (rn != 0 && rn != 2)
		{
			PlcController b = new PlcController();
			b.closeLink(link);

			if (listener != null)
				listener.handlePlcConnect(window, link, rn);

			// Only links with source 2 also close the VPN; a missing client exception is ignored.
			if (link.getLinkSource() == 2)
			{
				try
				{
					VpnConnection.getInstance().disconnect();
				}
				catch (IxonMissingClientException imse)
				{
				}
			}
		}
	}

	public void propertyChange(PropertyChangeEvent e) 
	{
		if (e.getPropertyName().equals("FindFile"))
		{
			// The value is read as an Integer result code; null is allowed and is reported to the
			// listener as 1.
			final Integer ers = (Integer) e.getNewValue();
			SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						ProgressDialog.hideCurrent();
						if (ers != null && ers.intValue() == 0)
						{
							String title = ResourceLoader.getString("apps/uilabels/AdcPlcConnect", 
								"RETREIVE_USERS_FAILED_TITLE");
							
							String message = ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "RETREIVE_USERS_FAILED_NOTE_2");
 
							// Answering Yes starts a transfer from the PLC through
							// TransferFromPlcAction, with the main frame as the event source.
							if (JOptionPane.showConfirmDialog(SwingUiHelper.activeWindow(),message, title,
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
							{
								ActionEvent ae = new ActionEvent(SwingUiHelper.getMainFrame(), 1, "");
								TransferFromPlcAction.getInstance().performAction(ae);
							}
						}
						else
						{
							if (ers != null && ers.intValue() == 802)
							{
								ProjectEvents.SyncEvent.SyncState syncState = ProjectEvents.SyncEvent.SyncState.OUT_OF_SYNC;
								EventBus.post(new ProjectEvents.SyncEvent(this, syncState));
							}
							
							String title = ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "RETREIVE_USERS_FAILED_TITLE");
							// The note key ends in 3 for simulator links and 1 otherwise, e.g.
							// RETREIVE_USERS_FAILED_NOTE_3 when isSimulatorMode is true.
							String code = "RETREIVE_USERS_FAILED_NOTE_" + (link.isSimulatorMode() ? 3 : 1);
							JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),
								ResourceLoader.getString("apps/uilabels/AdcPlcConnect", code), title,
								JOptionPane.WARNING_MESSAGE);
						}
						ProgressDialog.showCurrent();
						if (listener != null)
						{
							// The progress dialog is hidden while the prompts above are open and
							// shown again before the listener gets the result.
							int r = (ers != null ? ers.intValue() : 1);
							listener.handlePlcConnect(window, link, r);
						}
					}
				});
		}
	}
}
