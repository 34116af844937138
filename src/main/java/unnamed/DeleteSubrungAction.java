/*
 * Deletes the selected display subrungs after pruning those that must stay. For each selected
 * subrung it reads the element at its last programmed position, walks up past null instructions to
 * the rung that holds the instruction, and drops the subrung if it is a main rung or holds one of
 * that instruction's multi-rung placements. The remaining list goes to
 * RungEditSupport.applyRungEdit in one undo group.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderRung;

/**
 * Deletes the selected display rungs from the ladder.
 * <p>
 * The following subrungs are not deleted:
 * <ul>
 * <li>main rungs
 * <li>subrungs holding a placement of an instruction that spans several rungs
 * </ul>
 */
public class DeleteSubrungAction extends EditAction
{
    private static DeleteSubrungAction instance = null;
    private static String name = "Subrung"; //$NON-NLS-1$

    /**
     * Returns an action that performs subrung deletion.
     * @return An action.
     */
    public static synchronized DeleteSubrungAction getInstance()
    {
        return instance == null ? (instance = new DeleteSubrungAction()) : instance;
    }

    /**
     * Creates a subrung deletion action.
     */
    protected DeleteSubrungAction()
    {
        super(name, false);
        putValue("SHORTNAME", name);
        putValue(SHORT_DESCRIPTION, name);
        PlcManager.addListener(new ActionBase.ActionAdapter());
    }

    @Override
    public void performAction(ActionEvent e)
    {
        LadderScrollPane view = getActiveView();
        AdcRllLadderProgram program = view.getProgram();
        // Entries are removed from this list in place through the iterator below.
        List selectedList = view.getModel().getModel().getSelectedSubrungs();
        Iterator iter = selectedList.iterator();
        while (iter.hasNext()) {
            AdcRllLadderRung subrung = (AdcRllLadderRung) iter.next();
            int subrungIndex = program.indexOfRung(subrung);
            int position = subrung.getLastProgrammedElementPosition();
            RllElement element = subrung.getElement(position);

            // Walk up past null instructions to the rung holding the instruction
            int index = subrungIndex;
            // Stops at rung 0, at a missing element, or at the first element that is not a null
            // instruction; a subrung at 7 whose instruction sits at rung 5 ends with index 5.
            while (index > 0 && element != null && element.isNullInstruction()) {
                index--;
                element = program.getRung(index).getElement(position);
            }

            // Placements stay empty when no instruction element was found, so only the main-rung
            // test can then keep the subrung.
            int[] occurrences = element != null && element.isInstructionElement() ?
                    element.getInstruction().getRungPlacements() : new int[0];
            // subrungIndex - index + 1 is the one-based offset from the instruction's rung:
            // subrung 7 under an instruction at 5 gives 3. The binary search expects the
            // placements sorted ascending. Single-placement instructions never block deletion.
            if (subrung.isMainRung() || (occurrences.length > 1 &&
                    Arrays.binarySearch(occurrences, subrungIndex - index + 1) >= 0))
                iter.remove(); //inside rung cannot be deleted
        }

        // No undo group is opened when every selected subrung was pruned.
        if (!selectedList.isEmpty()) {
            UndoHistory.beginGroup();
            RungEditSupport.deleteRungs(program, selectedList);
            UndoHistory.endGroup();
        }
    }
}
