/*
 * The base for objects that mark where in an RLL program the compiler is working. Constructing one
 * registers it as the context's current rung, which CompileException reads to locate errors.
 * Subclasses supply place and getRungIndices, whose first entry is a rung index (negative when
 * there is none) and whose second is a column.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllRung;

public abstract class RungElement
{
    protected ProjectCompiler context=null;
    private AdcRllProgram program=null;

    public RungElement(ProjectCompiler context)
    {
        this.context = context;
        context.setCurrentRung(this);
    }

    public ProjectCompiler getContext()
    {
        return this.context;
    }

    public AdcRllProgram getProgram()
    {
        return this.program;
    }

    public void setProgram(AdcRllProgram program)
    {
        this.program = program;
    }

    public int getRungNumber()
    {
        int[] params = getRungIndices();
        // A negative index yields 0; otherwise the rung's number plus one, e.g. rung number 4
        // gives 5.
        return params[0] < 0 ? 0 : getProgram().getRung(params[0]).getRungNumber() + 1;
    }

    public int[] getRungPosition()
    {
        int[] params = getRungIndices();
        RllRung rung = params[0] < 0 ?  null : getProgram().getRung(params[0]);
        // Without a rung the position is {0, 0}; otherwise {rung number + 1, sub-rung number}.
        return rung == null ? new int[] { 0, 0 } : new int[] { rung.getRungNumber() + 1, rung.getSubRungNumber() };
    }

    public abstract void place(AdcRllProgram program, int rungIndex, int columnIndex);

    public abstract int[] getRungIndices();
}
