/*
 * Edge of the rung graph that carries rung elements.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import java.util.Map;

public class RungElementLeaf extends RungLeaf {
    public Map<Integer, AdcInstruction> getElements() {
        throw new UnsupportedOperationException("gap");
    }
}
