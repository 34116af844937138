/*
 * Runs a multi-step file transfer with a PLC on its own thread. Direction 0 performs the load
 * sequence: optional rename, load start, file sending, transfer-type step and a timed wait.
 * Direction 1 first confirms that every file exists on the target and then runs the commit
 * sequence: start command, per-file retrieval and a final step. Each step builds a command with
 * this task as owner, runs it and calls await() until the command signals, after which getResult()
 * holds that step's outcome. A non-zero result stops the sequence, and progress and failures reach
 * the request's model as FtpReplyData status codes.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.core.comm.OperationMessageQueue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * Class handles transfers of sets of files to the ADC PLC.
 */
public class FileTransferTask extends PlcFileTransfer {
    private FtpRequestData transferRequest = null;
    private int direction = 0;
    /**
     * Overwritten in the constructor from the configuration, which also falls back to 30 seconds.
     */
    private int loadWaitTime = 30;
    private boolean loadPackOption = Config.getBoolean("core/conf/AdcPlcComm", "LOAD_PACK_OPTION");
    private boolean chunkingOption = Config.getBoolean("core/conf/AdcPlcComm", "ADC_FILE_CHUNKING_OPTION");

    /**
     * Compared by reference while sending, so only this exact item, not an equal one, updates the
     * request's target file name.
     */
    private FtpFileItem selectedFile;

    public FileTransferTask(FtpRequestData trReq, Vector<FtpFileItem> files, int direction) {
        super(trReq.getLink());
        setComm(OperationMessageQueue.getInstance());
        setTransferRequest(trReq);
        setFiles(files);
        setDirection(direction);
        // The thread is created here but not started; starting it runs run().
        setThread(new Thread(this));
        loadWaitTime = getLoadWaitTime();
    }

    /**
     * Create a FileTransferTask that uploads the list of files as normal but
     * sets the selected file name when the selected file is transferred.
     * @param trReq FtpRequestData
     * @param files Vector<FtpFileItem>
     * @param direction int
     * @param selectedFile FtpFileItem
     */
    public FileTransferTask(FtpRequestData trReq, Vector<FtpFileItem> files,
                            int direction, FtpFileItem selectedFile) {
        this(trReq, files, direction);
        this.selectedFile = selectedFile;
    }

    /**
     * Direction accessor
     * @return int
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Transfer request mutator
     * @param trReq FtpRequestData
     */
    public void setTransferRequest(FtpRequestData trReq) {
        transferRequest = trReq;
    }

    /**
     * Mutator
     * @param direction int
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Runner; upload or download files
     */
    @Override
    public void run() {
        // Any direction other than 0 or 1 does nothing.
        if (getDirection() == 0) {
            prepareTransfer();
        } else if (getDirection() == 1) {
            AdcProjectLink link = transferRequest.getLink();
            // When paused, the files are looked for directly under C:\; otherwise under
            // C:\fw_image. Only the file name of each item is kept, so host folders are ignored.
            File rootDir = new File("C:\\" + (isPaused() ? "" : "fw_image"));
            FtpReplyListener listener = (FtpReplyListener)transferRequest.getModel();
            // allMatch stops at the first file that is not found. Each lookup runs a FindFileTask
            // whose change callback records whether the new value is 0 and then calls signal(),
            // which releases the await() below. The one-element array lets the lambda set the
            // result. An empty file list matches trivially and goes straight to finishTransfer().
            if (getFiles().stream().allMatch(fileItem -> {
              boolean[] result = { false };
              new FindFileTask(link,new File(rootDir,new File(fileItem.getFileName()).getName()).getPath(),
                change -> { Integer newValue = (Integer)change.getNewValue(); result[0] = newValue != null && newValue.intValue() == 0; signal(); }
              ).run();
              await();
              return result[0];
            })) {
              finishTransfer();
            }
            else if (listener != null) {
              // At least one file was not found, so the commit steps are skipped and status 802 is
              // reported.
              listener.handleFtpReply(link, new FtpReplyData(802));
            }
        }
    }

