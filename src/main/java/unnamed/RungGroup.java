/*
 * Node of the rung graph: row, column and edges.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllElement;
import java.util.List;

public class RungGroup {
    private int row;

    public RungGroup() {
    }

    public RungGroup(AdcRllProgram adcRllProgram, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void copyFrom(RungGroup attr) {
        throw new UnsupportedOperationException("gap");
    }

    public int getColumn() {
        throw new UnsupportedOperationException("gap");
    }

    public String getComment() {
        throw new UnsupportedOperationException("gap");
    }

    public RllElement getElement(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getIncomingEdges() {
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

    public int getRungNumber() {
        throw new UnsupportedOperationException("gap");
    }

    public void initialize() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isDisabled() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isLeaf() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isSeries() {
        throw new UnsupportedOperationException("gap");
    }

    public void setElementSubType(int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public void setInstructionAt(AdcInstruction adcInstruction, Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void shiftColumn(int value, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }
}
