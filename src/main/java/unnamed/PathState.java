/*
 * One path of the rung checker through a rung: from a start node, over the contacts that
 * condition it, to the node that ends it. A path is direct from a node when it starts there and
 * passes no contact. As a node of the compiled rung, its position is the enable input after its
 * last contact; the compiler sets it, so the path is never compiled again (dead).
 */
package unnamed;

import java.util.ArrayList;
import java.util.TreeMap;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllProgram;

public class PathState extends RungElementLeaf implements RungNode {

    private final AdcRllProgram program;
    private EnableInput position;
    /** The rung at which the path enters the node that ends it: a block's input line. */
    int row;

    public PathState(AdcRllProgram program) {
        this.program = program;
    }

    public void setStart(RungGroup start) {
        setSource(start);
    }

    public void setEnd(SubtaskGroupSet end) {
        setTarget(end);
    }

    public int getRow() {
        return row;
    }

    /** Adds the contact at (rung, index) that conditions the path. */
    public void addContact(int rung, int index, AdcInstruction contact) {
        getElements().put(rung << 16 | index, contact);
    }

    /** Whether the path starts at node and passes no contact. */
    public boolean isDirectFrom(RungGroup node) {
        return getSource() == node && getElements().isEmpty();
    }

    @Override
    public boolean isDead() {
        return true;
    }

    @Override
    public RungGroup getGroup() {
        return null;
    }

    @Override
    public TreeMap<Integer, AdcInstruction> getInstructions() {
        return new TreeMap<Integer, AdcInstruction>(getElements());
    }

    @Override
    public ArrayList<RungLeaf> getChildren() {
        return new ArrayList<RungLeaf>();
    }

    @Override
    public EnableInput getPosition() {
        return position;
    }

    @Override
    public void setPosition(EnableInput position) {
        this.position = position;
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public RungResult createResult(ProjectCompiler context, EnableInput position) {
        return new OrStatement(context, position);
    }

    @Override
    public AdcRllProgram getProgram() {
        return program;
    }
}
