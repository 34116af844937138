/*
 * Edge of the rung graph that carries rung elements: the instructions on it, keyed by position
 * (rung index in the upper 16 bits, column in the lower 16), in position order.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import java.util.Map;
import java.util.TreeMap;

public class RungElementLeaf extends RungLeaf {
    private final TreeMap<Integer, AdcInstruction> elements = new TreeMap<Integer, AdcInstruction>();

    public Map<Integer, AdcInstruction> getElements() {
        return elements;
    }
}
