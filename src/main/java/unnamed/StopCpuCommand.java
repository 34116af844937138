/*
 * Sends SET_CPU_MODE with the single parameter 65 over PlcManager's current project link. Replies
 * go to this object unless another handler was supplied. Codes 602 and 604 get specific stop
 * messages, 0 is silent, and any other code gets the generic stop failure.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes;

import java.util.Vector;

public class StopCpuCommand implements ReplyHandler, Runnable
{
	private ReplyHandler replyHandler;


	public StopCpuCommand() {
		// This object handles its own reply by default; the second constructor routes replies
		// elsewhere.
		replyHandler = this;
	}


	public StopCpuCommand(ReplyHandler replyHandler) {
		this.replyHandler = replyHandler;
	}


	@Override
	public void run()
	{
		PlcController controller = new PlcController();

		Vector<Object> parms = new Vector<Object>();
		parms.add(Integer.valueOf(65));

		controller.sendRequest(new Request(PlcManager.getProjectLink(),
                SystemTypes.SystemCommand.SET_CPU_MODE, parms, replyHandler));
	}


	@Override
	public void handleReply(Object id, Reply reply)
	{
		int code = reply.getStatus();
		if (code == 602)
		{
			Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader
				.getString("apps/uilabels/AdcPlcConnect", "FAILED_EXIST_COND", "stop"), ResourceLoader
				.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
		}
		else if (code == 604)
		{
			Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader
					.getString("apps/uilabels/AdcPlcConnect", "FAILED_CRITICAL_ERR", "stop"), ResourceLoader.
					getString("apps/uilabels/AdcPlcConnect", "ERROR"));
		}

		else if (code != 0) 
		{
			Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader.
				getString("apps/uilabels/AdcPlcConnect", "STOP_PLC_FAILED"), ResourceLoader.
				getString("apps/uilabels/AdcPlcConnect", "ERROR"));
		}
	}
}
