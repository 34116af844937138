/*
 * Edits ladder-program control elements in three steps: it turns an element's sub-type into a
 * 4-bit mask, sets or clears bits in that mask, and turns the mask back into a sub-type. The
 * public helpers choose the bits from the row and column. The private workers return the resulting
 * sub-type, or -1 when it would not change. Nothing is written to the program; callers receive
 * only the new sub-type.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;

public class RllControlBits {
    /**
     * Unlisted sub-types map to 0. The mapping is many-to-one (12, 2 and 1 give 14; 13 and 15 give
     * 12), so a round trip can change the sub-type: 12 becomes 14, then 1.
     */
    public static int subTypeToMask(int subType) {
        switch (subType) {
            case 17:
                return 1;
            case 20:
                return 2;
            case 3:
                return 3;
            case 18:
                return 4;
            case 8:
                return 5;
            case 16:
                return 6;
            case 7:
                return 10;
            case 9:
                return 11;
            case 13:
                return 12;
            case 6:
                return 13;
            case 10:
            case 11:
            case 14:
                return 15;
            case 4:
                return 7;
            case 19:
                return 8;
            case 5:
                return 9;
            case 12:
                return 14;
            case 2:
                return 14;
            case 15:
                return 12;
            case 1:
                return 14;
        }
        return 0;
    }

    /**
     * Masks 1 to 15 each give one sub-type; 0 and any other value give 0, so clearing every bit
     * yields sub-type 0.
     */
    public static int maskToSubType(int mask) {
        switch (mask) {
            case 1:
                return 17;
            case 2:
                return 20;
            case 3:
                return 3;
            case 4:
                return 18;
            case 5:
                return 8;
            case 6:
                return 16;
            case 10:
                return 7;
            case 11:
                return 9;
            case 12:
                return 13;
            case 13:
                return 6;
            case 15:
                return 10;
            case 7:
                return 4;
            case 8:
                return 19;
            case 9:
                return 5;
            case 14:
                return 1;
        }
        return 0;
    }

    private static int addFlagBits(AdcRllLadderProgram adcRllLadderProgram, int row, int column, int flags) {
        RllElement rllElement = adcRllLadderProgram.getElement(row, column);
        // An empty cell counts as sub-type 0. A cell that is not a control element gives -1, which
        // makes the method return -1.
        int subType = rllElement == null ? 0 : (rllElement.isControlElement() ? rllElement.getSubType() : -1);
        int mask = subTypeToMask(subType) | flags;
        int newSubType = maskToSubType(mask);
        // Example: sub-type 17 (mask 1) with flags 8 gives mask 9, which is sub-type 5.
        return subType < 0 || newSubType == subType ? -1 : newSubType;
    }

    public static int topEdgeBits(AdcRllLadderProgram adcRllLadderProgram, int row, int column) {
        return RllControlBits.addFlagBits(adcRllLadderProgram, row, column, 8);
    }

    public static int bottomEdgeBits(AdcRllLadderProgram adcRllLadderProgram, int row, int column) {
        RllElement element = adcRllLadderProgram.getElement(row, column);
        int subType = element != null && element.isControlElement() ? element.getSubType() : 0;
        // At column 0, when bit 1 is clear, bit 8 is added along with bit 2. For example, sub-type
        // 20 (mask 2) gets mask 10, which is sub-type 7.
        int flags = column == 0 && (RllControlBits.subTypeToMask(subType) & 1) == 0 ? 10 : 2;
        return RllControlBits.addFlagBits(adcRllLadderProgram, row, column, flags);
    }

    private static int applyFlagMask(AdcRllLadderProgram adcRllLadderProgram, int row, int column, int setBits, int clearBits) {
        RllElement element = adcRllLadderProgram.getElement(row, column);
        int subType = element != null ? element.getSubType() : 0;
        int mask = RllControlBits.subTypeToMask(subType);
        mask |= setBits;
        // XOR with all ones is the complement of clearBits, so bits are set before they are
        // cleared, and a bit named in both ends up cleared.
        mask &= (0xFFFFFFFF ^ clearBits);
        int newSubType = RllControlBits.maskToSubType(mask);
        return newSubType == subType ? -1 : newSubType;
    }

    public static int addBit4(AdcRllLadderProgram adcRllLadderProgram, int row, int column) {
        return RllControlBits.applyFlagMask(adcRllLadderProgram, row, column, 4, 0);
    }

    public static int addBit1(AdcRllLadderProgram adcRllLadderProgram, int row, int column) {
        // At column 0, bit 8 is cleared as bit 1 is set. For example, sub-type 5 (mask 9) stays 9
        // after the set, drops to 1, and gives sub-type 17.
        int clearBits = column == 0 ? 8 : 0;
        return RllControlBits.applyFlagMask(adcRllLadderProgram, row, column, 1, clearBits);
    }

    private static int replaceFlagBits(AdcRllLadderProgram adcRllLadderProgram, int row, int column, int clearBits, int setBits) {
        RllElement element = adcRllLadderProgram.getElement(row, column);
        int subType = element == null ? 0 : (element.isControlElement() ? element.getSubType() : -1);
        int mask = RllControlBits.subTypeToMask(subType);
        mask &= (0xFFFFFFFF ^ clearBits);
        // Here bits are cleared before they are set, so a bit named in both ends up set.
        int newSubType = RllControlBits.maskToSubType(mask |= setBits);
        return subType < 0 || newSubType == subType ? -1 : newSubType;
    }

    public static int clearBit4(AdcRllLadderProgram adcRllLadderProgram, int row, int column) {
        return RllControlBits.replaceFlagBits(adcRllLadderProgram, row, column, 4, 0);
    }

    public static int clearBit1(AdcRllLadderProgram adcRllLadderProgram, int row, int column) {
        RllElement element = adcRllLadderProgram.getElement(row, column + 1);
        // At column 0 with an element in the next column, bit 8 replaces bit 1. For example,
        // sub-type 17 (mask 1) becomes mask 8, which is sub-type 19.
        int setBits = column == 0 && element != null ? 8 : 0;
        return RllControlBits.replaceFlagBits(adcRllLadderProgram, row, column, 1, setBits);
    }

    public static int clearBit8(AdcRllLadderProgram adcRllLadderProgram, int row, int column) {
        // Column 0 always returns -1 without reading the cell.
        return column > 0 ? RllControlBits.replaceFlagBits(adcRllLadderProgram, row, column, 8, 0) : -1;
    }

    public static int clearBit2Or10(AdcRllLadderProgram adcRllLadderProgram, int row, int column) {
        // Column 0 also clears bit 8, matching the 10 that bottomEdgeBits adds there.
        int clearBits = column > 0 ? 2 : 10;
        return RllControlBits.replaceFlagBits(adcRllLadderProgram, row, column, clearBits, 0);
    }
}
