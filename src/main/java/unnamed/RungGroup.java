/*
 * Node of the rung graph that RungFormatter and RungChecker build from a ladder program: the
 * rungs it spans, its row and column, the edges (leaves) into and out of it, and what the checker
 * collects on it (open rungs, enable and exit nodes, a call target).
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllProgram;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RungGroup implements Cloneable {

    protected AdcRllProgram program;
    protected int rungIndex;
    protected int row;
    protected int column;
    protected Set<Integer> rungs = new LinkedHashSet<>();
    protected Set<Integer> openRungs = new LinkedHashSet<>();
    protected List<Object> enableNodes = new ArrayList<>();
    protected List<Object> exitNodes = new ArrayList<>();
    protected AdcInstruction callTarget;
    protected Object cachedClone;
    private AdcInstruction instruction;
    private String comment;
    private boolean disabled;
    private final List<RungLeaf> incomingEdges = new ArrayList<>();
    private final List<RungLeaf> outgoingEdges = new ArrayList<>();

    public RungGroup() {
    }

    /**
     * A group starting at the rung of the program at firstRung.
     */
    public RungGroup(AdcRllProgram program, int firstRung) {
        this.program = program;
        this.rungIndex = firstRung;
        rungs.add(firstRung);
    }

    /**
     * Takes over the position, rungs and collected nodes of other.
     */
    public void copyFrom(RungGroup other) {
        program = other.program;
        rungIndex = other.rungIndex;
        row = other.row;
        column = other.column;
        rungs = new LinkedHashSet<>(other.rungs);
        openRungs = new LinkedHashSet<>(other.openRungs);
        enableNodes = new ArrayList<>(other.enableNodes);
        exitNodes = new ArrayList<>(other.exitNodes);
        callTarget = other.callTarget;
        instruction = other.instruction;
        comment = other.comment;
        disabled = other.disabled;
    }

    public void addRung(int index) {
        rungs.add(index);
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    /**
     * Moves the group delta columns to the left; with following set, the groups after it move too.
     */
    public void shiftColumn(int delta, boolean following) {
        if (following) {
            shiftFollowing(delta, new LinkedHashSet<>());
        } else {
            column -= delta;
        }
    }

    private void shiftFollowing(int delta, Set<RungGroup> shifted) {
        if (!shifted.add(this)) {
            return;
        }
        column -= delta;
        for (RungLeaf edge : outgoingEdges) {
            RungGroup target = edge.getTarget();
            if (target != null) {
                target.shiftFollowing(delta, shifted);
            }
        }
    }

    public AdcInstruction getInstruction() {
        return instruction;
    }

    /**
     * The instruction the group stands for, found at the given rung.
     */
    public void setInstruction(AdcInstruction instruction, int rung) {
        this.instruction = instruction;
        rungs.add(rung);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public List<RungLeaf> getIncomingEdges() {
        return incomingEdges;
    }

    public List<RungLeaf> getOutgoingEdges() {
        return outgoingEdges;
    }

    /**
     * A group nothing follows.
     */
    public boolean isLeaf() {
        return outgoingEdges.isEmpty();
    }

    /**
     * A group in series: at most one edge in and one edge out.
     */
    public boolean isSeries() {
        return incomingEdges.size() <= 1 && outgoingEdges.size() <= 1;
    }

    /**
     * Records a path of the checker entering at the given rung; the first one gives the row.
     */
    public void addInPath(int rung, PathState path) {
        if (incomingEdges.isEmpty()) {
            row = rung;
        }
        incomingEdges.add(path);
        path.row = rung;
    }

    /**
     * Records a path of the checker leaving the group.
     */
    public void addOutPath(PathState path) {
        outgoingEdges.add(path);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
