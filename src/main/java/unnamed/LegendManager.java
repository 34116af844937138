/*
 * The trend graph panel of the data view (one shared instance): a time chart with one line per
 * legend, the legends of the plotted tags with their colours, selection and on/off state listed
 * beside it by their tags' names, with the legend actions in the list's pop-up menu, and the graph
 * model that reports each new time point. The tags of the legends switched on are monitored with
 * the data view's other panes; each monitor update adds a point, the tags' values plus their
 * legends' offsets, to the lines.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.common.chartfactory.charts.TagLegend;
import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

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
	/** The legends switched off: their tags are not monitored and their lines are hidden. */
	private final Map<TagLegend, Boolean> switchedOff = new IdentityHashMap<TagLegend, Boolean>();
	/** The line of each legend, kept while the legend is listed. */
	private final Map<TagLegend, TimeSeries> lines = new IdentityHashMap<TagLegend, TimeSeries>();
	private final TimeSeriesCollection dataset = new TimeSeriesCollection();
	private final JFreeChart chart = ChartFactory.createTimeSeriesChart(null, null, null, dataset, false, false, false);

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
		JScrollPane legendPane = new JScrollPane(legendList);
		// A fixed width, as a legend's text grows by "(off)" when it is switched off.
		legendPane.setPreferredSize(new Dimension(180, 0));
		add(legendPane, BorderLayout.EAST);
		add(new ChartPanel(chart), BorderLayout.CENTER);
	}

	/**
	 * Reports graph updates to its listeners, such as "prop.value.updated" with the new time point.
	 */
	public PropertyChangeSupport getGraphModel() {
		return graphModel;
	}

	/** The monitor of the tags of the legends switched on. */
	private final TableTagMonitor.TagMonitorListener listener = new PaneMonitorListener() {
		@Override
		public List<AdcAbstractTag> getVisibleTags() {
			return plottedLegends().stream().map(TagLegend::getTag).collect(Collectors.toList());
		}

		/** The values just read make the graph's next time point. */
		@Override
		public void refreshTags() {
			SwingUtilities.invokeLater(LegendManager.this::addTimePoint);
		}
	};

	@Override
	public TableTagMonitor.TagMonitorListener getListener() {
		return listener;
	}

	/** The legends switched on whose tag is in the project. */
	private List<TagLegend> plottedLegends() {
		return getLegends().stream().filter(legend -> legend.getTag() != null && !switchedOff.containsKey(legend))
				.collect(Collectors.toList());
	}

	/**
	 * Adds the current values of the plotted tags, each plus its legend's offset, at this second to
	 * their lines, and reports the new time point.
	 */
	private void addTimePoint() {
		Date time = new Date();
		for (TagLegend legend : plottedLegends()) {
			AdcDataType value = legend.getTag().getCurnValue();
			Object number = (value == null) ? null : value.getValue();
			if (number instanceof Number || number instanceof Boolean) {
				double y = (number instanceof Number) ? ((Number) number).doubleValue() : value.intValue();
				lines.get(legend).addOrUpdate(new Second(time), y + legend.getOffset());
			}
		}
		graphModel.firePropertyChange("prop.value.updated", null, new TimePointValue(new TimePointValue.TimePoint(time)));
	}

	/**
	 * Puts the legends' lines into the chart in the list's order, each in its legend's colour and
	 * hidden while the legend is switched off, and has the tags now plotted monitored.
	 */
	private void updateLines() {
		lines.keySet().retainAll(getLegends());
		dataset.removeAllSeries();
		XYItemRenderer renderer = chart.getXYPlot().getRenderer();
		for (int i = 0; i < legends.size(); i++) {
			TagLegend legend = legends.get(i);
			dataset.addSeries(lines.computeIfAbsent(legend, this::newLine));
			renderer.setSeriesPaint(i, legend.getColor());
			renderer.setSeriesVisible(i, !switchedOff.containsKey(legend));
		}
		legendList.repaint();
		restart2();
	}

	private TimeSeries newLine(TagLegend legend) {
		TimeSeries line = new TimeSeries((legend.getTag() == null) ? "" : legend.getTag().getTagName());
		line.setMaximumItemAge(TagTrendPanel.maxItemAge);
		return line;
	}

	public Vector<TagLegend> getLegends() {
		return new Vector<TagLegend>(Collections.list(legends.elements()));
	}

	public void setLegends(Vector<TagLegend> tagLegends) {
		legends.clear();
		switchedOff.clear();
		tagLegends.forEach(legends::addElement);
		updateLines();
	}

	public TagLegend getSelectedLegend() {
		return legendList.getSelectedValue();
	}

	public void setLegendColor(TagLegend legend, Color color) {
		legend.setColor(color);
		updateLines();
	}

	public void removeSelected() {
		legendList.getSelectedValuesList().forEach(legend -> {
			legends.removeElement(legend);
			switchedOff.remove(legend);
		});
		updateLines();
	}

	public void removeAllLegends() {
		setLegends(new Vector<TagLegend>());
	}

	/** Switches the selected legends off, or on again. */
	public void toggleSelected() {
		legendList.getSelectedValuesList().forEach(legend -> {
			if (switchedOff.remove(legend) == null) {
				switchedOff.put(legend, Boolean.TRUE);
			}
		});
		updateLines();
	}

	/** Lays the panel out again after it was shown or hidden, and has its tags monitored again. */
	public void updateVisibility() {
		revalidate();
		repaint();
		restart2();
	}
}
