/*
 * Cell of the module table showing the points of the module in one slot, one row each: a flag
 * (the point's force enable), its tag and the tag's current value. Rows are selected with the
 * mouse; the flag of every row, or of the selected rows, is set from the module table's menu or
 * the row's box, and a discrete point may be forced on or off. Each change goes to the PLC as the
 * points' force entries; the value read back shows the forced value.
 * The analog and the discrete cells are this cell under their own names.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.ForceUpdateTask;
import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcIoPoint;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcDataType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public abstract class ModulePointsCell extends ModuleCell implements ModuleListener {

	private static final int FLAG = 0;
	private static final int VALUE = 2;

	private final int slot;
	private final Vector<AdcAbstractTag> tags = new Vector<AdcAbstractTag>();
	/** The value each forced point is held at; a point not forced on or off is held where it stands. */
	private final Map<AdcAbstractTag, AdcDataType> forcedValues = new HashMap<AdcAbstractTag, AdcDataType>();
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
		// The module table's menu opens on the point right-clicked, as on the table's other cells.
		table.addMouseListener(new PopupTriggerAdapter() {
			@Override
			public void mouseReleased(final MouseEvent event) {
				final Component moduleTable = SwingUtilities.getAncestorOfClass(ModuleTable.class, table);
				if (event.isPopupTrigger() && moduleTable != null) {
					moduleTable.dispatchEvent(SwingUtilities.convertMouseEvent(table, event, moduleTable));
				}
			}
		});
		points.addTableModelListener(event -> {
			if (event.getColumn() == FLAG) {
				sendForces(event.getFirstRow(), event.getLastRow());
			}
		});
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
			// The force state the monitor read for the point; the row's update sends nothing.
			if (tag != null && Boolean.TRUE.equals(tag.isForceable()) && !points.getValueAt(row, FLAG).equals(tag.isForced())) {
				((Vector<Object>) points.getDataVector().get(row)).set(FLAG, tag.isForced());
				points.fireTableRowsUpdated(row, row);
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
		for (final Object row : points.getDataVector()) {
			((Vector<Object>) row).set(FLAG, flag);
		}
		points.fireTableChanged(new TableModelEvent(points, 0, points.getRowCount() - 1, FLAG));
	}

	/** Forces every discrete point on (or off). */
	@Override
	public void setAllFlagsAlt(final boolean on) {
		for (int row = 0; row < tags.size(); row++) {
			if (tags.get(row) != null && tags.get(row).isBooleanTag()) {
				forcedValues.put(tags.get(row), new AdcBoolean(on));
				((Vector<Object>) points.getDataVector().get(row)).set(FLAG, true);
			}
		}
		points.fireTableChanged(new TableModelEvent(points, 0, points.getRowCount() - 1, FLAG));
	}

	/** Forces the selected discrete points off (or on). */
	public void setSelectedForced(final boolean forced) {
		for (final int row : table.getSelectedRows()) {
			if (tags.get(row) != null && tags.get(row).isBooleanTag()) {
				forcedValues.put(tags.get(row), new AdcBoolean(forced));
				points.setValueAt(true, row, FLAG);
			}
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

	/** Sends the force enable and the held value of the points of rows first to last. */
	private void sendForces(final int first, final int last) {
		final Map<AdcAbstractTag, Object> values = new HashMap<AdcAbstractTag, Object>();
		final Map<AdcAbstractTag, Boolean> enables = new HashMap<AdcAbstractTag, Boolean>();
		for (int row = first; row <= last && row < tags.size(); row++) {
			final AdcAbstractTag tag = tags.get(row);
			if (tag != null) {
				enables.put(tag, (Boolean) points.getValueAt(row, FLAG));
				values.put(tag, forcedValues.getOrDefault(tag, tag.getCurnValue()));
			}
		}
		new Thread(new ForceUpdateTask(values, enables, ForceUpdateTask.readBack(enables.keySet()))).start();
	}
}
