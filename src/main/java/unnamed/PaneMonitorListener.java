/*
 * The monitor listener of a data view pane that names its monitored tags itself (getVisibleTags)
 * rather than by the table rows in view, as the I/O module pane and the trend graph do: it keeps
 * the refresh timer the data view hands it and whether the pane waits for that timer to have its
 * tags monitored again.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;

import javax.swing.Timer;

public abstract class PaneMonitorListener implements TableTagMonitor.TagMonitorListener {
	private Timer timer;
	private boolean active;

	/** No table source: the pane's getVisibleTags gives its tags. */
	@Override
	public TableTagMonitor.TableTagSource getTagSource() {
		return null;
	}

	@Override
	public Timer getTimer() {
		return timer;
	}

	@Override
	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}
}
