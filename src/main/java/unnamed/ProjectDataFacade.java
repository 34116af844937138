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

public class ProjectDataFacade {
    public ProjectDataFacade() {
    }

    /** Writes the project's HMI data again (program.hmi), before its HMI file is rebuilt. */
    public int check(AdcProject project) {
        return writeHmiData(project);
    }

    /** Writes the project's tags to a CSV file in the format given (basic or extended). */
    public void exportTags(AdcProject project, String filePath, Object format, int tagImportOpt) {
        new ProjectFileManager().exportCsvTags(project, filePath, (ProjectArchiveManager.ImportFormat) format, tagImportOpt);
    }

    public AlarmDataManager readAlarmData(AdcProject project) {
        return new ProjectFileManager().loadAlarmData(project);
    }

    public Vector readForceData(AdcProject project) {
        return new ProjectFileManager().loadForceData(project);
    }

    public HMIDataManager readHmiData(Object hmiFile) {
        return new ProjectFileManager().loadHmiProject(new java.io.File(String.valueOf(hmiFile)).getParent());
    }

    public AdcPlcLoggerData readLoggerData(AdcProject project) {
        return new ProjectFileManager().loadLoggerData(project);
    }

    public AdcTagList readTagList(String path) {
        return new ProjectFileManager().loadTagsFromArchive(path);
    }

    public AdcTagList readTags(AdcProject project) {
        return new ProjectFileManager().loadProjectTags(project);
    }

    public UDSDefinitions readUdsDefinitions(AdcProject project) {
        return new ProjectFileManager().loadUdsDefinitions(project);
    }

    public int writeAlarmData(AdcProject project) {
        return new ProjectFileManager().saveAlarmData(project);
    }

    public int writeForceData(AdcProject project) {
        return new ProjectFileManager().saveForceData(project);
    }

    public int writeHmiData(AdcProject project) {
        return new ProjectFileManager().saveHmiData(project);
    }

    public int writeLoggerData(AdcProject project) {
        return new ProjectFileManager().saveLoggerData(project);
    }

    public int writeTags(AdcProject project) {
        return new ProjectFileManager().saveProjectTags(project);
    }

    public int writeUdsDefinitions(AdcProject project) {
        return new ProjectFileManager().saveUdsDefinitions(project);
    }
}
