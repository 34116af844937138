/*
 * Writes a firmware version report for the controller's CPU and configured modules. The
 * constructor opens the output file and writes header lines about the project file and its load
 * status. run adds the product version and, in full mode, queries the PLC layout. The reply
 * callback fills moduleQueue, then requests module info one entry at a time. Each reply reaches
 * handleReply, which removes the answered head, writes a line and requests the next entry. The
 * running thread blocks in waitWhileSuspended until requestNextModule finds the queue empty,
 * closes writer and calls releaseWaiter.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.monitor.ModuleVersionInfo;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcConfigurableModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;
import java.util.function.Supplier;

/**
 * Writes a report of the firmware versions of the CPU and its configured modules,
 * noting whether the CPU project file is included.
 */
public class FirmwareVersionReport extends FileWriterThread implements ReplyHandler {
  
  /** The project associated with the controller. */
  private AdcProjectLink project;
  
  /** Modules pending a firmware version report. */
  private LinkedList<AdcModuleFwInfo> moduleQueue = null;
  
  /**
   * Opened in the constructor; closed either in run when no project link exists or the project
   * is not in full mode, or in requestNextModule when the queue empties.
   */
  private PrintStream writer;
  
  /**
   * Writes two header lines at once, so the file exists before the thread starts.
   * projectLoadStatus maps 0 to "is retrieved", 15 to "is NOT retrieved" and 802 to "does not
   * exist". SystemReportTask passes ProjectDownloader's status, whose initial value is 15, so a
   * report without a project download prints "CPU project is NOT retrieved."
   */
  public FirmwareVersionReport(String filepath, boolean isProjectIncluded, int projectLoadStatus) {
    try {
      writer = new PrintStream(filepath);
      writer.println("Project file is " + (isProjectIncluded ? "" : "NOT ") + "included.");
      // Fallback text for every status code not matched by the switch.
      String projectLoadStatusText = "failed to be retrieved";
      switch (projectLoadStatus) {
        case 0: 
          projectLoadStatusText = "is retrieved";
          break;
          
        case 15: 
          projectLoadStatusText = "is NOT retrieved";
          break;
          
        case 802: 
          projectLoadStatusText = "does not exist";
          break;
          
        default:
          break;
      }
      
      writer.println("CPU project " + projectLoadStatusText + ".");
      writer.println();
    } catch (FileNotFoundException e) {
      // Rethrown unchecked because a constructor that cannot open its file leaves no usable
      // report.
      throw new IllegalArgumentException(e);
    }
  }
  
  @Override
  public void run() {
    writer.println(AppVersion.getProductName() + " " + AppVersion.current());
    writer.println();
    project = PlcManager.getProjectLink();
    // Without a project link the report ends after the header and product lines.
    if (project == null) {
      closeWriter();
      return;
    }
    
    // Only full mode queries modules; waitWhileSuspended keeps this thread alive until the
    // asynchronous reply chain calls releaseWaiter.
    if (project.isFullMode()) {
      collectModules();
      waitWhileSuspended();
    }
    else {
      closeWriter();
    }
  } 
  
