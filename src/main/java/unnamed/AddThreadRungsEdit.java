/*
 * Edit that pastes a thread of rungs.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import java.util.Vector;

public class AddThreadRungsEdit extends RungEdit {
    public AddThreadRungsEdit(AdcRllLadderProgram program, Vector rungList, int startNum, int addRungs) {
        super(program);
        throw new UnsupportedOperationException("gap");
    }
}
