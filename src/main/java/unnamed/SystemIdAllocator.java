/*
 * Hands out the system ids of a project's tags and remembers the last one it gave.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;

public class SystemIdAllocator {

    /** Whether tag holds the system id that was allocated last. */
    public boolean hasLastSystemId(AdcTag tag) {
        throw new UnsupportedOperationException("gap");
    }
}
