/*
 * Node of the rung graph: row, column and edges.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllProgram;
import java.util.List;

public class RungGroup {
    private String comment;

    private boolean disabled;

    private int row;

    public RungGroup() {
    }

    public RungGroup(AdcRllProgram adcRllProgram, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void copyFrom(RungGroup attr) {
        throw new UnsupportedOperationException("gap");
    }

    public void addInPath(int value, PathState pathState) {
        throw new UnsupportedOperationException("gap");
    }

    public void addOutPath(PathState pathState) {
        throw new UnsupportedOperationException("gap");
    }

    public void addRung(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int getColumn() {
        throw new UnsupportedOperationException("gap");
    }

    public String getComment() {
        return comment;
    }

    public List<RungLeaf> getIncomingEdges() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcInstruction getInstruction() {
        throw new UnsupportedOperationException("gap");
    }

    public List<RungLeaf> getOutgoingEdges() {
        throw new UnsupportedOperationException("gap");
    }

    public int getRow() {
        return row;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isLeaf() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isSeries() {
        throw new UnsupportedOperationException("gap");
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setInstruction(AdcInstruction adcInstruction, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void shiftColumn(int value, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }
}
