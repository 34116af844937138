/*
 * Editor of an AMC module's names and axis options: the module's name and, per axis, its name
 * (which motion instructions refer to), whether it needs an enable output and whether it uses an
 * at-rest output. Saving checks the names and applies the changes as one undoable edit. The
 * module keeps no tags of its own, so the panel has no operand entries to monitor or to address
 * through a structure.
 */
package unnamed;

import com.renlalio.common.model.plc.amc.AdcAmcAxisSetup;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AmcConfigPanel extends JPanel {

	private final AdcAmcModule module;
	private final TagNameDictionary tagMap;
	private final StructureChooserPanel structurePanel;
	private boolean editable = true;
	private final JTextField moduleName = new JTextField(16);
	private final Map<AdcAmcAxisSetup, JTextField> axisNames = new HashMap<>();
	private final Map<AdcAmcAxisSetup, JCheckBox> enableRequired = new HashMap<>();
	private final Map<AdcAmcAxisSetup, JCheckBox> usesAtRest = new HashMap<>();

	public AmcConfigPanel(final AdcAmcModule module, final TagNameDictionary tagMap,
			final StructureChooserPanel structurePanel) {
		super(new GridBagLayout());
		this.module = module;
		this.tagMap = tagMap;
		this.structurePanel = structurePanel;
		final GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0);
		add(new JLabel("Module Name"), constraints);
		constraints.gridx = 1;
		add(moduleName, constraints);
		moduleName.setText(module.getModuleName());
		for (int id = 1; id <= AdcAmcModule.NUM_AXES; id++) {
			final AdcAmcAxisSetup axis = module.getAxisSetup(id);
			constraints.gridy = id;
			constraints.gridx = 0;
			add(new JLabel("Axis " + id + " Name"), constraints);
			constraints.gridx++;
			add(field(axisNames, axis, new JTextField(axis.getAxisName(), 16)), constraints);
			constraints.gridx++;
			// 1 means the output is not used, as the axis setup keeps it.
			add(field(enableRequired, axis, new JCheckBox("Enable Output", axis.getAxisEnableRequired() != 1)), constraints);
			constraints.gridx++;
			add(field(usesAtRest, axis, new JCheckBox("At Rest Output", axis.getAxisUsesAtRest() != 1)), constraints);
		}
	}

	private static <C> C field(final Map<AdcAmcAxisSetup, C> fields, final AdcAmcAxisSetup axis, final C component) {
		fields.put(axis, component);
		return component;
	}

	public AdcAmcModule getModule() {
		return module;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	/**
	 * The operand entries of the panel.
	 */
	public List<ConfigItem> getEditors() {
		return new ArrayList<ConfigItem>();
	}

	/**
	 * The entries that are members of the chosen structure.
	 */
	public Collection<? extends ConfigItem> getRows() {
		return getEditors();
	}

	private static String text(final JTextField field) {
		final String text = field.getText().trim();
		return text.isEmpty() ? null : text;
	}

	/**
	 * Checks the entries and writes them to the module; false when an entry is invalid.
	 */
	public boolean save() {
		final Set<String> names = new HashSet<>();
		final Map<Object, Map<String, Object>> changes = new HashMap<>();
		final String newModuleName = text(moduleName);
		if (!checkName(newModuleName, module.getModuleName(), names)) {
			return false;
		}
		if (!Objects.equals(newModuleName, module.getModuleName())) {
			changes.computeIfAbsent(module, key -> new HashMap<>()).put("ModuleName", newModuleName);
		}
		for (final AdcAmcAxisSetup axis : module.getAxesSetup().values()) {
			// An axis left unnamed keeps an empty name, as a new axis has.
			final String name = Objects.toString(text(axisNames.get(axis)), "");
			if (!checkName(name, axis.getAxisName(), names)) {
				return false;
			}
			final Map<String, Object> values = new HashMap<>();
			if (!Objects.equals(name, axis.getAxisName())) {
				values.put("AxisName", name);
			}
			final int enable = enableRequired.get(axis).isSelected() ? 0 : 1;
			if (enable != axis.getAxisEnableRequired()) {
				values.put("AxisEnableRequired", enable);
			}
			final int atRest = usesAtRest.get(axis).isSelected() ? 0 : 1;
			if (atRest != axis.getAxisUsesAtRest()) {
				values.put("AxisUsesAtRest", atRest);
			}
			if (!values.isEmpty()) {
				changes.put(axis, values);
			}
		}
		if (!changes.isEmpty()) {
			UndoHistory.beginGroup();
			changes.forEach((target, values) -> UndoHistory.performAndPost(new ModuleValuesEdit(module,
					(com.renlalio.common.model.ModelObject) target, values,
					edited -> new ProjectEvents.ModuleChangeEvent(edited, ProjectEvents.ModuleChangeEvent.ModuleChangeKind.EDITED))));
			UndoHistory.endGroup();
		}
		return true;
	}

	/**
	 * A name is taken when the panel gives it twice, or, when it is new, when the project uses it
	 * already; the user is told which.
	 */
	private boolean checkName(final String name, final String oldName, final Set<String> names) {
		if (name == null || name.isEmpty()) {
			return true;
		}
		if (!names.add(name) || (!name.equals(oldName) && ProjectManager.getInstance().isNameInUse(name))) {
			JOptionPane.showMessageDialog(this, "The name '" + name + "' is already in use.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
