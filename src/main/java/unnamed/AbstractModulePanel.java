/*
 * Base editor of the points of an I/O module: it fills the point table of the module, adds
 * columns for per-channel status bits, and collects the point tags the editor names.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcIoPoint;
import com.renlalio.common.model.plc.AdcIoStatusItem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

public abstract class AbstractModulePanel extends AbstractConfigPanel {

	/** The tags of the module's points, one a row of the point table. */
	private final List<AdcTag> pointTags = new ArrayList<>();
	private EditableTable pointTable;

	protected AbstractModulePanel() {
		super();
	}

	protected AbstractModulePanel(final boolean readOnly) {
		super(readOnly);
	}

	/**
	 * The module whose points the panel edits.
	 */
	protected abstract AdcIoModule getIoModule();

	/**
	 * Fills the table with one row per point of the module: its number and the name of its tag.
	 */
	protected void fillPointTable(final EditableTable table) {
		pointTable = table;
		final TagNameDictionary dictionary = ProjectManager.getTagnameDictionary();
		final List<String> labels = new ArrayList<>();
		for (final AdcIoPoint point : getIoModule().getPoints()) {
			labels.add(String.valueOf(point.getPointNumber()));
			pointTags.add((AdcTag) dictionary.findTagBySysId(point.getRefName()));
		}
		final NameField nameEditor = new NameField(0);
		nameEditor.setMaxLength(32);
		populateTable(table, labels, new EditableValue[] { nameEditor }, pointTags);
	}

	/**
	 * Adds a column showing the given status bit of each channel; nothing when there are none.
	 */
	protected void addStatusColumn(final EditableTable table, final List<AdcIoStatusItem> statusItems,
			final String title) {
		if (statusItems == null || statusItems.isEmpty()) {
			return;
		}
		final TagNameDictionary dictionary = ProjectManager.getTagnameDictionary();
		final Object[] names = new Object[table.getModel().getRowCount()];
		for (int row = 0; row < names.length && row < statusItems.size(); row++) {
			final AdcAbstractTag tag = dictionary.findTagBySysId(statusItems.get(row).getRefName());
			names[row] = (tag != null) ? tag.getTagName() : "";
		}
		((DefaultTableModel) table.getModel()).addColumn(title, names);
	}

	/**
	 * Finishes the layout once the tables are filled: the point column narrow, the table as high
	 * as its rows.
	 */
	protected void completeSetup() {
		pointTable.getColumnModel().getColumn(0).setMaxWidth(60);
		pointTable.setPreferredScrollableViewportSize(new Dimension(
				pointTable.getPreferredScrollableViewportSize().width,
				pointTable.getRowHeight() * Math.min(Math.max(pointTable.getRowCount(), 1), 16)));
	}

	/**
	 * Lays out the page of an I/O module as the discrete input page is: the module's description,
	 * its hot-swap option, the point table and the status bits, and registers with the dialog.
	 */
	protected void buildPointPage(final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean canMonitor) {
		setBorder(new LineBorder(Color.WHITE));
		setLayout(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);
		add(new JLabel(module.getDescription()), constraints);
		constraints.gridy = 1;
		add(addPart(new HotSwapOptionPanel(module)), constraints);

		final EditableTable table = new EditableTable();
		table.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Point", "User Tagname" }));
		fillPointTable(table);
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 5, 5, 5);
		add(new JScrollPane(table), constraints);

		constraints.gridy = 3;
		constraints.weighty = 0.4;
		constraints.insets = new Insets(0, 5, 5, 5);
		add(addPart(new ModuleStatusBitsPanel(module, listener, canMonitor)), constraints);
		completeSetup();
		listener.setEditor(this);
	}

	@Override
	public List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> getTagValues() {
		final List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> list = new ArrayList<>();
		if (pointTable != null) {
			addPointTagValues(list);
		}
		list.addAll(super.getTagValues());
		return list;
	}

	@Override
	public void stopEditing() {
		if (pointTable != null && pointTable.isEditing()) {
			pointTable.getCellEditor().stopCellEditing();
		}
		super.stopEditing();
	}

	@Override
	public void applyConfig(final ModuleEditorDialog.TagNameEdit edit, final HashMap<Object, HashMap<String, Object>> changes) {
		if (pointTable != null) {
			applyPointTagNames(edit);
		}
		super.applyConfig(edit, changes);
	}

	/**
	 * Records the renamed point tags in the edit.
	 */
	protected void applyPointTagNames(final ModuleEditorDialog.TagNameEdit edit) {
		applyTableTagNames(edit, Arrays.asList(pointTable), Arrays.asList(1), Arrays.asList(pointTags));
	}

	/**
	 * Adds the tags of the points with the editors of their names.
	 */
	protected void addPointTagValues(final List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> list) {
		for (int row = 0; row < pointTags.size(); row++) {
			final Object cell = pointTable.getModel().getValueAt(row, 1);
			if (pointTags.get(row) != null && cell instanceof EditableValue) {
				list.add(new AbstractMap.SimpleEntry<>(pointTags.get(row), (EditableValue) cell));
			}
		}
	}
}
