/*
 * Opens or retrieves a project by running a ProjectLoader on a new thread and blocking until
 * awaitResult is released by notifyResult. openProject reads the loaded result's code. Code 0
 * accepts the loaded project. Code 10 means a newer suite is needed, and the project is dropped
 * after an optional unaltered copy. Code 14 means conversion is needed, and the user may save an
 * unaltered copy before accepting. chooseCopyFile and saveCopy carry out that copy, and
 * retrieveProject is a plain mode-1 load that returns the payload only when it is a project.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemResult;

import java.awt.Component;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Properties;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ProjectOpener implements NotificationListener {
   private SystemResult result = null;
   private final Object lock = new Object();
   /**
    * Guards against a notify that arrives before awaitResult starts waiting; reset to true after
    * every wait.
    */
   private boolean resultPending = true;

   public void setResult(SystemResult result) {
      this.result = result;
   }

   /**
    * Returns the opened project, or null on failure, refusal or cancel; status turns nonzero only
    * for a null project or an unknown code, and only that case shows the generic error dialog.
    */
   public synchronized AdcProject openProject(AdcProject project, String componentName, Properties ftpProps, boolean interactive, boolean silent) {
      // Kept apart from project because project may be replaced by the loaded copy or cleared,
      // while close must reach the project that was opened.
      AdcProject originalProject = project;
      int status = 1;
      if (originalProject != null) {
         status = 0;
         originalProject.open();
         ProjectLoader pl = new ProjectLoader(project, ftpProps, 0, this);
         new Thread(pl, "Retrieve Project").start();
         this.awaitResult();
         int webRetStatus = this.result.getCode();
         Object data = this.result.getData();
         File projectFile = new File(project.getPathName());
         File parentFile = projectFile.getParentFile();
         File defaultDir = new File(GridSettings.getDefaultDirectory());
         // Code 0 payload is Object[]{loaded project, isTestProject}.
         if (webRetStatus == 0) {
            Object[] values = (Object[])data;
            project = (AdcProject)values[0];
            boolean isTestProject = (Boolean)values[1];
            // Warns only when test software opens a non-test project in interactive mode.
            if (AdcSystem.isTestSoftware() && !isTestProject && interactive) {
               Dialogs.showMessage(
                  (Component)SwingUiHelper.activeWindow(),
                  (Object)"The project was saved by non-test software and\nwill not be able to be opened by non-test software again\nafter it is saved by this software.",
                  "Opening Non-Test Project"
               );
            }
         } else if (webRetStatus == 10 || webRetStatus == 14) {
            if (webRetStatus == 10) {
               if (SwingUiHelper.getMainFrame() != null && !silent) {
                  String msg = null;
                  // Code 10 payload is an AdcVersionId array whose first entry is the project's
                  // version.
                  AdcVersionId projectVersion = ((AdcVersionId[])data)[0];
                  String dialogMsg = "A newer version of Productivity Suite is required to open this project.";
                  String dialogTitle = "Unsupported Version";
                  // A project already in the default directory gets only an error, with no offer
                  // to copy it.
                  if (parentFile.equals(defaultDir)) {
                     Dialogs.showError(SwingUiHelper.activeWindow(), dialogMsg, dialogTitle);
                  } else {
                     int reply = Dialogs.showOptions(SwingUiHelper.activeWindow(), dialogMsg + "\n\n" + "Would you like to save an unaltered copy of the project to disk?", dialogTitle, JOptionPane.YES_NO_OPTION);
                     if (reply == JOptionPane.YES_OPTION) {
                        File copyFile = this.chooseCopyFile(defaultDir, project.getPathName(), projectVersion.toString(2));
                        if (copyFile != null) {
                           this.saveCopy(project, copyFile);
                        }
                     }
                  }
               }

               // A project needing newer software is never returned, whether or not a copy was
               // saved.
               project = null;
            } else if (SwingUiHelper.getMainFrame() != null && interactive) {
               Object[] values = (Object[])data;
               project = (AdcProject)values[0];
               AdcVersionId projectVersion = project.getVersionId();
               // A version value of 0 falls back to the second payload entry.
               if (projectVersion.getIntValue() == 0) {
                  projectVersion = (AdcVersionId)values[1];
               } else if (projectVersion.compareTo(new AdcVersionId(1, 3, 0, 0)) < 0) {
                  projectVersion = new AdcVersionId(projectVersion.getMajorId(), projectVersion.getMinorId() + 1, projectVersion.getRevisionId(), projectVersion.getBuildId());
               }

               File fileSelected = null;
               String versionStringPlain = projectVersion.toString(2);
               // Says "an earlier" version when the running suite matches the project's major and
               // minor version.
               String earlierVersion = AppVersion.current().compareToMinor(projectVersion) == 0 ? "an earlier " : "";
               String message = "Productivity Suite must permanently convert this project to a new format to open it.\nUse " + earlierVersion + versionStringPlain + " version of Productivity Suite to open the project without altering it.\n\nWould you like to save an unaltered copy before opening this project?";

               int reply;
               // Reply 0 asks for a copy file and repeats the question when none is chosen; reply
               // 1 opens without a copy; any other reply leaves the loop.
               do {
                  reply = Dialogs.showOptions(SwingUiHelper.activeWindow(), message, "Convert Project", JOptionPane.YES_NO_CANCEL_OPTION);
               } while(reply != JOptionPane.NO_OPTION && reply == JOptionPane.YES_OPTION && (fileSelected = this.chooseCopyFile(defaultDir, project.getPathName(), versionStringPlain)) == null);

               // A failed copy is treated as a cancel, so the project is not converted without its
               // copy.
               if (reply == JOptionPane.YES_OPTION && !this.saveCopy(project, fileSelected)) {
                  reply = JOptionPane.CANCEL_OPTION;
               }

               // Only 0 (copy saved) and 1 (no copy) keep the loaded project.
               if (reply != JOptionPane.YES_OPTION && reply != JOptionPane.NO_OPTION) {
                  project = null;
               }
            }
         } else {
            status = 1;
            project = null;
         }

         // Called after every outcome of a non-null project, including refusal and cancel.
         originalProject.close();
      }

      if (status != 0 && !silent) {
         // Falls back to a generic message when there is no result or its text is null.
         String msg = this.result != null ? this.result.getText() : null;
         if (msg == null) {
            msg = "The project file is either missing or invalid.";
         }

         Dialogs.showError(SwingUiHelper.activeWindow(), msg, "Error");
      }

      return project;
   }

   /**
    * Returns null when the user cancels, picks the project file itself, or refuses to overwrite an
    * existing file.
    */
   private File chooseCopyFile(File defaultDir, String pathName, String version) {
      File theFile = null;
      File pFile = new File(pathName);
      StringBuilder theName = new StringBuilder(pFile.getName());
      // Puts the version before the last dot: "plant.adpro" with version "1.3" becomes
      // "plant(V1.3).adpro".
      theName.insert(theName.lastIndexOf("."), "(V" + version + ")");
      AppFileChooser fileChooser = new AppFileChooser(defaultDir.getPath(), ResourceLoader.loadImage("apps/images/save.png"));
      fileChooser.setSelectedFile(new File(defaultDir.getPath(), theName.toString()));
      fileChooser.setFileFilter(new ProjectFileFilter());
      int status = fileChooser.showSaveDialog(SwingUiHelper.activeWindow());
      if (status == JFileChooser.APPROVE_OPTION) {
         theFile = fileChooser.getSelectedFile();
         if (theFile != null) {
            String theFileName = theFile.getName();
            String theFilePath = theFile.getPath();
            // Adds the extension when it was typed without one, so the equality and exists checks
            // see the real target.
            if (!theFileName.endsWith(".adpro")) {
               theFilePath = theFilePath + ".adpro";
               theFile = new File(theFilePath);
            }

            if (theFile.equals(pFile)) {
               Dialogs.showError(SwingUiHelper.activeWindow(), "The unaltered copy cannot be the same as the project being opened.", "Error");
               theFile = null;
            } else if (theFile.exists()) {
               String message = "The selected project already exists and will be overwritten.\nDo you want to continue?";
               if (Dialogs.showOptions(SwingUiHelper.activeWindow(), message, "Save", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                  theFile = null;
               }
            }
         }
      }

      return theFile;
   }

   /**
    * Copies the project file byte for byte into the chosen file; a null handle from openFile is
    * reported as the file being held by another application.
    */
   private boolean saveCopy(AdcProject project, File file) {
      boolean success = false;
      RandomAccessFile raf = StreamUtils.openFile(file.getPath());
      if (raf != null) {
         if (StreamUtils.copyContents(project.getPathName(), raf) == 0) {
            success = true;
         } else {
            Dialogs.showError(SwingUiHelper.activeWindow(), "Cannot save an unaltered copy of the project.", "Error");
         }

         // Closes the file whether or not the copy succeeded.
         StreamUtils.closeQuietly(raf);
      } else {
         String message = "Cannot save an unaltered copy of the project.\nThe selected file is opened by another application.";
         Dialogs.showError(SwingUiHelper.activeWindow(), message, "Error");
      }

      return success;
   }

   /**
    * Loads in mode 1 and returns the payload only when it is a project, so error results come back
    * as null.
    */
   public synchronized AdcProject retrieveProject(AdcProject project, Properties ftpProps) {
      ProjectLoader pl = new ProjectLoader(project, ftpProps, 1, this);
      new Thread(pl).start();
      this.awaitResult();
      Object retVal = this.result.getData();
      if (retVal instanceof AdcProject) {
         project = (AdcProject)retVal;
         return project;
      } else {
         return null;
      }
   }

   private void awaitResult() {
      synchronized (this.lock) {
         try {
            if (this.resultPending) {
               this.lock.wait();
            }
         } catch (Exception e) {
            LegacyLogger.log(e);
         } finally {
            this.resultPending = true;
         }

      }
   }

   public void notifyResult() {
      synchronized (this.lock) {
         try {
            this.resultPending = false;
            this.lock.notifyAll();
         } catch (Exception e) {
            LegacyLogger.log(e);
         }

      }
   }
}