  /**
   * Sends a PLC group query for the project; the lambda runs when the reply arrives and starts the
   * per-module request chain.
   */
  private void collectModules() {
    ReplyHandler handler = (target, reply) -> {
      // Holds part numbers of queued slot modules so the CPU can be detected as absent from the
      // rack afterward.
      ArrayList<String> rackModules = new ArrayList<>();
      // Recreated on every PLC reply, before any requestNextModule call; on a nonzero status only
      // the CPU entry below is queued.
      moduleQueue = new LinkedList<>();
      if (reply.getStatus() == 0) {
        AdcPlc plc = (AdcPlc)reply.getData();
        // Local group is added first, so its modules are reported before any remote group.
        Vector<AdcBaseGroup> groups = new Vector<>();
        groups.add(plc.getLocalBaseGroup());
        for (AdcBaseGroup group : plc.getRemoteBaseGroups()) {
          groups.add(group);
        }
        for (AdcBaseGroup group : groups) {
          int groupNumber = group.getGroupNumber();
          // A group with duplicates gets one message line, and none of its chassis are queued.
          if (group.hasDuplicates()) {
            writer.println("Duplicate remote base groups detected for group number " + groupNumber);
          }
          else {
            for (AdcBaseChassis baseChassis : group.getChassis()) {
              int baseNumber = baseChassis.getBaseNumber();
              int baseModuleId = baseChassis.getOperPsId();
              // A zero getOperPsId queues nothing for this base; otherwise the entry's key uses
              // slot -1.
              if (baseModuleId != 0) {
                Class modelClass = AdcModuleDefine.getModelClass(baseModuleId);
                AdcModuleKey moduleKey = new AdcModuleKey(modelClass, new int[] {groupNumber, baseNumber, -1});
                AdcModuleFwInfo baseModuleInfo = new AdcModuleFwInfo(AdcModuleDefine.getPartNumber(baseModuleId), moduleKey,  baseModuleId);
                moduleQueue.add(baseModuleInfo);
              }

              // Configurable chassis are queued as their own entry at slot 0, identified by
              // getBaseId.
              if (baseChassis instanceof AdcConfigurableModule) {
                String baseChassisPartNumber = baseChassis.getModelDef().getPartNumber();
                AdcModuleKey baseControllerKey = new AdcModuleKey(baseChassis.getClass(), new int[] {groupNumber, baseNumber, 0});
                AdcModuleFwInfo baseControllerInfo = new AdcModuleFwInfo(baseChassisPartNumber, baseControllerKey, baseChassis.getBaseId());
                moduleQueue.add(baseControllerInfo);
              }
              
              Vector<AdcSlot> slots = baseChassis.getSlots();
              if (slots != null) {
                for (AdcSlot slot : slots) {
                  int moduleId = slot.getOperModuleId();
                  // An id of 0, or an id with no model class, skips the slot.
                  Class moduleClass = moduleId == 0 ? null : AdcModuleDefine.getModelClass(moduleId);
                  
                  if (moduleClass != null) {
                    // Modules accepted by filterModule are left out of both rackModules and the
                    // queue.
                    if (!AdcModuleDefine.AmcModuleDef.filterModule(moduleClass)) {
                      String partNumber = AdcModuleDefine.getPartNumber(moduleId);
                      rackModules.add(partNumber);
                      AdcModuleKey key = new AdcModuleKey(moduleClass, 
                          new int[] {groupNumber, baseNumber, slot.getSlotNumber()});
                      AdcModuleFwInfo moduleInfo = new AdcModuleFwInfo(partNumber, key, moduleId);
                      moduleQueue.add(moduleInfo);
                    }
                  }
                }
              }
            }
          }
        }
      }
      
      // target is the project link passed to query, so this is the project's CPU part number.
      String rackCpuPartNumber = ((AdcProjectLink)target).getPartNumber();
      if (!rackModules.contains(rackCpuPartNumber)) {
        // The CPU is not listed amongst the other modules, so add it with the project's firmware version.
        AdcModuleFwInfo cpuModuleInfo = new AdcModuleFwInfo(rackCpuPartNumber,
            AdcModuleKey.CpuModuleKey(),  AdcModuleDefine.getModelDef(rackCpuPartNumber).getId());
        // Presetting the version lets a failed reply still show the project's firmware id in
        // parentheses.
        cpuModuleInfo.setCurrentVersion(new AdcVersionId(project.getFirmwareId()));
        moduleQueue.add(cpuModuleInfo);
      }
      // The queue is never empty here: a matched CPU implies a queued slot module, and an
      // unmatched one adds the CPU entry.
      requestNextModule();
    };
    
    PlcController controller = new PlcController();
    controller.startConnectTask(project, handler, SystemGroup.PLC);
  }

