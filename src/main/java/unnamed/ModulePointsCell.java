/*
 * Cell of the module table showing the points of the module in one slot, one row each: a flag
 * (the point's force mark), its tag and the tag's current value. Rows are selected with the
 * mouse; the flag of every row, or of the selected rows, is set from the module table's menu.
 * The analog and the discrete cells are this cell under their own names.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcIoPoint;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.BorderLayout;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public abstract class ModulePointsCell extends ModuleCell implements ModuleListener {

	private static final int FLAG = 0;
	private static final int VALUE = 2;

	private final int slot;
	private final Vector<AdcAbstractTag> tags = new Vector<AdcAbstractTag>();
	private final DefaultTableModel points = new DefaultTableModel(new Object[] { "", "Tag", "Value" }, 0) {
		@Override
		public Class<?> getColumnClass(final int column) {
			return column == FLAG ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(final int row, final int column) {
			return column == FLAG;
		}
	};
	private final JTable table = new JTable(points);

	protected ModulePointsCell(final int slot, final AdcModule module) {
		super(module);
		this.slot = slot;
		setLayout(new BorderLayout());
		final TagNameDictionary dictionary = ProjectManager.getTagnameDictionary();
		if (module instanceof AdcIoModule && dictionary != null) {
			for (final AdcIoPoint point : ((AdcIoModule) module).getPoints()) {
				final AdcAbstractTag tag = dictionary.findTagBySysId(point.getRefName());
				tags.add(tag);
				points.addRow(new Object[] { Boolean.FALSE, tag != null ? tag.getTagName() : point.getRefName(), "" });
			}
		}
		table.getColumnModel().getColumn(FLAG).setMaxWidth(24);
		add(table, BorderLayout.CENTER);
	}

	public int getSlot() {
		return slot;
	}

	@Override
	public void refresh() {
		for (int row = 0; row < tags.size(); row++) {
			final AdcAbstractTag tag = tags.get(row);
			final String value = (tag != null && tag.getCurnValue() != null) ? tag.getCurnValue().toString() : "";
			if (!Objects.equals(value, points.getValueAt(row, VALUE))) {
				points.setValueAt(value, row, VALUE);
			}
		}
	}

	@Override
	public Vector<AdcAbstractTag> getTags() {
		final Vector<AdcAbstractTag> shown = new Vector<AdcAbstractTag>(tags);
		shown.removeIf(Objects::isNull);
		return shown;
	}

	@Override
	public void setAllFlags(final boolean flag) {
		setAllFlagsAlt(flag);
		points.fireTableDataChanged();
	}

	@Override
	public void setAllFlagsAlt(final boolean flag) {
		// Written to the row data directly, so no table event goes out until the next repaint.
		for (final Object row : points.getDataVector()) {
			((Vector<Object>) row).set(FLAG, flag);
		}
	}

	@Override
	public void setSelectedRowFlag(final boolean flag) {
		for (final int row : table.getSelectedRows()) {
			points.setValueAt(flag, row, FLAG);
		}
	}

	@Override
	public void clearSelections() {
		table.clearSelection();
	}
}
