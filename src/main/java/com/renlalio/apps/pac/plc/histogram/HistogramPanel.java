/*
 * Content of a histogram tool frame: the trigger and channel table with the chart; it loads the
 * histograms of the open project and lists the tags they use. The table has one row a channel of
 * each histogram (its trigger beside it); the chart plots the channels of the histogram chosen in
 * the table. A tag filter keeps the rows of the histograms that use that tag.
 * The set-up row above the table sets a histogram up: its name, trigger (the start/stop tag),
 * channel tags (separated by commas) and number of samples; Save stores it in the project (as the
 * frame's updateSeries does), Start sends it to the PLC and starts the sampling there, Read stops
 * it and reads the samples the PLC took into the histogram's channels (sample number against
 * value), which are then charted and stored in the project.
 */
package com.renlalio.apps.pac.plc.histogram;

import com.renlalio.common.model.histogram.AdcHistogramDataListener;
import com.renlalio.common.model.histogram.AdcHistogramRecord;
import com.renlalio.common.model.histogram.AdcPlcHistogramData;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import unnamed.AbstractHistogramFrame;
import unnamed.AppContext;
import unnamed.Dialogs;
import unnamed.HistogramFacade;
import unnamed.PlcManager;
import unnamed.ProjectManager;
import unnamed.TagUtils;
import unnamed.TagFilter;

public class HistogramPanel extends JPanel implements AdcHistogramDataListener {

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
	private final JPanel setup = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JTextField nameField = new JTextField(8);
	private final JTextField triggerField = new JTextField(8);
	private final JTextField channelsField = new JTextField(16);
	private final JTextField samplesField = new JTextField("100", 4);
	private final HistogramFacade plc = new HistogramFacade();
	/** The histogram the PLC samples (null before Start), its name and its session. */
	private AdcPlcHistogramData capture;
	private String captureName;
	private int session;
	/** The number of the next sample read back. */
	private int sampleNumber;

	public HistogramPanel(AbstractHistogramFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		table.getSelectionModel().addListSelectionListener(event -> showChart());
		addField("Name", nameField);
		addField("Trigger", triggerField);
		addField("Channels", channelsField);
		addField("Samples", samplesField);
		addButton("Save", event -> save());
		addButton("Start", event -> start());
		addButton("Read", event -> read());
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
				AdcDataOperand channel = parse((String) model.getSeriesCollection().getSeries(i).getKey());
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
		add(setup, BorderLayout.NORTH);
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
		if (model != null) {
			// The chosen histogram's set-up, to be changed, saved, started or read.
			nameField.setText((String) rows.getValueAt(row, 0));
			triggerField.setText((String) rows.getValueAt(row, 1));
			List<String> channels = new ArrayList<String>();
			for (int i = 0; i < model.getSeriesCollection().getSeriesCount(); i++) {
				channels.add((String) model.getSeriesCollection().getSeriesKey(i));
			}
			channelsField.setText(String.join(", ", channels));
		}
	}

	/** Stores the histogram set up in the fields in the project, with no samples yet. */
	void save() {
		String name = nameField.getText().trim();
		if (name.isEmpty()) {
			Dialogs.showError(this, "Please enter a histogram name.", frame.getBaseTitle());
			return;
		}
		AdcDataOperand trigger = null;
		if (!triggerField.getText().isBlank() && (trigger = parseOrWarn(triggerField.getText().trim())) == null) {
			return;
		}
		int maxChannels = frame.getHistogramModel().createPlcData().getTags().length;
		XYSeriesCollection channels = new XYSeriesCollection();
		for (String channelName : channelsField.getText().split(",")) {
			AdcDataOperand channel = channelName.isBlank() ? null : parseOrWarn(channelName.trim());
			if (channel == null && !channelName.isBlank()) {
				return;
			}
			if (channel != null && channels.getSeriesIndex(channel.getTagName()) < 0) {
				channels.addSeries(new XYSeries(channel.getTagName(), false));
			}
		}
		if (channels.getSeriesCount() < 1 || channels.getSeriesCount() > maxChannels) {
			Dialogs.showError(this, "A histogram samples 1 to " + maxChannels + " channels.", frame.getBaseTitle());
			return;
		}
		store(name, new HistogramSeriesModel(trigger, channels));
	}

