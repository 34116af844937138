/*
 * Tests of File > Compile through the program's compiler: a project with a P2-550 CPU and a task
 * of rungs compiles to a bytecode file of the statements, contacts chained and parallel branches
 * ORed, a disabled rung left out; an empty operand and an unknown tag each give the compiler's
 * own problem at their rung.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.compile.IoAllocation;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_COMP;
import com.renlalio.common.model.instruction.AdcInst_NC;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcModule_P3_08AD;
import com.renlalio.common.model.plc.InternetServiceSNTP;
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

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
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

    @BeforeEach
    void openProject() {
        ProjectManager.resetState();
        project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        UndoHistory.discardAll();
        // The CPU as NewProjectAction.createProject puts it in.
        AdcPlc plc = new AdcPlc("Plc1");
        AdcBaseGroup group = new AdcLocalBaseGroup();
        plc.setLocalBaseGroup(group);
        NewProjectAction.CpuChoice choice = new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550);
        AdcBaseChassis base = choice.createBase();
        group.setBaseChassis(1, base);
        base.addModule(0, choice.createCpuModule());
        plc.addInternetService(new InternetServiceSNTP());
        AdcEthernetIPServer server = new AdcEthernetIPServer();
        server.init();
        plc.addInternalServer(server);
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

    private void insert(AdcRllLadderRung... rungs) {
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, new Vector<>(List.of(rungs)))));
    }

    private CompileContext compile() {
        return new ProjectCompiler2().compileProject(project, 0, true);
    }

    /** The statements of a bytecode file, each as its words: command code, length, slots. */
    private static List<int[]> readStatements(File bytecode) throws Exception {
        List<int[]> statements = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(bytecode))) {
            while (in.available() > 0) {
                int code = in.readInt();
                int[] words = new int[in.readInt()];
                words[0] = code;
                words[1] = words.length;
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
        project.setTempXferDirName(dir.toString());

        CompileContext result = compile();

        assertEquals(List.of(), result.getProblems());
        assertEquals(0, result.getStatus());
        assertTrue(ProjectCompiler2.reportCompileResult(null, result, true, false, false));
        File bytecode = dir.resolve(ProjectCompileContext.BYTECODE_FILE).toFile();
        assertEquals(result.getCodeSize(), bytecode.length());
        List<int[]> statements = readStatements(bytecode);
        assertEquals(codes("SETFORCE", "NO", "NC", "OUT", "NO", "OUT"), statements.stream().map(s -> s[0]).collect(Collectors.toList()));
        // The forceable tag the program uses is set up for forcing: its flag, value and address.
        int[] force = statements.remove(0);
        AdcForceTagEntry entry = (AdcForceTagEntry) project.getForceData().get(0);
        assertEquals(List.of(1, result.resolveAddress(entry.getForceFlag()), result.getAddress(entry.getForceTag())),
                List.of(force[3], force[4], force[6]));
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

        CompileContext result = compile();

        assertEquals(List.of(), result.getProblems());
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
    void amcModuleSetupCarriesItsNodeAndAxes(@TempDir Path dir) throws Exception {
        AdcAmcModule amc = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        amc.setNodeNumber(4);
        amc.setModuleName("Gantry");
        amc.getAxisSetup(2).setAxisEnableRequired(1);
        assertTrue(UndoHistory.performAndPost(new AmcModuleEdit2(project.getPlcConfig(), amc)));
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

        CompileContext result = compile();

        assertEquals(List.of(), result.getProblems());
        List<IoAllocation> entries = result.getEntries(0, 1, 3);
        assertEquals(List.of(IoAllocation.IoKind.AI), entries.stream().map(IoAllocation::getKind).collect(Collectors.toList()));
        AdcAbstractTag first = project.getTagnameDictionary().findTagBySysId(analog.getPoints().get(0).getRefName());
        assertEquals(result.getAddress(first), entries.get(0).getStart());
        assertEquals(8 * first.getDataSize(), entries.get(0).getLength());
        assertEquals(List.of(), result.getEntries(0, 1, 2));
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
        assertEquals(List.of(1, 2), problems.stream().map(CompileException::getRung2).collect(Collectors.toList()));
        assertEquals("Main", problems.get(0).getTaskName());
        assertTrue(problems.get(1).getMessage().contains("Ghost"));
    }
}
