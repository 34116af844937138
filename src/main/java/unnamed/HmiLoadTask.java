/*
 * Background task that rebuilds a project's HMI file and hands the status to a waiting TaskRunner.
 * It saves program information, checks the HMI file, and always deletes the project's temporary
 * directory when it finishes.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.SystemResult;

import java.io.File;
import com.renlalio.common.model.ftp.FileScope;

public class HmiLoadTask extends ProjectInfoWriter implements Runnable {
   private AdcProject project = null;
   private TaskRunner runner = null;

   public HmiLoadTask(AdcProject project, TaskRunner runner) {
      this.project = project;
      this.runner = runner;
   }

   @Override
   public void run() {
      try {
         // setResult must come before notifyResult so the thread waiting in TaskRunner reads this
         // result once it wakes.
         SystemResult result = this.loadHmi(this.project);
         this.runner.setResult(result);
         this.runner.notifyResult();
      } catch (Exception e) {
         ErrorLogger.log(e);
         try {
            this.runner.setResult(new SystemResult(1));
         } finally {
            this.runner.notifyResult();
         }
      } finally {
         // Runs on every path, so the temporary project directory is deleted and its name cleared
         // even when loading fails.
         FileHelper.delete(this.project.getTempProjDirName());
         this.project.setTempProjDirName(null);
      }
   }

   /**
    * Removes any old program.hmi before checking the project and saving program information; the
    * returned code is 1 when the check or the save failed, else that of the final checkFile call,
    * with 1 when that call throws.
    */
   private SystemResult loadHmi(AdcProject project) {
      int hmiOK = 0;
      ProjectDataFacade pc = new ProjectDataFacade();
      String projdir = ProjectArchiveManager.getTempProjectDir(project, false).getPath();
      DataViewFileIo hmiFileIO = new DataViewFileIo();
      hmiFileIO.deleteFile(projdir + File.separator + "program.hmi");
      int errCode = pc.check(project) != 0 ? 1 : 0;
      hmiOK = this.saveProgramInfo(project) != 0 ? 1 : errCode;

      try {
         errCode = ProvisionFiles.checkFile(projdir, project.getHMIPathName(), FileScope.HMI);
      } catch (Exception e) {
         ErrorLogger.log(e);
         errCode = 1;
      }

      return new SystemResult(hmiOK != 0 ? hmiOK : errCode);
   }
}
