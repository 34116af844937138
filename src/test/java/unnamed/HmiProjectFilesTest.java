/*
 * The HMI pages and the alarm definitions of a project: saved with the project through the
 * program's writers (program.hmi, program.alm) and read back with their gadgets and alarms; the
 * HMI file's check fails when the project's program information is not saved.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renlalio.common.model.alarms.Alarm;
import com.renlalio.common.model.alarms.AlarmDataManager;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.project.AdcProject;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HmiProjectFilesTest {

    @Test
    void pagesAndAlarmsSavedWithTheProjectAreReadBack(@TempDir Path dir) {
        System.setProperty("app.runtime.dir", dir.resolve("runtime").toString());
        AdcProject project = new AdcProject();
        project.setTempProjDirName(dir.toString());

        HMI group = new HMI("Line");
        Editor page = new Editor(0, "Overview");
        GadgetData tank = new GadgetData("Rectangle");
        tank.setName("Tank1");
        tank.setWidth(150);
        page.addGadgetData(tank);
        group.addEditor(page);
        group.addEditor(new Editor(1, "Alarms"));
        HMIDataManager.getInstance().clearData();
        HMIDataManager.getInstance().addGroup(group);

        AlarmDataManager alarms = new AlarmDataManager();
        Alarm high = alarms.createAlarm();
        high.setAlarmMessage("Tank high");
        high.setThresholdHigh(90f);
        alarms.add(0, high);
        AlarmDataManager.setInstance(alarms);

        ProjectDataFacade checker = new ProjectDataFacade();
        assertEquals(0, checker.writeHmiData(project));
        assertEquals(0, checker.writeAlarmData(project));

        HMIDataManager hmi = checker.readHmiData(ProjectArchiveManager.getHmiFile(project, false).getPath());
        HMI readGroup = hmi.getGroup(0);
        assertEquals("Line", readGroup.getName());
        assertEquals(2, readGroup.getEditors().size());
        GadgetData readTank = readGroup.getEditor(0).getGadgets().get(0);
        assertEquals("Tank1", readTank.getName());
        assertEquals(150, readTank.getWidth());
        assertEquals("Rectangle", readTank.getDefinition());

        AlarmDataManager readAlarms = checker.readAlarmData(project);
        assertEquals(1, readAlarms.size());
        assertEquals("Tank high", readAlarms.get(0).getAlarmMessage());
        assertEquals(90f, readAlarms.get(0).getThresholdHigh());
        assertNull(readAlarms.get(0).getTriggerTag());
    }

    @Test
    void theHmiFileCheckFailsWhenTheProgramInformationIsNotSaved(@TempDir Path dir) {
        System.setProperty("app.runtime.dir", dir.resolve("runtime").toString());
        // a project with no project key, whose program information (program.pld) cannot be saved
        AdcProject project = new AdcProject();
        project.setTempProjDirName(dir.resolve("project").toString());
        project.setHMIPathName(dir.resolve("Line.hmi").toString());
        HMIDataManager.getInstance().clearData();
        assertEquals(1, new ProjectArchiveManager().validateProject(project));
    }
}
