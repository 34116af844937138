/*
 * Background task that unpacks an exported project folder and loads its HMI data for a waiting
 * TaskRunner. It reads the project and software versions from the extracted properties and refuses
 * mismatched software with code 10. Otherwise it loads program.hmi, replaces the local image
 * folders with the project's own, and always deletes the extracted folder.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.hmi.HMIImportData;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemResult;

import java.io.File;
import java.util.Properties;
import java.util.stream.Stream;

public class FolderImportTask implements Runnable {
   private String folderPath = null;
   private TaskRunner runner = null;

   public FolderImportTask(String folder, TaskRunner pm) {
      this.folderPath = folder;
      this.runner = pm;
   }

   @Override
   public void run() {
      try {
         // setResult comes before notifyResult so the waiting caller sees this result when it
         // wakes.
         SystemResult result = this.importFolder(this.folderPath);
         this.runner.setResult(result);
         this.runner.notifyResult();
      } catch (Exception e) {
         ErrorLogger.log(e);
         SystemResult failed = new SystemResult();
         failed.setCode(1);
         try {
            this.runner.setResult(failed);
         } finally {
            this.runner.notifyResult();
         }
      }
   }

   /**
    * Returns code 0 with HMI data on success, code 10 with the two versions on a version mismatch,
    * and code 1 if any step throws.
    */
   private SystemResult importFolder(String folderName) {
      SystemResult result = new SystemResult();
      result.setCode(0);
      String tempFolder = null;

      try {
         ProjectArchiveManager pm = new ProjectArchiveManager();
         Properties props = new Properties();
         String projectFolder = pm.extractProjectProperties(folderName, props);
         // Copied to tempFolder so the finally block can delete the extracted folder once
         // extraction has got this far.
         tempFolder = projectFolder;
         AdcVersionId projectVers = AdcVersionId.valueOf(props.getProperty("PROJ_VER"));
         AdcVersionId softwareVersion = AdcVersionId.valueOf(props.getProperty("SW_VER"));
         // Only the major and minor parts are compared, so software 2.4.1 can open a project
         // written by 2.4.7 but not one written by 2.5.0.
         boolean canOpenProject = AppVersion.current().compareToMinor(softwareVersion) == 0;
         if (!canOpenProject) {
            // The payload keeps the order project version first, software version second.
            return new SystemResult(10, new AdcVersionId[]{projectVers, softwareVersion});
         }

         HMIImportData importableData = SafeRunner.call(() -> new HMIImportData(new DataViewFileIo().readHmi(projectFolder + "\\" + "program.hmi")));
         importableData.setProjectKey(props.getProperty("HMI_KEY"));
         if (importableData.getManager() != null) {
            String IMAGES_FOLDER = "images";
            String EDITOR_IMAGES_FOLDER = "editor_images";
            File localImgFolder = new File(AdcSystem.getWorkDirectory(), IMAGES_FOLDER);
            // The local folder is emptied before copying, so images from a previously opened
            // project do not remain.
            if (localImgFolder.isDirectory()) {
               Stream.of(localImgFolder.listFiles()).forEach(f -> FileHelper.delete(f));
            }

            FileHelper.copyDirectory(new File(projectFolder, IMAGES_FOLDER), localImgFolder);
            // Editor images live in a sibling of the work directory rather than inside it.
            localImgFolder = new File(AdcSystem.getWorkDirectory(), ".." + File.separator + EDITOR_IMAGES_FOLDER);
            if (localImgFolder.isDirectory()) {
               Stream.of(localImgFolder.listFiles()).forEach(f -> FileHelper.delete(f));
            }

            FileHelper.copyDirectory(new File(projectFolder, EDITOR_IMAGES_FOLDER), localImgFolder);
         }

         result.setData(importableData);
      } catch (Exception e) {
         result.setCode(1);
         ErrorLogger.log(e);
         return result;
      } finally {
         // Runs on every path, including the version-mismatch return, so the extracted folder
         // never outlives this call.
         if (tempFolder != null) {
            FileHelper.delete(tempFolder);
         }

      }

      return result;
   }
}