    /**
     * Method to issue the command instructions that cycle through the various
     * steps in the UPLOAD protocol. Each step is executed synchronously.
     */
    private void prepareTransfer() {
        AdcProjectLink link = transferRequest.getLink();
        FtpReplyListener listener = (FtpReplyListener) transferRequest.getModel();
        String newPlcName = transferRequest.getNewPlcName();
        // A null or empty new name skips the rename step.
        if (newPlcName != null && newPlcName.length() > 0) {
            // Change name of PLC on target
            sendStringStep(link, newPlcName);
            // On failure the sequence stops only when a listener exists; with no listener it
            // carries on to the load step.
            if (getResult() != 0) {
                // TODO: Should we attempt to continue if this operation has failed?
                if (listener != null) {
                    FtpReplyData rData = new FtpReplyData();
                    rData.setStatus(812);
                    listener.handleFtpReply(link, rData);
                    return;
                }
            }
        }

        AdcUserAccount currentUser = AdcUserAccount.CurrentUser();
        String userName = null;
        // With no logged-in user, the load step gets a null name and a length of 0.
        int nameLen = 0;
        if (currentUser != null) {
            userName = currentUser.getUserName();
            nameLen = userName.length();
        }

        int mode = transferRequest.getTransferMode();
        sendLoadStep(link, transferRequest.getTransferRate(), transferRequest.getPenDriveTransfer(),
                     mode, transferRequest.getInitOption(), nameLen, userName);
        if (getResult() != 0) {
            // If an error occurs here then cancel the transfer process
            if (listener != null) {
                FtpReplyData rData = new FtpReplyData();
                rData.setStatus(809);
                listener.handleFtpReply(link, rData);
            }
            return;
        }

        // Sends every file. Its result is 0 or 1, stored with setResult so the check below can
        // read it.
        sendFileList(link, listener);
        if (getResult() != 0) {
            if (listener != null) {
                FtpReplyData rData = new FtpReplyData();
                rData.setStatus(811);
                listener.handleFtpReply(link, rData);
            }
            return;
        }

        // Read after sendFileList because sending the selected file may have replaced the
        // request's target file name.
        String targetFileName = transferRequest.getTargetFileName();
        int strLength = 0;
        if (targetFileName != null)
            strLength = targetFileName.length();
        sendSimpleStep(link, transferRequest.getTransferType(), strLength, targetFileName);

        // Without a listener, this step's result is not checked and the wait step runs anyway.
        // With a listener, success is reported as status 854 before waiting.
        if (listener != null) {
            if (getResult() != 0) {
                FtpReplyData rData = new FtpReplyData();
                rData.setStatus(810);
                listener.handleFtpReply(link, rData);
                return;
            }

            FtpReplyData rData = new FtpReplyData();
            rData.setStatus(854);
            listener.handleFtpReply(link, rData);
        }

        // Waits loadWaitTime seconds; the wait step's result is then passed to the listener as the
        // final status.
        sendWait(link, loadWaitTime);

        if (listener != null) {
            FtpReplyData rData = new FtpReplyData();
            rData.setStatus(getResult());
            listener.handleFtpReply(link, rData);
        }
    }

    /**
     * Issue the final steps to commit the file transfer after the code has been
     * accepted.
     */
    public void finishTransfer() {
        // One FtpReplyData carrying the whole file list is reused for every report in the commit
        // sequence.
        FtpReplyData fileStatusData = new FtpReplyData();
        fileStatusData.setUserData(getFiles());
        AdcProjectLink link = transferRequest.getLink();
        FtpReplyListener listener = (FtpReplyListener) transferRequest.getModel();

        AdcUserAccount currentUser = AdcUserAccount.CurrentUser();
        String userName = null;
        int nameLen = 0;
        if (currentUser != null) {
            userName = currentUser.getUserName();
            nameLen = userName.length();
        }
        sendStep4(link, transferRequest.getTransferRate(), transferRequest.getTransferMode(),
                  nameLen, userName);
        // Status 903 from the start command is passed through; any other failure becomes 809.
        if (getResult() != 0) {
            if (listener != null) {
                fileStatusData.setStatus(getResult() == 903
                                         ? 903
                                         : 809);
                listener.handleFtpReply(link, fileStatusData);
            }
            return;
        }

        // Fetches each file back from the target. A file that failed stops the sequence, whatever
        // the files after it gave.
        sendStatusList(link, listener);
        if (getResult() != 0) {
            if (listener != null) {
                // 802 is passed through; any other failure becomes 1.
                fileStatusData.setStatus(getResult() == 802
                                         ? 802
                                         : 1);
                listener.handleFtpReply(link, fileStatusData);
            }
            return;
        }

        String targetFileName = transferRequest.getTargetFileName();
        int strLength = 0;
        if (targetFileName != null)
            strLength = targetFileName.length();
        sendStep3(link, transferRequest.getTransferType(), strLength, targetFileName);

        if (listener != null) {
            int result = getResult();
            // Maps the final result: 0 stays 0, 903 becomes 815 and anything else becomes 810.
            fileStatusData.setStatus(result == 0 ? 0 :
                                      result == 903
                                      ? 815
                                      : 810);
            listener.handleFtpReply(link, fileStatusData);
        }
    }

