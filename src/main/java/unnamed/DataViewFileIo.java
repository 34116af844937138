/*
 * Reads and writes the side files of a project, each at the path it is given: the data view
 * (.adv), HMI pages, user data structures, tag list, alarms, data logger settings and force
 * entries. Writers return 0 on success and 1 on failure.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewDataList;
import com.renlalio.common.model.alarms.AlarmDataManager;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcTagList;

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

	public DataViewDataList read(String path) {
		throw new UnsupportedOperationException("gap");
	}

	public int write(Object dataView, String path) {
		throw new UnsupportedOperationException("gap");
	}

	public HMIDataManager readHmi(String path) {
		throw new UnsupportedOperationException("gap");
	}

	public int writeHmi(String path) {
		throw new UnsupportedOperationException("gap");
	}

	public UDSDefinitions readUds(String path) {
		throw new UnsupportedOperationException("gap");
	}

	public int writeUds(UDSDefinitions definitions, String path, boolean flag) {
		throw new UnsupportedOperationException("gap");
	}

	public AdcTagList readTagList(String path) {
		throw new UnsupportedOperationException("gap");
	}

	public int writeTagList(AdcTagList tagList, String path) {
		throw new UnsupportedOperationException("gap");
	}

	public AlarmDataManager readAlarms(String path) {
		throw new UnsupportedOperationException("gap");
	}

	public int writeAlarms(String path) {
		throw new UnsupportedOperationException("gap");
	}

	public AdcPlcLoggerData readLoggerData(String path) {
		throw new UnsupportedOperationException("gap");
	}

	public int writeLoggerData(AdcPlcLoggerData loggerData, String path) {
		throw new UnsupportedOperationException("gap");
	}

	public Vector<AdcForceTagEntry> readForceEntries(String path) {
		throw new UnsupportedOperationException("gap");
	}

	public int writeForceEntries(Vector<AdcForceTagEntry> entries, String path) {
		throw new UnsupportedOperationException("gap");
	}
}