	/** Sends the chosen histogram to the PLC and starts its sampling there. */
	void start() {
		HistogramSeriesModel model = series.get(nameField.getText().trim());
		AdcProjectLink link = PlcManager.getProjectLink();
		int samples = 0;
		try {
			samples = Integer.parseInt(samplesField.getText().trim());
		} catch (NumberFormatException e) {
			// left at 0: refused below
		}
		String error = model == null ? "Save the histogram before it is started."
				: link == null ? "Connect to the PLC to start the histogram."
				: samples < 1 ? "The number of samples must be a positive number." : null;
		if (error != null) {
			Dialogs.showError(this, error, frame.getBaseTitle());
			return;
		}
		AdcPlcHistogramData data = frame.getHistogramModel().createPlcData();
		for (int i = 0; i < model.getSeriesCollection().getSeriesCount(); i++) {
			data.getTags()[i] = parse((String) model.getSeriesCollection().getSeriesKey(i)).getTag();
		}
		data.setStartStopTag(model.getTrigger() == null ? null : model.getTrigger().getTag());
		data.setNumSamples(samples);
		String name = nameField.getText().trim();
		new Thread(() -> {
			int started = plc.startHistogram(link, data, this, false);
			if (started > 0 && plc.readHistogram(link, started, this) == 0) {
				capture = data;
				captureName = name;
				session = started;
			} else {
				SwingUtilities.invokeLater(() -> Dialogs.showError(this, "The PLC did not take the histogram " + name + ".", frame.getBaseTitle()));
			}
		}).start();
	}

	/** Stops the sampling and reads the samples the PLC took into the histogram's channels. */
	void read() {
		AdcProjectLink link = PlcManager.getProjectLink();
		HistogramSeriesModel model = captureName == null ? null : series.get(captureName);
		if (capture == null || link == null || model == null) {
			Dialogs.showError(this, "Start a histogram on the PLC before its samples are read.", frame.getBaseTitle());
			return;
		}
		for (int i = 0; i < model.getSeriesCollection().getSeriesCount(); i++) {
			model.getSeriesCollection().getSeries(i).clear();
		}
		sampleNumber = 0;
		new Thread(() -> {
			plc.clearHistogram(link, session, this);
			plc.configHistogram(link, session, this);
		}).start();
	}

	/** A sample read from the PLC, a value a channel; the null record after the last one. */
	@Override
	public void handleData(Object payload, int id, AdcHistogramRecord record) {
		SwingUtilities.invokeLater(() -> {
			HistogramSeriesModel model = series.get(captureName);
			if (model == null) {
				return;
			}
			if (record == null) {
				store(captureName, model);
				return;
			}
			for (int i = 0; i < model.getSeriesCollection().getSeriesCount(); i++) {
				model.getSeriesCollection().getSeries(i).add(sampleNumber, record.getDataValue(i));
			}
			sampleNumber++;
		});
	}

	@Override
	public int getHistogramDataType() {
		return (capture != null ? capture : frame.getHistogramModel().createPlcData()).getHistogramType();
	}

	private void store(String name, HistogramSeriesModel model) {
		frame.updateSeries(ProjectManager.getProject(), name, model);
		AppContext.markDirty();
		load();
		for (int row = 0; row < rows.getRowCount(); row++) {
			if (name.equals(rows.getValueAt(row, 0))) {
				table.setRowSelectionInterval(row, row);
				break;
			}
		}
	}

	/** The operand of a tag name, parsed as the frame's channels are; null when it names none. */
	private AdcDataOperand parse(String tagName) {
		AdcProject project = ProjectManager.getProject();
		return project == null ? null : TagUtils.parseOperand(tagName, project.getTagnameDictionary(), filter(), false);
	}

	/** The kind of tags the frame samples: word or bit. */
	private TagFilter filter() {
		return new TagFilter(frame.getHistogramModel() instanceof WordHistogramModel ? WordHistogramModel.DATA_TYPE : unnamed.ItemKind.BOOLEAN_IN);
	}

	private AdcDataOperand parseOrWarn(String tagName) {
		AdcDataOperand operand = parse(tagName);
		// A name not in the tag database parses to a new tag of its own.
		if (operand == null || operand.getTag() == null || !filter().acceptsType(operand.getTag().getDataType())
				|| operand.getTag() instanceof AdcTag && ProjectManager.getProject().getTagnameDictionary().findTag(operand.getTagName()) == null) {
			Dialogs.showError(this, "'" + tagName + "' is not a tag that the " + frame.getBaseTitle() + " can sample.", frame.getBaseTitle());
			return null;
		}
		return operand;
	}

	private void addField(String label, JTextField field) {
		setup.add(new JLabel(label));
		setup.add(field);
	}

	private void addButton(String label, ActionListener listener) {
		JButton button = new JButton(label);
		button.addActionListener(listener);
		setup.add(button);
	}
}
