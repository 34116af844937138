/*
 * Reads and writes the program files of a project through XmlStore: the project file, program
 * comparisons (analogies), task groups of the task library, the .rll file of each task and the
 * retained SRAM data. Write methods return 0 on success and 1 on failure.
 */
package unnamed;

import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.project.ProjectAnalogy;
import com.renlalio.common.model.project.TaskLibrary;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.core.xml.CollectionWrapperAdapter;
import com.renlalio.core.xml.XmlStore;

import java.io.File;
import java.util.Vector;

public class ProgramFileIo {

    /**
     * The .rll file of a task: its program and the file it is kept in.
     */
    public static class RllFile {

        private final String programName;
        private final AdcRllLadderProgram program;
        private final File programFile;

        /**
         * The file of the task in dir; the argument (a sequence number or null) is not part of
         * the file name.
         */
        public RllFile(AdcTask task, File dir, Object argument) {
            this(task.getTaskName(), (AdcRllLadderProgram) task.getProgram(), new File(dir, task.getTaskName() + ".rll"));
        }

        RllFile(String programName, AdcRllLadderProgram program, File programFile) {
            this.programName = programName;
            this.program = program;
            this.programFile = programFile;
        }

        public String getProgramName() {
            return programName;
        }

        public AdcRllLadderProgram getProgram() {
            return program;
        }

        public File getProgramFile() {
            return programFile;
        }
    }

    private static int status(boolean written) {
        return written ? 0 : 1;
    }

    /**
     * Reads program.prj; the project's other files are read from the same directory, so it
     * becomes the project's temporary project directory.
     */
    public AdcProject readProject(String path) {
        AdcProject project = (AdcProject) XmlStore.useJaxb().readFile(path);
        if (project != null) {
            project.setTempProjDirName(new File(path).getAbsoluteFile().getParent());
        }
        return project;
    }

    public int writeProject(AdcProject project, String path) {
        return status(XmlStore.useJaxb().writeFile(project, path));
    }

    public ProjectAnalogy readAnalogy(String path) {
        return (ProjectAnalogy) XmlStore.useJaxb().readFile(path);
    }

    public int writeAnalogy(ProjectAnalogy analogy, String path) {
        return status(XmlStore.useJaxb().writeFile(analogy, path));
    }

    public TaskLibrary.TaskGroup readTaskGroup(String path) {
        return (TaskLibrary.TaskGroup) XmlStore.useJaxb().readFile(path);
    }

    /**
     * Writes the group to its own store file.
     */
    public int writeTaskGroup(TaskLibrary.TaskGroup group) {
        return status(XmlStore.useJaxb().writeFile(group, group.getStore()));
    }

    /**
     * Reads a task's .rll file; the program name is the file name without .rll. Null when the
     * file cannot be read.
     */
    public RllFile readRllFile(File file) {
        Object program = XmlStore.useJaxb().readFile(file.getPath());
        if (!(program instanceof AdcRllLadderProgram)) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf(".rll");
        return new RllFile(dot > 0 ? name.substring(0, dot) : name, (AdcRllLadderProgram) program, file);
    }

    public int writeRllFile(RllFile rllFile) {
        return status(XmlStore.useJaxb().writeFile(rllFile.getProgram(), rllFile.getProgramFile().getPath()));
    }

    /**
     * The vector is written as its collection wrapper, since JAXB writes no bare collection.
     */
    public int writeSramData(Vector<AdcPlcSramData> sramData, String path) {
        try {
            return status(XmlStore.useJaxb().writeFile(new CollectionWrapperAdapter().marshal(sramData), path));
        } catch (ReflectiveOperationException e) {
            ErrorLogger.log(e);
            return 1;
        }
    }
}
