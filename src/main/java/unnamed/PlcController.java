/*
 * Fronts PLC communication and project configuration. One-off queries build a Request, send it on
 * a queue chosen by its command, and block in sendAndWait. They wake when handleReply stores the
 * reply in the shared reply field and notifies. The blink, CPU name and network port settings go
 * to the DeviceFinder singleton; log reading, port queries and retentive data transfers go to
 * helper objects created fresh on each call. The PLC configuration
 * is saved to and loaded from a program.cfg file, and each load runs applyVersionFixes, which adds
 * status-bit tags and a magic number that older PLC or project versions lack. The static connect
 * and disconnect methods block the caller on a private flag until their own reply handler fires.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCommInterfaceModule;
import com.renlalio.common.model.plc.AdcCpuErrorData;
import com.renlalio.common.model.plc.AdcCpuEventData;
import com.renlalio.common.model.plc.AdcDiscreteInputModule;
import com.renlalio.common.model.plc.AdcExternalCommModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcSerialInterfaceModule;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.core.comm.CommDispatcher;
import com.renlalio.core.comm.MonitorMessageQueue;
import com.renlalio.core.comm.OperationMessageQueue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class PlcController implements ReplyHandler
{
    /**
     * Attribute: Message
     */
    private String message;

    /**
     * Attribute: Reply
     */
    private Reply reply;

    /**
     * Serialises fetch requests that read the shared reply field.
     */
    private final Object requestLock = new Object();

    /**
     * Operation: GetMessage
     *
     * Returns the message of the last program load.
     */
    public String getMessage()
    {
        // Holds what the PlcXml parser reported during the most recent loadProgram that found a
        // config file. A load that finds no file leaves it as it was, and it is null before any
        // load.
        return this.message;
    }

    /**
     * Operation: sendBlink
     *
     * @param link
     * @param blink
     */
    public int sendBlink(AdcProjectLink link, boolean blink)
    {
        // Delegates to the DeviceFinder singleton's sendMacCommand and returns its result code
        // unchanged; no state of this controller is touched.
        return DeviceFinder.getInstance().sendMacCommand(link, blink);
    }

    /**
     * Operation: configureNetworkPort
     *
     * @param target
     * @param channelLink
     * @param portNumber
     * @param portMode
     */
    public int configureNetworkPort(
        AdcProjectLink target, AdcProjectLink channelLink, int portNumber, int portMode)
    {
        // Both links, the port number and the port mode go straight to sendLinkCommand in the
        // order received.
        return DeviceFinder.getInstance().sendLinkCommand(
            target, channelLink, portNumber, portMode);
    }

    /**
     * Operation: setCpuName
     *
     * @param link
     * @param deviceName
     */
    public int setCpuName(AdcProjectLink link, String deviceName)
    {
        return DeviceFinder.getInstance().sendStringCommand(link, deviceName);
    }

    /**
     * Operation: startConnectTask
     *
     * Runs a discovery task in the calling thread.
     *
     * @param link
     * @param replyHandler
     * @param systemGroup
     */
    public void startConnectTask(
        AdcProjectLink link, ReplyHandler replyHandler, SystemGroup systemGroup)
    {
        // The link, handler and group are passed unchanged; the task owns all reply handling, and
        // this controller's reply field is not used.
        SystemDiscoveryTask connectTask =
            new SystemDiscoveryTask(link, replyHandler, systemGroup);
        // run() is called directly rather than on a new thread. The caller therefore blocks until
        // discovery finishes, and the replyHandler receives its replies from within this call.
        connectTask.run();
    }

    /**
     * Operation: fetchIoConfig
     *
     * @param link
     */
    public byte[] fetchIoConfig(AdcProjectLink link)
    {
        Request request = new Request();
        request.setTarget(link);
        request.setCommand(SystemTypes.SystemCommand.RETRIEVE_IO_CONFIG);
        // An empty parameter list asks for the IO configuration as a byte array. fetchRangeConfig
        // sends the same command with a group range and casts the reply to int[] instead.
        request.setData(Collections.<Object>emptyList());

        return (byte[])fetch(request);
    }

    /**
     * Operation: fetchRangeConfig
     *
     * @param link
     * @param startGroup
     * @param endGroup
     */
    public int[] fetchRangeConfig(AdcProjectLink link, int startGroup, int endGroup)
    {
        Request request = new Request();
        request.setTarget(link);
        request.setCommand(SystemTypes.SystemCommand.RETRIEVE_IO_CONFIG);
        // Parameters are the first and last group numbers, in that order.
        request.setData(Arrays.asList(new Integer[]{startGroup, endGroup}));

        return (int[])fetch(request);
    }

    /**
     * Operation: fetchModuleVersion
     *
     * @param link
     * @param key
     */
    public AdcVersionId fetchModuleVersion(AdcProjectLink link, AdcModuleKey key)
    {
        Request request = new Request();
        request.setTarget(link);
        request.setCommand(SystemTypes.SystemCommand.GET_MOD_CONFIG_VERSION);
        // The key is wrapped in a one-element Vector as the command's only parameter; the reply
        // data is cast to AdcVersionId.
        request.setData(new Vector<Object>(Arrays.asList(new AdcModuleKey[]{key})));

        return (AdcVersionId)fetch(request);
    }

    /**
     * Sends the request and returns the reply data, or null unless the reply code is 0, so
     * callers must treat null as a failed or rejected read.
     *
     * @param request
     */
    private Object fetch(Request request)
    {
        // Blocks until handleReply stores a reply in this.reply; the code and data read next come
        // from that field.
        synchronized (requestLock)
        {
            sendAndWait(request);
            return this.reply.getStatus() == 0 ? this.reply.getData() : null;
        }
    }

    /**
     * Operation: sendRequest
     *
     * Sends the request on the queue chosen by its command.
     *
     * @param request
     */
    public void sendRequest(Request request)
    {
        // Choose the queue based on the type of request
        CommDispatcher queue;
        // Commands in this list go to the monitor queue. Every other command, including CONNECT,
        // DISCONNECT and GET_PORT_CONFIG, goes to the operation queue.
        SystemCommand requestCode = request.getCommand();
        if ((requestCode == SystemCommand.SET_DATA_GROUP_CONTENT) ||
            (requestCode == SystemCommand.GET_DATA_GROUP_INFO) ||
            (requestCode == SystemCommand.SET_IND_DATA_GROUP_CONTENT) ||
            (requestCode == SystemCommand.GET_IND_DATA_GROUP_INFO) ||
            (requestCode == SystemCommand.UPDATE_DATA_INFO) ||
            (requestCode == SystemCommand.UPDATE_IND_DATA_INFO) ||
            (requestCode == SystemCommand.GET_SYSTEM_ID_DATA) ||
            (requestCode == SystemCommand.TRANSFER_MEMORY_DATA) ||
            (requestCode == SystemCommand.VALIDATE_SYSTEM_ID) ||
            (requestCode == SystemCommand.CLEAR_SYSTEM_ID_DATA))
        {
            queue = MonitorMessageQueue.getInstance();
        }
        else
        {
            queue = OperationMessageQueue.getInstance();
        }

        // Disconnect and reconnect requests are sent with a delay
        Channel link = queue.getChannel();
        // Only DISCONNECT and RECONNECT go through sendDelayed with 900; everything else is sent
        // at once on the chosen queue's channel.
        if ((requestCode == SystemCommand.DISCONNECT) ||
            (requestCode == SystemCommand.RECONNECT))
        {
            link.sendDelayed(request, 900);
        }
        else
        {
            link.send(request);
        }
    }

    /**
     * Operation: sendAndWait
     *
     * Sends the request and blocks until its reply has arrived.
     *
     * @param request
     */
    public synchronized void sendAndWait(Request request)
    {
        // Registering this controller as the handler is what lets handleReply wake this thread.
        // The method is synchronized, so the monitor is held from before the send until wait()
        // releases it. A reply arriving on another thread therefore cannot notify before the wait
        // has begun.
        request.setReplyHandler(this);
        this.reply = null;
        sendRequest(request);

        boolean interrupted = false;
        while (this.reply == null)
        {
            try
            {
                // Returns once handleReply has stored a reply. An interrupt is logged, waiting
                // continues, and the interrupt status is restored afterwards.
                wait();
            }
            catch (InterruptedException e)
            {
                LegacyLogger.log(e);
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
    }

    /**
     * Closes the link through the operation queue only, whichever queue its requests used.
     */
    public void closeLink(AdcProjectLink link)
    {
        OperationMessageQueue.getInstance().closeConnection(link);
    }

    /**
     * Operation: saveProgramConfig
     *
     * Saves the project PLC configuration to the PLC config file.
     *
     * @param project
     */
    public int saveProgramConfig(AdcProject project)
    {
        // Its return value is discarded, so the result of this method is that of savePlc alone.
        clearProgramFile(project);
        // Builds the program.cfg path in the program directory, the same path clearProgramFile
        // passes to checkPlcName.
        String path = ProjectArchiveManager.getTempProjectDir(project, true).getPath() +
            File.separator + "program.cfg";
        PlcXml xmlParser = new PlcXml();
        return xmlParser.savePlc(project.getPlcConfig(), path);
    }

    /**
     * Operation: loadProgram
     *
     * Loads the PLC configuration of a project from its config file.
     *
     * @param project
     * @param plcVersion
     */
    public AdcPlc loadProgram(AdcProject project, AdcVersionId plcVersion)
    {
        File projectDir = ProjectArchiveManager.getTempProjectDir(project, false);
        File configFile = new File(projectDir, "program.cfg");
        // A missing file yields an empty AdcPlc, skips the version fixes and leaves message
        // unchanged.
        if (!configFile.isFile()) return new AdcPlc();

        PlcXml xmlParser = new PlcXml();
        AdcPlc plcConfig = xmlParser.loadPlc(configFile.getPath());
        // Copied right after the parse, so getMessage reports this parse regardless of what the
        // version fixes below do.
        this.message = xmlParser.getMessage();

        // Update the status bit tags for older versions
        if (plcConfig != null) applyVersionFixes(project, plcConfig, plcVersion);

        // May be null if loadPlc returned null; in that case no fixes were applied.
        return plcConfig;
    }

    /**
     * Operation: clearProgramFile
     *
     * Checks the PLC config file of the program directory.
     *
     * @param project
     */
    public int clearProgramFile(AdcProject project)
    {
        String path = ProjectArchiveManager.getTempProjectDir(project, true).getPath() +
            File.separator + "program.cfg";
        PlcXml xmlParser = new PlcXml();
        // Returns checkPlcName's result for the program directory's program.cfg.
        return xmlParser.checkPlcName(path);
    }

    /**
     * Operation: requestModulePort
     *
     * Asks the PLC for the configuration data of a serial port.
     *
     * @param project
     * @param link
     * @param moduleKey
     * @param portIndex
     * @param module
     */
    public Object requestModulePort(AdcProject project, AdcProjectLink link,
        AdcModuleKey moduleKey, int portIndex, AdcModule module)
    {
        // A fresh requester per call gives each port request its own lock, pending flag and
        // result. requestPort blocks until the background reply arrives, and a null return means
        // no port was created.
        ModulePortRequester requester = new ModulePortRequester();
        return requester.requestPort(project, link, moduleKey, portIndex, module);
    }

    /**
     * Operation: startFtpTransfer
     *
     * @param request
     */
    public void startFtpTransfer(FtpRequestData request)
    {
        // A new loader is built from the FTP request for each transfer, so no transfer state is
        // kept between calls.
        RetentiveDataLoader loader = new RetentiveDataLoader(request);
        loader.transferRetentiveData();
    }

    /**
     * Operation: startTagTransfer
     *
     * @param link
     * @param tags
     * @param replyHandler
     */
    public void startTagTransfer(
        AdcProjectLink link, Vector<AdcTag> tags, FtpReplyListener replyHandler)
    {
        // Same transfer path as startFtpTransfer, but the loader is built from the link, the tags
        // to move and the listener that receives the outcome.
        RetentiveDataLoader loader = new RetentiveDataLoader(link, tags, replyHandler);
        loader.transferRetentiveData();
    }

    /**
     * Operation: getCpuErrors
     *
     * @param link
     * @param errorCount
     */
    public Vector<AdcCpuErrorData> getCpuErrors(AdcProjectLink link, int errorCount)
    {
        // A new reader per call; errorCount is passed through to readErrors unchanged.
        CpuErrorLogReader cpuErrorReader = new CpuErrorLogReader();
        return cpuErrorReader.readErrors(link, errorCount);
    }

    /**
     * Operation: getCpuErrorCount
     *
     * @param link
     * @param errorCount
     */
    public int getCpuErrorCount(AdcProjectLink link, int errorCount)
    {
        CpuErrorLogReader cpuErrorReader = new CpuErrorLogReader();
        // Returns the value of the reader's clearErrors call for the given count.
        return cpuErrorReader.clearErrors(link, errorCount);
    }

    /**
     * Operation: getCpuEvents
     *
     * @param link
     * @param eventCount
     */
    public Vector<AdcCpuEventData> getCpuEvents(AdcProjectLink link, int eventCount)
    {
        // A new reader per call; eventCount is passed through to readEvents unchanged.
        CpuEventLogReader cpuEventReader = new CpuEventLogReader();
        return cpuEventReader.readEvents(link, eventCount);
    }

    /**
     * Operation: applyVersionFixes
     *
     * @param project
     * @param plcConfig
     * @param plcVersion
     */
    private void applyVersionFixes(AdcProject project, AdcPlc plcConfig, AdcVersionId plcVersion)
    {
        // Get the current project version
        AdcVersionId prjVersion = project.getVersionId();

        // PLC versions before 1.10.1.0 (or unknown) need a new magic number
        final AdcVersionId magic = new AdcVersionId(1, 10, 1, 0);
        // A null PLC version counts as older than every threshold, so both PLC-based fixes apply
        // when the version is unknown.
        int needMagic = ((plcVersion == null) || (plcVersion.compareTo(magic) < 0)) ? 1 : 0;

        // Project versions before 1.9.0.0
        final AdcVersionId baseBits = new AdcVersionId(1, 9, 0, 0);
        int needBaseBits = (prjVersion.compareTo(baseBits) < 0) ? 1 : 0;

        // Project versions before 1.7.0.0
        final AdcVersionId subTypeBits = new AdcVersionId(1, 7, 0, 0);
        int needSubTypeBits = (prjVersion.compareTo(subTypeBits) < 0) ? 1 : 0;

        // PLC versions before 2.1.0.5 (or unknown) need new discrete input status bits
        final AdcVersionId disInputs = new AdcVersionId(2, 1, 0, 5);
        int needDisInputs = ((plcVersion == null) || (plcVersion.compareTo(disInputs) < 0)) ? 1 : 0;

        // Project versions before 3.0.0.3
        final AdcVersionId moreBits = new AdcVersionId(3, 0, 0, 3);
        int needMoreBits = (prjVersion.compareTo(moreBits) < 0) ? 1 : 0;

        // Check if any changes are needed
        if ((needBaseBits != 0) || (needMagic != 0) || (needDisInputs != 0) || (needMoreBits != 0))
        {
            // Repeat one 32 bit magic int in both halves of the project magic number
            long tempLong = AdcProject.nextMagicInt();
            // Example: a magic int of 5 gives (5 << 32) | 5, so both 32-bit halves hold 5. The
            // value is computed once per load, and every comm interface module below sets the same
            // number.
            long prjMagic = (tempLong << 32) | tempLong;
            // New tags are marked as IO placeholders only when the grid setting is off.
            boolean ioPlaceholders = !GridSettings.isEnabled();

            // Parse out all the groups in the program
            for (AdcBaseGroup group: plcConfig.getBaseGroups())
            {
                // Parse out all the chassis in the group
                int groupNum = group.getGroupNumber();
                // Walks group, chassis and slot in turn; the group, chassis and slot numbers feed
                // the tag creation below.
                for (AdcBaseChassis baseChassis: group.getChassis())
                {
                    // Parse out all the slots in the chassis
                    int chassisNum = baseChassis.getBaseNumber();
                    for (AdcSlot slot: baseChassis.getSlots())
                    {
                        AdcModule module = slot.getAdminModule();
                        int slotNum = slot.getSlotNumber();

                        // Fix external comm and serial interface modules
                        if (((needBaseBits != 0) && (module instanceof AdcExternalCommModule)) ||
                            ((needMoreBits != 0) && (module instanceof AdcSerialInterfaceModule)))
                        {
                            // Set all the status bits
                            if ((needSubTypeBits != 0) || (needMoreBits != 0))
                            {
                                // Inside this branch needMoreBits is always 1, since needBaseBits
                                // implies it. The status bits are therefore reinitialised for
                                // every module that reaches here.
                                module.initStatusBits();
                            }

                            // Add the status bit tags to the project
                            int useBase = ((chassisNum == 1) && (slotNum == 0)) ? 0 : chassisNum;
                            // Chassis 1 slot 0 is addressed as base 0 for these tags; every other
                            // slot keeps its chassis number. For example, chassis 1 slot 3 uses
                            // base 1, and chassis 2 slot 0 uses base 2.
                            for (AdcTag newTag: TagUtils.createStatusBitTags(
                                project, groupNum, useBase, slotNum, module))
                            {
                                newTag.setIOPlaceholder(ioPlaceholders);
                                // The null is cast to Integer so the call binds to the addTag
                                // overload that takes a tag and an Integer.
                                project.getTagnameDictionary().addTag((AdcAbstractTag)newTag, (Integer)null);
                            }
                        }

                        // Comm interface modules get the new project magic number
                        if ((needMagic != 0) && (module instanceof AdcCommInterfaceModule))
                        {
                            project.setMagicNum(prjMagic);
                        }

                        // Fix discrete modules
                        if ((needDisInputs != 0) && (module instanceof AdcDiscreteInputModule))
                        {
                            // Set all the status bits
                            module.initStatusBits();

                            // Add the status bit tags to the project
                            for (AdcTag newTag: TagUtils.createStatusBitTags(
                                project, groupNum, chassisNum, slotNum, module))
                            {
                                // Discrete input tags use the real chassis number, without the
                                // base 0 mapping applied to comm modules above.
                                newTag.setIOPlaceholder(ioPlaceholders);
                                project.getTagnameDictionary().addTag((AdcAbstractTag)newTag, (Integer)null);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public synchronized void handleReply(Object source, Reply reply)
    {
        int replyCode = reply.getStatus();
        // Codes 656 to 659 are dropped without touching reply or calling notify, so sendAndWait
        // keeps waiting for a later reply. Every other code, zero or not, wakes it.
        if ((replyCode == 659) ||
            (replyCode == 658) ||
            (replyCode == 657) ||
            (replyCode == 656))
        {
            // These replies do not release the waiting request
            return;
        }
        // Stored before notify, and both run under this object's monitor, so the woken thread sees
        // this reply once it reacquires the monitor.
        this.reply = reply;
        notify();
    }

    /**
     * Blocks until the device answers CONNECT. The result code is 600 when no link is found, the
     * reply code itself for 905 or 908, 0 or 15 on success and 800 otherwise.
     */
    public static SystemResult connect(final AdcProjectLink link)
    {
        final SystemResult result = new SystemResult();
        // The first link DeviceFinder returns is taken as the device; the search takes its USB
        // flag from the given link.
        final List links = DeviceFinder
                .getInstance().findLinks(link, true, link.isUsb(), null);
        if (links.isEmpty())
        {
            result.setCode(600);
        }
        else
        {
            final AdcProjectLink link1 = (AdcProjectLink)links.get(0);
            // A one-element array serves as a mutable flag and as the lock shared with the
            // anonymous handlers, since captured locals must be final.
            final boolean[] done = { false };
            // The user account list is fetched on its own named thread. Only once it is delivered
            // does the listener store it and send CONNECT.
            new Thread(new UserAccountListRequest(link1, new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    PlcManager.setUserAccounts((AdcUserAccountList)event.getNewValue());
                    new PlcController().sendRequest(new Request(link1,
                        SystemTypes.SystemCommand.CONNECT, null, new ReplyHandler()
                        {
                            @SuppressWarnings("unchecked")
                            public void handleReply(Object sender, Reply reply)
                            {
                                int code = reply.getStatus();
                                if (code == 905 || code == 908)
                                {
                                    result.setCode(code);
                                }
                                else if (code == 0 || code == 2)
                                {
                                    // On 0 or 2 the data is a Vector of six items in fixed order:
                                    // firmware id, scan library version, hardware version,
                                    // firmware mode, firmware project version and an int[] route.
                                    // Both codes yield result code 0, or 15 if the link reports
                                    // service mode.
                                    Vector<Object> data = (Vector<Object>)reply.getData();
                                    int fwId = (Integer)data.get(0);
                                    int scanLibVer = (Integer)data.get(1);
                                    int hwVer = (Integer)data.get(2);
                                    int fwMode = (Integer)data.get(3);
                                    int intFw = (Integer)data.get(4);
                                    int[] route = (int[])data.get(5);
                                    link1.setFirmwareId(fwId);
                                    link1.setScanLibVersion(scanLibVer);
                                    link1.setHardwareVersion(hwVer);
                                    link1.setFirmwareMode(fwMode);
                                    link1.setFwProjVersion(intFw);
                                    link1.setRoute(route);
                                    result.setCode(link1.isServiceMode() ? 15 : 0);
                                    result.setData(link1);
                                    // The updated link is also published to PlcManager as the
                                    // current project link.
                                    PlcManager.setProjectLink(link1);
                                }
                                else
                                {
                                    result.setCode(800);
                                }
                                // The flag is set under the lock and followed by notify so the
                                // caller's loop exits. If the reply comes before the caller waits,
                                // the flag alone lets it skip the wait.
                                synchronized (done)
                                {
                                    done[0] = true;
                                    done.notify();
                                }
                            }
                        }));
                }
            }, false), "GetUsersForConnect").start();
            synchronized (done)
            {
                // The flag is rechecked after every wake-up, and interrupts are ignored, so the
                // caller returns only once the handler has set it.
                while (!done[0])
                {
                    try
                    {
                        done.wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sends DISCONNECT through sendRequest and blocks until any reply arrives. Whatever its code,
     * the handler resets PlcManager and ProjectManager state before releasing the caller.
     */
    public static void disconnect(final AdcProjectLink link)
    {
        final boolean[] disconnected = { false };
        ReplyHandler handler = new ReplyHandler()
        {
            @Override
            public void handleReply(Object source, Reply reply)
            {
                // Update the disconnected state for the project
                PlcManager.tryDisconnect();
                ProjectManager.resetState();
                synchronized (disconnected)
                {
                    disconnected[0] = true;
                    disconnected.notify();
                }
            }
        };
        Request request = new Request(link, SystemCommand.DISCONNECT, null, handler);
        new PlcController().sendRequest(request);
        synchronized (disconnected)
        {
            while (!disconnected[0])
            {
                try
                {
                    disconnected.wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }
}
