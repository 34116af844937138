/*
 * Asks the user to confirm a CPU reboot and, on confirmation, sends a SET_MODULE system command
 * for the CPU module key through a PlcController. This object is the reply handler, so the result
 * comes back through handleReply, which shows a success or failure message on the Swing event
 * thread.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CpuRebootAction implements ReplyHandler, Runnable {

	private AdcProjectLink projectLink;
	
	public CpuRebootAction(AdcProjectLink projectLink) {
		super();
		this.projectLink = projectLink;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (confirmReboot()) {
			//reboot CPU
			PlcController controller = new PlcController();
			
			
			// The module list holds just the CPU module key.
			Vector<AdcModuleKey> allIo = new Vector<AdcModuleKey>();
			allIo.add(AdcModuleKey.CpuModuleKey());
			
			Request request = new Request(projectLink, SystemCommand.SET_MODULE,
				allIo, CpuRebootAction.this);

			controller.sendRequest(request);
		}		
	}

	private boolean confirmReboot() {
		//answers shown to user in same order as returned
		Object[] options = {"Yes, Reboot the CPU",
				"No, Cancel this Operation"};

		// The cancel answer, options[1], is the initial selection. With custom options the result
		// is the index of the option chosen, so the first option gives 0, which equals YES_OPTION.
		// Closing the window gives CLOSED_OPTION (-1), so no reboot is sent.
		int answer = JOptionPane.showOptionDialog(SwingUiHelper.getMainFrame(), 
				ResourceLoader.getString("apps/uilabels/AdcActionMessages", "REBOOT_TO_FACTORY_TEXT"), 
				ResourceLoader.getString("apps/uilabels/AdcActionMessages", "REBOOT_TO_FACTORY_TITLE"), 
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		
		return answer == JOptionPane.YES_OPTION;
	}

	/* (non-Javadoc)
	 * @see unnamed.ReplyHandler#handleReply(java.lang.Object, unnamed.Reply)
	 */
	@Override
	public void handleReply(Object source, final Reply reply) {
		// The dialogs are posted to the Swing event thread, so handleReply can be called from any
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Only return code 0 counts as success; any other code shows the failure text.
				if (reply.getStatus() == 0) {
					Dialogs.showMessage(SwingUiHelper.getMainFrame(), 
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", "REBOOT_TO_FACTORY_DONE"),
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", "REBOOT_TO_FACTORY_TITLE"));
				} else {
					Dialogs.showError(SwingUiHelper.getMainFrame(), 
							ResourceLoader.getString("apps/uilabels/AdcActionMessages", "REBOOT_TO_FACTORY_FAILED"),
							ResourceLoader.getString("apps/uilabels/AdcActionMessages", "REBOOT_TO_FACTORY_TITLE"));
				}						
			}
		});		
	}

}
