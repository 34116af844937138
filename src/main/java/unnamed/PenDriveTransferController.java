/*
 * Runs a modal dialog that loads a project from a removable drive. The user picks a root folder
 * and a CPU type; validateSelection resolves the CPU subfolder and the project file inside it and
 * stores that file in zipFile. transferProject loads the file on a worker thread, then on the event
 * thread replaces the current project and refreshes the views. The dialog is built once, on first show, and
 * reused. zipFile is the only state handed from validation to the transfer, so the transfer thread
 * starts only after validation succeeds.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.project.AdcProject;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.ProjectEvents.ComponentEvent2;
import unnamed.ProjectEvents.ComponentEvent2.ComponentType;
import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;

public class PenDriveTransferController implements ActionListener {
	/**
	 * Built on the first showTransferDialog and kept after dispose, so a later show redisplays the
	 * same dialog with the earlier field values.
	 */
	private BaseDialog dialog;
	private JButton closeButton;
	private JButton helpButton;
	private JButton transferButton;
	private JButton browseButton;
	private JComboBox<String> cpuTypeCombo;
	private TextCellEditor fileField;
	/**
	 * Set only by a successful validateSelection and read by transferProject.
	 */
	private File zipFile;

	/** Show pen drive transfer dialog. */
	public void showTransferDialog() {
		if (dialog == null) {
			dialog = createTransferDialog();
			HelpBrowser.bindHelpButton(dialog.getRootPane(), helpButton, "XFER_FROM_USB_DRIVE");
		}
		dialog.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeButton) {
			dialog.dispose();
		} else if (e.getSource() == transferButton) {
			// The wait cursor is set before validation. It is restored right away if validation
			// fails, and by transferProject if loading fails; on success the dialog is disposed
			// instead.
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (validateSelection()) {
				// The load runs on a new thread, not the event thread.
				transferButton.setEnabled(false);
				Thread t = new Thread(() -> transferProject());
				t.start();
			} else {
				//return cursor to default if cannot start transfer
				dialog.setCursor(Cursor.getDefaultCursor());
			}
		} else if (e.getSource() == browseButton) {
			// A null result means the chooser was cancelled, and the field keeps its value.
			final File f = AppFileChooser.chooseFile(SwingUiHelper.getMainFrame());
			if (f != null) {
				fileField.setValue(f.getPath());
			}
		}
	}

	private BaseDialog createTransferDialog() {
		BaseDialog dlg = new BaseDialog(SwingUiHelper.getMainFrame());
		dlg.setTitle(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "TRANSFER_FROM_TITLE"));
		dlg.setModal(true);
		dlg.getRootPane().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				e.consume();
			}
		});

		helpButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "HELP"));
		dlg.addButton(helpButton);
		closeButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "CLOSE"));
		closeButton.addActionListener(this);
		dlg.addButton(closeButton);
		dlg.setCancelButton(closeButton);
		transferButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "TRANSFER"));
		transferButton.addActionListener(this);
		dlg.addButton(transferButton);
		dlg.setDefaultButton(transferButton);

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c;
		c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0);
		panel.add(createCpuTypePanel(), c);

		dlg.getContentPane().add(panel, BorderLayout.CENTER);
		dlg.pack();

		return dlg;
	}

	private JPanel createCpuTypePanel() {
		JPanel typePanel = new JPanel(new GridBagLayout());

		fileField = new TextCellEditor(16);
		fileField.setLabel(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "TRANSFER_FROM_FILE_NAME"));
		GridBagConstraints c;
		c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 3, 5), 0, 0);
		typePanel.add(fileField.getLabelComponent(), c);
		c = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 3, 5), 0, 0);
		typePanel.add(fileField.getPanel(), c);

		browseButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "BROWSE"));
		browseButton.addActionListener(this);
		c = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 3, 5), 0, 0);
		typePanel.add(browseButton, c);

		c = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 3, 5), 0, 0);
		typePanel.add(new JLabel("CPU Type"), c);

		// find CPUs supporting portable media, grouped by equivalent model
		Map<AdcModuleDefine.ModelDef, TreeSet<String>> cpuMap = new TreeMap<AdcModuleDefine.ModelDef, TreeSet<String>>((pd1, pd2) -> pd1.getPartNumber().compareTo(pd2.getPartNumber()));
		// For each CPU model that supports portable media, its part number is added to the set of
		// each of its equivalent models, and the set is created on first use. For example, if
		// models A and B both have E as their equivalent, the entry for E holds {A, B}.
		AdcModuleDefine.getModelDefList(AdcCpuModule.class).stream()
			.filter(pd -> ((AdcModuleDefine.PlcModelDef) pd).supportsPortableMedia())
			.forEach(pd -> Stream.of(pd.getEquivalent())
				.forEach(md -> Stream.of(cpuMap.get(md))
					.forEach(ts -> cpuMap.put(md, Stream.of(pd.getPartNumber())
						.collect(Collectors.toCollection(() -> ts != null ? ts : new TreeSet<String>()))))));
		// Each map entry becomes one combo item, with its part numbers joined by " / " in map
		// order; the set {A, B} becomes "A / B".
		final Vector<String> cpuvec = cpuMap.values().stream()
			.map(ts -> ts.stream().collect(Collectors.joining(" / ")))
			.collect(Collectors.toCollection(Vector::new));
		cpuTypeCombo = new JComboBox<String>(cpuvec);
		// Preselects the last item, the equivalent model with the highest part number. An empty
		// list gives index -1, which means no selection.
		cpuTypeCombo.setSelectedIndex(cpuMap.size() - 1);
		c = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 3, 5), 0, 0);
		typePanel.add(cpuTypeCombo, c);

		return typePanel;
	}

	/** Transfer project after selection has been made. */
	private void transferProject() {
		ProjectFileFacade io = new ProjectFileFacade();
		// A null result means the load failed. The cursor is then restored and the dialog stays
		// open for another attempt.
		AdcProject driveProject = io.loadProject(zipFile, true);
		SwingUtilities.invokeLater(() -> finishTransfer(driveProject));
	}

	private void finishTransfer(final AdcProject driveProject) {
		transferButton.setEnabled(true);
		if (driveProject != null) {
			AdcProject projectToUnload = ProjectManager.getProject();
			if (projectToUnload != null) {
				// The current project is closed and the dirty state cleared before the drive
				// project is registered.
				ProjectManager.closeProject(projectToUnload);
			}
			PlcManager.clearDirty();

			// Reset all units of the runtime edit memory map.
			driveProject.getRuntimeEditMemMap().resetAllUnits();

			// The open, edit and ladder events and the activation happen only when registration
			// succeeds. The data view load and the dispose below run either way.
			if (ProjectManager.registerProject(driveProject)) {
				EventBus.post(new DocumentEvent2(driveProject, DocumentAction.OPENED));
				EventBus.post(new DocumentEvent2(driveProject, DocumentAction.EDITED));
				EventBus.post(new ComponentEvent2(this, ComponentType.LADDER));

				ProjectManager.activate(driveProject);
				// Associate project link with project.
				PlcManager.loadProject(driveProject, PlcManager.getProjectLink());
			}
			DataViewPanel dv = (DataViewPanel) DataViewPanel.getInstance();
			// The data view data is handed to the DataViewPanel and then cleared from the project.
			dv.loadDataSnapshot(driveProject.getDataView2Data());
			driveProject.setDataView2Data(null);

			dialog.dispose();
		} else {
			dialog.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Returns true only when four checks pass: the field is non-empty, checkFolder accepts the
	 * folder, the CPU-type subfolder exists, and the project file inside it is a regular file.
	 * Only then is zipFile set. Each failure after checkFolder shows its own error here.
	 */
	protected boolean validateSelection() {
		boolean startTransfer = false;
		Object val = fileField.getValue();
		if (val == null || String.valueOf(val).length() <= 0) {
			Dialogs.showError(SwingUiHelper.activeWindow(), ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "NO_FOLDER"),
					ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "TRANSFER_FROM_TITLE"));
			return false;
		}
		File penRootFolder = new File(String.valueOf(val));
		if (AppFileChooser.checkFolder(penRootFolder, SwingUiHelper.getMainFrame())) {
			String device = (String) cpuTypeCombo.getSelectedItem();
			// The subfolder name is the first part number of the selected item, so "A / B" looks
			// in folder "A" and "C" looks in folder "C".
			int separator = device.indexOf(" / ");
			File penCpuFolder = new File(penRootFolder, separator < 0 ? device : device.substring(0, separator));
			if (penCpuFolder.exists() && penCpuFolder.isDirectory()) {
				// ProjectSaveFileWriter.projectFileOrLegacy picks the file, which must exist and must
				// not be a directory.
				File folderFile = ProjectSaveFileWriter.projectFileOrLegacy(penCpuFolder);
				if (folderFile.exists() && !folderFile.isDirectory()) {
					zipFile = folderFile;
					startTransfer = true;
				} else {
					Dialogs.showError(SwingUiHelper.activeWindow(), ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "MISSING_ZIP_FILE"),
							ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "TRANSFER_FROM_TITLE"));
				}
			} else {
				Dialogs.showError(SwingUiHelper.activeWindow(), ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "FOLDER_NOT_EXIST", device),
						ResourceLoader.getString("apps/uilabels/AdcPenDriveTransfer", "TRANSFER_FROM_TITLE"));
			}
		}
		return startTransfer;
	}
}
