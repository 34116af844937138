/*
 * A RungGroup that also tracks a set of RungLeaf objects and a changed flag, which turns true only
 * when leaves join a set that was already non-empty. validate reports loop or missing-rung errors
 * for groups left open, or entered without an exit, and first places the current rung at the
 * faulty spot so the error gets that location. collectCalls turns the group's call target into one
 * call instruction: the first enable node supplies the main enable, and the rest become additional
 * enables. clone builds one copy and reuses it.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllProgram;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.List;
import java.util.stream.Collectors;

public class SubtaskGroupSet extends RungGroup implements RungNode
{
    private HashSet<RungLeaf> leaves=new HashSet<RungLeaf>();
    private boolean changed=false;
    private EnableInput position=null;

    public SubtaskGroupSet() {}

    public SubtaskGroupSet(AdcRllProgram program, int firstRung)
    {
        super(program, firstRung);
    }

    @Override
    public void copyFrom(RungGroup attr)
    {
        super.copyFrom(attr);
        this.changed = ((SubtaskGroupSet)attr).changed;
    }

    public void addLeaf(RungLeaf leaf)
    {
        if (leaf.isLeaf())
        {
            // The first leaf is taken without marking a change; only later new leaves set changed.
            if (this.leaves.isEmpty()) this.leaves.add(leaf);
            else if (!this.leaves.contains(leaf))
            {
                this.leaves.add(leaf);
                this.changed = true;
            }
        }
    }

    public void mergeLeaves(SubtaskGroupSet sets)
    {
        // An empty set copies the other set's leaves without marking a change.
        if (this.leaves.isEmpty()) this.leaves.addAll(sets.leaves);
        else
        {
            HashSet additions = new HashSet(sets.leaves);
            additions.removeAll(this.leaves);
            if (!additions.isEmpty())
            {
                this.leaves.addAll(additions);
                this.changed = true;
            }
        }
    }

    public boolean isChanged()
    {
        return this.changed;
    }

    public void validate(RungElement currentRung)
    {
        if (!this.openRungs.isEmpty())
        {
            // Uses the first open rung that toArray yields as the error location.
            int lastLeaf = ((Integer)this.openRungs.toArray()[0]).intValue();
            currentRung.place(this.program, lastLeaf, this.column);
            // Without a call target, an open group is reported as a loop; with one, as a missing
            // rung.
            if (this.callTarget == null) currentRung.getContext().addErrorKind(CompileException.ErrorCode.INVAL_LOOP_RUNG);
            else currentRung.getContext().addErrorKind(CompileException.ErrorCode.MISSING_RUNG);
        }
        else if ((this.callTarget == null) && (this.enableNodes.size() > 0) && (this.exitNodes.size() == 0))
        {
            // A group with enables but no exits and no call target is also treated as a loop,
            // located at its first rung.
            int ld = ((Integer)this.rungs.toArray()[0]).intValue();
            currentRung.place(this.program, ld, this.column);
            currentRung.getContext().addErrorKind(CompileException.ErrorCode.INVAL_LOOP_RUNG);
        }
    }

    public void collectCalls(List<ElementInstruction> calls, ProjectCompiler context)
    {
        // Placing the current rung first makes any error raised while creating the call carry this
        // group's location.
        context.getCurrentRung().place(this.program, this.rungIndex, this.column);
        // Requires at least one enable node, since get(0) is called unconditionally.
        EnableInput callEnable = ((RungNode)this.enableNodes.get(0)).getPosition();
        if (this.callTarget != null)
        {
            ElementInstruction call = (ElementInstruction)context.getCodeFactory().createStatement(context, this.callTarget, callEnable);
            if (call != null)
            {
                // The remaining enable positions are attached in list order.
                call.setAdditionalEnables(this.enableNodes.stream().skip(1L).map(n -> ((RungNode)n).getPosition()).collect(Collectors.toList()));
                calls.add(call);
            }
        }
    }

    /** As a node of the compiled rung: the paths that enter it are its children, ORed together. */
    @Override
    public boolean isDead()
    {
        return this.position != null;
    }

    @Override
    public RungGroup getGroup()
    {
        return null;
    }

    @Override
    public TreeMap<Integer, AdcInstruction> getInstructions()
    {
        return new TreeMap<Integer, AdcInstruction>();
    }

    @Override
    public ArrayList<RungLeaf> getChildren()
    {
        return new ArrayList<RungLeaf>(getIncomingEdges());
    }

    @Override
    public EnableInput getPosition()
    {
        return this.position;
    }

    @Override
    public void setPosition(EnableInput position)
    {
        this.position = position;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
    }

    @Override
    public AdcRllProgram getProgram()
    {
        return this.program;
    }

    @Override
    public RungResult createResult(ProjectCompiler context, EnableInput position)
    {
        return new OrStatement(context, position);
    }

    @Override
    public Object clone()
    {
        // The copy is made on the first call and the same object is returned afterwards.
        if (this.cachedClone == null)
        {
            SubtaskGroupSet attr = new SubtaskGroupSet();
            attr.copyFrom(this);
            this.cachedClone = attr;
        }
        return this.cachedClone;
    }
}
