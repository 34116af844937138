/*
 * Places an instruction that may span several rungs, as an undoable edit. The constructor records,
 * for every rung spanned, the original and replacement elements at the instruction column and its
 * two neighbours, in two maps keyed by {row, column}. Redo removes the originals from the last key
 * back, releasing their instructions, places the new elements in ascending order, resolves the
 * instruction's tags, registers a FOR loop and selects the start cell. Undo removes the new
 * elements, restores and re-resolves the originals, releases the instruction and drops its loop
 * entry.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_FOR;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

public class InstructionAddEdit extends RungEdit {
    /**
     * Row of the first rung the instruction occupies; redo selects (startRung, column).
     */
    private int startRung;
    private int column;

    private AdcInstruction instruction;

    // Orders {row, column} keys by row, then by column
    private Comparator<int[]> keyComparator = new Comparator<int[]>() {
        public int compareKeys(int[] o1, int[] o2) {
            int compare = o1[0] - o2[0];
            if (compare == 0)
                compare = o1[1] - o2[1];

            return compare;
        }

        public int compare(int[] o1, int[] o2) {
            return compareKeys(o1, o2);
        }
    };

    /**
     * int[] has no value-based equality, so the comparator is what makes two keys with the same
     * row and column hit the same map entry.
     */
    private TreeMap<int[], RllElement> originalElements = new TreeMap<int[], RllElement>(keyComparator);
    private TreeMap<int[], RllElement> newElements = new TreeMap<int[], RllElement>(keyComparator);
    private String instructionName = null;


    public InstructionAddEdit(AdcRllLadderProgram program, int startRung, int column, AdcInstruction instruction) {
        super(program, (AdcRllLadderRung) program.getRung(startRung));
        this.program = program;
        this.startRung = startRung;
        this.column = column;
        this.instruction = instruction;
        // Marked not in use before placement.
        this.instruction.inUse(false);

        instructionName = instruction.getInstructionName();

        int[] rungPlacements = instruction.getRungPlacements();
        // The last placement value is used as a rung count; for example, if it is 3, offsets 0 to
        // 2 cover startRung to startRung+2.
        int endRung = rungPlacements[rungPlacements.length - 1];

        for (int offset = 0; offset < endRung; offset++) {
            int rung = startRung + offset;
            // The left and right neighbours of the instruction column.
            int start = column - 1;
            int stop = column + 1;
            int[] startKey = new int[]{rung, start};
            int[] columnKey = new int[]{rung, column};
            int[] stopKey = new int[]{rung, stop};

            // what's at A, M and T
            RllElement a = program.getElement(rung, start);
            RllElement m = program.getElement(rung, column);
            RllElement t = program.getElement(rung, stop);

            // The instruction column's original element is always recorded, even when it is null.
            originalElements.put(columnKey, m);

            // Adjust for NULL filler instructions
            AdcInstruction adjusted = instruction;
            // Rungs after the first get an AdcInst_NULL filler carrying its offset, so only the
            // first rung holds the real instruction.
            if (offset > 0) {
                AdcInst_NULL inst = new AdcInst_NULL();
                inst.setPosition(offset);
                adjusted = inst;
            }

            // The left neighbour changes only for a non-filler, which means only on the first rung
            // unless the instruction itself is an AdcInst_NULL.
            if (!(adjusted instanceof AdcInst_NULL)) {
                originalElements.put(startKey, a);
                int bits = RllControlBits.bottomEdgeBits(this.program, rung, start);
                // A negative bit value keeps the original left element in place.
                newElements.put(startKey, bits < 0 ? a : RllElement.createControl(bits));
            }
            newElements.put(columnKey, RllElement.createInstruction(adjusted));
            // The check uses the placed instruction, not the filler, so every spanned rung gets a
            // right neighbour unless the instruction is terminal.
            if (!instruction.isTerminal()) {
                originalElements.put(stopKey, t);
                int bits = RllControlBits.topEdgeBits(this.program, rung, stop);
                newElements.put(stopKey, bits < 0 ? t : RllElement.createControl(bits));
            }
        }
    }

    @Override
    public void undo() {
        ArrayList<int[]> newKeys = new ArrayList<int[]>(newElements.keySet());
        // Starts past the last key so the loop walks the keys from last to first.
        ListIterator<int[]> iterator = newKeys.listIterator(newElements.size());

        // remove the new elements in reverse order of placement
        while (iterator.hasPrevious()) {
            int[] key = iterator.previous();
            int row = key[0];
            int col = key[1];

            // Just take it out
            program.getRung(row).removeElement(col);
        }

        // Release the instruction
        TagUtils.releaseInstruction(instruction);

        for (int[] key : originalElements.keySet()) {
            int row = key[0];
            int col = key[1];

            // Repair the rung
            RllElement element = originalElements.get(key);
            // Null originals are put back as well, so empty cells return to empty.
            program.getRung(row).addElement(col, element);

            // Resolve the references of the restored element
            if(null != element && element.containInstruction()) {
                TagUtils.resolveLocalInstruction(element.getInstruction());
            }
        }

        if (instruction instanceof AdcInst_FOR) {
            Map loopMap = ProjectManager.getLoopMap();
            String loopName = ((AdcInst_FOR) instruction).getLoopName();
            // Removes the loop entry by name only when it belongs to this instruction.
            if (loopMap.get(loopName) == instruction) {
                loopMap.remove(loopName);
            }
        }

        findEditor().getModel().getTableModel().updateColumnCount();
        // The column count is recomputed and tracking ended before the superclass undo.
        endTracking();
        super.undo();
    }

    @Override
    public void redo() {
        ArrayList<int[]> originalKeys = new ArrayList<int[]>(originalElements.keySet());
        // Originals are removed from the last key back to the first, as in undo.
        ListIterator<int[]> iterator = originalKeys.listIterator(originalElements.size());

        while (iterator.hasPrevious()) {
            int[] key = iterator.previous();
            int row = key[0];
            int col = key[1];

            // Just clear the rung at 'row';
            program.getRung(row).removeElement(col);

            // Release the references of the replaced element
            RllElement element = originalElements.get(key);
            if(null != element && element.containInstruction()) {
                TagUtils.releaseInstruction(element.getInstruction());
            }
        }

        for (int[] key : newElements.keySet()) {
            int row = key[0];
            int col = key[1];

            // Place the new element
            program.getRung(row).addElement(col, newElements.get(key));
        }

        // Resolve tag string
        TagUtils.resolveLocalInstruction(instruction);

        if (instruction instanceof AdcInst_FOR) {
            Map loopMap = ProjectManager.getLoopMap();
            String loopName = ((AdcInst_FOR) instruction).getLoopName();
            // Only a non-empty loop name that is not yet registered is added.
            if (loopName != null && loopName.length() > 0 && !loopMap.containsKey(loopName)) {
                loopMap.put(loopName, instruction);
            }
        }

        RowListView editor = findEditor().getModel();
        editor.getTableModel().updateColumnCount();
        editor.getModel().selectCell(startRung, column);
        super.redo();
    }

    @Override
    public String getPresentationName() {
        // All three labels are built with the instruction's name.
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_INSTRUCTION", instructionName);
    }

    @Override
    public String getUndoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "REMOVE_INSTRUCTION", instructionName);
    }

    @Override
    public String getRedoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_INSTRUCTION", instructionName);
    }
}