    /**
     * Name set step.
     * @param link AdcProjectLink
     * @param newPlcName String
     */
    private void sendStringStep(AdcProjectLink link, String newPlcName) {
        // Every send helper follows this pattern: run the command, then block in await() until it
        // signals. The steps therefore run strictly one after another, and getResult() always
        // refers to the step just finished.
        SetCpuVariableCommand setStep = new SetCpuVariableCommand(this, getComm(), link, newPlcName);
        setStep.run();
        await(); // Wait for OK to continue.
    }

    /**
     * Load step.
     * @param link AdcProjectLink
     * @param xferRate int
     * @param penDrive int
     * @param xferMode int
     * @param initOption int
     * @param userLength int
     * @param userName String
     */
    private void sendLoadStep(AdcProjectLink link, int xferRate,
                              int penDrive, int xferMode, int initOption,
                              int userLength, String userName) {
        StartProjectDownloadCommand loadStep =
            new StartProjectDownloadCommand(this, getComm(), link, xferRate, penDrive,
                                            xferMode, initOption, userLength, userName);
        loadStep.run();
        await(); // Wait for OK to continue.
    }

    /**
     * Transfer type step as last step of load sequence
     * @param link AdcProjectLink
     * @param xferType int
     * @param strLength int
     * @param targetName String
     */
    private void sendSimpleStep(AdcProjectLink link, int xferType, int strLength, String targetName) {
        ProjectDownloadTask simpleStep =
            new ProjectDownloadTask(this, getComm(), link,xferType, strLength, targetName);
        simpleStep.run();
        await(); // Wait for transfer start setup to complete.
    }

    /**
     * Sends the files to the target and reports the status of each file.
     * @param link AdcProjectLink
     * @param listener FtpReplyListener
     */
    private void sendFileList(AdcProjectLink link, FtpReplyListener listener) {
        // Raw Vector; each element is cast to FtpFileItem in the loop.
        Vector files = getFiles();
        int status = 0;

        // post an initial file list message
        FtpReplyData fileStatusData = new FtpReplyData();
        fileStatusData.addFiles(files);
        fileStatusData.setStatus(13);

        // Note this collection only indicates what directories have already been created
        Set<File> existingDirs = new HashSet<>();
        // Directory creation goes through this separate PlcFileTransfer on the same link, while
        // file contents go through this task's own putFile().
        PlcFileTransfer transfer = new PlcFileTransfer(link);
        for (Object file2 : files) {
            FtpFileItem fileData = (FtpFileItem) file2;
            boolean selected = fileData == selectedFile;
            File sourceFile = new File(fileData.getFileName());
            File targetFile = new File(fileData.getTargetFileName());
            // buildOutputPath() supplies an optional directory that overrides the item's own
            // target folder.
            status = sendPath(transfer, sourceFile, buildOutputPath(fileData), targetFile, existingDirs, selected);
            // The first failing file stops the loop. Its row is marked 1, and the task result
            // becomes 1 whatever the original error code was.
            if (status != 0) {
                // notify userInterface to update one file
                fileStatusData.setFileStatus(fileData, 1);
                if (listener != null) {
                    listener.handleFtpReply(link, fileStatusData);
                }
                status = 1;
                break;
            }
            // A successful file is marked 854 and the shared status object is sent again, so each
            // reply shows every status gathered so far.
            fileStatusData.setFileStatus(fileData, 854);
            if (listener != null) {
                listener.handleFtpReply(link, fileStatusData);
            }
        }

        setResult(status);
    }

    /**
     * Sends the file located at the path to the given target file name. Directory trees will be recreated if needed.
     * @param transfer PlcFileTransfer The file transfer utility
     * @param sourcePath File The path to the source file or directory
     * @param targetName String The target directory override, or null
     * @param targetPath File The target path
     * @param existingDirs Set<File> Directories that already exist
     * @param selected Indicates whether this is the selected file
     * @return int 0 on success
     *         Other value denotes the error code of the transfer
     */
    private int sendPath(PlcFileTransfer transfer,File sourcePath, String targetName, File targetPath, Set<File> existingDirs, boolean selected) {
        // A plain file is sent directly. With an override directory it keeps only its name and is
        // placed in that directory: target \a\b\x.dat with override \out becomes \out\x.dat.
        if (sourcePath.isFile()) {
            targetPath = targetName == null ? targetPath : new File(targetName, targetPath.getName());
            // Recording the final path on the request lets the later transfer-type step name the
            // selected file as it was stored.
            if (selected) {
                transferRequest.setTargetFileName(targetPath.getPath());
            }
            return putFile(targetPath.getPath(), sourcePath);
        }
        // A directory first creates its own target path and then sends each child, passing the
        // override along, so with an override every nested file lands directly in the override
        // directory. A path that is neither a file nor a listable directory sends nothing and
        // counts as success.
        if (sourcePath.listFiles() != null) {
            // First recreate parent directories if needed
            sendParentDirs(transfer,targetPath,existingDirs);
            // Then create relevant sub-directories and move on
            for (File file : sourcePath.listFiles()) {
                int status = sendPath(transfer, file, targetName, new File(targetPath, file.getName()), existingDirs, false);
                if (status != 0) {
                    return status;
                }
            }
        }
        return 0;
    }

