/*
 * Builds a zipped system debug report in a fixed subdirectory of the base path. run creates the
 * directory, shows a progress dialog, and runs each report thread one after another, starting and
 * joining each before the next. The optional performance report runs first; the project copy and
 * CPU project download come before the firmware report, which needs the download status. zipReport
 * then archives the directory under a timestamped name and always deletes it.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.ftp.FtpRequestData;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

/**
 * Spawns the various reporting threads that collect system debug information and then
 * zips them in the fixed directory.
 */
public class SystemReportTask extends Thread {

  /** The subdirectory that holds the debug files. */
  public static String debugDir = "\\DebugFiles\\";
  
  /** The name of the file that will store project archive. */
  private static String projectBackupName = "customer_proj";
  
  /** The name of the PAC history file. */
  private static String pacHistoryFileName = "pac_history.txt";
  
  /** The name of the file that will describe the hardware configuration. */
  private static String hwConfigFileName = "hw_config.txt";
  
  /** The name of the file that will describe the software and firmware versions. */
  private static String swFwVersionsFileName = "sw_fw_versions.txt";

  /** The name of the file that will report system information. */
  private static String systemInfoFileName = "system_info.txt";

  /** The name of the file that will report connection information. */
  private static String connectionInfoFileName = "connection_info.txt";
  
  /** The name of the file that will contain the restart results. */
  private static String restartFileName = "restart.txt";

  /**
   * Constructs the debug report utility.
   * 
   * @param addProject set to true if the current project is uploaded from
   * the CPU and included in the report.
   * @param addSysPerf set to true if the system performance is also included in the report.
   * @param filePath the base directory of the report.
   */
  public SystemReportTask(boolean addProject, boolean addSysPerf, String filePath) {
    // Stored for run; nothing starts until the thread is started.
    includeProject = addProject;
    includePerf = addSysPerf;
    basePath = filePath;
  }

  /**
   * Launches the threads that collect and store the system debug information, waits for
   * their completion and then packages the files into a zip file.
   */
  @Override
  public void run() {
    int retCode = 0;
    File reportDir = new File(basePath + debugDir);
    
    // When the directory is missing and cannot be created, run does nothing, and no dialog is
    // shown.
    boolean okToProcessReport = reportDir.exists();
    if (!okToProcessReport) {
      okToProcessReport = reportDir.mkdirs();
    }
    
    if (okToProcessReport) {
      ProgressDialog pd = ProgressDialog.open(SwingUiHelper.getMainFrame(), "Creating System Report...", true);
      try {
        // Each report is joined before the next starts, so only one collector writes into the
        // directory at a time.
        if (includePerf) {
          SystemPerfReport spr = new SystemPerfReport(basePath + debugDir);
          spr.start();
          spr.join();
        }

        // Created even without a project so its initial status of 15 can still be passed to the
        // firmware report.
        ProjectDownloader projectDownloader = new ProjectDownloader();
        if (includeProject) {
          // Save a copy of the current project into the report directory.
          SaveProjectAsAction.getInstance().saveCopyTo(basePath + debugDir + projectBackupName);
          // start blocks until the download finishes or a 15 second silence ends the wait.
          projectDownloader.start(); // Will also write CPU project if it exists.
        }

        FirmwareVersionReport fvReport = new FirmwareVersionReport(basePath + debugDir + swFwVersionsFileName,
            includeProject, projectDownloader.getStatus());
        fvReport.start();
        fvReport.join();
        
        Thread.sleep(2000);
        FtpUploadTask restartTask = new FtpUploadTask(basePath + debugDir + restartFileName);
        restartTask.start();
        restartTask.join();
  
        HardwareConfigReport hcr = new HardwareConfigReport(basePath + debugDir + hwConfigFileName);
        hcr.start();
        hcr.join();
        
        CpuInfoReport cir = new CpuInfoReport(basePath + debugDir + pacHistoryFileName);
        cir.start();
        cir.join();
        
        DisplayInfoReport dir = new DisplayInfoReport(basePath + debugDir + systemInfoFileName);
        dir.start();
        dir.join();
        
        ConnectionInfoReport cir2 = new ConnectionInfoReport(basePath + debugDir + connectionInfoFileName);
        cir2.start();
        cir2.join();
        
        ExtraLogCollector elc = new ExtraLogCollector(basePath + debugDir);
        elc.start();
        elc.join();
      } catch (InterruptedException e) {
        ErrorLogger.log(e);
      }
  
      // Zip the report and delete the collected files.
      zipReport(reportDir);
      
      ProgressDialog.close(pd);
    }
  }

