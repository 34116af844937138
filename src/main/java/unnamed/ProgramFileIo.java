/*
 * Reads and writes project, analogy, task group and .rll files.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewDataList;
import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.ProjectAnalogy;
import com.renlalio.common.model.project.TaskLibrary.TaskGroup;
import java.io.File;
import java.util.Vector;

public class ProgramFileIo {
    public ProgramFileIo() {
    }

    public DataViewDataList read(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public Object readAnalogy(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public Object readProject(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public ProgramFileFormat.RllFile readRllFile(File file) {
        throw new UnsupportedOperationException("gap");
    }

    public Object readTaskGroup(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public int write(Object value, Object value2) {
        throw new UnsupportedOperationException("gap");
    }

    public Object writeAnalogy(ProjectAnalogy projectAnalogy, String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public Object writeProject(AdcProject adcProject, String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeRllFile(ProgramFileFormat.RllFile rllFile) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeSramData(Vector<AdcPlcSramData> vector, String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public int writeTask(TaskFiles.RllFile rllFile) {
        throw new UnsupportedOperationException("gap");
    }

    public Object writeTaskGroup(TaskGroup taskGroup) {
        throw new UnsupportedOperationException("gap");
    }
}
