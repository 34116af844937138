/*
 * Asks the current project link's CPU to change mode and reports only failures: run sends
 * SET_CPU_MODE with a one-element payload holding 69, and handleReply shows an error for any
 * non-zero result.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes;

import java.util.Vector;

public class DebugModeTask implements ReplyHandler, Runnable 
{
	public DebugModeTask()
	{
	}

	public void run() 
	{
		PlcController b = new PlcController();
		Vector v = new Vector();
		v.add(Integer.valueOf(69));
		Request req = new Request(PlcManager.getProjectLink(), SystemTypes.SystemCommand.SET_CPU_MODE, v, this);
		b.sendRequest(req);
	}

	public void handleReply(Object context, Reply reply) 
	{
		// if result is not okay, display message
		if (reply.getStatus() != 0)
		{
			Dialogs.showError(SwingUiHelper.activeWindow(), ResourceLoader.getString("apps/uilabels/AdcPlcConnect",
				"DEBUG_PLC_FAILED"), ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
		}
	}
}
