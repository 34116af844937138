/*
 * Converts a single rung in either direction between the editable rung model and the parsed XML
 * rung, choosing one of two layouts by program type. Type 0 keeps each element at its own
 * position. Every other type compresses runs of identical control elements into one element that
 * carries a repeat count. The build methods read a rung position by position into parsed elements.
 * The write methods clear the target rung and place each parsed element back, filling some gaps
 * with fillControl code 7 as the plain layout requires, and each control's repeats with its own
 * subtype.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.AdcXmlRllElement;
import com.renlalio.common.model.rll.AdcXmlRllRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.system.AdcSystem;

public class RungConverter {
    private static final int minRungs = AdcSystem.getMinRungCount();
    /**
     * 0 selects the plain layout (buildPlainRung, writeMainRung); any other value selects the
     * repeat layout.
     */
    private int pgmType = 0;

    public RungConverter() {
    }

    public RungConverter(int pgmType) {
        this.pgmType = pgmType;
    }

    public AdcXmlRllRung buildRung(AdcRllLadderRung rung) {
        
        if (pgmType == 0) {
            return buildPlainRung(rung);
        } else {
            return buildRepeatRung(rung);
        }
    }

    public int writeRung(AdcRllLadderRung rungs, AdcXmlRllRung rung) {
        return writeRung(rungs, rung, true);
    }
    /**
     * writeFromPos0 is read only by writeMainRung, and only for non-main rungs whose first element
     * is an instruction: false leaves the positions before that element clear instead of filled.
     */
    public int writeRung(AdcRllLadderRung rungs, AdcXmlRllRung rung, boolean writeFromPos0) {
        if (pgmType == 0) {
            return writeMainRung(rungs, rung, writeFromPos0);
        } else {
            return writeSimpleRung(rungs, rung, writeFromPos0);
        }
    }

    /**
     * Copies instruction and branch-control elements together with their positions, dropping other
     * element kinds and empty positions. A null or empty rung gives a bare parsed rung with no
     * number or comment.
     */
    private AdcXmlRllRung buildPlainRung(AdcRllLadderRung rung) {

        AdcXmlRllRung parsedRung = new AdcXmlRllRung();
        
        if (rung == null) {
            return parsedRung;
        }            
        
        int iTmpLen = rung.sizeOfRung();
        int iLastPos = rung.getLastPosition();
        
        if (iTmpLen != 0 && iLastPos >= 0) {
            // new rung
            parsedRung = new AdcXmlRllRung(rung.getRungNumber(), 
                    rung.getSubRungNumber(), rung.getComment(), rung.getDisabled());
    
            RllElement element = null;
            int iCount = iLastPos + 1;
            // The scan runs up to iLastPos + 1 inclusive, so a rung whose last position is 5 reads
            // positions 0 to 6.
            for (int i=0; i<=iCount; i++) {
                element = rung.getElement(i);
                if (element != null) {
                    if (element.isInstructionElement() || element.isBranchControlElement()) {
                        AdcXmlRllElement parsedElement = buildElement(element);
                        parsedElement.setPosition(i);
                        parsedRung.addElement(parsedElement);
                    }
                }
            }
        } else {
            return parsedRung;
        }

        return parsedRung;
    }

    /**
     * Run-length encodes control elements: consecutive controls of the same subtype become one
     * element at the run's start with repeat equal to the number of extra copies. Example:
     * controls of one subtype at 2, 3 and 4, then an instruction at 5, give one control at 2 with
     * repeat 2, followed by the instruction at 5.
     */
    private AdcXmlRllRung buildRepeatRung(AdcRllLadderRung rung) {

        AdcXmlRllRung parsedRung = new AdcXmlRllRung();
        
        if (rung == null) {
            return parsedRung;
        }            
        
        int iTmpLen = rung.sizeOfRung();
        int iLastPos = rung.getLastPosition();
        
        if (iTmpLen != 0 && iLastPos >= 0) {
            // new rung
            parsedRung = new AdcXmlRllRung(rung.getRungNumber(), 
                    rung.getSubRungNumber(), rung.getComment(), rung.getDisabled());
    
            int iCount = iLastPos + 1;
            int controlStartPos = 0;
            int repeatCount = 0;
            RllElement controlElement = null;
            RllElement element = null;
    
            // A pending run is flushed when the scan meets an empty position, an instruction, or a
            // control of another subtype.
            for (int i=0; i<=iCount; i++) {
                element = rung.getElement(i);
    
                if (element == null) {
                    if (controlElement != null) {
                        AdcXmlRllElement parsedElement = buildElement(controlElement);
                        parsedElement.setPosition(controlStartPos);
                        parsedElement.setRepeat(repeatCount);
                        parsedRung.addElement(parsedElement);
                        controlElement = null;
                        repeatCount = 0;
                    }
    
                } else if (element.isControlElement()) {
                    if (controlElement == null) {
                        controlElement = element;
                        controlStartPos = i;
                    } else {
                        int type1 = controlElement.getSubType();
                        int type2 = element.getSubType();

                        if (type1 == type2) {
                            repeatCount = repeatCount + 1;
                        } else {
                            // write out element
                            AdcXmlRllElement parsedElement = buildElement(controlElement);
                            parsedElement.setPosition(controlStartPos);
                            parsedElement.setRepeat(repeatCount);
                            parsedRung.addElement(parsedElement);
                            controlElement = element;
                            controlStartPos = i;
                            repeatCount = 0;
                        }
                    }
                } else if (element.isInstructionElement()) {
                    if (controlElement != null) {
                        AdcXmlRllElement parsedElement = buildElement(controlElement);
                        parsedElement.setPosition(controlStartPos);
                        parsedElement.setRepeat(repeatCount);
                        parsedRung.addElement(parsedElement);
                        controlElement = null;
                        repeatCount = 0;
                    }
                    AdcXmlRllElement parsedElement = buildElement(element);
                    parsedElement.setPosition(i);
                    parsedRung.addElement(parsedElement);
                }
            }
        } else {
            return parsedRung;
        }

        return parsedRung;
    }
        
    /**
     * Carries over element type, subtype and instruction; the callers set position and repeat
     * afterwards. A null element yields null.
     */
    private AdcXmlRllElement buildElement(RllElement rllElement) {
        
        AdcXmlRllElement parsedElement = null;
        if (rllElement != null) {
            parsedElement = new AdcXmlRllElement(rllElement.getElementType(),
                    rllElement.getSubType(),
                    rllElement.getInstruction());
        }
        return parsedElement;
    }

    /**
     * Writes a plain-layout parsed rung into the target and returns the position of the last
     * element written, or 0 when nothing is written. A source larger than the target is ignored
     * and leaves the target unchanged.
     */
    private int writeMainRung(AdcRllLadderRung rungs, AdcXmlRllRung rung, boolean writeFromPos0) {

        int position = 0;
        
        if (rung == null) return 0;
        
        // if passed rung has more positions than the destination
        // rung, then just ignore it
        int iSrcLen = rung.sizeOfRung();
        int iTgtLen = rungs.sizeOfRung();
        if (iSrcLen > iTgtLen) {
            return 0;
        }

        // clear the rung
        rungs.clearElements(0, iTgtLen);
        rungs.setEndPosition(0);

        int iCount = rung.sizeOfRung();
        // An empty source still leaves the target cleared, because clearing comes first.
        if (iCount <= 0) return 0;

        AdcXmlRllElement element = (AdcXmlRllElement) rung.getElement(0);
        boolean fill = false;
        int startPos = 0;
        // Example: a first element that is an instruction at position 3 gives fillControl(7, 0, 3)
        // on a main rung, or on another rung when writeFromPos0 is true. Otherwise positions 0 to
        // 2 stay clear.
        position = element.getPosition();
        startPos = position;
        // fill the positions before the first element
        if (position > 0) {
            if (rung.isMainRung()) {
                if (element.isInstructionElement() || 
                   element.isElbowDownControlElement() ||
                   element.isOrOutLastElement()) {
                    rungs.fillControl(7, 0, position);
                }
            } else {
                if (element.isInstructionElement() && writeFromPos0) {
                    rungs.fillControl(7, 0, position);
                }
            }
        }

        // fill true means the gap before the next element is left clear, and false means it is
        // filled with code 7. Main rungs start filled and other rungs start clear.
        if (rung.isMainRung()) {
            fill = false;
        } else {
            fill = true;
        }

        // startPos is one past the previous element, so position - startPos is the gap length.
        // Example: on a main rung, an instruction at 2 followed by an element at 6 fills 3, 4 and
        // 5.
        for (int i=0; i<iCount; i++) {
            element = (AdcXmlRllElement) rung.getElement(i);
            position = element.getPosition();

            // close the gap between the previous element and this one
            if (position > startPos) {
                if (fill) {
                    rungs.clearElements(startPos, position - startPos);
                } else {
                    rungs.fillControl(7, startPos, position - startPos);
                }
            }

            if (element.isInstructionElement()) {
                rungs.setInstruction(element.getInstruction(), position);
                fill = false;
            } else if (element.isBranchControlElement()) {
                LegacyLogger.log(LegacyLogger.DEBUG, "position=" + position + "subType=" + element.getSubType());
                rungs.setControl(element.getSubType(), position);
                // The gap after a branch end, or after an elbow down on a main rung, is left
                // clear. The gap after any other control or after an instruction is filled.
                if (element.isBranchEndControlElement()) {
                   fill = true;
                } else {
                    if (rung.isMainRung()) {
                        // elbow downs are used for parallel or control lines
                        if (element.isElbowDownControlElement()) {
                            fill = true;
                        } else {
                            fill = false;
                        }
                    } else {
                        fill = false;
                    }
                }
            } else {
                LegacyLogger.log(LegacyLogger.DEBUG, "Unknown Element Type");
                LegacyLogger.log(LegacyLogger.DEBUG, "rung=" + i + "position=" + position + "element=" + element);
                // An element of any other kind ends the write early and leaves the later elements
                // unwritten.
                return position;
            }
           startPos = position + 1;
        }
        return position;
    }
    
    /**
     * Writes a repeat-layout parsed rung. Each element goes to its stored position, and a control
     * with repeat n is followed by n positions filled with its subtype. Gaps between elements stay
     * clear, and writeFromPos0 is not read. Example: a control at 2 with repeat 2 sets position 2
     * and fills positions 3 and 4.
     */
    private int writeSimpleRung(AdcRllLadderRung rungs, AdcXmlRllRung rung, boolean writeFromPos0) {

        int position = 0;
        
        if (rung == null) return 0;
        
        // if passed rung has more positions than the destination
        // rung, then just ignore it
        int iSrcLen = rung.sizeOfRung();
        int iTgtLen = rungs.sizeOfRung();
        if (iSrcLen > iTgtLen) {
            return 0;
        }

        // clear the rung
        rungs.clearElements(0, iTgtLen);
        rungs.setEndPosition(0);

        int iCount = rung.sizeOfRung();
        if (iCount <= 0) return 0;

        AdcXmlRllElement element = null;

        for (int i=0; i<iCount; i++) {
            element = (AdcXmlRllElement) rung.getElement(i);
            position = element.getPosition();

            if (element.isInstructionElement()) {
                rungs.setInstruction(element.getInstruction(), position);
            } else if (element.isControlElement()) {
                rungs.setControl(element.getSubType(), position);
                int repeats = element.getRepeat();
                if (repeats > 0) {
                    rungs.fillControl(element.getSubType(), position + 1, repeats);
                }
            } else {
                // An element that is neither an instruction nor a control stops the write and
                // returns its position.
                return position;
            }
        }
        return position;
    }

}
