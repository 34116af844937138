/*
 * Downloads a project from the PLC and opens it as the active online project. The dialog supplies
 * a DownloadHandler. Its startTransfer locks the PLC and starts the download, and handleFtpReply
 * handles the reply. On status 0 the received files are loaded into a project. Retentive values
 * are then read in the background, and PLC serial port settings are copied in. The project is then
 * validated, opened, set online and activated. Every ending path goes through finish, which shows
 * the final status, runs any message task, stops the transfer, unlocks the PLC and disposes the
 * dialog. A SyncEvent seen by viewChanged also unlocks the PLC.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcSerialPort;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/**
 * PlcProjectDownloadDialog
 * 
 * Transfers a project from the PLC to the project manager.
 */
public class PlcProjectDownloadDialog extends TransferDialog
{

	/** Construct the dialog. */
	public PlcProjectDownloadDialog(Frame parent, FtpRequestData request)
	{
		// The third argument is passed through unchanged; its meaning is defined by
		// FtpTransferDialog.
		super(parent, request, false);
	}

	/** Create the transfer handler. */
	@Override
	protected ProjectArchiveManager.AbstractProjectTransfer createHandler(FtpRequestData params)
	{
		return new DownloadHandler(params);
	}

	/** Override the super class's method */
	@Override
	protected boolean connectDatabase()
	{
		// Prepare to begin transferring.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// No connection work is done here: it only shows the wait cursor, marks the transfer step
		// active and zeroes the progress, then returns true unconditionally.
		setActiveStep(transferLabel);
		updateProgress(true, 0);
		return true;
	}

