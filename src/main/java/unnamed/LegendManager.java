/*
 * The trend graph panel of the data view (one shared instance): the graph model that reports new
 * time points, and the legends of the plotted tags with their colours, selection and on/off state,
 * listed in the panel by their tags' names, with the legend actions in the list's pop-up menu.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.common.chartfactory.charts.TagLegend;
import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class LegendManager extends JPanel implements TableTagMonitor.MonitorHolder {
	private static LegendManager instance = null;

	private final PropertyChangeSupport graphModel = new PropertyChangeSupport(this);

	public static synchronized LegendManager getInstance() {
		if (instance == null) {
			instance = new LegendManager();
		}
		return instance;
	}

	private final DefaultListModel<TagLegend> legends = new DefaultListModel<TagLegend>();
	private final JList<TagLegend> legendList = new JList<TagLegend>(legends);
	/** The legends switched off: their trends are not drawn. */
	private final Map<TagLegend, Boolean> switchedOff = new IdentityHashMap<TagLegend, Boolean>();

	private LegendManager() {
		super(new BorderLayout());
		legendList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				AdcAbstractTag tag = ((TagLegend) value).getTag();
				super.getListCellRendererComponent(list, (tag == null ? "" : tag.getTagName()) + (switchedOff.containsKey(value) ? " (off)" : ""),
						index, isSelected, cellHasFocus);
				setForeground(((TagLegend) value).getColor());
				return this;
			}
		});
		// The legend actions, on the legends selected
		JPopupMenu menu = new JPopupMenu();
		menu.add(ChangeLegendColorAction.getInstance());
		menu.add(EnableDisableAction.getInstance());
		menu.add(RemoveAction.getInstance());
		menu.add(RemoveAllAction.getInstance());
		legendList.setComponentPopupMenu(menu);
		add(new JScrollPane(legendList), BorderLayout.CENTER);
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
		return new Vector<TagLegend>(Collections.list(legends.elements()));
	}

	public void setLegends(Vector<TagLegend> tagLegends) {
		removeAllLegends();
		tagLegends.forEach(legends::addElement);
	}

	public TagLegend getSelectedLegend() {
		return legendList.getSelectedValue();
	}

	public void setLegendColor(TagLegend legend, Color color) {
		legend.setColor(color);
		legendList.repaint();
	}

	public void removeSelected() {
		legendList.getSelectedValuesList().forEach(legend -> {
			legends.removeElement(legend);
			switchedOff.remove(legend);
		});
	}

	public void removeAllLegends() {
		legends.clear();
		switchedOff.clear();
	}

	/** Switches the selected legends off, or on again. */
	public void toggleSelected() {
		legendList.getSelectedValuesList().forEach(legend -> {
			if (switchedOff.remove(legend) == null) {
				switchedOff.put(legend, Boolean.TRUE);
			}
		});
		legendList.repaint();
	}

	/** Lays the panel out again after it was shown or hidden. */
	public void updateVisibility() {
		revalidate();
		repaint();
	}
}
