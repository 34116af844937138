/*
 * Hands out the system ids of a project's tags and remembers the last one it gave.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;

public class SystemIdAllocator {

    /** Whether tag holds the system id that was allocated last. */
    public boolean hasLastSystemId(AdcTag tag) {
        AdcTagSystemId id = tag.getTagSystemId();
        return TagRegistry.getInstance().getAllTags().stream().map(AdcTag::getTagSystemId)
                .noneMatch(other -> other != null && !other.isIo() && other.getPrefix().equals(id.getPrefix()) && other.getNumber() > id.getNumber());
    }
}