	/**
	 * DownloadHandler
	 * 
	 * Handles reply of online retentive tag read request and starts FTP session with the PLC to
	 * retrieve project files.
	 */
	private class DownloadHandler extends ProjectArchiveManager.AbstractProjectTransfer
			implements ViewListener {

		/** The project created when we reply from the PLC. */
		private AdcProject project;

		/** Construct an instance. */
		private DownloadHandler(FtpRequestData request) 
		{
			super(request, false);
			// Only an SRAM option of exactly 1 enables the background retentive read in
			// loadProjectFromFiles; every other value skips it.
			hasRetentiveTags = request.getSramOption() == 1;
			// Starting from the request's project matters because loadProjectFromFiles releases
			// whatever project this field holds before loading a new one.
			project = request.getProject();
			setTransferDir(null);
		}

		/** Handle the results returned from the PLC. */
		@Override
		public void handleFtpReply(Object source, FtpReplyData reply)
		{
			int result = reply.getStatus();
			Object data = reply.getUserData();

			if (result == 0) {

				// If we received the files as expected, proceed with transfer to the PMUI.
				Vector<FtpFileItem> files = (data == null || !(data instanceof Vector)) ? null : (Vector<FtpFileItem>) data;
				// A missing or empty file list ends the transfer as failed, and the corrupted-file
				// message is shown from inside finish.
				if (files == null || files.isEmpty()) {
					finish(false, new Runnable() {
						@Override
						public void run() {
							Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader.
									getString("apps/uilabels/AdcPlcTransfer", "FILE_CORRUPTED"),
									ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
						}
					});
					return;
				}

				// Load the project from the file name.
				Vector<FtpFileItem> v = new Vector<FtpFileItem>();
				// Copying through a typed FtpFileItem array makes Arrays.copyOf throw
				// ArrayStoreException if any element is not an FtpFileItem.
				Collections.addAll(v, Arrays.copyOf(files.toArray(), files.size(),
						FtpFileItem[].class));

				// Replaces the project field, so a null project afterwards means the load produced
				// no project.
				loadProjectFromFiles(v);
				if (project == null) {
					finish(false, null);
					return;
				}

				// Reset the online dirty flag and wait for this new
				// project to activate.
				PlcManager.clearDirty();
				// The listener is registered before the events below are posted; viewChanged later
				// unlocks the PLC on a SyncEvent and removes itself.
				EventBus.addListener(ProjectEvents.SyncEvent.class, this);

				// For a valid directory the order is VALIDATED, OPENED, online mode set, EDITED,
				// then activation and loading against the current project link.
				if (ProjectManager.isValidProjectDir(project)) {
					EventBus.post(new ProjectEvents.DocumentEvent2(
							project, ProjectEvents.DocumentEvent2.DocumentAction.VALIDATED));
					EventBus.post(new ProjectEvents.DocumentEvent2(
							project, ProjectEvents.DocumentEvent2.DocumentAction.OPENED));

					// Make sure that this new project goes into "online" mode.
					OnlineState.setMode(1);
					EventBus.post(new ProjectEvents.DocumentEvent2(
							project, ProjectEvents.DocumentEvent2.DocumentAction.EDITED));

					// Make this new project to be active and treat this as online project
					ProjectManager.activate(project);
					PlcManager.loadProject(project, PlcManager.getProjectLink(), false);
				}
				else
				{
					Dialogs.showMessage(SwingUiHelper.getMainFrame(), ResourceLoader
							.getString("apps/uilabels/AdcActionMessages", "INVALID_PROJ_DIR",
									transferDir), ResourceLoader.getString(
									"apps/uilabels/AdcActionMessages", "INVALID_PROJ"));
					// With an invalid directory nothing is activated; the error names transferDir,
					// and a runtime sync is still requested with the IN_SYNC state.
					PlcManager.requestRuntimeSync(true, ProjectEvents.SyncEvent.SyncState.IN_SYNC);
				}
				
				((DataViewPanel) DataViewPanel.getInstance()).loadDataSnapshot(project.getDataView2Data());

				// Report the success.
				finish(true, null);

			}
			else if (result != 13 && result != 854) {
				// Statuses 13 and 854 fall through with no finish call, so this method leaves the
				// dialog as it is for them; every other nonzero status ends as failed.
				finish(false, () ->
				{
					// Runs inside finish after the status label reads Failed; each listed status
					// picks its own message key.
					if (result == 810) 
					{
						Dialogs.showMessage(SwingUiHelper.activeWindow(),
								ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "FAILED_FTP_END"),
								ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
					}
					else if (result == 808)
					{
						Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader.getString(
								"apps/uilabels/AdcPlcTransfer", "FAILED_FILE_GEN"), ResourceLoader
								.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
					} 
					else if (result == 809) 
					{
						Dialogs.showMessage(SwingUiHelper.activeWindow(),
								ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "FAILED_FTP_START"),
								ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
					}
					else if (result == 802) 
					{
						Dialogs.showMessage(SwingUiHelper.activeWindow(),
								ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "FILE_NOT_EXIST"),
								ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
					} 
					else if (result == 903) 
					{
						Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader.getString(
								"apps/uilabels/AdcPlcTransfer", "FAILED_LOSS_OF_COMM"), ResourceLoader
								.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
					} 
					else 
					{
						// Any status not listed above, for example 999, gets the generic
						// read-transfer failure message.
						Dialogs.showMessage(SwingUiHelper.activeWindow(), ResourceLoader.getString(
								"apps/uilabels/AdcPlcTransfer", "FAILED_READ_TRANSFER"), ResourceLoader
								.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"));
					} 
				});
			}
		}

		/** Replies from requests are not handled here. */
		@Override
		public void handleReply(Object source, Reply reply)
		{
		}

		/** Handle the online data changing. */
		@Override
		public void viewChanged(ProjectEvents.StateEvent<?> b)
		{

			// If the sync state was reported, unlock the PLC.
			if (b instanceof ProjectEvents.SyncEvent) {
				// Only a SyncEvent unlocks the PLC, but any StateEvent delivered here removes the
				// listener, so at most one event is acted on.
				unlockPlc();
			}

			// Stop listening for online data changes.
			EventBus.removeListener(ProjectEvents.SyncEvent.class, this);
		}


		/** Declare the transfer process complete. */
		protected void finish(boolean success, Runnable postTask)
		{
			// A success sets progress to 100 and the label to Successful; a failure sets progress
			// to 0 and the label to Failed.
			setActiveStep(doneLabel);
			updateProgress(false, success ? 100 : 0);
			setCursor(Cursor.getDefaultCursor());
			statusLabel.setText(success ? "Successful" : "Failed");
			if (postTask != null) {
				// The post task runs before stopTransfer, unlockPlc and dispose, so any message
				// appears while the dialog still shows the final status.
				postTask.run();
			}

			stopTransfer();
			// On the success path the PLC may also be unlocked again later by viewChanged when the
			// SyncEvent arrives.
			unlockPlc();

			dispose();
		}

		/** Begin the transfer. */
		@Override
		public void startTransfer()
		{
			// The lock is taken before the download starts and stays in place until finish or
			// viewChanged calls unlockPlc.
			lockPlc();
			new ProjectFileFacade().downloadProject(transferParams, new File(transferDir));
		}

		/**
		 * Load the project from the file name and server information provided. If the PLC has retentive tags,
		 * then read the current values from the PLC.  Afterwards, copy any required communication settings to
		 * the resulting AdcProject.
		 */
		private void loadProjectFromFiles(Vector<FtpFileItem> files)
		{

			// If we have a project, release it first.
			ProjectManager.release(project);

			// Create the project  with the supplied name.
			project = new ProjectFileFacade().loadProjectByName(files.get(0).getFileName());

			// A null project skips both the retentive read and the serial port copy; the caller
			// treats this as a failed transfer.
			if (project == null) {
				return;
			}

			// If the PLC has retentive tags, then read the current values.
			if (hasRetentiveTags) {
				// Start a retentive read in the background....the reply will be handled after this method returns.
				AdcProjectLink link = transferParams.getLink();
				// The read uses the transfer's own link, while the serial port reads below use
				// PlcManager's current project link.
				FtpRequestData info = new FtpRequestData(link, new SramReadHandler());
				if (link != null) {
					info.setLink(link);
					info.setProject(project);
					(new PlcController()).startFtpTransfer(info);
				}
			}

			// Read the serial port settings for each selected port.
			AdcCpuModule cpu = project.getPlcConfig().getCpuModule();
			AdcModuleKey key = AdcModuleKey.CpuModuleKey();

			// The two flags, port numbers and serial ports line up by index. Index 0 pairs
			// isSramVerify with port 1 and the RS-232 port. Index 1 pairs isSkipVerify with port 2
			// and the RS-485 port.
			boolean[] verifyModbus = new boolean[] { transferParams.isSramVerify(),
					transferParams.isSkipVerify() };
			int[] ports = new int[] { 1, 2 };
			AdcSerialPort[] serial = new AdcSerialPort[] { cpu.getRs232Port(), cpu.getRs485Port() };

			for (int i = 0; i < verifyModbus.length; i++) {
				AdcProjectLink link = PlcManager.getProjectLink();
				// A port is read only when a current project link exists and its flag is set;
				// otherwise the project keeps the settings it was loaded with.
				if ((link != null) && verifyModbus[i]) {
					AdcSerialPort port = (AdcSerialPort) (new PlcController()).requestModulePort(
							project, link, key, ports[i], cpu);
					// If readSerialPort returns null, copySerialPortSettings returns at once and
					// the CPU port is left unchanged.
					copySerialPortSettings(port, serial[i]);
				}
			}
		}

		/** Copy the serial port settings relevant to the PMUI into our target serial port. */
		private void copySerialPortSettings(AdcSerialPort source, AdcSerialPort target)
		{
			// A null source leaves the target untouched, and the target must be non-null for the
			// setters below.
			if (source == null) {
				return;
			}
			// Each value and its matching option flag are copied field by field onto the project's
			// own port object, which stays the same object.
			target.setBuffFullTagName(source.getBuffFullTagName());
			target.setProtocol(source.getProtocol());
			target.setBaudRate(source.getBaudRate());
			target.setParity(source.getParity());
			target.setDataBits(source.getDataBits());
			target.setStopBits(source.getStopBits());
			target.setRtsOffDelayTime(source.getRtsOffDelayTime());
			target.setRtsOffDelayTimeOption(source.getRtsOffDelayTimeOption());
			target.setRtsOnDelayTime(source.getRtsOnDelayTime());
			target.setRtsOnDelayTimeOption(source.getRtsOnDelayTimeOption());
			target.setResponseDelayTime(source.getResponseDelayTime());
			target.setResponseDelayTimeOption(source.getResponseDelayTimeOption());
			target.setNodeAddress(source.getNodeAddress());
			target.setDataQueryTimeout(source.getDataQueryTimeout());
			target.setDataQueryTimeoutOption(source.getDataQueryTimeoutOption());
			target.setModbusTimeout(source.getModbusTimeout());
			target.setModbusTimeoutOption(source.getModbusTimeoutOption());
			target.setHeartbeatTimeout(source.getHeartbeatTimeout());
			target.setHeartbeatTimeoutOption(source.getHeartbeatTimeoutOption());
			target.setPortSecurity(source.getPortSecurity());
		}

		/**
		 * SramReadHandler
		 * 
		 * Loads the retentive tag values that were found on the PLC.
		 */
		private class SramReadHandler implements FtpReplyListener
		{

			/** Handle the retentive read reply. */
			@Override
			public void handleFtpReply(Object source, FtpReplyData reply)
			{

				// Runs when the background retentive read replies, after loadProjectFromFiles has
				// returned; it uses whatever project the outer field holds at that time.
				int result = reply.getStatus();

				if (result == 0) {
					Object data = reply.getUserData();
					if (data != null && data instanceof Vector) {
						Vector<AdcPlcSramData> v = new Vector<AdcPlcSramData>();
						Vector<AdcPlcSramData> c = (Vector<AdcPlcSramData>) data;
						// The same typed-array copy is used here, so an element that is not an
						// AdcPlcSramData throws ArrayStoreException.
						Collections.addAll(v, Arrays.copyOf(c.toArray(), c.size(),
								AdcPlcSramData[].class));
						SafeRunner.loadRetentive(project, v, false);
					}

				}
				else if (result == 1) {
					// Status 1 shows the read-failure message; any status other than 0 or 1 is
					// ignored without a message.
					Dialogs.showMessage(SwingUiHelper.getMainFrame(), ResourceLoader.getString(
							"apps/uilabels/AdcPlcReadSram", "READ_SRAM_FAILED"), ResourceLoader
							.getString("apps/uilabels/AdcPlcReadSram", "ERROR"));
				}
			}
		}
	}
}
