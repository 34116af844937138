/*
 * Builds the configuration page for a discrete input module: a description label, a hot-swap
 * option header, a two-column table of points and user tagnames, and a status-bits panel
 * underneath. The constructor creates the child panels, lays them out, then fills the point table
 * and finishes setup through inherited helpers before registering with the dialog listener. Tag
 * values, edit commits, config application and show/hide events go to the point table first and
 * are then passed on to the status-bits panel.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcDiscreteInputModule;
import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

public class DiscreteInputModulePanel extends AbstractModulePanel {

	/**
	 * Same object as the constructor's module, kept under its concrete type; the cast throws
	 * ClassCastException for any other module kind.
	 */
	private AdcDiscreteInputModule inputModule;

	private JLabel descriptionLabel;
	private HotSwapOptionPanel headerPanel;
	private EditableTable configTable;
	private ModuleStatusBitsPanel monitorPanel;

	public DiscreteInputModulePanel() {
		initComponents();
	}

	public DiscreteInputModulePanel(AdcPlc plc, AdcModule module, ModuleEditorDialog.ModuleDialogListener listener,
			boolean canMonitor) {
		super(canMonitor);
		inputModule = (AdcDiscreteInputModule) module;
		// Both child panels must exist before initComponents runs, because it adds them to the
		// grid.
		headerPanel = new HotSwapOptionPanel(module);
		monitorPanel = new ModuleStatusBitsPanel(module, listener, canMonitor);

		initComponents();

		descriptionLabel.setText(module.getDescription());
		// Filling waits until initComponents has created configTable, just as the label text waits
		// for the label.
		fillPointTable(configTable);
		completeSetup();
		// Registration comes last, once the table and setup are complete.
		listener.setEditor(this);
	}

	@Override
	protected AdcIoModule getIoModule() {
		return inputModule;
	}

	@Override
	public List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> getTagValues() {
		List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> list = new ArrayList<>();
		addPointTagValues(list);
		list.addAll(monitorPanel.getTagValues());
		return list;
	}

	@Override
	public void stopEditing() {
		// Commits any cell still being edited so its typed value reaches the table model before
		// anything reads it; the monitor panel does the same for its own table.
		if (configTable.isEditing()) {
			configTable.getCellEditor().stopCellEditing();
		}
		monitorPanel.stopEditing();
	}

	@Override
	public void applyConfig(ModuleEditorDialog.TagNameEdit edit, HashMap<Object, HashMap<String, Object>> changes) {
		// Header options, point tagnames and status bits are applied in that order into the same
		// edit and change map.
		headerPanel.applyConfig(edit, changes);
		applyPointTagNames(edit);
		monitorPanel.applyConfig(edit, changes);
	}

	@Override
	protected void onShow() {
		super.onShow();
		monitorPanel.onShow();
	}

	@Override
	protected void onHide() {
		super.onHide();
		monitorPanel.onHide();
	}

	private void initComponents() {
		setBorder(new LineBorder(Color.WHITE));
		setLayout(new GridBagLayout());

		// One constraints object is reused for every row; GridBagLayout copies it on add, so
		// settings such as gridx and the WEST anchor carry over to later rows unless reset.
		GridBagConstraints constraints = new GridBagConstraints();

		descriptionLabel = new JLabel("Module Description");
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 0, 5);
		add(descriptionLabel, constraints);

		constraints.gridy = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(5, 5, 0, 5);
		add(headerPanel, constraints);

		constraints.gridy = 2;
		constraints.insets = new Insets(5, 5, 0, 5);
		add(new AbstractConfigPanel.SpacerPanel(), constraints);

		configTable = new EditableTable();
		configTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Point", "User Tagname" }));
		JScrollPane scroll = new JScrollPane(configTable);
		constraints.gridy = 3;
		// Only the table and status rows take extra height; it is split 1.0 to 0.4 between the
		// table and the status panel below.
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 5, 5, 5);
		add(scroll, constraints);

		constraints.gridy = 4;
		constraints.weightx = 0.0;
		constraints.weighty = 0.4;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 5, 5, 5);
		add(monitorPanel, constraints);
	}

}
