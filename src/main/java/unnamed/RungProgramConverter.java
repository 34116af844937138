/*
 * Converts whole ladder programs between the editable rung model and the parsed XML rung model,
 * handing each rung to a RungConverter built for the program type. convertToRll sizes a new
 * program, copies every parsed rung into it and then fixes up the numbering. It also tracks
 * instructions whose last element spans several rungs, so the parsed rungs that follow land at the
 * placements that instruction lists. convertToXml goes the other way and stops at the first
 * missing rung.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.AdcXmlRllProgram;
import com.renlalio.common.model.rll.AdcXmlRllRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.system.AdcSystem;

public class RungProgramConverter {
    /**
     * Lowest rung count a converted program is padded up to when extra rungs are not allowed; it
     * is read once when the class loads.
     */
    private static final int minRungs = AdcSystem.getMinRungCount();
    /**
     * Program type handed to the RungConverter in convertToXml; the no-argument constructor leaves
     * it at 0. convertToRll uses the parsed program's own type instead.
     */
    private int pgmType = 0;

    public RungProgramConverter() {
    }

    public RungProgramConverter(int pgmType) {
        this.pgmType = pgmType;
    }

    public AdcRllLadderProgram convertToRll(AdcXmlRllProgram parsedProgram) {
        return convertToRll(parsedProgram, false);
    }

    public AdcRllLadderProgram convertToRll(AdcXmlRllProgram parsedProgram, boolean allowExtraRungs) {
        // Null or rungless input yields an empty program, or null if even that cannot be created.
        if (parsedProgram == null || parsedProgram.sizeOfRungs() == 0) {
            try {
                return AdcRllLadderProgram.createEmpty();
            } catch (EditFailedException e) {
                return null;
            }
        }

        int iCount = parsedProgram.sizeOfRungs();
        int iRungCnt = iCount;
        // Example: three parsed rungs with a minimum of ten allocate ten rungs, and only the first
        // three are filled from the input.
        if (!allowExtraRungs && iRungCnt < minRungs) {
            iRungCnt = minRungs;
        }
        // The longest last position among the parsed rungs sizes every rung of the new program.
        int defaultLastPgmPos = parsedProgram.getLongestLastPosition();

        AdcRllLadderProgram newProgram = null;
        try {
            newProgram = new AdcRllLadderProgram(iRungCnt, defaultLastPgmPos);
        } catch (EditFailedException e1) {
            return null;
        }

        AdcRllLadderRung rung = null;
        AdcXmlRllRung xmlRung = null;
        int i;
        int lastRungNum = 0;

        RungConverter rungConverter = new RungConverter(parsedProgram.getPgmType());

        int[] branchRungs = null;
        boolean isRungWritten = false;
        for (i = 0; i < iCount; i++) {
            xmlRung = (AdcXmlRllRung) parsedProgram.getRung(i);
            if (xmlRung == null) {
                break;
            } else {
                rung = (AdcRllLadderRung) newProgram.getRung(i);
                if (rung == null) {
                    break;
                } else {
                    // check the last element for an instruction spanning multiple rungs
                    RllElement element = xmlRung.getElement(xmlRung.getLastProgrammedElementPosition());
                    if (element != null && element.isInstructionElement()) {
                        AdcInstruction branchInst = element.getInstruction();
                        if (branchInst != null && branchInst.getNumRungs() > 1) {
                            // this single instruction rung represents multiple rungs
                            branchRungs = branchInst.getRungPlacements().clone();
                            for (int x = 0; x < branchRungs.length; x++) {
                                branchRungs[x] += i-1;
                            }
                        } else if (!(branchInst instanceof AdcInst_NULL)) {
                            // any other instruction ends the pending multi-rung placement
                            branchRungs = null;
                        }
                    }
                }
                if (branchRungs == null) {
                    rungConverter.writeRung(rung, xmlRung);
                } else {
                    isRungWritten = false;
                    // Example: placements {1, 2} found at i = 4 become {4, 5}, so rungs 4 and 5
                    // are written with leading fill. A rung that matches no placement is written
                    // with writeFromPos0 false.
                    for (int x = 0; x < branchRungs.length; x++) {
                        if (branchRungs[x] >= 0 && branchRungs[x] == i) {
                            rungConverter.writeRung(rung, xmlRung);
                            branchRungs[x] = -1;  // mark as done
                            isRungWritten = true;
                        }
                    }
                    if (!isRungWritten) {
                        // rung is not at any placement, write it without filling from position 0
                        rungConverter.writeRung(rung, xmlRung, false);
                    }
                }
                // lastRungNum keeps the number of the last copied rung for the renumbering step
                // after the loop.
                lastRungNum = xmlRung.getRungNumber();
                rung.setRungNumber(lastRungNum);
                rung.setSubRungNumber(xmlRung.getSubRungNumber());
                rung.setComment(xmlRung.getComment());
                rung.setDisabled(xmlRung.getDisabled());
            }
        }

        // don't adjust last rung if extra rungs are allowed
        if (allowExtraRungs == false) {
            // bump down the last rung number for new rungs to follow correctly
            rung = (AdcRllLadderRung) newProgram.getRung(iCount);
            if (rung != null) {
                // Shifts the padding rungs from iCount on by the gap between the first padding
                // rung's number and lastRungNum + 1. Example: a last copied rung of 20 and padding
                // starting at 25 passes 25 - 20 - 1 = 4.
                newProgram.bumpDownRungNumber(iCount, rung.getRungNumber() - lastRungNum - 1);
            }
        }

        return newProgram;

    }

    public AdcXmlRllProgram convertToXml(AdcRllLadderProgram rungs, String name) {

        // The result always carries this converter's program type and the given name, even when
        // there are no rungs.
        AdcXmlRllProgram program = new AdcXmlRllProgram(pgmType, name);

        if (rungs != null && rungs.sizeOfRungs() != 0) {

            RungConverter rungConverter = new RungConverter(pgmType);

            int count = rungs.sizeOfRungs();
            // Copying stops at the first index that has no rung, so only the leading run of rungs
            // is exported.
            for (int i=0; i<=count; i++) {
                AdcRllLadderRung rung = (AdcRllLadderRung) rungs.getRung(i);
                if (rung != null) {

                    AdcXmlRllRung parsedRung = rungConverter.buildRung(rung);
                    try {
                        program.addRung(parsedRung);
                    } catch (EditFailedException e) {
                        // rungs that cannot be added are skipped
                    }

                } else {
                    break;
                }
            }
        }

        return program;
    }

}
