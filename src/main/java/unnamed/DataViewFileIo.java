/*
 * Reads and writes the side files of a project, each at the path it is given: the data view
 * (.adv), HMI pages, user data structures, tag list, alarms, data logger settings and force
 * entries. Writers return 0 on success and 1 on failure.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.common.chartfactory.charts.TagLegend;
import com.renlalio.apps.pac.desktop.dataview2panel.DataViewDataList;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.common.model.alarms.AlarmDataManager;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.monitor.DataViewData;
import com.renlalio.common.model.monitor.DataViewEntry;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.xml.CollectionWrapperAdapter;
import com.renlalio.core.xml.XmlStore;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

public class DataViewFileIo {

	public DataViewFileIo() {
	}

	/**
	 * Deletes the file if it exists; 0 when it is gone afterwards, 1 when it could not be deleted.
	 */
	public int deleteFile(String path) {
		File file = new File(path);
		if (file.exists() && !file.delete()) {
			return 1;
		}
		return 0;
	}

	/**
	 * Reads the data view saved as DataViewData: each tab's rows made again from their entries, a
	 * row left empty where its tag is no longer in the project, and the trend graph's legends;
	 * null when the file does not read.
	 */
	public DataViewDataList read(String path) {
		Object dataView = XmlStore.useJaxb().readFile(path);
		if (!(dataView instanceof DataViewData)) {
			return null;
		}
		DataViewData data = (DataViewData) dataView;
		DataViewDataList list = new DataViewDataList();
		for (int i = 0; i < data.getNames().size(); i++) {
			Vector<DataViewRow> rows = new Vector<DataViewRow>();
			data.getEntries().get(i).forEach(entry -> rows.add(new DataViewRow(entry)));
			list.addData(data.getNames().get(i), rows);
		}
		Vector<TagLegend> legends = new Vector<TagLegend>();
		data.getLegends().forEach(legend -> legends.add(new TagLegend(legend.getTag(), new Color(legend.getRGB()), legend.getOffset())));
		list.addLegends(legends);
		return list;
	}

	/**
	 * Writes the data view data as DataViewData, one entry per row with its tag and place (an
	 * empty row an entry without a tag), and the legends; without data nothing is written and the
	 * result is 0.
	 */
	public int write(Object dataView, String path) {
		if (dataView == null) {
			return 0;
		}
		DataViewDataList list = (DataViewDataList) dataView;
		DataViewData data = new DataViewData();
		for (int i = 0; i < list.getNameList().size(); i++) {
			Vector<DataViewEntry> entries = new Vector<DataViewEntry>();
			list.getDataList().get(i).forEach(row -> entries.add(row == null || row.getTag() == null ? new DataViewEntry()
					: new DataViewEntry(row.getTag(), row.getRow(), row.getColumn(), row.getMaxRowFromXML(), row.getMaxColumnFromXML())));
			data.addEntries(list.getNameList().get(i), entries);
		}
		list.getLegends().forEach(legend -> data.addLegend(legend.getTag(), legend.getColor().getRGB(), legend.getOffset()));
		return status(XmlStore.useJaxb().writeFile(data, path));
	}

	public HMIDataManager readHmi(String path) {
		return read(path, HMIDataManager.class);
	}

	/** Writes the HMI pages of the open project: their groups, pages and gadgets. */
	public int writeHmi(String path) {
		return status(XmlStore.useJaxb().writeFile(HMIDataManager.getInstance(), path));
	}

	public UDSDefinitions readUds(String path) {
		return read(path, UDSDefinitions.class);
	}

	public int writeUds(UDSDefinitions definitions, String path, boolean compress) {
		// compress goes to XmlStore as is; the project's UDS file is written plain (false).
		// A project without structures gets an empty registry, as the project file always holds it.
		return status(XmlStore.useJaxb().writeFileFlagged(definitions != null ? definitions : new UDSDefinitions(), path, compress));
	}

	public AdcTagList readTagList(String path) {
		return read(path, AdcTagList.class);
	}

	public int writeTagList(AdcTagList tagList, String path) {
		return status(XmlStore.useJaxb().writeFile(tagList, path));
	}

	public AlarmDataManager readAlarms(String path) {
		return read(path, AlarmDataManager.class);
	}

	/** Writes the alarm definitions of the open project. */
	public int writeAlarms(String path) {
		return status(XmlStore.useJaxb().writeFile(AlarmDataManager.getInstance(), path));
	}

	public AdcPlcLoggerData readLoggerData(String path) {
		return read(path, AdcPlcLoggerData.class);
	}

	/**
	 * Writes the logger settings; a project without them gets empty settings, since the project
	 * file always holds its logger file (program.dat).
	 */
	public int writeLoggerData(AdcPlcLoggerData loggerData, String path) {
		return status(XmlStore.useJaxb().writeFile(loggerData != null ? loggerData : new AdcPlcLoggerData(), path));
	}

	public Vector<AdcForceTagEntry> readForceEntries(String path) {
		return XmlStore.useJaxb().readList(path, Vector::new, AdcForceTagEntry.class);
	}

	public int writeForceEntries(Vector<AdcForceTagEntry> entries, String path) {
		// A vector is written as its collection wrapper, the form readList unwraps.
		try {
			return status(XmlStore.useJaxb().writeFile(new CollectionWrapperAdapter().marshal(entries != null ? entries : new Vector<AdcForceTagEntry>()), path));
		} catch (ReflectiveOperationException e) {
			ErrorLogger.log(e);
			return 1;
		}
	}

	/** The object the file holds when it is of the type, else null. */
	private static <T> T read(String path, Class<T> type) {
		Object content = XmlStore.useJaxb().readFile(path);
		return type.isInstance(content) ? type.cast(content) : null;
	}

	private static int status(boolean written) {
		return written ? 0 : 1;
	}
}
