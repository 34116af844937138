/*
 * Records, for each column in a range, only the cells whose control subtype would change, in three
 * parallel lists of index, old subtype and new subtype. Redo writes the new subtypes and undo
 * writes the old ones, where 0 clears the cell. Cells holding non-control elements are never
 * touched.
 */
package unnamed;

import java.util.Vector;

import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderRung;

/**
 * Fills a range of columns in a rung with control elements.
 */
public class RungFillEdit extends RungEdit {
    private AdcRllLadderRung rung;
    /**
     * Row used only to place the cursor after redo.
     */
    private int rowIndex;
    /**
     * Exclusive end of the range: column + length.
     */
    private int endIndex;

    /**
     * Parallel to oldSubTypes and newSubTypes; one entry per changed cell.
     */
    private Vector<Integer> changedIndices = new Vector<>();
    private Vector<Integer> oldSubTypes = new Vector<>();
    private Vector<Integer> newSubTypes = new Vector<>();

    public RungFillEdit(AdcRllLadderRung rung, int rowIndex, int column, int subType, int length) {
        super(ProjectManager.getLadderProgram(), rung);
        this.rung = rung;
        this.rowIndex = rowIndex;
        this.endIndex = column + length;

        for (int index = column; index < endIndex; index++) {
            RllElement element = rung.getElement(index);
            // A non-control element leaves both values at 0, so it is never recorded.
            int oldSubtype = 0, newSubtype = 0;
            if (element == null) {
                // On an empty cell, even columns get subType, and odd columns stay empty unless
                // subType is 7; for example, subType 3 fills column 4 but leaves column 5 alone.
                newSubtype = index % 2 != 0 && subType != RllElement.NEXT ? 0 : subType;
            } else if (element.isControlElement()) {
                oldSubtype = element.getSubType();
                int mask = RllControlBits.subTypeToMask(oldSubtype) |
                        RllControlBits.subTypeToMask(subType);
                // Even columns merge the old and requested masks; odd columns keep the old
                // subtype, so they never change.
                newSubtype = index % 2 == 0 ? RllControlBits.maskToSubType(mask) : oldSubtype;
            }

            if (newSubtype != oldSubtype) {
                changedIndices.add(index);
                oldSubTypes.add(oldSubtype);
                newSubTypes.add(newSubtype);
            }
        }
    }

    @Override
    public boolean isSignificant() {
        // An empty range or a fill that changes nothing adds no undo step.
        return !changedIndices.isEmpty();
    }

    @Override
    public void undo() {
        int length = changedIndices.size();
        for (int index = 0; index < length; index++) {
            int elementIndex = changedIndices.get(index);
            int oldSubType = oldSubTypes.get(index);
            // An old subtype of 0 means the cell was empty, so it is cleared; negative values are
            // skipped.
            if (oldSubType == 0) {
                rung.clearElement(elementIndex);
            } else if (oldSubType > 0) {
                rung.setControl(oldSubType, elementIndex);
            }
        }

        endTracking();
        super.undo();
    }

    @Override
    public void redo() {
        int length = changedIndices.size();
        for (int index = 0; index < length; index++) {
            int elementIndex = changedIndices.get(index);
            int newSubType = newSubTypes.get(index);
            if (newSubType == 0) {
                rung.clearElement(elementIndex);
            } else if (newSubType > 0) {
                rung.setControl(newSubType, elementIndex);
            }
        }

        // Moves the cursor past the range; for example, column 2 with length 4 gives endIndex 6
        // and selects column 7.
        findEditor().getModel().getModel().selectCell(rowIndex, endIndex + 1);

        super.redo();
    }

    @Override
    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_CONTROL");
    }

    @Override
    public String getRedoPresentationName() {
        String redoName = "";
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_CONTROL");
    }

    @Override
    public String getUndoPresentationName() {
        String undoName = "";
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_CONTROL");
    }
}
