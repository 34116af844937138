/*
 * Tool > Compare Projects: the tasks of two projects are paired by name and their rungs set side
 * by side as the compare panel's diff list and ladders show them, each row marked with how it
 * differs; the panel's option boxes decide whether a rung comment counts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.AnalogyOptions;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.project.ProjectAnalogy;
import com.renlalio.common.model.project.TaskAnalogy;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.tag.AdcTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ProjectCompareTest {

    /** The tags of both projects, as two versions of one project share them. */
    private final Map<String, AdcTag> tags = new HashMap<>();

    private AdcInstruction instruction(AdcInstruction instruction, String tag) {
        instruction.init();
        instruction.setOperand(new AdcDataOperand(14, tags.computeIfAbsent(tag, name -> new AdcTag(name, 14))));
        return instruction;
    }

    /** A task of the project whose rungs, and no other, take a contact and a coil each: {input, output, comment}. */
    private AdcTask task(AdcProject project, String name, String[]... rungs) {
        AdcTask task = ProjectManager.newTask(name);
        project.getTasks().add(task);
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        program.getRungs().clear();
        for (String[] r : rungs) {
            AdcRllLadderRung rung = new AdcRllLadderRung(program.getRungs().size(), program.getNumElementsPerRung());
            rung.setInstruction(instruction(new AdcInst_NO(), r[0]), 0);
            rung.setInstruction(instruction(new AdcInst_OUT(), r[1]), program.getNumElementsPerRung() - 1);
            rung.setComment(r[2]);
            program.getRungs().add(rung);
        }
        return task;
    }

    /** Each row's mark, with "lost" for an empty rung facing a rung of the other side. */
    private static List<String> rows(RungTableModel model) {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            TaskAnalogy.ComparedRung rung = (TaskAnalogy.ComparedRung) model.getRowData(row);
            rows.add(rung.getAnalogyType() + (rung.isLost() ? " lost" : ""));
        }
        return rows;
    }

    @Test
    void changedAddedAndRemovedTasksAndRungsAreMarkedAndCommentsCountOnlyWhenCompared() {
        AdcProject base = LadderEditTest.openEmptyProject();
        base.setPathName("/tmp/a.adpro");
        AdcTask task1 = task(base, "Task1", new String[] {"Start", "Motor", "start the motor"},
                new String[] {"Motor", "Lamp", ""});
        task(base, "Mixer");
        task(base, "Old", new String[] {"Stop", "Horn", ""});
        AdcProject other = new AdcProject();
        other.setPathName("/tmp/b.adpro");
        AdcTask task2 = task(other, "Task1", new String[] {"Start", "Motor", "start the main motor"},
                new String[] {"Start", "Lamp", ""}, new String[] {"Stop", "Horn", ""});
        // a task with no rung against one with a rung
        task(other, "Mixer", new String[] {"Start", "Valve", ""});
        task(other, "Extra");
        ProjectAnalogy analogy = new ProjectAnalogy();
        analogy.initProjects(base, other);
        AnalogyOptions options = new AnalogyOptions();
        analogy.setAnalogyOptions(options);

        // The diff list's lines: a task is changed, only in the base project, or only in the other.
        assertEquals(List.of("Task1 CHANGE", "Mixer CHANGE", "Old DELETE", "Extra INSERT"),
                analogy.compareTasks().stream().map(pair -> (pair.getOldValue() == null ? pair.getNewValue()
                        : pair.getOldValue()).getTaskName() + " " + pair.getType()).collect(Collectors.toList()));

        // Rung 1's comment and rung 2's contact changed, rung 3 added: the base shows an empty rung.
        TaskAnalogy rungs = new TaskAnalogy(analogy, task1, task2);
        assertEquals(List.of("CHANGED", "CHANGED", "ADDED lost"), rows(rungs.getGridModel1()));
        assertEquals(List.of("CHANGED", "CHANGED", "ADDED"), rows(rungs.getGridModel2()));
        assertEquals("a.adpro - Task1", rungs.getTitle1());
        assertEquals(List.of("ADDED lost"), rows(new TaskAnalogy(analogy, base.findTask("Mixer"),
                other.findTask("Mixer")).getGridModel1()));
        TaskAnalogy removed = new TaskAnalogy(analogy, base.findTask("Old"), null);
        assertEquals(List.of("REMOVED"), rows(removed.getGridModel1()));
        assertTrue(removed.getGridModel2().getProgram() == null && removed.getTitle2().endsWith("no task Old"));

        // Rung Comment unticked: rung 1 is the same rung; a comment of its contact counts unless
        // Instruction Comment is unticked too.
        options.setRungCommentCompared(false);
        assertEquals(List.of("IDENTICAL", "CHANGED", "ADDED lost"),
                rows(new TaskAnalogy(analogy, task1, task2).getGridModel1()));
        ((AdcRllLadderRung) task1.getProgram().getRung(0)).getInstruction(0).setComment("start button");
        assertEquals("CHANGED", rows(new TaskAnalogy(analogy, task1, task2).getGridModel1()).get(0));
        options.setInstCommentCompared(false);
        assertEquals("IDENTICAL", rows(new TaskAnalogy(analogy, task1, task2).getGridModel1()).get(0));
    }
}
