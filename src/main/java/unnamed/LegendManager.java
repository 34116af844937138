/*
 * The trend graph panel of the data view (one shared instance): the graph model that reports new
 * time points, and the legends of the plotted tags with their colours, selection and on/off state.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.common.chartfactory.charts.TagLegend;
import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.JPanel;

public class LegendManager extends JPanel implements TableTagMonitor.MonitorHolder {
	private static LegendManager instance = null;

	private final PropertyChangeSupport graphModel = new PropertyChangeSupport(this);

	public static synchronized LegendManager getInstance() {
		if (instance == null) {
			instance = new LegendManager();
		}
		return instance;
	}

	private LegendManager() {
	}

	/**
	 * Reports graph updates to its listeners, such as "prop.value.updated" with the new time point.
	 */
	public PropertyChangeSupport getGraphModel() {
		return graphModel;
	}

	/** The monitor of the plotted tags; null while the graph plots none (the MonitorHolder defaults then do nothing). */
	@Override
	public TableTagMonitor.TagMonitorListener getListener() {
		return null;
	}

	public Vector<TagLegend> getLegends() {
		throw new UnsupportedOperationException("gap");
	}

	public void setLegends(Vector<TagLegend> legends) {
		throw new UnsupportedOperationException("gap");
	}

	public TagLegend getSelectedLegend() {
		throw new UnsupportedOperationException("gap");
	}

	public void setLegendColor(TagLegend legend, Color color) {
		throw new UnsupportedOperationException("gap");
	}

	public void removeSelected() {
		throw new UnsupportedOperationException("gap");
	}

	public void removeAllLegends() {
		throw new UnsupportedOperationException("gap");
	}

	public void toggleSelected() {
		throw new UnsupportedOperationException("gap");
	}

	public void updateVisibility() {
		throw new UnsupportedOperationException("gap");
	}
}
