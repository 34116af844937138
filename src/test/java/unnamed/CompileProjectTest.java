/*
 * Tests of File > Compile through the program's compiler: a project with a P2-550 CPU and a task
 * of rungs compiles to a bytecode file of the statements, contacts chained and parallel branches
 * ORed, a disabled rung left out, a tag forced from the start given its force statement; an empty operand and an unknown tag each give the compiler's
 * own problem at their rung. A new project of each CPU compiles clean; high-speed modules, GS
 * drives, an AMC module, peer syncs and a remote group's chassis get their setup commands. A
 * Modbus read and a network write get their setups from their editors' tables, a CALL names its
 * subtask's code block, one placed from the palette compiles with its array range left empty,
 * and the pack and unpack blocks require only their editors' operands. Compiling raises a CPU's
 * configured firmware to what the project needs and keeps a newer one. A version 1 rack record
 * keeps an empty slot's channel block empty, and a logger set-up that cannot be written out is
 * not listed as built. A refresh after a closed FOR-NEXT loop is not in the loop.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ConfigData;
import com.renlalio.common.compile.IoAllocation;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_CALL;
import com.renlalio.common.model.instruction.AdcInst_COMP;
import com.renlalio.common.model.instruction.AdcInst_FOR;
import com.renlalio.common.model.instruction.AdcInst_MRX;
import com.renlalio.common.model.instruction.AdcInst_MWX;
import com.renlalio.common.model.instruction.AdcInst_NC;
import com.renlalio.common.model.instruction.AdcInst_NEXT;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.instruction.AdcInst_PWA;
import com.renlalio.common.model.instruction.AdcInst_RFCT;
import com.renlalio.common.model.instruction.AdcInst_UDF;
import com.renlalio.common.model.instruction.AdcInst_UPKW;
import com.renlalio.common.model.instruction.AdcInst_WX;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcChassis_P2_BASE;
import com.renlalio.common.model.plc.AdcGs1DriveModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.plc.AdcSerialPort;
import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcModule_P3_08AD;
import com.renlalio.common.model.plc.AdcModule_P3_08TD2SF;
import com.renlalio.common.model.plc.InternetServiceSMTP;
import com.renlalio.common.model.plc.PeerSyncPublisher;
import com.renlalio.common.model.plc.PeerSyncSubscriber;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.hsio.AdcHsInputModule;
import com.renlalio.common.model.plc.hsio.AdcHsModuleOption;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompileProjectTest {

    private AdcProject project;
    private AdcRllLadderProgram program;
    /** The result of the last compileStatements. */
    private CompileContext compiled;

    @BeforeEach
    void openProject() {
        project = LadderEditTest.openEmptyProject();
        UndoHistory.discardAll();
        // The PLC as New Project makes it for a P2-550.
        AdcPlc plc = NewProjectAction.newProject(new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550)).getPlcConfig();
        project.setPlcConfig(plc);
        PlcManager.setPlc(plc);
        for (String name : List.of("Start", "Stop", "Motor", "Lamp")) {
            TagRegistry.getInstance().addTag(new AdcTag(name, 14, null, 0, Boolean.FALSE, 0));
        }
        AdcTask task = ProjectManager.newTask("Main");
        task.setScanOptionAndSeq(0, Integer.MAX_VALUE);
        assertTrue(new NewTaskEdit(task, ProjectManager.getNewTaskIndex(), 0).performEdit());
        program = (AdcRllLadderProgram) task.getProgram();
        UndoHistory.discardAll();
    }

    private static <T extends AdcInstruction> T instruction(T instruction, String tagName) {
        instruction.init();
        if (tagName != null) {
            instruction.setOperand(new AdcDataOperand(14, new AdcTag(tagName)));
        }
        return instruction;
    }

    /** A rung of contacts in series, wired to a coil in the last column. */
    private AdcRllLadderRung addRung(AdcInstruction coil, AdcInstruction... contacts) {
        int width = program.getNumElementsPerRung();
        AdcRllLadderRung rung = new AdcRllLadderRung(program.sizeOfRungs(), width);
        rung.fillControl(RllElement.NEXT, 0, width - 1);
        for (int i = 0; i < contacts.length; i++) {
            rung.setInstruction(contacts[i], i);
        }
        rung.setInstruction(coil, width - 1);
        insert(rung);
        return rung;
    }

    /** A new project of the CPU, as File > New Project makes it, open and active. */
    private void openNewProject(AdcModuleDefine.PlcModelDef cpu) {
        project = NewProjectAction.newProject(new NewProjectAction.CpuChoice(cpu));
        project.open();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        PlcManager.setPlc(project.getPlcConfig());
    }

    private AdcDataOperand tag(String name) {
        return new AdcDataOperand(14, project.getTagnameDictionary().findTag(name));
    }

    /** Compiles into the folder and reads back the statements of the given commands. */
    private List<int[]> compileStatements(Path dir, String... names) throws Exception {
        project.setTempXferDirName(dir.toString());
        compiled = compile();
        assertEquals(List.of(), compiled.getProblems());
        List<Integer> wanted = codes(names);
        return readStatements(dir.resolve(ProjectCompileContext.BYTECODE_FILE).toFile()).stream()
                .filter(s -> wanted.contains(s[0])).collect(Collectors.toList());
    }

    private void insert(AdcRllLadderRung... rungs) {
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, new Vector<>(List.of(rungs)))));
    }

    private CompileContext compile() {
        return new ProjectCompileRunner().compileProject(project, 0, true);
    }

    /**
     * The statements of a bytecode file, each as its words: command code, length, slots; a Modbus
     * or network init record is its code and the count of its statements.
     */
    private static List<int[]> readStatements(File bytecode) throws Exception {
        List<int[]> statements = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(bytecode))) {
            while (in.available() > 0) {
                int code = in.readInt();
                int length = in.readInt();
                int[] words = new int[codes("INITMOD", "INITNETMOD").contains(code) ? 2 : length];
                words[0] = code;
                words[1] = length;
                for (int i = 2; i < words.length; i++) {
                    words[i] = in.readInt();
                }
                statements.add(words);
            }
        }
        return statements;
    }

    private static List<Integer> codes(String... names) {
        CommandCodeMap codes = new CommandCodeMap(null);
        return Stream.of(names).map(codes::getCode).collect(Collectors.toList());
    }

    @Test
    void rungsCompileToBytecodeInTheTransferDirectory(@TempDir Path dir) throws Exception {
        addRung(instruction(new AdcInst_OUT(), "Motor"), instruction(new AdcInst_NO(), "Start"),
                instruction(new AdcInst_NC(), "Stop"));
        addRung(instruction(new AdcInst_OUT(), "Lamp"), instruction(new AdcInst_NO(), "Motor"));
        project.getTagnameDictionary().findTag("Start").setForceable(true);
        project.getTagnameDictionary().findTag("Stop").setForceable(true);
        project.setTempXferDirName(dir.toString());

        CompileContext result = compile();

        assertEquals(List.of(), result.getProblems());
        assertEquals(0, result.getStatus());
        assertTrue(ProjectCompileRunner.reportCompileResult(null, result, true, false, false));
        File bytecode = dir.resolve(ProjectCompileContext.BYTECODE_FILE).toFile();
        assertEquals(result.getCodeSize(), bytecode.length());
        List<int[]> statements = readStatements(bytecode);
        assertEquals(codes("SETFORCE", "NO", "NC", "OUT", "NO", "OUT"), statements.stream().map(s -> s[0]).collect(Collectors.toList()));
        // The forceable tags the program uses are set up for forcing: each its own flag and value,
        // and its address.
        int[] force = statements.remove(0);
        AdcForceTagEntry entry = (AdcForceTagEntry) project.getForceData().get(0);
        assertEquals(List.of(2, result.resolveAddress(entry.getForceFlag()), result.getAddress(entry.getForceTag())),
                List.of(force[3], force[4], force[6]));
        assertEquals(4, Set.copyOf(List.of(force[4], force[5], force[7], force[8])).size());
        // They lie in the value block, after the tags.
        assertEquals(List.of(result.getBlockAddress(CompileContext.DATA_BLOCK) + result.getBlockSize(CompileContext.DATA_BLOCK), 16),
                List.of(result.getBlockAddress(CompileContext.VALUE_BLOCK), result.getBlockSize(CompileContext.VALUE_BLOCK)));
        // Each contact reads the result of the one before it, and the coil the last result; the
        // second rung's contact reads the address the first rung's coil writes.
        int[] start = statements.get(0), stop = statements.get(1), motor = statements.get(2), lamp = statements.get(3);
        assertEquals(start[4], stop[2]);
        assertEquals(stop[4], motor[2]);
        assertEquals(motor[3], lamp[3]);
        assertEquals(result.getAddress(project.getTagnameDictionary().findTag("Motor")), motor[3]);
        assertTrue(result.getBlockSize(CompileContext.CODE_BLOCK) > 0);
    }

    @Test
    void aTagForcedFromTheStartGetsItsForceStatement(@TempDir Path dir) throws Exception {
        addRung(instruction(new AdcInst_OUT(), "Motor"), instruction(new AdcInst_NO(), "Start"));
        AdcTag start = project.getTagnameDictionary().findTag("Start");
        start.setForceable(true);
        start.setInitForced(true);
        project.getTagnameDictionary().findTag("Stop").setForceable(true);

        List<int[]> forces = compileStatements(dir, "FORCE");

        // Start alone is forced from the start: a boolean force statement writes it.
        assertEquals(1, forces.size());
        assertEquals(List.of(0, compiled.getAddress(start)), List.of(forces.get(0)[2], forces.get(0)[5]));
    }

    @Test
    void parallelBranchesAreOredAndADisabledRungLeftOut(@TempDir Path dir) throws Exception {
        int width = program.getNumElementsPerRung();
        // Start or Stop, in parallel, drive Motor: the branch opens below column 1 of the main
        // rung and closes into it from the sub rung.
        AdcRllLadderRung main = new AdcRllLadderRung(0, 0, width);
        main.fillControl(RllElement.NEXT, 0, width - 1);
        main.setInstruction(instruction(new AdcInst_NO(), "Start"), 0);
        main.setControl(RllElement.OR_START, 1);
        main.setInstruction(instruction(new AdcInst_OUT(), "Motor"), width - 1);
        AdcRllLadderRung branch = new AdcRllLadderRung(0, 1, 2);
        branch.setInstruction(instruction(new AdcInst_NO(), "Stop"), 0);
        branch.setControl(RllElement.OR_OUT_LAST, 1);
        insert(main, branch);
        addRung(instruction(new AdcInst_OUT(), "Lamp"), instruction(new AdcInst_NO(), null)).setDisabled(true);
        project.setTempXferDirName(dir.toString());

        CompileContext result = compile();

        assertEquals(List.of(), result.getProblems());
        List<int[]> statements = readStatements(dir.resolve(ProjectCompileContext.BYTECODE_FILE).toFile());
        assertEquals(codes("NO", "NO", "OR", "OUT"), statements.stream().map(s -> s[0]).collect(Collectors.toList()));
        int[] or = statements.get(2);
        // OR: count 2, output, then the two contacts' results; the coil is enabled by the output.
        assertEquals(2, or[2]);
        assertEquals(List.of(statements.get(0)[4], statements.get(1)[4]), List.of(or[4], or[5]));
        assertEquals(or[3], statements.get(3)[2]);
    }

    @Test
    void constantsGoToTheConstantTableAsPersistentSymbols(@TempDir Path dir) throws Exception {
        TagRegistry.getInstance().addTag(new AdcTag("Count", AdcTagDefine.TagDataType.S32.getTypeNumber()));
        AdcInst_COMP five = instruction(new AdcInst_COMP(), null);
        five.setOperand(new AdcDataOperand(0, new AdcTag("Count")));
        five.setCompareTarget(new AdcDataOperand(9, new AdcConstTag(5)));
        AdcInst_COMP seven = (AdcInst_COMP) five.clone();
        seven.setCompareTarget(new AdcDataOperand(9, new AdcConstTag(7)));
        addRung(instruction(new AdcInst_OUT(), "Lamp"), five, seven);
        project.setTempXferDirName(dir.toString());
        AppContext.markClean(); // saved
        long magic = project.getMagicNum();

        CompileContext result = compile();

        assertEquals(List.of(), result.getProblems());
        // Numbering the constants is the compile's own: the project stays Saved, with its number.
        assertEquals(List.of(false, magic), List.of(project.getDirty(), project.getMagicNum()));
        List<int[]> statements = readStatements(dir.resolve(ProjectCompileContext.BYTECODE_FILE).toFile());
        assertEquals(codes("DWORDVAL", "DWORDVAL", "COMP", "COMP", "OUT"), statements.stream().map(s -> s[0]).collect(Collectors.toList()));
        // Each constant's word at its offset in the table, and each compare reads it there.
        int table = result.getBlockAddress(CompileContext.CONSTANT_BLOCK);
        assertEquals(8, result.getBlockSize(CompileContext.CONSTANT_BLOCK));
        Map<Integer, Integer> words = Map.of(statements.get(0)[2], statements.get(0)[3], statements.get(1)[2], statements.get(1)[3]);
        assertEquals(Set.of(0, 4), words.keySet());
        assertEquals(word(5), words.get(statements.get(2)[4] - table));
        assertEquals(word(7), words.get(statements.get(3)[4] - table));
    }

    /** The constant's bytes packed into a word as the constant table holds them. */
    private static Integer word(int value) {
        byte[] bytes = new AdcConstTag(value).getConstValue().toBytes();
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | bytes[3] & 0xFF;
    }

    @Test
    void hardwareSetupCommandsCompileFromTheProjectsDevices(@TempDir Path dir) throws Exception {
        AdcPlc plc = project.getPlcConfig();
        AdcCustomProtocolClient scale = new AdcCustomProtocolClient();
        scale.setDeviceName("Scale");
        scale.setSlaveIpAddress("10.0.0.5");
        scale.setTcpPort(502);
        scale.setEnableBitMaster(new AdcDataOperand(14, project.getTagnameDictionary().findTag("Start")));
        plc.addCpeDevice(scale);
        AdcMQTTClient broker = new AdcMQTTClient();
        broker.setBrokerName("mqtt.local");
        broker.setTcpPort(1883);
        broker.setConnectedBit(new AdcDataOperand(14, project.getTagnameDictionary().findTag("Lamp")));
        plc.addMQTTDevice(broker);
        project.setTempXferDirName(dir.toString());

        CompileContext result = compile();

        assertEquals(List.of(), result.getProblems());
        List<int[]> statements = readStatements(dir.resolve(ProjectCompileContext.BYTECODE_FILE).toFile());
        assertEquals(codes("SETCPE", "SETMQTT"), statements.stream().map(s -> s[0]).collect(Collectors.toList()));
        // The client's id, its address packed in a word, transport, TCP port, master enable bit.
        int[] cpe = statements.get(0);
        assertEquals(List.of(0x0A000005, 502, result.getAddress(project.getTagnameDictionary().findTag("Start"))),
                List.of(cpe[3], cpe[5], cpe[6]));

        // A second client without an address is the command's own error.
        AdcCustomProtocolClient meter = new AdcCustomProtocolClient();
        meter.setDeviceName("Meter");
        plc.addCpeDevice(meter);
        List<CompileException> problems = compile().getProblems();
        assertEquals(List.of(CompileException.ErrorCode.DEVICE_MISSING_IP_ADDRESS),
                problems.stream().map(CompileException::getErrorCode).collect(Collectors.toList()));
        assertTrue(problems.get(0).getMessage().contains("Meter"));
    }

    @Test
    void aNewProjectOfEachCpuCompilesCleanWithOnlyMailAccountsCounted() throws Exception {
        for (AdcModuleDefine.PlcModelDef cpu : List.of(AdcModuleDefine.P3ModelDef.P3_550, AdcModuleDefine.P2ModelDef.P2_550,
                AdcModuleDefine.P2ModelDef.P2_412, AdcModuleDefine.P2ModelDef.P2_622)) {
            openNewProject(cpu);
            assertEquals(List.of(), compile().getProblems(), cpu.getPartNumber());
        }
        // The P2-622 takes four mail accounts beside its time service; a fifth is one too many.
        for (int i = 1; i <= 5; i++) {
            InternetServiceSMTP account = new InternetServiceSMTP();
            account.setDeviceName("Mail" + i);
            project.getPlcConfig().addInternetService(account);
        }
        List<CompileException> problems = compile().getProblems();
        assertEquals(List.of(CompileException.ErrorCode.MAX_DEVICES_EXCEEDED),
                problems.stream().map(CompileException::getErrorCode).collect(Collectors.toList()));
        assertTrue(problems.get(0).getMessage().contains("mail accounts"));
        project.getPlcConfig().removeInternetService(project.getPlcConfig().getInternetServices().get(4).getIdNumber());
        CompileContext result = compile();
        assertEquals(List.of(), result.getProblems());
        // The four accounts go to the CPU in the mail configuration, each with its name.
        DataInputStream mail = new DataInputStream(new java.io.ByteArrayInputStream(result.getMailConfig()));
        assertEquals(4, mail.readInt());
        mail.skipBytes(7 * 4);
        assertEquals(project.getPlcConfig().getInternetServices().get(0).getDeviceName(), mail.readUTF());
    }

    @Test
    void aHighSpeedModuleIsSetUpWithItsStatusWordsAndChannels(@TempDir Path dir) throws Exception {
        openNewProject(AdcModuleDefine.P3ModelDef.P3_550);
        for (String name : List.of("Start", "Stop", "Motor", "Lamp")) {
            TagRegistry.getInstance().addTag(new AdcTag(name, 14, null, 0, Boolean.FALSE, 0));
        }
        AdcBaseGroup group = project.getPlcConfig().getLocalBaseGroup();
        AdcHsInputModule counter = (AdcHsInputModule) AdcModuleDefine.createModelObject(AdcHsInputModule.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(project.getPlcConfig(), group, group.getBaseChassis(1), 2, counter, null, null)));
        AdcHsModuleOption option = counter.getModOption();
        option.getInputStatusTags().add(tag("Start"));
        option.getOutputStatusTags().add(tag("Stop"));
        option.setModuleReady(tag("Lamp"));
        counter.getCh1Setup().setCurrPosFeedback(tag("Motor"));

        int[] setup = compileStatements(dir, "SETHSI").get(0);

        CompileContext result = compiled;
        // The handle ties the module to its command; the counts word: 4 input, 4 output and 2
        // register status words, the missing tags left empty.
        assertEquals(counter.getCmdId(), setup[2]);
        assertEquals(0x442, setup[3]);
        assertEquals(List.of(result.getAddress(option.getInputStatusTags().get(0).getTag()), 0),
                List.of(setup[4], setup[5]));
        assertEquals(result.getAddress(option.getOutputStatusTag(0).getTag()), setup[8]);
        assertEquals(result.getAddress(option.getModuleReady().getTag()), setup[15]);
        // Channel 1 follows: pulses, seconds and scaler per unit, range type, then its position.
        assertEquals(result.getAddress(counter.getCh1Setup().getCurrPosFeedback().getTag()), setup[20]);
    }

    @Test
    void amcModulesAndPeerSyncsAreSetUpPublishersFirst(@TempDir Path dir) throws Exception {
        AdcPlc plc = project.getPlcConfig();
        AdcAmcModule press = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        press.setNodeNumber(2);
        press.setModuleName("Press");
        assertTrue(UndoHistory.performAndPost(new AmcModuleAddEdit(plc, press)));
        PeerSyncSubscriber subscriber = (PeerSyncSubscriber) AdcModuleDefine.createModelObject(PeerSyncSubscriber.class);
        subscriber.init();
        subscriber.setEnableBit(tag("Start"));
        subscriber.setData(tag("Motor"));
        plc.addPeerSyncDevice(subscriber);
        PeerSyncPublisher publisher = (PeerSyncPublisher) AdcModuleDefine.createModelObject(PeerSyncPublisher.class);
        publisher.init();
        publisher.setEnableBit(tag("Stop"));
        publisher.setData(tag("Lamp"));
        publisher.setUseSecondData(true);
        publisher.setSecondData(tag("Motor"));
        plc.addPeerSyncDevice(publisher);

        List<int[]> statements = compileStatements(dir, "SETAMC", "SETPEERPUB", "SETPEERSUB");

        assertEquals(codes("SETAMC", "SETPEERPUB", "SETPEERSUB"), statements.stream().map(s -> s[0]).collect(Collectors.toList()));
        // The AMC's group (its node), base 1, slot 1 and node.
        assertEquals(List.of(2, 1, 1, 2), List.of(statements.get(0)[3], statements.get(0)[4], statements.get(0)[5], statements.get(0)[6]));
        // The publisher's second data: its flag, address and element count; without it, the
        // subscriber's slots hold the empty marker.
        CompileContext result = compiled;
        int[] pub = statements.get(1), sub = statements.get(2);
        assertEquals(List.of(1, result.getAddress(publisher.getSecondData().getTag()), 1), List.of(pub[7], pub[8], pub[9]));
        assertEquals(List.of(0, 0xF0000000, 0), List.of(sub[7], sub[8], sub[9]));

        // A publisher without its enable bit is the compiler's own problem.
        publisher.setEnableBit(null);
        assertEquals(List.of(CompileException.ErrorCode.NULL_TAG),
                compile().getProblems().stream().map(CompileException::getErrorCode).collect(Collectors.toList()));
    }

    @Test
    void gsDrivesAreSetUpByTypeOnACpuThatTakesThem(@TempDir Path dir) throws Exception {
        AdcPlc plc = project.getPlcConfig();
        AdcGs1DriveModule fan = (AdcGs1DriveModule) AdcModuleDefine.createGsDrive(1, 3, 1);
        fan.setDriveReady(tag("Lamp"));
        fan.getMotorData().setVoltage(230);
        AdcGsDriveModule pump = AdcModuleDefine.createGsDrive(2, 4, 2);
        for (AdcGsDriveModule drive : List.of(fan, pump)) {
            assertTrue(UndoHistory.performAndPost(new GsDriveAddEdit(plc, plc.getCpuModule(), drive.getNodeNumber(), drive)));
        }

        List<int[]> setups = compileStatements(dir, "SETGS1", "SETGS2");

        // Both begin with node, drive type, model type, the grid flag, the drive-ready output and
        // 15000; the GS1 goes on with its motor group: five values from the voltage.
        int[] gs1 = setups.get(0), gs2 = setups.get(1);
        assertEquals(List.of(1, 1, 3, 0, compiled.getAddress(fan.getDriveReady().getTag()), 15000),
                Arrays.stream(gs1, 3, 9).boxed().collect(Collectors.toList()));
        assertEquals(List.of(5, 1, 230), List.of(gs1[9], gs1[10], gs1[11]));
        assertEquals(List.of(2, 2, 4, 0, 0, 15000), Arrays.stream(gs2, 3, 9).boxed().collect(Collectors.toList()));
        assertEquals(gs2[2], (gs2.length - 2) * 4);

        // A CPU without a drive network takes none.
        openNewProject(AdcModuleDefine.P3ModelDef.P3_550);
        project.getPlcConfig().addEdrive(AdcModuleDefine.createGsDrive(2, 4, 2));
        List<CompileException> problems = compile().getProblems();
        assertEquals(List.of(CompileException.ErrorCode.MAX_DEVICES_EXCEEDED),
                problems.stream().map(CompileException::getErrorCode).collect(Collectors.toList()));
        assertTrue(problems.get(0).getMessage().contains("GS drives"));
    }

    /** A remote slave at the head of a remote group (the catalogue has no remote slave model yet). */
    private static class RemoteSlave extends AdcRemoteSlaveModule implements AdcHubModule {
        @Override protected void initDefinition(boolean abbrUse) { }
        public int getMaxNumBases() { return 4; }
        public int getMaxNumGroupModules(Class<?> moduleClass) { return 0; }
        public int getScanMessageType() { return 0; }
        public ConfigData getCommData() { return null; }
        public boolean supportsLcd() { return false; }
        public AdcSerialPort[] getSerialPorts() { return new AdcSerialPort[0]; }
        public boolean supportsExpansion(AdcModuleDefine.ModelDef baseModel) { return true; }
    }

    @Test
    void aRemoteGroupsChassisWithIoAreScannedInTurnWithItsSlavesOptions(@TempDir Path dir) throws Exception {
        AdcPlc plc = project.getPlcConfig();
        plc.getLocalBaseGroup().setAdminModule(1, 1, (AdcModule) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class));
        assertTrue(UndoHistory.performAndPost(new BaseGroupAddEdit(plc, 1)));
        AdcBaseGroup remote = plc.getRemoteBaseGroup(1);
        for (int base = 1; base <= 3; base++) {
            remote.setBaseChassis(base, (AdcBaseChassis) AdcModuleDefine.createModelObject(AdcChassis_P2_BASE.class));
        }
        RemoteSlave slave = new RemoteSlave();
        slave.setScanBaseOption(1);
        slave.setScanBaseIONumber(9);
        slave.setTimeBaseIONumber(3);
        slave.setTimeBaseIOOffset(7);
        remote.setAdminModule(1, 0, slave);
        remote.setAdminModule(1, 1, (AdcModule) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class));
        remote.setAdminModule(3, 2, (AdcModule) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class));

        List<int[]> scans = compileStatements(dir, "SETIOCHASSIS");

        // The local group has none; the remote group's bases 1 and 3 are its chassis 1 and 2, in
        // subtask 1, with the time-based I/O number and offset its observe option selects.
        assertEquals(List.of(List.of(1, 1, 1, 1, 0, 1, 3, 7), List.of(1, 2, 1, 3, 0, 1, 3, 7)), scans.stream()
                .map(s -> Arrays.stream(s, 3, 11).boxed().collect(Collectors.toList())).collect(Collectors.toList()));
    }

    @Test
    void amcModuleSetupCarriesItsNodeAndAxes(@TempDir Path dir) throws Exception {
        AdcAmcModule amc = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        amc.setNodeNumber(4);
        amc.setModuleName("Gantry");
        amc.getAxisSetup(2).setAxisEnableRequired(1);
        assertTrue(UndoHistory.performAndPost(new AmcModuleAddEdit(project.getPlcConfig(), amc)));
        project.setTempXferDirName(dir.toString());

        assertEquals(List.of(), compile().getProblems());

        int[] setup = readStatements(dir.resolve(ProjectCompileContext.BYTECODE_FILE).toFile()).stream()
                .filter(s -> s[0] == codes("SETAMC").get(0)).findFirst().get();
        // Group (the node), base and slot, the node, the name in two words, then per axis its id,
        // name, enable output (1 not used) and at-rest output.
        assertEquals(List.of(4, 1, 1, 4), List.of(setup[3], setup[4], setup[5], setup[6]));
        assertEquals(List.of(1, 0, 0, 0, 2, 0, 1, 0), Arrays.stream(setup, 9, 17).boxed().collect(Collectors.toList()));
    }

    @Test
    void aModulesPointTagsGiveItsIoAllocation() {
        AdcBaseGroup group = project.getPlcConfig().getLocalBaseGroup();
        AdcModule_P3_08AD analog = (AdcModule_P3_08AD) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(project.getPlcConfig(), group, group.getBaseChassis(1), 3, analog, null, null)));
        AdcModule discrete = (AdcModule) AdcModuleDefine.createModelObject(AdcModule_P3_08TD2SF.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(project.getPlcConfig(), group, group.getBaseChassis(1), 2, discrete, null, null)));

        CompileContext result = compile();

        assertEquals(List.of(), result.getProblems());
        List<IoAllocation> entries = result.getEntries(0, 1, 3);
        assertEquals(List.of(IoAllocation.IoKind.AI), entries.stream().map(IoAllocation::getKind).collect(Collectors.toList()));
        AdcAbstractTag first = project.getTagnameDictionary().findTagBySysId(analog.getPoints().get(0).getRefName());
        assertEquals(result.getAddress(first), entries.get(0).getStart());
        assertEquals(8 * first.getDataSize(), entries.get(0).getLength());
        // A discrete point takes a whole 4-byte place as an analog one does, the last one too.
        IoAllocation outputs = result.getEntries(0, 1, 2).get(0);
        assertEquals(IoAllocation.IoKind.DO, outputs.getKind());
        assertEquals(8 * 4, outputs.getLength());
        assertEquals(List.of(), result.getEntries(0, 1, 4));
    }

    @Test
    void memoryUsageIsCalculatedFromTheFilesBuiltForTheProject() {
        // A retentive array of 20000 S32 takes 80000 bytes of the 1 MB memory.
        TagRegistry.getInstance().addTag(new AdcTag("Buffer", 45, null, 0, Boolean.TRUE, 0, 20000));
        addRung(instruction(new AdcInst_OUT(), "Motor"), instruction(new AdcInst_NO(), "Start"));

        // As File > Properties > Calculate does.
        CompileContext result = new ProjectArchiveManager().buildProject(project, project.getCommLink());

        assertEquals(0, result.getStatus());
        long persist = (result.getPersistEnd() - result.getPersistStart()) * 100L / result.getMemorySize();
        assertTrue(persist >= 7 && result.getMemoryUsage() >= persist && result.getMemoryUsage() < 10, result.getMemoryUsage() + "%");

        // With a compile error, no usage.
        addRung(instruction(new AdcInst_OUT(), "Lamp"), instruction(new AdcInst_NO(), null));
        result = new ProjectArchiveManager().buildProject(project, project.getCommLink());
        assertEquals(List.of(1, -1), List.of(result.getStatus(), result.getMemoryUsage()));
    }

    @Test
    void theSystemInfoNameFieldStaysSixtyFourBytesForANameWithAnUmlaut(@TempDir Path dir) throws Exception {
        project.setPathName(dir.resolve("F\u00f6rderband.adpro").toString());
        new ProjectHeaderExportTask("SystemInfo.dat", dir.toFile(), project, project.getPlcConfig(), 0, 0, 0).generate();
        java.nio.ByteBuffer info = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(dir.resolve("SystemInfo.dat")));
        // 64 bytes of name, then the version 2; 89 bytes in all.
        assertEquals(List.of(89, 2), List.of(info.limit(), info.getInt(64)));
    }

    @Test
    void aVersionOneRackRecordLeavesTheChannelBlockOfAnEmptySlotEmpty() {
        // Version 1: a 16-byte header, then one 44-byte channel block per slot; slot 1 is empty.
        RackConfigRecord record = new RackConfigRecord(true, (byte) 0, (byte) 1, (byte) 1, new boolean[1], new boolean[1],
                new Enum<?>[1], new Enum<?>[1], false, true, false, 0, 0x2550, new int[1], new String[1], new int[1][][],
                new boolean[1][][], new int[1][]);
        assertEquals(Arrays.toString(new byte[44]), Arrays.toString(Arrays.copyOfRange(record.getPayload(), 16, 60)));
    }

    @Test
    void aLoggerSetUpThatCannotBeWrittenOutIsNotListedAsBuilt() {
        AdcPlcLoggerData logger = new AdcPlcLoggerData();
        logger.getTags().add(project.getTagnameDictionary().findTag("Motor"));
        project.setLoggerData(logger);
        // /dev/full fails every write, as a full disk does.
        assertEquals(null, new LoggerConfigFileWriter("full", new File("/dev"), project).generate());
    }

    @Test
    void theTransferFilesCarryTheCompiledCodeTheChassisAndTheDrives(@TempDir Path dir) throws Exception {
        AdcPlc plc = project.getPlcConfig();
        AdcBaseGroup group = plc.getLocalBaseGroup();
        AdcModule analog = (AdcModule) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, group.getBaseChassis(1), 1, analog, null, null)));
        assertTrue(UndoHistory.performAndPost(new GsDriveAddEdit(plc, plc.getCpuModule(), 1, AdcModuleDefine.createGsDrive(1, 3, 1))));
        addRung(instruction(new AdcInst_OUT(), "Motor"), instruction(new AdcInst_NO(), "Start"));
        // Retentive: an F32 array, a string and an S32; Spare is not.
        List<AdcTag> retentive = List.of(new AdcTag("Levels", 65, null, 0, Boolean.TRUE, 0, 10), new AdcTag("Note", 113, null, 16, Boolean.TRUE, 0),
                new AdcTag("Total", 43, null, 0, Boolean.TRUE, 0));
        retentive.forEach(TagRegistry.getInstance()::addTag);
        TagRegistry.getInstance().addTag(new AdcTag("Spare", 43, null, 0, Boolean.FALSE, 0));
        // Mapped to Modbus: a discrete input, an analog input and an analog output, as Add Tags makes them.
        TagRegistry.getInstance().addTag(new AdcTag("Door", 11, null, 0, Boolean.FALSE, 100001));
        TagRegistry.getInstance().addTag(new AdcTag("Pressure", 41, null, 0, Boolean.FALSE, 300001));
        TagRegistry.getInstance().addTag(new AdcTag("Setpoint", 42, null, 0, Boolean.FALSE, 400001));

        // As the transfer does: compile into its folder, then build the files there.
        project.setTempXferDirName(dir.toString());
        CompileContext result = new ProjectArchiveManager().compileProject(project, 0, true);
        Map<?, ?> files = (Map<?, ?>) new ProjectFileBuilder().generate(0, project.getCommLink(), project, 0, 0, 0, true, result, null).getData();

        assertEquals(0, result.getStatus());
        assertTrue(files.keySet().containsAll(List.of("BYTE", "CDM", "MOD")), files.keySet().toString());
        // The drive's record in the module configuration: 'E', its node, drive type and model type.
        byte[] modules = java.nio.file.Files.readAllBytes(dir.resolve("modules.cfg"));
        assertTrue(Collections.indexOfSubList(Arrays.asList(box(modules)), Arrays.asList(box(new byte[] { 'E', 1, 0, 1, 0, 3 }))) >= 0);

        // The Modbus address file, after its pack header: four sections of coils, discrete inputs, input and holding registers.
        java.nio.ByteBuffer modbus = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(dir.resolve("modbus.cfg"))).position(32);
        assertEquals(List.of(4, 0, 1, 1, 1), List.of((int) modbus.getShort(), (int) modbus.getShort(), (int) modbus.getShort(), (int) modbus.getShort(), (int) modbus.getShort()));

        // The SRAM table, after its 32-byte pack header: the count, then after the timer the retentive tags' ids in order.
        java.nio.ByteBuffer sram = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(dir.resolve("sram_tbl.cfg")));
        assertEquals(3, sram.getInt(32));
        sram.position(sram.limit() - 3 * 8);
        assertEquals(retentive.stream().map(tag -> tag.getTagSystemId().getLongValue()).sorted().collect(Collectors.toList()),
                List.of(sram.getLong(), sram.getLong(), sram.getLong()));
        // The SSID table: a record for the array (type 65), then one for the string (113): id, rows, columns, address, size.
        java.nio.ByteBuffer ssid = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(dir.resolve("ssid_tbl.cfg"))).position(32);
        for (AdcTag tag : retentive.subList(0, 2)) {
            assertEquals(List.of(tag.getTagSystemId().getLongValue(), tag == retentive.get(0) ? 10 : 0, result.getAddress(tag), tag.getDataSize()),
                    List.of(ssid.getLong(), ssid.getShort() * ssid.getShort(), ssid.getInt(), ssid.getInt()));
        }
        assertEquals(32 + 40, ssid.limit());
        // The block table links the string's block 0x71 to its record: the table's address plus 20, one entry.
        java.nio.ByteBuffer blocks = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(dir.resolve("pmem_map.bin")));
        assertEquals(List.of(blocks.getInt(32 + 0xF6 * 24) + 20, 1), List.of(blocks.getInt(32 + 0x71 * 24), blocks.getInt(32 + 0x71 * 24 + 8)));
    }

    private static Byte[] box(byte[] bytes) {
        Byte[] boxed = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            boxed[i] = bytes[i];
        }
        return boxed;
    }

    @Test
    void aModbusReadAndANetworkWriteAreSetUpWithTheirConnectionAndACallNamesItsSubtask(@TempDir Path dir) throws Exception {
        AdcInst_MRX read = instruction(new AdcInst_MRX(), null);
        read.setSlaveIpAddress("10.0.0.5");
        read.setModbusTcpPort(502);
        read.setSlaveEthernetNodeNum(3);
        read.setSequentialOpt(1);
        // The tags as the editor's tag table gives them: a row each, its number and the tag.
        read.setInputTable(new Vector<>(List.of(new Vector<>(List.of(1, tag("Motor"))), new Vector<>(List.of(2, tag("Lamp"))))));
        read.setSuccessBit(tag("Stop"));
        addRung(read, instruction(new AdcInst_NO(), "Start"));
        // A network write, from the catalogue, stores Motor in the remote project's Lamp: the
        // first row of its editor's table of pairs filled.
        AdcInst_WX write = (AdcInst_WX) InstructionCatalog.Instruction.getInstructionClass("WX").getDeclaredConstructor().newInstance();
        write.init();
        write.setSequentialOpt(1);
        Vector<Vector<Object>> pairs = write.getInputTable();
        pairs.get(0).set(0, tag("Motor"));
        pairs.get(0).set(1, tag("Lamp"));
        write.setInputTable(pairs);
        addRung(write, instruction(new AdcInst_NO(), "Start"));
        AdcTask sub = ProjectManager.newTask("Sub");
        sub.setScanOptionAndSeq(4, Integer.MAX_VALUE);
        assertTrue(new NewTaskEdit(sub, ProjectManager.getNewTaskIndex(), 0).performEdit());
        AdcInst_CALL call = instruction(new AdcInst_CALL(), null);
        call.setSubtaskName("Sub");
        addRung(call, instruction(new AdcInst_NO(), "Start"));
        project.setTempXferDirName(dir.toString());

        compiled = compile();

        assertEquals(List.of(), compiled.getProblems());
        List<int[]> statements = readStatements(dir.resolve(ProjectCompileContext.BYTECODE_FILE).toFile());
        int setupAt = 0;
        while (statements.get(0)[0] != codes("SETMOD").get(0)) {
            setupAt += statements.remove(0).length;
        }
        // The setup: a read on Ethernet from 10.0.0.5:502, node 3, of the two tags.
        int[] setup = statements.get(0);
        assertEquals(List.of(1, 0, 0x0A000005, 502, 3), List.of(setup[3], setup[4], setup[6], setup[7], setup[8]));
        assertEquals(List.of(2, compiled.getAddress(project.getTagnameDictionary().findTag("Motor"))), List.of(setup[23], setup[24]));
        // The statement names its setup and writes its success bit; the call names the subtask's block.
        int[] modbus = statements.stream().filter(s -> s[0] == codes("MODBUS").get(0)).findFirst().get();
        assertEquals(List.of(setupAt, compiled.getAddress(project.getTagnameDictionary().findTag("Stop"))), List.of(modbus[3], modbus[6]));
        int[] store = statements.stream().filter(s -> s[0] == codes("SETNETMOD").get(0)).findFirst().get();
        assertEquals(List.of(0, 1), List.of(store[5], store[21]));
        int[] calls = statements.stream().filter(s -> s[0] == codes("CALL").get(0)).findFirst().get();
        assertEquals(ProjectCompileContext.FIRST_TASK_BLOCK + project.getTasks().indexOf(sub), calls[3]);

        call.setSubtaskName("Main");
        addRung(instruction(new AdcInst_UDF(), null), instruction(new AdcInst_NO(), "Start"));
        assertEquals(List.of("Subtask not found", "Null tag: UDF, 30", "Null tag: UDF, 29"),
                compile().getProblems().stream().map(CompileException::getMessage).collect(Collectors.toList()));
    }

    @Test
    void aRefreshAfterAClosedLoopIsNotInTheLoop() {
        // A subtask, as a project file gives its type; only there may a refresh stand.
        project.findTask("Main").setTaskType(1);
        TagRegistry.getInstance().addTag(new AdcTag("Count", AdcTagDefine.TagDataType.S32.getTypeNumber()));
        AdcInst_FOR loop = instruction(new AdcInst_FOR(), null);
        loop.setNumberOfCycles(new AdcDataOperand(9, new AdcConstTag(3)));
        loop.setPresentCount(tag("Count"));
        addRung(loop, instruction(new AdcInst_NO(), "Start"));
        addRung(instruction(new AdcInst_NEXT(), null));
        addRung(instruction(new AdcInst_RFCT(), null), instruction(new AdcInst_NO(), "Start"));

        // The refresh after NEXT is outside the loop, so the subtask compiles clean.
        assertEquals(List.of(), compile().getProblems());
    }

    @Test
    void compilingKeepsANewerCpuFirmwareAndRaisesAnOlderOne() {
        // The P2-550 needs 1.1.0.1 at least: a CPU set to 1.2 keeps it, one set to 1.0 is raised.
        AdcModule cpu = project.getPlcConfig().getCpuModule();
        cpu.setConfigVersion(new AdcVersionId(1, 2, 0, 0));
        compile();
        assertEquals(new AdcVersionId(1, 2, 0, 0), cpu.getConfigVersion());
        cpu.setConfigVersion(new AdcVersionId(1, 0, 0, 0));
        compile();
        assertEquals(new AdcVersionId(1, 1, 0, 1), cpu.getConfigVersion());
    }

    @Test
    void aModbusWritePlacedFromThePaletteCompilesWithItsArrayRangeLeftEmpty() {
        addRung(instruction(new AdcInst_MWX(), null), instruction(new AdcInst_NO(), "Start"));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals(List.of(), compile().getProblems());
        } finally {
            System.setErr(err);
        }
        // Its array slot is the null operand; no address is looked up for an element of no array.
        assertEquals("", log.toString());
    }

    @Test
    void aModbusWriteOfAStringWithNoStringTagGivesALengthError() {
        AdcInst_MWX write = instruction(new AdcInst_MWX(), null);
        write.setSequentialOpt(2);
        write.setStringLength(10);
        addRung(write, instruction(new AdcInst_NO(), "Start"));

        assertEquals(List.of(CompileException.ErrorCode.LENGTH_ERR_DATA),
                compile().getProblems().stream().map(CompileException::getErrorCode).collect(Collectors.toList()));
    }

    @Test
    void packAndUnpackBlocksRequireTheOperandsTheirEditorDoes() {
        AdcInst_PWA pack = instruction(new AdcInst_PWA(), null);
        pack.setSourceArray(tag("Start"));
        pack.setSourceStartColumn(tag("Stop"));
        pack.setSourceEndColumn(tag("Stop"));
        pack.setDestinationArray(tag("Motor"));
        addRung(pack, instruction(new AdcInst_NO(), "Start"));
        AdcInst_UPKW unpack = instruction(new AdcInst_UPKW(), null);
        unpack.setBytePosition2(tag("Lamp"));
        addRung(unpack, instruction(new AdcInst_NO(), "Start"));

        // The overflow bit and the unpacked positions may stay empty; the destination start
        // column and the source word may not.
        assertEquals(List.of("Null tag: PWA, 6", "Null tag: UPKW, 2"),
                compile().getProblems().stream().map(CompileException::getMessage).collect(Collectors.toList()));
    }

    @Test
    void emptyOperandAndUnknownTagGiveTheCompilersProblemsAtTheirRungs() {
        addRung(instruction(new AdcInst_OUT(), "Motor"), instruction(new AdcInst_NO(), "Start"));
        addRung(instruction(new AdcInst_OUT(), "Lamp"), instruction(new AdcInst_NO(), null));
        addRung(instruction(new AdcInst_OUT(), "Ghost"), instruction(new AdcInst_NO(), "Motor"));
        // The rung defined Ghost as it went in; the tag is then deleted while the rung still names it.
        TagRegistry.getInstance().removeTag((AdcTag) ProjectManager.getProject().getTagnameDictionary().findTag("Ghost"));

        CompileContext result = compile();

        assertEquals(1, result.getStatus());
        List<CompileException> problems = result.getProblems();
        assertEquals(List.of(CompileException.ErrorCode.NULL_TAG, CompileException.ErrorCode.UNDEFINED_TAG),
                problems.stream().map(CompileException::getErrorCode).collect(Collectors.toList()));
        // The new task's empty rung 1 gives no problem.
        assertEquals(List.of(2, 3), problems.stream().map(CompileException::getRung).collect(Collectors.toList()));
        assertEquals("Main", problems.get(0).getTaskName());
        assertTrue(problems.get(1).getMessage().contains("Ghost"));
    }
}
