/*
 * Runs on its own thread to push firmware files to a queue of PLC modules, reporting progress
 * through the request's reply handler. run() takes modules from the tail of the pending list. For
 * each file, transferFile() starts download mode, uploads the file with putFile, tells the module
 * the target path, then polls once a second until the module reports completion, failure or a
 * timeout. Each step runs a sub-command on the calling thread and then calls await(), after which
 * getResult() and getData() are read for that step, so steps must stay strictly sequential. Every
 * pending module ends with one reply of status 0 or 1.
 */
package unnamed;

import com.renlalio.common.model.ftp.FirmwarePackage;
import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FirmwareUpdateRequest;
import com.renlalio.common.model.ftp.ModuleReplyData;
import com.renlalio.common.model.ftp.ModuleReplyListener;
import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.core.comm.OperationMessageQueue;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ModuleTransferTask extends PlcFileTransfer {

    private FirmwareUpdateRequest transferRequest = null;
    /**
     * Filled by addAll, so polling from the tail never changes the request's own list; modules are
     * handled last to first.
     */
    private LinkedList<AdcModuleFwInfo> pendingModules = new LinkedList<>();
    private FirmwarePackage moduleFileTable;
    /**
     * Compared by reference against pending modules: download mode is started on it once up front
     * in run(), and it is never finalized.
     */
    private AdcModuleFwInfo currentModule;

    public ModuleTransferTask(FirmwareUpdateRequest request) {
        super(request.getLink());
        setComm(OperationMessageQueue.getInstance());
        transferRequest = request;
        pendingModules.addAll(request.getPendingModules());
        moduleFileTable = request.getModuleFileTable();
        currentModule = request.getCurrentModule();
        setThread(new Thread(this));
    }

    @Override
    public void run() {
        AdcProjectLink link = transferRequest.getLink();
        ModuleReplyListener reply = (ModuleReplyListener) transferRequest.getReplyHandler();
        // Length of the current user's name, or 0 with a null name when nobody is signed in; both
        // go to every start-download command.
        int userLen = 0;
        String userName = null;
        AdcUserAccount account = AdcUserAccount.CurrentUser();
        if (account != null) {
            userName = account.getUserName();
            userLen = userName.length();
        }
//
// Must have pending files to go
//
        if (moduleFileTable.isEmpty()) {
            if (reply != null) {
                ModuleReplyData result = new ModuleReplyData();
                result.setStatus(802);
                reply.handleReply(link, result);
                while (!pendingModules.isEmpty()) {
                    result.setModuleInfo(pendingModules.pollLast());
                    result.setStatus(1);
                    reply.handleReply(link, result);
                }
            }
            return;
        }
//
// Start download mode (if not done yet)
//
        AdcModuleFwInfo tempMod = pendingModules.peekLast();
        // Reference comparison: when the next module to process is not the current one, download
        // mode is first started on the current module. If that fails, 809 is reported for the tail
        // module and all pending modules get status 1 without any transfer.
        if (tempMod != currentModule) {
            runTransferSubTask(link, currentModule, transferRequest.getFirstOption(),
                    transferRequest.getSecondOption(), transferRequest.getTransferMode(),
                    transferRequest.getInitOption(), userLen, userName);
            if (getResult() != 0) {
                if (reply != null) {
                    ModuleReplyData result = new ModuleReplyData(tempMod);
                    result.setStatus(809);
                    reply.handleReply(link, result);
                    while (!pendingModules.isEmpty()) {
                        result.setModuleInfo(pendingModules.pollLast());
                        result.setStatus(1);
                        reply.handleReply(link, result);
                    }
                }
                return;
            }
        }
        while (!pendingModules.isEmpty()) {
            // Holds the first failing step's result for this module; it stays 0 when every file
            // succeeds or when the module has no files.
            int fileStatus = 0;
            AdcModuleFwInfo modInfo = pendingModules.pollLast();
            List<FtpFileItem> files = moduleFileTable.getFiles(modInfo.getModuleId());
            int requestedFiles = files.size();
            int successfulTransfers = 0;
            // Files go in table order and the first failure stops this module, leaving its later
            // files unsent.
            for (FtpFileItem fileInfo : files) {
                if (transferFile(link, modInfo, fileInfo, userLen, userName) == false) {
                    fileStatus = getResult();
                    break;
                } else {
                    successfulTransfers += 1;
                }
            }
            // Finalization runs only when at least one file was requested and all of them went
            // through, the module is not the current one, and retry is enabled on the request. A
            // failure there sends 814 and also makes the final status 1.
            if (fileStatus == 0 && requestedFiles > 0 && successfulTransfers == requestedFiles) {
                if (modInfo != currentModule) {
                    if (transferRequest.isRetryEnabled()) {
                        runFinalizeSubTask(link, modInfo);
                        fileStatus = getResult();
                        if (reply != null && fileStatus != 0) {
                            ModuleReplyData result = new ModuleReplyData(modInfo);
                            result.setStatus(814);
                            reply.handleReply(link, result);
                        }
                    }
                }
            }
            // The final per-module reply collapses any nonzero step result to 1.
            if (reply != null) {
                ModuleReplyData result = new ModuleReplyData(modInfo);
                result.setStatus((fileStatus == 0) ? 0 : 1);
                reply.handleReply(link, result);
            }
        }
    }

    private boolean transferFile(AdcProjectLink link, AdcModuleFwInfo modInfo, FtpFileItem fileInfo, int userLen, String userName) {
//
// Start download mode
//
        ModuleReplyListener reply = (ModuleReplyListener) transferRequest.getReplyHandler();
        // Download mode is started again before every file, not once per module.
        runTransferSubTask(link, modInfo, transferRequest.getFirstOption(),
                transferRequest.getSecondOption(), transferRequest.getTransferMode(),
                transferRequest.getInitOption(), userLen, userName);
        if (getResult() != 0) {
            if (reply != null) {
                ModuleReplyData result = new ModuleReplyData(modInfo);
                result.setStatus(809);
                reply.handleReply(link, result);
            }
            return false;
        }
//
// Check module ready
//
        sendFileHeader(link, modInfo, fileInfo);
        int status = getResult();
        if (status != 0) {
            if (reply != null) {
                ModuleReplyData result = new ModuleReplyData(modInfo);
                result.setStatus((status == 1) ? 811 : status);
                reply.handleReply(link, result);
            }
            return false;
        }
//
// Set file info
//
        String moduleFile = new File(fileInfo.getTargetFileName()).getName();
        String path = buildOutputPath(fileInfo);
        File targetFile = (path != null && path.length() != 0) ? new File(path, moduleFile) : new File(moduleFile);
        String targetPath = targetFile.getPath();
        int len = 0;
        if (targetPath != null) {
            len = targetPath.length();
        }
        runInitSubTask(link, modInfo, transferRequest.getInitParam(), len, targetPath);
        if (getResult() != 0) {
            if (reply != null) {
                ModuleReplyData result = new ModuleReplyData(modInfo);
                result.setStatus(810);
                reply.handleReply(link, result);
            }
            return false;
        }
        // Seeding status with 804 makes the polling loop run at least once.
        status = 804;
        int fileSize = fileInfo.getFileSize();

/* Get the complete file status */
        int nRetries = 45;
        int lastBlockNum = -1;
        while ((nRetries > 0) && ((status == 804) || (status == 11))) {
            nRetries--;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            runReadySubTask(link, modInfo);
            status = getResult();

            ModuleReplyData result = null;
            // If the last poll still shows 804 or 11, a 904 reply is sent instead of progress, and
            // the method returns false because status is not 0.
            if ((nRetries <= 0) && ((status == 804) || (status == 11))) {
                result = new ModuleReplyData(modInfo, 904);
            } else if (status == 1) {
                /* Failure */
                result = new ModuleReplyData(modInfo, 813);
            } else if ((status == 11)
                    || (status == 804)) {
                // Status 804 gives a progress reply without byte counts; only 11 carries data.
                result = new ModuleReplyData(modInfo, 11);
                if (status == 11) {
                    // Progress data: retry count at index 0, current block at index 1
                    @SuppressWarnings("unchecked")
                    List<Integer> data = (List<Integer>) getData();
                    int blockNum = data.get(1);
                    if (lastBlockNum != blockNum) {
                        lastBlockNum = blockNum;
                        nRetries = data.get(0);
                    }
                    result.setByteTotal(fileSize);
                    // The current block number is sent as the transferred amount against the file
                    // size.
                    result.setByteTransfered(blockNum);
                }
            } else if (status != 0) {
                // Any other nonzero status is forwarded as it is and ends the loop; status 0 ends
                // it with no reply.
                result = new ModuleReplyData(modInfo, status);
            }
            if (reply != null && result != null) {
                reply.handleReply(link, result);
            }
        }
        return status == 0;
    }

    private void runTransferSubTask(AdcProjectLink link, AdcModuleFwInfo modInfo, int firstOption,
            int secondOption, int transferMode, int initOption, int userLen, String userName) {
        // Every sub-task runs its command on this thread and then calls await(); callers read
        // getResult() right after, so this order must be kept.
        Runnable command = new StartFirmwareDownloadCommand(this, getComm(), link, modInfo,
                firstOption, secondOption, transferMode, initOption, userLen, userName);
        command.run();
        await();
    }

    private void runInitSubTask(AdcProjectLink link, AdcModuleFwInfo modInfo,
            int initParam, int pathLen, String filePathName) {
        Runnable command = new FirmwareDownloadTask(this, getComm(), link, modInfo, initParam, pathLen, filePathName);
        command.run();
        await();
    }

    private void sendFileHeader(AdcProjectLink link, AdcModuleFwInfo modInfo, FtpFileItem fileInfo) {
        ModuleReplyListener reply = (ModuleReplyListener) transferRequest.getReplyHandler();
// Find target path name
        String path = buildOutputPath(fileInfo);

        Vector<FtpFileItem> files = new Vector<FtpFileItem>();
        files.add(fileInfo);
        // A status 13 reply carrying this one file goes out before the upload; the same object is
        // reused for the 854 file status after a successful putFile.
        ModuleReplyData result = new ModuleReplyData(modInfo);
        result.addFiles(files);
        result.setStatus(13);
        if (reply != null) {
            reply.handleReply(link, result);
        }
// Send file
        int status = 0;
        setModuleKey(modInfo.getModuleKey());
        String srcFilePathName = fileInfo.getFileName();
        String fileName = new File(fileInfo.getTargetFileName()).getName();
        File file = new File(srcFilePathName);
// Target path, inside the target folder if there is one
        File targetFolder = (path != null && path.length() != 0) ? new File(path, fileName) : new File(fileName);
        status = putFile(targetFolder.getPath(), file);
        if (status == 0 && reply != null) {
            result.setFileStatus(fileInfo, 854);
            reply.handleReply(link, result);
        }
        // Stores putFile's status as the result that transferFile reads next.
        setResult(status);
    }

    private void runReadySubTask(AdcProjectLink link, AdcModuleFwInfo modInfo) {
        Runnable command = new FirmwareAvailableRequest(this, getComm(), link, modInfo);
        command.run();
        await();
    }

    private void runFinalizeSubTask(AdcProjectLink link, AdcModuleFwInfo modInfo) {
        Runnable command = new SetModuleCommand(this, getComm(), link, modInfo);
        command.run();
        await();
    }
}
