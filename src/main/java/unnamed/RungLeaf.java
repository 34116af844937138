/*
 * Edge of the rung graph used by RungFormatter and RungChecker.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import java.util.Map;

public class RungLeaf {
    private boolean visited;

    public Map<Integer, AdcInstruction> getElements() {
        throw new UnsupportedOperationException("gap");
    }

    public RungGroup getFrom() {
        throw new UnsupportedOperationException("gap");
    }

    public int getPosition() {
        throw new UnsupportedOperationException("gap");
    }

    public RungGroup getSource() {
        throw new UnsupportedOperationException("gap");
    }

    public RungGroup getTarget() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getTo() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isEmpty() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isLeaf() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }
}
