/*
 * Table of the convert-configuration dialog for one base: one row per slot with the slot, the
 * module there now and the model it is to become (editable). Rows whose model changes are shown
 * on CHANGED_BACKGROUND.
 */
package unnamed;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleKey.Location;
import com.renlalio.common.model.plc.AdcPlc;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class ModuleTableEditor extends JTable {

	/** Background of a changed row and of the tab that holds changes. */
	public static final Color CHANGED_BACKGROUND = new Color(255, 255, 200);

	public ModuleTableEditor(final ModuleTableModel model) {
		super(model);
	}

	/**
	 * Sets the preferred widths of the columns, first column first; owner is the component the
	 * table is shown in.
	 */
	public void setColumnWidths(final Component owner, final int... widths) {
		for (int i = 0; i < widths.length && i < getColumnModel().getColumnCount(); i++) {
			getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}
	}

	/**
	 * Rows of one base: slot number, current module, and the model definition it is converted to.
	 */
	public static class ModuleTableModel extends AbstractTableModel {

		private static final String[] COLUMNS = { "Slot", "Current Module", "New Module" };

		private final int groupNumber;
		private final AdcBaseChassis chassis;
		private final Class<? extends HotSwappable> family;
		private final TagReferences.TagReferenceFinder tagReferenceFinder;
		private final ModuleTableModel previous;
		private final AdcModuleDefine.ModelDef[] newModels;

		public ModuleTableModel(final int groupNumber, final AdcBaseChassis chassis,
				final Class<? extends HotSwappable> family, final TagReferences.TagReferenceFinder tagReferenceFinder,
				final ModuleTableModel previous) {
			this.groupNumber = groupNumber;
			this.chassis = chassis;
			this.family = family;
			this.tagReferenceFinder = tagReferenceFinder;
			this.previous = previous;
			newModels = new AdcModuleDefine.ModelDef[chassis.getNumModules()];
			for (int i = 0; i < newModels.length; i++) {
				final AdcModule module = chassis.getAdminModule(i);
				newModels[i] = (module != null) ? module.getModelDef() : null;
			}
		}

		@Override
		public int getRowCount() {
			return newModels.length;
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(final int column) {
			return COLUMNS[column];
		}

		@Override
		public Object getValueAt(final int row, final int column) {
			switch (column) {
			case 0:
				return row;
			case 1:
				final AdcModule module = chassis.getAdminModule(row);
				return (module != null) ? module.getPartNumber() : "";
			default:
				return newModels[row];
			}
		}

		/**
		 * The tab title: the group and base, and the part number of the new head model.
		 */
		public String getTitle() {
			final AdcModuleDefine.ModelDef head = (newModels.length > 0) ? newModels[0] : null;
			return "Group " + groupNumber + " Base " + chassis.getBaseNumber()
					+ ((head != null) ? " (" + head.getPartNumber() + ")" : "");
		}

		public boolean hasChanges() {
			for (int i = 0; i < newModels.length; i++) {
				final AdcModule module = chassis.getAdminModule(i);
				if (newModels[i] != ((module != null) ? module.getModelDef() : null)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Converts the rows to the models of the given platform family: each module becomes the
		 * family's model of the same form and the same number after the platform prefix (P2-550 and
		 * P3-550), or is left out when the family has none. The returned value can revert the
		 * change; a head module (row 0) without a counterpart refuses the family.
		 */
		public ModuleRowValue changeFamily(final Class<?> newFamily, final boolean notify) {
			final ModuleRowValue saved = new ModuleRowValue();
			for (int row = 0; row < newModels.length; row++) {
				final AdcModule module = chassis.getAdminModule(row);
				newModels[row] = (module != null) ? counterpart(module.getModelDef(), newFamily) : null;
			}
			if (newModels.length > 0 && chassis.getAdminModule(0) != null && newModels[0] == null) {
				System.arraycopy(saved.saved, 0, newModels, 0, newModels.length);
				throw new IllegalArgumentException(chassis.getAdminModule(0).getPartNumber() + " has no model in that family");
			}
			if (notify) {
				fireTableDataChanged();
			}
			return saved;
		}

		private static AdcModuleDefine.ModelDef counterpart(final AdcModuleDefine.ModelDef def, final Class<?> family) {
			if (!(def instanceof AdcModuleDefine.PlcModelDef) || ((AdcModuleDefine.PlcModelDef) def).getPlcFamilyClass() == family) {
				return def;
			}
			final String number = def.getPartNumber().substring(def.getPartNumber().indexOf('-') + 1);
			for (final AdcModuleDefine.ModelDef each : AdcModuleDefine.getModelDefList(false)) {
				if (each instanceof AdcModuleDefine.PlcModelDef && ((AdcModuleDefine.PlcModelDef) each).getPlcFamilyClass() == family
						&& ((AdcModuleDefine.PlcModelDef) each).getFormType() == ((AdcModuleDefine.PlcModelDef) def).getFormType()
						&& each.getPartNumber().substring(each.getPartNumber().indexOf('-') + 1).equals(number)) {
					return each;
				}
			}
			return null;
		}

		private Location getLocation(final int row) {
			return new Location(groupNumber, chassis.getBaseNumber(), row);
		}

		/**
		 * Writes the converted modules into the PLC (a copy of the one the rows show), each taking
		 * the settings the modules share, and registers them for the moving of their tags. A head
		 * module of another model brings the base of its own platform (a P3-550 a P3 base), which
		 * takes the place of the old one with the modules.
		 */
		public void applyTo(final AdcPlc plc) {
			final AdcBaseChassis copy = plc.getBaseChassis(groupNumber, chassis.getBaseNumber());
			final boolean newHead = newModels.length > 0 && chassis.getAdminModule(0) != null
					&& newModels[0] instanceof AdcModuleDefine.StackableModelDef && newModels[0] != chassis.getAdminModule(0).getModelDef();
			final AdcBaseChassis target = newHead ? ((AdcModuleDefine.StackableModelDef) newModels[0]).createBase() : copy;
			for (int row = 0; row < newModels.length; row++) {
				final AdcModule module = chassis.getAdminModule(row);
				if (module != null && newModels[row] != module.getModelDef()) {
					final AdcModule converted = (newModels[row] != null) ? (AdcModule) newModels[row].createModelObject() : null;
					if (converted != null) {
						converted.duplicate(module);
					}
					target.setAdminModule(row, converted);
					tagReferenceFinder.registerModules(module, getLocation(row), converted, getLocation(row));
				} else if (module != null && target != copy) {
					target.setAdminModule(row, copy.getAdminModule(row));
				}
			}
			if (target != copy) {
				final AdcBaseGroup group = plc.getBaseGroup(groupNumber);
				group.removeBaseChassis(chassis.getBaseNumber());
				group.setBaseChassis(chassis.getBaseNumber(), target);
			}
		}

		/**
		 * Old locations of the modules mapped to their new ones (none for a module left out).
		 */
		public Map<List<Location>, List<Location>> getModuleLocations() {
			final Map<List<Location>, List<Location>> locations = new HashMap<List<Location>, List<Location>>();
			for (int row = 0; row < newModels.length; row++) {
				if (chassis.getAdminModule(row) != null) {
					locations.put(Collections.singletonList(getLocation(row)),
							(newModels[row] != null) ? Collections.singletonList(getLocation(row)) : Collections.<Location>emptyList());
				}
			}
			return locations;
		}

		/**
		 * The rows as they were before a family change.
		 */
		public class ModuleRowValue {

			private final AdcModuleDefine.ModelDef[] saved = newModels.clone();

			public void revert() {
				System.arraycopy(saved, 0, newModels, 0, saved.length);
				fireTableDataChanged();
			}
		}
	}
}
