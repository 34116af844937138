/*
 * Sends a blink request over a project link when run and shows an error dialog on the owner window
 * if it times out or fails. As a reply handler it also reports failure for any non-zero reply
 * status.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

import java.awt.Window;

public class BlinkConnectTask implements ReplyHandler, Runnable
{

	public BlinkConnectTask(Window owner, AdcProjectLink link, boolean blink)
	{
		this.owner = owner;
		this.link = link;
		blinkRequested = blink;
	}

	@Override
	public void run()
	{
		PlcController request = new PlcController();
		int rc = request.sendBlink(link, blinkRequested);
		switch(rc)
		{
		case 0:
			break;

		// Status 8 gets the timeout message; every other non-zero status gets the general failure
		// message.
		case 8:
			Dialogs.showError(owner, ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "BLINK_TIMEOUT"), ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
			break;

		default:
			Dialogs.showError(owner, ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "BLINK_FAILED"), ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
			break;
		}
	}

	@Override
	public void handleReply(Object obj, Reply reply)
	{
		int rc = reply.getStatus();
		if(rc != 0)
			Dialogs.showError(owner, ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "BLINK_FAILED"), ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
	}

	Window owner;
	AdcProjectLink link;
	boolean blinkRequested;
}