  /**
   * Zips the collected debug report files and then deletes the report directory.
   * 
   * @param reportDir the report directory.
   */
  private void zipReport(File reportDir) {
    try {
      // If another thread is already doing this wait.
      synchronized (reportDir) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; HOUR is the 12-hour field, and no field is
        // zero-padded in the file name.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        int hour = cal.get(Calendar.HOUR);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        ProvisionFiles.zipDirectory(reportDir, basePath + "\\SystemReport." +
            month + "." + day + "." + year + "_" + hour + "." + minute + "." + second + ".zip", null, null);
      }
    } finally {
      // In finally, so the collected files are removed even when zipping throws.
      StreamUtils.delete(reportDir);
    }
  }
  
  /**
   * Downloads the CPU project file.
   */
  private class ProjectDownloader implements FtpReplyListener {
    
    /**
     * Writes the CPU project file to the report directory.
     * 
     * @param ev object associated with the event.
     * @param obj reply data.
     */
    @Override
    public synchronized void handleFtpReply(Object ev, FtpReplyData obj) {
      // Every reply bumps count, so start sees progress. Status 13 keeps the download open. Any
      // other status ends it: on 0 the first file is copied as cpu_proj.adpro, then count becomes
      // -1 and notifyAll wakes start.
      count++;
      status = obj.getStatus();
      if (status != 13) {
        if(status == 0) {
          @SuppressWarnings("unchecked")
          Vector<FtpFileItem> result = (Vector<FtpFileItem>)obj.getUserData();
          if (result != null && !result.isEmpty()) {
            StreamUtils.copy(result.get(0).getFileName(), basePath + debugDir + "cpu_proj.adpro");
          }
        }
        count = -1;
        notifyAll();
      } 
    }
    
    /**
     * Returns the project download status.
     * 
     * @return the status code.
     */
    private int getStatus() {
      // Still 15 if no reply ever arrived.
      return status;
    }
    
    /**
     * Starts an FTP download of the CPU project file. Blocks until the download
     * completes or no reply arrives within the timeout.
     */
    private synchronized void start() {
      // The download lands in a temporary directory that is deleted only after the wait, so the
      // callback's copy happens first.
      File tempDir = StreamUtils.createTempDir();
      
      // Request to download the project.
      FtpRequestData request = new FtpRequestData();
      request.setLink(PlcManager.getProjectLink());
      request.setModel(this);
      new ProjectFileFacade().downloadProject(request, tempDir);

      // Waits up to 15 s per round; an unchanged count means no reply came, so the loop gives up.
      // For example, a status-13 reply after 10 s raises count and starts a new round; 15 more
      // silent seconds end it.
      while (count >= 0) {
        try {
          int cnt = count;
          wait(15000L);
          if (cnt == count) {
            count = -1;
          }
        } catch (Exception ex) {
          // Ignore
        }
      }
      
      // Remove the temporary directory.
      StreamUtils.delete(tempDir);      
    }
    
    /** Set in the callback, the status of the FTP download. */
    private int status = 15;
    
    /** Incremented when the callback is invoked. Final count is negative. */
    private int count;
  }

  /** The base path for storing the file. */
  private String basePath;
  
  /** Set to true if the CPU project file (e.g., project.adpro) is included in the report. */
  private boolean includeProject;
  
  /** Set to true if the system performance is to be measured. */
  private boolean includePerf;
}
