/*
 * Copies a project file into its temporary project directory. It uses the project path when a
 * transfer directory name is set, otherwise the output file if it exists, and gives 0 or 1.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.io.File;
import com.renlalio.common.model.ftp.FileScope;

public class ProjectExporter {
   protected synchronized int exportProject(AdcProject project) {
      int exportStatus = 1;
      File path = ProjectArchiveManager.getTempProjectDir(project, false);
      if (project.getTempXferDirName() != null) {
         exportStatus = ProvisionFiles.checkFile(path, project.getPathName(), FileScope.PROJECT, new ProgressListener());
      } else if (project.existsOutputFile()) {
         exportStatus = ProvisionFiles.checkFile(path.getPath(), project.getOutputFile(), FileScope.PROJECT, new ProgressListener());
      }

      // Stays 1 when neither source applies; any nonzero check result is reduced to 1.
      return exportStatus != 0 ? 1 : 0;
   }
}
