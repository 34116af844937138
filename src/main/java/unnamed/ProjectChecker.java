/*
 * Reads and writes the project part files (tags, UDS, logger, force, HMI, alarm).
 */
package unnamed;

import com.renlalio.common.model.alarms.AlarmDataManager;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcTagList;
import java.util.Vector;

public class ProjectChecker {
    public ProjectChecker() {
    }

    public int check(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public void exportTasks(AdcProject adcProject, String csvFileBasic, Object value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public AlarmDataManager readAlarmData(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public Vector readForceData(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public HMIDataManager readHmiData(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcPlcLoggerData readLoggerData(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagList readTagList(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagList readTags(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public UDSDefinitions readUdsDefinitions(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeAlarmData(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeForceData(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeHmiData(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeLoggerData(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeTags(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeUdsDefinitions(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }
}
