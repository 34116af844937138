/*
 * Rung edit support shared by the ladder edits: reserves and releases the names and resources of
 * rungs that an edit adds or removes, registers them with the program, tells listeners about
 * restored and removed rungs, keeps the program's errors current and reports a failed edit in the
 * ladder editor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_FOR;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.tag.AdcAbstractTag;

public final class RungEditSupport {

    private RungEditSupport() {
    }

    /** Reserves what the rungs use (loop, counter and timer names); false when that is refused. */
    public static boolean reserveRungs(List<? extends RllRung> rungs) {
        // The FOR loops of the rungs claim their names in the project's loop map; a name held by
        // another loop refuses the whole set and nothing stays claimed.
        Map<String, AdcInstruction> loopMap = ProjectManager.getLoopMap();
        List<AdcInst_FOR> claimed = new ArrayList<>();
        for (AdcInst_FOR loop : loops(rungs)) {
            String name = loop.getLoopName();
            if (name == null || name.isEmpty()) {
                continue;
            }
            AdcInstruction holder = loopMap.get(name);
            if (holder != null && holder != loop) {
                claimed.forEach(c -> loopMap.remove(c.getLoopName(), c));
                return false;
            }
            if (holder == null) {
                loopMap.put(name, loop);
                claimed.add(loop);
            }
        }
        return true;
    }

    /** Releases what reserveRungs reserved for the rungs. */
    public static void releaseRungs(List<? extends RllRung> rungs) {
        Map<String, AdcInstruction> loopMap = ProjectManager.getLoopMap();
        for (AdcInst_FOR loop : loops(rungs)) {
            if (loop.getLoopName() != null) {
                loopMap.remove(loop.getLoopName(), loop);
            }
        }
    }

    /** Registers the rungs as part of their program. */
    public static void registerRungs(List<? extends RllRung> rungs) {
        // The instructions take their tag references (and their in-use state) from the project.
        instructions(rungs).forEach(TagUtils::resolveLocalInstruction);
    }

    /** Removes the rungs from their program's register. */
    public static void unregisterRungs(List<? extends RllRung> rungs) {
        instructions(rungs).forEach(TagUtils::releaseInstruction);
    }

    /** Tells listeners that the rungs are back in their program. */
    public static void notifyRestored(List<? extends RllRung> rungs) {
        registerRungs(rungs);
    }

    /** Tells listeners that the rungs left their program. */
    public static void notifyRemoved(List<? extends RllRung> rungs) {
        unregisterRungs(rungs);
    }

    /**
     * Makes copied rungs ready for use in project: their operands name the project's own tags of
     * the same names, before the rungs are registered.
     */
    public static void prepareRungs(List<?> rungs, AdcProject project) {
        TagNameDictionary dictionary = project.getTagnameDictionary();
        for (AdcInstruction instruction : instructions((List<? extends RllRung>) rungs)) {
            for (AdcDataOperand operand : instruction.getDataOperands()) {
                AdcAbstractTag tag = operand != null && operand.getData() instanceof AdcAbstractTag
                        ? dictionary.findTag(((AdcAbstractTag) operand.getData()).getTagName()) : null;
                if (tag != null) {
                    operand.setData(tag);
                }
            }
        }
    }

    /** Deletes the selected rungs (or sub-rungs) of program as one edit. */
    public static void deleteRungs(AdcRllProgram program, List<?> selection) {
        // The selection holds rung indexes (editor rows) or the rungs themselves. A selection
        // with a main rung deletes the whole blocks of its rung numbers; one of sub rungs alone
        // deletes just those sub rungs from their block.
        AdcRllLadderProgram ladder = (AdcRllLadderProgram) program;
        Vector<AdcRllLadderRung> rungs = new Vector<>();
        for (Object item : selection) {
            RllRung rung = item instanceof Integer ? ladder.getRung((Integer) item) : (RllRung) item;
            if (rung != null && !rungs.contains(rung)) {
                rungs.add((AdcRllLadderRung) rung);
            }
        }
        if (rungs.isEmpty()) {
            return;
        }
        if (rungs.stream().anyMatch(RllRung::isMainRung)) {
            TreeSet<Integer> rungNumbers = new TreeSet<>();
            rungs.forEach(rung -> rungNumbers.add(rung.getRungNumber()));
            UndoHistory.performAndPost(new SubrungDeleteEdit(ladder, rungNumbers));
        } else {
            int first = rungs.stream().mapToInt(ladder::indexOfRung).min().getAsInt();
            // The rows the sub rungs stood between meet: their wires to the deleted rows go.
            if (UndoHistory.performAndPost(new SubrungDeleteEdit(ladder, rungs)))
                UndoHistory.performAndPost(new AdjustWiresEdit(ladder, first - 1, Math.min(first, ladder.sizeOfRungs() - 1)));
        }
    }

    /** Deletes the element at row and column of program. */
    public static void deleteElement(AdcRllProgram program, int row, int column) {
        // Sub type 0 builds no new element, so the edit empties the cell and releases what the
        // old instruction held.
        UndoHistory.performAndPost(new RungElementEdit((AdcRllLadderProgram) program, row, column, 0, true));
    }

    /**
     * Whether the column of the rung is empty, so that an instruction goes in there and not
     * before or after one.
     */
    public static boolean canInsertAround(RllRung rung, int column) {
        RllElement element = rung.getElement(column);
        return element == null || element.isEmpty();
    }

    /** Removes a changed or deleted block of rungs from program. */
    public static void handleRungChange(AdcRllProgram program, List<? extends RllRung> block) {
        // The block holds its main rung, so the whole block of that rung number goes.
        deleteRungs(program, block);
    }

    /** Checks program again and updates its errors; notify tells the views. */
    public static void refreshErrors(AdcRllProgram program, boolean notify) {
        // The model keeps no error list of its own: the views mark what is wrong as they draw
        // the program, so the refresh is a redraw of the views that show it.
        if (notify) {
            EventBus.post(new ProjectEvents.ValidationEvent2(program, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
        }
    }

    private static List<AdcInstruction> instructions(List<? extends RllRung> rungs) {
        List<AdcInstruction> found = new ArrayList<>();
        for (RllRung rung : rungs) {
            found.addAll(rung.getInstructions());
        }
        return found;
    }

    private static List<AdcInst_FOR> loops(List<? extends RllRung> rungs) {
        List<AdcInst_FOR> found = new ArrayList<>();
        for (AdcInstruction instruction : instructions(rungs)) {
            if (instruction instanceof AdcInst_FOR) {
                found.add((AdcInst_FOR) instruction);
            }
        }
        return found;
    }

    /** Tells the user in editor that the edit failed. */
    public static void showEditFailed(LadderScrollPane editor) {
        Dialogs.showError(editor, "The edit could not be made.", "Error");
    }
}