  /**
   * Handles the reply for the queue head. requestNextModule only peeks, so this poll removes
   * exactly the entry whose request was answered, with one request in flight at a time.
   */
  @Override
  @SuppressWarnings("synthetic-access")
  public void handleReply(Object target, Reply reply) {
    final AdcModuleFwInfo moduleInfo = moduleQueue.poll();
    
    AdcVersionId restored = moduleInfo.getCurrentVersion();
    // Yields "(version)" only for entries with a preset version, which is the CPU entry added from
    // the project.
    Supplier<String> versionMessage = () -> restored == null ? "" : "(" + restored + ")"; 
    
    // Statuses 1 and 903 write failure lines; any other status is treated as success, and the data
    // is cast to ModuleVersionInfo.
    if (reply.getStatus() == 1) {
      writer.println("Failed to retrieve firmware version for " 
          + moduleInfo.getModuleName() + versionMessage.get() + " at " + moduleInfo.getModuleKey()); 
    }
    else if (reply.getStatus() == 903) {
      writer.println("Failed (loss of comm) to retrieve firmware version for " 
          + moduleInfo.getModuleName() + versionMessage.get() + " at " + moduleInfo.getModuleKey());
    }
    else {
      ModuleVersionInfo moduleInfo2 = (ModuleVersionInfo)reply.getData(); 
      printVersion(moduleInfo.getModuleKey(), moduleInfo2);
    }
    // The chain continues whatever the outcome, so one failing module doesn't stop the report.
    requestNextModule();
  }

  /**
   * Prints the versioning information for the specified module.
   * 
   * @param moduleKey the module key.
   * @param moduleInfo the module version info.
   */
  private void printVersion(AdcModuleKey moduleKey, ModuleVersionInfo moduleInfo) {
    // The name comes from the module id in the reply, not from the queued entry; "Unknown" stays
    // when no model definition exists.
    AdcVersionId version = new AdcVersionId(moduleInfo.getVersionId(), false);
    String moduleName = "Unknown";
    String prefix = "Module: ";
    AdcModuleDefine.ModelDef modelDef = AdcModuleDefine.getModelDef(moduleInfo.getModuleId());
    if (modelDef != null) {
      moduleName = modelDef.getPartNumber();
      Class<?> modelClass = modelDef.getModelClass();
      // "Base: " only for model classes that are both a base chassis and configurable; everything
      // else prints "Module: ".
      if (modelClass != null && AdcBaseChassis.class.isAssignableFrom(modelClass) && 
          AdcConfigurableModule.class.isAssignableFrom(modelClass)) {
        prefix = "Base: ";
      }
    }

    // Each text field is trimmed before joining, giving a line such as "Module: <part>(<version>)
    // <key> Rev=..,Dat=..,Lot=..,Mfg=..,Rpr=..,Mac=..".
    writer.println(prefix + moduleName + "(" + version + ") " + moduleKey + " Rev=" + moduleInfo.getRevisionLevel().trim() + ",Dat=" + moduleInfo.getDateCode().trim() + 
        ",Lot=" + moduleInfo.getLotNumber().trim() + ",Mfg=" + moduleInfo.getMfgLocationCode().trim() + ",Rpr=" + 
        moduleInfo.getRepairDateCode().trim() + ",Mac=" + moduleInfo.getMacId().trim());
  }

  /** Closes the report; PrintStream keeps a failed write to itself, so it is logged here. */
  private void closeWriter() {
    if (writer.checkError()) {
      ErrorLogger.log(ErrorLogger.ERROR, "Error writing firmware version report");
    }
    writer.close();
  }

  /**
   * Walks the module queue and requests the next module information. Closes the writer and
   * releases the waiting thread if no more modules remain in the queue.  
   */
  private void requestNextModule() {
    // The last step of the chain; closing before release ensures the file is complete when the
    // waiting thread resumes.
    if (moduleQueue.isEmpty()) {
      closeWriter();
      release();
    }
    else {
      // Left in place so handleReply can read and poll the same entry when the reply arrives.
      AdcModuleFwInfo moduleInfo = moduleQueue.peek(); // Top of the queue.
      Vector<AdcModuleKey> keys = new Vector<>();
      keys.add(moduleInfo.getModuleKey());
      // Passing this routes the reply to handleReply.
      Request request = new Request(project, SystemCommand.RETRIEVE_MODULE_INFO, keys, this);
      PlcController controller = new PlcController();
      controller.sendRequest(request);
    }
  }
}
