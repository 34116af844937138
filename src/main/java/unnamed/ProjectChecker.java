/*
 * Reads and writes the project part files (tags, UDS, logger, force, HMI, alarm).
 */
package unnamed;

import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcTagList;
import java.util.Vector;

public class ProjectChecker {
    public ProjectChecker() {
    }

    public Object check(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public void exportTasks(AdcProject adcProject, String stringValue, Object value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public Object readAlarmData(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public Vector readForceData(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public HMIDataManager readHmiData(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcPlcLoggerData readLoggerData(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagList readTagList(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagList readTags(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public UDSDefinitions readUdsDefinitions(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeAlarmData(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeForceData(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeHmiData(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeLoggerData(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeTags(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeUdsDefinitions(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }
}
