/*
 * Declares a holder for one ladder-logic program together with its name and the location of its
 * file.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.io.File;

public interface RllSource {
  public static class RllFile {
    private String programName;
    private AdcRllLadderProgram program;
    private File directory;
    private String taskId;

    /**
     * taskId may be any object, and its toString forms the file name; for example, 7 gives T7.rll
     * under directory.
     */
    public RllFile(AdcTask task, File directory, Object taskId) {
      this.programName = task.getTaskName();
      this.program = (AdcRllLadderProgram) task.getProgram();
      this.directory = directory;
      this.taskId = taskId.toString();
    }

    /**
     * directory and taskId stay null with this constructor.
     */
    public RllFile(String name, AdcRllLadderProgram program) {
      this.programName = name;
      this.program = program;
    }

    public String getProgramName() {
      return programName;
    }

    public AdcRllLadderProgram getProgram() {
      return program;
    }

    public File getProgramFile() {
      return new File(directory, "T" + taskId + ".rll");
    }
  }
}
