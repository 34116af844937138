/*
 * One path of the rung checker through a rung: from a start node, over the contacts that
 * condition it, to the node that ends it. A path is direct from a node when it starts there and
 * passes no contact.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllProgram;

public class PathState {

    private final AdcRllProgram program;
    private final List<int[]> contactPositions = new ArrayList<>();
    private final List<AdcInstruction> contacts = new ArrayList<>();
    private RungGroup start;
    private SubtaskGroupSet end;

    public PathState(AdcRllProgram program) {
        this.program = program;
    }

    public void setStart(RungGroup start) {
        this.start = start;
    }

    public void setEnd(SubtaskGroupSet end) {
        this.end = end;
    }

    /** Adds the contact at (rung, index) that conditions the path. */
    public void addContact(int rung, int index, AdcInstruction contact) {
        contactPositions.add(new int[] {rung, index});
        contacts.add(contact);
    }

    /** Whether the path starts at node and passes no contact. */
    public boolean isDirectFrom(RungGroup node) {
        return start == node && contacts.isEmpty();
    }
}
