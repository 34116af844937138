/*
 * Edit that pastes a thread of rungs.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import java.util.Vector;

public class AddThreadRungsEdit {
    public AddThreadRungsEdit(AdcRllLadderProgram program, Vector rungList, int startNum, int addRungs) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean performEdit() {
        throw new UnsupportedOperationException("gap");
    }
}
