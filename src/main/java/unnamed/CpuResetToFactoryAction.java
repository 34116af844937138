/*
 * Removes the project from a CPU with two commands sent through PlcController, with this object
 * handling both replies. After confirmation, and only when the switch position is 1, run() starts
 * monitoring, shows a progress dialog and sends RESET. A successful RESET reply makes handleReply
 * send DELETE_DATA for the project file and set deleteDataStarted, so the next reply is taken as
 * the end of the sequence. The final reply, or a failed RESET, closes the dialog, updates the
 * local state (a failed reply shows an error instead of resetting it) and stops the monitoring
 * started in run().
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.security.AdcAllowedModes;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;

import java.util.Vector;

import javax.swing.JOptionPane;

import unnamed.ProjectEvents.SyncEvent;

public class CpuResetToFactoryAction implements ReplyHandler, Runnable {

	private AdcProjectLink projectLink;
	private ProgressDialog progressDialog;
	/**
	 * Tells handleReply which command the next reply answers: false means RESET, true means
	 * DELETE_DATA.
	 */
	private boolean deleteDataStarted;
	
	public CpuResetToFactoryAction(AdcProjectLink projectLink) {
		super();
		this.projectLink = projectLink;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		String removeCpuProject = "Remove CPU Project";
		String cancel2 = "Cancel";

		String[] options = new String[] { removeCpuProject, cancel2 };
		int answer = JOptionPane.showOptionDialog(SwingUiHelper.getMainFrame(), 
				ResourceLoader.getString("apps/uilabels/AdcActionMessages", "RESET_TO_FACTORY_TEXT"), 
				ResourceLoader.getString("apps/uilabels/AdcActionMessages", "RESET_TO_FACTORY_TITLE"), 
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, cancel2);
		
		// Index 0 is the first option, "Remove CPU Project". Choosing Cancel or closing the dialog
		// skips everything.
		if (answer == 0) {
			// switch must be in stop position
			if (PlcManager.getSwitchPos() == 1) {
				//enabled monitoring
				PlcManager.startMonitoring();
				
				progressDialog = ProgressDialog.open(SwingUiHelper.getMainFrame(), "Removing CPU project...");
	
				PlcController controller = new PlcController();
				controller.sendRequest(new Request(projectLink, SystemCommand.RESET, null, CpuResetToFactoryAction.this));
			} else {
				JOptionPane.showMessageDialog(SwingUiHelper.getMainFrame(), 
						"The CPU Run/Stop switch must be switched to stop position.", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	@Override
	public void handleReply(Object source, final Reply reply) {
		// Second reply, from DELETE_DATA. On success it resets the local view of the CPU project: no
		// accounts, project version 0, monitoring not allowed, runtime marked dirty and views told
		// the project is out of sync.
		if (deleteDataStarted) {
			ProgressDialog.close(progressDialog);
			if (reply.getStatus() != 0) {
				//failed to delete CPU project file
				Dialogs.showError(SwingUiHelper.getMainFrame(), 
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", "RESET_TO_FACTORY_FAILED"),
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", "RESET_TO_FACTORY_TITLE"));
				
				//stop monitoring
				PlcManager.stopMonitoring();
				return;
			}
			PlcManager.setUserAccounts((AdcUserAccountList)null);
			
			projectLink.setProjectVersion(0);
			AdcAllowedModes.SetMonitorAllowed(0);			
			
			//mark project as tainted
			PlcManager.markRuntimeDirty(true);
			
			//mark project as out of sync
			EventBus.post(new SyncEvent(this, SyncEvent.SyncState.OUT_OF_SYNC));

			Dialogs.showMessage(SwingUiHelper.getMainFrame(), 
				ResourceLoader.getString("apps/uilabels/AdcActionMessages", "RESET_TO_FACTORY_DONE"),
				ResourceLoader.getString("apps/uilabels/AdcActionMessages", "RESET_TO_FACTORY_TITLE"));
			
			//stop monitoring
			PlcManager.stopMonitoring();
		} else {
			if (reply.getStatus() == 0) {
				//delete CPU project file "project.csv"
				
				deleteDataStarted = true;
	
				PlcController controller = new PlcController();
				
				Request request = new Request(projectLink, SystemCommand.DELETE_DATA,
					null, CpuResetToFactoryAction.this);
				
				// The payload is a leading null, then the path length, then the path. For this
				// path of 23 characters it is [null, 23, path].
				Vector<Object> data = new Vector<Object>();
				data.add(null);
				String filePath = "C:\\fw_image\\project.csv";
				data.add(Integer.valueOf(filePath.length()));
				data.add(filePath);
				request.setData(data);
				
				controller.sendRequest(request);
			} else {
				//failed to reset to factory
				ProgressDialog.close(progressDialog);
				// RESET failed. Monitoring was started in run(), so it is stopped here as well.
				AdcAllowedModes.SetMonitorAllowed(0);
				Dialogs.showError(SwingUiHelper.getMainFrame(), 
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", "RESET_TO_FACTORY_FAILED"),
						ResourceLoader.getString("apps/uilabels/AdcActionMessages", "RESET_TO_FACTORY_TITLE"));
				
				//stop monitoring
				PlcManager.stopMonitoring();
			}
		}
	}

}
