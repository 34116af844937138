/*
 * Name index of tags.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;
import java.util.Collection;
import java.util.Map;

public class TagIndex {
    public static Map<?, ?> byName(Collection<AdcTag> tags) {
        throw new UnsupportedOperationException("gap");
    }

    public Object findTags(TagQuery query) {
        throw new UnsupportedOperationException("gap");
    }

    public void refresh() {
        throw new UnsupportedOperationException("gap");
    }
}
