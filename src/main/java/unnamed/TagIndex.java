/*
 * Name index of tags.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TagIndex {
    public static Map<?, ?> byName(Collection<AdcTag> tags) {
        throw new UnsupportedOperationException("gap");
    }

    /** The names of the tags the query matches. */
    public List<String> findTags(TagQuery query) {
        throw new UnsupportedOperationException("gap");
    }

    public void refresh() {
        throw new UnsupportedOperationException("gap");
    }
}
