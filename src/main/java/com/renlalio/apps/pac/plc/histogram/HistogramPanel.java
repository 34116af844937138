/*
 * Content of a histogram tool frame: the trigger and channel table with the chart; it loads the
 * histograms of the open project and lists the tags they use. The table has one row a channel of
 * each histogram (its trigger beside it); the chart plots the channels of the histogram chosen in
 * the table. A tag filter keeps the rows of the histograms that use that tag.
 */
package com.renlalio.apps.pac.plc.histogram;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeriesCollection;

import unnamed.AbstractHistogramFrame;
import unnamed.ProjectManager;
import unnamed.TagUtils;
import unnamed.TagFilter;

public class HistogramPanel extends JPanel {

	private final AbstractHistogramFrame frame;
	private final DefaultTableModel rows = new DefaultTableModel(new Object[] { "Histogram", "Trigger", "Channel" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JTable table = new JTable(rows);
	private final ChartPanel chart = new ChartPanel(null);
	private Map<String, HistogramSeriesModel> series = new TreeMap<String, HistogramSeriesModel>();
	private String tagFilter;

	public HistogramPanel(AbstractHistogramFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		table.getSelectionModel().addListSelectionListener(event -> showChart());
	}

	/**
	 * The tags used by the histograms shown: their triggers and their channels.
	 */
	public List<AdcAbstractTag> getTags() {
		List<AdcAbstractTag> tags = new ArrayList<AdcAbstractTag>();
		AdcProject project = ProjectManager.getProject();
		for (HistogramSeriesModel model : series.values()) {
			if (model.getTrigger() != null && model.getTrigger().getTag() != null) {
				tags.add(model.getTrigger().getTag());
			}
			for (int i = 0; project != null && i < model.getSeriesCollection().getSeriesCount(); i++) {
				AdcDataOperand channel = TagUtils.parseOperand((String) model.getSeriesCollection().getSeries(i).getKey(),
						project.getTagnameDictionary(), new TagFilter(frame.getHistogramModel() instanceof WordHistogramModel
								? WordHistogramModel.DATA_TYPE : unnamed.ItemKind.BOOLEAN_IN), false);
				if (channel != null && channel.getTag() != null) {
					tags.add(channel.getTag());
				}
			}
		}
		return tags;
	}

	/** Shows only the histograms that use the tag of that name; null shows all. */
	public void setTagFilter(String name) {
		tagFilter = name;
		fillRows();
	}

	/** Reads the histograms of the open project into the table. */
	public void load() {
		removeAll();
		series = new TreeMap<String, HistogramSeriesModel>(frame.getSeriesMap(ProjectManager.getProject()));
		fillRows();
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), chart), BorderLayout.CENTER);
		revalidate();
	}

	/** Lets go of the histograms shown. */
	public void unload() {
		series = new TreeMap<String, HistogramSeriesModel>();
		rows.setRowCount(0);
		chart.setChart(null);
		removeAll();
	}

	private void fillRows() {
		rows.setRowCount(0);
		series.forEach((id, model) -> {
			String trigger = model.getTrigger() == null ? "" : model.getTrigger().getTagName();
			XYSeriesCollection channels = model.getSeriesCollection();
			for (int i = 0; i < channels.getSeriesCount(); i++) {
				String channel = (String) channels.getSeries(i).getKey();
				if (tagFilter == null || tagFilter.equalsIgnoreCase(trigger) || tagFilter.equalsIgnoreCase(channel)) {
					rows.addRow(new Object[] { id, trigger, channel });
				}
			}
		});
	}

	private void showChart() {
		int row = table.getSelectedRow();
		HistogramSeriesModel model = row < 0 ? null : series.get((String) rows.getValueAt(row, 0));
		chart.setChart(model == null ? null : ChartFactory.createXYLineChart((String) rows.getValueAt(row, 0), "Sample", "Value",
				model.getSeriesCollection(), PlotOrientation.VERTICAL, true, true, false));
	}
}
