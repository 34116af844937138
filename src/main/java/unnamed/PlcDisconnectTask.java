/*
 * Sends DISCONNECT for a link, can close the VPN right after sending, and handles the reply.
 * Results 0 and 904 both run PlcManager.tryDisconnect and then ProjectManager.onDisconnect; any
 * other code shows an error dialog. The listener's retryConnection receives every result code,
 * whether or not it succeeded.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.vpn.VpnConnection;

import java.awt.Window;

public class PlcDisconnectTask implements ReplyHandler, Runnable
{
	Window window;
	AdcPlc plc;
	AdcProjectLink link;
	boolean disconnectVpn;
	AdcUserAccount userAccount;
	PlcConnectListener listener;

	public PlcDisconnectTask(Window win, AdcUserAccount usr, AdcProjectLink plink,
		PlcConnectListener listener)
	{
		window = win;
		link = plink;
		userAccount = usr;
		this.listener = listener;
		// The four-argument constructor always closes the VPN after sending; the five-argument one
		// lets the caller choose.
		disconnectVpn = true;
	}

	public PlcDisconnectTask(Window win, AdcUserAccount usr, AdcProjectLink plink,
		PlcConnectListener listener, boolean closeVpn)
	{
		window = win;
		link = plink;
		userAccount = usr;
		this.listener = listener;
		disconnectVpn = closeVpn;
	}

	public void run()
	{
		PlcController b = new PlcController();
		Request req = null;
		if (link != null)
			req = new Request(link, SystemTypes.SystemCommand.DISCONNECT, null, this);
		else
			req = new Request(plc, SystemTypes.SystemCommand.DISCONNECT, null, this);
		
		String name = link.getPlcName();
		if (name == null || name.length() <= 0)
		{
			name = link.getPlcId();
		}
		
		b.sendRequest(req);
		// The VPN is closed right after send, without waiting for the reply, and only for links
		// whose source is 2; any exception from the disconnect is ignored.
		if (disconnectVpn == true)
			disconnectVpn();
	}
	
	private void disconnectVpn()
	{
		if (link.getLinkSource() == 2)
		{
			try
			{
				VpnConnection.getInstance().disconnect();
			}
			catch (Exception ex)
			{
			}
		}
	}

	public void handleReply(Object context, Reply al)
	{
		if (al.getStatus() == 0)
		{
			PlcManager.tryDisconnect();
			ProjectManager.onDisconnect();
		}		

		else if (al.getStatus() == 904)
		{
			PlcManager.tryDisconnect();
			ProjectManager.onDisconnect();
		}
		
		else
		{
			Dialogs.showError(window, ResourceLoader.getString("apps/uilabels/AdcPlcConnect",
				"DISCONNECT_FAILED"), ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
		}
		
		if (listener != null)
		{
			listener.retryConnection(window, context, al.getStatus());
		}
	}
}
