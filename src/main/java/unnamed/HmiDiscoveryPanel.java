/*
 * Swing dialog panel that finds HMI displays on the network by multicast discovery and lists them
 * in a table, one row per reply. A row stores the device info and the comm channel that answered
 * it, side by side. The selected rows drive every action: adding devices to the project as HMI
 * modules, switching their identify LED on or off, changing IP and name, exporting a certificate,
 * and sending firmware from a package file. Replies and transfers run on background threads and
 * report back through callbacks. The chosen firmware package is held in fields, so the browse,
 * info, update and close steps all share it.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FirmwarePackage;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.hmi.HmiInfo;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.core.comm.CommChannel;
import com.renlalio.core.comm.HmiComm;
import com.renlalio.core.comm.MulticastComm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import com.renlalio.common.model.ftp.FileScope;

public class HmiDiscoveryPanel extends BaseLinkPanel<HmiInfo>
{
	private JButton identifyOnButton;
	private JButton identifyOffButton;
	private JButton changeIpButton;
	private JButton exportButton;
	private JButton firmwareButton;

	private JProgressBar progressBar;
	private JLabel progressLabel;

	private String firmwarePath;
	private HmiFirmwareFile firmwareFile;

	public HmiDiscoveryPanel()
	{
		super("HMI Displays");

		// Renderers are set here, after the base constructor has created the table.
		EditableTable table = getTable();

		// special renderer to highlight row if device is in project
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
		{
			private Color inProjectBackground = new Color(255, 200, 200);
			private Color defaultBackground = HmiDiscoveryPanel.this.getBackground();

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
			{
				// Selected rows keep the look of the default renderer, so the selection highlight
				// is never overwritten.
				Component c = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
				if (!table.isRowSelected(row))
				{
					// The view row is mapped to a model row before the lookup, so the colour stays
					// with the right device when the view order differs from the model order.
					int r = table.convertRowIndexToModel(row);
					c.setBackground(((HmiTableModel)getTable().getModel()).getHmiInfo(r).isInProject() ? inProjectBackground : defaultBackground);
				}
				return c;
			}
		});
		// plain header renderer for the configuration type column
		table.getColumnModel().getColumn(HmiTableModel.Column.type.ordinal()).setHeaderRenderer(table.getTableHeader().getDefaultRenderer());
	}

	/**
	 * Refresh task whose only change from the base task is its starting progress value.
	 */
	class LinkTask extends BaseLinkPanel<HmiInfo>.LinkTask
	{
		@Override
		public void start()
		{
			// Assigned before delegating to the base start, so the base task already has this
			// value when it begins.
			startProgress = 10;
			super.start();
		}
	}

	@Override
	BaseLinkPanel<HmiInfo>.LinkTask createRefreshTask()
	{
		return new LinkTask();
	}

	@Override
	Dimension getDialogSize()
	{
		return new Dimension(700, 250);
	}

	@Override
	int[] getColumnWidths()
	{
		return new int[]
		{
			10, 20, 0, 0, 10, 40, 5
		};
	}

	@Override
	int getRefreshInterval()
	{
		return 5;
	}

	@Override
	AbstractTableModel createTableModel()
	{
		return new HmiTableModel();
	}

	@Override
	void updateButtonStates()
	{
		// Keys come in table selection order, because getSelectedDevices returns a LinkedHashMap.
		List<HmiInfo> selectedDevices = new ArrayList<>(getSelectedDevices().keySet());
		boolean deviceSelected = !selectedDevices.isEmpty();
		Stream.of(identifyOnButton, identifyOffButton).forEach(b -> b.setEnabled(deviceSelected));
		boolean single = selectedDevices.size() == 1;
		// change IP only if single device that is not in auto switch position
		changeIpButton.setEnabled(single && selectedDevices.get(0).getSwitchPosition() == 0);
		exportButton.setEnabled(single);
		// Add is enabled only when every selected device is not yet in the project, so one
		// in-project device disables it.
		getAddButton().setEnabled(deviceSelected && selectedDevices.stream().allMatch(i -> !i.isInProject()));
	}

	@Override
	void refreshDevices()
	{
		// The clear and the new discovery run off the calling thread, while the discovery timer is
		// started at once by the caller.
		new Thread(() ->
		{
			stopRefresh();
			HmiTableModel tableModel = (HmiTableModel)getTable().getModel();
			// Rows are cleared before the new request, so the table only ever holds replies from
			// the current round.
			tableModel.clear();
			updateButtonStates();
			// Only replies with result 0 that carry an HmiInfo become rows, and each row is paired
			// with the channel that delivered it.
			ReplyHandler handler = (c, r) -> Stream.of(r)
					.filter(i -> i.getStatus() == 0 && i.getData() instanceof HmiInfo)
					.forEach(i -> tableModel.addDevice((HmiInfo)i.getData(), (HmiComm)c));
			CommChannel.sendToAll(MulticastComm.discover(HmiComm.class, getDiscoveryTimer()), comm -> new BasicMessage(), handler);
		}).start();
		getDiscoveryTimer().start();
	}

	@Override
	void applyToProject()
	{
		// Every check below runs before any edit, so a failure leaves the project untouched.
		List<HmiInfo> selectedDevices = new ArrayList<>(getSelectedDevices().keySet());

		AdcPlc adcPlc = AdcSystem.getCurrentProject().getPlcConfig();
		List<HmiModule> hmiModules = adcPlc.getHmiModules();
		int maxHmis = ((AdcCpuModule.RemoteInterface)adcPlc.getCpuModule()).getMaxNumHmiModules();
		// Worked case: with a limit of 4 and 3 modules already in the project, selecting 2 devices
		// gives 5 > 4 and nothing is added.
		if (selectedDevices.size() + hmiModules.size() > maxHmis)
		{
			JOptionPane
					.showMessageDialog(this, "Cannot have more than " + maxHmis + " HMI devices in the project", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int count = selectedDevices.size();
		for (int i = 0; i < count; i++)
		{
			HmiInfo entry = selectedDevices.get(i);
			String hmiName = entry.getName();
			// Each device is compared only with the devices before it, so a duplicate name is
			// reported at its second occurrence.
			for (HmiInfo e : selectedDevices.subList(0, i))
			{
				if (e.getName().equals(hmiName))
				{
					JOptionPane.showMessageDialog(this, "The HMI name '" + hmiName + "' cannot be assigned to more than one device.", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			if (hmiModules.stream().anyMatch(m -> m.getName().equals(hmiName)))
			{
				JOptionPane.showMessageDialog(this, "The HMI name '" + hmiName + "' already exists in the project.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try
			{
				// The return value is ignored; only an exception counts as a failure, and its
				// message is shown to the user.
				entry.isValid();
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this, "HMI '" + entry.getName() + "' has invalid network settings:\n" + e.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			int hmiId = entry.getHmiId();
			for (HmiInfo e : selectedDevices.subList(0, i))
			{
				if (e.getHmiId() == hmiId)
				{
					JOptionPane.showMessageDialog(this, "The HMI ID " + hmiId + " cannot be assigned to more than one device.", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// The device's HMI ID is compared with the node number of the existing modules.
			if (hmiModules.stream().anyMatch(m -> m.getNodeNumber() == hmiId))
			{
				JOptionPane.showMessageDialog(this, "The HMI ID " + hmiId + " already exists in the project.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// All module additions and the job result event go into one undo group, so a single undo
		// removes every added device.
		UndoHistory.beginGroup();
		selectedDevices.stream().map(HmiInfo::createModule)
				.forEach(m -> UndoHistory.performAndPost(new HmiModuleList.HmiModuleAddEdit(m)));
		EventBus.post(new ProjectEvents.JobResultEvent(adcPlc, ProjectEvents.JobResultEvent.JobResult.COMPLETED));
		UndoHistory.endGroup();
		dispose();
	}

	@Override
	void setIdentifying(boolean on)
	{
		// Each selected device gets its own command, progress dialog and thread, so the requests
		// run side by side.
		for (Map.Entry<HmiInfo, HmiComm> entry : getSelectedDevices().entrySet())
		{
			String macId = entry.getKey().getMacId();
			// The second argument is 1 to turn identification on and 2 to turn it off.
			LedSetCommand ledCommand = new LedSetCommand(1, on ? 1 : 2, 600, macId);
			ProgressDialog pd = ProgressDialog.open(this, "Identifying...");
			new Thread(() -> entry.getValue().requestMatching(ledCommand, LedStatusReply.class,
					c -> c.getMacAddress().equals(macId), (c, r) ->
					{
						ProgressDialog.close(pd);
						LedStatusReply data = (LedStatusReply)r.getData();
						// A missing reply or an LED action status of 0 counts as a failure.
						if (data == null || data.getLedActionStatus() == 0)
							JOptionPane.showMessageDialog(this, "Failed to turn identification " + (on ? "on" : "off"), "Error",
									JOptionPane.ERROR_MESSAGE);
					})).start();
		}
	}

	@Override
	void editNetworkSettings()
	{
		EditableTable devicesTable = getTable();
		// The entry is cloned, so editing in the dialog never changes the row shown in the table.
		HmiInfo entry = ((HmiTableModel)devicesTable.getModel()).getHmiInfo(devicesTable.convertRowIndexToModel(devicesTable.getSelectedRow()))
				.clone();
		HmiComm comm = getSelectedEntry().getValue();
		NetworkSettingsDialog dialog = new NetworkSettingsDialog(entry);
		dialog.setVisible(true);
		// applySettings returns false when no field was changed, so an unchanged OK sends no
		// command.
		if (dialog.isAccepted() && dialog.applySettings(entry))
		{
			ProgressDialog pd = ProgressDialog.open(this, "Changing IP/name...");
			NetworkSettingsCommand command = new NetworkSettingsCommand(dialog.getIpAddress(), dialog.getSubnetMask(), dialog.getDefaultGateway(),
					entry.getMacId(), dialog.getDeviceName());
			// The channel is taken from the row that was selected when the dialog opened.
			new Thread(() -> comm.requestMatching(command, NetworkSettingsReply.class,
					ac -> ac.hasStatus(), (c, r) ->
					{
						ProgressDialog.close(pd);
						NetworkSettingsReply reply = (NetworkSettingsReply)r.getData();
						if (reply == null || !reply.isStatusOk())
							JOptionPane.showMessageDialog(this, "Failed to change IP/name ", "Error", JOptionPane.ERROR_MESSAGE);
						// The list is rediscovered whether the change worked or not, so the table
						// shows the device's current settings.
						refreshDevices();
					})).start();
		}
	}

	@Override
	String getAddButtonText()
	{
		return "Add";
	}

	@Override
	String getDiscoveryType()
	{
		return "HMI_DISCOVERY";
	}

	@Override
	void addButtons()
	{
		super.addButtons();
		// createButton is given the on/off flag for each identify button.
		identifyOnButton = createButton("Identify On", true);
		identifyOffButton = createButton("Identify Off", false);
		changeIpButton = createMultiLineButton("<html><center>Change IP<br>/ Name");
		exportButton = new JButton("<html><center>Export<br>Certificate");
		exportButton.addActionListener(e -> exportCertificate());
		firmwareButton = new JButton("<html><center>Firmware<br>Update");
		firmwareButton.addActionListener(e -> showFirmwareUpdateDialog());
		addToPanel(identifyOnButton, identifyOffButton, changeIpButton, exportButton, firmwareButton);
	}

	private LinkedHashMap<HmiInfo, HmiComm> getSelectedDevices()
	{
		EditableTable devicesTable = getTable();
		HmiTableModel tableModel = (HmiTableModel)devicesTable.getModel();
		// View rows are mapped to model rows, and the LinkedHashMap keeps them in selection order.
		// If two rows hold equal HmiInfo keys, the later row's channel is kept.
		return IntStream.of(devicesTable.getSelectedRows())
				.map(r -> devicesTable.convertRowIndexToModel(r))
				.boxed().collect(Collectors.toMap(i -> tableModel.getHmiInfo(i), i -> tableModel.getComm(i), (a, b) -> b, LinkedHashMap::new));
	}

	private Map.Entry<HmiInfo, HmiComm> getSelectedEntry()
	{
		EditableTable devicesTable = getTable();
		HmiTableModel tableModel = (HmiTableModel)devicesTable.getModel();
		// getSelectedRow gives the first selected row, so with several rows selected only that one
		// is used.
		int r = devicesTable.convertRowIndexToModel(devicesTable.getSelectedRow());
		return Map.entry(tableModel.getHmiInfo(r), tableModel.getComm(r));
	}

	private void exportCertificate()
	{
		File file = showFileDialog(f -> f.showSaveDialog(this), "save", null, new FileFilter()
		{
			@Override
			public boolean accept(File f)
			{
				return f.isDirectory() || f.getName().endsWith(".cer");
			}

			@Override
			public String getDescription()
			{
				return "Certificate File (*.cer)";
			}
		});
		if (file != null)
		{
			// A name typed without the extension gets ".cer" added, for example "hmi1" becomes
			// "hmi1.cer" in the same folder.
			if (!file.getName().endsWith(".cer"))
				file = new File(file.getParent(), file.getName() + ".cer");
			if (file.exists() && JOptionPane.showConfirmDialog(this, "File already exists. Overwrite the file?",
					"File Exists", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
				return;
			Map.Entry<HmiInfo, HmiComm> entry = getSelectedEntry();
			HmiComm comm = entry.getValue();
			ProgressDialog pd = ProgressDialog.open(this, "Retrieving Certificate...");
			new Thread(new FileTransfer(file, comm, entry.getKey().getMacIdBytes(), comm.getHardwareAddress(),
					FileTransfer.FileKind.CERTIFICATE, (c, r) ->
					{
						int result = r.getStatus();
						// The progress dialog stays open only for result 13, which is reported
						// before the transfer ends. Any other result closes it, and any result
						// other than 0 or 13 also shows the error carried in the reply data.
						if (result == 0 || result != 13)
							ProgressDialog.close(pd);
						if (result != 0 && result != 13)
							JOptionPane.showMessageDialog(this, r.getData(), "Error", JOptionPane.ERROR_MESSAGE);
					})).start();
		}
	}

	/**
	 * Package reader for HMI firmware; it turns each info line into a module entry, with a version
	 * when one can be parsed.
	 */
	private class HmiFirmwareFile extends FirmwarePackage
	{
		private HmiFirmwareFile(File localFile)
		{
			super(localFile, FileScope.FIRMWARE_HMI);
		}

		@Override
		protected void addInfoEntry(int moduleId, File file, String[] lineArray)
		{
			// Example: a third field "1A" becomes version value 26. A field that fails to parse is
			// logged and the file is still added without a version.
			if (lineArray.length > 2) // third field holds a hex version
			{
				try
				{
					AdcVersionId versionId = new AdcVersionId(Integer.valueOf(lineArray[2].trim(), 16));
					addModule(moduleId, versionId, file);
					return;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			addFileToModule(moduleId, file);
		}
	}

	private void showFirmwareUpdateDialog()
	{
		BaseDialog dialog = new BaseDialog(this, "HMI Firmware Update", true, false);
		JPanel panel = (JPanel)dialog.getContentPane();
		JPanel mainPanel = new JPanel(new GridBagLayout());
		panel.add(mainPanel, BorderLayout.CENTER);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 0, 5);
		mainPanel.add(new JLabel("Location"), gbc);
		// Read-only field; it changes only through browseFirmware.
		TextFieldBase fileLocation = new TextFieldBase(30);
		fileLocation.setEditable(false);
		fileLocation.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				String tipText = fileLocation.getText();
				String packageId = firmwareFile != null ? firmwareFile.getPackageId() : null;
				// When the path is wider than the field, the tooltip shows the full path followed
				// by the package ID in angle brackets; otherwise it shows the package ID alone.
				fileLocation.setToolTipText(fileLocation.getWidth() < getGraphics().getFontMetrics().stringWidth(tipText)
						? tipText + (packageId != null ? "<" + packageId + ">" : "") : packageId);
			}
		});
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(fileLocation, gbc);
		JButton browseButton = new JButton("Browse");
		browseButton.addActionListener(e -> browseFirmware(fileLocation));
		gbc.fill = GridBagConstraints.NONE;
		mainPanel.add(browseButton, gbc);
		JButton infoButton = new JButton("Info");
		infoButton.setEnabled(false);
		infoButton.addActionListener(e -> showFirmwareInfo(fileLocation.getText()));
		gbc.insets.right = 0;
		mainPanel.add(infoButton, gbc);

		JLabel progressTextLabel = new JLabel("Progress");
		progressBar = new JProgressBar(0, 100);
		// The label is sized for four digits and then reset to "0", so its width stays fixed as
		// the percentage changes.
		progressLabel = new JLabel("8888");
		progressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		progressLabel.setPreferredSize(progressLabel.getPreferredSize());
		progressLabel.setText("0");
		JLabel percentLabel = new JLabel("%");
		JPanel progressPanel = new JPanel(new GridBagLayout());

		GridBagConstraints cons = new GridBagConstraints();
		cons.gridy = 0;
		cons.insets.right = 5;
		cons.insets.top = 5;
		progressPanel.add(progressTextLabel, cons);
		cons.ipady = 6;
		cons.weightx = 1;
		cons.fill = GridBagConstraints.BOTH;
		progressPanel.add(progressBar, cons);
		cons.weightx = 0;
		cons.ipady = 0;
		cons.fill = GridBagConstraints.NONE;
		cons.insets.right = 0;
		progressPanel.add(progressLabel, cons);
		cons.insets.right = 10;
		progressPanel.add(percentLabel, cons);

		// The rows after this one each span all four columns of the first row and stack below one
		// another.
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 4;
		gbc.insets.top = 5;
		gbc.weighty = 0.5;
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(progressPanel, gbc);

		JLabel statusLabel = new JLabel("Status");
		gbc.insets.bottom = 1;
		mainPanel.add(statusLabel, gbc);
		JTextPane statusArea = new JTextPane();
		statusArea.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(statusArea);
		scrollPane.setPreferredSize(new Dimension(100, 100));
		gbc.insets.top = 0;
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(scrollPane, gbc);

		JButton updateButton = new JButton("Update");
		updateButton.setEnabled(false);
		updateButton.addActionListener(e -> runFirmwareUpdate(dialog, statusArea));
		dialog.addButton(updateButton);
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e ->
		{
			dialog.dispose();
			// Closing releases the loaded package, so the next dialog starts without firmware
			// selected.
			if (firmwareFile != null)
				firmwareFile.clear();
			// The dialog is marked accepted only at the end of runFirmwareUpdate.
			if (dialog.isAccepted()) // software has been updated for devices
				refreshDevices();
		});
		dialog.addButton(closeButton);
		dialog.setDefaultButton(closeButton);

		// Info and Update are turned on the first time a path is inserted. The field is only ever
		// set to a valid package path, so they are never turned off again.
		fileLocation.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				infoButton.setEnabled(true);
				updateButton.setEnabled(true);
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{}

			@Override
			public void changedUpdate(DocumentEvent e)
			{}
		});
		dialog.pack();
		dialog.setVisible(true);
	}

	private void showFirmwareInfo(String file)
	{
		if (firmwareFile != null)
		{
			// Module IDs and version IDs are paired by index to build one row per module.
			List<Integer> moduleIds = firmwareFile.getModuleIds();
			List<AdcVersionId> versionIds = firmwareFile.getVersionIds();
			JTable infoTable = new JTable(
					new DefaultTableModel(IntStream.range(0, moduleIds.size())
							.mapToObj(i -> new Object[]
							{
								AdcModuleDefine.getPartNumber(moduleIds.get(i)), versionIds.get(i)
							}).toArray(Object[][]::new), new Object[]
							{
								"Part Number", "Version"
							}));
			infoTable.getTableHeader().setReorderingAllowed(false);
			infoTable.setShowHorizontalLines(false);
			infoTable.setGridColor(Color.lightGray);
			JScrollPane scrollPane = new JScrollPane(infoTable);
			((DefaultTableCellRenderer)infoTable.getDefaultRenderer(Object.class))
					.setBackground(scrollPane.getViewport().getBackground());
			scrollPane.setPreferredSize(new Dimension(200, 100));
			JOptionPane.showMessageDialog(this, scrollPane, "Firmware Package Info", JOptionPane.PLAIN_MESSAGE);
		}
		else
			JOptionPane.showMessageDialog(this, "A file has not been selected", "Error", JOptionPane.PLAIN_MESSAGE);
	}

	private void runFirmwareUpdate(BaseDialog dialog, JTextPane statusArea)
	{
		if (firmwareFile != null)
		{
			Map<HmiInfo, HmiComm> selectedDevices = getSelectedDevices();
			List<HmiInfo> hmiList = new ArrayList<>(selectedDevices.keySet());
			List<Integer> moduleIds = firmwareFile.getModuleIds();
			// An HMI is left out when its device ID is not among the package's module IDs.
			List<HmiInfo> excludedHmis = hmiList.stream().filter(hmi -> !moduleIds.contains(hmi.getDeviceId()))
					.collect(Collectors.toList());
			// The user can cancel here; otherwise the left-out HMIs are dropped and the rest go
			// ahead.
			if (!excludedHmis.isEmpty() && JOptionPane.showConfirmDialog(this,
					"HMI(s) '" + excludedHmis.stream().map(HmiInfo::getName).collect(Collectors.joining("', '")) + "' cannot be updated with the file.\n"
							+ "Do you want to continue for the remaining HMIs?",
					"Invalid HMIs", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
				return;
			hmiList.removeAll(excludedHmis);
			if (hmiList.isEmpty())
			{
				JOptionPane.showMessageDialog(this, "There are no HMIs to update", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			new Thread(() ->
			{
				dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				progressBar.setIndeterminate(true);
				updateProgress(0, 0);
				statusArea.setEditable(true);
				statusArea.setText("");
				// The total is the sum of the file sizes each remaining HMI will receive, and it
				// is the base for the percentage.
				long totalBytes = hmiList.stream()
						.flatMapToInt(hmi -> firmwareFile.getFiles(hmi.getDeviceId()).stream().mapToInt(fileEntry -> fileEntry.getFileSize()))
						.sum();
				// A one-element array gives the lambdas below a running total they can change.
				long[] totalBytesWritten = new long[]
				{
					0
				};
				List<FileTransfer> fileTransferList = hmiList.stream().map(hmi ->
				{
					HmiComm comm = selectedDevices.get(hmi);
					// Timeout mode is switched on for each device before its transfer and switched
					// off for all selected channels once every transfer has finished.
					comm.setTimeoutMode(true);
					appendStatus(statusArea, "Updating HMI " + hmi.getName() + " ...");
					return new FileTransfer(firmwareFile.getFiles(hmi.getDeviceId()), comm, hmi.getMacIdBytes(), comm.getHardwareAddress(), (c, r) ->
					{
						int result = r.getStatus();
						// Result 13 carries the number of bytes just written, and this is added to
						// the running total.
						if (result == 13)
						{
							totalBytesWritten[0] += (Integer)r.getData();
							updateProgress(totalBytesWritten[0], totalBytes);
						}
						else if (result == 0)
							appendStatus(statusArea, "Done updating HMI " + hmi.getName());
						else
							appendStatus(statusArea, "Failed updating HMI " + hmi.getName() + ": ", (String)r.getData());
					});
				}).peek(fileTransfer -> fileTransfer.run()).collect(Collectors.toList());
				// Waits for every transfer before showing 100 and marking the dialog accepted.
				fileTransferList.forEach(fileTransfer -> fileTransfer.await());
				progressBar.setValue(100);
				progressBar.setIndeterminate(false);
				progressLabel.setText("100");
				statusArea.setEditable(false);
				selectedDevices.values().forEach(comm -> comm.setTimeoutMode(false));
				// Lets the Close button trigger a rediscovery.
				dialog.setAccepted(true); // firmware has updated
				dialog.setCursor(Cursor.getDefaultCursor());
			}).start();
		}
	}

	private synchronized void updateProgress(long bytesWritten, long totalBytes)
	{
		// Example: 512 of 1024 bytes gives 50. A total of 0 gives 0, which avoids dividing by
		// zero.
		int value = totalBytes == 0 ? 0 : (int)((bytesWritten * 100) / totalBytes);
		// A full count is held at 99, so 100 appears only after every transfer has completed.
		if (value == 100)
			value = 99;
		progressBar.setValue(value);
		progressLabel.setText(Integer.toString(value));

	}

	/**
	 * Synchronized so that status lines from separate transfer callbacks do not mix their text or
	 * colours.
	 */
	private synchronized void appendStatus(JTextPane statusArea, String... messages)
	{
		List<Color> colorList = Arrays.asList(Color.BLACK, Color.MAGENTA);
		int colorIndex = 0;
		// The loop counts down only to tell when it reaches the last message, but messages are
		// written in their given order. The first message is black, the second magenta, and a
		// newline follows the last. For example ("Failed ...: ", error) gives a black prefix, then
		// the error in magenta.
		for (int i = messages.length - 1; i >= 0; i--)
		{
			// The caret is moved to the end so that replaceSelection appends, and the colour set
			// next applies only to the new text.
			statusArea.setCaretPosition(statusArea.getDocument().getLength());
			StyleContext sc = StyleContext.getDefaultStyleContext();
			AttributeSet aset = sc.addAttribute(sc.getEmptySet(), StyleConstants.Foreground, colorList.get(colorIndex));
			statusArea.setCharacterAttributes(aset, false);
			statusArea.replaceSelection(messages[colorIndex] + (i > 0 ? "" : "\n"));
			colorIndex++;
		}
	}

	private void browseFirmware(TextFieldBase location)
	{
		File file = showFileDialog(f -> f.showOpenDialog(this), "open", firmwarePath, new FileFilter()
		{
			@Override
			public boolean accept(File f)
			{
				return f.isDirectory() || f.getName().endsWith(".adhfw");
			}

			@Override
			public String getDescription()
			{
				return "HMI Firmware File";
			}
		});
		if (file != null)
		{
			HmiFirmwareFile firmware = new HmiFirmwareFile(file);
			// An empty package is released before the error, since it will not be kept.
			if (firmware.isEmpty())
			{
				firmware.clear();
				JOptionPane.showMessageDialog(this, "File '" + file + "' is not a valid HMI firmware file", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (firmware.isIncompatible())
			{
				firmware.clear();
				Dialogs.showError(this, "A newer version of software is required to open the firmware file", "Error");
				return;
			}
			// The package it replaces is released before the new one is stored.
			if (firmwareFile != null)
				firmwareFile.clear();
			firmwareFile = firmware;
			// The path is remembered and used as the starting location for the next browse.
			firmwarePath = file.getPath();
			location.setText(firmwarePath);
		}
	}

	private File showFileDialog(Function<AppFileChooser, Integer> dialogButton, String imageName, String currentDirectory, FileFilter filter)
	{
		// The chooser starts at the given path, or at the system working directory when none is
		// given.
		AppFileChooser fileChooser = new AppFileChooser(currentDirectory != null ? currentDirectory : AdcSystem.getWorkDirectory(),
				ResourceLoader.getIcon("apps/images/" + imageName + ".png"));
		fileChooser.setFileFilter(filter);
		fileChooser.setSelectedFile(currentDirectory == null ? null : new File(currentDirectory));
		// Returns null when the user cancels or closes the chooser.
		return (dialogButton.apply(fileChooser) == JFileChooser.APPROVE_OPTION) ? fileChooser.getSelectedFile() : null;
	}

	/**
	 * Table model that holds two parallel lists with the same index: the device info and the
	 * channel it was found on.
	 */
	public static class HmiTableModel extends AbstractTableModel
	{
		private List<HmiInfo> hmiInfos = new ArrayList<HmiInfo>();
		private List<HmiComm> comms = new ArrayList<HmiComm>();

		private void clear()
		{
			hmiInfos.clear();
			comms.clear();
			fireTableDataChanged();
		}

		/**
		 * Synchronized because discovery replies may call this from several threads; the row index
		 * is read before the appends so the insert event names the new row.
		 */
		private synchronized void addDevice(HmiInfo i, HmiComm comm)
		{
			int row = hmiInfos.size();
			hmiInfos.add(i);
			comms.add(comm);
			fireTableRowsInserted(row, row);
		}

		private HmiInfo getHmiInfo(int i)
		{
			return hmiInfos.get(i);
		}

		private HmiComm getComm(int i)
		{
			return comms.get(i);
		}

		@Override
		public int getRowCount()
		{
			return hmiInfos.size();
		}

		@Override
		public int getColumnCount()
		{
			return Column.values().length;
		}

		@Override
		public String getColumnName(int column)
		{
			return Column.values()[column].toString();
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			HmiInfo entry = hmiInfos.get(row);
			Column column = Column.values()[col];
			switch (column)
			{
				case part:
					return entry.getPartNumber();
				case name:
					return entry.getName();
				case type:
					// Switch position 0 is shown as Manual and any other value as Auto.
					return entry.getSwitchPosition() == 0 ? "Manual" : "Auto";
				case id:
					return entry.getHmiId();
				case ip:
					return entry.getIpAddress();
				case mac:
					return entry.getMacId();
				case version:
					return FormatUtils.formatVersion(entry.getFwVersion());
				case match:
					return entry.isInProject() ? "Yes" : "No";
				default:
					return null;
			}
		}

		/**
		 * The declaration order sets the column order and the ordinals used elsewhere; toString
		 * supplies the header text, and two headers use HTML to break onto two lines.
		 */
		enum Column
		{
			part("Part Number"),
			name("Name"),
			type("<html><center>Configuration<br>Type"),
			id("HMI ID"),
			ip("IP Address"),
			mac("MAC ID"),
			version("<html><center>Firmware<br>Version"),
			match("In Project");

			private String colName;

			Column(String colName)
			{
				this.colName = colName;
			}

			@Override
			public String toString()
			{
				return colName;
			}
		}
	}

	private class NetworkSettingsDialog extends BaseDialog
	{
		private TextFieldBase nameField = new TextFieldBase(12);
		private IpAddressField ipField = new IpAddressField();
		private IpAddressField maskField = new IpAddressField();
		private IpAddressField gatewayField = new IpAddressField();

		/**
		 * Every field is filled from the entry, so that an untouched field stays unmodified.
		 */
		private NetworkSettingsDialog(HmiInfo entry)
		{
			super(HmiDiscoveryPanel.this, "Network Settings", true, false);
			JPanel panel = new JPanel(new GridBagLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), BorderFactory.createEmptyBorder(10, 5, 5, 10)));
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 5, 5, 0);
			gbc.gridx = 0;
			gbc.anchor = GridBagConstraints.WEST;
			panel.add(new JLabel("Name"), gbc);
			panel.add(new JLabel("IP Address"), gbc);
			panel.add(new JLabel("Subnet Mask"), gbc);
			panel.add(new JLabel("Default Gateway"), gbc);
			gbc.gridx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.ipadx = 16;
			nameField.setValue(entry.getName());
			panel.add(nameField, gbc);
			ipField.setValue(entry.getIpAddress());
			panel.add(ipField, gbc);
			maskField.setValue(entry.getSubnetMask());
			panel.add(maskField, gbc);
			gatewayField.setValue(entry.getDefaultGateway());
			panel.add(gatewayField, gbc);

			JButton okBtn = new JButton("OK");
			okBtn.addActionListener(e ->
			{
				// The dialog is accepted only when both the IP and mask pair and the gateway pass
				// validation; otherwise it stays open.
				if (ProjectManager.validateNetwork(this, ipField.getText(), maskField.getText())
						&& IpValidator.validateGateway(this, gatewayField.getText()))
				{
					setAccepted(true);
					dispose();
				}
			});
			JButton cancelBtn = new JButton("Cancel");
			cancelBtn.addActionListener(e -> dispose());
			addButton(okBtn);
			addButton(cancelBtn);
			pack();
		}

		private boolean applySettings(HmiInfo entry)
		{
			// Returns false when none of the four fields was changed. If any one was changed, all
			// four values are written to the entry.
			if (Stream.of(nameField, ipField, maskField, gatewayField).allMatch(f -> !f.isModified()))
				return false;

			entry.setName(nameField.getText());
			entry.setIpAddress(ipField.getText());
			entry.setSubnetMask(maskField.getText());
			entry.setDefaultGateway(gatewayField.getText());
			return true;
		}

		private String getDeviceName()
		{
			return (String)nameField.getValue();
		}

		private String getIpAddress()
		{
			return ipField.getIpAddress();
		}

		private String getSubnetMask()
		{
			return maskField.getText();
		}

		private String getDefaultGateway()
		{
			return gatewayField.getDefaultGateway();
		}
	}

}
