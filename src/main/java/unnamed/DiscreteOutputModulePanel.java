/*
 * Builds the configuration page for a discrete output module, laid out like the input page:
 * description, hot-swap header, a point and tagname table and a status-bits panel. After the point
 * rows are filled, two status columns are added to the table, one for each channel's fuse-blown
 * state and one for its fault state, before inherited setup completes. All later calls handle the
 * point table first and then delegate to the status-bits panel.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcDiscreteOutputModule;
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

public class DiscreteOutputModulePanel extends AbstractModulePanel {

	/**
	 * Holds the constructor's module under its concrete type so the channel status getters can be
	 * reached; the cast fails for any other module kind.
	 */
	private AdcDiscreteOutputModule outputModule;
	private JLabel descriptionLabel;
	private HotSwapOptionPanel headerPanel;
	private EditableTable configTable;
	private ModuleStatusBitsPanel monitorPanel;

	public DiscreteOutputModulePanel() {
		initComponents();
	}

	public DiscreteOutputModulePanel(AdcPlc plc, AdcModule module, ModuleEditorDialog.ModuleDialogListener listener,
			boolean canMonitor) {
		super(canMonitor);
		outputModule = (AdcDiscreteOutputModule) module;
		// Created before initComponents, which places both child panels in the grid.
		monitorPanel = new ModuleStatusBitsPanel(module, listener, canMonitor);
		headerPanel = new HotSwapOptionPanel(module);

		initComponents();

		descriptionLabel.setText(module.getDescription());
		fillPointTable(configTable);
		// Called after fillPointTable, once the point rows exist.
		addStatusColumn(configTable, outputModule.getChannelFuseBlownStatus(), "Fuse Blown Error");
		addStatusColumn(configTable, outputModule.getChannelFaultStatus(), "Fault");

		completeSetup();
		listener.setEditor(this);
	}

	@Override
	protected AdcIoModule getIoModule() {
		return outputModule;
	}

	@Override
	public List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> getTagValues() {
		// Point tags precede the status-bit tags in the returned list.
		List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> list = new ArrayList<>();
		addPointTagValues(list);
		list.addAll(monitorPanel.getTagValues());
		return list;
	}

	@Override
	public void stopEditing() {
		// An open cell editor is stopped first so its pending text is committed to the model;
		// without this the last typed value could be missed.
		if (configTable.isEditing()) {
			configTable.getCellEditor().stopCellEditing();
		}
		monitorPanel.stopEditing();
	}

	@Override
	public void applyConfig(ModuleEditorDialog.TagNameEdit edit, HashMap<Object, HashMap<String, Object>> changes) {
		// Header options, point tagnames and status bits are applied in that order to the same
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

		// One constraints object serves every row; GridBagLayout copies it on add, so gridx and
		// the WEST anchor carry over unless reset.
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
		// Both base columns are fixed against user resizing; this applies only to the two columns
		// the model has here.
		configTable.getColumnModel().getColumn(0).setResizable(false);
		configTable.getColumnModel().getColumn(1).setResizable(false);
		JScrollPane scroll = new JScrollPane(configTable);
		constraints.gridy = 3;
		constraints.weightx = 1.0;
		// The table takes weighty 0.6 against the status panel's 0.4, so spare height splits 60 to
		// 40 between them.
		constraints.weighty = 0.6;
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