    /**
     * Recreates the path of parent directories if needed
     * @param transfer PlcFileTransfer
     * @param targetPath File
     * @param existingDirs Set<File>
     */
    private void sendParentDirs(PlcFileTransfer transfer,File targetPath,Set<File> existingDirs) {
        // Walks upward first so that ancestors are created before their children. The walk stops
        // at a root, whose name count is 0, or at a directory already recorded.
        File parent = targetPath.getParentFile();
        if (parent != null) {
            if (!existingDirs.contains(parent) && parent.toPath().getNameCount() > 0) {
                // Recurse if necessary
                sendParentDirs(transfer, parent, existingDirs);
            }
        }
        if (!existingDirs.contains(targetPath)) {
            // The directory is created with the host root prefix removed: C:\fw_image\lib becomes
            // fw_image\lib when C:\ is a root of the host. If no root matches, the full path is
            // used.
            String fullPath = targetPath.getPath();
            // Strip off root
            transfer.createDirectory(Stream.of(File.listRoots())
                .map(root -> root.getPath())
                .filter(rootPath -> fullPath.startsWith(rootPath))
                .map(rootPath -> fullPath.substring(rootPath.length()))
                .findFirst().orElse(fullPath)
            );
            // Recorded so that later files in the same sendFileList call do not create it again.
            existingDirs.add(targetPath);
        }
    }

    /**
     * Issues the upload start command.
     * @param link AdcProjectLink
     * @param xferRate int
     * @param xferMode int
     * @param nameLength int
     * @param curUser String
     */
    private void sendStep4(AdcProjectLink link, int xferRate,
                          int xferMode, int nameLength, String curUser) {
        StartProjectUploadCommand step4 =
            new StartProjectUploadCommand(this, getComm(), link, xferRate,
                                            xferMode, nameLength, curUser);
        step4.run();
        await(); // Wait for OK to continue.
    }

    /**
     * Final upload steps
     * @param link AdcProjectLink
     * @param xferType int
     * @param nameLength int
     * @param targetName String
     */
    private void sendStep3(AdcProjectLink link, int xferType, int nameLength, String targetName) {
        ProjectUploadTask step3 =
            new ProjectUploadTask(this, getComm(), link,xferType, nameLength, targetName);
        step3.run();
        await(); // Wait for transfer results
    }

    /**
     * Get the target status messages regarding file upload progress.
     * @param link AdcProjectLink
     * @param listener FtpReplyListener
     */
    private void sendStatusList(AdcProjectLink link, FtpReplyListener listener) {
        FtpReplyData fileStatusData = new FtpReplyData();
        Vector files = getFiles();
        fileStatusData.addFiles(files);
        fileStatusData.setStatus(13);
        int status = 0;
        int result = 0;
        // Unlike sendFileList, this loop does not stop on failure. The result set afterwards is
        // the status of the first file that failed, so a later success does not hide it.
        for (Object file2 : files) {
            FtpFileItem fileData = (FtpFileItem) file2;

            String filePath = fileData.getFileName();
            File hostFile = new File(filePath);
            String targetName = buildOutputPath(fileData);
            // what name do we use to store the file in the directory
            String storageName = hostFile.getName();
            // determine final location for file transfer/rename
            File targetFile = targetName != null ? new File(targetName, storageName) : new File(storageName);

            status = getFile(targetFile.getPath(),hostFile);
            if (result == 0) {
                result = status;
            }
            // notify userInterface to update one file
            if (listener != null) {
                // A status of 0 is shown as 854, and any error code is shown as itself.
                fileStatusData.setFileStatus(fileData,
                                             status == 0
                                             ? 854
                                             : status);
                listener.handleFtpReply(link, fileStatusData);
            }
        }
        setResult(result);
    }

    /**
     * Waits the indicated period of time before sending the message indicating
     * the results.
     * @param link AdcProjectLink
     * @param waitTime (seconds)
     */
    private void sendWait(AdcProjectLink link, int waitTime) {
        MonitorWaitTask waitTask = new MonitorWaitTask(this, getComm(), link, waitTime);
        waitTask.run();
        await();
    }

    /**
     * Method to get load status wait time from config file.
     * @return int (seconds)
     */
    public int getLoadWaitTime() {
       // A zero or negative configured value falls back to 30 seconds.
       int time = Config.getInt("core/conf/AdcPlcComm", "LOAD_STATUS_WAIT_TIME");
       return (time > 0) ? time : 30;
    }
}
