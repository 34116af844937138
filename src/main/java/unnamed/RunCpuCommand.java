/*
 * Asks the PLC's CPU to change mode by sending SET_CPU_MODE with the single parameter 66 over
 * PlcManager's current project link. Replies go to this object unless another handler was given.
 * handleReply is silent on success, shows a specific message for codes 602, 603 and 604, and shows
 * a generic run failure for any other code.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class RunCpuCommand implements ReplyHandler, Runnable
{
	private ReplyHandler replyHandler;


	public RunCpuCommand() {
		// By default this object handles its own reply.
		replyHandler = this;
	}


	public RunCpuCommand(ReplyHandler replyHandler) {
		// With a supplied handler, this class's handleReply is not used for the request sent by
		// run.
		this.replyHandler = replyHandler;
	}


	@Override
	public void run()
	{
		PlcController controller = new PlcController();

		Vector<Object> parms = new Vector<Object>();
		// StopCpuCommand sends 65 through the same command.
		parms.add(Integer.valueOf(66));

		controller.sendRequest(new Request(PlcManager.getProjectLink(),
                SystemTypes.SystemCommand.SET_CPU_MODE, parms, replyHandler));
	}


	@Override
	public void handleReply(Object id, Reply reply)
	{
        int code = reply.getStatus();

		if (code == 0)
			return;

		if (code == 602)
		{
			Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader
					.getString("apps/uilabels/AdcPlcConnect", "FAILED_EXIST_COND", "run"),
					ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
		}
		else if (code == 604)
		{
			// If the user chooses to show it, open the CPU error history
			String msg;
			msg = ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "FAILED_CRITICAL_ERR",
					"run");
			// The custom options mean the pane's value is the chosen button text, or no such text
			// when the dialog is closed another way.
			JOptionPane pane = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE, -1, null,
					new String[] { "Show CPU Error History", "Close" });

			JDialog dlg = pane.createDialog(SwingUiHelper.getMainFrame(),
					ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
			dlg.setVisible(true);
			Object obj = pane.getValue();
			// Only the first option's text starts with Show, so only that button opens the error
			// history.
			if (obj != null && obj.toString().startsWith("Show"))
			{
				// open Error history softkey
				ErrorHistoryAction.getInstance().performAction((ActionEvent)null);
			}

		}
		else if(code == 603)
		{
			Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader
					.getString("apps/uilabels/AdcPlcConnect", "FAILED_SWITCH_FORCED"),
					ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));		
		}
		else
		{
			Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader.
					getString("apps/uilabels/AdcPlcConnect", "RUN_PLC_FAILED"),
					ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
		}
	}
}
