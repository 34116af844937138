/*
 * I/O module pane of the data view: one shared panel that lists the modules of the PLC with their
 * points, expands and collapses them, and sets the force and force-enable flags of the selected
 * points (or of all). Its tags are monitored like the other data view panes. Each chassis of the
 * local and the remote base groups is one ModuleTable, its modules side by side.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ModuleManager extends JPanel implements TableTagMonitor.MonitorHolder {

	private static ModuleManager instance;

	private final JPanel chassisPanel = new JPanel();
	private final List<ModuleTable> tables = new ArrayList<ModuleTable>();
	/** The table of the last chassis clicked, which the selected-point actions work on. */
	private ModuleTable selectedTable;

	private ModuleManager() {
		super(new BorderLayout());
		chassisPanel.setLayout(new BoxLayout(chassisPanel, BoxLayout.Y_AXIS));
	}

	public static synchronized ModuleManager getInstance() {
		if (instance == null) {
			instance = new ModuleManager();
		}
		return instance;
	}

	/** The monitor of the module points shown: the points of every module loaded into the pane. */
	private final TableTagMonitor.TagMonitorListener listener = new PaneMonitorListener() {
		@Override
		public TableTagMonitor.TableTagSource getTagSource() {
			return tables.isEmpty() ? null : tables.get(0);
		}

		@Override
		public List<AdcAbstractTag> getVisibleTags() {
			return tables.stream().flatMap(table -> table.getRowTags(0).stream()).collect(Collectors.toList());
		}

		/** The points' cells take the values read when the tables paint. */
		@Override
		public void refreshTags() {
			repaint();
		}
	};

	@Override
	public TableTagMonitor.TagMonitorListener getListener() {
		return listener;
	}

	/**
	 * Puts the empty chassis list into the pane.
	 */
	public void init() {
		removeAll();
		add(new JScrollPane(chassisPanel), BorderLayout.CENTER);
	}

	/**
	 * Fills the pane with the modules of the current PLC, whose points are monitored from then on.
	 */
	public void loadModules() {
		cleanUp();
		AdcProject project = ProjectManager.getProject();
		AdcPlc plc = project == null ? null : project.getPlcConfig();
		if (plc == null) {
			return;
		}
		List<AdcBaseGroup> groups = new ArrayList<AdcBaseGroup>();
		if (plc.getLocalBaseGroup() != null) {
			groups.add(plc.getLocalBaseGroup());
		}
		groups.addAll(plc.getRemoteBaseGroups());
		for (AdcBaseGroup group : groups) {
			for (AdcBaseChassis chassis : group.getChassis()) {
				ModuleTable table = new ModuleTable(new ChassisTableModel(chassis));
				table.getSelectionModel().addListSelectionListener(event -> selectedTable = table);
				tables.add(table);
				chassisPanel.add(table.getTableHeader());
				chassisPanel.add(table);
			}
		}
		TableTagMonitor.getInstance().addMonitoredTags(Collections.singletonList(this));
		revalidate();
		repaint();
	}

	/**
	 * Shows the pane only while it has modules to show.
	 */
	public void updateVisibility() {
		setVisible(!tables.isEmpty());
	}

	/**
	 * Removes the modules and stops monitoring their tags.
	 */
	public void cleanUp() {
		TableTagMonitor.getInstance().removeTags(Collections.singletonList(this));
		tables.forEach(ModuleTable::cleanUp);
		tables.clear();
		selectedTable = null;
		chassisPanel.removeAll();
	}

	public void expandAll() {
		tables.forEach(table -> table.setVisible(true));
		revalidate();
	}

	public void collapseAll() {
		tables.forEach(table -> table.setVisible(false));
		revalidate();
	}

	/** Sets or clears the force-enable flag of the selected point. */
	public void setSelectedFable(final boolean fable) {
		if (selectedTable != null) {
			selectedTable.setSelectedRowFlag(fable);
		}
	}

	/** Sets or clears the force-enable flag of every point. */
	public void setAllFable(final boolean fable) {
		tables.forEach(table -> table.setAllFlags(fable));
	}

	/** Forces the selected point off (or on). */
	public void setSelectedForced(final boolean forced) {
		if (selectedTable != null && selectedTable.getSelectedColumn() != -1
				&& selectedTable.getValueAt(0, selectedTable.getSelectedColumn()) instanceof ModulePointsCell) {
			((ModulePointsCell) selectedTable.getValueAt(0, selectedTable.getSelectedColumn())).setSelectedForced(forced);
		}
	}

	/** Forces every discrete point on (or off). */
	public void setFcedOn(final boolean on) {
		tables.forEach(table -> table.setAllFlagsAlt(on));
		repaint();
	}
}
