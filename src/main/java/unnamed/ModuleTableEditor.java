/*
 * Table of the convert-configuration dialog for one base: one row per slot with the slot, the
 * module there now and the model it is to become (editable). Rows whose model changes are shown
 * on CHANGED_BACKGROUND.
 */
package unnamed;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleKey.Location;
import com.renlalio.common.model.plc.AdcPlc;

import java.awt.Color;
import java.awt.Component;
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
		 * Converts the rows to the models of the given platform family; the returned value can
		 * revert the change.
		 */
		public ModuleRowValue changeFamily(final Class<?> newFamily, final boolean notify) {
			throw new UnsupportedOperationException("gap");
		}

		/**
		 * Writes the converted modules into the PLC.
		 */
		public void applyTo(final AdcPlc plc) {
			throw new UnsupportedOperationException("gap");
		}

		/**
		 * Old locations of the modules mapped to their new ones.
		 */
		public Map<List<Location>, List<Location>> getModuleLocations() {
			throw new UnsupportedOperationException("gap");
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
