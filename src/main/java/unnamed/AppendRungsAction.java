/*
 * Appends a sub rung to the rung at the cursor of a ladder program.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

public class AppendRungsAction extends RungSafetyCheck {

    public AppendRungsAction(AdcRllLadderProgram program) {
        this.program = program;
    }

    @Override
    public boolean execute() {
        throw new UnsupportedOperationException("gap");
    }
}
