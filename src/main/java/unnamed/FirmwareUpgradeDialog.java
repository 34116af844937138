/*
 * Runs a modal Swing dialog that upgrades module firmware over the current CPU link. It loads a
 * module inventory from the controller, parses a chosen firmware package, and lets the user select
 * only those listed modules the package covers. The module table and a hidden file-content table
 * mirror each other's selection through paired listeners, and each listener detaches the other
 * while it syncs. The inner updater reacts to link, switch and reply events: after an inventory
 * reply it queries each module's current version one at a time from the shared pendingModules
 * queue, then reloads the file. During an upgrade it reuses that queue from its last entry to its
 * first and rewrites the report text in place for byte counts.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FirmwarePackage;
import com.renlalio.common.model.ftp.ModuleReplyData;
import com.renlalio.common.model.monitor.ModuleVersionInfo;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcConfigurableModule;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.plc.AdcModuleFwInfo.Status;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.stream.IntStream;

import javax.swing.Box;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class FirmwareUpgradeDialog extends BaseDialog implements ActionListener, FocusListener {
	private JButton chooseCpuButton;
	private JButton browseButton;
	private JButton viewContentButton;
	private JButton upgradeButton;
	private JButton getVersionButton;
	private JButton closeButton;
	private JButton helpButton;
	private EnabledRuleTable moduleTable;
	private ListSelectionListener moduleSelectionListener;
	private NameField firmwareFileField;
	/**
	 * Guard flag for reloadFile, read and written only through the synchronized setBusy.
	 */
	private boolean busy;
	private EnabledRuleTable fileTable;
	private ListSelectionListener fileSelectionListener;
	private JProgressBar progressBar;
	private JTextField progressPercentField;
	private JTextArea logArea;
	private AdcProjectLink cpuLink;
	private File selectedFile;
	/**
	 * Starts true so the first reloadFile after the inventory and version queries parses whatever
	 * path the field holds. It is set again whenever the path changes or a reboot prompt ends.
	 */
	private boolean reloadNeeded = true;
	/**
	 * Shared queue: version queries peek and poll its head, while an upgrade indexes into it to
	 * step from the last module back to the first.
	 */
	private LinkedList<AdcModuleFwInfo> pendingModules;
	/**
	 * Cleared when any single version query fails, so upgradeNext can report one error after the
	 * whole queue drains.
	 */
	private boolean inventoryOk;
	private FirmwarePackage firmwareFile;
	private UpgradeTaskListener upgradeTask = new UpgradeTaskListener();

	public FirmwareUpgradeDialog(Window parent) {
		super(parent);
		// The file table must exist before buildFrame, because the module table's listeners and
		// ModuleTableModel.refreshAvailableVersions read fileTable and fileSelectionListener.
		setupFileTable();
		buildFrame();
		cpuLink = PlcManager.getProjectLink();
		// cpuLink is assigned first because the inventory request runs against it inside the
		// progress runner.
		ProgressDialog.run(parent, "Retrieving module inventory...", true, () -> upgradeTask.onLinkChanged(cpuLink));
		updateUpgradeState();
		updateGetVersionState();
	}

	private void buildFrame() {
		setTitle(ResourceLoader.getString("apps/uilabels/AdcFwUpgrade", "UPGRADE_TITLE"));
		setModal(true);
		setResizable(false);
		upgradeButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcFwUpgrade", "UPGRADE"));
		upgradeButton.addActionListener(this);
		addButton(upgradeButton);
		getVersionButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcFwUpgrade",
				"GET_FW_VER")) {
			// Captured when the subclass field initialises, so setEnabled(true) can restore the
			// original text colour after a disable has drawn it in a darker shade of the
			// background.
			Color foreground = getForeground();
			public void setEnabled(boolean enabled) {
				setForeground(enabled ? foreground : getBackground().darker());
				super.setEnabled(enabled);
			}
		};
		getVersionButton.addActionListener(this);
		addButton(getVersionButton);
		closeButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcFwUpgrade", "CLOSE"));
		closeButton.addActionListener(this);
		addButton(closeButton);
		setDefaultButton(closeButton);
		setCancelButton(closeButton);
		helpButton = new JButton("Help");
		addButton(helpButton);
		HelpBrowser.bindHelpButton(getRootPane(), helpButton, "FW_UPGRADE");
		getContentPane().add(createMainPanel(), "Center");
		// The first pack gives moduleTable a real width, and the column fractions below are taken
		// from that width.
		pack();
		Dimension tableSize = moduleTable.getSize();
		JTableHeader header = moduleTable.getTableHeader();
		Dimension headerSize = header.getSize();
		// The header is fixed at 35 pixels so the two-line HTML column titles fit.
		header.setPreferredSize(new Dimension(headerSize.width, 35));
		TableColumnModel model = moduleTable.getColumnModel();
		// The fractions add up to 1.0. For a 500-pixel table the columns come to 90, 50, 50, 50,
		// 100, 100 and 60 pixels.
		model.getColumn(0).setPreferredWidth((int) (tableSize.width * 0.18));
		model.getColumn(1).setPreferredWidth((int) (tableSize.width * 0.1));
		model.getColumn(2).setPreferredWidth((int) (tableSize.width * 0.1));
		model.getColumn(3).setPreferredWidth((int) (tableSize.width * 0.1));
		model.getColumn(4).setPreferredWidth((int) (tableSize.width * 0.2));
		model.getColumn(5).setPreferredWidth((int) (tableSize.width * 0.2));
		model.getColumn(6).setPreferredWidth((int) (tableSize.width * 0.12));
		// Locks the minimum to the size with the new widths, then packs again so the window adopts
		// them.
		setMinimumSize(getPreferredSize());
		pack();
	}

	private JPanel createMainPanel() {
		JPanel body = new JPanel(new GridBagLayout());
		Font labelFont = getFont();
		// The step headings use the dialog font enlarged by 3 points. The font is not made bold
		// despite the variable name.
		Font boldFont = labelFont.deriveFont(labelFont.getSize2D() + 3);
		JLabel cpuLabel = new JLabel("Step 1");
		cpuLabel.setFont(boldFont);
		cpuLabel.setForeground(Color.blue);
		body.add(cpuLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
		body.add(createCpuRow(), new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0),
				0, 0));
		JLabel fileLabel = new JLabel("Step 2");
		fileLabel.setFont(boldFont);
		fileLabel.setForeground(Color.blue);
		body.add(fileLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
		body.add(new JLabel(
				"Browse to the appropriate firmware file location and choose the correct firmware file:"),
				new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.LINE_START,
						GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
		body.add(createFileRow(), new GridBagConstraints(0, 4, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
		JLabel stopLabel = new JLabel("Step 3");
		stopLabel.setFont(boldFont);
		stopLabel.setForeground(Color.blue);
		body.add(stopLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
		body.add(new JLabel("Place the run/stop switch on the CPU into Stop."),
				new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		JLabel selectionLabel = new JLabel("Step 4");
		selectionLabel.setFont(boldFont);
		selectionLabel.setForeground(Color.blue);
		body.add(selectionLabel, new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
		body.add(new JLabel("Select Modules for Firmware Upgrade:"),
				new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
		body.add(createModuleScroll(), new GridBagConstraints(0, 9, 1, 1, 0, 1,
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(0, 10, 2, 0), 0, 0));
		body.add(new JLabel(
				"<html>Note: Symbol '*' in the Module column indicates that the module is in service mode and<br>"
						+ "information on its group, base, slot, and firmware version is not available."),
				new GridBagConstraints(0, 10, 1, 1, 0, 0, GridBagConstraints.LINE_START,
						GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
		body.add(new JLabel(ResourceLoader.getString("apps/uilabels/AdcFwUpgrade", "PROGRESS")),
				new GridBagConstraints(0, 11, 1, 1, 0, 0, GridBagConstraints.LINE_START,
						GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
		body.add(createProgressRow(), new GridBagConstraints(0, 12, 1, 1, 1, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0,
				0));
		body.add(new JLabel("Upgrade Report"), new GridBagConstraints(0, 13, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
		body.add(createLogScroll(), new GridBagConstraints(0, 14, 1, 1, 0, 1,
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));

		return body;
	}

	private Component createCpuRow() {
		chooseCpuButton = new JButton("Choose CPU");
		chooseCpuButton.addActionListener(this);
		Box panel = Box.createHorizontalBox();
		panel.add(new JLabel("Connect to the selected CPU"));
		panel.add(Box.createHorizontalStrut(5));
		panel.add(chooseCpuButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(new JLabel("(if not already connected)"));
		return panel;
	}

	private JPanel createFileRow() {
		firmwareFileField = new NameField(40);
		// Edits typed into the path field are only acted on when focus leaves it; see focusLost.
		firmwareFileField.addFocusListener(this);
		browseButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcFwUpgrade", "BROWSE"));
		browseButton.addActionListener(this);
		viewContentButton = new JButton("View Content");
		// Stays disabled until reloadFile loads a valid package into the file table.
		viewContentButton.setEnabled(false);
		viewContentButton.addActionListener(this);
		Box buttonPanel = Box.createHorizontalBox();
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(browseButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(viewContentButton);
		JPanel boxPanel = new JPanel(new BorderLayout(0, 0));
		boxPanel.add(firmwareFileField, "Center");
		boxPanel.add(buttonPanel, "East");
		return boxPanel;
	}

	private JScrollPane createModuleScroll() {
		moduleTable = new EnabledRuleTable();
		ModuleTableModel model = new ModuleTableModel();
		model.addTableModelListener((e) -> {
			// Only events covering all columns pass, such as the full data change from setModules
			// or clearData. Per-cell version and status updates are ignored here.
			if (e.getColumn() != -1) {
				return;
			}
			// After the module rows are replaced, the existing file-table selection is reapplied
			// across every file row onto the new module rows.
			int end = fileTable.getRowCount();
			if (end > 0) {
				ModuleSelectionModel model1 = (ModuleSelectionModel) moduleTable
						.getSelectionModel();
				model1.syncFromFileSelection(0, end - 1);
			}
			updateGetVersionState();
		});
		moduleTable.setModel(model);
		JTableHeader header = moduleTable.getTableHeader();
		header.setReorderingAllowed(false);
		ModuleSelectionModel selection = new ModuleSelectionModel();
		moduleTable.setSelectionModel(selection);
		// Mirror the module selection onto the rows of the firmware file table
		moduleSelectionListener = (e) -> {
			if (e.getValueIsAdjusting()) {
				return;
			}
			ModuleTableModel model1 = (ModuleTableModel) moduleTable.getModel();
			FirmwareFileTableModel model2 = (FirmwareFileTableModel) fileTable.getModel();
			ListSelectionModel model3 = fileTable.getSelectionModel();
			// The file listener is detached while its selection is rebuilt; otherwise it would
			// push the change straight back into this model and recurse.
			model3.removeListSelectionListener(fileSelectionListener);
			model3.clearSelection();
			int[] rows = moduleTable.getSelectedRows();
			boolean first = true;
			for (int row : rows) {
				AdcModuleFwInfo data = model1.moduleAt(row);
				// Module rows with no matching module id in the package give -1 and select nothing
				// in the file table.
				int i = model2.rowOfModule(data.getModuleId());
				if (i >= 0) {
					// The first match replaces the old selection and later matches are added to
					// it, so the file table ends up holding exactly the mapped rows.
					if (first) {
						model3.setSelectionInterval(i, i);
						first = false;
					} else {
						model3.addSelectionInterval(i, i);
					}
				}
			}
			model3.addListSelectionListener(fileSelectionListener);
			updateUpgradeState();
		};
		selection.addListSelectionListener(moduleSelectionListener);
		// Rows whose module the loaded package does not cover are shown disabled, with the same
		// test the selection model uses to refuse them.
		moduleTable.setEnabledRule((EnabledRuleTable.EnabledRule) (row, col) -> {
			ModuleSelectionModel model1 = (ModuleSelectionModel) moduleTable.getSelectionModel();
			return model1.isUpgradable(row);
		});
		DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean selected, boolean focused, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, selected, false,
						row, column);
				if (selected) {
					setForeground(Color.white);
				} else {
					ModuleSelectionModel selectModel = (ModuleSelectionModel) moduleTable
							.getSelectionModel();
					// Rows that cannot be upgraded are drawn grey, and selected rows always use
					// white text.
					setForeground(selectModel.isUpgradable(row) ? Color.black : Color.gray);
				}
				return comp;
			}
		};
		TableColumnModel columnModel = moduleTable.getColumnModel();
		for (int i = 0; i < 6; i++) {
			columnModel.getColumn(i).setCellRenderer(textRenderer);
		}
		columnModel.getColumn(6).setCellRenderer(new DefaultTableCellRenderer() {
			private Color darkGreen = Color.green.darker();

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean selected, boolean focused, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, selected, false,
						row, column);
				((JLabel) comp).setHorizontalAlignment(SwingConstants.CENTER);
				// Row 0 of the palette is used for selected cells and row 1 for unselected ones.
				// Columns are succeeded, failed and any other status. Success is drawn in darker
				// green on a plain background and bright green on the selection colour.
				Color[][] palette = { { Color.green, Color.red, Color.white },
						{ darkGreen, Color.red, Color.black } };
				int colorIndex;
				if (value == Status.SUCCEEDED) {
					colorIndex = 0;
				} else if (value == Status.FAILED) {
					colorIndex = 1;
				} else {
					colorIndex = 2;
				}
				setForeground(palette[selected ? 0 : 1][colorIndex]);
				return comp;
			}
		});
		JScrollPane scroll = new JScrollPane(moduleTable);
		scroll.setPreferredSize(new Dimension(500, 110));
		return scroll;
	}

	private Component createProgressRow() {
		progressBar = new JProgressBar();
		progressPercentField = new JTextField("0", 3);
		progressPercentField.setHorizontalAlignment(SwingConstants.RIGHT);
		progressPercentField.setBorder(null);
		progressPercentField.setEditable(false);
		Box percentPanel = Box.createHorizontalBox();
		percentPanel.add(progressPercentField);
		percentPanel.add(new JLabel("%"));
		JPanel boxPanel = new JPanel(new BorderLayout(0, 0));
		boxPanel.add(progressBar, "Center");
		boxPanel.add(percentPanel, "East");
		return boxPanel;
	}

	private Component createLogScroll() {
		// Each append moves the caret to the end so the report scrolls to the newest line.
		logArea = new JTextArea() {
			@Override
			public void append(String s) {
				super.append(s);
				setCaretPosition(getText().length());
			}
		};
		logArea.setEditable(false);
		JScrollPane scroll = new JScrollPane(logArea);
		// A zero preferred width lets the GridBag column decide the width, while the height is
		// kept at 100.
		scroll.setPreferredSize(new Dimension(0, 100));
		return scroll;
	}

	private void setupFileTable() {
		fileTable = new EnabledRuleTable();
		FirmwareFileTableModel model = new FirmwareFileTableModel();
		// Any change to the file content drops the module selection and refills the Available
		// Version column from the new file, because the set of upgradable rows may have changed.
		model.addTableModelListener((e) -> {
			moduleTable.clearSelection();
			moduleTable.repaint();
			((ModuleTableModel) moduleTable.getModel()).refreshAvailableVersions();
			updateUpgradeState();
			updateGetVersionState();
		});
		fileTable.setModel(model);
		fileTable.getTableHeader().setReorderingAllowed(false);
		fileSelectionListener = (e) -> {
			if (e.getValueIsAdjusting()) {
				return;
			}
			ModuleSelectionModel model1 = (ModuleSelectionModel) moduleTable.getSelectionModel();
			// The module listener is detached while syncing so the file selection is not rewritten
			// from the module table midway.
			model1.removeListSelectionListener(moduleSelectionListener);
			// Only the changed file rows, first to last index of the event, are mapped onto module
			// rows with the same module id.
			model1.syncFromFileSelection(e.getFirstIndex(), e.getLastIndex());
			model1.addListSelectionListener(moduleSelectionListener);
			updateUpgradeState();
		};
		fileTable.getSelectionModel().addListSelectionListener(fileSelectionListener);
	}

	/**
	 * The checks run in order, and the first one that fails sets the tooltip that explains the
	 * disabled button.
	 */
	private void updateGetVersionState() {
		boolean enabled = false;
		String toolTip = null;
		if (!OnlineState.isOnline()) {
			toolTip = "No CPU connection";
		} else if (cpuLink.isSimulatorMode()) {
			toolTip = "Not available in Simulator mode";
		} else if (!cpuLink.isFullMode()) {
			toolTip = "CPU is in service mode";
		} else if (moduleTable.getRowCount() == 0) {
			toolTip = "No modules are displayed";
		} else {
			enabled = true;
		}
		getVersionButton.setEnabled(enabled);
		getVersionButton.setToolTipText(toolTip);
	}

	/**
	 * The checks run in order and the first failure wins. A zero switch position blocks the
	 * upgrade. A zero count of upgradable rows covers both a missing package and a package that
	 * matches no listed module.
	 */
	protected void updateUpgradeState() {
		boolean enabled = false;
		String toolTip = null;
		if (!OnlineState.isOnline()) {
			toolTip = "No CPU connection";
		} else if (cpuLink.isSimulatorMode()) {
			toolTip = "Not available in Simulator mode";
		} else if (!cpuLink.isCpuConnection()) {
			toolTip = "Connection through a CPU module is required for firmware upgrade";
		} else if (PlcManager.getSwitchPos() == 0) {
			toolTip = "CPU run/stop switch is not in stop position";
		} else {
			ModuleSelectionModel selModel = (ModuleSelectionModel) (moduleTable
					.getSelectionModel());
			if (selModel.countUpgradable() == 0) {
				toolTip = "Firmware file is invalid";
			} else if (moduleTable.getSelectedRowCount() == 0) {
				toolTip = "No modules are selected";
			} else {
				enabled = true;
			}
		}
		upgradeButton.setEnabled(enabled);
		upgradeButton.setToolTipText(toolTip);
	}

	private void promptReboot(RebootCallback listener) {
		ModuleTableModel moduleModel = (ModuleTableModel) moduleTable.getModel();
		// With no module succeeded or failed the prompt is skipped entirely, and control goes
		// straight to the connection-lost handling at the end.
		if (moduleModel.anyFinished()) {
			String text = "<html>Upgrade process was done on one or more modules.<br>"
					+ "The CPU and the affected remote slaves need to be rebooted.<br>";
			int msgType = JOptionPane.QUESTION_MESSAGE;
			boolean anyFailed = moduleModel.anyFailed();
			if (anyFailed) {
				text += "<font color=\"red\">Warning:</font> One or more modules failed to be upgraded and rebooting them could put<br>"
						+ "them into an unpredictable state. It is recommended that upgrade process be done<br>"
						+ "again on failed units or those units be removed from service.<br>";
				msgType = JOptionPane.WARNING_MESSAGE;
			}
			String rebootBtn = "Reboot System";
			String retryBtn = "Go Back to Upgrade";
			String[] options = { rebootBtn, retryBtn };
			// The option index is compared with YES_OPTION, which is 0, so only "Reboot System"
			// continues. When a module failed, the default choice becomes "Go Back to Upgrade".
			if (JOptionPane.showOptionDialog(this, text, rebootBtn, JOptionPane.OK_CANCEL_OPTION,
					msgType, null, options, anyFailed ? retryBtn : rebootBtn) != JOptionPane.YES_OPTION) {
				return;
			}
			if (!OnlineState.isOnline()) {
				JOptionPane.showMessageDialog(
						this,
						"<html>CPU connection is lost. Please reconnect and reboot CPU,<br>"
								+ "or reboot the CPU manually.</html>", "Reboot CPU",
						JOptionPane.WARNING_MESSAGE);
			} else if (upgradeTask.hasPendingModules()) {
				// The reboot path returns here, and onConnectionLost is then called later from
				// onRebootFinished once the reboot outcome is known.
				listener.performReboot(this);
				return;
			}
		}
		// The dialog is not rebooting, either because the user declined, the link is down or
		// nothing is pending. reloadNeeded is set so the next reload parses the file again.
		listener.onConnectionLost(this, false);
		reloadNeeded = true;
	}

	@Override
	public void dispose() {
		// Listener removal and upgradeTask.destroy run before super.dispose. The package is
		// released because reloadFile holds it across selections.
		closeButton.removeActionListener(this);
		browseButton.removeActionListener(this);
		getVersionButton.removeActionListener(this);
		upgradeButton.removeActionListener(this);
		upgradeTask.destroy();
		firmwareFileField.removeFocusListener(this);
		if (firmwareFile != null) {
			firmwareFile.clear();
		}
		super.dispose();
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Only a real edit commits the typed text and forces a reparse. Merely tabbing through the
		// field does not reload.
		if (firmwareFileField.isModified()) {
			firmwareFileField.setValue(firmwareFileField.getValue());
			reloadNeeded = true;
			reloadFile();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == closeButton) {
			// When closing, the handler disposes the dialog before delegating, so the dialog
			// closes on every path that reaches onConnectionLost, including after a reboot.
			class ReconnectReplyListener extends ProjectArchiveManager.ReconnectDialogHandler implements RebootCallback {
				@Override
				public void onConnectionLost(Object userData, boolean restoreConnection) {
					FirmwareUpgradeDialog.this.dispose();
					super.onConnectionLost(userData, restoreConnection);
				}
			}
			promptReboot(new ReconnectReplyListener());
		} else if (src == chooseCpuButton) {
			// The empty anonymous class relies only on the interface defaults, so after the prompt
			// the dialog stays open while the connection is handled.
			promptReboot(new RebootCallback() {
			});
		} else if (src == browseButton) {
			if (chooseFile()) {
				firmwareFileField.setValue(selectedFile.getPath());
				reloadNeeded = true;
				reloadFile();
			}
		} else if (src == viewContentButton) {
			// The file table is shown in its own scroll pane inside a plain message dialog,
			// because it is not part of the main layout.
			JScrollPane scroll = new JScrollPane(fileTable);
			scroll.setPreferredSize(new Dimension(300, 150));
			new JOptionPane(scroll, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION)
					.createDialog(this, "Firmware File Content").setVisible(true);
		} else if (src == getVersionButton) {
			// The wait cursor is reset by the inventory and version query chain when upgradeNext
			// drains the queue.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			upgradeTask.reloadInventory(cpuLink);
		} else if (src == upgradeButton && fileTable.getRowCount() > 0) {
			startUpgrade();
		}
	}

	private void startUpgrade() {
		FirmwareFileTableModel fileModel = (FirmwareFileTableModel) fileTable.getModel();
		ModuleTableModel moduleModel = (ModuleTableModel) moduleTable.getModel();
		int[] rows = moduleTable.getSelectedRows();
		// Rows are sorted so the pending list follows table order, whatever order the user
		// selected them in.
		Arrays.sort(rows);
		ArrayList<Integer> upgradePendingRows = new ArrayList<>();
		boolean askAll = false;
		boolean answer = false;
		for (int row : rows) {
			AdcModuleFwInfo moduleInfo = moduleModel.moduleAt(row);
			AdcVersionId fwVer = moduleInfo.getCurrentVersion();
			AdcVersionId newVer = fileModel.availableVersionFor(moduleInfo.getModuleId());
			// A missing current version counts as -1, so the module is always queued. For example,
			// current 2.1 against file 2.0 compares as not less, so the user is asked.
			if ((fwVer == null ? -1 : fwVer.compareTo(newVer)) < 0) {
				upgradePendingRows.add(row);
			} else if (!askAll) {
				String message = "The firmware version from the file is older than or equal to that of the "
						+ moduleInfo.getModuleName()
						+ " module at "
						+ moduleInfo.getModuleKey()
						+ ".\nDo you want to update the firmware of this module anyway?";
				int reply = JOptionPane.showOptionDialog(this, message, "Outdated Firmware",
						JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[] { "Yes", "Yes to All", "No", "No to All", "Cancel" }, "No");
				// Reply indices are 0 Yes, 1 Yes to All, 2 No, 3 No to All, 4 Cancel and -1 for a
				// closed dialog. The two "to All" answers stop further prompts, and later older
				// rows follow the stored answer silently.
				askAll = reply == 1 || reply == 3;
				answer = reply == 0 || reply == 1;
				if (answer) {
					upgradePendingRows.add(row);
				} else if (reply < 0 || reply > 3) {
					upgradePendingRows.clear();
					break;
				}
			} else if (answer) {
				upgradePendingRows.add(row);
			}
		}
		if (upgradePendingRows.isEmpty()) {
			return;
		}
		for (int row : upgradePendingRows) {
			AdcModuleFwInfo moduleInfo = moduleModel.moduleAt(row);
			// Module id 0 marks the unknown part number case named in the message. It must be
			// confirmed before anything starts.
			if (moduleInfo.getModuleId() != 0) {
				continue;
			}
			String title = "Upgrade Firmware";
			String message = "A module with unknown part number is being upgraded in service mode.\n";
			// Such a module can only be upgraded from a package with a single entry, because the
			// target cannot be chosen otherwise.
			if (fileModel.getRowCount() > 1) {
				JOptionPane.showMessageDialog(this, message
						+ "Please choose a firmware file that targets a specific module "
						+ "and try again.", title, JOptionPane.WARNING_MESSAGE);
				return;
			}
			message += "Are you sure you want to upgrade the module with "
					+ fileModel.partNumberAt(row) + " firmware?";
			int reply = JOptionPane.showConfirmDialog(this, message, title,
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (reply != JOptionPane.YES_OPTION) {
				return;
			}
		}
		PlcManager.startMonitoring();
		// Replaces the version-query queue with the chosen modules in ascending row order. The
		// updater then works from the tail of this list.
		pendingModules = moduleModel.selectedModules(upgradePendingRows);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The bar stays indeterminate until progressTimer.stop ends the run.
		progressBar.setIndeterminate(true);
		progressBar.setValue(0);
		progressPercentField.setText("0");
		upgradeTask.beginUpgrade();
		// Repaints the status column for the queued rows so their new status shows at once.
		moduleModel.fireRowsChanged(upgradePendingRows);
	}

	private void upgradeNext() {
		// The version queries have finished. The file is reparsed now because parsing uses the
		// first module's current version, which has just been refreshed.
		if (pendingModules.isEmpty()) {
			reloadFile();
			setCursor(Cursor.getDefaultCursor());
			if (!inventoryOk) {
				Dialogs.showError(this, ResourceLoader
						.getString("apps/uilabels/AdcFwUpgrade", "GET_MOD_INFO_ERROR"), ResourceLoader
						.getString("apps/uilabels/AdcFwUpgrade", "UPGRADE_TITLE"));
			}
		} else {
			// Queries one module at a time off the event thread. The reply handlers poll this same
			// head entry and call upgradeNext again, so the queue drains in order.
			new Thread(() -> {
				AdcModuleFwInfo moduleInfo = pendingModules.peek();
				AdcModuleKey moduleKey = moduleInfo.getModuleKey();
				String moduleName = moduleInfo.getModuleName();
				logArea.append(
						"Retrieving firmware version for " + moduleName + " module at "
								+ moduleKey + "...\n");
				upgradeTask.queryModuleFirmware(cpuLink, moduleKey, moduleInfo.getModuleId(),
						moduleName);
			}).start();
		}
	}

	private boolean chooseFile() {
		boolean ok = false;
		selectedFile = null;
		String lastDir = GridSettings.getLastDirectory();
		AppFileChooser fileChooser = new AppFileChooser(lastDir, ResourceLoader.getIcon("apps/images/open.png"));
		fileChooser.setFileFilter(new FirmwareFileFilter());
		// Returns true only when the chooser was approved and the file exists and is
		// readable. Only then is the folder stored for the next browse.
		if (fileChooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
			selectedFile = fileChooser.getSelectedFile();
			if (selectedFile != null && selectedFile.isFile() && selectedFile.canRead()) {
				GridSettings.setLastDirectory(selectedFile.getParent());
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Atomic test-and-set: it returns the previous value, so a caller that gets true knows a
	 * reload is already running.
	 */
	private synchronized boolean setBusy(boolean busy) {
		boolean oldValue = this.busy;
		this.busy = busy;
		return oldValue;
	}

	private void reloadFile() {
		// Skips the reload when nothing changed or another reload is under way. The flag is
		// claimed before any work starts.
		if (!reloadNeeded || setBusy(true)) {
			return;
		}
		reloadNeeded = false;
		FirmwareFileTableModel fileTableModel = (FirmwareFileTableModel) fileTable.getModel();
		// Clearing the file table fires its listener, which drops the module selection and blanks
		// the available versions before the new file is read.
		fileTableModel.clearData();
		viewContentButton.setEnabled(false);
		viewContentButton.setToolTipText("Firmware file is invalid");
		firmwareFileField.setToolTipText(null);
		if (firmwareFile != null) {
			firmwareFile.clear();
			firmwareFile = null;
		}
		String fileName = firmwareFileField.getText();
		// An empty path leaves everything cleared and no package loaded.
		if (fileName != null && fileName.length() > 0) {
			File file = new File(fileName);
			if (!file.exists() || file.isDirectory()) {
				Dialogs.showError(this, ResourceLoader.getString("apps/uilabels/AdcFwUpgrade",
						"FILE_NOT_EXIST"), ResourceLoader.getString("apps/uilabels/AdcFwUpgrade", "UPGRADE_TITLE"));
			} else {
				ProgressDialog.run(this, "Parse firmware file...", false, () -> {
					ModuleTableModel moduleModel = (ModuleTableModel) moduleTable.getModel();
					// The package is parsed against the first module row's current version, or
					// null when the table is empty.
					AdcVersionId version = moduleModel.firstCurrentVersion();
					firmwareFile = new FirmwarePackage(file, version);
					// On either error the package object is kept but the file table stays empty,
					// and isUpgradable needs file rows, so no module becomes selectable.
					if (firmwareFile.isIncompatible()) {
						Dialogs.showError(this,
								"A newer version of software is required to open the firmware file",
								"Error");
					} else if (firmwareFile.isEmpty()) {
						Dialogs.showError(this, "The firmware file is not valid", "Error");
					} else {
						firmwareFileField.setToolTipText(firmwareFile.getPackageId());
						fileTableModel.loadFile(firmwareFile);
						viewContentButton.setEnabled(true);
						viewContentButton.setToolTipText(null);
						ModuleSelectionModel selectModel = (ModuleSelectionModel) (moduleTable
								.getSelectionModel());
						// After a good load, the first upgradable row is preselected so the
						// upgrade can start without a click.
						selectModel.selectFirstUpgradable();
					}
				});
			}
		}
		setBusy(false);
	}

	/**
	 * Receives link, switch and transfer callbacks, converting them into table, log and progress
	 * updates. It keeps the per-file and per-run byte counters used by the progress display.
	 */
	private class UpgradeTaskListener extends ProjectArchiveManager.AbstractFirmwareUpdater {
		/**
		 * Sum of package sizes over the modules in the current run. It is the denominator of the
		 * percentage.
		 */
		private int totalBytes;
		private int failedCount = 0;
		private boolean awaitingInventory;
		private ModuleTransferTask sendTask;
		/**
		 * Ticks every second during an upgrade. The overridden stop makes one last frozen update,
		 * restores the cursor and focus, ends monitoring and resets the counters for the next run.
		 */
		private Timer progressTimer = new Timer(1000, (e) -> {
			updateProgress(false);
		}) {
			@Override
			public void stop() {
				super.stop();
				updateProgress(true);
				progressBar.setIndeterminate(false);
				setCursor(Cursor.getDefaultCursor());
				PlcManager.stopMonitoring();
				closeButton.requestFocusInWindow();
				// These resets keep the next run's first delta and in-place log rewrite from using
				// offsets left over from this run.
				lastProgress = 0;
				lastWritten = -1;
				logMark = 0;
			}
		};
		private int fileSize;
		private int bytesSent;
		/**
		 * Last cumulative progress seen, so each tick adds only the new bytes to bytesSent.
		 */
		private int lastProgress;
		/**
		 * -1 means no "bytes written" line has been shown for the current file yet.
		 */
		private int lastWritten = -1;
		/**
		 * Document offset just after the current module's heading. Counter lines replace
		 * everything from here to the end.
		 */
		private int logMark;
		private boolean restoreStatus;

		public void beginUpgrade() {
			failedCount = 0;
			logArea.setText("");
			ModuleTableModel moduleModel = (ModuleTableModel) moduleTable.getModel();
			// The first module row is passed along with the queue and the package, and the
			// returned transfer task is polled by updateProgress.
			sendTask = super.startFirmwareUpdate(cpuLink, pendingModules,
					firmwareFile, moduleModel.moduleAt(0), true);
			progressTimer.start();
		}

		private void updateProgress(boolean freeze) {
			int progress = sendTask.getProgress();
			// Bytes moved since the previous tick. A zero here means the transfer stalled during
			// that second.
			int bytes = progress - lastProgress;
			if (!freeze && fileSize > 0) {
				// Update file progress display
				int length = logArea.getDocument().getLength();
				// The sent counter is rewritten in place from logMark while nothing is written
				// after the mark or new bytes arrived, and only until the written phase starts.
				if ((length == logMark || bytes > 0) && lastWritten < 0) {
					bytesSent += bytes;
					logArea.replaceRange(String.format("\n%,d/%,d bytes sent.", bytesSent,
							fileSize), logMark, length);
				}
				// A stalled second adds a dot after the existing counter text, so the user can see
				// the wait continue.
				if (length > logMark && bytes == 0) {
					logArea.append(".");
				}
			}
			// For example, 5,000 of 10,000 total bytes gives 50. While running the value is capped
			// at 99, so 100 appears only on the final frozen update from stop.
			int percent = (int) (progress / (float) totalBytes * 100);
			if (!freeze && percent >= 100) {
				percent = 99;
			}
			int newProgress = percent;
			lastProgress = progress;
			// The value is copied into a final local and applied on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setValue(newProgress);
					progressPercentField.setText(String.valueOf(newProgress));
				}
			});
		}

		private void logWritten(int bytes) {
			// Rewrites the counter only when the byte count changes. The in-place replace
			// overwrites the earlier sent or written text after logMark.
			if (bytes != lastWritten) {
				logArea.replaceRange(String.format("\n%,d/%,d bytes written.", bytes, fileSize),
						logMark, logArea.getDocument().getLength());
				lastWritten = bytes;
			}
		}

		private void logUpgradeStart(AdcModuleFwInfo curInfo) {
			logArea.append("Upgrading the " + curInfo.getModuleName() + " module at "
					+ curInfo.getModuleKey() + "...");
			// Records where this module's counter text starts, so later rewrites leave the heading
			// intact.
			logMark = logArea.getDocument().getLength();
		}

		private void reloadInventory(AdcProjectLink link) {
			// Makes the next inventory reply carry over the existing upgrade statuses, so a
			// version refresh does not wipe the results.
			restoreStatus = true;
			logArea.setText("");
			onLinkChanged(link);
		}

		/**
		 * Closes the current file's counter line and zeroes the per-file counts. The next file's
		 * start event sets fileSize again.
		 */
		private void finishFileLog(int bytes) {
			logWritten(bytes);
			logArea.append("\n");
			fileSize = 0;
			bytesSent = 0;
		}

		@Override
		protected void onOnlineChanged(AdcProjectLink link) {
			cpuLink = link;
			// A new link reloads the inventory and rechecks both buttons. Losing the link only
			// empties the module table.
			if (link != null) {
				onLinkChanged(link);
				updateUpgradeState();
				updateGetVersionState();
			} else {
				ModuleTableModel model = (ModuleTableModel) moduleTable.getModel();
				model.clearData();
			}
		}

		@Override
		protected void onSwitchChanged(int position) {
			updateUpgradeState();
		}

		@Override
		protected void onFullMode() {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			logArea.setText("Retrieving module information from CPU...\n");
			// Marks the next handleReply as the inventory answer instead of a transfer reply.
			awaitingInventory = true;
			new PlcController().startConnectTask(cpuLink, this,
					SystemGroup.PLC);
		}

		@Override
		protected void onModuleSelected(int moduleId, String partNumber) {
			ModuleTableModel model = (ModuleTableModel) moduleTable.getModel();
			// In service mode a single row is shown, with the "* " prefix described in the note,
			// at the CPU key.
			model.setModules(Arrays.asList(new AdcModuleFwInfo[] { new AdcModuleFwInfo(
					"* " + partNumber, AdcModuleKey.CpuModuleKey(), moduleId) }));
			model.refreshAvailableVersions();
		}

		@Override
		protected void onFirmwareDone() {
			// A failed query still removes the head entry, so the queue keeps moving, and
			// inventoryOk records the failure.
			AdcModuleFwInfo curInfo = pendingModules.poll();
			String msg = curInfo == null ? "" :
					" for " + curInfo.getModuleName() + " module at " + curInfo.getModuleKey();
			logArea.append("Failed to retrieve firmware version" + msg + "\n");
			inventoryOk = false;
			upgradeNext();
		}

		@Override
		protected void onMonitorReply(ModuleVersionInfo moduleVersionInfo) {
			// The head is polled whether or not data arrived. Only a real reply updates the
			// Firmware Version cell.
			AdcModuleFwInfo curInfo = pendingModules.poll();
			if (moduleVersionInfo != null && curInfo != null) {
				logArea.append("Firmware version retrieved for " + curInfo.getModuleName()
						+ " module at " + curInfo.getModuleKey() + "\n");
				AdcVersionId curVer = new AdcVersionId(moduleVersionInfo.getVersionId(), false);
				ModuleTableModel model = (ModuleTableModel) moduleTable.getModel();
				model.updateCurrentVersion(curInfo, curVer);
			}
			upgradeNext();
		}

		@Override
		protected void onSyncStatus(ModuleReplyData statusData) {
			totalBytes = 0;
			// The reply's user data carries the module list for this run. Their package sizes are
			// added into totalBytes before any percentage is computed.
			for (AdcModuleFwInfo update : (List<AdcModuleFwInfo>) ((SystemResult) statusData.getUserData())
					.getData()) {
				int id = update.getModuleId();
				totalBytes += firmwareFile.getTotalSize(id);
			}
			// Modules are upgraded from the last queued entry backwards. For example, with [A, B,
			// C], C is started first.
			logUpgradeStart(pendingModules.getLast());
		}

		@Override
		protected void onRetryStatus(ModuleReplyData statusData) {
			int status = statusData.getStatus();
			// A status of 13 with zero bytes transferred starts a new file count, so fileSize is
			// taken and the sent and written counters reset.
			if (status == 13) {
				if (statusData.getByteTransfered() == 0) {
					fileSize = statusData.getByteTotal();
					bytesSent = 0;
					lastWritten = -1;
				}
			} else if (status == 11) {
				int total = statusData.getByteTotal();
				// When the reply has no total, the last written value is passed, so the counter
				// line is left unchanged.
				logWritten(total > 0 ? statusData.getByteTransfered() : lastWritten);
			} else if (status == 904) {
				logArea.append("\nFile loading timed out.");
			}
		}

		@Override
		protected void onSucceeded(ModuleReplyData statData) {
			// If a written count was shown, the line is finished at the full file size. Otherwise
			// -1 is passed, which still differs from nothing shown and writes a -1 count.
			finishFileLog(lastWritten < 0 ? lastWritten : fileSize);
			AdcModuleFwInfo curInfo = statData.getModuleInfo();
			String moduleName = curInfo.getModuleName();
			AdcModuleKey moduleKey = curInfo.getModuleKey();
			logArea.append("Upgrade completed for " + moduleName + " module at " + moduleKey
					+ "\n");
			ModuleTableModel model = (ModuleTableModel) moduleTable.getModel();
			// Only modules other than the first table row get the reset line.
			if (curInfo != model.moduleAt(0)) {
				logArea.append("Reset initiated for " + moduleName + " the module at " + moduleKey
						+ "\n");
			}
			model.fireStatusChanged(curInfo);
			int i = pendingModules.indexOf(curInfo);
			// Index 0 is the head, the last module in the backwards order, and -1 means the module
			// is not in the queue. Either ends the run and shows the summary. For [A, B, C],
			// finishing C at index 2 starts B, then B at 1 starts A, and A at 0 ends the run.
			if (i <= 0) {
				progressTimer.stop();
				JOptionPane.showMessageDialog(
						FirmwareUpgradeDialog.this,
						failedCount > 0 ? "Upgrade failed on one or more modules!"
								: "Firmware upgrade succeeded.", "Upgrade Status",
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				logUpgradeStart(pendingModules.get(i - 1));
			}
		}

		@Override
		protected void onFailed(ModuleReplyData statData) {
			// On failure the counter is closed with whatever was last written, not the full size.
			finishFileLog(lastWritten);
			failedCount++;
			AdcModuleFwInfo curInfo = statData.getModuleInfo();
			logArea.append("Upgrade failed for " + curInfo.getModuleName() + " module at "
					+ curInfo.getModuleKey() + "\n");
			((ModuleTableModel) moduleTable.getModel()).fireStatusChanged(curInfo);
			int i = pendingModules.indexOf(curInfo);
			if (i <= 0) {
				progressTimer.stop();
				JOptionPane.showMessageDialog(
						FirmwareUpgradeDialog.this,
						"Upgrade failed on one or more modules!",
						"Upgrade Status", JOptionPane.INFORMATION_MESSAGE);
			} else {
				logUpgradeStart(pendingModules.get(i - 1));
			}
		}

		@Override
		protected void onProgress(ModuleReplyData statData) {
			int status = statData.getStatus();
			// Codes and message keys are parallel arrays matched by index. A code not in the list
			// falls back to a generic message that includes the raw status.
			int[] errCodes = { 810, 808, 811, 809, 813, 814, 903, 802, 10, 8 };
			String[] errMsgKeys = { "FAILED_FTP_END", "FAILED_FILE_GEN", "UPGRADE_FW_FAILED",
					"FAILED_FTP_START", "CHECK_STATUS_FAILED", "RESET_MODULE_FAILED",
					"FAILED_LOSS_OF_COMM", "FW_IMAGE_NOT_FOUND", "INCOMPATIBLE_HARDWARE",
					"FAILED_NO_RESPONSE" };
			int index = IntStream.range(0, errCodes.length).filter(i -> status == errCodes[i])
					.findFirst().orElse(-1);
			AdcModuleFwInfo curInfo = statData.getModuleInfo();
			String errMsg = index < 0 ? "Error occurred with status " + status : ResourceLoader.getString(
					"apps/uilabels/AdcFwUpgrade", errMsgKeys[index],
					curInfo.getModuleKey(), curInfo.getModuleName());
			logArea.append("\n" + errMsg);
			// The mark is moved past the error text so the next counter rewrite does not erase it.
			logMark = logArea.getDocument().getLength();
		}

		@Override
		public void handleReply(Object userData, Reply reply) {
			// Only the first reply after onFullMode is treated as the inventory. Every other reply
			// goes to the base updater.
			if (!awaitingInventory) {
				super.handleReply(userData, reply);
				return;
			}
			awaitingInventory = false;
			ModuleTableModel model = (ModuleTableModel) moduleTable.getModel();
			String partNumber = ((AdcProjectLink) userData).getPartNumber();
			boolean cpuFound = false;
			ArrayList<AdcModuleFwInfo> newList = new ArrayList<>();
			// A non-zero result skips the scan, which leaves an empty list apart from the CPU
			// entry added below.
			if (reply.getStatus() == 0) {
				for (AdcBaseGroup group : ((AdcPlc) reply.getData()).getBaseGroups()) {
					int gid = group.getGroupNumber();
					// A group whose number is duplicated is reported and left out of the list
					// entirely.
					if (group.hasDuplicates()) {
						JOptionPane.showMessageDialog(FirmwareUpgradeDialog.this,
								"Duplicate remote base groups detected for group number "
										+ gid, "Duplicate Base Group", JOptionPane.ERROR_MESSAGE);
						continue;
					}
					for (AdcBaseChassis base : group.getChassis()) {
						int baseNumber = base.getBaseNumber();
						Vector<AdcSlot> slots = base.getSlots();
						if (slots != null) {
							for (AdcSlot slot : slots) {
								int pid = slot.getOperModuleId();
								Class model2 = AdcModuleDefine
										.getModelClass(pid);
								// Slots are skipped when their module id has no model class or the
								// class is not configurable.
								if (model2 == null
										|| !AdcConfigurableModule.class.isAssignableFrom(model2)) {
									continue;
								}
								String modulePartNumber = AdcModuleDefine.getPartNumber(pid);
								AdcModuleKey moduleKey = new AdcModuleKey(model2, new int[] { gid,
										baseNumber, slot.getSlotNumber() });
								newList.add(new AdcModuleFwInfo(modulePartNumber, moduleKey, pid));
								// Remembers whether any listed slot is a CPU module, so a CPU
								// entry is only synthesised when none was found.
								cpuFound |= AdcCpuModule.class.isAssignableFrom(model2);
							}
						}
						// A chassis that is itself configurable gets its own row, with slot number
						// 0.
						if (base instanceof AdcConfigurableModule) {
							String modulePartNumber = base.getModelDef().getPartNumber();
							AdcModuleKey moduleKey = new AdcModuleKey(base.getClass(), new int[] {
									gid, baseNumber, 0 });
							newList.add(new AdcModuleFwInfo(modulePartNumber, moduleKey, base.getBaseId()));
						}
					}
				}
			}
			if (!cpuFound) {
				// Inserted at the front, but the sort below decides its final row.
				newList.add(0, new AdcModuleFwInfo(partNumber, AdcModuleKey.CpuModuleKey(),
						AdcModuleDefine.getModelDef(partNumber).getId()));
			}
			Collections.sort(newList);
			if (restoreStatus) {
				restoreStatus = false;
				// After a Get Version request, each old entry's upgrade status is copied onto the
				// equal entry in the new list.
				model.copyModules().stream().forEach(
						m -> newList.stream().filter(n -> n.equals(m))
								.forEach(n -> n.setStatus(m.getStatus())));
			}
			model.setModules(newList);
			model.refreshAvailableVersions();
			updateGetVersionState();
			logArea.append("Done retrieving module inventory\n");
			// Every listed module is queued for a version query, and the current versions are
			// blanked so each one is filled in as its reply arrives.
			pendingModules = model.copyModules();
			model.clearCurrentVersions();
			inventoryOk = true;
			upgradeNext();
		}
	}

	/**
	 * Reboot behaviour shared by the close and choose-CPU handlers. Implementers only change what
	 * happens once the connection is dropped.
	 */
	private interface RebootCallback extends ProjectArchiveManager.ReconnectHandler {
		default void performReboot(Object userData) {
			FirmwareUpgradeDialog firmwareDlg = (FirmwareUpgradeDialog) userData;
			firmwareDlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The completion callback is moved onto the event thread with invokeLater before the
			// dialog is touched.
			firmwareDlg.upgradeTask.updateModules(firmwareDlg.cpuLink,
					(failedGroups) -> SwingUtilities
							.invokeLater(() -> onRebootFinished(firmwareDlg, failedGroups)));
		}

		default void onRebootFinished(FirmwareUpgradeDialog dialog, List<Integer> failedList) {
			PlcManager.tryDisconnect();
			AppContext.reset();
			String msg;
			int msgType;
			boolean succeeded = failedList.isEmpty();
			if (succeeded) {
				msg = "System rebooted successfully.";
				msgType = JOptionPane.INFORMATION_MESSAGE;
			} else {
				// After sorting, a CPU failure reported as 0 is first, so remove(0) removes that
				// entry by index. For example, [5, 0, 3] gives "Failed to reboot CPU and remote
				// groups 3, 5."
				Collections.sort(failedList);
				msg = "Failed to reboot ";
				if (failedList.contains(0)) {
					msg += "CPU";
					failedList.remove(0);
				}
				int count = failedList.size();
				for (int i = 0; i < count; i++) {
					msg += i > 0 ? ", " : " and remote group" + (count > 1 ? "s " : " ");
					msg += failedList.get(i);
				}
				msg += ".\nPlease reboot the system manually.";
				msgType = JOptionPane.WARNING_MESSAGE;
			}
			dialog.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(dialog, msg, "Reboot System", msgType);
			// Passes whether every unit rebooted, so the handler can decide whether to restore the
			// connection.
			onConnectionLost(dialog, succeeded);
		}
	}

	/**
	 * Holds the listed modules in display order. Row indices here are the same ones used by the
	 * selection model and by startUpgrade.
	 */
	private class ModuleTableModel extends AbstractTableModel {
		private final List<String> columnNames = Arrays.asList("Module", "Group", "Base", "Slot",
				"<html>Firmware<br>Version", "<html>Available<br>Version", "<html>Upgrade<br>Status");
		private List<AdcModuleFwInfo> modules = new ArrayList<>();

		private void clearData() {
			modules.clear();
			fireTableDataChanged();
		}

		private void setModules(List<AdcModuleFwInfo> newModules) {
			modules.clear();
			modules.addAll(newModules);
			fireTableDataChanged();
		}

		/**
		 * Out-of-range rows return null. A missing current or available version shows as an empty
		 * cell, and column 6 returns the raw status for the coloured renderer.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			if (row < 0 || row >= modules.size()) {
				return null;
			}
			AdcModuleFwInfo moduleInfo = modules.get(row);
			AdcModuleKey moduleKey = moduleInfo.getModuleKey();
			switch (col) {
			case 0:
				return moduleInfo.getModuleName();
			case 1:
				return moduleKey.getGroup();
			case 2:
				return moduleKey.getBase();
			case 3:
				return moduleKey.getSlot();
			case 4: {
				AdcVersionId version = moduleInfo.getCurrentVersion();
				return version == null ? "" : version.toString();
			}
			case 5: {
				AdcVersionId version = moduleInfo.getAvailableVersion();
				return version == null ? "" : version.toString();
			}
			case 6:
				return moduleInfo.getStatus();
			default:
				return null;
			}
		}

		@Override
		public int getRowCount() {
			return modules.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.size();
		}

		@Override
		public String getColumnName(int column) {
			return columnNames.get(column);
		}

		private AdcVersionId firstCurrentVersion() {
			return modules.isEmpty() ? null : modules.get(0).getCurrentVersion();
		}

		private AdcModuleFwInfo moduleAt(int row) {
			return row < 0 || row >= modules.size() ? null : modules.get(row);
		}

		/**
		 * Returns a new list, so pendingModules can be polled without changing the table rows.
		 */
		private LinkedList<AdcModuleFwInfo> copyModules() {
			return new LinkedList<>(modules);
		}

		private LinkedList<AdcModuleFwInfo> selectedModules(List<Integer> rows) {
			LinkedList<AdcModuleFwInfo> selectedModules = new LinkedList<>();
			if (rows != null) {
				for (int row : rows) {
					// Rows must be valid indexes; unlike moduleAt, no bounds check is made here.
					selectedModules.add(modules.get(row));
				}
			}
			return selectedModules;
		}

		private boolean anyFinished() {
			for (AdcModuleFwInfo module : modules) {
				Status s = module.getStatus();
				// Either final status counts, so the reboot prompt appears after a failed run as
				// well.
				if (s == Status.SUCCEEDED || s == Status.FAILED) {
					return true;
				}
			}
			return false;
		}

		private boolean anyFailed() {
			for (AdcModuleFwInfo module : modules) {
				if (module.getStatus() == Status.FAILED) {
					return true;
				}
			}
			return false;
		}

		private void clearCurrentVersions() {
			int end = getRowCount();
			for (int i = 0; i < end; i++) {
				modules.get(i).setCurrentVersion(null);
				fireTableCellUpdated(i, 4);
			}
		}

		private void updateCurrentVersion(AdcModuleFwInfo moduleInfo, AdcVersionId latest) {
			int row = modules.indexOf(moduleInfo);
			if (row >= 0) {
				moduleInfo.setCurrentVersion(latest);
				fireTableCellUpdated(row, 4);
			}
		}

		/**
		 * A module id the package lacks gets null, which shows as an empty Available Version cell.
		 */
		private void refreshAvailableVersions() {
			FirmwareFileTableModel fileModel = (FirmwareFileTableModel) fileTable.getModel();
			int end = modules.size();
			for (int i = 0; i < end; i++) {
				AdcModuleFwInfo moduleInfo = modules.get(i);
				int pid = moduleInfo.getModuleId();
				AdcVersionId version = fileModel.availableVersionFor(pid);
				moduleInfo.setAvailableVersion(version);
				fireTableCellUpdated(i, 5);
			}
		}

		private void fireRowsChanged(List<Integer> rows) {
			// Negative rows are dropped, so a module that indexOf no longer finds does not fire an
			// update.
			rows.stream().filter(row -> row >= 0)
					.forEach(row -> fireTableCellUpdated(row, 6));
		}

		private void fireStatusChanged(AdcModuleFwInfo updatedModule) {
			fireRowsChanged(Arrays.asList(modules.indexOf(updatedModule)));
		}
	}

	private class FirmwareFileTableModel extends DefaultTableModel {
		/**
		 * Kept parallel to fileRows: entry i holds the module id for file row i.
		 */
		private List<Integer> fileModuleIds = new ArrayList<>();
		private Vector<Vector<Object>> fileRows = new Vector<>();

		private FirmwareFileTableModel() {
			String[] titles = { "Module", "Firmware Version" };
			// fileRows is handed to setDataVector as the row store, and loadFile and clearData
			// edit it in place before firing a data change.
			setDataVector(fileRows, convertToVector(titles));
		}

		private void loadFile(FirmwarePackage firmware) {
			fileModuleIds.clear();
			fileModuleIds.addAll(firmware.getModuleIds());
			List<AdcVersionId> versions = firmware.getVersionIds();
			fileRows.clear();
			int end = fileModuleIds.size();
			for (int i = 0; i < end; i++) {
				String pn = AdcModuleDefine.getPartNumber(fileModuleIds.get(i));
				// Ids with no known part number still get a row, with a placeholder label.
				pn = pn == null ? "<Unkwn ID>" : pn;
				AdcVersionId version = versions.get(i);
				fileRows.add(new Vector<>(Arrays.asList(pn, version)));
			}
			fireTableDataChanged();
		}

		private String partNumberAt(int row) {
			return (String) fileRows.get(row).get(0);
		}

		private int rowOfModule(int pid) {
			return fileModuleIds.indexOf(pid);
		}

		private int moduleIdAt(int row) {
			// Rows past the end give -1, so syncFromFileSelection matches no module for them.
			return row < fileModuleIds.size() ? fileModuleIds.get(row) : -1;
		}

		private AdcVersionId availableVersionFor(int pid) {
			int row = fileModuleIds.indexOf(pid);
			// Reads the version back from column 1 of the matching row, or returns null when the
			// package has no entry for that id.
			return row < 0 ? null : (AdcVersionId) getValueAt(row, 1);
		}

		private void clearData() {
			fileModuleIds.clear();
			fileRows.clear();
			fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Every cell is read-only, since this table only lists the package content.
			return false;
		}
	}

	// Only rows whose module is covered by the firmware file can be selected
	private class ModuleSelectionModel extends DefaultListSelectionModel {
		@Override
		public void addSelectionInterval(int index1, int index2) {
			setRangeSelection(index1, index2, false);
		}

		@Override
		public void setSelectionInterval(int index1, int index2) {
			setRangeSelection(index1, index2, true);
		}

		// Selects each run of upgradable rows inside the interval, skipping the others
		private void setRangeSelection(int index1, int index2, boolean overwrite) {
			// For an ascending interval, i is 1 and the scan moves down from the top. Example:
			// rows 0 to 4 with rows 0, 1 and 3 upgradable. The scan skips 4, takes run 3..3 with
			// set, skips 2 and adds run 0..1, selecting {0, 1, 3}.
			int step = 1;
			int[] range = { index1, index2 };
			int i = 1;
			// A reversed interval scans upward from the lower end instead, using index 0 and a
			// negative step.
			if (index1 > index2) {
				range = new int[] { index2, index1 };
				i = 0;
				step = -1;
			}
			while (range[0] <= range[1]) {
				while (range[0] <= range[1] && !isUpgradable(range[i])) {
					range[i] -= step;
				}
				if (range[0] <= range[1]) {
					index2 = range[i];
					while (range[0] <= range[1] && isUpgradable(range[i])) {
						range[i] -= step;
					}
					index1 = range[i] + step;
					// Only the first run replaces the existing selection. Later runs are added, so
					// a set call never drops runs found in the same interval.
					if (overwrite) {
						super.setSelectionInterval(index1, index2);
						overwrite = false;
					} else {
						super.addSelectionInterval(index1, index2);
					}
				}
			}
		}

		private void syncFromFileSelection(int startRow, int endRow) {
			// A negative start, as from an empty event range, does nothing.
			if (startRow < 0) {
				return;
			}
			ModuleTableModel moduleModel = (ModuleTableModel) moduleTable.getModel();
			FirmwareFileTableModel fileModel = (FirmwareFileTableModel) fileTable.getModel();
			int moduleCount = moduleModel.getRowCount();
			for (int row = startRow; row <= endRow; row++) {
				int pid = fileModel.moduleIdAt(row);
				boolean sel = fileTable.isRowSelected(row);
				// Every module row with the same id follows the file row, so several units of one
				// part are selected or cleared together.
				for (int m = 0; m < moduleCount; m++) {
					if (moduleModel.moduleAt(m).getModuleId() == pid) {
						if (sel) {
							addSelectionInterval(m, m);
						} else {
							removeSelectionInterval(m, m);
						}
					}
				}
			}
		}

		private void selectFirstUpgradable() {
			int end = moduleTable.getRowCount();
			for (int i = 0; i < end; i++) {
				if (isUpgradable(i)) {
					// Selects through setRangeSelection with overwrite, which replaces any earlier
					// selection with this one row.
					setRangeSelection(i, i, true);
					break;
				}
			}
		}

		private boolean isUpgradable(int row) {
			ModuleTableModel selectTableModel = (ModuleTableModel) moduleTable.getModel();
			AdcModuleFwInfo moduleInfo = selectTableModel.moduleAt(row);
			int pid = moduleInfo.getModuleId();
			// Both checks are needed: a package can be held while its table stays empty after a
			// parse error, and then nothing is upgradable.
			return fileTable.getRowCount() > 0 && firmwareFile != null
					&& firmwareFile.hasModule(pid);
		}

		private int countUpgradable() {
			int count = 0;
			// Counts listed rows whose module id the package contains. Zero makes
			// updateUpgradeState report an invalid file.
			if (firmwareFile != null && fileTable.getRowCount() > 0) {
				ModuleTableModel moduleModel = (ModuleTableModel) moduleTable.getModel();
				int moduleCount = moduleModel.getRowCount();
				for (int row = 0; row < moduleCount; row++) {
					AdcModuleFwInfo moduleInfo = moduleModel.moduleAt(row);
					int pid = moduleInfo.getModuleId();
					if (firmwareFile.hasModule(pid)) {
						count++;
					}
				}
			}
			return count;
		}
	}
}
