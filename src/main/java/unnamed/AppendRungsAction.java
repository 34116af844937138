/*
 * Appends a sub rung at the cursor.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

public class AppendRungsAction extends RungSafetyCheck {
    public AppendRungsAction() {
    }

    public AppendRungsAction(AdcRllLadderProgram adcRllLadderProgram) {
        throw new UnsupportedOperationException("gap");
    }
}
