/*
 * Produces account.dat in the output directory: ProjectUserAccountFacade writes the project's
 * account state there as program.act, which is then renamed. The project's temporary directory
 * points at the output directory only for that call and is restored afterwards.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;

import java.io.File;
import java.util.Vector;

public class ProjectFileGenerator extends FileGenerator {

  private AdcProject project = null;

  public ProjectFileGenerator() {
  }

  public ProjectFileGenerator(String fname, File file, AdcProject proj) {
    super(fname, file);
    project = proj;
  }

  @Override
  public Vector<File> generate() {

    // Determine the output file or delete existing file
    File accountFile = getAccountFile();
    // Any old account.dat is removed first, so the rename below does not meet an existing target.
    if (accountFile.exists())
      accountFile.delete();

    // Write user account information
    String tmpDirName = project.getTempProjDirName();
    project.setTempProjDirName(accountFile.getParent());
    new ProjectUserAccountFacade().getAccountState(project, true);
    // Restored right after the call so the project keeps its usual temporary directory.
    project.setTempProjDirName(tmpDirName);

    // Output file is there but needs to be renamed
    File generatedFile = new File(accountFile.getParent(), "program.act");
    generatedFile.renameTo(accountFile);

    // The file is listed whatever the outcome of the rename.
    addGeneratedFile(accountFile);
    return getGeneratedFiles();
  }

  /**
   * Method to get the target file name.
   * @return File
   */
  private File getAccountFile() {
    // The output file is treated as a directory. Without one, the system work directory is read on
    // each call instead of using the cached default.
    File generatedFile = getOutputFile();
    String dirName = null;
    if (generatedFile == null) {
      dirName = AdcSystem.getWorkDirectory();
    }
    else {
      dirName = generatedFile.getPath();
    }
    generatedFile = new File(dirName, "account.dat");
    return generatedFile;
  }

}
