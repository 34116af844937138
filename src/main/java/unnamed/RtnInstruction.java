/*
 * Compiles an RTN instruction whose jump targets are found from program breakpoint positions.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RtnInstruction
    extends TaskLinkInstruction
{
    public RtnInstruction(ProjectCompiler compiler) {
        // Passes a null instruction and a null enable to the full constructor.
        this(compiler, null, null);
    }
    
    public RtnInstruction(ProjectCompiler compiler, AdcInstruction inst, EnableInput enable)
    {
        super(compiler, "RTN", inst, enable);
    }

    @Override
    public Vector<Integer> computeTargets(List<Breakpoint> prgBreakPoints,
        Map<Breakpoint, Integer> map) {
        Vector<Integer> vec = new Vector<Integer>();

        // For each source, builds the breakpoint one rung above the source's location, finds it in
        // prgBreakPoints and takes the mapped value of the entry right after it. Example: a source
        // at rung 5, sub-rung 0 looks up rung 4, sub-rung 0 at index i and adds the map value for
        // the entry at i + 1. Results keep source order.
        for(AbstractInstruction src : getSourceInstructions()) {
            int[] sp = src.getRungLocation();
            int i = prgBreakPoints.indexOf(new Breakpoint(src.getTaskName(),
                sp[0] - 1, sp[1]));

            // The entry following the breakpoint of the rung above
            Breakpoint bp = prgBreakPoints.get(i + 1);
            vec.add(map.get(bp));
        }
        return vec;
    }
}
