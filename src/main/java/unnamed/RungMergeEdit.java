/*
 * Undoable edit that merges rungs.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import java.util.ArrayList;

public class RungMergeEdit extends AsyncUndoableEdit {
    public RungMergeEdit(AdcRllLadderProgram program, ArrayList arrayList, int startRow, int value2) {
        throw new UnsupportedOperationException("gap");
    }
}
