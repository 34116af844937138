/*
 * A project transfer against the PLC stand-in through the program's own transfer code: a project
 * with two tasks and its tags goes to the CPU (compiled, with the scan library of the install's
 * lib folder, README), the CPU keeps it and its user accounts are the project's, the system read's
 * scan route is answered once the scan library is on the CPU, its tags start at the initial values
 * transferred, and a transfer from the CPU brings the
 * same project back, with the CPU's retentive values that a transfer keeps; the command line's
 * update of a PLC sends a project file. The transfer's compile leaves a saved project saved. A
 * transfer from the CPU fails when a file before its last one is not fetched.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.core.comm.OperationMessageQueue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import plcstandin.PlcStandIn;

class PlcTransferTest {

    /** The program's transfer of a request, ended by its last reply (status 0 when it succeeded). */
    static FtpReplyData transfer(FtpRequestData request, boolean toCpu, File dir) throws Exception {
        CompletableFuture<FtpReplyData> done = new CompletableFuture<>();
        ProjectArchiveManager.AbstractProjectTransfer transfer = new ProjectArchiveManager.AbstractProjectTransfer(request, toCpu) {
            @Override
            public void handleFtpReply(Object sender, FtpReplyData reply) {
                if (reply.getStatus() != 13 && (reply.getStatus() < 850 || reply.getStatus() > 854)) {
                    done.complete(reply);
                }
            }

            @Override
            public void handleReply(Object source, Reply reply) {
            }
        };
        request.setModel(transfer);
        if (toCpu) {
            new Thread(transfer::startTransfer).start();
        } else {
            new ProjectFileFacade().downloadProject(request, dir);
        }
        return done.get(50, TimeUnit.SECONDS);
    }

    /** The status of the start of Read System Configuration's discovery on the scan route. */
    private static int scanRouteDiscovery(AdcProjectLink link) throws Exception {
        SystemGroup system = SystemGroup.ALL;
        system.startIteration(AppVersion.SCAN_SUPPORT.getIntValue());
        system.nextStarter();
        system.nextStarter();
        CompletableFuture<Reply> started = new CompletableFuture<>();
        new PlcController().sendRequest(new Request(link, SystemCommand.START_SYSTEM_DISCOVERY, system, (target, r) -> started.complete(r)));
        return started.get(30, TimeUnit.SECONDS).getStatus();
    }

    /** A new P2-550 project, made current as File > New Project makes it, with a second task and two tags. */
    static AdcProject twoTaskProject() {
        System.setProperty("app.library.dir", new File("stubs/lib").getAbsolutePath());
        ProjectManager.resetState();
        AdcProject project = NewProjectAction.newProject(new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550));
        project.open();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        AdcTask alarms = ProjectManager.newTask("Alarms");
        alarms.setScanOptionAndSeq(0, Integer.MAX_VALUE);
        new NewTaskEdit(alarms, ProjectManager.getNewTaskIndex(), 0).performEdit();
        for (String name : List.of("Level", "Lamp")) {
            TagRegistry.getInstance().addTag(new AdcTag(name, 14, null, 0, Boolean.FALSE, 0));
        }
        return project;
    }

    @Test
    @SuppressWarnings("unchecked")
    @Timeout(value = 120, unit = TimeUnit.SECONDS)
    void aProjectTransferredToTheCpuComesBackFromIt(@TempDir Path dir) throws Exception {
        AdcProject project = twoTaskProject();
        AdcTag count = new AdcTag("Counts", 45, null, 0, Boolean.TRUE, 0, 3);
        TagRegistry.getInstance().addTag(count);
        AdcUserAccount alice = new AdcUserAccount();
        alice.setUserName("alice");
        alice.setPassword(CredentialCipher.encrypt("secret1"));
        project.setUsers(new Vector<>(List.of(alice)));
        project.setPathName(dir.resolve("Line2.adpro").toString());
        assertEquals(0, new ProjectArchiveManager().exportProject(project));

        try (PlcStandIn plc = PlcStandIn.start(0)) {
            AdcProjectLink probe = new AdcProjectLink(plc.getAddress());
            probe.setPortNumber(plc.getPort());
            SystemResult connected = PlcController.connect(probe);
            assertEquals(0, connected.getCode());
            AdcProjectLink link = (AdcProjectLink) connected.getData();
            try {
                // the system read's scan route is answered by the scan library a transfer installs
                assertEquals(660, scanRouteDiscovery(link));
                // the CPU's retentive values, read as a transfer that keeps them reads them (Tool >
                // Options, Transfer), go with the project: its tags' initial values and SRAM data
                CompletableFuture<Reply> written = new CompletableFuture<>();
                new PlcController().sendRequest(new Request(link, SystemCommand.UPDATE_DATA_INFO,
                        new Vector<Object>(List.of(SramAddress.elementId(count.getTagSystemId().getLongValue(), new int[] { 2 }), 4321)), (target, r) -> written.complete(r)));
                assertEquals(0, written.get(30, TimeUnit.SECONDS).getStatus());
                CompletableFuture<FtpReplyData> retentive = new CompletableFuture<>();
                new PlcController().startTagTransfer(link, new Vector<>(List.of(count)), (sender, reply) -> retentive.complete(reply));
                Vector<AdcPlcSramData> values = (Vector<AdcPlcSramData>) retentive.get(30, TimeUnit.SECONDS).getUserData();
                SafeRunner.loadRetentive(project, values, true);
                FtpRequestData toCpu = new FtpRequestData();
                toCpu.setProject(project);
                toCpu.setLink(link);
                count.getInitValue().getElementValue(3).setValue("55");
                assertEquals(0, transfer(toCpu, true, null).getStatus());
                assertEquals(0, scanRouteDiscovery(link));
                // the CPU's tags start at the initial values transferred (Counts(3) 55, read back as the retentive values)
                count.getInitValue().getElementValue(3).setValue("0");
                CompletableFuture<FtpReplyData> started = new CompletableFuture<>();
                new PlcController().startTagTransfer(link, new Vector<>(List.of(count)), (sender, reply) -> started.complete(reply));
                SafeRunner.loadRetentive(project, (Vector<AdcPlcSramData>) started.get(30, TimeUnit.SECONDS).getUserData(), true);
                assertEquals(55, count.getInitValue().getElementValue(3).intValue());
                // the CPU's user accounts are now the project's
                CompletableFuture<Reply> accounts = new CompletableFuture<>();
                new PlcController().sendRequest(new Request(link, SystemCommand.RETRIEVE_USERS, null, (target, r) -> accounts.complete(r)));
                assertNotNull(((AdcUserAccountList) accounts.get(30, TimeUnit.SECONDS).getData()).findUserAccount("alice"));

                // as File > Transfer From PLC loads it
                FtpRequestData fromCpu = new FtpRequestData();
                fromCpu.setLink(link);
                FtpReplyData back = transfer(fromCpu, false, dir.toFile());
                assertEquals(0, back.getStatus());
                ProjectManager.release(project);
                AdcProject read = new ProjectFileFacade().loadProjectByName(((Vector<FtpFileItem>) back.getUserData()).get(0).getFileName());
                assertEquals(List.of("Task1", "Alarms"), read.getTasks().stream().map(AdcTask::getTaskName).collect(Collectors.toList()));
                assertNotNull(read.getTagnameDictionary().findTag("Level"));
                assertNotNull(read.getTagnameDictionary().findTag("Lamp"));
                AdcDataType counts = ((AdcTag) read.getTagnameDictionary().findTag("Counts")).getInitValue();
                // array elements are numbered from 1, as the PLC's Counts(2)
                assertEquals(List.of(0, 4321, 55), List.of(counts.getElementValue(1).intValue(), counts.getElementValue(2).intValue(), counts.getElementValue(3).intValue()));
            } finally {
                OperationMessageQueue.getInstance().findHolder(link).getHeartbeat().stop();
                OperationMessageQueue.getInstance().closeConnection(link);
            }
        }
    }

    @Test
    void theTransfersCompileMarksTheEditedTasksCompiledAndLeavesTheProjectSaved() {
        AdcProject project = twoTaskProject();
        AdcTask alarms = project.getTasks().get(1);
        // A rung added to Alarms, then the project saved.
        assertEquals(List.of(true, true), List.of(new AddEmptyRungEdit((AdcRllLadderProgram) alarms.getProgram()).performEdit(), alarms.isDirty()));
        AppContext.markClean();

        // File > Transfer to PLC compiles the tasks edited since their last compile.
        assertEquals(List.of(true, false, false), List.of(TaskEdits.createCompileEdit(project.getTasks()).performEdit(),
                alarms.isDirty(), project.getDirty()));
    }

    /** The two task project saved to file, with the program's state reset as at a new start. */
    private static AdcProject exportedTwoTaskProject(Path file) {
        AdcProject project = twoTaskProject();
        project.setPathName(file.toString());
        assertEquals(0, new ProjectArchiveManager().exportProject(project));
        ProjectManager.resetState();
        return project;
    }

    /** The command line's update of a PLC by its IP address (--pac-ip-addr) sends a project file to it. */
    @Test
    @Timeout(value = 120, unit = TimeUnit.SECONDS)
    void theCommandLinesUpdateSendsTheProjectFileToThePlc(@TempDir Path dir) throws Exception {
        AdcProject project = exportedTwoTaskProject(dir.resolve("Line3.adpro"));

        try (PlcStandIn plc = PlcStandIn.start(0)) {
            AdcProjectLink link = new AdcProjectLink(plc.getAddress());
            link.setPortNumber(plc.getPort());
            assertEquals(0, new FirmwareUpdater(link).updateProject(project.getPathName(), null, false));
            assertEquals(1, new FirmwareUpdater(link).updateProject(dir.resolve("missing.adpro").toString(), null, false));
        }
    }

    /** A transfer from the CPU fails when a file fetched before its last one cannot be kept. */
    @Test
    @Timeout(value = 120, unit = TimeUnit.SECONDS)
    void aTransferFromTheCpuFailsWhenAnEarlierFileIsNotFetched(@TempDir Path dir) throws Exception {
        AdcProject project = exportedTwoTaskProject(dir.resolve("Line4.adpro"));

        try (PlcStandIn plc = PlcStandIn.start(0)) {
            plc.holdProject(Files.readAllBytes(Path.of(project.getPathName())));
            AdcProjectLink link = new AdcProjectLink(plc.getAddress());
            link.setPortNumber(plc.getPort());
            link.setPlcId("PLC-" + plc.getPort());
            CompletableFuture<Reply> connected = new CompletableFuture<>();
            new PlcController().sendRequest(new Request(link, SystemCommand.CONNECT, null, (target, r) -> connected.complete(r)));
            try {
                assertEquals(0, connected.get(30, TimeUnit.SECONDS).getStatus());
                String name = ProjectSaveFileWriter.projectFileByVersion(dir.toFile()).getName();
                FtpRequestData fromCpu = new FtpRequestData();
                fromCpu.setLink(link);
                CompletableFuture<FtpReplyData> done = new CompletableFuture<>();
                fromCpu.setModel((FtpReplyListener) (sender, reply) -> {
                    if (reply.getStatus() != 13 && (reply.getStatus() < 850 || reply.getStatus() > 854)) {
                        done.complete(reply);
                    }
                });
                // the first copy's folder is missing, the second is kept
                new FileTransferTask(fromCpu, new Vector<>(List.of(new FtpFileItem(dir.resolve("missing").resolve(name).toFile()),
                        new FtpFileItem(dir.resolve(name).toFile()))), 1).startThread();
                assertEquals(1, done.get(50, TimeUnit.SECONDS).getStatus());
            } finally {
                OperationMessageQueue.getInstance().findHolder(link).getHeartbeat().stop();
                OperationMessageQueue.getInstance().closeConnection(link);
            }
        }
    }
}
