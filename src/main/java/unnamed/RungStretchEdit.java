/*
 * Undoable stretch of multi-rung instructions down to selected rungs in a ladder program. For each
 * selected rung, the constructor finds an earlier rung ending in a real instruction that spans
 * more than one rung. It stores in parallel lists the rung index, end position, that instruction,
 * the instruction now at the end position, the gap in rungs and a new AdcInst_NULL filler. Redo
 * widens each instruction by its gap, places the filler and shifts the following null endings by
 * one; undo reverses both in reverse order.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.util.ArrayList;
import java.util.SortedSet;

public class RungStretchEdit extends RungEdit {

    /**
     * All six lists hold one entry per stretched rung and share the same index.
     */
    private ArrayList<Integer> endPositions = new ArrayList<Integer>();
    private ArrayList<Integer> rungIndexes = new ArrayList<Integer>();
    private ArrayList<AdcInstruction> placedInstructions = new ArrayList<AdcInstruction>();
    private ArrayList<AdcInst_NULL> gapFillers = new ArrayList<AdcInst_NULL>();
    private ArrayList<AdcInstruction> stretchedInstructions = new ArrayList<AdcInstruction>();
    private ArrayList<Integer> gapSizes = new ArrayList<Integer>();

    public RungStretchEdit(AdcRllLadderProgram rll_sec, SortedSet<Integer> currentRungs) {
        super(rll_sec);
        // A SortedSet gives ascending rung order, so list entries are stored top to bottom.
        for(int rungIndex : currentRungs) {

            // Find next terminal instruction after selected rung
            AdcInstruction nextEndInst = null;
            int size = rll_sec.sizeOfRungs();
            for(int nextEndRung = rungIndex + 1; nextEndRung < size; ++nextEndRung) {
                com.renlalio.common.model.rll.AdcRllLadderRung nextRung = (com.renlalio.common.model.rll.AdcRllLadderRung) this.program.getRung(nextEndRung);
                if(nextRung != null) {
                    com.renlalio.common.model.rll.RllElement lastEntry = nextRung.getLastElement();
                    if(lastEntry != null) {
                        nextEndInst = lastEntry.getInstruction();
                        if(nextEndInst != null && nextEndInst.isTerminal()) {
                            break;
                        }
                    }
                }
            }
            // Goes on only if the scan stopped on an AdcInst_NULL. A null result or any other
            // instruction skips this rung, including the last one seen when no terminal was found.
            if(nextEndInst instanceof AdcInst_NULL == false) {
                continue;
            }
            // Now find previous non-null element and see if it is long enough to stretch
            com.renlalio.common.model.rll.AdcRllLadderRung origRung = (com.renlalio.common.model.rll.AdcRllLadderRung) this.program.getRung(rungIndex);
            if(!origRung.isSubRung()) {
                continue;
            }
            com.renlalio.common.model.rll.AdcRllLadderRung revertRung = origRung;
            com.renlalio.common.model.rll.RllElement lastEntry = revertRung.getLastElement();
            AdcInstruction prevEndInst = lastEntry == null ? null : lastEntry.getInstruction();
            int revertPosition = rungIndex;
            // Starts from the selected rung itself and steps up while the ending is missing or
            // null. Example: rungs 7 and 6 end in nulls and rung 5 ends in a real instruction, so
            // revertPosition becomes 5 and gap later is 7 - 5 = 2.
            while(revertPosition > 0 && (prevEndInst == null || prevEndInst instanceof AdcInst_NULL)) {
                --revertPosition;
                revertRung = (com.renlalio.common.model.rll.AdcRllLadderRung) this.program.getRung(revertPosition);
                lastEntry = revertRung.getLastElement();
                prevEndInst = lastEntry == null ? null : lastEntry.getInstruction();
            }
            // Requires an instruction spanning at least two rungs; a gap of zero occurs when the
            // selected rung itself ends in such an instruction.
            if(prevEndInst == null ||
                prevEndInst.getNumRungs() <= 1) {
                // Don't have element on a previous rung long enough to bridge the gap.
                continue;
            }
            int endPosition = revertRung.getLastProgrammedElementPosition();
            rungIndexes.add(Integer.valueOf(rungIndex));
            endPositions.add(Integer.valueOf(endPosition));

            stretchedInstructions.add(prevEndInst);
            // Saved so undo can put it back after redo overwrites this position with the filler.
            placedInstructions.add(this.program.getInstructionAt(rungIndex, endPosition));

            int gap = rungIndex - revertPosition;
            gapSizes.add(Integer.valueOf(gap));
            AdcInst_NULL inst = new AdcInst_NULL();
            inst.setPosition(gap);
            gapFillers.add(inst) ;

        }
    }

    @Override
    public boolean isSignificant() {
        return !rungIndexes.isEmpty();
    }

    @Override
    public void undo() {
        // Walks backwards so later stretches are undone before earlier ones, the reverse of redo.
        for(int idx = stretchedInstructions.size() - 1; idx >= 0; --idx) {
            AdcInstruction inst = stretchedInstructions.get(idx);
            AdcInstruction ending = placedInstructions.get(idx);
            int gap = gapSizes.get(idx).intValue();
            int rungIndex = rungIndexes.get(idx).intValue();
            int endPosition = endPositions.get(idx).intValue();

            com.renlalio.common.model.rll.AdcRllLadderRung rung = (com.renlalio.common.model.rll.AdcRllLadderRung) program.getRung(rungIndex);
            rung.setInstruction(ending, endPosition);

            int sitct = gap + 1;
            int rpthct = 1;
            int rungPlacements[] = inst.getRungPlacements() ;
            // Read while the gaps are still inserted, matching what redo saw, because
            // removeRungGap runs only in the second loop.
            int totalInst = rungPlacements[rungPlacements.length - 1];
            // Visits totalInst - gap - 1 following rungs. With gap 2 and a last placement of 5,
            // sitct takes 3 and 4, so rungs rungIndex+1 and rungIndex+2 are checked.
            while(sitct < totalInst) {
                AdcInstruction sectionEnding = program.getInstructionAt(rungIndex + rpthct, endPosition);
                if(sectionEnding instanceof AdcInst_NULL) {
                    AdcInst_NULL nullInst = (AdcInst_NULL)sectionEnding;
                    nullInst.setPosition( nullInst.getPosition() -1) ;
                }
                ++sitct;
                ++rpthct;
            }
        }
        for(int idx = stretchedInstructions.size() - 1; idx >= 0; --idx) {
            AdcInstruction inst = stretchedInstructions.get(idx);
            int gap = gapSizes.get(idx).intValue();
            inst.removeRungGap( gap);
        }
        super.undo();
    }

    @Override
    public void redo() {
        // Gaps are inserted for every entry first, so the placements read below already include
        // them.
        for(int rung = 0, numStretch = stretchedInstructions.size(); rung < numStretch; ++rung) {
            AdcInstruction inst = stretchedInstructions.get(rung);
            int gap = gapSizes.get(rung).intValue();
            inst.insertRungGap( gap) ;
        }
        for(int idx = 0, size = stretchedInstructions.size(); idx < size; ++idx) {
            AdcInstruction inst = stretchedInstructions.get(idx);
            int gap = gapSizes.get(idx).intValue();
            int rungIndex = rungIndexes.get(idx).intValue();
            int endPosition = endPositions.get(idx).intValue();

            AdcInst_NULL nullEnding = gapFillers.get(idx);

            com.renlalio.common.model.rll.AdcRllLadderRung rung = (com.renlalio.common.model.rll.AdcRllLadderRung) program.getRung(rungIndex);
            rung.setInstruction(nullEnding, endPosition);

            int sitct = gap + 1;
            int rpthct = 1;
            int rungPlacements[] = inst.getRungPlacements() ;
            int totalInst = rungPlacements[rungPlacements.length - 1];
            while(sitct < totalInst) {
                AdcInstruction sectionEnding = program.getInstructionAt(rungIndex + rpthct, endPosition);
                if(sectionEnding instanceof AdcInst_NULL) {
                    AdcInst_NULL nullInst = (AdcInst_NULL)sectionEnding;
                    // Moves a null ending one position further; the matching decrement in undo
                    // reverses it.
                    nullInst.setPosition( nullInst.getPosition() + 1) ;
                }
                ++sitct;
                ++rpthct;
            }
        }
        super.redo();
    }

    @Override
    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "STRETCH_INST") ;
    }
}
