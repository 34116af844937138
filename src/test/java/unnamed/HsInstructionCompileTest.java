/*
 * Tests of File > Compile of the high-speed and motion instructions through the program's
 * compiler: a WHSO drives the outputs of a P3-HSO module and a WAMO those of an AMC axis, each
 * with its unused output states left out; a PLS and a REG act on a P3-HSI module. A WHSO naming
 * no high-speed module, a WHSO with no source, a WAMO writing an axis's enable output, a WAMO and
 * a REG naming no module give the compiler's own problems. A block with several input lines (MAP,
 * MREG, MINMAX) takes each line apart; MAP, MREG and MSEQ write their AMC settings and require
 * only the operands their editor does. An AMC added after File > Compile needs no newer CPU
 * firmware than the compile gave the project.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_MAP;
import com.renlalio.common.model.instruction.AdcInst_MINMAX;
import com.renlalio.common.model.instruction.AdcInst_MREG;
import com.renlalio.common.model.instruction.AdcInst_MSEQ;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInst_PLS;
import com.renlalio.common.model.instruction.AdcInst_REG;
import com.renlalio.common.model.instruction.AdcInst_WAMO;
import com.renlalio.common.model.instruction.AdcInst_WHSO;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.AdcOutputStateFunctionBlock;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.hsio.AdcHsInputModule;
import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HsInstructionCompileTest {

    private AdcProject project;
    private AdcRllLadderProgram program;

    /** A new project of the CPU, as File > New Project makes it, with a task and two lamps. */
    private void openNewProject(AdcModuleDefine.PlcModelDef cpu) {
        ProjectManager.resetState();
        project = NewProjectAction.newProject(new NewProjectAction.CpuChoice(cpu));
        project.open();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        PlcManager.setPlc(project.getPlcConfig());
        UndoHistory.discardAll();
        for (String name : List.of("Lamp1", "Lamp2")) {
            TagRegistry.getInstance().addTag(new AdcTag(name, 14, null, 0, Boolean.FALSE, 0));
        }
        AdcTask task = ProjectManager.newTask("Main");
        task.setScanOptionAndSeq(0, Integer.MAX_VALUE);
        assertTrue(new NewTaskEdit(task, ProjectManager.getNewTaskIndex(), 0).performEdit());
        program = (AdcRllLadderProgram) task.getProgram();
    }

    /** A rung with the instruction in its last column. */
    private void addRung(AdcInstruction instruction) {
        int width = program.getNumElementsPerRung();
        AdcRllLadderRung rung = new AdcRllLadderRung(program.sizeOfRungs(), width);
        rung.fillControl(RllElement.NEXT, 0, width - 1);
        rung.setInstruction(instruction, width - 1);
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, new Vector<>(List.of(rung)))));
    }

    /** A rung with the block in its last column, its output states sourced from the tags. */
    private void addRung(AdcOutputStateFunctionBlock block, String... sources) {
        block.init();
        List<AdcDataOperand> states = new ArrayList<>();
        for (String source : sources) {
            states.add(source == null ? null : new AdcDataOperand(14, project.getTagnameDictionary().findTag(source)));
        }
        block.setOutputState1(states.get(0));
        block.setOutputState2(states.get(1));
        block.setOutputState3(states.get(2));
        if (block instanceof AdcInst_WHSO) {
            ((AdcInst_WHSO) block).setOutputState4(states.get(3));
        }
        addRung(block);
    }

    /** A block on a rung and its sub rungs, each input line driven by a contact of the tag. */
    private void addBlock(AdcInstruction block, String... lines) {
        block.init();
        int width = program.getNumElementsPerRung();
        Vector<AdcRllLadderRung> rungs = new Vector<>();
        for (int line = 0; line < lines.length; line++) {
            AdcRllLadderRung rung = new AdcRllLadderRung(program.sizeOfRungs(), line, width);
            rung.fillControl(RllElement.NEXT, 0, width - 1);
            AdcInst_NO contact = new AdcInst_NO();
            contact.setOperand(operand(lines[line]));
            rung.setInstruction(contact, 0);
            AdcInst_NULL filler = new AdcInst_NULL();
            filler.setPosition(line + 1);
            rung.setInstruction(line == 0 ? block : filler, width - 1);
            rungs.add(rung);
        }
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, rungs)));
    }

    private AdcDataOperand operand(String tag) {
        return new AdcDataOperand(14, project.getTagnameDictionary().findTag(tag));
    }

    /** A P2-550 project with the AMC Gantry at node 3, its axes 1 and 2 named X and Lift. */
    private void openProjectWithAmc() {
        openNewProject(AdcModuleDefine.P2ModelDef.P2_550);
        for (String name : List.of("Count", "Pos", "Lamp3", "Lamp4")) {
            TagRegistry.getInstance().addTag(new AdcTag(name, name.startsWith("Lamp") ? 14 : AdcTagDefine.TagDataType.S32.getTypeNumber()));
        }
        AdcAmcModule amc = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        amc.setNodeNumber(3);
        amc.setModuleName("Gantry");
        amc.getAxisSetup(1).setAxisName("X");
        amc.getAxisSetup(2).setAxisName("Lift");
        assertTrue(UndoHistory.performAndPost(new AmcModuleAddEdit(project.getPlcConfig(), amc)));
    }

    private CompileContext compile(Path dir) {
        project.setTempXferDirName(dir == null ? null : dir.toString());
        return new ProjectCompileRunner().compileProject(project, 0, true);
    }

    private static List<CompileException.ErrorCode> codes(CompileContext result) {
        return result.getProblems().stream().map(CompileException::getErrorCode).collect(Collectors.toList());
    }

    /** The statements of the bytecode with the command's code, each as its words. */
    private static List<int[]> statements(Path dir, String name) throws Exception {
        int code = new CommandCodeMap(null).getCode(name);
        List<int[]> found = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(dir.resolve(ProjectCompileContext.BYTECODE_FILE).toFile()))) {
            while (in.available() > 0) {
                int[] words = new int[2];
                words[0] = in.readInt();
                words = java.util.Arrays.copyOf(words, in.readInt());
                words[1] = words.length;
                for (int i = 2; i < words.length; i++) {
                    words[i] = in.readInt();
                }
                if (words[0] == code) {
                    found.add(words);
                }
            }
        }
        return found;
    }

    private int address(CompileContext result, String tag) {
        return result.getAddress(project.getTagnameDictionary().findTag(tag));
    }

    @Test
    void whsoWritesTheHighSpeedModulesOutputsItsUnusedStatesLeftOut(@TempDir Path dir) throws Exception {
        openNewProject(AdcModuleDefine.P3ModelDef.P3_550);
        AdcBaseGroup group = project.getPlcConfig().getLocalBaseGroup();
        AdcHsOutputModule hso = (AdcHsOutputModule) AdcModuleDefine.createModelObject(AdcHsOutputModule.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(project.getPlcConfig(), group, group.getBaseChassis(1), 2, hso, null, null)));
        AdcInst_WHSO all = new AdcInst_WHSO();
        all.setModuleName(hso.getModuleName());
        addRung(all, "Lamp1", "Lamp2", "Lamp1", "Lamp2");
        AdcInst_WHSO first = (AdcInst_WHSO) all.clone();
        addRung(first, "Lamp2", null, null, null);

        CompileContext result = compile(dir);

        assertEquals(List.of(), result.getProblems());
        List<int[]> whso = statements(dir, "WHSO");
        // Header, the module's handle, the enable, then the four sources; an unused one is zero.
        int lamp1 = address(result, "Lamp1"), lamp2 = address(result, "Lamp2");
        assertEquals(List.of(hso.getCmdId(), lamp1, lamp2, lamp1, lamp2), List.of(whso.get(0)[3], whso.get(0)[5], whso.get(0)[6], whso.get(0)[7], whso.get(0)[8]));
        assertEquals(List.of(hso.getCmdId(), lamp2, 0, 0, 0), List.of(whso.get(1)[3], whso.get(1)[5], whso.get(1)[6], whso.get(1)[7], whso.get(1)[8]));

        // A module that is not there, and a WHSO with no source, are the compiler's problems.
        all.setModuleName("Nowhere");
        first.setOutputState1(null);
        CompileContext failed = compile(null);
        assertEquals(List.of(CompileException.ErrorCode.HS_MODULE_NOT_FOUND, CompileException.ErrorCode.NULL_TAG), codes(failed));
        assertTrue(failed.getProblems().get(1).getMessage().startsWith("Tag missing in WHSO"), failed.getProblems().get(1).getMessage());
    }

    @Test
    void wamoWritesTheAxisOutputsThatAreFreeForGeneralUse(@TempDir Path dir) throws Exception {
        openNewProject(AdcModuleDefine.P2ModelDef.P2_550);
        AdcAmcModule amc = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        amc.setNodeNumber(3);
        amc.setModuleName("Gantry");
        amc.getAxisSetup(2).setAxisName("Lift");
        assertTrue(UndoHistory.performAndPost(new AmcModuleAddEdit(project.getPlcConfig(), amc)));
        AdcInst_WAMO lift = new AdcInst_WAMO();
        lift.setModuleName("Gantry");
        lift.setChannelName("Lift");
        lift.setChannelNbr(2);
        addRung(lift, "Lamp1", null, "Lamp2");

        CompileContext result = compile(dir);

        assertEquals(List.of(), result.getProblems());
        int[] wamo = statements(dir, "WAMO").get(0);
        // The AMC's node, the axis, then the sources of outputs 1 to 3.
        assertEquals(List.of(3, 2, address(result, "Lamp1"), 0, address(result, "Lamp2")),
                List.of(wamo[3], wamo[5], wamo[6], wamo[7], wamo[8]));

        // An axis that needs its enable output has no output 2 for general use; no AMC of the
        // name is the compiler's problem too.
        amc.getAxisSetup(2).setAxisEnableRequired(1);
        lift.setOutputState2(lift.getOutputState1());
        assertEquals(List.of(CompileException.ErrorCode.AMC_OUTPUT_NOT_AVAIL_AS_GP), codes(compile(null)));
        lift.setModuleName("");
        assertEquals(List.of(CompileException.ErrorCode.AMC_MODULE_NOT_FOUND), codes(compile(null)));
    }

    @Test
    void highSpeedInputInstructionsNameTheirModuleAndChannel(@TempDir Path dir) throws Exception {
        openNewProject(AdcModuleDefine.P3ModelDef.P3_550);
        AdcBaseGroup group = project.getPlcConfig().getLocalBaseGroup();
        AdcHsInputModule hsi = (AdcHsInputModule) AdcModuleDefine.createModelObject(AdcHsInputModule.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(project.getPlcConfig(), group, group.getBaseChassis(1), 2, hsi, null, null)));
        hsi.getCh2Setup().setChannelName("Feed");
        AdcInst_PLS pls = new AdcInst_PLS();
        pls.init();
        pls.setModuleName(hsi.getModuleName());
        pls.setChannelName("Feed");
        addRung(pls);
        AdcInst_REG reg = new AdcInst_REG();
        reg.init();
        reg.setModuleName(hsi.getModuleName());
        addRung(reg);

        CompileContext result = compile(dir);

        assertEquals(List.of(), result.getProblems());
        // The module's handle, then for the PLS its channel.
        int[] plsWords = statements(dir, "PLS").get(0);
        assertEquals(List.of(hsi.getCmdId(), hsi.getCh2Setup().getChannelNumber()), List.of(plsWords[3], plsWords[5]));
        assertEquals(hsi.getCmdId(), statements(dir, "REG").get(0)[3]);

        reg.setModuleName("");
        assertEquals(List.of(CompileException.ErrorCode.HS_MODULE_NOT_FOUND), codes(compile(null)));
    }

    @Test
    void aBlockWithSeveralInputLinesTakesEachLineApart(@TempDir Path dir) throws Exception {
        openProjectWithAmc();
        AdcInst_MAP map = new AdcInst_MAP();
        map.setModuleName("Gantry");
        map.setMasterCycle(operand("Count"));
        map.setSlaveCycle(operand("Pos"));
        addBlock(map, "Lamp1", "Lamp2", "Lamp3", "Lamp4");
        AdcInst_MINMAX minmax = new AdcInst_MINMAX();
        minmax.setInput(operand("Count"));
        minmax.setMinValue(operand("Pos"));
        minmax.setMaxValue(operand("Pos"));
        addBlock(minmax, "Lamp2", "Lamp1");

        CompileContext result = compile(dir);

        assertEquals(List.of(), result.getProblems());
        // Each line's contact result is an input of its own (MAP slots 2 to 5, MINMAX 2 and 3), not ORed.
        List<Integer> results = statements(dir, "NO").stream().map(no -> no[4]).collect(Collectors.toList());
        assertEquals(List.of(), statements(dir, "OR"));
        int[] mapWords = statements(dir, "MAP").get(0);
        assertEquals(List.of(3, results.get(0), results.get(1), results.get(2), results.get(3)),
                List.of(mapWords[3], mapWords[4], mapWords[5], mapWords[6], mapWords[7]));
        int[] minmaxWords = statements(dir, "MINMAX").get(0);
        assertEquals(List.of(results.get(4), results.get(5)), List.of(minmaxWords[3], minmaxWords[4]));
    }

    @Test
    void amcBlocksWriteTheirSettingsAndRequireOnlyWhatTheirEditorDoes(@TempDir Path dir) throws Exception {
        openProjectWithAmc();
        AdcInst_MREG mreg = new AdcInst_MREG();
        mreg.setModuleName("Gantry");
        mreg.setNames(new Vector<>(List.of("X", "Lift")));
        mreg.setSlaveAxisRatio(operand("Count"));
        mreg.setCorrectionDistance(operand("Count"));
        mreg.setCorrectionMaxVelocity(operand("Count"));
        mreg.setCorrectionRampRate(operand("Count"));
        addBlock(mreg, "Lamp1", "Lamp2");
        AdcInst_MSEQ mseq = new AdcInst_MSEQ();
        mseq.setModuleName("Gantry");
        mseq.setChannelNbr(2);
        mseq.setRampRate(operand("Count"));
        mseq.setJerk(operand("Count"));
        mseq.setCommandValues(new Vector<>(List.of(4, 13)));
        mseq.setAttribValues(new Vector<>(List.of(2, 0)));
        mseq.setParam1Values(new Vector<>(java.util.Arrays.asList(operand("Pos"), operand("Count"))));
        addRung(mseq);

        CompileContext result = compile(dir);

        assertEquals(List.of(), result.getProblems());
        // MREG: the AMC's node, the Apply line, then the master and slave axes by name.
        int[] mregWords = statements(dir, "MREG").get(0);
        assertEquals(List.of(3, statements(dir, "NO").get(1)[4], 1, 2), List.of(mregWords[3], mregWords[5], mregWords[6], mregWords[7]));
        // MSEQ: the axis, the segment count, then each segment's command with attributes and first parameter.
        int[] mseqWords = statements(dir, "MSEQ").get(0);
        assertEquals(List.of(2, 2, 2 << 8 | 4, address(result, "Pos"), 13, address(result, "Count")),
                List.of(mseqWords[5], mseqWords[11], mseqWords[20], mseqWords[21], mseqWords[23], mseqWords[24]));

        // A user-defined profile map needs its data tables, and the ramp of a sequencer is required.
        AdcInst_MAP map = new AdcInst_MAP();
        map.setModuleName("Gantry");
        map.setProfileType(1);
        addBlock(map, "Lamp1", "Lamp2", "Lamp3", "Lamp4");
        mseq.setRampRate(null);
        CompileContext failed = compile(null);
        assertEquals(List.of("Null tag: MAP, Master Data", "Null tag: MAP, Slave Data", "Null tag: MSEQ, Ramp Rate"),
                failed.getProblems().stream().map(CompileException::getMessage).sorted().collect(Collectors.toList()));
    }

    @Test
    void anAmcAddedAfterFileCompileNeedsNoNewerCpuFirmware() {
        openNewProject(AdcModuleDefine.P2ModelDef.P2_550);
        CompileProjectAction.getInstance().performAction(null);
        AdcAmcModule amc = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        amc.setNodeNumber(1);
        assertTrue(UndoHistory.performAndPost(new AmcModuleAddEdit(project.getPlcConfig(), amc)));

        assertEquals(List.of(), compile(null).getProblems());
    }
}
