/*
 * I/O module pane of the data view: one shared panel that lists the modules of the PLC with their
 * points, expands and collapses them, and sets the force and force-enable flags of the selected
 * points (or of all). Its tags are monitored like the other data view panes.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;

import javax.swing.JPanel;

public class ModuleManager extends JPanel implements TableTagMonitor.MonitorHolder {

	private static ModuleManager instance;

	private ModuleManager() {
	}

	public static synchronized ModuleManager getInstance() {
		if (instance == null) {
			instance = new ModuleManager();
		}
		return instance;
	}

	/** The monitor of the module points shown; null while no modules are loaded (the MonitorHolder defaults then do nothing). */
	@Override
	public TableTagMonitor.TagMonitorListener getListener() {
		return null;
	}

	public void init() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Fills the pane with the modules of the current PLC.
	 */
	public void loadModules() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Shows the pane only while it has modules to show.
	 */
	public void updateVisibility() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Removes the modules and stops monitoring their tags.
	 */
	public void cleanUp() {
		throw new UnsupportedOperationException("gap");
	}

	public void expandAll() {
		throw new UnsupportedOperationException("gap");
	}

	public void collapseAll() {
		throw new UnsupportedOperationException("gap");
	}

	public void setSelectedFable(final boolean fable) {
		throw new UnsupportedOperationException("gap");
	}

	public void setAllFable(final boolean fable) {
		throw new UnsupportedOperationException("gap");
	}

	public void setSelectedForced(final boolean forced) {
		throw new UnsupportedOperationException("gap");
	}

	public void setFcedOn(final boolean on) {
		throw new UnsupportedOperationException("gap");
	}
}
