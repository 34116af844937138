/*
 * Contract for a node in a rung's structure: it reports whether it is dead, its group, its
 * instructions keyed by integer, its child leaves and its enable position, and it builds a
 * RungResult for a compiler context.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllProgram;

import java.util.ArrayList;
import java.util.TreeMap;

public abstract interface RungNode
{
    public abstract boolean isDead();

    public abstract RungGroup getGroup();

    public abstract TreeMap<Integer, AdcInstruction> getInstructions();

    public abstract ArrayList<RungLeaf> getChildren();

    public abstract EnableInput getPosition();

    public abstract void setPosition(EnableInput position);

    public abstract void setEnabled(boolean enabled);

    public abstract RungResult createResult(ProjectCompiler context, EnableInput position);

    public abstract AdcRllProgram getProgram();
}
