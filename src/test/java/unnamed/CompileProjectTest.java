/*
 * Tests of File > Compile through the program's compiler: a project with a P2-550 CPU and a task
 * of rungs compiles to a bytecode file of the statements; an empty operand and an unknown tag
 * each give the compiler's own problem at their rung.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_NC;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.InternetServiceSNTP;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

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
    private void addRung(AdcInstruction coil, AdcInstruction... contacts) {
        int width = program.getNumElementsPerRung();
        AdcRllLadderRung rung = new AdcRllLadderRung(program.sizeOfRungs(), width);
        rung.fillControl(RllElement.NEXT, 0, width - 1);
        for (int i = 0; i < contacts.length; i++) {
            rung.setInstruction(contacts[i], i);
        }
        rung.setInstruction(coil, width - 1);
        Vector<AdcRllLadderRung> rungs = new Vector<>();
        rungs.add(rung);
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, rungs)));
    }

    private CompileContext compile() {
        return new ProjectCompiler2().compileProject(project, 0, true);
    }

    @Test
    void rungsCompileToBytecodeInTheTransferDirectory(@TempDir Path dir) throws Exception {
        addRung(instruction(new AdcInst_OUT(), "Motor"), instruction(new AdcInst_NO(), "Start"),
                instruction(new AdcInst_NC(), "Stop"));
        addRung(instruction(new AdcInst_OUT(), "Lamp"), instruction(new AdcInst_NO(), "Motor"));
        project.setTempXferDirName(dir.toString());

        CompileContext result = compile();

        assertEquals(List.of(), result.getProblems());
        assertEquals(0, result.getStatus());
        assertTrue(ProjectCompiler2.reportCompileResult(null, result, true, false, false));
        File bytecode = dir.resolve(ProjectCompileContext.BYTECODE_FILE).toFile();
        assertEquals(result.getCodeSize(), bytecode.length());
        CommandCodeMap codes = new CommandCodeMap(null);
        // The statements in rung order: NO Start, NC Stop, OUT Motor; NO Motor, OUT Lamp.
        try (DataInputStream in = new DataInputStream(new FileInputStream(bytecode))) {
            int motorAddress = 0;
            for (String name : List.of("NO", "NC", "OUT", "NO", "OUT")) {
                assertEquals(codes.getCode(name).intValue(), in.readInt());
                int length = in.readInt();
                int[] slots = new int[length - 2];
                for (int i = 0; i < slots.length; i++) {
                    slots[i] = in.readInt();
                }
                if (name.equals("OUT") && motorAddress == 0) {
                    motorAddress = slots[1];
                } else if (name.equals("NO") && motorAddress != 0) {
                    // The second rung's contact reads the address the first rung's coil writes.
                    assertEquals(motorAddress, slots[1]);
                }
            }
            assertEquals(-1, in.read());
        }
        assertTrue(result.getBlockSize(CompileContext.CODE_BLOCK) > 0);
    }

    @Test
    void emptyOperandAndUnknownTagGiveTheCompilersProblemsAtTheirRungs() {
        addRung(instruction(new AdcInst_OUT(), "Motor"), instruction(new AdcInst_NO(), "Start"));
        addRung(instruction(new AdcInst_OUT(), "Lamp"), instruction(new AdcInst_NO(), null));
        addRung(instruction(new AdcInst_OUT(), "Ghost"), instruction(new AdcInst_NO(), "Motor"));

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
